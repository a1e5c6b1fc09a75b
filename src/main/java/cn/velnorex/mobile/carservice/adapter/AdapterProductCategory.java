/*
 * Fills each product row, recycling rows through convertView. The image is loaded asynchronously
 * by the Universal Image Loader singleton, which MobileApplication initialises at startup; the
 * texts come straight from the ProductVO fields.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Rows of the product list: image, name, price and monthly sales. */
public class AdapterProductCategory extends ArrayAdapter<ProductVO> {

	public AdapterProductCategory(Context context, List<ProductVO> products) {
		super(context, 0, products);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_product_category, null);
		}
		ProductVO vo = getItem(position);
		// titleImg is appended right after the fixed host with no separator added, so it must be a
		// path starting with "/".
		ImageLoader.getInstance().displayImage("http://api.carservice.example" + vo.getTitleImg(),
				(ImageView) convertView.findViewById(R.id.iv_list_img));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getProductName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + vo.getPrice());
		((TextView) convertView.findViewById(R.id.tv_sale_count)).setText("月销：" + vo.getSaleNum() + "笔");
		// Price and sales are shown as received, unformatted: a price "12.5" shows as ￥12.5.
		return convertView;
	}
}
