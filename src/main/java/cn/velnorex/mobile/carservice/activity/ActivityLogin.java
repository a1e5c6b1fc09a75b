/*
 * Login screen. It pre-fills the saved user name and password from preferences. On login it checks
 * that both are non-blank and posts them with a login type. The response listener saves or clears
 * the credentials according to the checkbox, then reads the JSON body: a "result" key is shown as
 * an error, otherwise the user type is stored, and for car users their ids and first car are
 * stored before direct decides whether to open the home screen. The quit button exits through
 * MyActivityManager.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class ActivityLogin extends Container implements View.OnClickListener {
	private final String TAG = "ActivityLogin";
	private Context mContext;
	private EditText et_uername;
	private EditText et_password;
	private CheckBox cb_remenber;
	private Button login;
	private Button exit;
	/**
	 * Hold the values submitted by the last doLogin; the listener saves these, not whatever the
	 * fields contain when the response arrives.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_service_login);

		((TextView) findViewById(R.id.tv_header)).setText("登录");

		// Pre-fills both fields from preferences saved by an earlier login with the checkbox
		// ticked.
		username = UtilPreference.getStringValue(mContext, "userName");
		password = UtilPreference.getStringValue(mContext, "password");
		et_uername = (EditText) findViewById(R.id.et_userName);
		et_uername.setText(username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password.setText(password);
		cb_remenber = (CheckBox) findViewById(R.id.cb_remenber_pwd);
		login = (Button) findViewById(R.id.login_button);
		login.setOnClickListener(this);

		exit = (Button) findViewById(R.id.quit_button);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_button) {
			doLogin();
		} else if (id == R.id.quit_button) {
			MyActivityManager.getInstance().exit();
		}
	}

	private void doLogin() {
		username = et_uername.getText().toString();
		password = et_password.getText().toString();
		// The user name is checked first, so only one error is shown at a time, and focus moves to
		// the field that is wrong.
		if (StringUtil.isBlank(username)) {
			et_uername.setError("用户名不能为空");
			et_uername.requestFocus();
		} else if (StringUtil.isBlank(password)) {
			et_password.setError("密码不能为空");
			et_password.requestFocus();
		} else {
			// The progress dialog opened here is dismissed in both success and failed.
			showProgress("正在加载，请稍后...");
			String url = "https://carapi.example/appLogin.do";
			RequestParams params = new RequestParams();
			params.add("userName", username);
			params.add("password", password);
			params.add("loginType", "2");
			HttpUtil.post(url, params, requestListener);
		}
	}

	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			disShowProgress();
			// Credentials are saved, or clearLocalValues is called, before the body is parsed, so
			// this also happens when the server rejects the login.
			if (cb_remenber.isChecked()) {
				UtilPreference.saveString(mContext, "userName", username);
				UtilPreference.saveString(mContext, "password", password);
			} else {
				UtilPreference.clearLocalValues(mContext);
			}
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject data = obj.getJSONObject("body");

				// A "result" key carries the rejection text, which is shown as is.
				if (data.has("result")) {
					showErrorMsg((data.getString("result")));
				} else {
					String isLoginFlag = data.getString("isLoginFlag");
					String typeId = data.getString("typeId");
					// typeId is saved for every user type, before the type check.
					UtilPreference.saveString(mContext, "userTypeId", typeId);
					if (typeId.equals(Constants.HC_CAR_USER)) {
						UtilPreference.saveString(mContext, "userId", data.getString("userId"));
						UtilPreference.saveString(mContext, "custId", data.getString("custId"));
						UtilPreference.saveString(mContext, "agentId", data.getString("agentId"));
						JSONArray carInfoArr = data.getJSONArray("carInfo");
						// Only the first car is stored; with an empty array carId and deviceNo
						// keep their earlier values.
						if (carInfoArr != null && carInfoArr.length() > 0) {
							JSONObject car = carInfoArr.getJSONObject(0);
							UtilPreference.saveString(mContext, "carId", car.getString("carId"));
							UtilPreference.saveString(mContext, "deviceNo", car.getString("deviceNo"));
						}
						direct(isLoginFlag);
					} else if (typeId.equals(Constants.HC_4S_USER)) {
						showErrorMsg("错误的用户类型!");
					} else {
						showErrorMsg("用户名或密码不正确！");
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged; the progress dialog is already closed and no
				// message is shown.
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};

	/**
	 * The login screen finishes in both cases; with flag "1" the home screen is started first.
	 */
	private void direct(String isLoginFlag) {
		if ("1".equals(isLoginFlag)) {
			Intent intent = new Intent(this, ActivityHome.class);
			startActivity(intent);
		} else {
			showErrorMsg("请先激活账号!");
		}
		finish();
	}
}
