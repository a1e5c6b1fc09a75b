/*
 * Walks the user through a three-step password reset: enter the phone number, enter the
 * verification code, then set a new password. Only one of ll_phone, ll_code and ll_pwd is visible
 * at a time, and the labels tv_step1 to tv_step3 are recolored as the user advances. getCode
 * requests a code and stores a numeric result in validCode. The code step compares the typed value
 * with validCode on the device before showing the password layout, and resetPwd then posts the
 * phone number and the new password.
 */
package cn.velnorex.mobile.owner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 * @ClassName ActivityForgotPwd
 *
 */
public class ActivityForgotPwd extends Container implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_forgot_pwd);
		MyActivityManager.getInstance().addActivity(this);
		TextView tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("重置密码");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		// initView must run after setContentView because it looks up views in that layout.
		initView();

	}

	private EditText et_tel;
	private EditText et_code;
	private EditText et_pwd;
	private LinearLayout ll_phone,ll_code,ll_pwd;

	private void initView() {
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		// Starts on step one, with only the phone layout left visible.
		ll_code.setVisibility(View.GONE);
		ll_pwd.setVisibility(View.GONE);
		findViewById(R.id.btn_phone).setOnClickListener(this);
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.btn_pwd).setOnClickListener(this);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_step1 = (TextView) findViewById(R.id.tv_step1);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
	}

	/**
	 * Stays empty until getCode gets a numeric result; the blank check in onClick keeps an empty
	 * entry from matching it.
	 */
	private String validCode = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			getCode();
			break;
		// Retry runs the same path as the first request, so it also restarts the countdown and
		// resets the step layouts.
		case R.id.btn_retry:
			getCode();
			break;
		case R.id.btn_code:
			String code = et_code.getText().toString();
			// Example: the server returned 123456 and the user typed 123456, so the password
			// layout is shown; any other input, or an empty field, shows the error.
			if (!StringUtil.isBlank(code) && code.equals(validCode)) {
				ll_code.setVisibility(View.GONE);
				ll_pwd.setVisibility(View.VISIBLE);
				tv_step2.setTextColor(Color.BLACK);
				// The current step is drawn in orange (251, 170, 29) and finished steps turn
				// black.
				tv_step3.setTextColor(Color.rgb(251, 170, 29));
			} else {
				showErrorMsg("验证码有误!");
			}
			break;
		case R.id.btn_pwd:
			resetPwd();
			break;
		default:
			break;
		}
	}
	private TextView tv_step1;
	private TextView tv_step2;
	private TextView tv_step3;

	private void getCode() {
		String phone = et_tel.getText().toString();
		if (!StringUtil.isCellPhone(phone)) {
			showErrorMsg("手机号码格式不对！");
		} else {
			String url = "http://obd-service.example/appForgetPwd.do";
			RequestParams params = new RequestParams();
			params.add("phone", phone);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject respObj = new JSONObject(response);
						JSONObject body = respObj.getJSONObject("body");
						// A numeric result is taken as the code; any other text is shown as a
						// message and disables the confirm button.
						if (StringUtil.isNumeric(body.getString("result"))) {
							validCode = body.getString("result");
							findViewById(R.id.btn_code).setEnabled(true);
						} else {
							showErrorMsg(body.getString("result"));
							findViewById(R.id.btn_code).setEnabled(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Throwable error) {
					showErrorMsg(error.getMessage());
				}
			});

			// These changes run right after the request is sent, not in its callback, so the code
			// step appears even if the request later fails.
			ll_phone.setVisibility(View.GONE);
			ll_code.setVisibility(View.VISIBLE);
			tv_step1.setTextColor(Color.BLACK);
			tv_step2.setTextColor(Color.rgb(251, 170, 29));
			// Counts 60 seconds in 1-second ticks and is given the retry button; each call creates
			// a new timer.
			MyCountDownTimer countDowntimer = new MyCountDownTimer(60 * 1000, 1000,
					findViewById(R.id.btn_retry));
			countDowntimer.start();
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPwd() {
		String phone = et_tel.getText().toString();
		String pwd = et_pwd.getText().toString();
		String url = "https://obd-service.example/appResetPwd.do";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("pwd", pwd);
		// Unlike the code request, this one is sent as a POST.
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject respObj = new JSONObject(response);
					JSONObject body = respObj.getJSONObject("body");
					// The server's result text is shown whatever it reports, and the password
					// layout stays visible.
					showErrorMsg(body.getString("result"));
					ll_code.setVisibility(View.GONE);
					ll_pwd.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
}
