/*
 * Shows the latest GPS reading for the device whose id is stored in preferences under "obdId".
 * From here the user can reload it, open ActivityTestLocate with its lon and lat, or send a
 * terminal command whose reply fills tv_star. onActivityCreated reads the ids, binds the views and
 * starts the first load, and the host activity's shared refresh button reloads. Each request opens
 * a progress dialog that its listener closes on success or failure. Load replies carry a "body"
 * string that is parsed into TestGpsVO, and command replies are a JSON array whose first element
 * holds resultFlag and reply.
 */
package cn.velnorex.mobile.install.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.activity.ActivityTestLocate;
import cn.velnorex.mobile.install.config.ConfigApp;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.model.Constants;
import cn.velnorex.mobile.install.model.TestGpsVO;
import cn.velnorex.mobile.install.util.GsonUtil;
import cn.velnorex.mobile.install.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTestGps extends AbstractFragment {
	private static final String TAG="FragmentTestGps";
	/**
	 * Device number sent as deviceNo on every request; it is read once from preferences in
	 * onActivityCreated.
	 */
	private String obdId;
	private String userId;
	private LinearLayout ll_lonlat,ll_star;
	private TextView tv_speed,tv_azimuth,tv_latlon,tv_time,tv_gps_mileage,tv_star;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_install_test_gps,container,false);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // tv_common belongs to the host activity, not to this fragment's layout.
        // setOnClickListener replaces any earlier listener, so when several test fragments
        // register on this view, the one that registered last owns the refresh button.
        TextView tv_refresh=(TextView)((Activity)mContext).findViewById(R.id.tv_common);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDatas();
			}
		});
		// Both ids must be set before loadDatas or doCommand runs, because both send them.
		obdId=UtilPreference.getStringValue(mContext, "obdId");
		userId=UtilPreference.getStringValue(mContext, "userId");
		
    	initView();
    	loadDatas();
    }

    private void initView(){
    	tv_speed=findTextViewById(R.id.tv_speed);
    	tv_azimuth=findTextViewById(R.id.tv_azimuth);
    	tv_latlon=findTextViewById(R.id.tv_latlon);
    	tv_time=findTextViewById(R.id.tv_time);
    	tv_star=findTextViewById(R.id.tv_star);
    	tv_gps_mileage = findTextViewById(R.id.tv_gps_mileage);
    	
    	ll_lonlat=findLayoutById(R.id.ll_lonlat);
    	ll_lonlat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the TestGpsVO stored by initData, so the click opens the last reading
				// that loaded.
				TestGpsVO vo=(TestGpsVO)v.getTag();
				// no data loaded yet
				if (vo == null) {
					return;
				}
				Intent intent = new Intent(mContext, ActivityTestLocate.class);
				intent.putExtra("lon", vo.getLon());
				intent.putExtra("lat", vo.getLat());
				mContext.startActivity(intent);
			}
		});
    	ll_star=findLayoutById(R.id.ll_star);
    	ll_star.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCommand();
			}
		});
    }
    
    /**
     * Runs only after a successful load. tv_star is not touched here because only the command
     * reply writes it.
     */
    private void initData(TestGpsVO vo){
    	tv_speed.setText(vo.getSpeed());
    	tv_azimuth.setText(vo.getAzimuth());
    	tv_latlon.setText("点击查看地址");
    	ll_lonlat.setTag(vo);
    	tv_time.setText(vo.getTimes());
    	tv_gps_mileage.setText(vo.getMileage());
    }
    
    private void loadDatas(){
    	showProgress("正在加载数据,请稍后...");
    	RequestParams params = new RequestParams();
		params.add("deviceNo", obdId);
		HttpUtil.get(ConfigApp.HC_INSTALL_TEST_GPS, params, requestListener);
    }

    /**
     * Sends the HC_TEST_STAR command, which goes through the terminal; the dialog text warns that
     * this takes 30 to 60 seconds.
     */
    private void doCommand() {
    	RequestParams params = new RequestParams();
    	params.add("commandtype", Constants.HC_TEST_STAR);
    	params.add("userId", userId);
		params.add("deviceNo", obdId);
		showProgress("此操作需要与终端通讯,请您耐心等待30—60秒.");
		// Relies on showProgress having set progress. The dialog window is made fully opaque and
		// dims nothing behind it.
		Window window = progress.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		HttpUtil.get(ConfigApp.HC_INSTALL_OBD_COMMAND, params, commandListener);
	}

	private HttpUtil.RequestListener commandListener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				// Expects a JSON array whose first object holds resultFlag and reply. A flag of
				// "1" means reply is an object with a rows array of key/value pairs.
				JSONArray array = new JSONArray(response);
				JSONObject result = array.getJSONObject(0);
				if(result.has("resultFlag")){
					if (result.getString("resultFlag").equals("1")) {
						JSONObject data = result.getJSONObject("reply");
						JSONArray rows = data.getJSONArray("rows");
						// The raw rows text is saved under star_datas and overwrites any earlier
						// reply.
						UtilPreference.saveString(mContext, "star_datas",
								data.getString("rows"));
						for (int i = 0; i < rows.length(); i++) {
							JSONObject jsonObj = rows.getJSONObject(i);
							// Only the row keyed GPS is shown; if several rows match, the last one
							// wins.
							if (jsonObj.getString("key").equals("GPS")) {
								tv_star.setText(jsonObj.getString("value"));
							}
						}
					}else{
						showErrorMsg(result.getString("reply"));
					}
				}else{
					// When resultFlag is absent, reply is read as a message string; if reply is
					// missing too, the JSONException is only logged.
					showErrorMsg(result.getString("reply"));
				}
			} catch (JSONException e) {
				Log.e(TAG, "doCommand() Exception: "+ e.getMessage());
			}catch (Exception e) {
				Log.e(TAG, "doCommand() Exception: "+ e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};
	
	/**
	 * 请求数据监听事件
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				// body is itself a JSON string, so GsonUtil parses it a second time into
				// TestGpsVO.
				JSONObject json=new JSONObject(response);
				String datas=json.getString("body");
				TestGpsVO vo=(TestGpsVO)GsonUtil.getInstance().convertJsonStringToObject(datas, TestGpsVO.class);
				initData(vo);
			} catch (JSONException e) {
				Log.e(TAG,"loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG,"loadDatas() Exception: " + e.getMessage());
			}
		}
		@Override
		public void failed(Throwable error) {
			// On a network failure the dialog is closed and the error's message is shown.
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};
}
