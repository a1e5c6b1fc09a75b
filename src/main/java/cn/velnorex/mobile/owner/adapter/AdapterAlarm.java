/*
 * Fills one notice row per WarnVO. The alarm content goes in the title, then the alarm time, and
 * the address goes in the body text.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.WarnVO;

import java.util.List;

/** The car's alarms of a day: what, when and where. */
public class AdapterAlarm extends ArrayAdapter<WarnVO> {

	public AdapterAlarm(Context context, List<WarnVO> warns) {
		super(context, R.layout.item_notice, warns);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A row is inflated only when the list has no view to recycle. A reused row has all three
		// texts overwritten, so no earlier alarm shows through.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_notice, parent, false);
		}
		WarnVO vo = getItem(position);
		((TextView) row.findViewById(R.id.tv_title)).setText(vo.getWarnContent());
		((TextView) row.findViewById(R.id.tv_time)).setText(vo.getWarnTime());
		((TextView) row.findViewById(R.id.tv_content)).setText(vo.getAddress());
		return row;
	}
}
