package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** An image carousel: one page per image URL, swiped in product_viewpager. */
public class ViewProductImg extends LinearLayout {
    protected final List<ImageView> pages = new ArrayList<ImageView>();

    public ViewProductImg(Context context, List<String> urls) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_product_layout, this);
        for (String url : urls) {
            ImageView page = new ImageView(context);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(url, page);
            pages.add(page);
        }
        ((ViewPager) findViewById(R.id.product_viewpager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
