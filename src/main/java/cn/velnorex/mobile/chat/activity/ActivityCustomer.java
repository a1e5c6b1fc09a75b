/*
 * Shows the conversation with the single customer-service account as plain text rows and lets the
 * user send it text. The list is rebuilt from the chat manager's stored conversation on create,
 * after each send, and whenever a new-message broadcast names that account as sender. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.Container;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/** Online customer service: the conversation with the service account, a text field and send. */
public class ActivityCustomer extends Container {
	/** The customer-service account of the chat service. */
	public static final String SERVICE = "kefu";
	private ArrayAdapter<String> adapter;
	private EditText et_message;

	/**
	 * Broadcasts from other senders are ignored, so only the service conversation triggers a
	 * refresh.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SERVICE.equals(intent.getStringExtra("from"))) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		mContext = this;
		textView(R.id.tv_header).setText("在线客服");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		et_message = editText(R.id.et_message);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
		refresh();
		// Registered after the first refresh, so the stored history is already listed when new
		// messages arrive; the matching unregister is in onDestroy.
		registerReceiver(receiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		button(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_message.getText().toString().trim();
				// Text that is only whitespace counts as empty and is not sent.
				if (text.length() == 0) {
					showErrorMsg("请输入消息内容！");
					return;
				}
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.setReceipt(SERVICE);
				message.addBody(new TextMessageBody(text));
				EMChatManager.getInstance().sendMessage(message);
				et_message.setText("");
				// The list is rebuilt from the conversation rather than adding the typed text
				// directly.
				refresh();
			}
		});
	}

	/**
	 * Clears and rebuilds every row, labelling each message by its direction. The cast requires
	 * every message in the conversation to have a text body.
	 */
	private void refresh() {
		adapter.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(SERVICE).getAllMessages()) {
			adapter.add((message.direct == EMMessage.Direct.SEND ? "我：" : "客服：")
					+ ((TextMessageBody) message.getBody()).getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
