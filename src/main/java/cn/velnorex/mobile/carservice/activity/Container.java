/*
 * Base activity that the screens extend for shared dialog, toast and view-lookup helpers. It keeps
 * at most one progress dialog at a time in the progress field. Both ways of showing a dialog
 * dismiss the previous one first, and pause, stop and destroy each dismiss it so it does not
 * outlive the visible screen. Toasts are posted through the shared static handler instead of being
 * shown directly, so network callbacks can call showErrorMsg and showE404. The textView, button,
 * imageView and editText helpers are plain casts of findViewById and assume the id exists in the
 * current layout with that widget type.
 */
package cn.velnorex.mobile.carservice.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Container extends Activity {
	/**
	 * One Handler shared by every Container instance. Each toast Runnable captures its own
	 * activity through Container.this.
	 */
	public static final Handler handler = new Handler();
	protected static final int DATA_LOAD_ING = 1;
	protected static final int DATA_LOAD_COMPLETE = 2;
	protected static final int DATA_LOAD_FAIL = 3;
	public ProgressDialog progress;
	public Context mContext;// 上下文

	/**
	 * Shows a new spinner whose text is msg.obj, so senders must set obj. Unlike the dialog from
	 * showProgress, this one cannot be cancelled with the back key.
	 */
	public Handler progressHander = new Handler() {
		public void handleMessage(Message msg) {
			if (progress != null) {
				progress.dismiss();
			}
			progress = new ProgressDialog(Container.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage(msg.obj.toString());
			progress.setCancelable(false);
			progress.show();
		};
	};

	public Handler disProgressHander = new Handler() {
		public void handleMessage(Message msg) {
			if (progress != null) {
				progress.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progress != null) {
			progress.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progress != null) {
			progress.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (progress != null) {
			progress.dismiss();
		}
	}

	public void showProgress(String msg) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(msg);
		progress.setCancelable(true);
		progress.show();
	}

	public void disShowProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * 显示提示信息
	 */
	public void showErrorMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Container.this.getApplicationContext(),
						msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public void showE404() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Container.this.getApplicationContext(),
						"手机信号差或服务器维护，请稍候重试。谢谢！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * The dismissal runs inside the posted Runnable, right after the toast is shown, so both
	 * happen in the same step on the handler's thread.
	 */
	public void showMsgAndDisProgress(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Container.this.getApplicationContext(),
						msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				disShowProgress();
			}
		});
	}

	/**
	 * 30秒后关闭进度框
	 */
	private class ProgressTimeOut extends Thread {
		@Override
		public void run() {
			try {
				// Waits 30000 ms, then sends an empty message. disProgressHander ignores the
				// message content and only dismisses the current dialog.
				sleep(30000);
				Message message = new Message();
				disProgressHander.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public TextView textView(int id) {
		return (TextView) findViewById(id);
	}
	
	public Button button(int id){
		return (Button) findViewById(id);
	}
	
	public ImageView imageView(int id){
		return (ImageView) findViewById(id);
	}
	
	public EditText editText(int id){
		return (EditText) findViewById(id);
	}
	
	/**
	 * Description：视图控件的隐藏、显示
	 * @param loading
	 * @param datas
	 * @param type
	 */
	public void viewSwitch(View loading,View datas,int type){
		// DATA_LOAD_ING shows only the loading view, DATA_LOAD_COMPLETE shows only the data view,
		// and DATA_LOAD_FAIL hides both. Any other type leaves visibility as it was.
		switch (type) {
		case DATA_LOAD_ING:
			datas.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			break;
		case DATA_LOAD_COMPLETE:
			datas.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			break;
		case DATA_LOAD_FAIL:
			datas.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
