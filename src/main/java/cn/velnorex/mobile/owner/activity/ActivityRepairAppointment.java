/*
 * Lists the repair appointment orders for the car whose id is stored in preferences, optionally
 * filtered by the search box text, and shows either the list or a no-data message. The first load
 * and every search go through loadData, which shows a progress dialog and passes the reply to one
 * shared listener that fills the list.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.R;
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

public class ActivityRepairAppointment extends Container 
{
	private final String TAG = "ActivityRepairAppointment";
	private Context mContext;
	
	/**
	 * Read once in onCreate and sent with every request.
	 */
	String carId;
	ListView lv_repair;
	EditText et_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_repair_appointment);
		MyActivityManager.getInstance().addActivity(this);
		Button btnBack = (Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				ActivityRepairAppointment.this.onBackPressed();				
			}
		});
		
		lv_repair = (ListView) findViewById(R.id.lv_repair);
		carId = UtilPreference.getStringValue(mContext, "carId");
		et_content = (EditText) findViewById(R.id.et_content);
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				loadData(content);
				
			}
		});
		// The first load uses no filter.
		loadData("");
	}
	
	private void loadData(String content)
	{
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		// The name filter is sent only when the search text is not blank, so an empty search
		// reloads all orders.
		if(!StringUtil.isBlank(content))
		{
			params.add("mname", content);
		}
		String url = "http://api.app.example/appQOrders.do";
		showProgress("正在加载数据，请稍后...");
		HttpUtil.get(url, params, requestListener);
	}
	
	/**
	 * Shared by every loadData call; it closes the progress dialog first, on success and on
	 * failure.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() 
	{
		@Override
		public void success(String data) 
		{
			disShowProgress();
			try 
			{
				JSONObject obj = new JSONObject(data);
				JSONObject body = obj.getJSONObject("body");
				TextView tv_not_data = (TextView) findViewById(R.id.tv_not_data);
				// A "results" key means data, yet an empty array still switches to the no-data
				// view; a "result" key carries a server message that is shown; a body with neither
				// leaves the views as they were.
				if(body.has("results"))
				{
					lv_repair.setVisibility(View.VISIBLE);
					tv_not_data.setVisibility(View.GONE);
					
					JSONArray array = body.getJSONArray("results");
					if(array !=null && array.length() >0)
					{
						List<Map<String, String>> list = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) 
						{
							JSONObject order = array.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							// applyTime is reformatted through StringUtil.getDateForFormat with
							// this pattern before it is shown.
							String time = StringUtil.getDateForFormat(order.getString("applyTime"), "yyyy-MM-dd HH:mm:ss");
							map.put("applyTime", time);
							map.put("contentes", order.getString("contentes"));
							list.add(map);
						}
						// Keys bind to item views in order: applyTime to the time text and
						// contentes to the content text.
						SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.item_repair_appointment,
								new String[]{"applyTime", "contentes"}, 
								new int[]{R.id.tv_repair_time, R.id.tv_repair_content});
						lv_repair.setAdapter(adapter);
					}
					else
					{
						lv_repair.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
				}
				else if(body.has("result"))
				{
					showErrorMsg(body.getString("result"));
					lv_repair.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}
			}
			catch (JSONException e) 
			{
				// Errors are only logged; the progress dialog is already closed, and the list
				// keeps its previous state.
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
			}
			catch (Exception e) 
			{
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
			}
		}
		
		@Override
		public void failed(Throwable error) 
		{
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};
	
}
