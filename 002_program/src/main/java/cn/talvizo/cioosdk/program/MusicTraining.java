/*
 * Wraps a ServiceBinder to run a music training session for one program. setProgram asks the
 * service to load the program. Once the service reports it prepared, this class gathers the guide,
 * music and background track names into local lists, restores the user's saved choices and starts
 * the first track. Playback, track stepping and durations are thin calls on the binder, and
 * status, music and work callbacks from the service go to a single MusicEventListener. Per-user,
 * per-program choices are stored as Base64 text of a Java-serialized UserContext in
 * SharedPreferences. setUserId should come before setProgram, setListener before any callback, and
 * nothing after release.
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
 * Registers itself with the binder in all three listener roles only after a program is prepared;
 * each callback it receives is either forwarded to listener or ignored.
 */
public class MusicTraining implements StatusListener, MusicListener, WorkListener {
    /**
     * Saved choices for the current program, loaded by setProgram before the success check;
     * getUserContext never returns null, so this is set after any setProgram call that gets past
     * setMindProgram.
     */
    private UserContext userContext;
    private static final String TAG = MusicTraining.class.getName();

    public static final String MUSIC_TYPE_ENERGY = "15分钟精力再生";
    public static final String MUSIC_TYPE_SLEEP = "25分钟改善睡眠";
    /**
     * Position in playMusicNames of the track this class last sent to the service; only
     * changeMusic, lastMusic, nextMusic and setCurrentMusicIndex change it.
     */
    private int currentMusicIndex =0;
    /**
     * Part of the SharedPreferences file name, which keeps saved choices apart per user; the
     * default is used until setUserId is called.
     */
    private String userId = "0";
    private String programName;
    private Context context;
    private ServiceBinder binder;
    /**
     * Receives forwarded callbacks; every forwarding method dereferences it, so it must be set
     * before the service starts reporting.
     */
    private MusicEventListener listener;
    /**
     * Background track names gathered on prepare, sorted within each sub-type.
     */
    private List<String> environmentNames;
    /**
     * Music sub-type names; index i matches the array at index i of musicLists.
     */
    private List<String> typeMusicNames;
    private List<String> guideLanguageNames;
    /**
     * Every track name of every music sub-type, flattened in sub-type order.
     */
    private List<String> dataMusicNames;
    /**
     * Current play order; it may be the very list a caller passed to setPlayList.
     */
    private List<String> playMusicNames;
    /**
     * One array per music sub-type, holding null where the service returned none.
     */
    private List<String[]> musicLists;

    public void setListener(MusicEventListener listener) {
        this.listener = listener;
    }

    public MusicTraining(Context context) {
        this.context = context;
        binder = ServiceBinder.getInstance((Application) context.getApplicationContext());
        // These lists are later cleared rather than replaced (playMusicNames excepted), so
        // references handed out by the getters stay the ones in use.
        environmentNames = new ArrayList<String>();
        guideLanguageNames = new ArrayList<String>();
        playMusicNames = new ArrayList<String>();
        dataMusicNames = new ArrayList<String>();
        typeMusicNames = new ArrayList<String>();
        musicLists = new ArrayList<String[]>();
    }

