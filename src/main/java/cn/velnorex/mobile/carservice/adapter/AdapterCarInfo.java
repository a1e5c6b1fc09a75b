/*
 * Binds each car's violation summary to a list row and routes the row's buttons to detail screens.
 * getView inflates item_car_info only for a new row and keeps its widgets in a ViewHolder stored
 * as the row tag. Every bind then resets visibility and rewrites the text, since a reused row
 * still shows the previous car's state. Each clickable view carries its CarViolationVO as its tag.
 * The single onClick reads it back to start ActivityRegulationList from either view button, or
 * ActivityCarDetail from the edit icon, passing the object as the carViolationVO extra.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityCarDetail;
import cn.velnorex.mobile.carservice.activity.ActivityRegulationList;
import cn.velnorex.mobile.carservice.model.CarViolationVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * Description：爱车界面列表Adapter
 */
public class AdapterCarInfo extends BaseAdapter implements
		android.view.View.OnClickListener {

	private final String TAG = "AdapterCarInfo";
	private Context mContext;
	private LayoutInflater mInflater;// item布局文件转换成View对象

	public AdapterCarInfo(Context context, List<CarViolationVO> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	/*
	 *  车辆违章信息列表
	 */
	private List<CarViolationVO> list;

	
	
	/**
	 * A null list counts as empty, so the list never asks getView for a row.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * Ids are the row positions, so an item's id changes when it moves.
	 */
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_info, null);
			holder.rl_reg_yes = (RelativeLayout) convertView
					.findViewById(R.id.rl_reg_yes);
			holder.rl_reg_no = (RelativeLayout) convertView
					.findViewById(R.id.rl_reg_no);
			holder.tv_no_violation = (TextView) convertView
					.findViewById(R.id.tv_no_violation);
			holder.counts = (TextView) convertView.findViewById(R.id.tv_counts);
			holder.prices = (TextView) convertView.findViewById(R.id.tv_prices);
			holder.points = (TextView) convertView.findViewById(R.id.tv_points);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_view1 = (TextView) convertView
					.findViewById(R.id.tv_view1);
			holder.tv_view2 = (TextView) convertView
					.findViewById(R.id.tv_view2);
			holder.plate = (TextView) convertView.findViewById(R.id.tv_plate);
			holder.brand = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_list_img);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.get(position) != null) {
			CarViolationVO mCarViolationVO = list.get(position);
			int counts;
			// A car without violation info shows a count of 0次.
			if(mCarViolationVO.getVoiltionInfo() == null){
				counts = 0;
			}else{
				counts = mCarViolationVO.getVoiltionInfo().getViolationrecordnum();
			}
			holder.counts.setText(counts+"次");
			String tips;
			if(mCarViolationVO.getVoiltionInfo() == null){
				tips = "";
			}else{
				tips = mCarViolationVO.getVoiltionInfo().getTips();
			}
			// Start from the normal layout, with the summary block shown, the notice block hidden
			// and both view buttons visible.
			holder.rl_reg_yes.setVisibility(View.VISIBLE);
			holder.rl_reg_no.setVisibility(View.GONE);
			holder.tv_view1.setVisibility(View.VISIBLE);
			holder.tv_view2.setVisibility(View.VISIBLE);
			// A non-blank tips text swaps in the notice block with that text. If the text contains
			// 错误, the view buttons are hidden too, so such a row offers no way into the violation
			// list.
			if(!StringUtil.isBlank(tips)){
				holder.rl_reg_yes.setVisibility(View.GONE);
				holder.rl_reg_no.setVisibility(View.VISIBLE);
				holder.tv_no_violation.setText(tips);
				if(tips.contains("错误")){
					holder.tv_view1.setVisibility(View.GONE);
					holder.tv_view2.setVisibility(View.GONE);
				}
			}
			holder.prices.setText(mCarViolationVO.getViolationPrice() + "元");
			holder.points.setText(mCarViolationVO.getViolationDegree() + "分");

			holder.time.setText("");
			// Tags and listeners are set on every bind, so a recycled row opens the car it now
			// shows, not the one it was created for.
			holder.tv_view1.setTag(mCarViolationVO);
			holder.tv_view1.setOnClickListener(this);
			holder.tv_view2.setTag(mCarViolationVO);
			holder.tv_view2.setOnClickListener(this);

			holder.plate.setText(mCarViolationVO.getcHEPAI());
			holder.brand.setText(mCarViolationVO.getbRAND_NAME());

			holder.iv_edit.setTag(mCarViolationVO);
			holder.iv_edit.setOnClickListener(this);

			// The image address is the service host followed by the car's icon path.
			String img_url = "http://carapi.example"
					+ mCarViolationVO.getiCONURL();
			if (!StringUtil.isBlank(img_url)) {
				ImageLoader.getInstance().displayImage(img_url, holder.image);
			}
		}
		return convertView;
	}

	/**
	 * Description：查看违章详情记录
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_view1:
		case R.id.tv_view2:
			// Both view buttons lead to the same violation list. The edit icon opens the car
			// detail screen with the same extra key.
			CarViolationVO mCarViolationVO = (CarViolationVO) v.getTag();
			mContext.startActivity(new Intent(mContext, ActivityRegulationList.class).putExtra("carViolationVO", mCarViolationVO));
			break;
		case R.id.iv_edit:
			CarViolationVO mCarViolationVOs = (CarViolationVO) v.getTag();
			mContext.startActivity(new Intent(mContext, ActivityCarDetail.class).putExtra("carViolationVO", mCarViolationVOs));
			break;
		}
	}

	/**
	 * Holds the row's widgets so each bind skips the findViewById lookups.
	 */
	private final static class ViewHolder {
		RelativeLayout rl_reg_yes;
		RelativeLayout rl_reg_no;
		TextView counts;// 违章记录次数
		TextView prices;// 违章扣款总金额
		TextView points;// 违章扣分总分数
		TextView time;
		TextView plate;// 车牌号
		TextView brand;// 车品牌
		TextView tv_view1;// 查看按钮
		TextView tv_view2;// 查看按钮
		TextView tv_no_violation;
		ImageView image;// 封面图片
		ImageView iv_edit;// 编辑车辆信息按钮
	}

}
