/*
 * Groups a connection-status key and flag with the three link levels (0, 1, 2) that
 * BasicTest.onLinkChange switches on.
 */
package cn.talvizo.cioosdk.program;

public interface CiooEvent {
    interface IntentFilter {
        String CONNECTION_STATUS = "Connection";
    }

    interface DeviceConnection {
        int NO_DEVICE = 0;//设备未连接
        int DEVICE_CONNECTED = 1;//设备已连接,但未握手
        int CONNECTED = 2;//与心护仪连接和握手都建立,正常为工作状态
    }

    interface Flag {
        int CONNECTION_STATUS = 0;
    }
}
