/*
 * Stand-in for the engine service app (action cn.talvizo.cioosdk.CiooEngineService), which drives
 * the headset and which these machines lack. It keeps what each setter gives and answers the
 * matching getter with it, holds the programs and the music library that its caller gives it,
 * and keeps the registered callback of each kind, through which the caller sends the headset's
 * events. Readings only the headset makes come from the public fields that the caller sets.
 */
package enginestub;

import android.os.RemoteException;

import cn.talvizo.cioosdk.program.CiooEvent;
import cn.talvizo.cioosdk.program.Constants;
import cn.talvizo.cioosdk.program.aidl.ICiooEngine;
import cn.talvizo.cioosdk.program.aidl.ICiooKeyboardLightCallBack;
import cn.talvizo.cioosdk.program.aidl.ICiooMusicCallBack;
import cn.talvizo.cioosdk.program.aidl.ICiooStatusCallBack;
import cn.talvizo.cioosdk.program.aidl.ICiooWorkCallBack;
import cn.talvizo.cioosdk.program.aidl.SensorTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EngineServiceStandIn extends ICiooEngine.Stub {
    /** Program names that setMindProgram accepts. */
    public final Set<String> programs = new HashSet<>();
    /** Music type, then sub type, then the names of that sub type in order. */
    public final Map<Integer, Map<String, List<String>>> musicLibrary = new HashMap<>();

    // Readings only the headset makes.
    public String serialNumber;
    public int psychologyVersion;
    public String softwareVersion;
    public String hardwareVersion;
    public String mindResourcePath;
    public String dbFolderPath;
    public final Map<Integer, Integer> indexes = new HashMap<>();
    public final Map<String, String> reportDbFields = new HashMap<>();
    public int lastError;
    public int firmwareUpgradeResult;
    public int deviceType = Constants.DEVICE_TYPE_BLUETOOTH;

    // What the caller has set.
    public int playState = Constants.ENGINE_PLAY_STATE_ACQUIRED;
    public int stopValue;
    public int checkState;
    public String program;
    public int programIndex;
    public String reloadedProgram;
    public int score;
    public int maxScore;
    public String projectSerialId;
    public String reportType;
    public String sensorFile;
    public int linkType;
    public int linkState = CiooEvent.DeviceConnection.NO_DEVICE;
    public String gameRegular;
    public String gamePlayOrder;
    public final Map<Integer, Integer> mindValues = new HashMap<>();
    public final Map<Integer, SensorTable> sensorTables = new HashMap<>();
    public final Map<Integer, String> musicLists = new HashMap<>();
    public final Map<Integer, Integer> playOrders = new HashMap<>();
    public final Map<Integer, String> currentMusic = new HashMap<>();

    public ICiooWorkCallBack workCallback;
    public ICiooStatusCallBack statusCallback;
    public ICiooMusicCallBack musicCallback;
    public ICiooKeyboardLightCallBack keyboardLightCallback;

    /** Adds names of a sub type to the music library. */
    public void addMusic(int musicType, String subType, String... names) {
        musicLibrary.computeIfAbsent(musicType, t -> new LinkedHashMap<>())
                .computeIfAbsent(subType, s -> new ArrayList<>()).addAll(List.of(names));
    }

    @Override public void start() { playState = Constants.ENGINE_PLAY_STATE_STARTED; }

    @Override public void stop(int finish) {
        playState = Constants.ENGINE_PLAY_STATE_STOPPED;
        stopValue = finish;
    }

    @Override public void close() { playState = Constants.ENGINE_PLAY_STATE_CLOSED; }

    @Override public void pause() { playState = Constants.ENGINE_PLAY_STATE_PAUSED; }

    @Override public void resume() { playState = Constants.ENGINE_PLAY_STATE_RESUMED; }

    @Override public int getCheckState() { return checkState; }

    @Override public void setCheckState(int checkState) { this.checkState = checkState; }

    @Override public void reloadResource(String programName) { reloadedProgram = programName; }

    @Override public int setTrainingScore(int score, int maxScore) {
        this.score = score;
        this.maxScore = maxScore;
        return 0;
    }

    @Override public int readMindValue(int mindType) { return mindValues.getOrDefault(mindType, 0); }

    @Override public int setMindType(int mindType, int value) {
        mindValues.put(mindType, value);
        return 0;
    }

    @Override public int setProjectSerialId(String projectSerialId) {
        this.projectSerialId = projectSerialId;
        return 0;
    }

    @Override public int setReportType(String reportType) {
        this.reportType = reportType;
        return 0;
    }

    @Override public String getReportDbField(String reportType) { return reportDbFields.get(reportType); }

    @Override public int setMindProgram(String programName, int index) {
        if (!programs.contains(programName)) return 1;
        program = programName;
        programIndex = index;
        return 0;
    }

    @Override public String getSerialNumber() { return serialNumber; }

    @Override public int getPsychologyVersion() { return psychologyVersion; }

    @Override public String getSoftwareVersion() { return softwareVersion; }

    @Override public String getHardwareVersion() { return hardwareVersion; }

    @Override public String getMindResourcePath() { return mindResourcePath; }

    @Override public String getDbFolderPath() { return dbFolderPath; }

    @Override public int getIndex(int type) { return indexes.getOrDefault(type, 0); }

    @Override public int firmwareUpgrade() { return firmwareUpgradeResult; }

    @Override public int getLastError() { return lastError; }

    @Override public int getSensorTable(int index, SensorTable sensor) {
        SensorTable kept = sensorTables.get(index);
        if (kept == null) return 1;
        sensor.function = kept.function;
        sensor.sensorRange = kept.sensorRange.clone();
        for (int i = 0; i < kept.sensorTable.length; i++) {
            sensor.sensorTable[i] = kept.sensorTable[i].clone();
        }
        return 0;
    }

    @Override public int setSensorTable(int index, SensorTable sensor) {
        sensorTables.put(index, sensor);
        return 0;
    }

    @Override public int loadSensorFile(String sensorFileName) {
        sensorFile = sensorFileName;
        return 0;
    }

    @Override public void openLink() throws RemoteException {
        linkState = CiooEvent.DeviceConnection.CONNECTED;
        if (statusCallback != null) statusCallback.onLinkChange(linkState, deviceType);
    }

    @Override public void closeLink() throws RemoteException {
        linkState = CiooEvent.DeviceConnection.NO_DEVICE;
        if (statusCallback != null) statusCallback.onLinkChange(linkState, deviceType);
    }

    @Override public void changeLinkType(int linkType) { this.linkType = linkType; }

    @Override public int getLinkType() { return linkType; }

    @Override public String[] getMusicList(int musicType, String category) {
        List<String> names = musicLibrary.getOrDefault(musicType, Map.of()).get(category);
        return names == null ? null : names.toArray(new String[0]);
    }

    @Override public String[] getPlayList(int musicType) {
        String list = musicLists.get(musicType);
        return list == null || list.isEmpty() ? new String[0] : list.split("\n");
    }

    @Override public int setMusicList(int musicType, String regular, int playOrder) {
        musicLists.put(musicType, regular);
        playOrders.put(musicType, playOrder);
        return 0;
    }

    @Override public int setMusic(String name, int musicType) throws RemoteException {
        for (List<String> names : musicLibrary.getOrDefault(musicType, Map.of()).values()) {
            int id = names.indexOf(name);
            if (id >= 0) {
                currentMusic.put(musicType, name);
                if (musicCallback != null) musicCallback.onMusicSwitched(musicType, id, name);
                return 0;
            }
        }
        return 1;
    }

    @Override public String[] getMusicSubTypes(int musicType) {
        return musicLibrary.getOrDefault(musicType, Map.of()).keySet().toArray(new String[0]);
    }

    @Override public int getMode(int musicType) { return playOrders.getOrDefault(musicType, 0); }

    @Override public int setGameList(String regular, String playOrder) {
        gameRegular = regular;
        gamePlayOrder = playOrder;
        return 0;
    }

    @Override public void registerWorkCallback(ICiooWorkCallBack cb) { workCallback = cb; }

    @Override public void unregisterWorkCallback(ICiooWorkCallBack cb) {
        if (workCallback == cb) workCallback = null;
    }

    @Override public void registerStatusCallback(ICiooStatusCallBack cb) { statusCallback = cb; }

    @Override public void unregisterStatusCallback(ICiooStatusCallBack cb) {
        if (statusCallback == cb) statusCallback = null;
    }

    @Override public void registerMusicCallback(ICiooMusicCallBack cb) { musicCallback = cb; }

    @Override public void unregisterMusicCallback(ICiooMusicCallBack cb) {
        if (musicCallback == cb) musicCallback = null;
    }

    @Override public void registerKeyboardLightCallback(ICiooKeyboardLightCallBack cb) { keyboardLightCallback = cb; }

    @Override public void unregisterKeyboardLightCallback(ICiooKeyboardLightCallBack cb) {
        if (keyboardLightCallback == cb) keyboardLightCallback = null;
    }
}
