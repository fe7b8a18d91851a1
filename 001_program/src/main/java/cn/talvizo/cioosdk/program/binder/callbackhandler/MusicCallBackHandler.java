/*
 * Relays three kinds of music events from the engine to every registered MusicListener: playback
 * state, track switches and wave data. A single stub, cb, is created with the handler and is the
 * object the base class registers and unregisters. The same instance is therefore passed to both
 * engine calls.
 */
package cn.talvizo.cioosdk.program.binder.callbackhandler;

import android.os.RemoteException;

import cn.talvizo.cioosdk.program.aidl.BinaWave;
import cn.talvizo.cioosdk.program.aidl.ICiooMusicCallBack;
import cn.talvizo.cioosdk.program.binder.MusicListener;

public class MusicCallBackHandler extends BaseCallBackHandler<MusicListener> {
    private MusicCallBack cb;

    public MusicCallBackHandler() {
        super();
        cb = new MusicCallBack();
    }

    private class MusicCallBack extends ICiooMusicCallBack.Stub {

        @Override
        public void onEngineState(int totalTime, int curTime, int playState) throws RemoteException {
            // Arguments are passed unchanged to each listener, in the order the listeners were
            // added.
            for (MusicListener listener : listeners) {
                listener.onEngineState(totalTime, curTime, playState);
            }
        }

        @Override
        public void onMusicSwitched(int musicType, int musicId, String musicName) throws RemoteException {
            for (MusicListener listener : listeners) {
                listener.onMusicSwitched(musicType, musicId, musicName);
            }
        }

        @Override
        public void onBinaWave(int id, BinaWave binaWave) throws RemoteException {
            for (MusicListener listener : listeners) {
                listener.onBinaWave(id, binaWave);
            }
        }
    }

    @Override
    void registerCallBack() throws RemoteException {
        iCiooEngine.registerMusicCallback(cb);
    }

    @Override
    void unregisterCallBack() throws RemoteException {
        iCiooEngine.unregisterMusicCallback(cb);
    }
}
