/*
 * Counts down a fixed span on the main looper, calling onTick with the milliseconds left and
 * onFinish once the span runs out, with pause and resume keeping the remaining time. resume()
 * fixes a deadline and posts the tick runnable, which reschedules itself until the deadline
 * passes, and pause() turns the deadline back into a remaining amount. Every entry point and the
 * tick lock the same instance, so a tick never interleaves with a state change. create() must run
 * first, because every other call checks running, which only create() sets.
 */
package cn.talvizo.cioosdk.program;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper that can be paused and resumed. Once started it ticks every
 * interval with the time left, keeps that time across a pause, and calls onFinish when it runs out.
 */
public abstract class CountDownTimerWithPause {
    private final long millisInFuture;
    private final long countDownInterval;
    private final boolean runAtStart;
    /**
     * Bound to the main looper, so onTick and onFinish always run on the main thread, whatever
     * thread calls resume().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Absolute deadline on the elapsedRealtime clock, meaningful only while running and not
     * paused.
     */
    private long stopTimeInFuture;
    /**
     * Time left while paused; resume() turns it back into a deadline.
     */
    private long pauseTimeRemaining;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimerWithPause.this) {
                // Drops a tick that was already queued when the timer was paused or cancelled.
                if (!running || paused) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    // Cleared before onFinish, so the callback already sees isRunning() false and
                    // no further tick is posted.
                    running = false;
                    onFinish();
                } else {
                    onTick(millisLeft);
                    // The delay is capped at the time left so the last wait ends on the deadline:
                    // with 2500 ms left and a 1000 ms interval, ticks come at 2500, 1500 and 500,
                    // then a 500 ms wait leads to onFinish.
                    handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
                }
            }
        }
    };

    public CountDownTimerWithPause(long millisOnTimer, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisOnTimer;
        this.countDownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Sets the full time again; it starts counting at once only when runAtStart was given.
     */
    public final synchronized CountDownTimerWithPause create() {
        // Drops a pending tick, so calling create() twice never leaves two tick chains running.
        handler.removeCallbacks(tick);
        running = true;
        // Entering the paused state lets resume() start the count; without runAtStart the caller
        // must call resume() itself.
        paused = true;
        pauseTimeRemaining = millisInFuture;
        if (runAtStart) {
            resume();
        }
        return this;
    }

    public synchronized void pause() {
        if (running && !paused) {
            // Can be zero or negative if the deadline passed before a tick ran; the next resume()
            // then finishes at once.
            pauseTimeRemaining = stopTimeInFuture - SystemClock.elapsedRealtime();
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void resume() {
        if (running && paused) {
            paused = false;
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
            // Posted without delay, so onTick reports the restored remaining time right away.
            handler.post(tick);
        }
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        // Leaves both isPaused() and isRunning() false, and pause() and resume() do nothing until
        // create() is called again.
        running = false;
        paused = false;
    }

    public synchronized boolean isPaused() {
        return running && paused;
    }

    public synchronized boolean isRunning() {
        return running && !paused;
    }
}
