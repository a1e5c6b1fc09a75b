/*
 * Binds a typed device number to the stored car. The number is trimmed, and userId, carId and the
 * number are sent. The result text is shown, and only a result that reports success updates the
 * local binding state ("isBandObd" and "deviceNo").
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 绑定设备: binds a device number to the user's car (bindOBD.do); on success the prefs hold it as bound. */
public class ActivityBindDevice extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		textView(R.id.tv_header).setText("绑定设备");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so " 123 " is sent as "123".
				bind(editText(R.id.et_device_no).getText().toString().trim());
			}
		});
	}

	/**
	 * deviceNo is final so the callback can store the same number that was sent.
	 */
	private void bind(final String deviceNo) {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(this, "userId"));
		params.add("carId", UtilPreference.getStringValue(this, "carId"));
		params.add("deviceNo", deviceNo);
		showProgress("正在绑定，请稍后...");
		HttpUtil.get(ConfigApp.HC_INSTALL_BIND_OBD, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					String result = new JSONObject(response).getJSONObject("body").getString("result");
					// Success is judged by the text alone: a result such as "绑定成功" saves
					// "isBandObd" as "1" and the number; any other text is only shown.
					if (result.contains("成功")) {
						UtilPreference.saveString(ActivityBindDevice.this, "isBandObd", "1");
						UtilPreference.saveString(ActivityBindDevice.this, "deviceNo", deviceNo);
					}
					showErrorMsg(result);
				} catch (JSONException e) {
					// An unparsable reply shows a fixed failure message.
					showErrorMsg("绑定失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
}
