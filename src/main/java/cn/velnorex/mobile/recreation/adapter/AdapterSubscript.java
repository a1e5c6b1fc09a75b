/*
 * Binds unsubscribed program items to rows with an optional group header, a name, a description
 * and a subscribe button. Pressing the button reports only the item's module id through
 * OnSubscriptListener; the subscription itself is left to the caller.
 */
package cn.velnorex.mobile.recreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.model.SubscriptVO;

import java.util.List;

/**
 * 未订阅节目列表：每组第一项显示分类名，每项有“订阅”按钮。
 */
public class AdapterSubscript extends ArrayAdapter<SubscriptVO> {
	private int resource;
	private OnSubscriptListener listener;

	public interface OnSubscriptListener {
		public void onSubscript(String modulesId);
	}

	public AdapterSubscript(Context context, int resource, List<SubscriptVO> list,
			OnSubscriptListener listener) {
		super(context, resource, list);
		this.resource = resource;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final SubscriptVO vo = getItem(position);
		TextView type = (TextView) convertView.findViewById(R.id.tv_subscribe_type);
		type.setText(vo.getTypeName());
		// The header shows only for items whose typeName is set, so a group's caption appears on
		// the item that carries it. A null name hides the header.
		type.setVisibility(vo.getTypeName() != null ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_subscribe_name)).setText(vo.getModules_name());
		((TextView) convertView.findViewById(R.id.tv_subscribe_desc)).setText(vo.getModules_desc());
		// The handler is replaced on every bind, so a recycled row reports its current item rather
		// than the one it first showed.
		convertView.findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSubscript(vo.getModules_id());
			}
		});
		return convertView;
	}
}
