/*
 * Collects a customer's written and star-rated evaluation of a service order and posts it to the
 * server. The submit handler vibrates and runs verity to check the launching intent and both text
 * fields. It then sends the fields built by params, and parseDatas reads the numeric body flag of
 * the reply, closing the screen only on success. The order id comes from the intent extra orderId
 * and the user id from stored preferences, so verity must pass before params is called.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.AZUtil;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description：订单评价
 */
public class Activity_OrderEvaluate extends Container {
	private static final String TAG = "订单评价";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderevaluate);
		initViews();
	}
	
	/**
	 * Description：提交
	 */
	public void submit(View v) {
		AZUtil.vibrator(mContext);
		// Nothing is sent when validation fails. verity has already shown the reason, or only
		// logged it when the intent carries no extras.
		if(verity()){
		HttpUtil.post("http://carapi.example/carBusiServiceEvaAction.do", params(),
				new HttpUtil.RequestListener() {

					@Override
					public void success(String data) {
						parseDatas(data);
					}

					@Override
					public void failed(Throwable error) {
						showErrorMsg("评价失败!");
					}
				});
		}
	}

	/**
	 * Description：解析
	 * @param response
	 */
	protected void parseDatas(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// A body of 1 means accepted. Any other number shows the failure toast and keeps the
			// screen open so the user can retry. Malformed JSON or a missing body key is only
			// printed, with no toast.
			int body = obj.getInt("body");
			if(body==1){
				showErrorMsg("评价成功");
				finish();
			}else{
				showErrorMsg("评价失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description：请求参数
	 * @return
	 */
	public RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("orderId", getIntent().getExtras().getString("orderId"));
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("serviceAttitude", textView(R.id.service_evaluate).getText().toString());
		params.add("installEva", textView(R.id.install_evaluate).getText().toString());
		// 评分为星级的两倍
		params.add("serviceScore",""+((RatingBar)findViewById(R.id.service_rank)).getRating()*2);
		// getRating returns a float, so four stars gives 4.0 * 2 = 8.0 and the text sent is "8.0".
		params.add("installScore", ""+((RatingBar)findViewById(R.id.install_rank)).getRating()*2);
		// Sends whatever tag the anonymous toggle holds, which anonymous flips between "1" and
		// "0".
		params.add("isAnonymous", imageView(R.id.anonymous).getTag().toString());
		params.add("evaType", "1");
		return params;
	}
	
	/**
	 * Description：匿名
	 */
	public void anonymous(View v) {
		ImageView iv = (ImageView) v;
		if (iv.getTag().equals("1")) {
			iv.setTag("0");
			iv.setImageResource(R.drawable.checked_not);
		} else {
			iv.setTag("1");
			iv.setImageResource(R.drawable.checked);
		}
	}
	
	/**
	 * Description：验证
	 * @return
	 */
	private boolean verity() {
		// Checks run in order and stop at the first failure. A field's content description is
		// shown as the message, so the layout must give both fields one.
		boolean isOK = false;
		if(getIntent().getExtras() == null){
			Log.d(TAG, "getIntent().getExtras() isnull");
		}else if(TextUtils.isEmpty(editText(R.id.service_evaluate).getText())){
			showErrorMsg(editText(R.id.service_evaluate).getContentDescription().toString());
		}else if(TextUtils.isEmpty(editText(R.id.install_evaluate).getText())){
			showErrorMsg(editText(R.id.install_evaluate).getContentDescription().toString());
		}else{
			isOK = true;
		}
		return isOK;
	}
	
	/**
	 * Description：初始化View
	 */
	private void initViews() {
		mContext = this;
		textView(R.id.tv_header).setText("订单评价");
		
	}
	
	/**
	 * Description：返回
	 */
	public void comeBack(View v) {
		finish();
	}
	
}
