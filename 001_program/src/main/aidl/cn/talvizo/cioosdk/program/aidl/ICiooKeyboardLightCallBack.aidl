package cn.talvizo.cioosdk.program.aidl;

/**
 * Keyboard light data from the headset.
 */
interface ICiooKeyboardLightCallBack {
    void onLightData(int data);
}
