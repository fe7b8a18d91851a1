/*
 * Checks MusicPlayer as a ring of BUFFER_COUNT fixed slots that feeds an AudioTrack from its own
 * thread, capturing the bytes that reach the track through Robolectric's ShadowAudioTrack
 * listener. Setup acquires a player for each test. Each test then drives write, pause, resume,
 * reset and close, and must call close itself, since teardown only removes the listener.
 */
package cn.talvizo.cioosdk.program.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private final MusicPlayer player = new MusicPlayer();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The listener can run on the player's thread while the test thread reads, so both sides lock
     * on played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };
    private int slot;

    @Before
    public void acquire() {
        ShadowAudioTrack.addAudioDataListener(listener);
        player.acquire(44100, 1, MusicPlayer.AFMT_S16_LE);
        // slot is the byte size of one ring slot. At 44100 Hz, mono, 16-bit, the first test
        // expects 2048.
        slot = player.getBufferSize() / MusicPlayer.BUFFER_COUNT;
    }

    @After
    public void removeListener() {
        // The listener was added through a static method, so leaving it in place would keep
        // collecting bytes during later tests.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private byte[] playedAfter(long millis) throws InterruptedException {
        Thread.sleep(millis);
        synchronized (played) {
            return played.toByteArray();
        }
    }

    /**
     * Polls every 10 ms for at most 200 rounds (about two seconds) and then returns whatever
     * arrived, so a short result fails the assertion instead of hanging.
     */
    private byte[] waitForPlayed(int length) throws InterruptedException {
        for (int i = 0; i < 200 && playedAfter(0).length < length; i++) {
            Thread.sleep(10);
        }
        return playedAfter(0);
    }

    /**
     * Reads a private field of the player by reflection, so the thread and track can be held
     * before close runs.
     */
    private Object field(String name) throws Exception {
        Field field = MusicPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player);
    }

    @Test
    public void writtenDataReachesTheTrackInOrder() throws Exception {
        assertEquals(2048, slot);
        // write returns the number of bytes it accepted, 3 here. Three separate writes must still
        // reach the track as one ordered run of 6 bytes.
        assertEquals(3, player.write(new byte[]{1, 2, 3}));
        player.write(new byte[]{4});
        player.write(new byte[]{5, 6});
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, waitForPlayed(6));
        player.close();
    }

    @Test
    public void pauseHoldsAFullRingUntilResume() throws Exception {
        player.pause();
        for (int i = 0; i < MusicPlayer.BUFFER_COUNT; i++) {
            assertEquals(1, player.write(new byte[]{(byte) i}));
        }
        // While paused, each one-byte write takes a whole slot. After BUFFER_COUNT writes the ring
        // is full, the next write accepts 0, and getBufferSize reports no free space.
        assertEquals(0, player.write(new byte[]{99}));
        assertEquals(0, player.getBufferSize());
        assertEquals(0, playedAfter(200).length);

        player.resume();
        byte[] all = waitForPlayed(MusicPlayer.BUFFER_COUNT);
        assertEquals(MusicPlayer.BUFFER_COUNT, all.length);
        // all[15] holding 15 shows that the slots played in write order and that BUFFER_COUNT is
        // at least 16.
        assertEquals(15, all[15]);
        assertEquals(MusicPlayer.BUFFER_COUNT * slot, player.getBufferSize());
        player.close();
    }

    @Test
    public void resetEmptiesTheRingAndCloseReleasesTheTrack() throws Exception {
        player.pause();
        player.write(new byte[]{1});
        player.write(new byte[]{2});
        player.write(new byte[]{3});
        // Three one-byte writes take three whole slots, so free space drops by 3 * slot, not by 3
        // bytes. reset gives all of them back.
        assertEquals((MusicPlayer.BUFFER_COUNT - 3) * slot, player.getBufferSize());
        player.reset();
        assertEquals(MusicPlayer.BUFFER_COUNT * slot, player.getBufferSize());

        player.resume();
        Thread thread = (Thread) field("audioPlayerThread");
        AudioTrack track = (AudioTrack) field("audioTrack");
        player.close();
        assertFalse(thread.isAlive());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test(timeout = 10000)
    public void closeWhilePausedWithATakenBufferReturns() throws Exception {
        player.pause();
        player.write(new byte[]{1});
        Thread thread = (Thread) field("audioPlayerThread");
        // Waits 200 ms so the player thread can take the written slot while paused. close must
        // still end that thread, and the timeout turns a hang into a failure.
        playedAfter(200);
        player.close();
        assertFalse(thread.isAlive());
    }
}
