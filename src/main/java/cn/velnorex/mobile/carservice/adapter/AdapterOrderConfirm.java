/*
 * Binds a list of ProductVO items to rows of the item_order_confirm layout for an
 * order-confirmation screen. getView inflates a row only when no recycled view is supplied, caches
 * the row's child views in a ViewHolder stored as the view's tag, and reuses that holder for
 * recycled rows. Each bound row shows name, image, model description, color, unit price, quantity
 * and a two-decimal subtotal built from price and quantity through ArithUtil. A null product list
 * yields an adapter with no rows.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOrderConfirm extends BaseAdapter {
	
	private Context mContext;
	List<ProductVO> products;

	/**
	 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the rows to follow.
	 */
	public AdapterOrderConfirm(Context context,List<ProductVO> products) {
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
		// The row position doubles as the id, so an item's id changes when items before it are
		// added or removed.
		return products==null?0:position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_order_confirm, null);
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
			//积分折扣：
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.cb_integral);
			holder.checkbox.setOnCheckedChangeListener(null);
			//价格
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			// Storing the holder as the tag is what lets the else branch recover the cached views
			// without new findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 if (products!=null && products.get(position) != null) {
			 ProductVO vo = products.get(position);
			 holder.title.setText(vo.getProductName());
			 
			 // The product's image path is appended to a fixed host prefix and handed to the
			 // shared ImageLoader singleton, which fills the cached ImageView.
			 String imgUrl = "http://api.example" + vo.getTitleImg();
			 ImageLoader.getInstance().displayImage(imgUrl, holder.img);
			 
			 holder.content.setText(vo.getModelDesc());
			 
			 //设置颜色
			 holder.color.setText("颜色："+vo.getBuycolor());
			 
			 //价格
			 holder.price.setText(StringUtil.isBlank(vo.getPrice())?"0":vo.getPrice());
			 
				//购买数量
			 holder.tv_buynum.setText(String.valueOf(vo.getBuynum()));
			 
			 //小计
			double subtotal = ArithUtil.mul(vo.getPrice(),String.valueOf(vo.getBuynum()));
			
			 // The price view falls back to "0" for a blank price, but the subtotal is computed
			 // from the raw price string and the quantity as text; the product is passed through
			 // ArithUtil.round with 2 and formatFractionDigits with 2 before display.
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
		//积分折扣
		public CheckBox checkbox;
		//价格
		public TextView price;
	}

}
