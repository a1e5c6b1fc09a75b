/*
 * A privacy settings screen with two checkbox-style toggles, virtual positioning and GPS
 * disabling, plus a link to the car trace screen with deletion allowed. onCreate reads the ids
 * from preferences, then POSTs the car id to fetch the current state, which sets isLonLat and
 * isGpsClosed and redraws both images through changeStatus. A tap sends the opposite state as
 * statusId. Switching virtual positioning on first opens a navigation screen, and its returned lon
 * and lat are sent from onActivityResult. On a result containing 成功, doRequest flips the matching
 * flag, redraws, and saves the setting through SettingDao.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.dao.SettingDao;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置
 * 
 */
public class ActivitySettingPrivacy extends Container implements
		View.OnClickListener {
	private Context mContext;
	private final String TAG = "ActivitySettingPrivacy";
	SettingDao dao;
	String deviceNo, carId;
	String userId;
	String custId;
	ImageButton ib_lon_lat, ib_gps;// 经纬度显示(即为虚拟定位)
	String lon, lat;
	/**
	 * Both flags stay false until the state request succeeds, so a tap before then treats the
	 * option as off and asks to turn it on.
	 */
	boolean isLonLat = false;// 虚拟定位状态
	boolean isGpsClosed = false;// 关闭GPS状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_setting_privacy);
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
		this.deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		this.carId = UtilPreference.getStringValue(mContext, "carId");
		this.userId = UtilPreference.getStringValue(mContext, "userId");
		this.custId = UtilPreference.getStringValue(mContext, "custId");
		dao = new SettingDao(mContext);
		initView();
		// Runs after initView because the response handler calls changeStatus, which uses both
		// image buttons.
		initSettingInfo();

	}

	private void initView() {
		ib_lon_lat = (ImageButton) findViewById(R.id.ib_lon_lat);
		ib_lon_lat.setOnClickListener(this);
		ib_gps = (ImageButton) findViewById(R.id.ib_gps);
		ib_gps.setOnClickListener(this);
		TextView tv_privacy_delete = (TextView) findViewById(R.id.tv_privacy_delete);
		tv_privacy_delete.setOnClickListener(this);

	}

	private void initSettingInfo() {
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.post("http://service.example/appGetPersonPrivacyDetail.do", params, initSelect);
	}

	/**
	 * Assigned as a field initializer, so it is set during construction, before onCreate passes it
	 * to HttpUtil.post.
	 */
	private HttpUtil.RequestListener initSelect = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			JSONObject objBody;
			try {
				// Expects a shape like {"body":{"privacySet":1,"closeGPS":0}}. Each key that is
				// present maps 1 to true and any other number to false, and an absent key leaves
				// its flag as it was. A missing body throws here, so the images are not redrawn.
				JSONObject json_info = new JSONObject(response);
				objBody = json_info.getJSONObject("body");
				if (objBody.has("privacySet")) {
					int privacySet = objBody.getInt("privacySet");// 经纬度显示(即为虚拟定位)
					isLonLat = privacySet == 1 ? true : false;
				}
				if (objBody.has("closeGPS")) {
					int closedGPS = objBody.getInt("closeGPS");// 关闭GPS状态
					isGpsClosed = closedGPS == 1 ? true : false;
				}
				changeStatus();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg("初始化失败：" + error.getMessage());
		}
	};

	private void changeStatus() {
		if (isLonLat)
			ib_lon_lat.setImageResource(R.drawable.checkbox);
		else
			ib_lon_lat.setImageResource(R.drawable.checknull);
		if (isGpsClosed)
			ib_gps.setImageResource(R.drawable.checkbox);
		else
			ib_gps.setImageResource(R.drawable.checknull);
	}

	@Override
	public void onClick(View v) {
		// 0为不禁用 1为禁用
		String statusId;
		// Computed on every tap but used only by the GPS case: with isGpsClosed false the request
		// carries "1" to disable GPS, with true it carries "0".
		if (!isGpsClosed)
			statusId = "1";// 禁用
		else
			statusId = "0";

		switch (v.getId()) {
		case R.id.ib_lon_lat:// 经纬度显示(即为虚拟定位)
			Log.i("======", "虚拟定位状态" + this.isLonLat);
			// Turning virtual positioning off needs no coordinates, so it is sent directly;
			// turning it on waits for a location picked in ActivityNavigation.
			if (this.isLonLat)
				doVirtualLocal();
			else {// 如果之前是没有禁用的，就访问地图，更换位置。
				Intent it = new Intent(this, ActivityNavigation.class);
				it.putExtra("returnType", 2);
				startActivityForResult(it, SEARCH_ADDRESS);
			}
			break;
		case R.id.ib_gps:// GPS定位状态
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			params.add("userId", userId);
			params.add("statusId", statusId);
			doRequest("http://service.example/appColseGPS.do", params,
					"setting_privacy_gps", statusId);
			break;
		case R.id.tv_privacy_delete:// 轨迹
			Intent in = new Intent(ActivitySettingPrivacy.this,
					ActivityCarTrace.class);
			in.putExtra("permission", true);// 允许删除轨迹
			startActivity(in);
			break;
		default:
			break;
		}

	}

	/**
	 * settingName picks which flag to flip on success and is the key saved with settingValue, the
	 * statusId that was sent.
	 */
	private void doRequest(String requestUrl, RequestParams params,
			final String settingName, final String settingValue) {
		showProgress("正在设置，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				JSONObject obj;
				try {
					obj = new JSONObject(response).getJSONObject("body");
					if (obj.has("result")) {
						// Success is judged only by the result text containing 成功. The flag is
						// inverted rather than set from settingValue, so the local state stays
						// right only if it matched the server before the tap.
						if (obj.getString("result").contains("成功")
								&& !StringUtil.isBlank(settingName)) {// 设置是成功的
							if (settingName.equals("setting_privacy_gps"))
								isGpsClosed = !isGpsClosed;
							if (settingName.equals("setting_privacy_position"))
								isLonLat = !isLonLat;
							changeStatus();
							// 保存设置
							dao.doCreateOrUpdate(deviceNo, userId, carId,
									settingName, settingValue);
						}
						// The result text is shown on success and failure alike.
						showErrorMsg(obj.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "onCheckedChanged() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "onCheckedChanged() Exception: " + e.getMessage());
				}

			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	private static final int SEARCH_ADDRESS = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns any other result code sends nothing and leaves the flag unchanged.
		if (resultCode == RESULT_OK) {
			String statusId;
			switch (requestCode) {
			case SEARCH_ADDRESS: {
				RequestParams params;
				// The picker is only opened when isLonLat is false, so statusId comes out as "1"
				// here.
				if (!this.isLonLat)
					statusId = "1";// 禁用
				else
					statusId = "0";

				lon = data.getStringExtra("lon");
				lat = data.getStringExtra("lat");

				params = new RequestParams();
				params.add("carId", carId);
				params.add("userId", userId);
				params.add("statusId", statusId);
				params.add("lon", lon);
				params.add("lat", lat);
				// The params are already built, but a blank longitude or latitude returns before
				// sending, so isLonLat stays false.
				if (StringUtil.isBlank(lon) || StringUtil.isBlank(lat))
					return;
				doRequest("http://service.example/appVirtualGPS.do", params,
						"setting_privacy_position", statusId);

			}
				break;
			}
		}
	}

	/**
	 * Only called from onClick when isLonLat is true, so it sends statusId "0" with no lon or lat.
	 */
	private void doVirtualLocal() {
		String statusId;
		if (!this.isLonLat)
			statusId = "1";//禁用
		else
			statusId = "0";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("userId", userId);
		params.add("statusId", statusId);
		doRequest("http://service.example/appVirtualGPS.do", params,
				"setting_privacy_position", statusId);
	}
}
