package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.service.R;

import java.util.List;

/** Rows of the brand, series and model popups: the name, with its CarModelSeriesVO as tv_name's tag. */
public class AdapterCarModelSeries extends BaseAdapter {
	private Context mContext;
	private List<CarModelSeriesVO> list;

	public AdapterCarModelSeries(Context context, List<CarModelSeriesVO> list) {
		mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_service_type, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(list.get(position).getText());
		name.setTag(list.get(position));
		return convertView;
	}
}
