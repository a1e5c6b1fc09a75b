/*
 * Lists the products passed in the "products" intent extra and shows their summed price times
 * quantity. It reloads the user's default delivery address on every resume. Confirming needs both
 * an address and products. It posts one comma-joined "products" value per item together with the
 * address, then acts on the response's "total". "1" starts an Alipay payment, "0" reports failure,
 * and any other value opens the order list on its second tab. Payment results return through
 * mHandler; a paid result starts a server notification that notifyServerHandler restarts whenever
 * it receives message 1.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.carservice.adapter.AdapterOrderConfirm;
import cn.velnorex.mobile.carservice.alipay.MyAlipayClient;
import cn.velnorex.mobile.carservice.alipay.Result;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.model.ReceiverAddress;
import cn.velnorex.mobile.carservice.service.NotifyServerOrderPaySuccess;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.AZUtil;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单
 */
public class ActivityOrderConfirm extends Container implements View.OnClickListener {
	private final static String TAG = "ActivityOrderConfirm";
	private List<ProductVO> products;
	private ListView mListView;
	private AdapterOrderConfirm adapter;
	private String userId;
	private ReceiverAddress address;
	private TextView totals; // 合计金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
		// initViews sets totals and userId, which initDatas and the address request need.
		// initAdapter creates the list that initDatas fills.
		initViews();
		initAdapter();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		// Running on each resume refreshes the address after the user returns from the address
		// management screen opened by onClick.
		loadDefaultAddr();
		super.onResume();
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj is cast to String for every message, including the failure case.
			Result alipayResult = new Result((String)msg.obj);
			switch (msg.what) {
			case 0:
				Toast.makeText(ActivityOrderConfirm.this, "请求支付失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ActivityOrderConfirm.this, alipayResult.getMemo(),
						Toast.LENGTH_SHORT).show();
				// Only status "9000" counts as paid, as the log line marks. Every other status
				// only shows the memo.
				if ("9000".equals(alipayResult.getResultStatus())) {
					Log.i(TAG, "======= 支付成功 ========");
					Log.d(TAG, "UIThreadID = "+Thread.currentThread().getId());
					String orderCode = alipayResult.getOut_trade_no();
					String orderTotal = alipayResult.getTotal_fee();
					new NotifyServerOrderPaySuccess(orderCode, orderTotal,notifyServerHandler).start();
				}
				break;
			}
		}
	};
	
	/**
	 * Each message 1 carries the order code and total in its data bundle and starts a fresh
	 * notification attempt with the same values.
	 */
	private Handler notifyServerHandler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle bn = null;
			switch(msg.what){
			case 1:
				//尝试重新连接
				bn = msg.getData();
				String orderCode = bn.getString("orderCode");
				String orderTotal = bn.getString("orderTotal");
				new NotifyServerOrderPaySuccess(orderCode, orderTotal,notifyServerHandler).start();
				break;
			}
		};
	};
	

	/**
	 * The adapter shares the products list, so additions in initDatas show after
	 * notifyDataSetChanged.
	 */
	private void initAdapter() {
		products = new ArrayList<ProductVO>();
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new AdapterOrderConfirm(mContext, products);
		mListView.setAdapter(adapter);
	}
	
	@SuppressWarnings("unchecked")
	private void initDatas() {
		// If the extra is missing, addAll receives null and throws NullPointerException.
		List<ProductVO> lists = (List<ProductVO>) getIntent().getSerializableExtra("products");
		products.addAll(lists);
		adapter.notifyDataSetChanged();
		double totalsAmount = countAmount(products);
		totals.setText(ArithUtil.formatFractionDigits(ArithUtil.round(totalsAmount, 2), 2));
	}

	/**
	 * The method accumulates each product's price times its buynum through ArithUtil. An empty
	 * list yields 0.
	 */
	private double countAmount(List<ProductVO> products) {
		double totalsAmount = 0;
		for (ProductVO vo : products) {
			double subtotal = ArithUtil.mul(vo.getPrice(), String.valueOf(vo.getBuynum()));
			totalsAmount = ArithUtil.add(totalsAmount, subtotal);
		}
		return totalsAmount;
	}
	
	private void loadDefaultAddr() {
		String url = "http://api.carservice.example/appDefaultAddr.do";
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					JSONObject obj = result.getJSONObject("body");
					// A body containing "result" is taken to mean no address exists. Otherwise the
					// body itself is parsed as the ReceiverAddress. A missing "body" throws and
					// shows the error message.
					if(obj.has("result")){
						initAddressViews(false);
					}else{
						Gson gson = new Gson();
						address = gson.fromJson(obj.toString(), new TypeToken<ReceiverAddress>() {}.getType());
						textView(R.id.tv_receiver).setText("收货人："+address.getName());
						textView(R.id.tv_phone).setText(address.getTele());
						textView(R.id.tv_address).setText(address.getAddr());
						initAddressViews(true);
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					showErrorMsg("获取收货地址有误");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("系统繁忙，请稍候再试");
			}
		});
	}

	private void initViews() {
		userId = UtilPreference.getStringValue(mContext, "userId");
		this.textView(R.id.tv_header).setText("确认订单");
		totals = textView(R.id.tv_totals);
		// 事件
		this.findViewById(R.id.rl_delivery_address).setOnClickListener(this);
		this.findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	private void initAddressViews(boolean hasAddress) {
		if(hasAddress){
			this.findViewById(R.id.ll_no_delivery_address).setVisibility(View.GONE);
			this.findViewById(R.id.ll_delivery_address).setVisibility(View.VISIBLE);
		}else{
			this.findViewById(R.id.ll_no_delivery_address).setVisibility(View.VISIBLE);  //无收货地址提示
			this.findViewById(R.id.ll_delivery_address).setVisibility(View.GONE);
		}
	}

	public void comeBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_delivery_address:
			Intent intent = new Intent(mContext, Activity_Consignee_Administer.class);
			startActivity(intent);
			break;
		case R.id.btn_confirm:
			//点击确认之前必须有收货地址
			if(address == null){
				showErrorMsg("请添加收货地址");
				return;
			}
			//购物车数据拼接起来 pid,price,subcount,num,points,buycolor,0
			if(products != null && products.size() > 0){
				//震动
				AZUtil.vibrator(mContext);
				showProgress("确认中...");
				String url = "http://api.carservice.example/addOrder.do";
				RequestParams params = new RequestParams();
				// Each value lists the productId, price, rounded subtotal, buynum, points,
				// buycolor and a constant 0, in that order. A blank productId, price, points or
				// buycolor is sent as "0".
				for (int i = 0; i < products.size(); i++) {
					ProductVO vo = products.get(i);
					String productStr = StringUtil.isBlank(vo.getProductId()) ? "0" : vo.getProductId();
					productStr += ",";
					productStr += StringUtil.isBlank(vo.getPrice()) ? "0" : vo.getPrice();
					productStr += ",";
					double subCount = ArithUtil.mul(vo.getPrice(), String.valueOf(vo.getBuynum()));
					productStr += String.valueOf(ArithUtil.round(subCount, 2));
					productStr += ",";
					productStr += String.valueOf(vo.getBuynum());
					productStr += ",";
					productStr += StringUtil.isBlank(vo.getPoints()) ? "0" : vo.getPoints();
					productStr += ",";
					productStr += StringUtil.isBlank(vo.getBuycolor()) ? "0" : vo.getBuycolor();
					productStr += ",";
					productStr += "0";
					params.add("products", productStr);
				}
				// The loop uses add, which keeps every "products" value under the same key; put
				// sets single-valued fields.
				params.put("userId", userId);
				params.put("addr", address.getAddr());
				params.put("contact", address.getName());
				params.put("tele", address.getTele());
				
				HttpUtil.post(url, params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							disShowProgress();
							JSONObject root = new JSONObject(response);
							String total = root.getString("total");
							if ("1".equals(total)) {
								// 跳转到快付
								String orderCode = root.getString("rows");
								orderCode = orderCode.replace("[", "");
								orderCode = orderCode.replace("\"", "");
								orderCode = orderCode.replace("]", "");
								// 得到商品的基本信息
								Map<String, String> order = getOrderInfo(products);
								// For a non-empty product list, getOrderInfo returns a filled map.
								// The map is only empty when there are no products.
								if(order != null && order.size() > 0){
									Log.d(TAG,"======= 进入快捷支付 ========");
									MyAlipayClient.pay(ActivityOrderConfirm.this, orderCode, order.get("subject"), order.get("body"),order.get("total_fee"), mHandler);
								}
							} else if ("0".equals(total)) {
								Log.d(TAG,"======= 生成订单失败 ========");
								showErrorMsg("系统繁忙，请稍候再试");
								Toast.makeText(ActivityOrderConfirm.this, "生成订单失败", Toast.LENGTH_SHORT).show();
							} else {
								//点击确认之后转向待支付的列表
								Log.d(TAG,"======= 返回我的订单列表->待支付 ========");
								Intent intent = new Intent(mContext, ActivityMyOrderList.class);
								// ActivityMyOrderList reads currIndex to pick its opening tab and
								// the order status it requests.
								intent.putExtra("currIndex", 1);
								startActivity(intent);
							}
						} catch (Exception e) {
							// This also catches a response without "total", which makes getString
							// throw.
							Log.e(TAG, e.getMessage(), e);
							showMsgAndDisProgress("系统繁忙，请稍候再试");
						}
					}
					
					@Override
					public void failed(Throwable error) {
						Log.e(TAG, error.getMessage(), error);
						showMsgAndDisProgress("系统繁忙，请稍候再试");
					}
				});
			}else {
				showErrorMsg("数据不完整，请重试");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A single product supplies its own name and description. With products A, B and C, the
	 * subject is "A;B等3个商品" and the body holds the first two descriptions followed by "...".
	 * total_fee is the rounded sum from countAmount. An empty list returns an empty map.
	 */
	private Map<String,String> getOrderInfo(List<ProductVO> products){
		Map<String,String> result = new HashMap<String,String>();
		if(products.size() == 1){
			result.put("subject", products.get(0).getProductName());
			result.put("body", products.get(0).getModelDesc());
			result.put("total_fee", String.valueOf(ArithUtil.round(countAmount(products), 2)));
		}else if(products.size() > 1){
			result.put("subject", products.get(0).getProductName() + ";" + products.get(1).getProductName()+"等"+products.size()+"个商品");
			result.put("body", products.get(0).getModelDesc() + ";" + products.get(1).getModelDesc()+"...");
			result.put("total_fee", String.valueOf(ArithUtil.round(countAmount(products), 2)));
		}
		return result;
	}

}
