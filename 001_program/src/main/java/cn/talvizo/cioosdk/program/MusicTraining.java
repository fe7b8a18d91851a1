/*
 * Runs a music-training session through ServiceBinder. setProgram selects a program. Once the
 * engine reports it is prepared, this object loads the guide-voice, music-subtype, track,
 * play-list and background catalogs into its lists, subscribes to engine events and applies the
 * saved or first available background and guide sounds. Playback controls and track stepping then
 * call the binder, taking track names from playMusicNames at currentMusicIndex. Engine callbacks
 * go to the MusicEventListener, which must be set before events arrive, and per-user settings are
 * stored in SharedPreferences as Base64 strings of serialized UserContext objects.
 */
package cn.talvizo.cioosdk.program;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.talvizo.cioosdk.program.aidl.BinaWave;
import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;
import cn.talvizo.cioosdk.program.binder.MusicListener;
import cn.talvizo.cioosdk.program.binder.ServiceBinder;
import cn.talvizo.cioosdk.program.binder.ServiceNotConnectException;
import cn.talvizo.cioosdk.program.binder.StatusListener;
import cn.talvizo.cioosdk.program.binder.WorkListener;
import cn.talvizo.cioosdk.program.music.MusicControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 音乐训练
 */
public class MusicTraining implements StatusListener, MusicListener, WorkListener {
    private final static String TAG = MusicTraining.class.getName();
    public static final String MUSIC_TYPE_ENERGY = "15分钟精力再生";
    public static final String MUSIC_TYPE_SLEEP = "25分钟改善睡眠";
    /**
     * Used both for SharedPreferences access and for the toasts in lastMusic and nextMusic.
     */
    private Context context;

    public void setListener(MusicEventListener listener) {
        this.listener = listener;
    }

    private MusicEventListener listener;

    private ServiceBinder binder;
    /**
     * Position in playMusicNames used by lastMusic, nextMusic and changeMusic; nothing resets it
     * when the play list is replaced.
     */
    private int currentMusicIndex = 0;
    private List<String> environmentNames;//环境音乐名
    private List<String> guideLanguageNames;//引导音乐名
    private List<String> dataMusicNames;//音乐库
    /**
     * After setPlatList this is the caller's own list object, so the caller's later edits change
     * what the track methods index.
     */
    private List<String> playMusicNames;//播放列表
    private List<String> typeMusicNames;//音乐类型
    /**
     * Runs parallel to typeMusicNames: entry i is the track array of subtype i, or null when the
     * engine returned none.
     */
    private List<String[]> musicLists;//音乐目录
    /**
     * Selects the preference file MUSIC_SAVE_ plus this id, so it must be set before
     * getUserContext or saveUserContext to act for another user.
     */
    private String userId = "0";

    public MusicTraining(Context context) {
        this.context = context;
        binder = ServiceBinder.getInstance((Application) context.getApplicationContext());//获取IBinder
        environmentNames = new ArrayList<>();
        guideLanguageNames = new ArrayList<>();
        playMusicNames = new ArrayList<>();
        dataMusicNames = new ArrayList<>();
        typeMusicNames = new ArrayList<>();
        musicLists = new ArrayList<>();
    }

