/*
 * Keeps one order list that both this view and its AdapterOrder hold. loadDatas replaces that
 * list's contents in place and notifies the adapter, instead of making a new adapter.
 */
package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.AdapterOrder;
import cn.velnorex.mobile.carservice.model.OrderVO;
import cn.velnorex.mobile.service.R;

import java.util.ArrayList;
import java.util.List;

/** One page of my orders: the orders of one status in a list (AdapterOrder). */
public class ViewOrder extends LinearLayout {
	private List<OrderVO> orders = new ArrayList<OrderVO>();
	private AdapterOrder adapter;

	public ViewOrder(Context context) {
		super(context);
		View.inflate(context, R.layout.view_order, this);
		adapter = new AdapterOrder(context, orders);
		((ListView) findViewById(R.id.lv_order)).setAdapter(adapter);
	}

	public void loadDatas(List<OrderVO> list) {
		// Clearing and refilling the same list object keeps the adapter's reference to it valid. A
		// null argument throws at addAll, after the list is already cleared.
		orders.clear();
		orders.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
