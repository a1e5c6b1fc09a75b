/*
 * Drives the product category list screen against the stub server. Each test opens the list for
 * product type "1" and waits for its first page. It then acts as the user would on the pull list,
 * the brand, price and sort popups, the price-range dialog and the search box. Every count the
 * tests wait for includes two extra entries for the pull list's header and footer, so shows and
 * name shift by them. Popups are reached through the screen's private PopupWindow fields, and a
 * further page is loaded by calling the pull list's refresh listener directly.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityProduct;
import cn.velnorex.mobile.carservice.activity.ActivityProductCategoryList;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.service.R;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The product list: the car's preset, paging by pull, brand/price/sort filters, search. */
public class ProductListTest extends ShopTest {
    private ActivityProductCategoryList screen;
    private ListView list;

    /** The list as the shop home opens it for a category, with its first page in. */
    private void open(String productType, int rows) {
        // The intent carries the title the header shows and the product type the list loads for.
        // open also waits for the first page, so a caller can read rows at once.
        screen = start(ActivityProductCategoryList.class,
                new Intent().putExtra("title", "内饰精品类").putExtra("productType", productType));
        list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        shows(rows);
    }

    /** Waits for a list of n products (the header and footer of the pull list aside). */
    private void shows(int n) {
        // Both conditions are needed: the loading view hides once a reply is handled, and the
        // count rules out a page still being applied. For example, shows(10) waits for a count of
        // 12.
        await(() -> screen.findViewById(R.id.view_loading).getVisibility() == View.GONE && list.getCount() == n + 2);
    }

    private String name(int i) {
        // Position 0 is the header, so product i sits at row i + 1.
        return ((TextView) rowView(list, i + 1).findViewById(R.id.tv_title)).getText().toString();
    }

    private View popup(String field) throws Exception {
        // Reads the screen's private popup by field name, so the name must match the screen's own
        // field.
        return ((PopupWindow) ReflectionHelpers.getField(screen, field)).getContentView();
    }

    /** Pulls the list up from its end, as the user does: refreshing, then the screen's listener. */
    @SuppressWarnings("unchecked")
    private void pull() throws Exception {
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listview);
        // Puts the list into its refreshing state, then calls the registered listener itself, so
        // the screen loads its next page as it would after a drag.
        pull.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener")).onRefresh(pull);
    }

    private static void choose(ListView options, int i) {
        // Clicks the option's own row view, so the popup's item listener gets the view, position
        // and id a tap would give.
        options.performItemClick(rowView(options, i), i, i);
    }

    @Test
    public void theCarsProductsArePagedByPullAndOpenTheProduct() throws Exception {
        open("1", 10);
        assertEquals("内饰精品类", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        // Row 1 is the first product after the header.
        assertEquals("真皮座套|￥880|月销：120笔|", row(list, 1));
        pull();
        // The second page adds one product: 10 + 1 rows plus the header and footer.
        shows(11);
        assertEquals("门槛条", name(10));
        pull();
        // The third pull brings nothing new, so once refreshing ends the count stays at 13, that
        // is 11 products.
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listview);
        await(() -> !pull.isRefreshing());
        assertEquals(13, list.getCount());

        // Position 2 is the second product, and the started product screen gets that row's
        // ProductVO.
        list.performItemClick(rowView(list, 2), 2, 2);
        Intent product = started(screen);
        assertEquals(ActivityProduct.class.getName(), product.getComponent().getClassName());
        assertEquals("脚垫", ((ProductVO) product.getSerializableExtra("product")).getProductName());
    }

    @Test
    public void priceSortAndSearchFilterTheList() throws Exception {
        open("1", 10);
        screen.findViewById(R.id.price).performClick();
        popup("popup_Price").findViewById(R.id.item1).performClick();
        // Price option item1 narrows the ten products to five.
        shows(5);
        screen.findViewById(R.id.sort).performClick();
        // Sort option 1 keeps five rows but changes which one comes first.
        choose((ListView) popup("popup_Sort").findViewById(R.id.listview), 1);
        shows(5);
        assertEquals("挂件", name(0));

        screen.findViewById(R.id.price).performClick();
        // Option item4 opens the custom price-range dialog.
        popup("popup_Price").findViewById(R.id.item4).performClick();
        ((EditText) shownDialog().findViewById(R.id.et_fromPrice)).setText("500");
        ((EditText) shownDialog().findViewById(R.id.et_toPrice)).setText("100");
        ok();
        // A lower bound above the upper one, 500 to 100, is refused with this toast.
        assertEquals("输入的价格范围有误！", toast());
        screen.findViewById(R.id.price).performClick();
        popup("popup_Price").findViewById(R.id.item4).performClick();
        ((EditText) shownDialog().findViewById(R.id.et_fromPrice)).setText("100");
        ((EditText) shownDialog().findViewById(R.id.et_toPrice)).setText("200");
        ok();
        // A range of 100 to 200 leaves three products.
        shows(3);
        assertEquals("头枕", name(0));

        screen.findViewById(R.id.price).performClick();
        popup("popup_Price").findViewById(R.id.item0).performClick();
        // Option item0 drops the price filter and gives back all ten.
        shows(10);
        ((EditText) screen.findViewById(R.id.query)).setText("脚垫");
        screen.findViewById(R.id.btn_search).performClick();
        // The search text narrows the list to the one matching product.
        shows(1);
    }

    @Test
    public void anotherBrandDropsTheCarsSeriesAndModel() throws Exception {
        open("1", 10);
        screen.findViewById(R.id.brandname).performClick();
        ListView brands = (ListView) popup("popup_BrandName").findViewById(R.id.listview);
        // Waits until the brand options have arrived before choosing one.
        await(() -> brands.getCount() > 2);
        choose(brands, 1);
        // Choosing option 1 reloads the list with nine products.
        shows(9);
        assertEquals("途观专用脚垫", name(8));
    }

    @Test
    public void aFailedPageKeepsTheListShown() throws Exception {
        open("1", 10);
        // From here on every page request fails.
        server.route("/appProductList.do", request -> {
            throw new IllegalStateException("down");
        });
        pull();
        await(() -> "加载数据失败!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview).getVisibility());
        // The failed page leaves the ten products shown, which is 12 with the header and footer.
        assertEquals(12, list.getCount());

        // An empty reply object adds nothing either, so the count stays at 12 once refreshing
        // ends.
        server.route("/appProductList.do", request -> new JsonObject()); // a reply without rows
        pull();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listview);
        await(() -> !pull.isRefreshing());
        assertEquals(12, list.getCount());
    }

    @Test
    public void withoutTheCarsInfoAllProductsAreListed() throws Exception {
        prefs("carId", "");
        // With an empty car id the list still loads ten products.
        open("1", 10);
        server.route("/loadCustCarInfo.do", request -> {
            throw new IllegalStateException("down");
        });
        // After the car info request fails, opening again still lists ten products; open itself
        // waits for them.
        open("1", 10);
    }
}
