/*
 * Lists the sensors reported for the device saved under "obdId", which is sent as deviceNo in a
 * GET request. The reply's "body" object either carries a "result" message, shown as an error, or
 * a "results" list that Gson parses into TestSensorVO items for the ListView. Every adapter
 * receives onItemClick, which opens a location screen with a row's lon and lat, or a history
 * screen with its name. The host activity's tv_common view reloads the list on click.
 */
package cn.velnorex.mobile.install.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.activity.ActivityTestLocate;
import cn.velnorex.mobile.install.activity.ActivityTestSensorHistory;
import cn.velnorex.mobile.install.adapter.AdapterSensor;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.model.TestSensorVO;
import cn.velnorex.mobile.install.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 设备调试——针传感器
 *
 */
public class FragmentTestSensor extends AbstractFragment {
    private static final String TAG = "FragmentTestSensor";
    private ListView lv_sensor;

    private String obdId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_install_test_sensor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tv_refresh = (TextView) ((Activity) mContext).findViewById(R.id.tv_common);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDatas();
            }
        });
        // The list must be bound before loadDatas, because a successful response sets its adapter.
        lv_sensor = (ListView) fragment.findViewById(R.id.lv_sensor);
        obdId = UtilPreference.getStringValue(mContext, "obdId");

        loadDatas();
    }

    /***
     * @see 加载数据
     */
    private void loadDatas() {
        showProgress("正在加载数据,请稍后...");

        RequestParams params = new RequestParams();
        params.add("deviceNo", obdId);
        String url = "http://backend.example/appQGsensor.do";

        HttpUtil.get(url, params, requestListener);
    }

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            disShowProgress();
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("body");
                // "result" wins: if body holds both keys, only the message is shown and the list
                // keeps its previous adapter.
                if (data.has("result")) {
                    showErrorMsg(data.getString("result"));
                } else {
                    String datas = data.getString("results");
                    Gson gson = new Gson();
                    // The TypeToken keeps the element type, so Gson builds TestSensorVO objects
                    // instead of generic maps.
                    List<TestSensorVO> list = gson.fromJson(datas,
                            new TypeToken<List<TestSensorVO>>() {
                            }.getType());
                    // Each successful load replaces the adapter with a new one, so rows are
                    // rebuilt rather than appended.
                    lv_sensor.setAdapter(new AdapterSensor(
                            FragmentTestSensor.this.mContext, list,
                            onItemClick));
                }
            } catch (JSONException e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
            } catch (Exception e) {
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
     * Both callbacks start an activity from mContext and pass plain strings as extras: "lon" and
     * "lat" for the location screen, "name" for the history screen.
     */
    private AdapterSensor.OnItemClick onItemClick = new AdapterSensor.OnItemClick() {
        @Override
        public void onLocate(String lon, String lat) {
            Intent intent = new Intent(mContext, ActivityTestLocate.class);
            intent.putExtra("lon", lon);
            intent.putExtra("lat", lat);
            mContext.startActivity(intent);
        }

        @Override
        public void onHistory(String name) {
            Intent intent = new Intent(mContext, ActivityTestSensorHistory.class);
            intent.putExtra("name", name);
            mContext.startActivity(intent);
        }
    };
}
