/*
 * Binds a list of FindBranchVO service branches to rows showing name, address, price, distance,
 * order count, rating, a star rank and an avatar image. Rows are reused through a ViewHolder, so
 * each bind first clears the text fields and then fills in only the values that are not blank.
 * Avatars load asynchronously. Each avatar view is tagged with a key built from the image path and
 * service id, and the load callback uses that tag to find the row still showing that branch before
 * setting the image. The star count comes from parsing the branch's service level.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.FindBranchVO;
import cn.velnorex.mobile.carservice.util.AsyncImageLoader;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class AdapterSite extends BaseAdapter {
	protected static final String TAG = "查询网点配置器";

	private Context mContext;
	
	private String rows;
	
	private String lat;
	
	private String lon;
	
	private PullToRefreshListView mListView;

	/**
	 * Kept by reference to the caller's list, not copied.
	 */
	private List<FindBranchVO> findBranchs;

	public AdapterSite(Context mContext, PullToRefreshListView mListView, List<FindBranchVO> findBranchs) {
		this.mContext = mContext;
		this.mListView = mListView;
		this.findBranchs = findBranchs;
	}

	@Override
	public int getCount() {
		return findBranchs == null ? 0 : findBranchs.size();
	}

	@Override
	public Object getItem(int position) {
		return findBranchs == null ? null : findBranchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return findBranchs == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_findbranch, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.rank1 = (ImageView) convertView.findViewById(R.id.rank1);
			viewHolder.rank2 = (ImageView) convertView.findViewById(R.id.rank2);
			viewHolder.rank3 = (ImageView) convertView.findViewById(R.id.rank3);
			viewHolder.rank4 = (ImageView) convertView.findViewById(R.id.rank4);
			viewHolder.rank5 = (ImageView) convertView.findViewById(R.id.rank5);
			viewHolder.service_name = (TextView) convertView.findViewById(R.id.service_name);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.focus = (TextView) convertView.findViewById(R.id.focus);
			viewHolder.service_eva = (TextView) convertView.findViewById(R.id.service_eva);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			// Sets the row background to alpha 80 out of 255, once per inflated row.
			viewHolder.ll.getBackground().setAlpha(80);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each row shows only its own branch: a recycled row's texts are cleared first, so a blank
		// field leaves its view empty.
		for (TextView field : new TextView[] {viewHolder.service_name, viewHolder.address, viewHolder.price, viewHolder.distance}) {
			field.setText("");
		}
		if(findBranchs != null && findBranchs.get(position) != null) {
			FindBranchVO findBranch = findBranchs.get(position);
			
			// With no image path, the tag and background are cleared, so a recycled row drops the
			// previous branch's image and a late callback for it no longer matches this view.
			if(!StringUtil.isBlank(findBranch.getFile_path())) {
				loadBusiImg(findBranch, viewHolder.avatar);
			} else {
				viewHolder.avatar.setTag(null);
				setBackground(viewHolder.avatar, null);
			}
			
			// Without a service level the whole star container is hidden instead of parsing.
			if(!StringUtil.isBlank(findBranch.getService_level())) {
				viewHolder.ll.setVisibility(View.VISIBLE);
				setRank(viewHolder, findBranch);
			} else {
				viewHolder.ll.setVisibility(View.GONE);
			}
			
			if(!StringUtil.isBlank(findBranch.getService_name()))
				viewHolder.service_name.setText(findBranch.getService_name());
			if(!StringUtil.isBlank(findBranch.getAddr()))
				viewHolder.address.setText(findBranch.getAddr());
			if(!StringUtil.isBlank(findBranch.getService_price()))
				viewHolder.price.setText(findBranch.getService_price() + "元");
			
			// Order count and rating are set on every bind, so they need no clearing above. The
			// values are wrapped in a colored font tag via Html.fromHtml.
			viewHolder.focus.setText(Html.fromHtml("订单数量:<font color='#f6a202'>" + findBranch.getFocus() + "</font>"));
			viewHolder.service_eva.setText(Html.fromHtml("服务评分:<font color='#f6a202'>" + findBranch.getService_eva() + "</font>"));
			if(!StringUtil.isBlank(findBranch.getDistance()))
				viewHolder.distance.setText(findBranch.getDistance() + "千米");
			
		}
		
		return convertView;
	}

	/**
	 * 按服务等级显示星级图标，最多五个
	 * @param viewHolder
	 * @param findBranch
	 */
	private void setRank(ViewHolder viewHolder, FindBranchVO findBranch) {
		// Shows the first level stars and hides the rest. For example, "3" shows rank1 to rank3
		// and hides rank4 and rank5, 7 shows all five, and 0 shows none. A non-numeric level is
		// caught and leaves the stars as they were.
		try {
			ImageView[] ranks = new ImageView[] {
					viewHolder.rank1, viewHolder.rank2, viewHolder.rank3, viewHolder.rank4, viewHolder.rank5 
			};
			
			int level = Integer.parseInt(findBranch.getService_level());
			for(int i = 0; i < ranks.length; i++) {
				ranks[i].setVisibility(i < level ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
	}

	private static final class ViewHolder {
		LinearLayout ll;
		ImageView avatar;
		ImageView rank1;
		ImageView rank2;
		ImageView rank3;
		ImageView rank4;
		ImageView rank5;
		TextView service_name;
		TextView address;
		TextView price;
		TextView focus;
		TextView service_eva;
		TextView distance;
	}
	
	private void loadBusiImg(FindBranchVO findBranch, ImageView avatar) {
		// Only the first comma-separated path is loaded; for example, "a.jpg,b.jpg" loads "a.jpg".
		// The tag joins that path with the trimmed service id.
		String[] avatars = findBranch.getFile_path().split(",");
		final String tag = avatars[0] + findBranch.getService_id().trim();
		avatar.setTag(tag);
		AsyncImageLoader async = new AsyncImageLoader();
		async.loadDrawable("http://shop-api.example" + avatars[0],
				avatar, new AsyncImageLoader.ILoadImageCallback() {
					@Override
					@SuppressLint("NewApi") 
					public void onObtainDrawable(Drawable drawable, ImageView imageView) {
						
						if(imageView == null || drawable == null) {
							Log.e(TAG, "=======>图片下载结果为空");
							return;
						}
						
						// A view found in the list with this tag is currently showing this branch,
						// so the image goes there.
						ImageView iv = (ImageView) mListView.findViewWithTag(tag);
						if (iv != null) { // 不为空，说明该控件仍在列表中显示
							setBackground(iv, drawable);
						} else {
							//控件的引用为空，说明该控件滑出屏幕之外被拆除了，此时可以加载到另外一个应该呈现的位置了
							if(imageView.getTag() != null && imageView.getTag().toString().equals(tag)) {
								setBackground(imageView, drawable);
							}
						}
					}
				});
	}
	
	public void setRows(String rows) {
		this.rows = rows;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public void setLon(String lon) {
		this.lon = lon;
	}
	
	/**
	 * Tries setBackgroundDrawable and falls back to setImageDrawable if it throws. A null drawable
	 * clears the image.
	 */
	private void setBackground(ImageView iv, Drawable backgroundDrawable) {
		try {
			iv.setBackgroundDrawable(backgroundDrawable);
		} catch (Exception e) {
			e.printStackTrace();
			iv.setImageDrawable(backgroundDrawable);
		}
	}
	
}
