/*
 * Inflates view_diy into itself. Each loadDatas call binds a new ArrayAdapter over the given
 * products to the list. A row shows name and price, and a title image that the image loader
 * fetches from the server prefix plus the product's path.
 */
package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.DiyVO;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** One page of the DIY tab: the products of one type, with picture, name and price. */
public class ViewDiy extends LinearLayout {
    private final ListView listView;

    public ViewDiy(Context context) {
        super(context);
        inflate(context, R.layout.view_diy, this);
        listView = (ListView) findViewById(R.id.lv_diy);
    }

    public void loadDatas(List<DiyVO> list) {
        // A new adapter is made on each call. Resource id 0 is never inflated, because getView is
        // overridden and inflates item_diy instead.
        listView.setAdapter(new ArrayAdapter<DiyVO>(getContext(), 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so every field, the image included, is set again
                // below; otherwise a row would keep a previous item's data.
                if (convertView == null) {
                    convertView = inflate(getContext(), R.layout.item_diy, null);
                }
                DiyVO vo = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_diy)).setText(vo.getProductName() + "  ￥" + vo.getPrice());
                ImageLoader.getInstance().displayImage("http://api.carservice.example" + vo.getTitleImg(),
                        (ImageView) convertView.findViewById(R.id.iv_diy));
                return convertView;
            }
        });
    }
}
