/*
 * Shows the diagnostic trouble codes stored for the current car and lets the user clear them, call
 * a hotline, or search the web for a code. onCreate reads carId, userId and deviceNo from
 * preferences and the phone number from the launching intent. It wires the buttons, then calls
 * loadFaultCodes, which fills both the list view and codeList in the same loop, so list positions
 * match codeList indexes. The clear button shows a progress message before clearWarn runs, and the
 * callbacks of both requests call disShowProgress.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.model.Constants;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障码界面
 * @ClassName ActivityFaultCodes
 *
 */
public class ActivityFaultCodes extends Container {

	private Button btn_call;
	private ListView lv_fault;
	private String telephone;
	private final String TAG = "ActivityFaultCodes";

	private String carId;
	private String userId;
	private String deviceNo;
	private Context mContext;
	/**
	 * Raw code strings in response row order; item taps use the row position as an index into this
	 * list.
	 */
	private List<String> codeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_fault_codes);
		MyActivityManager.getInstance().addActivity(this);
		TextView tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("故障码");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		Button btn_clear = (Button) findViewById(R.id.btn_common);
		btn_clear.setText("一键清除故障码");
		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress("正在清除故障码!");
				clearWarn();
			}

		});

		// Read once here; the requests below use these cached values, so preference changes after
		// onCreate are not seen.
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");

		// May be null if the intent lacks the extra; myOnClickListener checks it for blank before
		// dialing.
		telephone = getIntent().getStringExtra("telephone");
		TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText("请联系经销商客服清除故障码，热线电话:" + telephone);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(myOnClickListener);

		lv_fault = (ListView) findViewById(R.id.lv_fault_codes);
		lv_fault.setOnItemClickListener(myOnItemClickListener);

		// Must exist before loadFaultCodes, because the response callback appends to it.
		codeList = new ArrayList<String>();

		//加载故障码
		loadFaultCodes();

	}



	/**
	 * 加载故障码
	 */
	private void loadFaultCodes() {
		String url = "http://obd-service.example/loadAppCarObdDtcData.do";
		RequestParams params = new RequestParams();
		// Only page 1 with rows=10 is requested; nothing in this class loads further pages.
		params.add("page", "1");
		params.add("rows", "10");
		params.add("car_id", carId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject respObj = new JSONObject(response);
					// A missing "rows" key throws JSONException, which is logged below and leaves
					// the list without an adapter.
					JSONArray results = respObj.getJSONArray("rows");
					// An empty array also leaves the list view without an adapter.
					if (results != null && results.length() > 0) {
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < results.length(); i++) {
							JSONObject data = results.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("desc","描述:" + data.getString("DTC_DESC"));
							map.put("name","编码:" + data.getString("DTC_NAME"));
							// Kept without the "编码:" prefix so the search on tap uses the bare
							// code.
							codeList.add(data.getString("DTC_NAME"));
							list.add(map);
						}
						// Binds key "name" to tv_fault_name and "desc" to tv_fault_desc in each
						// item_fault_codes row.
						SimpleAdapter adapter = new SimpleAdapter(mContext,
								list,
								R.layout.item_fault_codes,
								new String[]{"name","desc"},
								new int[]{R.id.tv_fault_name,R.id.tv_fault_desc});
						lv_fault.setAdapter(adapter);
					}
				} catch (JSONException ex) {
					Log.e(TAG, "loadFaultCodes() Exception: " + ex.getMessage());
				} catch (Exception ex) {
					Log.e(TAG, "loadFaultCodes() Exception: " + ex.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}


	/**
	 * 一键清除故障码
	 */
	private void clearWarn() {
		RequestParams params = new RequestParams();
		// The command type comes from a shared constant; deviceNo and userId identify which device
		// and user the command is for.
		String commandtype = Constants.HC_CLEAR_ALARM_COMMANDTYPE;
		params.add("commandtype", commandtype);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url = "http://obd-service.example/appOtherSet.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// This response is parsed as a top-level array, unlike the load response's
					// object; only the first element's reply is shown, and an empty array or a
					// missing reply shows nothing.
					JSONArray obj = new JSONArray(response);
					if (obj != null && obj.length() > 0) {
						JSONObject data = obj.getJSONObject(0);
						if(data.has("reply")){
							showErrorMsg(data.getString("reply"));
						}
					}
				} catch (JSONException ex) {
					Log.e(TAG, "doRequest() Exception: " + ex.getMessage());
				} catch (Exception ex) {
					Log.e(TAG, "doRequest() Exception: " + ex.getMessage());
				}

			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("清除告警失败：" + error.getMessage());
			}
		});
	}


	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			String code = "";
			// Position arg2 indexes codeList directly, relying on the matching row order; a null
			// entry leaves code empty.
			if (codeList != null && codeList.get(arg2) != null) {
				code = codeList.get(arg2);
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// For example, code P0300 gives the query 故障码P0300.
			Uri uri = Uri.parse("http://www.baidu.com/s?wd=故障码" + code);
			intent.setData(uri);
			startActivity(intent);
		}
	};

	/**
	 * 拨打电话
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_CALL dials directly, which Android allows only with the CALL_PHONE
			// permission.
			if (!StringUtil.isBlank(telephone)) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone)));
			}
		}
	};
}
