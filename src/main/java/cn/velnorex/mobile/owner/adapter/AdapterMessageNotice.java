/*
 * Shows MessageVO items in the notice row layout: title, send time and content in the title, time
 * and content fields.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.MessageVO;

import java.util.List;

/** Messages and maintenance reminders: title, time and text. */
public class AdapterMessageNotice extends ArrayAdapter<MessageVO> {

	public AdapterMessageNotice(Context context, List<MessageVO> messages) {
		super(context, R.layout.item_notice, messages);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row is reused. All three texts are set every time, so nothing from the
		// earlier message remains.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_notice, parent, false);
		}
		MessageVO vo = getItem(position);
		((TextView) row.findViewById(R.id.tv_title)).setText(vo.getTitle());
		((TextView) row.findViewById(R.id.tv_time)).setText(vo.getSendTime());
		((TextView) row.findViewById(R.id.tv_content)).setText(vo.getContent());
		return row;
	}
}
