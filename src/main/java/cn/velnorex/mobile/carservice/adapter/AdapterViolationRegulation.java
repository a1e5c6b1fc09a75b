/*
 * Binds each record's time, location and reason texts as received and joins fine and points into
 * one line. Rows are recycled through convertView and inflated from the same layout that is passed
 * to ArrayAdapter.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.ViolationRegulationVO;
import cn.velnorex.mobile.service.R;

import java.util.List;

/**
 * 违章记录列表：时间、地点、原因、罚款与扣分。
 */
public class AdapterViolationRegulation extends ArrayAdapter<ViolationRegulationVO> {

	public AdapterViolationRegulation(Context context, List<ViolationRegulationVO> list) {
		super(context, R.layout.item_car_violation, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching applies the layout's own parameters while
			// leaving the list to attach the row.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_car_violation, parent, false);
		}
		// Example: count "200" and degree "3" give the line 罚200元 / 扣3分.
		ViolationRegulationVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_car_violation_time)).setText(vo.getTime());
		((TextView) convertView.findViewById(R.id.tv_car_violation_location)).setText(vo.getLocation());
		((TextView) convertView.findViewById(R.id.tv_car_violation_reason)).setText(vo.getReason());
		((TextView) convertView.findViewById(R.id.tv_car_violation_price_degree))
				.setText("罚" + vo.getCount() + "元 / 扣" + vo.getDegree() + "分");
		return convertView;
	}
}
