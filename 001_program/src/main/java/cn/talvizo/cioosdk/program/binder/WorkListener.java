package cn.talvizo.cioosdk.program.binder;

import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;

/**
 * Measurement and training callbacks. Registered with ServiceBinder.addWorkListener, which may
 * throw ServiceNotConnectException. removeWorkListener only prints failures and never throws.
 */
public interface WorkListener {
	/**
	 * 心理测试结果
	 * @param type
	 * @param value
	 * @param flag
	 */
	void onPsychologyState(int type,int value,int flag);
	
	/**
	 * 心理测试的图形
	 * @param type
	 * @param chartValue
	 * @param flag
	 */
	void onPsychologyChart(int type,int chartValue,int flag);
		
	/**
	 * HRV原始数据，频率能量数据
	 * @param type 1:原始数据,2：频率能量数据 3：重置数据
	 * @param value
	 * @param power
	 */
	void onHrvData(int type,HrvValue value,HrvPower power);
	
	
	/**
	 * 心率数据
	 * @param type
	 * @param value
	 */
	void onHeartRateData(int type,int value);
	
	
	/**
	 * 压力数据
	 * @param type
	 * @param value
	 */
	void onPressureData(int type,int value);
	
	/**
	 * 放松数据
	 * @param type
	 * @param value
	 */
	void onRelaxData(int type,int value);
	
	/**
	 * HRV验证的结果：成功或失败
	 * @param indexName
	 * @param index
	 * @param value
	 */
	void onHRVValidation(int indexName,int index,int value);
	
	/**
	 * 训练的结果
	 * @param report
	 */
	void onTrainingResult(String report);
}
