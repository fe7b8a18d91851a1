/*
 * Forwards keyboard light values from the engine to every registered KeyboardListener through one
 * binder stub, cb. The base class registers cb with the engine and unregisters it as listeners
 * come and go.
 */
package cn.talvizo.cioosdk.program.binder.callbackhandler;

import android.os.RemoteException;

import cn.talvizo.cioosdk.program.aidl.ICiooKeyboardLightCallBack;
import cn.talvizo.cioosdk.program.binder.KeyboardListener;

public class KeyboardLightCallBackHandler extends BaseCallBackHandler<KeyboardListener> {
    private KeyboardLightCallBack cb;

    public KeyboardLightCallBackHandler() {
        super();
        cb = new KeyboardLightCallBack();
    }

    private class KeyboardLightCallBack extends ICiooKeyboardLightCallBack.Stub {

        @Override
        public void onLightData(int data) throws RemoteException {
            // Each value goes unchanged to the listeners, in the order they were added.
            for (KeyboardListener listener : listeners) {
                listener.onLightData(data);
            }
        }
    }

    @Override
    void registerCallBack() throws RemoteException {
        iCiooEngine.registerKeyboardLightCallback(cb);
    }

    @Override
    void unregisterCallBack() throws RemoteException {
        iCiooEngine.unregisterKeyboardLightCallback(cb);
    }
}
