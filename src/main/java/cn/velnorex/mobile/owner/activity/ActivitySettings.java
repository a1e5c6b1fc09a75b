/*
 * Settings screen: on creation it reads userId and custId from preferences, routes every settings
 * row to this activity's onClick, and asks the server whether this handset is bound to the user.
 * The reply sets isBindPhone and may reveal the privacy row. Tapping that row either offers to
 * bind the phone, when isBindPhone is "0", or opens the privacy screen. A bind reply whose message
 * contains "成功" sets isBindPhone to "1", so later taps open the privacy screen. Every other row
 * starts its own settings activity with a "title" extra.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置
 */
public class ActivitySettings extends Container implements View.OnClickListener {
	private final String TAG = "ActivitySettings";

	private Context mContext;
	/**
	 * Kept as a field, unlike the other rows, because the bind-status reply handler changes its
	 * visibility.
	 */
	RelativeLayout rl_setting_privacy;
	/**
	 * isBindPhone stays null until the bind-status reply is parsed; "0".equals(null) is false, so
	 * a tap on the privacy row before then opens the privacy screen.
	 */
	String userId, custId, isBindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ActivitySettings.this;
		setContentView(R.layout.activity_settings);
		MyActivityManager.getInstance().addActivity(ActivitySettings.this);
		((TextView) findViewById(R.id.tv_header)).setText("系统设置");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivitySettings.this.onBackPressed();
			}
		});

		// Read once here. userId goes to the bind-status query and custId to the bind request.
		userId = UtilPreference.getStringValue(mContext, "userId");
		custId = UtilPreference.getStringValue(mContext, "custId");
		RelativeLayout rl_setting_alarm = (RelativeLayout) findViewById(R.id.rl_setting_alarm);
		rl_setting_alarm.setOnClickListener(this);
		//隐私设置
		rl_setting_privacy = (RelativeLayout) findViewById(R.id.rl_setting_privacy);
		rl_setting_privacy.setOnClickListener(this);

		RelativeLayout rl_setting_user = (RelativeLayout) findViewById(R.id.rl_setting_user);
		rl_setting_user.setOnClickListener(this);
		RelativeLayout rl_setting_pwd = (RelativeLayout) findViewById(R.id.rl_setting_pwd);
		rl_setting_pwd.setOnClickListener(this);
		RelativeLayout rl_setting_car = (RelativeLayout) findViewById(R.id.rl_setting_car);
		rl_setting_car.setOnClickListener(this);
		RelativeLayout rl_setting_info = (RelativeLayout) findViewById(R.id.rl_setting_info);
		rl_setting_info.setOnClickListener(this);
		RelativeLayout rl_setting_other = (RelativeLayout) findViewById(R.id.rl_setting_other);
		rl_setting_other.setOnClickListener(this);
		RelativeLayout rl_setting_alarm_notice = (RelativeLayout) findViewById(R.id.rl_setting_alarm_notice);
		rl_setting_alarm_notice.setOnClickListener(this);

		// Called last so that rl_setting_privacy is already assigned when the success handler sets
		// its visibility.
		isBindThisPhone();
	}

	/**
	 * Sends userId and the device's phone flag from StringUtil.getPhoneUnique as a GET request.
	 * The reply's "body" object must carry both isBindPhone and isPhone, or getString throws and
	 * the handler only logs.
	 */
	private void isBindThisPhone() {
		showProgress("正在加载数据，请稍后...");
		String requestUrl = "http://api.service.example/appIsBandPhone.do";
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		String phoneFlag = StringUtil.getPhoneUnique(mContext);
		params.add("phoneFlag", phoneFlag);
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {

			public void success(String response) {
				disShowProgress();
				try {
					JSONObject data = new JSONObject(response).getJSONObject("body");
					isBindPhone = data.getString("isBindPhone");
					String isPhone = data.getString("isPhone");
					// The row and its icon are shown when the phone is unbound ("0") or isPhone is
					// "1". For example, isBindPhone "1" with isPhone "0" leaves both as the layout
					// set them.
					if ("0".equals(isBindPhone) || "1".equals(isPhone)) {
						rl_setting_privacy.setVisibility(View.VISIBLE);
						findViewById(R.id.iv_setting_privacy).setVisibility(View.VISIBLE);
					}
					// Any "result" text in the body is shown as a message, even when the flags
					// were parsed.
					if (data.has("result")) {
						showErrorMsg(data.getString("result"));
					}
				} catch (JSONException e) {
					// A failure after isBindPhone was read, such as a missing isPhone, keeps the
					// new isBindPhone but leaves the row's visibility unchanged.
					Log.e(TAG, "isBindThisPhone() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "isBindThisPhone() Exception: " + e.getMessage());

				}
			}

			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}

		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every branch except the privacy row only starts an activity and passes its header text
		// as "title".
		switch (v.getId()) {
		case R.id.rl_setting_alarm: {
			intent = new Intent(ActivitySettings.this, ActivitySettingAlarm.class);
			intent.putExtra("title", "告警设置");
			startActivity(intent);
			break;
		}
		case R.id.rl_setting_alarm_notice: {
			intent = new Intent(ActivitySettings.this, ActivitySettingAlarmNotice.class);
			intent.putExtra("title", "告警提醒设置");
			startActivity(intent);
			break;
		}
		case R.id.rl_setting_privacy: {
			// "0" means this phone is unbound. The confirm listener sends custId and the same
			// phone flag to the bind endpoint through doRequest.
			if ("0".equals(isBindPhone)) {
				AlertUtils.alert("确定绑定手机?", "绑定该手机后，该手机拥有使用本APP的最高权限。", mContext, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String requestUrl = "https://api.service.example/appBindPhone.do";
						RequestParams params = new RequestParams();
						params.add("custId", custId);
						String phoneFlag = StringUtil.getPhoneUnique(mContext);
						params.add("phoneFlag", phoneFlag);
						doRequest(requestUrl, params);
					}
				}, null);
			} else {
				intent = new Intent(ActivitySettings.this, ActivitySettingPrivacy.class);
				intent.putExtra("title", "隐私设置");
				startActivity(intent);
			}
			break;
		}
		case R.id.rl_setting_user: {
			intent = new Intent(ActivitySettings.this, ActivityUserInfo.class);
			intent.putExtra("title", "用户设置");
			startActivity(intent);
			break;
		}
		case R.id.rl_setting_pwd: {
			intent = new Intent(ActivitySettings.this, ActivityPassword.class);
			intent.putExtra("title", "密码修改");
			startActivity(intent);
			break;
		}
		case R.id.rl_setting_car: {
			intent = new Intent(ActivitySettings.this, ActivityCarInfo.class);
			intent.putExtra("title", "车辆设置");
			startActivity(intent);
			break;
		}
		case R.id.rl_setting_info: {
			intent = new Intent(ActivitySettings.this, ActivitySettingInfo.class);
			intent.putExtra("title", "推送设置");
			startActivity(intent);
			break;
		}
		case R.id.rl_setting_other: {
			intent = new Intent(ActivitySettings.this, ActivitySettingOther.class);
			intent.putExtra("title", "其他设置");
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shared handler for the bind request. It sets isBindPhone to "1" only when the result text
	 * contains "成功", and it always shows that text.
	 */
	private void doRequest(String requestUrl, RequestParams params) {
		showProgress("正在设置，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {

			public void success(String response) {
				disShowProgress();
				try {
					JSONObject data = new JSONObject(response).getJSONObject("body");
					if (data.has("result")) {
						if (data.getString("result").contains("成功")) {
							isBindPhone = "1";
						}
						showErrorMsg(data.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());

				}
			}

			// Network failure leaves isBindPhone unchanged, so the next tap on the privacy row
			// asks to bind again.
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}

		});
	}

}
