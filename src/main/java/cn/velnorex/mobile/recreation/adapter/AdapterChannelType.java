/*
 * Binds channel-type items to rows with a name and an image that Universal Image Loader loads
 * asynchronously, and tints the row at selectedPosition. The selection lives only in this adapter,
 * and setSelectedPosition does not refresh the list, so the caller must trigger a redraw for the
 * highlight to move.
 */
package cn.velnorex.mobile.recreation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.model.ChannelTypeVO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 频道类型列表：图标与名称，选中的一行高亮。
 */
public class AdapterChannelType extends ArrayAdapter<ChannelTypeVO> {
	private int resource;
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int selectedPosition = 0;

	public AdapterChannelType(Context context, int resource, List<ChannelTypeVO> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ChannelTypeVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_channel_type_name)).setText(vo.getModules_name());
		ImageLoader.getInstance().displayImage(vo.getModules_img(),
				(ImageView) convertView.findViewById(R.id.iv_channel_type_img));
		// Every row sets its background on each bind, because a recycled view may still carry the
		// previous highlight.
		convertView.setBackgroundColor(position == selectedPosition ? Color.rgb(255, 224, 178) : Color.TRANSPARENT);
		return convertView;
	}
}
