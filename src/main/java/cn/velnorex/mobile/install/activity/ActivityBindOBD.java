/*
 * Hosts six setting panels and one request path. doSetting is public so that code holding this
 * activity can call it. It takes a command type and a parameter, adds the device number and user
 * id from preferences, shows a waiting dialog and sends a GET to the OBD command endpoint. A
 * shared listener dismisses the dialog, then shows either the first reply from the response array
 * or the failure's message.
 */
package cn.velnorex.mobile.install.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.config.ConfigApp;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.util.MyActivityManager;
import cn.velnorex.mobile.install.util.UtilPreference;
import cn.velnorex.mobile.install.widget.ViewOBDSettingMileage;
import cn.velnorex.mobile.install.widget.ViewOBDSettingModel;
import cn.velnorex.mobile.install.widget.ViewOBDSettingSOS;
import cn.velnorex.mobile.install.widget.ViewOBDSettingSensor;
import cn.velnorex.mobile.install.widget.ViewOBDSettingSpeed;
import cn.velnorex.mobile.install.widget.ViewOBDSettingWater;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 终端设置：向选中的设备发送设置指令
 */
public class ActivityBindOBD extends Container {
    private static final String TAG = "ActivityBindOBD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_install_bind_obd);
        // Registers this screen in the shared stack of open screens.
        MyActivityManager.getInstance().addActivity(this);
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("终端设置");
        // The panels cast their Context to this activity, so each is built with this.
        LinearLayout ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
        ll_settings.addView(new ViewOBDSettingMileage(this));
        ll_settings.addView(new ViewOBDSettingModel(this));
        ll_settings.addView(new ViewOBDSettingSensor(this));
        ll_settings.addView(new ViewOBDSettingSpeed(this));
        ll_settings.addView(new ViewOBDSettingWater(this));
        ll_settings.addView(new ViewOBDSettingSOS(this));
    }

    /**
     * commandtype and parameter are sent as given. obdId and userId are read from preferences on
     * each call, so the device bound at that moment is the one used.
     */
    public void doSetting(String commandtype, String parameter) {
        RequestParams params = new RequestParams();
        params.add("commandtype", commandtype);
        params.add("parameter", parameter);
        params.add("deviceNo", UtilPreference.getStringValue(this, "obdId"));
        params.add("userId", UtilPreference.getStringValue(this, "userId"));
        // The dialog warns of a 30 to 60 second wait because the server has to reach the terminal.
        // It stays up until one of the listener's methods dismisses it.
        showProgress("此操作需要与终端通讯,请您耐心等待30—60秒.");
        HttpUtil.get(ConfigApp.HC_INSTALL_OBD_COMMAND, params, requestListener);
    }

    /**
     * The same listener serves every doSetting call, so a reply is not tied to the request that
     * caused it.
     */
    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            disShowProgress();
            try {
                // Expects a JSON array whose first object has a reply field, and shows that text
                // in the message dialog even on success. Any other shape, an empty array included,
                // is only logged.
                showErrorMsg(new JSONArray(response).getJSONObject(0).getString("reply"));
            } catch (JSONException e) {
                Log.e(TAG, "doSetting() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            // The failure's own message is what the user sees.
            showErrorMsg(error.getMessage());
        }
    };
}
