/*
 * Receives every event BasicTest forwards: engine errors, link status, psychology state and chart
 * points, HRV, heart rate, pressure, relax, battery, training results and countdown ticks.
 */
package cn.talvizo.cioosdk.program;

import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;

public interface TestEventListener {
    void onError(int errorNo);

    void onPsychologyState(int voiceOpen, int state, int testTime);

    void onPsychologyChart(int curTime, int value, int id);

    void onHrvData(int time, HrvValue hrvValue, HrvPower hrvPower);

    void onHeartRateData(int curTime, int rate);

    void onPressureData(int curTime, int stress);

    void onRelaxData(int curTime, int relax);

    void onBattery(int battery);

    void onHRVValidation(int noiseLevel, int lead, int accuracy);

    void onTrainingResult(String result);

    /**
     * Fed by BasicTest's TestTime countdown, not by the engine.
     */
    void onTestTime(int curTime, int testTime);
}
