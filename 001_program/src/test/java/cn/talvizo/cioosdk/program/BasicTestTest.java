/*
 * Drives BasicTest against the engine registered by EngineHost, feeding engine callbacks directly
 * and advancing the Robolectric main-looper clock so the countdown ticks. The tests check when the
 * countdown starts, pauses, resumes and stops from listener calls recorded as "name[args]". They
 * also read the play state and stop value that BasicTest left on the engine. Each test starts from
 * a fresh engine and a five-second test time.
 */
package cn.talvizo.cioosdk.program;

import static cn.talvizo.cioosdk.program.EngineHost.application;
import static cn.talvizo.cioosdk.program.EngineHost.runLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import enginestub.EngineServiceStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicTestTest {
    private EngineServiceStandIn engine;
    private BasicTest test;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void connect() {
        engine = EngineHost.register();
        // The program name must be in the engine's list; BasicTest is expected to select it at
        // index 4 with report type "stresstest".
        engine.programs.add("状态检测");
        test = new BasicTest(application());
        test.setListener(EngineHost.recorder(TestEventListener.class, calls));
        test.setTestTime(5);
        // Runs the queued bind work so the binder is connected before any test body runs.
        runLooper();
    }

    private void runFor(int seconds) {
        // Moves the looper clock forward, so every tick that falls due in that span runs; ticks at
        // 0, 1000 and 2000 ms all land inside two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void runsAStressTestUntilItsTimeRunsOut() throws Exception {
        assertEquals("状态检测/4 stresstest", engine.program + "/" + engine.programIndex + " " + engine.reportType);
        assertEquals(1, engine.readMindValue(Constants.MIND_TYPE_HRV_VALIDATION));
        test.startTest();
        assertEquals(Constants.ENGINE_PLAY_STATE_STARTED, engine.playState);

        // The countdown starts on the sensor-OK report, not on startTest(); its first tick is
        // recorded after the heart-rate call because it runs only when the looper is advanced.
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        engine.workCallback.onHeartRateData(1, 72);
        runFor(2);
        assertEquals(List.of("onError[-1000]", "onHeartRateData[1, 72]", "onTestTime[5, 5]",
                "onTestTime[4, 5]", "onTestTime[3, 5]"), calls);
        test.pauseTest();
        assertEquals(Constants.ENGINE_PLAY_STATE_PAUSED, engine.playState);
        runFor(10);
        test.resumeTest();
        runFor(3);
        // After resume the first tick repeats 3 because the remaining time was kept across the ten
        // paused seconds; three more seconds then reach 0, which stops the engine with value 1.
        assertEquals(List.of("onTestTime[3, 5]", "onTestTime[2, 5]", "onTestTime[1, 5]", "onTestTime[0, 5]"),
                calls.subList(5, calls.size()));
        assertEquals(Constants.ENGINE_PLAY_STATE_STOPPED, engine.playState);
        assertEquals(1, engine.stopValue);
    }

    @Test
    public void sensorErrorAndLostLinkPauseAndSensorOkResumes() throws Exception {
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        runFor(1);
        // A sensor error pauses the countdown, so no tick appears during the ten seconds that
        // follow.
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_ERROR);
        runFor(10);
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        // The link loss arrives before the looper runs, so the resume from the preceding sensor OK
        // yields no tick; the loss is reported as onError[0].
        engine.statusCallback.onLinkChange(CiooEvent.DeviceConnection.NO_DEVICE, Constants.DEVICE_TYPE_BLUETOOTH);
        runFor(10);
        assertEquals(List.of("onError[-1000]", "onTestTime[5, 5]", "onTestTime[4, 5]", "onError[-1001]",
                "onError[-1000]", "onError[0]"), calls);
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        runFor(1);
        // Only the last entry is checked, since a tick may come both at resume and one second
        // later.
        assertEquals("onTestTime[3, 5]", calls.get(calls.size() - 1));
    }

    @Test
    public void linkStateOneStopsTheTestWithZero() throws Exception {
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        // The link change reaches the listener as onError[1] and stops the engine with 0 before
        // the first tick could run.
        engine.statusCallback.onLinkChange(CiooEvent.DeviceConnection.DEVICE_CONNECTED, Constants.DEVICE_TYPE_USB);
        runFor(10);
        assertEquals(List.of("onError[-1000]", "onError[1]"), calls);
        assertEquals(Constants.ENGINE_PLAY_STATE_STOPPED, engine.playState);
        assertEquals(0, engine.stopValue);
    }

    @Test
    public void releaseStopsARunningCountdown() throws Exception {
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        // Released before the looper ran, so the queued first tick never reports.
        test.release();
        runFor(10);
        assertEquals(List.of("onError[-1000]"), calls);
    }
}
