/*
 * Singleton that holds one OnMusicListener and registers or unregisters HeadSetReceiverMusic with
 * AudioManager as the app's media-button receiver. HeadSetReceiverMusic reads the listener when it
 * is constructed, so setOnMusicListener should be called before the button broadcasts that need it
 * arrive.
 */
package cn.velnorex.mobile.recreation.headset;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

public class HeadSetHelperMusic {
	private static HeadSetHelperMusic headSetHelper;
	private OnMusicListener musicListener = null;

	public static HeadSetHelperMusic getInstance() {
		// Created on the first call, and the same instance is returned on every later call.
		if (headSetHelper == null)
			headSetHelper = new HeadSetHelperMusic();
		
		return headSetHelper;
	}

	@SuppressWarnings("deprecation")
	public void open(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ComponentName componentName = new ComponentName(context.getPackageName(), HeadSetReceiverMusic.class.getName());
		// Registers the receiver by component name built from the caller's package, so open and
		// close must be given contexts from the same package.
		audioManager.registerMediaButtonEventReceiver(componentName);
	}

	@SuppressWarnings("deprecation")
	public void close(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ComponentName componentName = new ComponentName(context.getPackageName(), HeadSetReceiverMusic.class.getName());
		audioManager.unregisterMediaButtonEventReceiver(componentName);
	}

	public void setOnMusicListener(OnMusicListener musicListener) {
		this.musicListener = musicListener;
	}

	/**
	 * Protected, so that HeadSetReceiverMusic in the same package can read it.
	 */
	protected OnMusicListener getOnMusicListener() {
		return this.musicListener;
	}

	public interface OnMusicListener {
		// 播放或暂停
		void onPlayOrStop();

		// 下一首
		void onNext();

		// 上一首
		void onFront();
	}
}
