package cn.velnorex.mobile.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hears the chat service's new messages; a text carrying the car's live status (a JSON object
 * with its position) goes on to the car map as the broadcast "trafficType" {msgid}.
 */
public class TrafficRelay extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgid = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		// An unknown msgid gives no message, and nothing is sent.
		MessageBody body = message == null ? null : message.getBody();
		if (body instanceof TextMessageBody) {
			try {
				JSONObject status = new JSONObject(((TextMessageBody) body).getMessage());
				// Only an object that has both lat and lon counts as a status.
				if (status.has("lat") && status.has("lon")) {
					// setPackage limits the broadcast to this app's receivers. Only the msgid goes
					// with it, so the receiver looks the message up again.
					context.sendBroadcast(new Intent("trafficType").setPackage(context.getPackageName())
							.putExtra("msgid", msgid));
				}
			} catch (JSONException e) {
				// a chat text, not a status
			}
		}
	}
}
