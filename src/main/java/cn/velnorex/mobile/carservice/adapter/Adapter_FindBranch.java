/*
 * Shows nearby service branches as list rows and opens a detail screen when a row is tapped.
 * getView fills a recycled row with the avatar, star level, name, address, price, gift text,
 * evaluation and distance. It also stores the row's position on the row and makes the adapter its
 * click listener. onClick reads that position back, takes the matching element from the JSON text
 * given to setRows, and starts ActivityFindBranchDetail with it and the latitude and longitude
 * from setLat and setLon. Avatars download asynchronously, and a tag on each image view keeps a
 * late image off rows that now show another branch.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityFindBranchDetail;
import cn.velnorex.mobile.carservice.model.FindBranchVO;
import cn.velnorex.mobile.carservice.util.AsyncImageLoader;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_FindBranch extends BaseAdapter implements View.OnClickListener {

	/**
	 * Inflates rows and is the context from which the detail screen is started.
	 */
	private Context mContext;
	/** 配置附近网点管理器 **/
	protected static final String TAG = "查询网点配置器";


	/**
	 * The list view is kept so an image download callback can find the row that currently carries
	 * its tag.
	 */
	public Adapter_FindBranch(Context context, ListView listView, List<FindBranchVO> findBranchs) {
		this.mContext = context;
		this.mListView = listView;
		this.findBranchs = findBranchs;
	}

	private ListView mListView;
	private List<FindBranchVO> findBranchs;

	@Override
	public int getCount() {
		return findBranchs == null ?0: findBranchs.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_findbranch, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.rank1 = (ImageView) convertView.findViewById(R.id.rank1);
			holder.rank2 = (ImageView) convertView.findViewById(R.id.rank2);
			holder.rank3 = (ImageView) convertView.findViewById(R.id.rank3);
			holder.rank4 = (ImageView) convertView.findViewById(R.id.rank4);
			holder.rank5 = (ImageView) convertView.findViewById(R.id.rank5);
			holder.service_name = (TextView) convertView.findViewById(R.id.service_name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.focus = (TextView) convertView.findViewById(R.id.focus);
			holder.service_eva = (TextView) convertView.findViewById(R.id.service_eva);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			// Alpha runs from 0 to 255, so 80 leaves the rating strip's background about 31%
			// opaque; it is set once per inflated row, not on every bind.
			holder.ll.getBackground().setAlpha(80);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row shows only its own branch: a recycled row's texts are cleared first, so a blank
		// field (or a null entry) leaves its view empty.
		for (TextView field : new TextView[] {holder.service_name, holder.address, holder.price, holder.focus,
				holder.service_eva, holder.distance}) {
			field.setText("");
		}
		if (findBranchs != null && findBranchs.get(position) != null) {
			final FindBranchVO findBranch = findBranchs.get(position);
			// 异步加载头像
			if (!StringUtil.isBlank(findBranch.getFile_path())) {
				loadBusiImg(findBranch, holder.avatar);
			} else {
				// With no image path the tag is cleared, so a download still running for the
				// branch this row showed before no longer matches it, and the old picture is
				// removed.
				holder.avatar.setTag(null);
				setBackground(holder.avatar, null);
			}
			//设置明星等级
			if (!StringUtil.isBlank(findBranch.getService_level())) {
				holder.ll.setVisibility(View.VISIBLE);
				setRank(holder, findBranch);
			}else{
				holder.ll.setVisibility(View.GONE);
			}
			//服务网点名称
			if (!StringUtil.isBlank(findBranch.getService_name())) {
				holder.service_name.setText(findBranch.getService_name());
			}
			//服务网点地址
			if (!StringUtil.isBlank(findBranch.getAddr())) {
				holder.address.setText(findBranch.getAddr());
			}
			//价格
			if (!StringUtil.isBlank(findBranch.getService_price())) {
				holder.price.setText(findBranch.getService_price() + "元");
			}	
			//赠送              
			if (!StringUtil.isBlank(findBranch.getFocus())) {
				holder.focus.setText(findBranch.getFocus());
			}	
			//服务评价内容
			if (!StringUtil.isBlank(findBranch.getService_eva())) {
				holder.service_eva.setText(findBranch.getService_eva());
			}	
			//距离
			if (!StringUtil.isBlank(findBranch.getDistance())) {
				holder.distance.setText(findBranch.getDistance() + "千米");
			}	
		}
		
		// The position is stored as text on the row and read back in onClick; the adapter itself
		// is the click listener of every row.
		convertView.setContentDescription(""+position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * 明星等级赋值
	 */
	private void setRank(ViewHolder holder, FindBranchVO findBranch) {
		try {
			ImageView[] rank = {holder.rank1,holder.rank2,holder.rank3,holder.rank4,holder.rank5};
			// A level that is not a whole number throws here, and the catch leaves the stars as
			// the recycled row had them. Level 3 shows rank1 to rank3 and hides rank4 and rank5; 9
			// shows all five; 0 or less hides all.
			int service_rank = Integer.parseInt(findBranch.getService_level());
			// The stars up to the level show (at most five); the others are hidden.
			for (int i = 0; i < rank.length; i++) {
				rank[i].setVisibility(i < service_rank ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载网点图片
	 * @param findBranch
	 * @param img
	 */
	private void loadBusiImg(final FindBranchVO findBranch,final ImageView img) {
			// Only the first of the comma-separated paths is loaded. The tag joins that path with
			// the trimmed service id, so path "/a.jpg,/b.jpg" with id " 12" gives "/a.jpg12".
			String[] avatar = findBranch.getFile_path().split(",");
			final String tag = avatar[0]+findBranch.getService_id().trim();
			img.setTag(tag);
			AsyncImageLoader async = new AsyncImageLoader();
			async.loadDrawable("http://api.example"+avatar[0], img, new AsyncImageLoader.ILoadImageCallback() {
				@SuppressLint("NewApi")
				@Override
				public void onObtainDrawable(Drawable drawable, ImageView imageView) {
					if (imageView != null && drawable != null) {
						// The list is searched for whichever row now holds this tag. If none is
						// found, the passed view is drawn on only when its own tag still equals
						// the key, so a row recycled for another branch keeps its picture.
						ImageView iv = (ImageView) mListView.findViewWithTag(tag);
						if (iv != null) {
							setBackground(iv, drawable);
						} else if (imageView.getTag() != null && imageView.getTag().toString().equals(tag)) {
							setBackground(imageView, drawable);
						}
					} else {
						Log.e(TAG, "=======>图片下载结果为空");
					}
				}
			});
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until setRows, setLat and setLon have all been given non-null values.
		if(rows!=null && lat!=null && lon!=null){
			JSONArray array;
			String object = null;
			if(v.getContentDescription()!=null){
				try {
					array = new JSONArray(rows);
					// The row position indexes the JSON array, so rows must list branches in the
					// same order as the list given to the constructor. On a JSON error the stack
					// trace is printed and the object extra is sent as null.
					object =array.getString(Integer.parseInt(v.getContentDescription().toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
			//启动网点详情页面进行赋值
			mContext.startActivity(new Intent(mContext,ActivityFindBranchDetail.class).putExtra("object", object).putExtra("lat", lat).putExtra("lon", lon));
		}
	}

	private static final class ViewHolder {
		TextView address;
		ImageView avatar;
		TextView distance;
		TextView focus;
		TextView price;
		TextView service_eva;
		TextView service_name;
		ImageView rank1;
		ImageView rank2;
		ImageView rank3;
		ImageView rank4;
		ImageView rank5;
		LinearLayout ll;
	}

	/**
	 * 搜索列表对象数组
	 */
	private String rows;
	
	/**
	 * 请求的纬度
	 */
	private String lat;
	
	/**
	 * 请求的经度
	 */
	private String lon;

	/**
	 * Takes the search results as JSON array text, which is parsed again on each tap.
	 */
	public void setRows(String results) {
		this.rows = results;

	}
	
	public void setLat(String lat) {
		this.lat = lat;

	}
	
	public void setLon(String lon) {
		this.lon = lon;

	}
	@SuppressWarnings("deprecation")
	private void setBackground(ImageView iv, Drawable drawable) {
		try {
			// A null drawable clears the background; if the call throws, the drawable is set as
			// the image content instead.
			iv.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
			iv.setImageDrawable(drawable);
		}
	}

}
