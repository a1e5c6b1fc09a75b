/*
 * Shows one device's OBD readings on screen. It reads the device number saved in preferences under
 * "obdId" and sends it as "deviceNo" in a GET request. The "body" string of the JSON reply is
 * converted into a TestObdVO, and each of its values is written into its own TextView.
 * onActivityCreated binds the views before the first load, and the host activity's tv_common view
 * requests a reload on every click.
 */
package cn.velnorex.mobile.install.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.model.TestObdVO;
import cn.velnorex.mobile.install.util.GsonUtil;
import cn.velnorex.mobile.install.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 设备调试——OBD检测
 *
 */
public class FragmentTestObd extends AbstractFragment {
    private static final String TAG = "FragmentTestObd";

    /**
     * Read from preferences each time the activity is created, then sent unchanged as the deviceNo
     * parameter of every request.
     */
    private String obdId;

    private TextView tv_mileage;// 总里程
    private TextView tv_mileage_oil;// 平均油耗
    private TextView tv_surplus_oil;// 剩余油量


    private TextView tv_water;// 水温
    private TextView tv_turn_speed;// 转速
    private TextView tv_speed;// 速度
    private TextView tv_throttle;// 节气门
    private TextView tv_temperature;// 进气温度
    private TextView tv_voltage;// 电压
    private TextView tv_air_fuel;// 空燃比

    private TextView tv_engine;// 发动机负载
    private TextView tv_turn_time;// 发动机转动时间
    private TextView tv_obddate;// 更新时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_install_test_obd,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh view belongs to the host activity's layout, not this fragment's, so mContext
        // must be that Activity for the cast and lookup to work.
        TextView tv_refresh = (TextView) ((Activity) mContext)
                .findViewById(R.id.tv_common);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDatas();
            }
        });
        obdId = UtilPreference.getStringValue(mContext, "obdId");
        // initView runs before loadDatas because a successful response writes into the fields it
        // assigns; in the reverse order initData could meet null views.
        initView();
        loadDatas();
    }

    private void initView() {

        tv_mileage = findTextViewById(R.id.tv_mileage);
        tv_mileage_oil = findTextViewById(R.id.tv_mileage_oil);
        tv_surplus_oil = findTextViewById(R.id.tv_surplus_oil);
        tv_water = findTextViewById(R.id.tv_water);
        tv_turn_speed = findTextViewById(R.id.tv_turn_speed);
        tv_speed = findTextViewById(R.id.tv_speed);
        tv_throttle = findTextViewById(R.id.tv_throttle);
        tv_temperature = findTextViewById(R.id.tv_temperature);
        tv_voltage = findTextViewById(R.id.tv_voltage);
        tv_air_fuel = findTextViewById(R.id.tv_air_fuel);
        tv_engine = findTextViewById(R.id.tv_engine);
        tv_turn_time = findTextViewById(R.id.tv_turn_time);
        tv_obddate = findTextViewById(R.id.tv_obddate);
    }

    /**
     * Copies each value as text into the matching view. vo must not be null: a null result from
     * conversion throws here, and the generic catch in success only logs it.
     */
    private void initData(TestObdVO vo) {
        tv_mileage.setText(vo.getMile());

        tv_mileage_oil.setText(vo.getObdifc());

        tv_surplus_oil.setText(vo.getObdremaininggas());

        tv_water.setText(vo.getObdwatertemp());

        tv_turn_speed.setText(vo.getObdrpm());

        tv_speed.setText(vo.getObdspeed());

        tv_throttle.setText(vo.getObdcta());

        tv_temperature.setText(vo.getObdtemp());

        tv_voltage.setText(vo.getObdbv());

        tv_air_fuel.setText(vo.getObdafr());

        tv_engine.setText(vo.getObdengload());

        tv_turn_time.setText(vo.getObdengruntime());

        tv_obddate.setText(vo.getObddate());

    }

    /***
     * @see 加载数据
     */
    private void loadDatas() {
        // Each call, from start-up or a refresh click, shows progress and issues a fresh request,
        // and requestListener always closes that progress before doing anything else.
        showProgress("正在加载数据,请稍后...");
        RequestParams params = new RequestParams();
        params.add("deviceNo", obdId);
        String url = "http://backend.example/appQObd.do";

        HttpUtil.get(url, params, requestListener);

    }

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            disShowProgress();
            try {
                JSONObject json = new JSONObject(response);
                // "body" is read as a string and handed to Gson; if the key is missing, getString
                // throws, nothing on screen changes and only the log records it.
                String datas = json.getString("body");
                TestObdVO vo = (TestObdVO) GsonUtil.getInstance()
                        .convertJsonStringToObject(datas, TestObdVO.class);
                initData(vo);
            } catch (JSONException e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            // On a network failure the error's message text is shown to the user.
            showErrorMsg(error.getMessage());
        }
    };
}
