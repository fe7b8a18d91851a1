/*
 * Callbacks through which MusicTraining passes training progress, errors, track switches and
 * psychology states on to the app.
 */
package cn.talvizo.cioosdk.program;

public interface MusicEventListener {
    public void onTestTime(int curTime, int total, int state);

    public void onError(int errorNo);

    public void onMusicSwitched(int type, int id, String name);

    public void onPsychologyState(int state, int event, int score);
}
