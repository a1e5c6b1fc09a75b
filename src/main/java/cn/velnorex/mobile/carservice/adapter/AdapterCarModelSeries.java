/*
 * Shows one name per row and reuses recycled rows, so a click handler can read the tapped
 * CarModelSeriesVO back from the name view.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.service.R;

import java.util.List;

/** Rows of the brand, series and model popups: the name, with its CarModelSeriesVO as tv_name's tag. */
public class AdapterCarModelSeries extends ArrayAdapter<CarModelSeriesVO> {

	public AdapterCarModelSeries(Context context, List<CarModelSeriesVO> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_service_type, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(getItem(position).getText());
		// The tag is set on every bind, because a recycled row would otherwise still carry the
		// previous item.
		name.setTag(getItem(position));
		return convertView;
	}
}
