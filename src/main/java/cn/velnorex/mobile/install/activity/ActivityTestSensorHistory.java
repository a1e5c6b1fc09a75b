/*
 * Lists G-sensor history records for one device and name, and opens a location screen for a tapped
 * record. onCreate reads the "name" extra and the "obdId" preference and passes them to loadDatas,
 * which shows a progress dialog and issues a GET whose callbacks land in requestListener. On
 * success the body's results are parsed into list and turned into rows for a SimpleAdapter, and
 * the item click listener is attached. The click listener reads list by row position. Server,
 * parsing and request errors are shown as toasts.
 */
package cn.velnorex.mobile.install.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.model.TestSensorHistoryVO;
import cn.velnorex.mobile.install.util.MyActivityManager;
import cn.velnorex.mobile.install.util.StringUtil;
import cn.velnorex.mobile.install.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * G-sensor历史列表
 */

public class ActivityTestSensorHistory extends Container {
    private static final String TAG = "ActivityTestSensorHistory";
    private Context mContext;
    private ListView lv_history;
    /**
     * Set only by a successful load; the click listener that reads it is attached only after it is
     * filled.
     */
    private List<TestSensorHistoryVO> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_install_test_sensor_history);
        MyActivityManager.getInstance().addActivity(this);
        TextView tv_header=(TextView)findViewById(R.id.tv_header);
        tv_header.setText("G-sensor历史列表");
        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityTestSensorHistory.this.onBackPressed();
            }
        });
        lv_history = (ListView) findViewById(R.id.lv_history);

        String name = getIntent().getStringExtra("name");
        // The device number comes from the saved "obdId" preference, not from the intent.
        String deviceNo = UtilPreference.getStringValue(this, "obdId");
        loadDatas(name,deviceNo);
    }

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            // Dismissed first so the dialog closes on the data path and on both error paths below.
            disShowProgress();
            try {
                JSONObject result = new JSONObject(response);
                JSONObject data = result.getJSONObject("body");
                // A "result" key in body carries a server error message; without it, "results"
                // holds the records.
                if (!data.has("result")) {
                	// getString yields the JSON text of results, which Gson parses into the typed
                	// list through the TypeToken.
                	String datas = data.getString("results");
                	Gson gson = new Gson();
                	list = gson.fromJson(datas, new TypeToken<List<TestSensorHistoryVO>>(){}.getType());
                    List<Map<String,String>> maps = new ArrayList<Map<String,String>>();
                    for(TestSensorHistoryVO vo : list){
                    	// Row keys must match the from array given to SimpleAdapter below; rows
                    	// with a blank speedval carry no "detail" entry.
                    	Map<String, String> map = new HashMap<String, String>();
                    	map.put("name",vo.getNames());
                    	map.put("time",vo.getTimes());
                    	String speedval = vo.getSpeedval();
                    	if(!StringUtil.isBlank(speedval)){
                    		// split at the third comma: G-value change before, speed change after
                    		int poi = StringUtil.getCharacterPosition(speedval, ",", 3);
                    		// Everything before the comma becomes the G-value change and
                    		// everything after it the speed change. For "1,2,3,40" split at the
                    		// third comma, gChange is "1,2,3" and speedChange is "40".
                    		String gChange = speedval.substring(0,poi);
                    		String speedChange = speedval.substring(poi+1,speedval.length());
                    		map.put("detail","G值变化量："+gChange+"   速度变化值："+speedChange);
                    	}
                    	maps.add(map);
                    }
                    // The from and to arrays pair by index: name goes to tv_name, time to tv_time,
                    // detail to tv_detail.
                    SimpleAdapter adapter = new SimpleAdapter(mContext,maps, R.layout.item_install_test_sensor_history,
                            new String[]{"name", "time","detail"}, new int[]{R.id.tv_name, R.id.tv_time,R.id.tv_detail});
                    lv_history.setTag(list);
                    lv_history.setAdapter(adapter);
                    // Attached here rather than in onCreate, so no click can reach the listener
                    // before list is set.
                    lv_history.setOnItemClickListener(myOnItemClickListener);
                } else {
					showErrorMsg(data.getString("result"));
				}
            } catch (JSONException e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
                showErrorMsg(e.getMessage());
            } catch (Exception e) {
                // Covers exceptions other than JSONException raised while building rows; like the
                // branch above, it logs and toasts the message.
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
                showErrorMsg(e.getMessage());
            }

        }

        @Override
        public void failed(Throwable error) {
            // Request failure: close the dialog and toast the error's message.
            disShowProgress();
            showErrorMsg(error.getMessage());
        }

    };

    private void loadDatas(String name,String deviceNo) {
        showProgress("正在加载数据,请稍后...");
        RequestParams params = new RequestParams();
        params.add("deviceNo", deviceNo);
        params.add("names", name);
        String url = "http://api.example/appQGsensorList.do";
        HttpUtil.get(url, params, requestListener);
    }
    
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// position maps straight into list because the rows were built from list in the same
        	// order.
        	TestSensorHistoryVO vo = list.get(position);
        	if(vo!=null){
        		Intent i = new Intent(mContext,ActivityTestLocate.class);
        		// lon and lat travel as extras for ActivityTestLocate.
        		i.putExtra("lon", vo.getLon());
        		i.putExtra("lat", vo.getLat());
                mContext.startActivity(i);
        	}
        }
    };
    
}
