/*
 * Reuses the agreement screen (header, back button and one text area) with an empty text(). It
 * then loads the stored car's details and writes plate, brand, series and model into that text
 * area. The header shows the "title" extra, or else the agreement's default.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 车辆设置: the car's plate, brand, series and model from loadCustCarInfo.do; read only. */
public class ActivityCarInfo extends ActivityAgreement {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RequestParams params = new RequestParams();
		params.add("car_id", UtilPreference.getStringValue(this, "carId"));
		showProgress("正在加载数据，请稍后...");
		HttpUtil.get("http://service.example/loadCustCarInfo.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					// A body carrying "result" is treated as a message from the server and not as
					// car data.
					if (body.has("result")) {
						showErrorMsg(body.getString("result"));
						return;
					}
					// optString gives "" for a missing key, so that line shows only its label.
					textView(R.id.tv_content).setText("车牌:" + body.optString("car_chepai") + "\n品牌:"
							+ body.optString("brand_name") + "\n车系:" + body.optString("series_name") + "\n车型:"
							+ body.optString("model_name"));
				} catch (JSONException e) {
					showErrorMsg("数据加载失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	protected CharSequence text() {
		// Empty so the text area stays blank until the reply fills it.
		return "";
	}
}
