/*
 * Lists the device numbers the logged-in installer has under test, fetched once in onCreate with
 * the stored userId. The reply reaches requestListener, which refills the devices list and gives
 * the ListView a new adapter over it. The click listener reads that same list by row position, so
 * the list and the rows must stay in step. Picking an option in the dialog stores the device
 * number under "obdId" in preferences before the chosen screen starts.
 */
package cn.velnorex.mobile.install.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.config.ConfigApp;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.util.AlertUtils;
import cn.velnorex.mobile.install.util.MyActivityManager;
import cn.velnorex.mobile.install.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装人员首页：正在测试的设备列表
 */
public class ActivityMain extends Container {
    private static final String TAG = "ActivityMain";
    private ListView lv_devices;
    /**
     * Shared by the adapter and the click handler; index i in this list is row i on screen.
     */
    private List<String> devices = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_install_main);
        // Puts this screen on MyActivityManager's stack so that its exit() can close it with the
        // others.
        MyActivityManager.getInstance().addActivity(this);
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("测试中的设备");
        lv_devices = (ListView) findViewById(R.id.lv_devices);
        // The listener field is set by its initializer when the object is built, so it is already
        // non-null when onCreate runs.
        lv_devices.setOnItemClickListener(myOnItemClickListener);
        loadDatas();
    }

    private void loadDatas() {
        showProgress("正在加载数据,请稍后...");
        RequestParams params = new RequestParams();
        // getStringValue returns "" when no userId is stored, so the request is still sent, with
        // an empty userId.
        params.add("userId", UtilPreference.getStringValue(this, "userId"));
        HttpUtil.get(ConfigApp.HC_INSTALL_TEST_DEVICES, params, requestListener);
    }

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            disShowProgress();
            try {
                // Expects {"body":{"results":[{"deviceNo":...},...]}}; if a key is missing here,
                // the catch only logs, and the list stays as it was because clear() has not run
                // yet.
                JSONArray results = new JSONObject(response).getJSONObject("body").getJSONArray("results");
                // Cleared before refilling so that a second load does not append duplicate rows.
                devices.clear();
                for (int i = 0; i < results.length(); i++) {
                    devices.add(results.getJSONObject(i).getString("deviceNo"));
                }
                // An empty results array gives an empty list on screen.
                lv_devices.setAdapter(new ArrayAdapter<String>(ActivityMain.this,
                        android.R.layout.simple_list_item_1, devices));
            } catch (JSONException e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            showErrorMsg(error.getMessage());
        }
    };

    /**
     * 选中设备后记下obdId，再进入设备测试或终端设置
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the tapped row, which is also the index into devices.
            final String deviceNo = devices.get(position);
            AlertUtils.alert(ActivityMain.this, new String[]{"设备测试", "终端设置"}, deviceNo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Saved before startActivity so the value is already in preferences
                            // when the next screen starts.
                            UtilPreference.saveString(ActivityMain.this, "obdId", deviceNo);
                            // which is the index of the tapped item: 0 is "设备测试"
                            // (ActivityTestMain) and 1 is "终端设置" (ActivityBindOBD).
                            startActivity(new Intent(ActivityMain.this,
                                    which == 0 ? ActivityTestMain.class : ActivityBindOBD.class));
                        }
                    });
        }
    };
}
