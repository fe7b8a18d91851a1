package cn.talvizo.cioosdk.program.binder;

/**
 * Registered through ServiceBinder.addKeyboardListener, removed through removeKeyboardListener.
 */
public interface KeyboardListener {
	/**
	 * 按下键的值
	 * @param mask
	 */
	void onLightData(int mask);
}
