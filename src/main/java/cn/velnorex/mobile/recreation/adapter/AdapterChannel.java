/*
 * Binds channel items to reusable rows showing the name, description and download state, plus two
 * buttons. Button clicks go back to the screen through OnChannelListener with the clicked item and
 * its position. Row views are recycled, so every label and click handler is rewritten on each
 * getView call.
 */
package cn.velnorex.mobile.recreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.model.ChannelVO;

import java.util.List;

/**
 * 频道内容列表：名称、描述、下载状态，播放与收藏按钮。
 */
public class AdapterChannel extends ArrayAdapter<ChannelVO> {
	private int resource;
	private OnChannelListener listener;

	public interface OnChannelListener {
		public void onPlay(ChannelVO vo, int position);

		public void onCollect(ChannelVO vo, int position);
	}

	public AdapterChannel(Context context, int resource, List<ChannelVO> list,
			OnChannelListener listener) {
		super(context, resource, list);
		this.resource = resource;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final ChannelVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_channel_name)).setText(vo.getNAME());
		((TextView) convertView.findViewById(R.id.tv_channel_desc)).setText(vo.getDES());
		// Any other status leaves the label empty, so a recycled row drops its old status text.
		String status = "";
		if (vo.getDownLoadStatus() == ChannelVO.DOWNLOADSTATUS_PROGRESS) {
			// The percentage is bytesWritten times 100 divided by totalSize, computed in long; for
			// example, 512 of 2048 bytes gives 25. A total of 0 or less shows 0% instead of
			// dividing by zero.
			status = "下载中" + (vo.getTotalSize() > 0 ? (int) (100L * vo.getBytesWritten() / vo.getTotalSize()) : 0) + "%";
		} else if (vo.getDownLoadStatus() == ChannelVO.DOWNLOADSTATUS_DONE) {
			status = "已下载";
		}
		((TextView) convertView.findViewById(R.id.tv_channel_status)).setText(status);

		Button play = (Button) convertView.findViewById(R.id.btn_channel_play);
		play.setText(vo.isPlaying() ? "正在播放" : "播放");
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed at bind time, so the listener gets the position this row had
				// when it was last drawn.
				listener.onPlay(vo, position);
			}
		});
		Button collect = (Button) convertView.findViewById(R.id.btn_channel_collect);
		// The collection flag is a string, and only exactly "1" counts as collected; null or any
		// other value shows the plain button.
		collect.setText("1".equals(vo.getCOLLECTION_FLAG()) ? "已收藏" : "收藏");
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCollect(vo, position);
			}
		});
		return convertView;
	}
}
