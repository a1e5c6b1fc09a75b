/*
 * Grid adapter for subscribed programs that shows delete marks in edit mode. Tapping a mark
 * removes that item from the adapter's own list.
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
 * 已订阅节目格子。编辑时可删除的项（非固定节目，modules_flag 不为 "1"）显示“删除”，
 * 点击后从列表移除，完成编辑时随排序一起提交。
 */
public class GridSubscript extends ArrayAdapter<SubscriptVO> {
	/**
	 * Edit-mode flag; when false, cells show only the name.
	 */
	private boolean isShowDelete = false;

	public GridSubscript(Context context, List<SubscriptVO> list) {
		super(context, R.layout.recreation_item_grid_subscript, list);
	}

	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		// Redraws every visible cell so the delete marks appear or vanish together.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.recreation_item_grid_subscript, parent, false);
		}
		SubscriptVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_grid_subscript_name)).setText(vo.getModules_name());
		View delete = convertView.findViewById(R.id.tv_grid_subscript_delete);
		delete.setVisibility(isShowDelete && !"1".equals(vo.getModules_flag()) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ArrayAdapter.remove notifies by default, so every cell is rebound with its
				// shifted position after the removal.
				remove(getItem(position));
			}
		});
		return convertView;
	}
}
