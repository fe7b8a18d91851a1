package cn.talvizo.cioosdk.program.binder;

import cn.talvizo.cioosdk.program.aidl.BinaWave;

/**
 * Music callbacks. Registered with ServiceBinder.addMusicListener and removed with
 * removeMusicListener, which never throws.
 */
public interface MusicListener {
	
	/**
	 * 音轨切换
	 * @param musicStatus
	 * @param musicType
	 * @param musicName
	 */
	void onMusicSwitched(int musicStatus,int musicType,String musicName);
	
	/**
	 * 音乐播放状态
	 * @param musicType
	 * @param state
	 * @param flag
	 */
	void onEngineState(int musicType,int state,int flag);
	
	
	/**
	 * 音轨变化
	 * @param type
	 * @param bw
	 */
	void onBinaWave(int type,BinaWave bw);
}
