/*
 * Exercises ServiceBinder against a fresh engine for every test. setUp gets the singleton before
 * the bind completes, so calls throw until runLooper() delivers the connection. After that the
 * tests check in turn: queued on-prepared tasks, session control, engine configuration, device
 * reads, sensor tables, link and music calls, and listener fan-out. Most tests call runLooper()
 * first for this reason. The listener kinds are registered with the engine once, on the first add
 * or on connecting, and unregistered when their last listener is removed.
 */
package cn.talvizo.cioosdk.program.binder;

import static cn.talvizo.cioosdk.program.EngineHost.application;
import static cn.talvizo.cioosdk.program.EngineHost.recorder;
import static cn.talvizo.cioosdk.program.EngineHost.runLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import cn.talvizo.cioosdk.program.CiooEvent;
import cn.talvizo.cioosdk.program.Constants;
import cn.talvizo.cioosdk.program.EngineHost;
import cn.talvizo.cioosdk.program.aidl.BinaWave;
import cn.talvizo.cioosdk.program.aidl.ICiooStatusCallBack;
import cn.talvizo.cioosdk.program.aidl.SensorTable;

import enginestub.EngineServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderTest {
    private EngineServiceStandIn engine;
    private ServiceBinder binder;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void bind() {
        engine = EngineHost.register();
        // Binding is only requested here; the connection arrives when the looper runs.
        binder = ServiceBinder.getInstance(application());
    }

    @Test
    public void connectsRunsQueuedTasksAndRebindsAfterDisconnect() throws Exception {
        binder.setOnPrepared(() -> calls.add("first"));
        // Tasks added before the connection wait in a queue.
        binder.setOnPrepared(() -> calls.add("second"));
        assertEquals(List.of(), calls);
        runLooper();
        // The queued tasks run in the order they were added once the looper delivers the
        // connection.
        assertEquals(List.of("first", "second"), calls);
        binder.setOnPrepared(() -> calls.add("at once"));
        // Once connected, a new task runs inside setOnPrepared() itself.
        assertEquals(List.of("first", "second", "at once"), calls);
        assertSame(binder, ServiceBinder.getInstance(application()));

        // A disconnect makes calls throw again until the looper runs and the binder is connected
        // again.
        binder.onServiceDisconnected(null);
        assertThrows(ServiceNotConnectException.class, binder::start);
        runLooper();
        binder.start();
        assertEquals(Constants.ENGINE_PLAY_STATE_STARTED, engine.playState);

        ServiceBinder.startService(application());
        // startService() sends the same action that the bind intent uses.
        assertEquals("cn.talvizo.cioosdk.CiooEngineService", shadowOf(application()).getNextStartedService().getAction());
    }

    @Test
    public void everyCallBeforeTheConnectionThrows() {
        // Each kind of call, from session control to music, throws ServiceNotConnectException
        // before the connection.
        assertThrows(ServiceNotConnectException.class, binder::start);
        assertThrows(ServiceNotConnectException.class, () -> binder.stop(1));
        assertThrows(ServiceNotConnectException.class, () -> binder.readMindValue(0));
        assertThrows(ServiceNotConnectException.class, binder::getSerialNumber);
        assertThrows(ServiceNotConnectException.class, () -> binder.getSensorTable(0, new SensorTable()));
        assertThrows(ServiceNotConnectException.class, binder::connectLink);
        assertThrows(ServiceNotConnectException.class, () -> binder.getMusicSubTypes(0));
    }

    @Test
    public void controlsTheSession() throws Exception {
        runLooper();
        binder.start();
        binder.pause();
        assertEquals(Constants.ENGINE_PLAY_STATE_PAUSED, engine.playState);
        binder.resume();
        assertEquals(Constants.ENGINE_PLAY_STATE_RESUMED, engine.playState);
        binder.stop(1);
        assertEquals(Constants.ENGINE_PLAY_STATE_STOPPED, engine.playState);
        assertEquals(1, engine.stopValue);
        binder.close();
        assertEquals(Constants.ENGINE_PLAY_STATE_CLOSED, engine.playState);
    }

    @Test
    public void configuresTheEngine() throws Exception {
        runLooper();
        engine.programs.add("状态检测");
        engine.reportDbFields.put("stresstest", "score,stress");
        binder.setMindType(Constants.MIND_TYPE_AUTO_START, 1);
        assertEquals(1, binder.readMindValue(Constants.MIND_TYPE_AUTO_START));
        binder.setCheckState(3);
        assertEquals(3, binder.getCheckState());
        // setMindProgram() returns 0 for a program the engine lists and 1 for an unknown one.
        assertEquals(0, binder.setMindProgram("状态检测", 4));
        assertEquals(1, binder.setMindProgram("unknown", 4));
        binder.setReportType("stresstest");
        // The field list is looked up under the report type that setReportType() passed to the
        // engine.
        assertEquals("score,stress", binder.getReportDbField(engine.reportType));
        binder.setProjectSerialId("P-1");
        binder.setTrainingScore(80, 100);
        binder.reloadResource("状态检测");
        assertEquals("P-1 80/100 状态检测", engine.projectSerialId + " " + engine.score + "/" + engine.maxScore + " " + engine.reloadedProgram);
    }

    @Test
    public void readsTheDevice() throws Exception {
        runLooper();
        engine.serialNumber = "SN1";
        engine.psychologyVersion = 7;
        engine.softwareVersion = "2.1";
        engine.hardwareVersion = "B";
        engine.mindResourcePath = "/res";
        engine.dbFolderPath = "/db";
        engine.indexes.put(Constants.HEART_RATE_INDEX, 72);
        engine.lastError = -1001;
        engine.firmwareUpgradeResult = 2;
        assertEquals("SN1 7 2.1 B /res /db", binder.getSerialNumber() + " " + binder.getPsychologyVersion() + " "
                + binder.getSoftwareVersion() + " " + binder.getHardwareVersion() + " " + binder.getMindResourcePath()
                + " " + binder.getDbFolderPath());
        assertEquals(72, binder.getIndex(Constants.HEART_RATE_INDEX));
        assertEquals(-1001, binder.getLastError());
        assertEquals(2, binder.firmwareUpgrade());
    }

    @Test
    public void setsAndFillsSensorTables() throws Exception {
        runLooper();
        SensorTable table = new SensorTable();
        table.function = 5;
        table.sensorRange = new int[]{1, 2, 3, 4};
        table.sensorTable[2] = new int[]{9, 8};
        assertEquals(0, binder.setSensorTable(1, table));
        SensorTable filled = new SensorTable();
        // getSensorTable() fills the given object in place and returns 0, so the values written by
        // setSensorTable() show up in it.
        assertEquals(0, binder.getSensorTable(1, filled));
        assertEquals(5, filled.function);
        assertArrayEquals(new int[]{1, 2, 3, 4}, filled.sensorRange);
        assertArrayEquals(new int[]{9, 8}, filled.sensorTable[2]);
        binder.loadSensorFile("sensor.cfg");
        assertEquals("sensor.cfg", engine.sensorFile);
    }

    @Test
    public void linkChangesReachStatusListeners() throws Exception {
        runLooper();
        binder.addStatusListener(recorder(StatusListener.class, calls));
        binder.connectLink();
        binder.unconnectLink();
        // The engine reports link states 2 on connect and 0 on disconnect, both with link type 1.
        assertEquals(List.of("onLinkChange[2, 1]", "onLinkChange[0, 1]"), calls);
        binder.changeLinkType(Constants.DEVICE_TYPE_USB);
        assertEquals(Constants.DEVICE_TYPE_USB, binder.getLinkType());
        // After the disconnect the engine's link state is NO_DEVICE.
        assertEquals(CiooEvent.DeviceConnection.NO_DEVICE, engine.linkState);
    }

    @Test
    public void drivesTheEnginesMusic() throws Exception {
        runLooper();
        engine.addMusic(0, "classic", "a.mp3", "b.mp3");
        binder.addMusicListener(recorder(MusicListener.class, calls));
        assertArrayEquals(new String[]{"classic"}, binder.getMusicSubTypes(0));
        assertArrayEquals(new String[]{"a.mp3", "b.mp3"}, binder.getMusicList(0, "classic"));
        binder.setMusicList(0, "b.mp3\na.mp3", 1);
        assertArrayEquals(new String[]{"b.mp3", "a.mp3"}, binder.getPlayList(0));
        assertEquals(1, binder.getMode(0));
        assertEquals(0, binder.setMusic("b.mp3", 0));
        // setMusic() returns 0 for a file in the type's list and 1 for an unknown file; only the
        // known file is reported to the listener.
        assertEquals(1, binder.setMusic("c.mp3", 0));
        assertEquals(List.of("onMusicSwitched[0, 1, b.mp3]"), calls);
        binder.setGameList("g1", "0");
        assertEquals("g1", engine.gameRegular);
    }

    @Test
    public void eventsReachEveryListener() throws Exception {
        runLooper();
        WorkListener work = recorder(WorkListener.class, calls);
        KeyboardListener keys = recorder(KeyboardListener.class, calls);
        binder.addWorkListener(work);
        // A second work listener means each work event is recorded twice.
        binder.addWorkListener(recorder(WorkListener.class, calls));
        binder.addKeyboardListener(keys);
        binder.addMusicListener(recorder(MusicListener.class, calls));
        engine.workCallback.onHeartRateData(3, 72);
        engine.keyboardLightCallback.onLightData(6);
        engine.musicCallback.onBinaWave(2, new BinaWave());
        assertEquals(List.of("onHeartRateData[3, 72]", "onHeartRateData[3, 72]", "onLightData[6]"), calls.subList(0, 3));
        // The wave event adds a fourth entry; its text is not checked.
        assertEquals(4, calls.size());
        binder.removeWorkListener(work);
        binder.removeKeyboardListener(keys);
        // Removing the only keyboard listener unregisters the keyboard callback from the engine.
        assertNull(engine.keyboardLightCallback);
        engine.workCallback.onTrainingResult("{}");
        // The remaining work listener still receives events, so only the removed one is dropped.
        assertEquals(List.of("onTrainingResult[{}]"), calls.subList(4, calls.size()));
    }

    @Test
    public void eachKindRegistersOnceOnFirstAddOrConnectAndDropsOnLastRemove() throws Exception {
        StatusListener first = recorder(StatusListener.class, calls);
        StatusListener second = recorder(StatusListener.class, calls);
        binder.addStatusListener(first);
        // A listener added before the connection is not registered until the looper delivers it.
        assertNull(engine.statusCallback);
        runLooper();
        ICiooStatusCallBack registered = engine.statusCallback;
        assertNotNull(registered);

        // The field is cleared so that a second registration would show up as non-null.
        engine.statusCallback = null;
        binder.addStatusListener(second);
        // A second listener of the same kind does not register again.
        assertNull(engine.statusCallback);
        engine.statusCallback = registered;
        binder.removeStatusListener(first);
        // Removing one of two listeners keeps the engine registration.
        assertSame(registered, engine.statusCallback);
        binder.removeStatusListener(second);
        // Removing the last listener unregisters the callback.
        assertNull(engine.statusCallback);

        binder.addMusicListener(recorder(MusicListener.class, calls));
        // Once connected, the first listener of a new kind registers at once.
        assertNotNull(engine.musicCallback);
    }
}
