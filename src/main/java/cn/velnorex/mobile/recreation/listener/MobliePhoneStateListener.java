/*
 * Listens for telephony call-state changes, switching on the idle, off-hook (dialing or answering)
 * and ringing states that TelephonyManager reports.
 */
package cn.velnorex.mobile.recreation.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MobliePhoneStateListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// 待机状态
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// 摘机 （拨打\接听）状态
			break;

		case TelephonyManager.CALL_STATE_RINGING:

			break;
		}
	}

}
