package cn.talvizo.cioosdk.program.aidl;

import cn.talvizo.cioosdk.program.aidl.SensorTable;
import cn.talvizo.cioosdk.program.aidl.ICiooWorkCallBack;
import cn.talvizo.cioosdk.program.aidl.ICiooStatusCallBack;
import cn.talvizo.cioosdk.program.aidl.ICiooMusicCallBack;
import cn.talvizo.cioosdk.program.aidl.ICiooKeyboardLightCallBack;

/**
 * The engine service (action cn.talvizo.cioosdk.CiooEngineService) that drives the headset.
 */
interface ICiooEngine {
    void start();
    void stop(int finish);
    void close();
    void pause();
    void resume();
    int getCheckState();
    void setCheckState(int checkState);
    void reloadResource(String programName);
    int setTrainingScore(int score, int maxScore);
    int readMindValue(int mindType);
    int setMindType(int mindType, int value);
    int setProjectSerialId(String projectSerialId);
    int setReportType(String reportType);
    String getReportDbField(String reportType);
    int setMindProgram(String programName, int index);
    String getSerialNumber();
    int getPsychologyVersion();
    String getSoftwareVersion();
    String getHardwareVersion();
    String getMindResourcePath();
    String getDbFolderPath();
    int getIndex(int type);
    int firmwareUpgrade();
    int getLastError();
    int getSensorTable(int index, out SensorTable sensor);
    int setSensorTable(int index, in SensorTable sensor);
    int loadSensorFile(String sensorFileName);
    void openLink();
    void closeLink();
    void changeLinkType(int linkType);
    int getLinkType();
    String[] getMusicList(int musicType, String category);
    String[] getPlayList(int musicType);
    int setMusicList(int musicType, String regular, int playOrder);
    int setMusic(String name, int musicType);
    String[] getMusicSubTypes(int musicType);
    int getMode(int musicType);
    int setGameList(String regular, String playOrder);
    void registerWorkCallback(ICiooWorkCallBack cb);
    void unregisterWorkCallback(ICiooWorkCallBack cb);
    void registerStatusCallback(ICiooStatusCallBack cb);
    void unregisterStatusCallback(ICiooStatusCallBack cb);
    void registerMusicCallback(ICiooMusicCallBack cb);
    void unregisterMusicCallback(ICiooMusicCallBack cb);
    void registerKeyboardLightCallback(ICiooKeyboardLightCallBack cb);
    void unregisterKeyboardLightCallback(ICiooKeyboardLightCallBack cb);
}
