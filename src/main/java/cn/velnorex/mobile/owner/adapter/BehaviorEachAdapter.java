/*
 * Shows one behaviour row per BehaviorEachReportVO by calling BehaviorAdapter.row, so trips and
 * days share one row layout.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velnorex.mobile.owner.model.BehaviorEachReportVO;

import java.util.List;

/** A day's trips: time, mileage, fuel, sudden speeding up and braking. */
public class BehaviorEachAdapter extends BaseAdapter {
	private final Context context;
	private final List<BehaviorEachReportVO> list;

	public BehaviorEachAdapter(Context context, List<BehaviorEachReportVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BehaviorEachReportVO vo = list.get(position);
		// The title joins start and end time with a dash; a trip from 08:10 to 08:40 reads "08:10
		// - 08:40". Mileage, fuel and the two counts pass through unchanged.
		return BehaviorAdapter.row(context, view, vo.getStartTime() + " - " + vo.getEndTime(), vo.getMileage(),
				vo.getOil(), vo.getSpeedUp(), vo.getSpeedDown());
	}
}
