/*
 * Builds one row per product and keeps it in a map keyed by product id, so ratings and texts typed
 * into a row survive scrolling. To submit, the screen walks getViews() and reads each row's fields
 * through getViewHolder.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.OrderProductVO;
import cn.velnorex.mobile.service.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows to evaluate the products of an order: a rating and a text for the product and for its
 * installation. getViews() gives each drawn row by product id, for the screen to read back.
 */
public class AdapterOrderProductEvaluate extends ArrayAdapter<OrderProductVO> {
	/**
	 * Only rows already drawn are in the map; a product never scrolled into view has no entry, and
	 * products sharing an id share one row.
	 */
	private Map<String, View> views = new HashMap<String, View>();

	public AdapterOrderProductEvaluate(Context context, List<OrderProductVO> products) {
		super(context, 0, products);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderProductVO vo = getItem(position);
		// convertView is ignored: a recycled row would bring another product's typed evaluation
		// with it.
		View view = views.get(vo.getPRODUCT_ID());
		if (view == null) {// 每个商品一个视图，保留已输入的评价
			view = View.inflate(getContext(), R.layout.item_order_product_evaluate, null);
			ViewHolder holder = new ViewHolder();
			holder.product_rank = (RatingBar) view.findViewById(R.id.product_rank);
			holder.product_evaluate = (EditText) view.findViewById(R.id.product_evaluate);
			holder.install_rank = (RatingBar) view.findViewById(R.id.install_rank);
			holder.install_evaluate = (EditText) view.findViewById(R.id.install_evaluate);
			view.setTag(holder);
			((TextView) view.findViewById(R.id.tv_title)).setText(vo.getPRODUCT_NAME());
			views.put(vo.getPRODUCT_ID(), view);
		}
		return view;
	}

	/**
	 * Returns the adapter's own map, so changes to it affect later getView calls.
	 */
	public Map<String, View> getViews() {
		return views;
	}

	/**
	 * The view must be one of the rows from getViews(); only those carry a ViewHolder tag.
	 */
	public ViewHolder getViewHolder(View view) {
		return (ViewHolder) view.getTag();
	}

	public static final class ViewHolder {
		public RatingBar product_rank;
		public EditText product_evaluate;
		public RatingBar install_rank;
		public EditText install_evaluate;
	}
}
