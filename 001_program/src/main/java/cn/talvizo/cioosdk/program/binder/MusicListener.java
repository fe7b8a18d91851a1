package cn.talvizo.cioosdk.program.binder;

import cn.talvizo.cioosdk.program.aidl.BinaWave;

/**
 * Music callbacks. Registered with ServiceBinder.addMusicListener and removed with
 * removeMusicListener, which never throws.
 */
public interface MusicListener {
	
	/**
	 * 音轨切换
	 * @param musicType
	 * @param musicId
	 * @param musicName
	 */
	void onMusicSwitched(int musicType,int musicId,String musicName);
	
	/**
	 * 音乐播放状态
	 * @param totalTime
	 * @param curTime
	 * @param playState
	 */
	void onEngineState(int totalTime,int curTime,int playState);
	
	
	/**
	 * 音轨变化
	 * @param type
	 * @param bw
	 */
	void onBinaWave(int type,BinaWave bw);
}
