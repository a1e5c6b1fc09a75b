/*
 * Shared string keys that name the start and the stop of channel voice playback.
 */
package cn.velnorex.mobile.recreation.model;

public class Constant {
	/**
	 * 开始播放频道语音
	 */
	public static final String STARTPLAYVOICE = "startPlayVoice";
	
	/**
	 * 停止播放频道语音
	 */
	public static final String ENDPLAYVOICE = "endPlayVoice";
}
