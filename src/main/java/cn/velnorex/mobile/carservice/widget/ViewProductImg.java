/*
 * Builds one ImageView per URL up front, starts each image loading at once and keeps the views in
 * pages. A PagerAdapter adds these views to the ViewPager and removes them as the user swipes. The
 * product constructor turns products into title-image URLs through the first constructor. It then
 * attaches click listeners to the matching pages, in the same order.
 */
package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnorex.mobile.carservice.activity.ActivityProductInfo;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** An image carousel: one page per image URL, swiped in product_viewpager. */
public class ViewProductImg extends LinearLayout {
    /**
     * Index i holds the page for the i-th URL. The product constructor relies on this order to
     * link page i to product i.
     */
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
                // instantiateItem returns the view itself as the key, so comparing identities is
                // enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView is added again whenever its position comes back; destroyItem
                // detaches it when the pager lets a page go.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * The shop home's carousel: one page per recommended product (its title image); with open, a
     * page opens that product's info.
     */
    public ViewProductImg(final Context context, final List<ProductVO> ads, boolean open) {
        this(context, titleImages(ads));
        // With open false, no listeners are set. ads.size() equals pages.size() because
        // titleImages adds one URL per product, so pages.get(i) is always in range.
        for (int i = 0; open && i < ads.size(); i++) {
            // Copied into a final local so that each listener keeps its own product's id.
            final String productId = ads.get(i).getProductId();
            pages.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ActivityProductInfo.class).putExtra("productId", productId));
                }
            });
        }
    }

    private static List<String> titleImages(List<ProductVO> ads) {
        List<String> urls = new ArrayList<String>();
        for (ProductVO ad : ads) {
            urls.add("http://api.carservice.example" + ad.getTitleImg());
        }
        return urls;
    }
}
