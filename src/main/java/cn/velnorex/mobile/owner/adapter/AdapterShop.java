/*
 * Lists shops from three lists that share one index: company names, distances and image URLs. The
 * count comes from the company list alone, so the other two must be at least as long. Photos load
 * through one shared ImageDownloader. The URL is kept as the view's tag, so an image reaches only
 * the row still waiting for it.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.util.ImageDownloader;

import java.util.List;

/** The shops found: name, distance and photo, from three lists of the same order. */
public class AdapterShop extends BaseAdapter {
	private final Context context;
	private final List<String> imageUrl;
	private final List<String> company;
	private final List<String> mileage;
	/**
	 * One downloader serves every row of this adapter.
	 */
	private final ImageDownloader images = new ImageDownloader();

	public AdapterShop(Context context, ListView listView, List<String> imageUrl, List<String> company,
			List<String> mileage) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.company = company;
		this.mileage = mileage;
	}

	public int getCount() {
		return company.size();
	}

	/**
	 * The item is the company name, and the position doubles as the id.
	 */
	public Object getItem(int position) {
		return company.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
		}
		((TextView) row.findViewById(R.id.tv_title)).setText(company.get(position));
		((TextView) row.findViewById(R.id.tv_time)).setText(mileage.get(position));
		final ImageView photo = (ImageView) row.findViewById(R.id.iv_photo);
		final String url = imageUrl.get(position);
		// Cleared before loading so a recycled row does not show the previous shop's photo.
		photo.setImageDrawable(null);
		photo.setTag(url);
		images.loadDrawable(url, new ImageDownloader.ImageCallback() {
			public void imageLoaded(Drawable drawable) {
				// A row rebound to another shop carries that shop's URL as its tag, so a late
				// image for this one is ignored.
				if (url.equals(photo.getTag())) {
					photo.setImageDrawable(drawable);
				}
			}
		});
		return row;
	}
}
