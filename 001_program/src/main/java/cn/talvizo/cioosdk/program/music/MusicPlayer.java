/*
 * Streams PCM audio through an AudioTrack, using a ring of BUFFER_COUNT byte-array slots.
 * acquire() comes first: it sets up the track and starts the playback thread. write() copies data
 * into the first empty slot. run() takes the first filled slot from curBufIdx onward, writes it to
 * the track, and empties the slot. pause() and resume() stop and restart both the track and the
 * thread, reset() drops queued data, and close() ends the thread and releases the track.
 */
package cn.talvizo.cioosdk.program.music;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;

public class MusicPlayer implements Runnable {

    // Unsigned 8
    public static final int AFMT_U8=      0x00000008;

    // Little endian signed 16
    public static final int AFMT_S16_LE=  0x00000010;

    // Big endian signed 16
    public static final int AFMT_S16_BE=  0x00000020;

    @Override public void run()
    {
        while (!closed) {
            byte[] bufToWrite = null;
            synchronized (buf) {
                // Scans every slot once, starting at curBufIdx and wrapping; with curBufIdx 14 the
                // order is 14, 15, 0, 1, … 13.
                for (int i = curBufIdx; i < curBufIdx + buf.length; i++) {
                    int j = i % BUFFER_COUNT;
                    if (buf[j] != null) {
                        bufToWrite = buf[j];
                        curBufIdx = j;
                        break;
                    }
                }
            }
            synchronized (audioPlayerThread) {
                // No queued data: sleeps up to 50 ms, or until resume() or close() notifies, then
                // scans again.
                if (bufToWrite == null) {
                    try {
                        audioPlayerThread.wait(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else if (paused && !closed) {
                    Log.v(TAG, "paused");
                    try {
                        // Blocks until resume() or close() notifies. After resume() the buffer
                        // already taken is written.
                        audioPlayerThread.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (closed) break;
            audioTrack.write(bufToWrite, 0, bufToWrite.length);
            synchronized (buf) {
                // The slot is cleared only after the track has taken the data, so write() cannot
                // reuse it meanwhile, and only if reset() did not empty it for new data.
                if (buf[curBufIdx] == bufToWrite) buf[curBufIdx] = null;
                if (curBufIdx == (BUFFER_COUNT - 1)) {
                    curBufIdx = 0;
                } else {
                    curBufIdx++;
                }
            }
        }
    }

    /**
     * Copies the caller's array so the caller may reuse it. Returns the copied length, or 0 when
     * all 16 slots are full; in that case nothing is queued.
     */
    public int write(byte[] buffer) {
        synchronized (buf) {
            for (int i = curBufIdx; i < curBufIdx + buf.length; i++) {
                int j = i % BUFFER_COUNT;
                if (buf[j] == null) {
                    buf[j] = Arrays.copyOf(buffer, buffer.length);
                    return buf[j].length;
                }
            }
        }
        return 0;
    }

    /**
     * Counts bufferSize for each empty slot, not the real size of queued arrays; with bufferSize
     * 8192 and 3 empty slots the result is 24576.
     */
    public int getBufferSize() {
        int ret = 0;
        synchronized (buf) {
            for (int i = curBufIdx; i < curBufIdx + buf.length; i++) {
                int j = i % BUFFER_COUNT;
                if (buf[j] == null) {
                    ret += bufferSize;
                }
            }
        }
        return ret;
    }

    public int acquire(int rate, int stereo, int audioFormat)
    {
        Log.v(TAG, "acquire() called " + rate + " " + stereo + " " + audioFormat);

        // A second acquire() while a track exists changes nothing and still returns 0.
        if (audioTrack != null)
            return 0;

        closed = false;

        // Any format other than AFMT_U8, including AFMT_S16_BE, is played as 16-bit PCM.
        if(audioFormat == AFMT_U8 )
            this.audioFormat=AudioFormat.ENCODING_PCM_8BIT;
        else
            this.audioFormat=AudioFormat.ENCODING_PCM_16BIT;

        this.sampleRate=rate;
        this.stereo=(stereo == 0 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);

        // Twice the platform minimum for these settings; this is also the per-slot size reported
        // by getBufferSize().
        this.bufferSize = AudioTrack.getMinBufferSize(rate,this.stereo, this.audioFormat) * 2;

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
                this.stereo, this.audioFormat,
                this.bufferSize , AudioTrack.MODE_STREAM);

        if (audioTrack.getState() != AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.play();

        audioPlayerThread = new Thread(this);
        audioPlayerThread.start();

        return 0;
    }

    public void pause()
    {
        // The flag is set before the track pauses. run() checks it only after taking a filled
        // slot, so one waiting buffer is held until resume().
        paused = true;
        Log.v(TAG, "pause() called");
        audioTrack.pause();
    }

    public void resume()
    {
        Log.v(TAG, "resume() >>");
        paused = false;
        audioTrack.play();
        synchronized (audioPlayerThread) {
            audioPlayerThread.notify();
        }
        Log.v(TAG, "resume() <<");
    }

    public void close()
    {
        // run() sees this at its next loop check, or when woken from a pause. join() waits for it
        // before the track is released.
        closed = true;
        synchronized (audioPlayerThread) {
            audioPlayerThread.notify();
        }
        Log.v(TAG, "close() >>");
        try {
            audioPlayerThread.join();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        // The track is released only after join(), so run() can no longer be inside
        // audioTrack.write().
        audioTrack.flush();
        audioTrack.release();
        for (int i = 0; i < buf.length; i++) {
            buf[i] = null;
        }
        audioTrack = null;
        audioPlayerThread = null;
        Log.v(TAG, "close() <<");
    }

    public void reset() {
        Log.v(TAG, "reset() >>");
        // A buffer that run() has already taken out is not affected and still reaches the track
        // after this flush.
        audioTrack.flush();
        synchronized (buf) {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = null;
            }
        }
        Log.v(TAG, "reset() <<");
    }

    private AudioTrack audioTrack;
    private int sampleRate;
    private int stereo;
    private int audioFormat;
    private int bufferSize;
    /**
     * Slots hold queued arrays, and null marks a free slot; access is guarded by synchronizing on
     * buf.
     */
    private byte[][] buf = new byte[BUFFER_COUNT][];
    private int curBufIdx = 0;
    private Thread audioPlayerThread;
    private boolean closed;
    private boolean paused;

    public static final String TAG = "MusicPlayer";
    public static final int BUFFER_COUNT = 16;
}
