package cn.talvizo.cioosdk.program.aidl;

import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;

/**
 * Training data that the engine sends while a program runs.
 */
interface ICiooWorkCallBack {
    void onPsychologyState(int type, int workState, int totalTime);
    void onPsychologyChart(int count, int value, int zone);
    void onHrvData(int state, in HrvValue hrvData, in HrvPower hrvPower);
    void onHeartRateData(int second, int heartRate);
    void onPressureData(int second, int press);
    void onRelaxData(int second, int value);
    void onHRVValidation(int signalQuality, int second, int progress);
    void onTrainingResult(String jsonResult);
}
