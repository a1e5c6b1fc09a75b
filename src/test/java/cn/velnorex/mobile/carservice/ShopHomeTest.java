/*
 * Checks the owner's shop home against the stub server, reached from the owner home's service tab
 * and its "diy" row, and also checks the product info screen. The home's recommended products and
 * carousel are read after they load. Each entry point is then clicked and the intent it starts is
 * checked. Each started intent is taken off Robolectric's queue as it is read, so the clicks are
 * checked in order. A failing home request must end with a toast and no showing dialog.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityMyOrderList;
import cn.velnorex.mobile.carservice.activity.ActivityProductCategoryList;
import cn.velnorex.mobile.carservice.activity.ActivityProductInfo;
import cn.velnorex.mobile.carservice.activity.ActivityShoppingCartList;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.widget.ViewProductImg;
import cn.velnorex.mobile.owner.Home;
import cn.velnorex.mobile.service.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The shop home under owner's "diy" tab, the product info it leads to. */
public class ShopHomeTest extends ShopTest {

    /** Owner's home as the login leaves it, on its service tab's "diy" row. */
    private static FragmentActivity home() {
        FragmentActivity host = Home.open().get();
        // Two R classes are in use: the owner app's for the tab and row, and the shop's for the
        // views below.
        host.findViewById(cn.velnorex.mobile.R.id.tab_service).performClick();
        host.findViewById(cn.velnorex.mobile.R.id.rl_diy).performClick();
        return host;
    }

    @Test
    public void theHomeShowsTheRecommendedProductsAndOpensTheShop() throws Exception {
        FragmentActivity host = home();
        ImageView refit = (ImageView) host.findViewById(R.id.iv_refit);
        // The image gets its ProductVO as a tag only once the home data is in, so the tag marks
        // the load as done.
        await(() -> refit.getTag() != null);
        assertEquals("尾翼", ((ProductVO) refit.getTag()).getProductName());
        ViewGroup carousel = (ViewGroup) host.findViewById(R.id.ll_product_img);
        // Reads the carousel's private "pages" list from its first child; one page means one
        // advertised product.
        List<?> ads = ReflectionHelpers.getField(carousel.getChildAt(0), "pages");
        assertEquals(1, ads.size());
        ((View) ads.get(0)).performClick();
        Intent info = started(host);
        assertEquals(ActivityProductInfo.class.getName(), info.getComponent().getClassName());
        // The page opens product info for the product id it carries.
        assertEquals("102", info.getStringExtra("productId"));

        host.findViewById(R.id.tv_shoppingcar).performClick();
        assertEquals(ActivityShoppingCartList.class.getName(), started(host).getComponent().getClassName());
        host.findViewById(R.id.tv_my).performClick();
        assertEquals(ActivityMyOrderList.class.getName(), started(host).getComponent().getClassName());
        refit.performClick();
        Intent list = started(host);
        assertEquals(ActivityProductCategoryList.class.getName(), list.getComponent().getClassName());
        // The refit image opens the category list with its own title and product type "2".
        assertEquals("外部改装类", list.getStringExtra("title"));
        assertEquals("2", list.getStringExtra("productType"));
    }

    @Test
    public void aFailedLoadIsToldNotSpun() {
        server.route("/appDIY.do", request -> {
            throw new IllegalStateException("down");
        });
        home();
        await(() -> "抱歉,数据加载失败了!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Passes when no dialog was shown or the last one is closed, so a loading dialog left
        // showing fails it.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theProductInfoShowsTheProductOfTheId() {
        ActivityProductInfo screen = start(ActivityProductInfo.class, new Intent().putExtra("productId", "301"));
        TextView score = (TextView) screen.findViewById(R.id.tv_evaluate);
        // Waits for the rating to be filled in, which marks the product's data as loaded.
        await(() -> score.getText().length() > 0);
        assertEquals("评价:4.5", score.getText().toString());
        assertEquals("价格: 599元", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
    }
}
