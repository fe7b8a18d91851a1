/*
 * Receives MusicTraining's forwarded playback progress, errors, scores and track switches.
 */
package cn.talvizo.cioosdk.program;

public interface MusicEventListener {
    void onTestTime(int curTime, int testTime, int state);

    void onError(int errorNo);

    void onPsychologyState(int score);

    void onMusicSwitched(int property, int index, String name);

}
