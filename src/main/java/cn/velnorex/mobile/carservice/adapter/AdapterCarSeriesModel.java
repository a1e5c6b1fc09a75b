/*
 * Binds each row's name and decides per row whether its group title shows, by comparing its header
 * with the previous row's. The layout passed as resource must contain tv_name and header views.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import java.util.List;

/**
 * 车系/车型列表：名称；一组（header 相同）的第一行上显示分组标题。
 */
public class AdapterCarSeriesModel extends ArrayAdapter<CarModelSeriesVO> {
	private int resource;

	public AdapterCarSeriesModel(Context context, int resource, List<CarModelSeriesVO> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		CarModelSeriesVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getText());
		TextView header = (TextView) convertView.findViewById(R.id.header);
		String title = vo.getHeader();
		// Example: headers X, X, Y put titles on rows 0 and 2. A null header starts a group only
		// at row 0.
		boolean first = position == 0 || title != null && !title.equals(getItem(position - 1).getHeader());
		// Visibility is set both ways because a recycled row may still show a title from another
		// position.
		header.setVisibility(first && !StringUtil.isBlank(title) ? View.VISIBLE : View.GONE);
		header.setText(title);
		return convertView;
	}
}
