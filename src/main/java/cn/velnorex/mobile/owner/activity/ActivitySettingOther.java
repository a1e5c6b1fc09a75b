/*
 * A settings screen that sends one of two device commands, sensor calibration or alarm clearing,
 * to the same service endpoint by HTTP GET. The device and user ids are read from preferences in
 * onCreate and added to each request next to a commandtype constant. Calibration is sent on tap,
 * while alarm clearing is sent only from the listener of a confirmation dialog. Both end in
 * doRequest, which clears the progress indicator and shows the server's reply text.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.model.Constants;
import cn.velnorex.mobile.owner.dao.SettingDao;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySettingOther extends Container implements View.OnClickListener {
	Context mContext;
	private final String TAG = "ActivitySettingOther";
	TextView tv_other_sensor;// 传感器校验
	TextView tv_other_clear;// 清除报警
	SettingDao dao;
	String deviceNo, userId, carId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_setting_other);
		MyActivityManager.getInstance().addActivity(this);
		
		Intent in = getIntent();
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(in.getStringExtra("title"));
		Button btn_back = (Button) findViewById(R.id.backBtn);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Read once here, so a value changed in preferences later is not picked up until the
		// activity is created again.
		this.deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		this.userId = UtilPreference.getStringValue(mContext, "userId");
		this.carId = UtilPreference.getStringValue(mContext, "carId");
		this.dao = new SettingDao(mContext);
		initView();

	}

	private void initView() {
		tv_other_sensor = (TextView) findViewById(R.id.tv_other_sensor);
		tv_other_sensor.setOnClickListener(this);

		tv_other_clear = (TextView) findViewById(R.id.tv_other_clear);
		tv_other_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String commandtype;
		switch (v.getId()) {
		case R.id.tv_other_sensor:// 传感器校验
			commandtype = Constants.HC_SENSOR_COMMANDTYPE;
			showProgress("正在传感器校验，请稍后...");
			RequestParams params = new RequestParams();
			params.add("commandtype", commandtype);
			params.add("deviceNo", deviceNo);
			params.add("userId", userId);
			// Both commands use this endpoint and differ only in the commandtype value.
			doRequest("http://service.example/appOtherSet.do", params);
			break;
		case R.id.tv_other_clear://清除报警
			// Nothing is sent on the tap itself: the request is built and sent inside the dialog
			// listener, so the progress indicator only appears after the dialog's button is
			// pressed.
			AlertUtils.alert("清除报警", "确定清除报警？", mContext, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgress("正在清除报警，请稍后...");
					String commandtype = Constants.HC_CLEAR_ALARM_COMMANDTYPE;
					RequestParams params = new RequestParams();
					params.add("commandtype", commandtype);
					params.add("deviceNo", deviceNo);
					params.add("userId", userId);
					doRequest("http://service.example/appOtherSet.do", params);
				}
			}, null);
			break;
		default:
			break;
		}

	}

	private void doRequest(String requestUrl, RequestParams params) {
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// Dismissed before parsing, so the indicator goes away even when parsing fails.
				disShowProgress();
				JSONArray obj;
				try {
					// A reply such as [{"reply":"text"}] shows "text". An empty array, or a first
					// element without reply, shows nothing. A body that is not a JSON array fails
					// here and is only logged.
					obj = new JSONArray(response);
					if (obj != null && obj.length()>0) {
						JSONObject objJson = obj.getJSONObject(0);
						if(objJson.has("reply")){
							showErrorMsg(objJson.getString("reply"));
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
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
