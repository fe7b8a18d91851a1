/*
 * Fans out status events from the engine to every registered StatusListener: error numbers,
 * battery level, and link changes with their device type. The engine sees only the one stub, cb,
 * which the base class registers when the first listener arrives and unregisters when the last
 * leaves.
 */
package cn.talvizo.cioosdk.program.binder.callbackhandler;

import android.os.RemoteException;

import cn.talvizo.cioosdk.program.aidl.ICiooStatusCallBack;
import cn.talvizo.cioosdk.program.binder.StatusListener;

public class StatusCallBackHandler extends BaseCallBackHandler<StatusListener> {
    private StatusCallBack cb;

    public StatusCallBackHandler() {
        super();
        cb = new StatusCallBack();
    }

    /**
     * Each method copies its arguments to the listeners in insertion order; a listener that throws
     * stops delivery to the ones after it.
     */
    private class StatusCallBack extends ICiooStatusCallBack.Stub {

        @Override
        public void onError(int errorNum) throws RemoteException {
            for (StatusListener listener : listeners) {
                listener.onError(errorNum);
            }
        }

        @Override
        public void onBattery(int battery) throws RemoteException {
            for (StatusListener listener : listeners) {
                listener.onBattery(battery);
            }
        }

        @Override
        public void onLinkChange(int linkState, int deviceType) throws RemoteException {
            for (StatusListener listener : listeners) {
                listener.onLinkChange(linkState, deviceType);
            }
        }
    }

    @Override
    void registerCallBack() throws RemoteException {
        iCiooEngine.registerStatusCallback(cb);
    }

    @Override
    void unregisterCallBack() throws RemoteException {
        iCiooEngine.unregisterStatusCallback(cb);
    }
}
