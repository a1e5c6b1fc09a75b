/*
 * Binds a device number to the owner's car. The field starts with the stored deviceNo. Pressing
 * bind sends userId, carId and the typed number, then shows the server's result text through
 * showErrorMsg. Nothing is written to preferences here, whatever the result.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** Where a login of an owner whose account is not yet activated goes: binds the car's device. */
public class ActivityBindCar extends Container {

	private EditText et_device_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the preference reads below, which use mContext.
		mContext = this;
		setContentView(R.layout.activity_bind_car);
		((TextView) findViewById(R.id.tv_header)).setText("绑定车辆");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		et_device_no = editText(R.id.et_device_no);
		// Empty when no deviceNo is stored, because getStringValue returns "" for a missing key.
		et_device_no.setText(UtilPreference.getStringValue(mContext, "deviceNo"));
		findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	private void bind() {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		// Sent exactly as typed, spaces included.
		params.add("deviceNo", et_device_no.getText().toString());
		showProgress("正在提交，请稍后...");
		HttpUtil.get(ConfigApp.HC_INSTALL_BIND_CAR, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// body.result is shown whatever it says; if the reply lacks it, the stack
					// trace is printed and the user sees nothing, because the progress dialog is
					// already closed.
					showErrorMsg(new JSONObject(response).getJSONObject("body").getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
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