    /**
     * Unregisters the three listener roles and drops the binder; any later call on this instance
     * that reaches binder throws a NullPointerException.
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
     * Joins entries with newlines and removes the last one, e.g. {"a","b"} gives "a\nb" and an
     * empty array gives an empty string; this is the form passed to setMusicList.
     */
    private String arrayToString(String[] list) {
        StringBuffer sb = new StringBuffer();
        for (String l : list) {
            sb.append(l + "\n");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns true only when setMindProgram reports 0, and exceptions from that call propagate;
     * the real setup runs later in the runnable given to setOnPrepared, so the lists are not yet
     * refilled when this returns.
     */
    public boolean setProgram(final String program) throws ServiceNotConnectException {
        int isSuccess = binder.setMindProgram(program, 1);

        // Loaded before the success check so the prepared step can read the saved play list,
        // background and guide names; a failed call still replaces it.
        userContext = getUserContext(program);
        if (isSuccess == 0) {
            programName = program;
            binder.setOnPrepared(new Runnable() {
                @Override
                public void run() {
                    // Cleared so that a second setProgram does not append onto the previous
                    // program's names.
                    guideLanguageNames.clear();
                    typeMusicNames.clear();
                    musicLists.clear();
                    dataMusicNames.clear();
                    // Replaced instead of cleared because setPlayList may have stored a caller's
                    // list here, and clearing would empty that list too.
                    playMusicNames = new ArrayList<String>();
                    environmentNames.clear();
                    // A ServiceNotConnectException anywhere in this block ends the setup silently,
                    // leaving the lists with whatever was gathered before it.
                    try {
                        // 关闭导语
                        binder.setMindType(0, 0);
//                        音乐音量
                        binder.setMindType(Constants.MIND_TYPE_SENSOR_SCORE, 1);
//                  		A:1通道音量 B:1导语音量
                        binder.setMindType(Constants.MIND_TYPE_HRV_VALIDATION, 0);

                        // Listeners are added only once the program is prepared, so no callbacks
                        // are forwarded before that.
                        binder.addStatusListener(MusicTraining.this);
                        binder.addMusicListener(MusicTraining.this);
                        binder.addWorkListener(MusicTraining.this);

//                            0:顺序播放（默认） 1:随机播放
                        binder.setMindType(Constants.MIND_TYPE_MUSIC_PLAY_MODE, 0);
                        // Guide names from all opening sub-types are flattened into one list, and
                        // the first one is then set as the opening play list.
                        String[] guideTypeList = binder.getMusicSubTypes(MusicControl.MUSIC_TYPE_OPENING);
                        Log.e("===========", guideTypeList.length+"====guideTypeList======" + (guideTypeList.length > 0 ? guideTypeList[0] : ""));
                        if (guideTypeList.length > 0) {
                            for (int i = 0; i < guideTypeList.length; i++) {
                                String[] dataGuideTypeList = binder.getMusicList(MusicControl.MUSIC_TYPE_OPENING, guideTypeList[i]);
                                if (dataGuideTypeList != null && dataGuideTypeList.length > 0) {
                                    for (String s : dataGuideTypeList) {
                                        guideLanguageNames.add(s);
                                    }
                                }
                            }
                        }

                        if (!guideLanguageNames.isEmpty()) {
                            Log.e("=======", "===guideLanguageNames======" + guideLanguageNames.get(0));
                            setPlayListGuide(guideLanguageNames.get(0));
                        }

//                          获取此类型下音乐列表
                        String[] musicSubType = binder.getMusicSubTypes(MusicControl.MUSIC_TYPE_MUSIC);
                        // typeMusicNames and musicLists are filled in step so their indices line
                        // up, while dataMusicNames collects every track of every sub-type.
                        if (musicSubType != null) {
                            for (String s : musicSubType) {
                                typeMusicNames.add(s);
                            }
                            for (int i = 0; i < musicSubType.length; i++) {
                                String[] dataMusicList = binder.getMusicList(MusicControl.MUSIC_TYPE_MUSIC, musicSubType[i]);
                                musicLists.add(dataMusicList);
                                if (dataMusicList != null) {
                                    for (String s : dataMusicList) {
                                        dataMusicNames.add(s);
                                    }
                                }
                            }
                            // 设置此类型下音乐播放列表（默认）
                            try {
                                // A saved play list takes priority; otherwise the service's
                                // current music play list is copied.
                                if(userContext.musicList == null){
                                    String[] playMusicList = binder.getPlayList(MusicControl.MUSIC_TYPE_MUSIC);
                                    if (playMusicList != null) {
                                        for (String s : playMusicList) {
                                            playMusicNames.add(s);
                                        }
                                    }
                                }else {
                                    for(String s:userContext.musicList){
                                        playMusicNames.add(s);
                                    }
                                }

                            } catch (ServiceNotConnectException e) {
                                e.printStackTrace();
                            }
                            // The list is pushed back to the service even when it came from the
                            // service, so both sides hold the same order.
                            if (playMusicNames != null) {
                                setPlayList(playMusicNames);
                            }
                        }

                        String[] backList = binder.getMusicSubTypes(MusicControl.MUSIC_TYPE_BACKGROUND);

                        if (backList != null) {
                            for (String s : backList) {
                                String[] list = binder.getMusicList(MusicControl.MUSIC_TYPE_BACKGROUND, s);
                                if (list != null) {
                                    // Each sub-type's tracks are sorted with a Chinese-locale
                                    // collator before they are appended, so the order holds within
                                    // a sub-type, not across all background tracks.
                                    Collator cmp = Collator.getInstance(Locale.CHINA);
                                    Arrays.sort(list, cmp);
                                    for (String st : list) {
                                        environmentNames.add(st);
                                    }
                                }
                            }
                        }
                        // A saved background name wins; with none saved the first gathered track
                        // is used, and with neither nothing is set. The guide choice below follows
                        // the same rule.
                        if(TextUtils.isEmpty(userContext.bkgMusicName) && !environmentNames.isEmpty()) {
                            setEnvironmentMusic(environmentNames.get(0));
                        }else if(!TextUtils.isEmpty(userContext.bkgMusicName)){
                            setEnvironmentMusic(userContext.bkgMusicName);
                        }
                        if(TextUtils.isEmpty(userContext.guideWordName) && !guideLanguageNames.isEmpty()) {
                            setGuideLanguageSound(guideLanguageNames.get(0));
                        }else if(!TextUtils.isEmpty(userContext.guideWordName)){
                            setGuideLanguageSound(userContext.guideWordName);
                        }

                        // Starts from the first track, which also resets currentMusicIndex to 0.
                        if(!playMusicNames.isEmpty()){
                            changeMusic(0);
                        }

                    } catch (ServiceNotConnectException e) {
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }
//    设置是否开启导语
    public void setOpenGuideLanguage(boolean isOpen) throws ServiceNotConnectException {
        Log.e("=================", "======setOpenGuideLanguage=========" + isOpen);
        // The prepared step of setProgram switches the guide off, so a call made before
        // preparation is overridden at that point.
        if (isOpen) {
            binder.setMindType(0, 1); // 开启导语
            Log.e("=================", "======isOpen=========" + isOpen);
        } else {
            Log.e("=================", "======isOpen=========" + isOpen);
            binder.setMindType(0, 0); // 关闭导语
        }
    }

//    开始训练
    public void startPlay() {
        // Start, stop, pause and resume log and swallow ServiceNotConnectException, unlike the
        // reads and setters below, which declare it.
        try {
            binder.start();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }
//停止训练
    public void stopPlay(int num) {
        try {
            // num goes to the service unchanged; onEngineState passes 1 when the reported time
            // reaches the total.
            binder.stop(num);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }
//    暂停音乐
    public void pausePlay() {
        try {
            binder.pause();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }
//恢复音乐
    public void resumePlay() {
        try {
            binder.resume();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }
//判断传感器是否连接
    public int isSensorConnected() throws ServiceNotConnectException {
        return binder.readMindValue(Constants.MIND_TYPE_SENSOR_CONNECTED);
    }
//获取音乐时长
    public int getMusicDuration() throws ServiceNotConnectException {
        return binder.readMindValue(Constants.MIND_TYPE_LENGTH);
    }
//设置音乐时长
    public int  setMusicDuration(int value) throws ServiceNotConnectException {
        // Returns the service's result from setMindType as is.
        return binder.setMindType(Constants.MIND_TYPE_LENGTH,value);
    }
//    上一首
    public void lastMusic() {
        Log.e("========", "====currentMusicIndex===="+currentMusicIndex);
        // Steps back only when not on the first track, so at index 0 a toast is shown and the
        // track stays. The index moves before setMusic, so it stays moved even if that call fails.
        if(currentMusicIndex > 0){
            currentMusicIndex--;
            try {
                binder.setMusic(playMusicNames.get(currentMusicIndex), MusicControl.MUSIC_TYPE_MUSIC);
            } catch (ServiceNotConnectException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(context,"这是第一首歌",Toast.LENGTH_SHORT).show();
        }

    }
//    下一首
    public void nextMusic() {
        Log.e("========", "====currentMusicIndex===="+currentMusicIndex);
        // With three tracks, index 2 is the last, so 2 < 2 fails and a toast is shown; an empty
        // list always shows the toast because the bound is -1.
        if(currentMusicIndex < playMusicNames.size()-1){
            currentMusicIndex++;
            try {
                binder.setMusic(playMusicNames.get(currentMusicIndex), MusicControl.MUSIC_TYPE_MUSIC);
            } catch (ServiceNotConnectException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(context,"已经是最后一首歌了",Toast.LENGTH_SHORT).show();
        }
    }
//    选择第几首
    public void changeMusic(int position) throws ServiceNotConnectException {
        // No range check: a position outside playMusicNames makes List.get throw
        // IndexOutOfBoundsException after currentMusicIndex has already been set.
        currentMusicIndex =position;
        binder.setMusic(playMusicNames.get(currentMusicIndex),MusicControl.MUSIC_TYPE_MUSIC);
    }


//    获取引导音
        public String[] getguide() throws ServiceNotConnectException {
            // Reads the opening play list from the service directly, not the locally gathered
            // guideLanguageNames.
            return binder.getPlayList(MusicControl.MUSIC_TYPE_OPENING);
        }

//    获取本地设备的环境声音
    public List<String> getEnvironmentNames(){
        return environmentNames;
    }
//    获取导语语言类别
    public List<String> getGuideLanguageNames() {
        return guideLanguageNames;
    }
//    获取音乐类别播放列表
    public List<String> getMusicList() {
        return playMusicNames;
    }
//获取类别名称列表
    public List<String> getTypeMusicNames() {
        return typeMusicNames;
    }
//    获取列表下的音乐
    public List<String[]> getMusicLists() {
        return musicLists;
    }
//    设置音乐类别播放列表
    public void setPlayList(List<String> playLists) {
        // Converts the list to newline-joined text for the service, then keeps the caller's list
        // itself as playMusicNames even if the service call failed; currentMusicIndex is not
        // reset.
        String[] strings = playLists.toArray(new String[playLists.size()]);
        try {
            binder.setMusicList(MusicControl.MUSIC_TYPE_MUSIC, arrayToString(strings), 0);

        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
        playMusicNames = playLists;
    }
//    设置引导音类别播放列表
    public void setPlayListGuide(String playName) {
        try {
            // Takes a single name, unlike setPlayList, and passes it as the whole opening play
            // list.
            binder.setMusicList(MusicControl.MUSIC_TYPE_OPENING, playName, 2);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }
//设置环境音类别
    public void setEnvironmentMusic(String s) {
        try {
            // Selects one background track by name; setProgram uses it for the saved or the first
            // background.
            binder.setMusic(s, MusicControl.MUSIC_TYPE_BACKGROUND);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public void setCurrentMusicIndex(int currentMusicIndex) {
        this.currentMusicIndex = currentMusicIndex;
    }

    //    设置语言类别
    public void setGuideLanguageSound(String s) {
        try {
            binder.setMusic(s, MusicControl.MUSIC_TYPE_OPENING);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }
    //    播放状态时调用
    @Override
    public void onEngineState(int totalTime, int curTime, int state) {
        // The service reports (total, current) and the listener expects (current, total), so the
        // order is swapped here.
        listener.onTestTime(curTime, totalTime, state);
        // When the current time reaches the total, the session is stopped with code 1.
        if(curTime==totalTime) {
            stopPlay(1);
        }
    }
    //    切换音乐、环境声、导语时调用
    @Override
    public void onMusicSwitched(int type, int tableId, String name) {
        // Passed through as is; currentMusicIndex is not changed by it.
        listener.onMusicSwitched(type, tableId, name);
    }
    @Override
    public void onBinaWave(int cmd, BinaWave data) {

    }
    //出现异常时调用
    @Override
    public void onError(int error) {
        listener.onError(error);
    }
    @Override
    public void onBattery(int battery) {

    }
    @Override
    public void onLinkChange(int linkStatus, int type) {
        // Link status changes reach the app through onError, with the link status as the code.
        listener.onError(linkStatus);
    }
    @Override
    public void onPsychologyState(int state, int event, int score) {
        listener.onPsychologyState(state, event, score);
    }
    @Override
    public void onPsychologyChart(int point, int time, int state) {

    }
    @Override
    public void onHrvData(int cmd, HrvValue data, HrvPower power) {

    }
    @Override
    public void onHeartRateData(int cmd, int heartRate) {

    }
    @Override
    public void onPressureData(int cmd, int stress) {

    }
    @Override
    public void onRelaxData(int cmd, int relax) {

    }
    @Override
    public void onHRVValidation(int cmd, int event, int info) {

    }
    @Override
    public void onTrainingResult(String data) {


    }
    //用户播放歌曲状态
    public UserContext getUserContext(String programName) {
        // One preferences file per user and one key per program name; the value is Base64 text of
        // a Java-serialized UserContext.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MUSIC_SAVE_" + userId, Context.MODE_PRIVATE);
        String base64 = sharedPreferences.getString(programName, null);
        UserContext userRegisterInfo = null;
        if (base64 != null) {
            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                userRegisterInfo = (UserContext) ois.readObject();

            } catch (IOException | ClassCastException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Any read or cast failure above is only logged, so a missing or unreadable entry yields a
        // fresh default object and callers never get null.
        if (userRegisterInfo == null) {
            userRegisterInfo = new UserContext();
        }
        return userRegisterInfo;
    }

    public void saveUserContext(UserContext toSave, String programName) {
        // Writes under the same file and key scheme that getUserContext reads.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MUSIC_SAVE_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream os = new ObjectOutputStream(baos);
            os.writeObject(toSave);
            baos.close();
            byte[] bytes = baos.toByteArray();
            String saveStr = Base64.encodeToString(bytes, Base64.DEFAULT);
            editor.putString(programName, saveStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // apply runs even after a serialization failure; nothing has been put then, so the old
            // saved value stays.
            editor.apply();
        }
    }


    /**
     * Saved per-program choices. setProgram reads musicList, bkgMusicName and guideWordName from
     * it, and a fresh instance with all defaults stands in when nothing is stored.
     */
    public static class UserContext implements Serializable {
        /**
         * Play order as track names; null makes setProgram use the service's play list instead.
         */
        public String musicList[];
        public int autoPlay = 0;//下一首音乐，0，顺序播放；1，随机播放
        public int isGuideWordOpen = 0;//默认关闭导语0
        public int autozuliao = 0;//自动阻抗检测
        public int autoyangliao = 0;//自动电极检测  0,自动推荐音量，1，使用上次音量
        public int finishRemind = 0;//结束提示；0，音效方式;1,语音方式;2,振动方式
        public String playMuiscName;
        public String bkgMusicName;
        public String guideWordName;


    }
}
