/*
 * Runs a timed test session on top of ServiceBinder. The constructor registers a prepared callback
 * and builds a TestTime countdown. That callback sets up the engine and subscribes this object to
 * work and status events. Engine and link callbacks start, pause, resume or cancel the countdown,
 * and when it finishes the test stops. Start, stop, pause and resume go straight to the binder,
 * and every engine event is passed on to the TestEventListener.
 */
package cn.talvizo.cioosdk.program;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;
import cn.talvizo.cioosdk.program.binder.ServiceBinder;
import cn.talvizo.cioosdk.program.binder.ServiceNotConnectException;
import cn.talvizo.cioosdk.program.binder.StatusListener;
import cn.talvizo.cioosdk.program.binder.WorkListener;

public class BasicTest implements WorkListener, StatusListener {
    public void setListener(TestEventListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback and the countdown tick use this without a null check, so it must be set
     * before the first event arrives.
     */
    TestEventListener listener;
    private final static String TAG = BasicTest.class.getSimpleName();
    private ServiceBinder binder;
    /**
     * Built in the constructor, but onError only creates or resumes it when the engine reports
     * -1000.
     */
    private TestTime testTime;
    public BasicTest(Context context) {
        binder = ServiceBinder.getInstance(((Application) context.getApplicationContext()));//获取IBinder
        // Setup runs only when the binder reports it is prepared. If ServiceNotConnectException is
        // thrown part way, the remaining steps are skipped silently, and this object may never be
        // registered for events.
        binder.setOnPrepared(new Runnable() {
            @Override
            public void run() {
                try {
                    binder.setMindProgram("状态检测", 4);
                    binder.setReportType("stresstest");//设置报告格式
                    binder.setMindType(Constants.MIND_TYPE_SENSOR_SCORE, 1);//是否开启传感器分数
                    binder.setMindType(Constants.MIND_TYPE_HRV_VALIDATION, 1);//是否开启HRV参考值
                    binder.addWorkListener(BasicTest.this);//检测过程通知
                    binder.addStatusListener(BasicTest.this);//引擎状态通知
                } catch (ServiceNotConnectException ignored) {
                }
            }
        });
        prepare();

        testTime = new TestTime(new TestTime.TimeInterface() {
            @Override
            public void replaceTime(int curTime, int testTime) {
                listener.onTestTime(curTime, testTime);
            }

            @Override
            public void onFinish() {
                Log.e("===========", "=====onFinish==stopTest=");
                stopTest(1);
            }
        });
    }

    /**
     * 准备测试
     */
    public void prepare() {
    }

    /**
     * 开始测试
     */
    public void startTest() {
        try {
            binder.start();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止测试
     */
    public void stopTest(int totalTime) {
        try {
            // The countdown is cancelled before the binder call, so it stays cancelled even when
            // binder.stop throws.
            testTime.cancel();
            binder.stop(totalTime);
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停测试
     */
    public void pauseTest() {
        try {
            binder.pause();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }

        // This is outside the try, so the countdown pauses even when the binder is not connected;
        // resumeTest works the same way.
        testTime.pause();
    }

    /**
     * 恢复测试
     */
    public void resumeTest() {
        try {
            binder.resume();
        } catch (ServiceNotConnectException e) {
            e.printStackTrace();
        }
        testTime.resume();
    }

    /**
     * 设置测试时长
     *
     * @param time
     */
    public boolean setTestTime(int time) {
        // Always returns true; the value is only handed to TestTime.
        testTime.setTestDurationTime(time);
        return true;
    }

    /**
     * 获取测试时长
     *
     * @return 测试时长
     */
    public int getTestTime() {
        return testTime.getTestDurationTime();
    }

    @Override
    public void onError(int errorNo) {
        // Only the two sensor codes change the countdown, and every code, handled or not, is
        // forwarded to the listener afterwards.
        switch (errorNo) {
            case Constants.ERROR_CODE_OK:
                break;
            case Constants.ERROR_CODE_SENSOR_INITIALIZING:
                break;
            case Constants.ERROR_CODE_SENSOR_OK://引擎已开始工作,初始化完成
                // If the countdown was paused, for example by -1001 or by link status 0, it
                // resumes; otherwise a new one is created.
                if (testTime.isPause()) {
                    testTime.resume();
                } else {
                    testTime.create();
                }
                break;
            case Constants.ERROR_CODE_SENSOR_ERROR://引擎接收到连接数据但没有引擎数据,引擎异常
                testTime.pause();
                break;
            case 1:
                break;
        }
        listener.onError(errorNo);
    }

    @Override
    public void onPsychologyState(int voiceOpen, int state, int testTime) {
        listener.onPsychologyState(voiceOpen, state, testTime);
    }

    @Override
    public void onPsychologyChart(int curTime, int value, int id) {
        listener.onPsychologyChart(curTime, value, id);
    }

    @Override
    public void onHrvData(int time, HrvValue hrvValue, HrvPower hrvPower) {
        listener.onHrvData(time, hrvValue, hrvPower);
    }

    @Override
    public void onHeartRateData(int curTime, int rate) {
        listener.onHeartRateData(curTime, rate);
    }

    @Override
    public void onPressureData(int curTime, int stress) {
        listener.onPressureData(curTime, stress);
    }

    @Override
    public void onRelaxData(int curTime, int relax) {
        listener.onRelaxData(curTime, relax);
    }

    //电量信息
    @Override
    public void onBattery(int battery) {
        listener.onBattery(battery);
    }

    //设备连接状态
    @Override
    public void onLinkChange(int linkStatus, int type) {
        // Status 0 pauses the countdown, 1 stops the whole test with totalTime 0, and 2 only logs.
        // The status is then sent through listener.onError, so listeners get 0, 1 or 2 on the same
        // channel as error codes, where 0 equals ERROR_CODE_OK.
        switch (linkStatus) {
            case CiooEvent.DeviceConnection.NO_DEVICE://引擎未连接
                testTime.pause();
                Log.e(TAG, "=========引擎未连接========");
                break;
            case CiooEvent.DeviceConnection.DEVICE_CONNECTED://引擎已连接,以握手,状态不一致
                testTime.cancel();
                stopTest(0);
                Log.e(TAG, "=========引擎已连接,以握手,状态不一致========");
                break;
            case CiooEvent.DeviceConnection.CONNECTED://引擎已连接,开始检测
                Log.e(TAG, "=========引擎已连接,开始检测========");
                break;
        }
        listener.onError(linkStatus);
    }

    @Override
    public void onHRVValidation(int noiseLevel, int lead, int accuracy) {
        listener.onHRVValidation(noiseLevel, lead, accuracy);
    }

    @Override
    public void onTrainingResult(String res) {
        listener.onTrainingResult(res);
    }

    /**
     * 释放binder
     */
    public void release() {
        // binder is null afterwards, so any later call on this instance throws
        // NullPointerException. The countdown is cancelled, since its end stops the test.
        testTime.cancel();
        binder.removeWorkListener(this);
        binder.removeStatusListener(this);
        binder = null;
    }

}
