/*
 * Lets the user whose id is stored in preferences change the password. A click on the save button
 * runs getUserPwd, which validates the three fields and builds the request parameters. onClick
 * posts them through doSave only when they are non-null. doSave shows a progress dialog, posts to
 * the edit endpoint and shows the server's reply as a message.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPassword extends Container implements View.OnClickListener{
	private EditText et_user_current_pwd;
	private EditText et_user_new_pwd;
	private EditText et_user_cfg_pwd;
	/**
	 * Read from preferences in onCreate and sent as "userId" with every change request.
	 */
	private String userId;
	private final String TAG = "ActivityPassword";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_password);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		TextView tv_header = (TextView)findViewById(R.id.tv_header);
		// The header text comes from the "title" extra, so the caller sets the screen title.
		tv_header.setText(intent.getStringExtra("title"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityPassword.this.onBackPressed();
			}
		});
		userId = UtilPreference.getStringValue(mContext, "userId");
		initView();
	}
	private void initView() {
		et_user_current_pwd = (EditText)findViewById(R.id.et_user_current_pwd);
		et_user_new_pwd = (EditText)findViewById(R.id.et_user_new_pwd);
		et_user_cfg_pwd = (EditText)findViewById(R.id.et_user_cfg_pwd);
		Button btn_user_pwd = (Button)findViewById(R.id.btn_user_pwd);
		btn_user_pwd.setOnClickListener(this);
	}
	
	private void doSave(String sendURL,RequestParams params) {
		// Both success and failed dismiss the progress first, so it closes even when the reply
		// cannot be parsed.
		showProgress("正在保存，请稍后...");
		HttpUtil.post(sendURL, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String rspString) {
				disShowProgress();
				try {
					JSONObject root = new JSONObject(rspString);
					JSONObject body = root.getJSONObject("body");
					// A "result" entry in the body is shown as the server's message; without one
					// the save is reported as successful.
					if (body.has("result")) {
						showErrorMsg(body.getString("result"));
					} else {
						showErrorMsg("保存成功！");
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the user sees no message.
					Log.e(TAG, "json解析出错:"+e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable t) {
				disShowProgress();
				showErrorMsg(t.getMessage());
			}
		});
	}
	
	/**
	 * The checks run in order and the first failure returns null: blank current password, blank
	 * new password, then a confirmation that differs from the new password. An empty confirmation
	 * fails the equality check, because the new password is already known to be non-blank.
	 */
	private RequestParams getUserPwd() {
		RequestParams params = new RequestParams();
		String strCrtPwd = et_user_current_pwd.getText().toString();
		if (StringUtil.isBlank(strCrtPwd)) {
			et_user_current_pwd.setError("当前密码不能为空");
			et_user_current_pwd.requestFocus();
			return null;
		}
		String strNewPwd = et_user_new_pwd.getText().toString();
		if (StringUtil.isBlank(strNewPwd)) {
			et_user_new_pwd.setError("新密码不能为空");
			et_user_new_pwd.requestFocus();
			return null;
		}
		String strCfgPwd = et_user_cfg_pwd.getText().toString();
		if (!strNewPwd.equals(strCfgPwd)) {
			showErrorMsg("新密码和确认密码不一样");
			return null;
		}
		params.add("userId", userId);
		params.add("oldPwd", strCrtPwd);
		params.add("newPwd", strNewPwd);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_user_pwd:
			RequestParams params = getUserPwd();
			// Null means validation failed and its message is already shown, so no request is
			// sent.
			if (params!=null) {
				doSave("https://carservice.example/appEditPwd.do",params);
			}
			break;
		}
	}
}
