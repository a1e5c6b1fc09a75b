/*
 * Binds each BillVO to a photo row, loading its image through one ImageDownloader shared by all
 * rows. Rows are recycled, so each ImageView is tagged with the path it waits for. A finished load
 * is applied only if that tag still matches.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.BillVO;
import cn.velnorex.mobile.owner.util.ImageDownloader;

import java.util.List;

/** The bills of a maintenance: name, time and photo. */
public class AdapterBill extends ArrayAdapter<BillVO> {
	private final ImageDownloader images = new ImageDownloader();

	public AdapterBill(Context context, List<BillVO> bills) {
		super(context, R.layout.item_photo, bills);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_photo, parent, false);
		}
		final BillVO bill = getItem(position);
		((TextView) row.findViewById(R.id.tv_title)).setText(bill.getBillName());
		((TextView) row.findViewById(R.id.tv_time)).setText(bill.getBillTime());
		final ImageView photo = (ImageView) row.findViewById(R.id.iv_photo);
		// Clearing first keeps a reused row from showing the previous bill's photo until the new
		// one arrives.
		photo.setImageDrawable(null);
		photo.setTag(bill.getFilePath());
		images.loadDrawable(bill.getFilePath(), new ImageDownloader.ImageCallback() {
			public void imageLoaded(Drawable drawable) {
				// If the row has since been rebound to another bill, its tag holds that bill's
				// path and this drawable is dropped.
				if (bill.getFilePath().equals(photo.getTag())) {
					photo.setImageDrawable(drawable);
				}
			}
		});
		return row;
	}
}
