/*
 * Delivers training-session data from the engine to every registered WorkListener. This covers
 * psychology state and chart points, HRV values and power, heart rate, pressure and relax readings
 * by second, HRV validation progress, and a training result as JSON text. One stub, cb, is the
 * only object the engine receives. The base class registers it for the first listener and
 * unregisters it after the last.
 */
package cn.talvizo.cioosdk.program.binder.callbackhandler;

import android.os.RemoteException;

import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;
import cn.talvizo.cioosdk.program.aidl.ICiooWorkCallBack;
import cn.talvizo.cioosdk.program.binder.WorkListener;

public class WorkCallBackHandler extends BaseCallBackHandler<WorkListener> {
    /**
     * Created once in the constructor and reused for both register and unregister.
     */
    private WorkCallBack cb;

    public WorkCallBackHandler() {
        super();
        cb = new WorkCallBack();
    }

    /**
     * Each method is a plain fan-out: arguments go unchanged to each listener in insertion order,
     * and an exception thrown by one listener ends the loop before the remaining ones.
     */
    private class WorkCallBack extends ICiooWorkCallBack.Stub {

        @Override
        public void onPsychologyState(int type, int workState, int totalTime) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onPsychologyState(type, workState, totalTime);
            }
        }

        @Override
        public void onPsychologyChart(int count, int value, int zone) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onPsychologyChart(count, value, zone);
            }
        }

        @Override
        public void onHrvData(int state, HrvValue hrvData, HrvPower hrvPower) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onHrvData(state, hrvData, hrvPower);
            }
        }

        @Override
        public void onHeartRateData(int second, int heartRate) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onHeartRateData(second, heartRate);
            }
        }

        @Override
        public void onPressureData(int second, int press) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onPressureData(second, press);
            }
        }

        @Override
        public void onRelaxData(int second, int value) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onRelaxData(second, value);
            }
        }

        @Override
        public void onHRVValidation(int signalQuality, int second, int progress) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onHRVValidation(signalQuality, second, progress);
            }
        }

        /**
         * The JSON text is not parsed here; listeners receive the string exactly as the engine
         * sent it.
         */
        @Override
        public void onTrainingResult(String jsonResult) throws RemoteException {
            for (WorkListener listener : listeners) {
                listener.onTrainingResult(jsonResult);
            }
        }
    }

    /**
     * Reached from the base class only while an engine is set.
     */
    @Override
    void registerCallBack() throws RemoteException {
        iCiooEngine.registerWorkCallback(cb);
    }

    @Override
    void unregisterCallBack() throws RemoteException {
        iCiooEngine.unregisterWorkCallback(cb);
    }
}
