package cn.velnorex.mobile.carservice.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK. The SDK call blocks, so it runs off the UI thread; the
 * caller's Handler gets what 1 with the SDK's raw result string (parsed by {@link Result}), or
 * what 0 when the request could not be made.
 */
public class MyAlipayClient {
	private static final String TAG = "MyAlipayClient";

	public static void pay(final Activity activity, String outTradeNo, String subject, String body,
			String totalFee, final Handler handler) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + totalFee + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		// The payment call runs on its own thread. The Handler delivers the message on the
		// Handler's own thread.
		new Thread() {
			@Override
			public void run() {
				// obj stays null when what is 0.
				Message msg = Message.obtain();
				try {
					msg.obj = new PayTask(activity).pay(orderInfo);
					msg.what = 1;
				} catch (Exception e) {
					Log.e(TAG, "pay() Exception: " + e.getMessage());
					msg.what = 0;
				}
				// A message is sent in both cases, so the caller always hears back exactly once.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
