/*
 * Lets the user rate and review each product of an order, and its installation, then posts all
 * reviews in one request. onCreate reads the user id from preferences and the order from the
 * intent, binds an empty product list to the adapter and loads the order's product rows into it. A
 * missing order or an empty product list closes the screen. On submit, verity walks the adapter's
 * per-product views, checks that each has a product rating and review text, and adds one
 * comma-separated "evaluation" value per product. The user id, order id and anonymity flag are
 * then added and the request is sent; a header code of 0 means success.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.AdapterOrderProductEvaluate;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.OrderProductVO;
import cn.velnorex.mobile.carservice.model.OrderVO;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.AZUtil;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单商品评论页面
 * 
 */
public class ActivityOrderProductEvaluate extends Container {

	private static final String TAG = "ActivityOrderProductEvaluate";
	private AdapterOrderProductEvaluate adapter;
	private List<OrderProductVO> products;
	private ListView listview;
	private OrderVO order;
	/**
	 * Read once at creation; every submission uses this value.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ActivityOrderProductEvaluate.this;
		setContentView(R.layout.activity_order_product_evaluate);
		MyActivityManager.getInstance().addActivity(
				ActivityOrderProductEvaluate.this);
		userId = UtilPreference.getStringValue(mContext, "userId");
		// Null when the caller passed no "order" extra; initData then reports an error and
		// finishes.
		order = (OrderVO) getIntent().getSerializableExtra("order");
		// initViews creates the list and adapter that the request callback in initData fills, so
		// it must run first.
		initViews();
		initData();
	}

	private void initData() {
		if (order == null) {
			showErrorMsg("订单数据有误");
			finish();
		} else {
			RequestParams params = new RequestParams();
			params.add("orderId", order.getORDER_ID());
			HttpUtil.get("http://api.carservice.example/appOPList.do", params,
					new HttpUtil.RequestListener() {

						@Override
						public void success(String response) {
							try {
								JSONObject result = new JSONObject(response);
								JSONArray datas = result.getJSONArray("rows");
								if (datas != null && datas.length() > 0) {
									String results = result.getString("rows");
									Gson gson = new Gson();
									List<OrderProductVO> lists = gson.fromJson(
											results,
											new TypeToken<List<OrderProductVO>>() {
											}.getType());
									products.addAll(lists);
									adapter.notifyDataSetChanged();
								} else {
									showErrorMsg("订单数据有误");
									finish();
								}
							} catch (Exception e) {
								Log.e(TAG, String.valueOf(e.getMessage()));
								showErrorMsg("获取订单商品异常");
							}
						}

						@Override
						public void failed(Throwable error) {
							showErrorMsg("系统繁忙，请稍候再试");
						}
					});
		}

	}

	/**
	 * 订单商品评论
	 * 
	 * @param v
	 */
	public void submit(View v) {
		AZUtil.vibrator(mContext);
		RequestParams params = new RequestParams();
		// A fresh params object is built per tap, so entries left by a failed validation are
		// discarded.
		if (verity(params)) {
			params.put("userId", userId);
			params.put("orderId", order.getORDER_ID());
			// The checkbox state becomes "1" for anonymous and "0" otherwise.
			params.put("flag",
					((CheckBox) findViewById(R.id.cb_anonymous)).isChecked() ? "1"
							: "0");
			HttpUtil.post("http://api.carservice.example/addEvaluat.do", params,
					new HttpUtil.RequestListener() {
						@Override
						public void success(String response) {
							parseDatas(response);
						}

						@Override
						public void failed(Throwable error) {
							showErrorMsg("评价失败!");
						}
					});
		}
	}

	protected void parseDatas(String response) {
		try {
			JSONObject jb = new JSONObject(response);
			JSONObject header = jb.getJSONObject("header");
			// Success is a header code of 0 and other codes show a failure; an unparsable reply
			// only prints the stack trace and shows no message.
			int result = header.getInt("code");
			if (result == 0) {
				showErrorMsg("发表评价成功");
				finish();
			} else {
				showErrorMsg("评价失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证输入信息
	 * 
	 * @param params
	 * @return
	 */
	private boolean verity(RequestParams params) {
		if (order == null) {
			Log.d(TAG, "order is null");
			return false;
		}
		// Views are keyed by product id; an empty map is treated as bad order data, since there is
		// nothing to submit.
		Map<String, View> views = adapter.getViews();
		if (views.size() > 0) {
			Iterator<String> iterator = views.keySet().iterator();
			while (iterator.hasNext()) {
				String productId = iterator.next(); // 商品ID
				AdapterOrderProductEvaluate.ViewHolder holder = adapter
						.getViewHolder(views.get(productId));
				// The cast truncates half stars, so 3.5 becomes 3 and 0.5 becomes 0; a rating
				// under one star counts as unrated.
				int rating = (int) holder.product_rank.getRating();
				if (rating == 0) {
					showErrorMsg("亲，给商品评个分吧");
					return false;
				}

				if (TextUtils.isEmpty(holder.product_evaluate.getText()
						.toString())) {
					showErrorMsg(holder.product_evaluate
							.getContentDescription().toString());
					holder.product_evaluate.requestFocus();
					return false;
				}
				// The installation rating is not checked and may be 0.
				int install_rank = (int) holder.install_rank.getRating();
				// 组装评价信息 商品id,商品评价内容,商品评价分数,安装评价内容,安装评价分数
				// 评价内容中的半角逗号换成全角，以免多出字段
				String evaluation = productId + ","
						+ holder.product_evaluate.getText().toString().replace(',', '，') + ","
						+ rating + ","
						+ holder.install_evaluate.getText().toString().replace(',', '，') + ","
						+ install_rank;
				// add keeps every value under the same key, so the request carries one
				// "evaluation" per product. For example product "P1", review "good, fast", rating
				// 4, install text "ok" and install rating 3 give "P1,good， fast,4,ok,3".
				params.add("evaluation", evaluation);
			}
			return true;
		} else {
			showErrorMsg("订单信息有误");
		}
		return false;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		textView(R.id.tv_header).setText("订单评价");
		products = new ArrayList<OrderProductVO>();
		listview = (ListView) findViewById(R.id.listview);
		// The adapter shares the products list, and through getViews it also supplies the
		// per-product row views that verity reads.
		adapter = new AdapterOrderProductEvaluate(mContext, products);
		listview.setAdapter(adapter);
	}

	public void comeBack(View v) {
		finish();
	}

}