    /**
     * Removes this object's three listener registrations and clears binder, so any later method
     * that touches binder throws NullPointerException.
     */
    public void release() {
        binder.removeStatusListener(this);
        binder.removeMusicListener(this);
        binder.removeWorkListener(this);
        binder = null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Joins the entries with newline separators and drops the last one. For {"a", "b"} the loop
     * builds a\nb\n and the result is a\nb; an empty array gives an empty string.
     */
    private String arrayToString(String[] list) {
        StringBuffer sb = new StringBuffer();
        for (String s : list) {
            sb.append(s + "\n");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns true only when setMindProgram reports 0, and only then is the prepared callback
     * registered. All catalog loading waits for that callback, so the lists stay empty or stale
     * until the engine signals readiness.
     */
    public boolean setProgram(String programName) throws ServiceNotConnectException {

        int isSuccess = binder.setMindProgram(programName, 1);
        if (isSuccess == 0) {
            binder.setOnPrepared(new Runnable() {//引擎准备完成后调用
                @Override
                public void run() {
                    // These lists are emptied in place, so lists handed out earlier by the getters
                    // show the reload. playMusicNames is replaced instead, which leaves a list
                    // passed earlier to setPlatList untouched.
                    guideLanguageNames.clear();
                    typeMusicNames.clear();
                    musicLists.clear();
                    dataMusicNames.clear();
                    playMusicNames = new ArrayList<>();
                    environmentNames.clear();
                    try {
                        binder.setMindType(0, 0);//关闭引导语
                        binder.setMindType(Constants.MIND_TYPE_SENSOR_SCORE, 1);//是否开启传感器分数
                        binder.setMindType(Constants.MIND_TYPE_HRV_VALIDATION, 0);//是否开启传感器数据参考值
                        // Listeners are added only here, so events reach this object only after a
                        // successful program change, and each further successful setProgram adds
                        // them again.
                        binder.addStatusListener(MusicTraining.this);
                        binder.addMusicListener(MusicTraining.this);
                        binder.addWorkListener(MusicTraining.this);
                        binder.setMindType(Constants.MIND_TYPE_MUSIC_PLAY_MODE, 0);//设置播放顺序
                        //获取类型
                        String[] guideTypeList = binder.getMusicSubTypes(MusicControl.MUSIC_TYPE_OPENING);//0为音乐,1为背景音,2为引导语
                        if (guideTypeList != null) {
                            for (int i = 0; i < guideTypeList.length; i++) {
                                guideLanguageNames.add(guideTypeList[i]);
                            }
                        }
                        String[] musicSubType = binder.getMusicSubTypes(MusicControl.MUSIC_TYPE_MUSIC);//音乐类型
                        Log.e(TAG, "=========musicSubType==========" + (musicSubType == null ? 0 : musicSubType.length));
                        if (musicSubType != null) {
                            for (String name : musicSubType) {
                                typeMusicNames.add(name);
                            }

                            // musicLists gets an entry even for a null array, so its indexes stay
                            // aligned with typeMusicNames, while dataMusicNames collects every
                            // subtype's tracks in order.
                            for (int i = 0; i < musicSubType.length; i++) {
                                String[] dataMusicList = binder.getMusicList(MusicControl.MUSIC_TYPE_MUSIC, musicSubType[i]);//该类型下的所有音乐
                                musicLists.add(dataMusicList);
                                if (dataMusicList != null) {
                                    for (String s : dataMusicList) {
                                        dataMusicNames.add(s);
                                    }
                                }
                            }
                            Log.e(TAG, "======dataMusicNames=============" + dataMusicNames.size());
                            //获取播放列表
                            try {
                                String[] playMusicList = binder.getPlayList(MusicControl.MUSIC_TYPE_MUSIC);//播放中的音乐列表
                                if (playMusicList != null) {
                                    for (String name : playMusicList) {
                                        playMusicNames.add(name);
                                        Log.e(TAG, "======playMusicNames=============" + name);
                                    }
                                }
                            } catch (ServiceNotConnectException e) {
                                e.printStackTrace();
                            }
                            // Runs only when music subtypes exist; it writes the list back to the
                            // engine and keeps it as playMusicNames.
                            setPlatList(playMusicNames);
                        }
                        //获取环境音乐列表
                        String[] backList = binder.getMusicSubTypes(MusicControl.MUSIC_TYPE_BACKGROUND);//背景音
                        if (backList != null) {
                            for (String subType : backList) {
                                String[] list = binder.getMusicList(MusicControl.MUSIC_TYPE_BACKGROUND, subType);
                                if (list != null) {
                                    //排序
                                    Collator cmp = Collator.getInstance(Locale.CHINA);
                                    Arrays.sort(list, cmp);
                                    for (String musicName : list) {
                                        environmentNames.add(musicName);
                                    }
                                }
                            }
                        }
                        Log.e(TAG, "========environmentNamess=======" + environmentNames.size());
                        Log.e(TAG, "=======playMusicNames========" + playMusicNames.size());
                        Log.e(TAG, "========guideLanguageNamess=======" + guideLanguageNames.size());
                        Log.e(TAG, "========typeMusicNames=======" + typeMusicNames.size());
                        //设置默认音乐的初始化设置
                        UserContext userSet = getUserContext("");
                        if (TextUtils.isEmpty(userSet.bkgMusic) && !environmentNames.isEmpty()) {
                            setEnvironmentMusic(environmentNames.get(0));
                        } else {
                            setEnvironmentMusic(getUserContext("").bkgMusic);
                        }
                        if (TextUtils.isEmpty(userSet.guideWord) && !guideLanguageNames.isEmpty()) {
                            setGuideLanguageSound(guideLanguageNames.get(0));
                        } else {
                            setGuideLanguageSound(getUserContext("").guideWord);
                        }
                    } catch (ServiceNotConnectException ignored) {

                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 设置是否打开引导语
     *
     * @param isOpen
     */
    public void setOpenGuideLanguage(boolean isOpen) throws ServiceNotConnectException {
        // Key 0 with value 1 turns the guide voice on and 0 turns it off; the prepared callback
        // always starts with it off.
        if (isOpen) {
            binder.setMindType(0, 1);
        } else {
            binder.setMindType(0, 0);
        }
    }

    /**
     * 获取是否打开引导语
     *
     * @return
     */
    public boolean isOpenGuideLanguage() throws ServiceNotConnectException {

        // Only the exact value 1 counts as on; any other reading returns false.
        int isOpenGuideLanguage = binder.readMindValue(0);//0引导语
        Log.e(TAG, "====isOpenGuideLanguage=======" + isOpenGuideLanguage);
        if (isOpenGuideLanguage == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置是否自动开始
     *
     * @param isStart
     */
    public void setAutoStart(boolean isStart) throws ServiceNotConnectException {
        if (isStart) {
            binder.setMindType(Constants.MIND_TYPE_AUTO_START, 1);
        } else {
            binder.setMindType(Constants.MIND_TYPE_AUTO_START, 0);
        }
    }

    /**
     * 是否自动开始
     */
    public boolean isAutoStart() throws ServiceNotConnectException {
        // Same rule as isOpenGuideLanguage: only 1 means enabled.
        int value = binder.readMindValue(Constants.MIND_TYPE_AUTO_START);
        if (value == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        try {
            binder.start();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        try {
            binder.stop(1);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        try {
            binder.pause();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        try {
            binder.resume();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 传感器是否连接
     *
     * @return 连接状态值
     */
    public int isSensorConnected() throws ServiceNotConnectException {
        // The raw value for key 400 is returned unchanged, and callers interpret it.
        return binder.readMindValue(Constants.MIND_TYPE_SENSOR_CONNECTED);
    }

    /**
     * 获取音乐时间长度
     */
    public int getMusicDuration() throws ServiceNotConnectException {
        return binder.readMindValue(Constants.MIND_TYPE_LENGTH);
    }

    /**
     * 上一首
     */
    public void lastMusic() {
        // Steps back only while the index is above 0; at the first track a toast is shown and the
        // index stays 0. Toasts need a thread with a Looper, normally the main thread.
        if (currentMusicIndex > 0) {
            currentMusicIndex--;
            try {
                binder.setMusic(playMusicNames.get(currentMusicIndex), MusicControl.MUSIC_TYPE_MUSIC);
            } catch (ServiceNotConnectException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "这是第一首歌", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下一首
     */
    public void nextMusic() {
        // For a list of 3 the index goes 0, 1, 2 and then the toast appears. With an empty list,
        // size minus 1 is -1, so it shows the toast at once.
        if (currentMusicIndex < playMusicNames.size() - 1) {
            currentMusicIndex++;
            try {
                binder.setMusic(playMusicNames.get(currentMusicIndex), MusicControl.MUSIC_TYPE_MUSIC);
            } catch (ServiceNotConnectException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "已经是最后一首歌了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改音乐
     *
     * @param currentMusicIndex
     */
    public void changeMusic(int currentMusicIndex) throws ServiceNotConnectException {
        // There is no range check, and the field is set before get. An out-of-range index
        // therefore throws IndexOutOfBoundsException after currentMusicIndex has already changed.
        this.currentMusicIndex = currentMusicIndex;
        binder.setMusic(playMusicNames.get(this.currentMusicIndex), MusicControl.MUSIC_TYPE_MUSIC);

    }

    /**
     * 获取环境音乐名
     *
     * @return
     */
    public List<String> getEnvironmentNames() {
        // The getters return the live lists, not copies, so callers see the in-place reloads done
        // in the prepared callback. getMusicList returns whichever list is current at call time.
        return environmentNames;
    }

    /**
     * 获取引导语音名
     *
     * @return
     */
    public List<String> getGuideLanguageNames() {
        return guideLanguageNames;
    }

    /**
     * 获取音乐列表
     *
     * @return
     */
    public List<String> getMusicList() {
        return playMusicNames;
    }

    /**
     * 获取所有音乐标题
     *
     * @return
     */
    public List<String> getTypeMusicNames() {
        return typeMusicNames;
    }

    /**
     * 获取所有音乐库
     *
     * @return
     */
    public List<String[]> getMusicLists() {
        return musicLists;
    }

    /**
     * 设置播放列表,按照排序索引
     *
     * @param playLists
     */
    public void setPlatList(List<String> playLists) {
        // The engine receives the names as one newline-joined string with 0 as the third argument,
        // and the field is updated even if the binder call throws.
        String[] strings = playLists.toArray(new String[playLists.size()]);
        try {
            binder.setMusicList(MusicControl.MUSIC_TYPE_MUSIC, arrayToString(strings), 0);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
        this.playMusicNames = playLists;
        Log.e("========", "========" + playLists);
    }

    /**
     * 设置音乐
     *
     * @param musicName
     */
    public void setEnvironmentMusic(String musicName) {
        Log.e(TAG, "====setEnvironmentMusic=======" + musicName);
        try {
            binder.setMusic(musicName, MusicControl.MUSIC_TYPE_BACKGROUND);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置引导音
     *
     * @param guideLanguageName
     */
    public void setGuideLanguageSound(String guideLanguageName) {
        Log.e(TAG, "====setGuideLanguageSound=======" + guideLanguageName);
        try {
            binder.setMusic(guideLanguageName, MusicControl.MUSIC_TYPE_OPENING);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音乐时长
     *
     * @param time
     */
    public void setMusicDuration(int time) {
        Log.e(TAG, "====setMusicDuration=======" + time);
        try {
            binder.setMindType(Constants.MIND_TYPE_LENGTH, time);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onEngineState(int duration, int curTime, int state) {
        // Arguments are reordered to the listener's (curTime, testTime, state), and playback stops
        // only when curTime equals duration exactly.
        listener.onTestTime(curTime, duration, state);
        if (curTime == duration) {
            stopPlay();
        }
    }

    @Override
    public void onMusicSwitched(int property, int index, String musicName) {
        listener.onMusicSwitched(property, index, musicName);
    }

    @Override
    public void onBinaWave(int cmd, BinaWave wave) {

    }

    @Override
    public void onError(int errorNo) {
        listener.onError(errorNo);
    }

    @Override
    public void onBattery(int battery) {

    }

    @Override
    public void onLinkChange(int status, int type) {
        // The link status is passed to the listener's error channel unchanged.
        listener.onError(status);
    }

    @Override
    public void onPsychologyState(int score, int arg1, int arg2) {
        // Only the score argument reaches the listener; the other two are dropped.
        Log.e(TAG,"======="+score);
        listener.onPsychologyState(score);
    }

    @Override
    public void onPsychologyChart(int curTime, int value, int type) {

    }

    @Override
    public void onHrvData(int time, HrvValue hrvValue, HrvPower hrvPower) {

    }

    @Override
    public void onHeartRateData(int time, int hr) {

    }

    @Override
    public void onPressureData(int time, int stress) {

    }

    @Override
    public void onRelaxData(int time, int relax) {

    }

    @Override
    public void onHRVValidation(int value, int abnorFlag, int validCount) {

    }

    @Override
    public void onTrainingResult(String trainingResult) {
        Log.e(TAG, "====trainingResult=======" + trainingResult);
    }

    /**
     * saveUserContext serializes this class with Java serialization as it stands. No
     * serialVersionUID is declared, so changing its fields can make older saved data unreadable,
     * and then getUserContext returns defaults.
     */
    public static class UserContext implements Serializable {
        public String guideWord = "";//引导语音
        public String musicList = "";//播放列表
        public String bkgMusic = "";//环境音乐
        public int autoPlay = 0;
        public int isGuideWordOpen = 0;//是否播放引导语音
        public int autozuliao = 0;
        public int autoyangliao = 0;
        public int finishRemind = 0;
    }


    /**
     * 获取用户参数
     */
    public UserContext getUserContext(String programName) {
        // Reads the Base64 string stored under programName, decodes it and deserializes a
        // UserContext. A missing key, an IOException or a wrong class all give a new default
        // UserContext, so the result is never null.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MUSIC_SAVE_" + userId, Context.MODE_PRIVATE);
        String base64Usercontext = sharedPreferences.getString(programName, null);
        UserContext userContext = null;
        if (base64Usercontext != null) {
            byte[] mobileBytes = Base64.decode(base64Usercontext, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
            try {
                ObjectInputStream in = new ObjectInputStream(bais);
                userContext = (UserContext) in.readObject();
            } catch (IOException | ClassCastException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (userContext == null) {
            userContext = new UserContext();
        }

        return userContext;
    }

    /**
     * 保存用户
     *
     * @param toSave 用户参数
     */
    public void saveUserContext(UserContext toSave, String programName) {
        // Serializes toSave, Base64-encodes it and stores it under programName in the same
        // per-user file that getUserContext reads. apply() sits in finally, so it runs even when
        // serialization fails and nothing was put.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MUSIC_SAVE_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(stream);
            objectOutputStream.writeObject(toSave);
            stream.close();
            byte[] mobileBytes = stream.toByteArray();
            String base64 = Base64.encodeToString(mobileBytes, Base64.DEFAULT);
            edit.putString(programName, base64);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            edit.apply();
        }
    }
}
