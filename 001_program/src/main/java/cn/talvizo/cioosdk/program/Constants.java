/*
 * Holds the integer codes exchanged with the engine through ServiceBinder. These cover MIND_TYPE_*
 * keys for setMindType and readMindValue, open-file selectors, index ids, engine play states,
 * error and link codes, and device types. Values repeat across groups (1 is both
 * MIND_TYPE_PSY_INDEX and STABLE_INDEX), so a number only has meaning in the call it is passed to.
 */
package cn.talvizo.cioosdk.program;

/**
 * 常量
 */
public class Constants {
    /**
     * 音乐开机标志
     */
    public final static int MIND_MUSIC_OPENING = 0;
    /**
     * 指定专注力类型
     */
    public final static int MIND_TYPE_PSY_INDEX = 1;
    /**
     * 会话时长
     */
    public final static int MIND_TYPE_LENGTH = 2;
    /**
     * 生物反馈信号强度
     */
    public final static int MIND_TYPE_BIO_STRENGTH = 3;
    /**
     * 控制光的状态
     */
    public final static int MIND_TYPE_LIGHT = 4;
    /**
     * 自动关闭
     */
    public final static int MIND_TYPE_AUTO_SHUTDOWN = 5;
    /**
     * 铃声
     */
    public final static int MIND_TYPE_RING = 6;
    /**
     * 启动自动开始
     */
    public final static int MIND_TYPE_AUTO_START = 7;
    /**
     * 是否开启传感器分数
     */
    public final static int MIND_TYPE_SENSOR_SCORE = 8;
    /**
     * 启动hrv参考数据值
     */
    public final static int MIND_TYPE_HRV_VALIDATION = 9;
    /**
     * 音乐播放模式
     */
    public final static int MIND_TYPE_MUSIC_PLAY_MODE = 10;
    /**
     * 程序索引
     */
    public final static int MIND_TYPE_PROG_INDEX = 100;
    /**
     * 用户id模式
     */
    public final static int MIND_TYPE_USER_ID_MODE = 200;
    /**
     * 开启自动评估
     */
    public final static int MIND_TYPE_AUTO_PSY = 300;
    /**
     * 传感器是否连接
     */
    public final static int MIND_TYPE_SENSOR_CONNECTED = 400;
    /**
     * 保存设置
     */
    public final static int MIND_TYPE_SAVE_CONFIG = 1000;


    /**
     * 不打开文件
     */
    public final static int MIND_OPEN_NO_FILE = 0;
    /**
     * These values are not contiguous: no constant in this group takes 3.
     */
    public final static int MIND_OPEN_PSY_REGULATION = 1;
    public final static int MIND_OPEN_STUDY = 2;
    public final static int MIND_OPEN_GAME = 4;
    public final static int MIND_OPEN_TEST = 5;
    public final static int MIND_OPEN_MATERIAL = 6;

    /**
     * 全部打开
     */
    public final static int MIND_OPEN_ALL = 0x00FFFFFF;

    /**
     * 稳态指数接口标识
     */
    public final static int STABLE_INDEX = 1;
    /**
     * 压力指数接口标识
     */
    public final static int PRESSURE_INDEX = 2;
    /**
     * 放松指数接口标识
     */
    public final static int RELAX_INDEX = 3;
    /**
     * 心率接口标识
     */
    public final static int HEART_RATE_INDEX = 4;
    /**
     * 引擎状态获得
     */
    public final static int ENGINE_PLAY_STATE_ACQUIRED = 0;
    /**
     * 引擎状态开始
     */
    public final static int ENGINE_PLAY_STATE_STARTED = 1;
    /**
     * 引擎状态恢复
     */
    public final static int ENGINE_PLAY_STATE_RESUMED = 2;
    /**
     * 引擎状态暂停
     */
    public final static int ENGINE_PLAY_STATE_PAUSED = 3;
    /**
     * 引擎状态停止
     */
    public final static int ENGINE_PLAY_STATE_STOPPED = 4;
    /**
     * 引擎状态关闭
     */
    public final static int ENGINE_PLAY_STATE_CLOSED = 5;
    /**
     * ERROR_CODE,正常
     */
    public final static int ERROR_CODE_OK = 0;
    /**
     * These are negative, so they differ from link levels 0–2, which BasicTest also passes to
     * onError. BasicTest starts or resumes its countdown on -1000, pauses it on -1001 and does
     * nothing on -1002.
     */
    public final static int ERROR_CODE_SENSOR_OK = -1000;
    public final static int ERROR_CODE_SENSOR_ERROR = -1001;
    public final static int ERROR_CODE_SENSOR_INITIALIZING = -1002;
    public final static int LINK_OTHER_DEVICE_FOUND = 10;
    public final static int LINK_NO_DEVICE_FOUND = 11;
    public final static int DEVICE_TYPE_BLUETOOTH = 1;
    public final static int DEVICE_TYPE_USB = 2;


    /**
     * The private constructor stops this constant holder from being instantiated outside the
     * class.
     */
    private Constants() {
    }
}
