package cn.talvizo.cioosdk.program.aidl;

/**
 * Engine errors, battery level and headset link changes.
 */
interface ICiooStatusCallBack {
    void onError(int errorNum);
    void onBattery(int battery);
    /** linkState is a CiooEvent.DeviceConnection value, deviceType a Constants.DEVICE_TYPE_* value. */
    void onLinkChange(int linkState, int deviceType);
}
