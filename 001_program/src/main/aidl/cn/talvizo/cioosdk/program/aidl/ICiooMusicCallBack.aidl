package cn.talvizo.cioosdk.program.aidl;

import cn.talvizo.cioosdk.program.aidl.BinaWave;

/**
 * The engine's music events.
 */
interface ICiooMusicCallBack {
    void onEngineState(int totalTime, int curTime, int playState);
    void onMusicSwitched(int musicType, int musicId, String musicName);
    void onBinaWave(int id, in BinaWave binaWave);
}
