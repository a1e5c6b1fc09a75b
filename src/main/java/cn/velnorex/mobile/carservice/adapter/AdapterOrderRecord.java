/*
 * Lists a user's service reservation records and lets each row's "more" button open a popup with
 * cancel, delete and evaluate actions. getView binds an OrderRecordVO to a recycled row and tags
 * the button with a string map holding the row position, order id, apply status and evaluation
 * flag. onClick copies that map onto the popup buttons, and popupClicks routes each press to
 * cancel, delete or evaluate by view id. Delete and cancel post the order id to the server and,
 * when the JSON "body" is 1, remove or relabel the record at the stored position and refresh the
 * list. The popup is held in a shared field, and messages go to the host context cast to
 * ActivityReserveList.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityOrderEvaluate;
import cn.velnorex.mobile.carservice.activity.ActivityReserveList;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.OrderRecordVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every row's more button; which row was pressed is
 * known only from the button's tag.
 */
public class AdapterOrderRecord extends BaseAdapter implements
		View.OnClickListener {

	private Context mContext;
	/**
	 * Held by reference: delete removes entries from this same list, so the caller's list shrinks
	 * as well.
	 */
	List<OrderRecordVO> orderRecords;

	public AdapterOrderRecord(Context context, List<OrderRecordVO> orderRecords) {
		mContext = context;
		this.orderRecords = orderRecords;
	}

	@Override
	public int getCount() {
		return orderRecords == null ? 0 : orderRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return orderRecords == null ? null : orderRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return orderRecords == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_orderrecord,
					null);
			holder.more = (ImageButton) convertView.findViewById(R.id.more);
			holder.service_name = (TextView) convertView
					.findViewById(R.id.service_name);
			holder.service_price = (TextView) convertView
					.findViewById(R.id.service_price);
			holder.ch_apply_status = (TextView) convertView
					.findViewById(R.id.ch_apply_status);
			holder.service_time = (TextView) convertView
					.findViewById(R.id.service_time);
			holder.apply_content = (TextView) convertView
					.findViewById(R.id.apply_content);
			holder.comfirm_time = (TextView) convertView
					.findViewById(R.id.comfirm_time);
			holder.comfirm_content = (TextView) convertView
					.findViewById(R.id.comfirm_context);
			holder.eva_type = (TextView) convertView
					.findViewById(R.id.eva_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row shows only its own record: the fields are emptied first, so a blank value
		// leaves its view empty.
		for (TextView field : new TextView[] {holder.service_name, holder.service_price, holder.ch_apply_status,
				holder.service_time, holder.apply_content, holder.comfirm_time, holder.eva_type, holder.comfirm_content}) {
			field.setText("");
		}
		if (orderRecords != null && orderRecords.get(position) != null) {
			OrderRecordVO vo = orderRecords.get(position);
			holder.more.setOnClickListener(this);
			// A fresh map is built and set as the tag on every bind, so a recycled button always
			// carries the current row's data rather than that of the row it showed before.
			Map<String, String> dataMap = new HashMap<String, String>();
			// The position is stored as text and parsed back with StringUtil.getInt after the
			// server replies; it is the index at the last bind.
			dataMap.put("position", String.valueOf(position));
			dataMap.put("orderId", vo.getORDER_ID());
			dataMap.put("apply", vo.getAPPLY_STATUS());
			// 是否评价
			dataMap.put("eva_type", vo.getEVA_TYPE());
			holder.more.setTag(dataMap);

			// 预约项目
			if (!StringUtil.isBlank(vo.getSERVICE_NAME())) {
				holder.service_name.setText("预约项目：" + vo.getSERVICE_NAME());
			}

			// 价格
			if (!StringUtil.isBlank(vo.getSERVICE_PRICE())) {
				holder.service_price.setText("总价：" + vo.getSERVICE_PRICE());
			}

			// 预约状态
			if (!StringUtil.isBlank(vo.getCH_APPLY_STATUS())) {
				holder.ch_apply_status.setText(vo.getCH_APPLY_STATUS());
			}

			// 预约时间
			if (!StringUtil.isBlank(vo.getSERVICE_TIME())) {
				holder.service_time.setText("预约时间:" + vo.getSERVICE_TIME());
			}

			// 预约备注
			if (!StringUtil.isBlank(vo.getAPPLY_CONTENT())) {
				holder.apply_content.setText("预约备注:"
						+ vo.getAPPLY_CONTENT());
			}

			// 商户确认时间
			if (!StringUtil.isBlank(vo.getCOMFIRM_TIME())) {
				holder.comfirm_time
						.setText("商户确认时间:" + vo.getCOMFIRM_TIME());
			}
			// 是否评价
			if (!StringUtil.isBlank(vo.getEVA_TYPE())) {
				// Exactly "1" shows as evaluated and any other non-blank value as not evaluated,
				// the same "1" test that evaluate applies.
				holder.eva_type.setText(vo.getEVA_TYPE().equals("1") ? "已评价"
						: "未评价");
			}
			// 商户确认内容
			if (!StringUtil.isBlank(vo.getCOMFIRM_CONTENT())) {
				holder.comfirm_content.setText("商户确认内容:"
						+ vo.getCOMFIRM_CONTENT());
			}
		}
		return convertView;
	}

	private static final class ViewHolder {
		ImageButton more;
		TextView service_name;
		TextView service_price;
		TextView ch_apply_status;
		ImageView avatar;
		TextView service_time;
		TextView apply_content;
		TextView comfirm_time;
		TextView comfirm_content;
		TextView eva_type;
	}

	@Override
	public void onClick(View v) {

		@SuppressWarnings("unchecked")
		final Map<String, String> dataMap = (Map<String, String>) v.getTag();

		// create a popup menu
		View view = View.inflate(mContext, R.layout.view_orderrecord_more, null);
		// Every action button gets the shared popupClicks listener and the same row map, so the
		// handler only needs the view id to pick the action.
		view.findViewById(R.id.cancel).setOnClickListener(popupClicks);
		view.findViewById(R.id.delete).setOnClickListener(popupClicks);
		view.findViewById(R.id.cancel).setTag(dataMap);
		view.findViewById(R.id.delete).setTag(dataMap);
		view.findViewById(R.id.evaluate).setOnClickListener(popupClicks);
		view.findViewById(R.id.evaluate).setTag(dataMap);

		view.findViewById(R.id.evaluate).setContentDescription(
				v.getContentDescription());

		// Each press replaces the popup field with a new window; popupClicks dismisses whichever
		// popup the field holds at that moment.
		popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// Together with focusable and outside-touchable, a background lets a tap outside the popup
		// or the back key dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		// calculate positon
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup opens to the left of the button: for a button at screen x 600 with width 40, x
		// = 600 - 160 + 50 = 490, and y is the button's top edge.
		int x = location[0]-v.getWidth()*4+50;
		int y = location[1];
		popup.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
	}
	
	/**
	 * popup menu listener
	 */
	private PopupWindow popup;
	View.OnClickListener popupClicks = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// Dismissed before acting, so the menu closes even when the action only shows a
			// message.
			popup.dismiss();
			final Map<String, String> dataMap = (Map<String, String>) v.getTag();
			if (v.getId() == R.id.cancel) {
				cancel(dataMap);
			} else if (v.getId() == R.id.evaluate) {
				evaluate(dataMap);
			} else if (v.getId() == R.id.showEvaluate) {

			} else if (v.getId() == R.id.delete) {
				delete(dataMap);
			}
		}
	};

	/**
	 * 删除订单记录
	 * 
	 * @param dataMap
	 */
	protected void delete(final Map<String, String> dataMap) {
		// 1.判断数据完整性
		String orderId = dataMap.get("orderId");
		if (orderId == null) {
			((ActivityReserveList) mContext).showErrorMsg("预约删除失败，因为订单号为空！");
		} else {// 2.删除订单记录
			RequestParams params = new RequestParams();
			params.add("order_id", orderId);

			// 然后调用HttpUtils
			HttpUtil.post("http://api.example/delMaintainOrders.do",
					params, new HttpUtil.RequestListener() {

						@Override
						public void success(String response) {
							try {
								JSONObject json = new JSONObject(response);
								// getInt throws JSONException when "body" is missing or not a
								// number, which lands in the catch and shows the busy message.
								int serviceStatus = json.getInt("body");

								// 删除预约记录成功
								if (serviceStatus == 1) {
									// 删除Position
									int position = StringUtil.getInt(dataMap
											.get("position"));
									// Removes by the index recorded at bind time;
									// notifyDataSetChanged then rebinds the rows, so each button's
									// stored position matches the shortened list again.
									orderRecords.remove(position);
									notifyDataSetChanged();
									showMsg("预约删除成功");
								} else {
									showMsg("预约删除失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMsg("系统繁忙，请稍后再试");
							}
						}

						@Override
						public void failed(Throwable error) {
							showMsg("系统繁忙，请稍后再试");
						}

					});

		}
	}

	/**
	 * 预约评价
	 * 
	 * @param dataMap
	 */
	protected void evaluate(Map<String, String> dataMap) {
		// 得到订单状态
		// Status 5 is the only one that permits evaluation below.
		int order_status = Integer.parseInt(dataMap.get("apply").trim());
		String orderId = dataMap.get("orderId");
		String eva_type = dataMap.get("eva_type");
		
		// Checks run in order: missing id, already evaluated ("1"), then any status other than 5;
		// only a record passing all three opens ActivityOrderEvaluate with its order id. The
		// status is parsed first, so a null or non-numeric apply value throws before these checks.
		if (orderId == null) {
			showMsg("此订单ID为空，不能进行评价!");
		} else if ("1".equals(eva_type)) {
			showMsg("此订单已评价！");
		} else if (order_status != 5)
			showMsg("订单ID未完成，不能进行评价!");
		else {
			mContext.startActivity(new Intent(mContext,ActivityOrderEvaluate.class).putExtra(
					"orderId", orderId));
		}

	}

	/**
	 * 取消预约操作
	 * 
	 * @param dataMap
	 */
	protected void cancel(final Map<String, String> dataMap) {
		// 得到订单状态
		// 状态为3、4、5的订单不能取消
		int order_status = Integer.parseInt(dataMap.get("apply").trim());
		String orderId = dataMap.get("orderId");
		// Statuses 3, 4 and 5 are refused locally without a request; any other numeric status is
		// posted to the server.
		if (orderId == null) {
			((ActivityReserveList) mContext).showErrorMsg("预约取消失败，因为订单号为空！");
		} else if (order_status == 3 || order_status == 4 || order_status == 5) {
			((ActivityReserveList) mContext).showErrorMsg("此订单暂不能取消！");
		} else {// 执行取消预约操作
			RequestParams params = new RequestParams();
			// This request names the key "orderId", while delete sends "order_id".
			params.add("orderId", orderId);

			// 然后调用HttpUtils
			HttpUtil.post("http://api.example/carCancelMaintainBusiServiceStatus.do", params,
					new HttpUtil.RequestListener() {

						@Override
						public void success(String response) {
							// 3.解析从服务器端返回的消息
							cancel_ParseDatas(response, dataMap);
						}

						// A network failure shows nothing and leaves the record unchanged.
						@Override
						public void failed(Throwable error) {
						}

					});

		}
	}

	/**
	 * 解析从服务器端返回的消息
	 * 
	 * @param message
	 */
	protected void cancel_ParseDatas(String message,
			final Map<String, String> dataMap) {
		try {
			JSONObject json = new JSONObject(message);
			int serviceStatus = json.getInt("body");
			// 修改预约状态成功
			if (serviceStatus == 1) {
				// 获取位置
				int position = StringUtil.getInt(dataMap.get("position"));
				// 修改状态为已取消
				OrderRecordVO or = orderRecords.get(position);
				// The record is changed in place, so the rebind shows the new label and also
				// stores apply "3" in the row's map, which makes a second cancel on this row
				// refused locally.
				or.setAPPLY_STATUS("3");
				or.setCH_APPLY_STATUS("预约已取消");

				// 更新状态
				notifyDataSetChanged();
				showMsg("预约取消成功");
			} else {
				showMsg("预约取消失败！");
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; unlike delete, no message is shown.
			e.printStackTrace();
		}
	}

	/**
	 * Requires the context to be an ActivityReserveList; any other context makes the cast throw
	 * ClassCastException.
	 */
	private void showMsg(String message) {
		((ActivityReserveList) mContext).showErrorMsg(message);
	}
}
