/*
 * Turns headset and media-button broadcasts into OnMusicListener calls. It records a key-down in a
 * static flag and acts only on the key-up that follows it. Hook and play/pause map to
 * onPlayOrStop, next to onNext, and previous to onFront; stop and play are caught and do nothing.
 * The listener is taken from HeadSetHelperMusic at construction, so a listener set afterwards is
 * not seen by an instance that already exists.
 */
package cn.velnorex.mobile.recreation.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 耳机线控按键广播接收器
 */
public class HeadSetReceiverMusic extends BroadcastReceiver {
	private static String TAG = "recreation.headset.HeadSetReceiverMusic";
	/**
	 * Static, so a down seen by one receiver instance is still known when another instance handles
	 * the matching up.
	 */
	private static boolean isPressDown = false;
	private HeadSetHelperMusic.OnMusicListener onMusicListener = null;

	public HeadSetReceiverMusic() {
		// Copied once here; if no listener has been set yet, it is null and this instance ignores
		// every button.
		onMusicListener = HeadSetHelperMusic.getInstance().getOnMusicListener();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			int keyCode = keyEvent.getKeyCode();
			int keyAction = keyEvent.getAction();
			Log.i(TAG, "按键字节码:" + keyCode + "," + (keyAction == KeyEvent.ACTION_DOWN ? "按下按钮" : "松开按钮"));

			if (onMusicListener != null) {
				try {
					// An up with no recorded down is ignored, so each press fires at most one
					// callback even if the system delivers extra up events.
					if (keyAction==KeyEvent.ACTION_UP && isPressDown) {// 按键放开
						isPressDown = false;
						// 一般线控播放设备按钮包括以下选项，可单事件监听，也可多事件结合
						// KEYCODE_MEDIA_STOP|KEYCODE_MEDIA_PAUSE|KEYCODE_MEDIA_PREVIOUS|
						// KEYCODE_MEDIA_NEXT|KEYCODE_MEDIA_PLAY_PAUSE|KEYCODE_MEDIA_PLAY
						switch (keyCode) {
						case KeyEvent.KEYCODE_MEDIA_STOP://86
							break;
						case KeyEvent.KEYCODE_HEADSETHOOK://79
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE://85
							onMusicListener.onPlayOrStop();// 停止或播放
							break;
						case KeyEvent.KEYCODE_MEDIA_NEXT://87
							onMusicListener.onNext();// 下一首
							break;
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS://88
							onMusicListener.onFront();// 上一首
							break;
						case KeyEvent.KEYCODE_MEDIA_PLAY://126
							break;
						}
					} else if(keyAction == KeyEvent.ACTION_DOWN){
						isPressDown = true;
					}
				}
				catch (Exception e) {
					// Any exception thrown by a listener callback is caught and only logged, so a
					// failure never escapes onReceive.
					Log.i(TAG, "音乐播放器线控切歌错误：" + e.getMessage());
				}
			}
		}
	}
}
