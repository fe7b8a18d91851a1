/*
 * Checks TestTime's per-second countdown through its TimeInterface callbacks, recorded as
 * "time/allTime" and "finish". The tests advance the Robolectric main-looper clock to let ticks
 * fall due. They cover pausing and resuming with the remaining time kept, finishing, and
 * cancelling.
 */
package cn.talvizo.cioosdk.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestTimeTest {
    private final List<String> events = new ArrayList<>();
    private final TestTime testTime = new TestTime(new TestTime.TimeInterface() {
        @Override
        public void replaceTime(int time, int allTime) {
            // Appends the reported pair, for example "4/5" for four seconds left out of five.
            events.add(time + "/" + allTime);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    });

    private void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsDownEachSecondPausesResumesAndFinishes() {
        testTime.setTestDurationTime(5);
        testTime.create();
        runFor(2000);
        // Ticks at 0, 1000 and 2000 ms report 5, 4 and 3.
        assertEquals(List.of("5/5", "4/5", "3/5"), events);
        assertTrue(testTime.isRunning());

        testTime.pause();
        runFor(10000);
        assertTrue(testTime.isPause());
        // Nothing is reported during the ten paused seconds.
        assertEquals(3, events.size());

        testTime.resume();
        assertFalse(testTime.isPause());
        runFor(3000);
        // Resume first repeats 3, then 2 and 1 follow, and "finish" is recorded before the final
        // "0/5".
        assertEquals(List.of("5/5", "4/5", "3/5", "3/5", "2/5", "1/5", "finish", "0/5"), events);
        assertFalse(testTime.isRunning());
    }

    @Test
    public void cancelStopsTheCountdown() {
        // With no duration set, the countdown runs over 30 seconds, as the first "30/30" shows.
        testTime.create();
        runFor(1000);
        testTime.cancel();
        runFor(60000);
        assertEquals(List.of("30/30", "29/30"), events);
        // After cancel the countdown is neither running nor paused, and sixty more seconds add no
        // events.
        assertFalse(testTime.isRunning());
        assertFalse(testTime.isPause());
    }
}
