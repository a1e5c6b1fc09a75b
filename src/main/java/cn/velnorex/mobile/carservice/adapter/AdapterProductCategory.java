package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Rows of the product list: image, name, price and monthly sales. */
public class AdapterProductCategory extends BaseAdapter {
	private Context mContext;
	private List<ProductVO> products;

	public AdapterProductCategory(Context context, List<ProductVO> products) {
		mContext = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_product_category, null);
		}
		ProductVO vo = products.get(position);
		ImageLoader.getInstance().displayImage("http://api.carservice.example" + vo.getTitleImg(),
				(ImageView) convertView.findViewById(R.id.iv_list_img));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getProductName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + vo.getPrice());
		((TextView) convertView.findViewById(R.id.tv_sale_count)).setText("月销：" + vo.getSaleNum() + "笔");
		return convertView;
	}
}
