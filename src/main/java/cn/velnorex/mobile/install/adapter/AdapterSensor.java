/*
 * Binds a list of TestSensorVO records to rows of a list widget, one row per record, and passes
 * taps on a row's name and address to the OnItemClick callback given to the constructor. Rows are
 * reused through a ViewHolder kept as the row view's tag, so each bind overwrites the fields it
 * sets. The address view carries the record's "lon,lat" text as its own tag, and its click handler
 * splits that text back into two strings. A null list acts as an empty one.
 */
package cn.velnorex.mobile.install.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.model.TestSensorVO;
import cn.velnorex.mobile.install.util.StringUtil;

import java.util.List;

public class AdapterSensor extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * The caller's list is kept by reference and read on every call, so later changes to it reach
	 * the adapter.
	 */
	private List<TestSensorVO> list;
	
	private OnItemClick onItemClick;

	public AdapterSensor(Context context, List<TestSensorVO> list,OnItemClick onItemClick) {
		mContext = context;
		this.list = list;
		this.onItemClick=onItemClick;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no recycled row to reuse, one is inflated and its child views are cached in a
		// ViewHolder tag, so later binds skip the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_install_test_sensor,null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.valueChange = (TextView) convertView
					.findViewById(R.id.tv_value_change);
			holder.gValue = (TextView) convertView.findViewById(R.id.tv_g_value);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.get(position) != null) {
			TestSensorVO vo = list.get(position);
			// Both coordinates must be non-blank for the tag to be set; for example, lon "116.3"
			// and lat "39.9" give the tag "116.3,39.9".
			if(!StringUtil.isBlank(vo.getLon()) &&!StringUtil.isBlank(vo.getLat()) ){
				holder.address.setTag(vo.getLon() + "," + vo.getLat());
			} else {
				// recycled views must not keep the previous item's position
				holder.address.setTag(null);
			}
			
			holder.name.setText(vo.getNames());
			// The listener reads the name back from the clicked TextView, so it reports the text
			// the row shows at click time.
			holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name=((TextView)v).getText().toString();
					onItemClick.onHistory(name);
				}
			});
			String speedVal = vo.getSpeedval();
			if (!StringUtil.isBlank(speedVal)) {
				// The index returned here splits speedVal: the text before it goes to the G-value
				// line, the text after it goes to the speed line, and the character at the index
				// is dropped.
				int poi = StringUtil.getCharacterPosition(speedVal, ",", 3);
				String gChange=speedVal.substring(0, poi);
				String speedChange=speedVal.substring(poi+1,speedVal.length());					
				holder.gValue.setText("G值变化量：" + gChange);
				holder.valueChange.setText("速度变化值：" + speedChange);
			} else {
				holder.gValue.setText("G值变化量：");
				holder.valueChange.setText("速度变化值：");
			}
			holder.time.setText(vo.getTimes());
			int statusIcon = vo.getStatus().equals("0") ? R.drawable.install_test_sensor_normal
					: R.drawable.install_test_sensor_error;
			holder.status.setImageResource(statusIcon);
		}
		// The tag is read at click time, so a reused row reports its current item's coordinates;
		// for example, "116.3,39.9" gives lon "116.3" and lat "39.9". A null tag or one with no
		// comma makes the tap do nothing.
		holder.address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lonlat = (String) v.getTag();
				if (!StringUtil.isBlank(lonlat) && lonlat.contains(",")) {
					String lon=lonlat.split(",")[0];
					String lat=lonlat.split(",")[1];
					onItemClick.onLocate(lon, lat);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views; it is stored as the row view's tag when the row is inflated.
	 */
	private static final class ViewHolder {
		TextView name;
		TextView valueChange;
		TextView gValue;
		TextView time;
		ImageView status;
		TextView address;
	}

	/**
	 * Implemented by the host: onHistory gets the tapped name text, and onLocate gets the
	 * longitude and latitude strings split from the address tag.
	 */
	public interface OnItemClick {
		   void onHistory(String name);
		   void onLocate(String lon, String lat);
	}
}
