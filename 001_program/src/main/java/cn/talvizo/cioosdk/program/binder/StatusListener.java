package cn.talvizo.cioosdk.program.binder;

/**
 * Device status callbacks. Registered with ServiceBinder.addStatusListener, removed with
 * removeStatusListener.
 */
public interface StatusListener {
	
	/**
	 * 电池数据
	 * @param battery 电池电量
	 */
	void onBattery(int battery);
	
	/**
	 * 头戴链接状态
	 * @param linkState
	 * @param deviceType
	 */
	void onLinkChange(int linkState,int deviceType);
	
	/**
	 * 错误信息
	 * @param errorCode
	 */
	void onError(int errorCode);
}
