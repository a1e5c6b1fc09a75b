/*
 * A list adapter that shows the signed-in user's orders as rows and turns the row buttons into
 * server calls and payment. getView inflates or recycles a row, then stores the row's OrderVO in
 * each button's tag, so the shared click listener knows which order it acts on. showOrHideButton
 * picks the buttons from the order's status and flag. After a successful cancel, delete, receipt
 * confirmation or payment, the matching entry in the shared list is changed in place and
 * notifyDataSetChanged redraws the rows. The hosting Context must be a Container, and for payment
 * an ActivityMyOrderList, because the helpers cast to those types.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.carservice.activity.ActivityMyOrderList;
import cn.velnorex.mobile.carservice.activity.ActivityOrderDetail;
import cn.velnorex.mobile.carservice.activity.ActivityOrderProductEvaluate;
import cn.velnorex.mobile.carservice.activity.Container;
import cn.velnorex.mobile.carservice.alipay.MyAlipayClient;
import cn.velnorex.mobile.carservice.alipay.Result;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.OrderProductVO;
import cn.velnorex.mobile.carservice.model.OrderVO;
import cn.velnorex.mobile.carservice.service.NotifyServerOrderPaySuccess;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.DialogUtil;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.AZUtil;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterOrder extends BaseAdapter {

	private final String TAG = "AdapterOrder";
	// 填充数据的列表
	private List<OrderVO> list;
	// 上下文
	private Context mContext;
	// 用来导入布局
	private LayoutInflater mInflater;

	/**
	 * Read once from preferences when the adapter is built; cancelOrder sends it as the userId
	 * parameter.
	 */
	private String userId;

	/**
	 * The list is kept by reference, not copied, so the removals and status changes made here also
	 * show up for whoever passed it in.
	 */
	public AdapterOrder(Context context, List<OrderVO> list) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		userId = UtilPreference.getStringValue(mContext, "userId");
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows and never calls getView.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, which is only stable while the list is not reordered
		// or shortened.
		return list == null ?  0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Every child view is looked up only when a new row is inflated; recycled rows reuse the
		// ViewHolder stored in the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_myorder, null);
			
			viewHolder.orderCode = (TextView) convertView.findViewById(R.id.tv_code);
			viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status_des);
			viewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.orderMoney = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.orderRealPay = (TextView) convertView.findViewById(R.id.tv_real_pay);
			
			viewHolder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancel_order);
			// All nine buttons share one listener, which tells the action apart by view id and
			// finds its order in the button's tag.
			viewHolder.btn_cancel_order.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_check_express = (Button) convertView.findViewById(R.id.btn_check_express);
			viewHolder.btn_check_express.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_confirm_take = (Button) convertView.findViewById(R.id.btn_confirm_take);
			viewHolder.btn_confirm_take.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_contact_seller = (Button) convertView.findViewById(R.id.btn_contact_seller);
			viewHolder.btn_contact_seller.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_delay_receive = (Button) convertView.findViewById(R.id.btn_delay_receive);
			viewHolder.btn_delay_receive.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_delete_order = (Button) convertView.findViewById(R.id.btn_delete_order);
			viewHolder.btn_delete_order.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_eval_order = (Button) convertView.findViewById(R.id.btn_eval_order);
			viewHolder.btn_eval_order.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_friend_pay = (Button) convertView.findViewById(R.id.btn_friend_pay);
			viewHolder.btn_friend_pay.setOnClickListener(myBtnOnClickListener);
			
			viewHolder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			viewHolder.btn_pay.setOnClickListener(myBtnOnClickListener);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// When the entry is null, the recycled row keeps whatever text and buttons it last showed.
		if (list != null && list.get(position) != null) {
			final OrderVO vo = list.get(position);
			viewHolder.position = position;

			// The tags must be set on every bind, because a recycled row's buttons still carry the
			// previous row's order.
			viewHolder.btn_cancel_order.setTag(vo);
			viewHolder.btn_check_express.setTag(vo);
			viewHolder.btn_confirm_take.setTag(vo);
			viewHolder.btn_contact_seller.setTag(vo);
			viewHolder.btn_delay_receive.setTag(vo);
			viewHolder.btn_delete_order.setTag(vo);
			viewHolder.btn_eval_order.setTag(vo);
			viewHolder.btn_friend_pay.setTag(vo);
			viewHolder.btn_pay.setTag(vo);
			
			viewHolder.orderCode.setText("订单编号：" + vo.getORDER_CODE());
			viewHolder.orderCode.setTag(vo.getORDER_ID());
			// The status text comes from the OrderVO.STATUS map, keyed by the raw status string;
			// for a closed unpaid order showOrHideButton then overwrites it.
			viewHolder.orderStatus.setText(OrderVO.STATUS.get(vo.getORDER_STATUS()));
			viewHolder.orderTime.setText("下单时间：" + vo.getORDER_TIME());
			viewHolder.orderMoney.setText(vo.getORDER_MONEY());
			viewHolder.orderRealPay.setText(vo.getREAL_PAY());
			
			// Status and flag are parsed with 0 as the fallback, so an unparseable status matches
			// no case in showOrHideButton.
			showOrHideButton(viewHolder, StringUtil.getInt(vo.getORDER_STATUS(), 0), StringUtil.getInt(vo.getFLAG(), 0));
			
			// The listener is created again on each bind so that it captures this position's
			// order.
			convertView.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "查看订单明细, 订单编号：" + vo.getORDER_CODE());
					Intent intent = new Intent(mContext, ActivityOrderDetail.class);
					intent.putExtra("orderId", vo.getORDER_ID());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so getView skips repeated findViewById calls on recycled rows.
	 */
	private static final class ViewHolder {
		int position = -1;
		
		TextView orderCode;
		TextView orderStatus;
		TextView orderTime;
		TextView orderMoney;
		TextView orderRealPay;
		
		Button btn_cancel_order;
		Button btn_check_express;
		Button btn_confirm_take;
		Button btn_contact_seller;
		Button btn_delete_order;
		Button btn_delay_receive;
		Button btn_eval_order;
		Button btn_friend_pay;
		Button btn_pay;
	}

	private View.OnClickListener myBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the OrderVO set in getView; a button clicked before any bind would give
			// null here and fail on getORDER_CODE.
			final OrderVO vo = (OrderVO) v.getTag();
			Log.i(TAG, "点击了" + ((Button)v).getText() + "，订单编号：" + vo.getORDER_CODE());
			// Pay first fetches the order's products from the server, because the payment subject
			// and body are built from product names and models.
			if(v.getId() == R.id.btn_pay) {
				AZUtil.vibrator(mContext);
				showProgress("正在进入支付...");
				RequestParams params = new RequestParams();
				params.add("orderId", vo.getORDER_ID());
				HttpUtil.get("http://api.carservice.example/appOPList.do", params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							disShowProgress();
							JSONObject result = new JSONObject(response);
							// getJSONArray throws when "rows" is missing, which lands in the catch
							// below and shows the product error message.
							JSONArray datas = result.getJSONArray("rows");
							if(datas != null && datas.length() > 0) {
								String results=result.getString("rows");
								Gson gson = new Gson();
								List<OrderProductVO> products=gson.fromJson(results, new TypeToken<List<OrderProductVO>>(){}.getType());
								// For an empty product list getOrderInfo returns an empty map, so
								// the size check below sends that case to the error message as
								// well.
								Map<String, String> order = getOrderInfo(products);
								if(order != null && order.size() > 0) {
									Log.d(TAG, "======= 进入快捷支付 ========");
									// The amount charged is the order's ORDER_MONEY, not the
									// total_fee that getOrderInfo computes; the outcome comes back
									// to mHandler.
									MyAlipayClient.pay((ActivityMyOrderList) mContext, vo.getORDER_CODE(), order.get("subject"), order.get("body"), vo.getORDER_MONEY(), mHandler);
								}
								else {
									showErrorMsg("错误，订单信息丢失");
								}
							}
							else {
								showErrorMsg("错误，订单信息丢失");
							}
						} catch (Exception e) {
							Log.e(TAG, String.valueOf(e.getMessage()));
							showMsgAndDisProgress("获取订单商品异常");
						}
					}

					@Override
					public void failed(Throwable error) {
						Log.e(TAG, error.getMessage(), error);
						showMsgAndDisProgress("系统繁忙，请稍候再试");
					}
				});
			}
			else if(v.getId() == R.id.btn_cancel_order) {
				cancelOrder(vo);
			}
			else if(v.getId() == R.id.btn_delete_order) {
				deleteOrder(vo);
			}
			else if(v.getId() == R.id.btn_confirm_take) {
				confirmTake(vo);
			}
			else if(v.getId() == R.id.btn_eval_order) {
				// Evaluation opens from here directly, and also from evaluateNow after a confirmed
				// receipt.
				Intent intent = new Intent(mContext, ActivityOrderProductEvaluate.class);
				intent.putExtra("order", vo);
				mContext.startActivity(intent);
			}
		}
	};
	
	/**
	 * 取消订单，由用户从列表中选择取消的理由
	 * @param vo
	 */
	private void cancelOrder(final OrderVO vo) {
		// The label the user picks is sent verbatim as the cancel note, found through the chosen
		// index.
		final String[] items = new String[] {"我不想买了", "信息填写错误，重新拍", "卖家缺货", "其他原因"};
		DialogUtil.showDialogList(mContext, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				params.add("orderId", vo.getORDER_ID());
				params.add("userId", userId);
				params.add("note", items[which]);
				HttpUtil.post("http://api.carservice.example/appCancelOrder.do", params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject result = new JSONObject(response);
							JSONObject jsonHeader = result.getJSONObject("header");
							String code = jsonHeader.getString("code");
							// Only header code "0" counts as success; any other code leaves the
							// list untouched and shows nothing.
							if("0".equals(code)) {
								showErrorMsg("订单已取消");
								// 改变取消标示
								int index = list.indexOf(vo);
								if(index >= 0) {
									// FLAG "0" turns a status-1 row into the closed-trade layout:
									// cancel and pay hidden, delete shown.
									list.get(index).setFLAG("0");
									notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorMsg("系统繁忙，请稍后再试");
						}
					}
					@Override
					public void failed(Throwable error) {
						error.printStackTrace();
						showErrorMsg("系统繁忙，请稍后再试");
					}
				});
			}
		}, "请选择取消订单的理由", null);
	}

	/**
	 * Deletes an order on the server after the user confirms the dialog, then drops it from the
	 * list.
	 */
	private void deleteOrder(final OrderVO vo) {
		DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				params.add("orderId", vo.getORDER_ID());
				HttpUtil.get("http://api.carservice.example/appDelOrder.do", params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject result = new JSONObject(response);
							JSONObject jsonHeader = result.getJSONObject("header");
							String code = jsonHeader.getString("code");
							if("0".equals(code)) {
								showErrorMsg("订单已删除");
								// 改变list中的值
								int index = list.indexOf(vo);
								if(index >= 0) {
									list.remove(index);
									notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorMsg("系统繁忙，请稍后再试");
						}
					}
					@Override
					public void failed(Throwable error) {
						error.printStackTrace();
						showErrorMsg("系统繁忙，请稍后再试");
					}
				});
			}
		}, "提示", "您确认要删除这个订单吗?");
	}
	
	/**
	 * 确认收货
	 * @param vo
	 */
	private void confirmTake(final OrderVO vo) {
		// Confirms receipt on the server, moves the row to waiting-for-evaluation, then offers to
		// go straight to evaluation.
		DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				params.add("orderId", vo.getORDER_ID());
				HttpUtil.get("http://api.carservice.example/appReceiveOK.do", params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject result = new JSONObject(response);
							JSONObject jsonHeader = result.getJSONObject("header");
							String code = jsonHeader.getString("code");
							if("0".equals(code)) {
								// 改变list中的值
								int index = list.indexOf(vo);
								if(index >= 0) {
									list.get(index).setORDER_STATUS(OrderVO.STATUS_WAIT_EVALUATE);
									notifyDataSetChanged();
								}
								// The evaluation prompt is shown even when the order was no longer
								// in the list, since it runs outside the index check.
								evaluateNow(vo);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorMsg("系统繁忙，请稍后再试");
						}
					}
					@Override
					public void failed(Throwable error) {
						error.printStackTrace();
						showErrorMsg("系统繁忙，请稍后再试");
					}
				});
			}
		}, "提示", "您确认收到宝贝了吗?", "确认", "还没有");
	}
	
	/**
	 * 立即去评价
	 * @param vo
	 */
	private void evaluateNow(final OrderVO vo) {
		// The positive button opens the evaluation screen for this order; the "下次吧" button starts
		// nothing here.
		DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, ActivityOrderProductEvaluate.class);
				intent.putExtra("order", vo);
				mContext.startActivity(intent);
			}
		}, "提示", "确认收货成功啦，马上前往评价?", "好", "下次吧");
	}
	
	
	
	/**
	 * Adds price times quantity over all products through ArithUtil; for example price "12.5" with
	 * BUY_NUM 2 plus price "3" with BUY_NUM 1 gives 25.0 + 3.0 = 28.0.
	 */
	private double countAmount(List<OrderProductVO> list) {
		double totalsAmount = 0;
		for (OrderProductVO vo : list) {
			double subtotal = ArithUtil.mul(vo.getPRICE(), String.valueOf(vo.getBUY_NUM()));
			totalsAmount = ArithUtil.add(totalsAmount, subtotal);
		}
		return totalsAmount;
	}
	
	/**
	 * Subject: 商品名称，多个商品时为前两个商品名称加“等N个商品”
	 * Body: 商品型号，多个商品时为前两个商品型号加“...”
	 * @return
	 */
	private Map<String, String> getOrderInfo(List<OrderProductVO> productList) {
		// Results: null for a null list, an empty map for an empty list, otherwise subject, body
		// and total_fee rounded to 2 places.
		Map<String, String> result = new HashMap<String, String>();
		if(productList == null) {
			result = null;
		}
		else if(productList.size() == 1) {
			result.put("subject", productList.get(0).getPRODUCT_NAME());
			result.put("body", productList.get(0).getPRODUCT_MODEL());
			result.put("total_fee", String.valueOf(ArithUtil.round(countAmount(productList), 2)));
		}
		else if(productList.size() > 1) {
			// Only the first two products are named. For three products named A, B and C the
			// subject becomes "A;B等3个商品" and the body "modelA;modelB...".
			result.put("subject", productList.get(0).getPRODUCT_NAME() + ";" + productList.get(1).getPRODUCT_NAME() + "等" + productList.size() + "个商品");
			result.put("body", productList.get(0).getPRODUCT_MODEL() + ";" + productList.get(1).getPRODUCT_MODEL() + "...");
			result.put("total_fee", String.valueOf(ArithUtil.round(countAmount(productList), 2)));
		}
		return result;
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that builds the
	 * adapter. what 1 carries a payment result string and what 0 a failed payment request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The Result is parsed before the switch, so msg.obj must be a String for every what
			// value, including 0.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, result.getMemo(), Toast.LENGTH_SHORT).show();
				// Only status "9000" is handled as success, as the log line below says; every
				// other status just shows the memo toast.
				if ("9000".equals(result.getResultStatus())) {
					Log.i(TAG, "======= 支付成功 ========");
					Log.d(TAG, "UIThreadID = " + Thread.currentThread().getId());
					String orderCode = result.getOut_trade_no();
					String orderTotal = result.getTotal_fee();
					// The server is notified on a separate thread while the row is updated at
					// once, so the row shows waiting-for-delivery even before the server has
					// confirmed.
					new NotifyServerOrderPaySuccess(orderCode, orderTotal, notifyServerHandler).start();
					// 改变list中的值
					changeOrderStatus(orderCode, OrderVO.STATUS_WAIT_DELIVERY);
				}
				break;
			case 0:
				Toast.makeText(mContext, "请求支付失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Message 1 from NotifyServerOrderPaySuccess starts another notifier built from the code and
	 * total in its Bundle, with this same handler; each such message gives one more attempt.
	 */
	private Handler notifyServerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 通知服务器失败时重新通知
				Bundle b = msg.getData();
				String orderCode = b.getString("orderCode");
				String orderTotal = b.getString("orderTotal");
				new NotifyServerOrderPaySuccess(orderCode, orderTotal, notifyServerHandler).start();
				break;
			}
		}
	};
	
	/**
	 * Matches by order code because the payment result carries the trade number, not the list
	 * position. Only the first match changes, and the list redraws even when nothing matched.
	 */
	private void changeOrderStatus(String orderCode, String orderStatus) {
		for(OrderVO vo : list) {
			if(vo.getORDER_CODE().equals(orderCode)) {
				vo.setORDER_STATUS(orderStatus);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 已下单，待付款
	 * 1. 交易关闭（FLAG = 0）：删除订单
	 * 2. 等待支付：取消订单、找人代付、付款
	 * <p>
	 * 已付款，待发货
	 * 1. 查看物流
	 * 2. 删除订单
	 * <p>
	 * 已发货
	 * 1. 查看物流
	 * 2. 确认收货
	 * 3. 延长确认收货
	 * 4. 删除订单
	 * <p>
	 * 已完成
	 * 1. 联系卖家
	 * 2. 评价
	 * 3. 删除订单
	 * 
	 * @param holder
	 * @param orderStatus
	 */
	private void showOrHideButton(ViewHolder holder, int orderStatus, int flag) {
		// Each case sets the visibility of all nine buttons, since recycled rows keep the
		// visibility from their last bind.
		switch (orderStatus) {
		case 1:
			// 已下单，待付款
			if(flag == 0) { // 交易关闭
				holder.btn_cancel_order.setVisibility(View.GONE);
				holder.orderStatus.setText("交易关闭");
				holder.btn_delete_order.setVisibility(View.VISIBLE);
				holder.btn_friend_pay.setVisibility(View.GONE);
				holder.btn_pay.setVisibility(View.GONE);
			}
			else { // 待付款
				holder.btn_cancel_order.setVisibility(View.VISIBLE);
				holder.btn_delete_order.setVisibility(View.GONE);
				holder.btn_friend_pay.setVisibility(View.VISIBLE);
				holder.btn_pay.setVisibility(View.VISIBLE);
			}
			holder.btn_contact_seller.setVisibility(View.GONE);
			holder.btn_check_express.setVisibility(View.GONE);
			holder.btn_confirm_take.setVisibility(View.GONE);
			holder.btn_delay_receive.setVisibility(View.GONE);
			holder.btn_eval_order.setVisibility(View.GONE);
			break;
		case 2:
			// 已付款，待发货
			holder.btn_cancel_order.setVisibility(View.GONE);
			holder.btn_contact_seller.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_friend_pay.setVisibility(View.GONE);
			holder.btn_check_express.setVisibility(View.VISIBLE);
			holder.btn_confirm_take.setVisibility(View.GONE);
			holder.btn_delay_receive.setVisibility(View.GONE);
			holder.btn_delete_order.setVisibility(View.VISIBLE);
			holder.btn_eval_order.setVisibility(View.GONE);
			break;
		case 3:
			// 已发货
			holder.btn_check_express.setVisibility(View.VISIBLE);
			holder.btn_confirm_take.setVisibility(View.VISIBLE);
			holder.btn_delay_receive.setVisibility(View.VISIBLE);
			holder.btn_cancel_order.setVisibility(View.GONE);
			holder.btn_contact_seller.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_friend_pay.setVisibility(View.GONE);
			holder.btn_delete_order.setVisibility(View.VISIBLE);
			holder.btn_eval_order.setVisibility(View.GONE);
			break;
		case 4:
			// 交易完成
			holder.btn_check_express.setVisibility(View.GONE);
			holder.btn_confirm_take.setVisibility(View.GONE);
			holder.btn_delay_receive.setVisibility(View.GONE);
			holder.btn_cancel_order.setVisibility(View.GONE);
			holder.btn_contact_seller.setVisibility(View.VISIBLE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_friend_pay.setVisibility(View.GONE);
			holder.btn_delete_order.setVisibility(View.VISIBLE);
			holder.btn_eval_order.setVisibility(View.VISIBLE);
			break;
		// An unknown status changes no button, so a recycled row keeps the buttons of its previous
		// order.
		default:
			break;
		}
	}
	
	/**
	 * These four helpers cast the Context to Container, so a Context of any other type throws
	 * ClassCastException when one of them is first called.
	 */
	private void showErrorMsg(String content) {
		((Container) mContext).showErrorMsg(content);
	}

	private void showMsgAndDisProgress(String content) {
		((Container) mContext).showMsgAndDisProgress(content);
	}
	
	private void showProgress(String content) {
		((Container) mContext).showProgress(content);
	}
	
	private void disShowProgress() {
		((Container) mContext).disShowProgress();
	}
}
