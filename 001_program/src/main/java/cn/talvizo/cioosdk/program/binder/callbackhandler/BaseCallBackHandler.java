/*
 * Keeps a local list of listeners of type T and holds one engine registration on behalf of all of
 * them. The subclass callback is registered when the first listener arrives, or when an engine is
 * set while listeners already exist. It is unregistered when the last listener leaves. Every
 * public method is synchronized on the handler.
 */
package cn.talvizo.cioosdk.program.binder.callbackhandler;

import android.os.RemoteException;

import cn.talvizo.cioosdk.program.aidl.ICiooEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCallBackHandler<T> {
    protected List<T> listeners;
    protected ICiooEngine iCiooEngine;

    BaseCallBackHandler() {
        listeners = new ArrayList<>();
    }

    public synchronized void addListener(T listener) throws RemoteException {
        // A listener added again is kept once, so each callback reaches it once.
        if (listeners.contains(listener)) return;
        // Registration runs before the add, only for the first listener, and only once an engine
        // is set.
        if (listeners.isEmpty() && iCiooEngine != null) {
            registerCallBack();
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(T listener) throws RemoteException {
        listeners.remove(listener);
        if (listeners.isEmpty() && iCiooEngine != null) {
            unregisterCallBack();
        }
    }

    abstract void registerCallBack() throws RemoteException;

    abstract void unregisterCallBack() throws RemoteException;

    public synchronized void setiCiooEngine(ICiooEngine iCiooEngine) {
        this.iCiooEngine = iCiooEngine;
        if (!listeners.isEmpty() && iCiooEngine != null) {
            try {
                registerCallBack();
            } catch (RemoteException e) {
            }
        }
    }
}
