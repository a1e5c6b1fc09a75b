package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.NewVO;

import java.util.List;

/**
 * News rows: title and time. The title is tagged with the item (a NewMarketVO or NewSaleVO) and
 * the time with the news type, which ViewNew reads when a row is tapped.
 */
public class AdapterNew extends ArrayAdapter<NewVO> {
	private final int newType;

	public AdapterNew(Context context, List<NewVO> news, ListView listView, int newType) {
		super(context, R.layout.item_notice, news);
		this.newType = newType;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_notice, parent, false);
		}
		NewVO vo = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.tv_title);
		title.setText(vo.getTITLE());
		// ViewNew reads this tag as the item when a row is tapped.
		title.setTag(vo);
		TextView time = (TextView) row.findViewById(R.id.tv_time);
		time.setText(vo.getHANDLETIME());
		// The tag carries the news type for ViewNew.
		time.setTag(Integer.valueOf(newType));
		return row;
	}
}
