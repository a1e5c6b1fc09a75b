/*
 * Shows the product lines of an existing order as rows of the item_order_detail layout, reading
 * each OrderProductVO through its upper-case getters. A row is inflated only when no recycled view
 * is supplied, and its child views are cached in a ViewHolder kept as the view's tag, so recycled
 * rows skip the lookups. Each row gets name, image, model, color, price (blank shows "0"),
 * quantity and a two-decimal subtotal from ArithUtil. Messages go through the hosting context,
 * which is cast to ActivityReserveList.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityReserveList;
import cn.velnorex.mobile.carservice.model.OrderProductVO;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOrderDetail extends BaseAdapter {
	
	private Context mContext;
	List<OrderProductVO> products;

	/**
	 * The list is kept by reference; changes to it reach the screen only after
	 * notifyDataSetChanged.
	 */
	public AdapterOrderDetail(Context context,List<OrderProductVO> products) {
		mContext = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products==null?0:products.size();
	}

	@Override
	public Object getItem(int position) {
		return products==null?null:products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return products==null?0:position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_order_detail, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_list_img);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			//颜色
			holder.color = (TextView) convertView.findViewById(R.id.tv_color);
			//购买数量
			holder.tv_buynum = (TextView) convertView.findViewById(R.id.tv_buynum);
			//小计
			holder.tv_subtotal = (TextView) convertView.findViewById(R.id.tv_subtotal);
			//价格
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			
			
			
			// The tag is read back in the else branch, so every recycled row reuses the same
			// cached views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 if (products!=null && products.get(position) != null) {
			 OrderProductVO vo = products.get(position);
			 holder.title.setText(vo.getPRODUCT_NAME());
			 
			 // The image URL is the fixed prefix followed by TITLE_IMG, loaded by the ImageLoader
			 // singleton into the row's ImageView.
			 String imgUrl = "http://api.example" + vo.getTITLE_IMG();
			 ImageLoader.getInstance().displayImage(imgUrl, holder.img);
			 
			 holder.content.setText(vo.getPRODUCT_MODEL());
			 
			 //设置颜色
			 holder.color.setText("颜色："+vo.getPRODUCT_COLOR());
			 
			 //价格
			 holder.price.setText(StringUtil.isBlank(vo.getPRICE())?"0":vo.getPRICE());
			 
				//购买数量
			 holder.tv_buynum.setText(String.valueOf(vo.getBUY_NUM()));
			 
			 //小计
			 double subtotal = ArithUtil.mul(vo.getPRICE(),String.valueOf(vo.getBUY_NUM()));
			
			 // PRICE and BUY_NUM go to ArithUtil.mul as strings, and the result goes through round
			 // with 2 and formatFractionDigits with 2; the raw PRICE is used here even when the
			 // price view shows "0".
			 holder.tv_subtotal.setText(ArithUtil.formatFractionDigits(ArithUtil.round(subtotal,2),2));
		 }
		return convertView;
	}

	private final static class ViewHolder {
		//标题
		public TextView title;
		//商品图标
		public ImageView img;
		//商品描述
		public TextView content;
		//颜色
		public TextView color;
		//购买数量
		public TextView tv_buynum;
		//小计
		public TextView tv_subtotal;
		//价格
		public TextView price;
	}

	/**
	 * Works only when the adapter was built with an ActivityReserveList as its context; any other
	 * context makes the cast throw ClassCastException.
	 */
	private void showMsg(String message){
		((ActivityReserveList) mContext).showErrorMsg(message);
	}
}
