/*
 * Checks the shop's product page and the shopping cart, which ShoppingCartService keeps in a local
 * database per user, here user 1003. Products are built from the stub server's shop data and put
 * into the cart the way the product page saves them. They are then read back through
 * getDatasByUser and compared with what the cart screen shows and changes. Rows merge when product
 * and colour match, and the screen totals the checked rows, edits one row or all rows, deletes
 * rows and hands the chosen products to order confirmation. A dropped cart table checks that a
 * failed read is reported.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityOrderConfirm;
import cn.velnorex.mobile.carservice.activity.ActivityProduct;
import cn.velnorex.mobile.carservice.activity.ActivityProductDetail;
import cn.velnorex.mobile.carservice.activity.ActivityShoppingCartList;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.service.ShoppingCartLoadDataListener;
import cn.velnorex.mobile.carservice.service.ShoppingCartService;
import cn.velnorex.mobile.carservice.util.DBOpenHelper;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The product page, the cart: merge by product and colour, totals, edits, deletes. */
public class CartTest extends ShopTest {

    /** The product as the product list hands it on (a row of appProductList.do). */
    static ProductVO product(String id) {
        // Gson fills the ProductVO from the server's JSON row for this productId, so ProductVO's
        // field names must match the row's keys. An id with no row gives null.
        return new Gson().fromJson(shop("products", "productId", id), ProductVO.class);
    }

    /**
     * The list is returned right after the call, so callers see rows only if getDatasByUser
     * answers before it returns. A failed read leaves the list empty.
     */
    private static List<ProductVO> cart() {
        final List<ProductVO> rows = new ArrayList<ProductVO>();
        ShoppingCartService.getInstance(context()).getDatasByUser("1003", new ShoppingCartLoadDataListener() {
            public void success(List<ProductVO> list) {
                rows.addAll(list);
            }

            public void failed(Throwable t) {
            }
        });
        return rows;
    }

    /** Puts the product into the cart as the product page does. */
    static void inCart(String id, String color, int num) {
        // Colour and count are set on the product read from the server data, then saved under user
        // 1003, the logged-in owner. A save matching an existing row's product and colour adds to
        // that row.
        ProductVO vo = product(id);
        vo.setBuycolor(color);
        vo.setBuynum(num);
        ShoppingCartService.getInstance(context()).save(vo, "1003");
    }

    /**
     * One tap on tv_add leaves a count of 2, and the second colour button of the first row is 米色.
     * The cart therefore gets one 米色 row of 2.
     */
    @Test
    public void theProductPageAddsToTheCartAndBuys() {
        ActivityProduct page = start(ActivityProduct.class, new Intent().putExtra("product", product("101")));
        assertEquals("真皮座套", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("月销：120笔", ((TextView) page.findViewById(R.id.tv_sale_count)).getText().toString());
        LinearLayout colors = (LinearLayout) page.findViewById(R.id.ll_color_category);
        assertEquals("黑色|米色|棕色|", texts(colors));

        page.findViewById(R.id.tv_add).performClick();
        ((LinearLayout) colors.getChildAt(0)).getChildAt(1).performClick();
        page.findViewById(R.id.btn_add_shoppingcart).performClick();
        assertEquals("已加入购物车", toast());
        assertEquals(1, cart().size());
        assertEquals("米色", cart().get(0).getBuycolor());
        assertEquals(2, cart().get(0).getBuynum());

        // started takes the next started activity, so each intent is read right after its own
        // click.
        page.findViewById(R.id.tv_product_detail).performClick();
        Intent detail = started(page);
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://api.carservice.example/desc/p101.html", detail.getStringExtra("desc_url"));
        page.findViewById(R.id.btn_buy).performClick();
        Intent buy = started(page);
        assertEquals(ActivityOrderConfirm.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, ((List<?>) buy.getSerializableExtra("products")).size());
    }

    /**
     * The two saves of 101 黑色 add up to one row of 3, while 米色 makes a second row. In this read,
     * the row saved last comes first.
     */
    @Test
    public void theCartMergesByProductAndColour() {
        inCart("101", "黑色", 1);
        inCart("101", "黑色", 2);
        inCart("101", "米色", 1);
        List<ProductVO> rows = cart();
        assertEquals(2, rows.size());
        assertEquals("米色", rows.get(0).getBuycolor());
        assertEquals(3, rows.get(1).getBuynum());
    }

    /**
     * Row 0 is 101 米色 at 880. Ticking row 1, 103 ×2, gives 196.00, so product 103 costs 98.
     * Ticking all adds 880 for 1076.00, and settling passes both products on.
     */
    @Test
    public void theCartTotalsTheCheckedRowsAndSettles() {
        inCart("103", "黑色", 2);
        inCart("101", "米色", 1);
        ActivityShoppingCartList screen = start(ActivityShoppingCartList.class);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals("购物车(2)", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("真皮座套|编辑|真皮座套型号|颜色：米色|880|1|", row(list, 0));

        rowView(list, 1).findViewById(R.id.cb_selected).performClick();
        shadowIdle();
        assertEquals("196.00", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("结算(1)", ((TextView) screen.findViewById(R.id.btn_settle_accounts)).getText().toString());
        screen.findViewById(R.id.cb_all).performClick();
        shadowIdle();
        assertEquals("1076.00", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());

        screen.findViewById(R.id.btn_settle_accounts).performClick();
        Intent confirm = started(screen);
        assertEquals(ActivityOrderConfirm.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2, ((List<?>) confirm.getSerializableExtra("products")).size());
    }

    /**
     * Both rows are product 101, and the 米色 row, saved last, is row 0. After tv_edit, a tap on
     * tv_add saves the new count at once. Dialog item 2 is 棕色, the product's third colour.
     * Deleting row 0 leaves only the 黑色 row, both on screen and in the database.
     */
    @Test
    public void aRowIsEditedRecolouredAndDeletedAlone() {
        inCart("101", "黑色", 1);
        inCart("101", "米色", 1);
        ActivityShoppingCartList screen = start(ActivityShoppingCartList.class);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        rowView(list, 0).findViewById(R.id.tv_edit).performClick();
        rowView(list, 0).findViewById(R.id.tv_add).performClick();
        assertEquals(2, cart().get(0).getBuynum());

        rowView(list, 0).findViewById(R.id.tv_color).performClick();
        dialogItem(2);
        assertEquals("颜色：棕色", ((TextView) rowView(list, 0).findViewById(R.id.tv_color)).getText().toString());
        assertEquals("棕色", cart().get(0).getBuycolor());

        rowView(list, 0).findViewById(R.id.btn_delete).performClick();
        ok();
        assertEquals(1, list.getCount());
        assertEquals(1, cart().size());
        assertEquals("黑色", cart().get(0).getBuycolor());
    }

    /**
     * The first btn_common click switches the screen to edit-all, and the next click saves every
     * row's et_buynum. Row 2 is product 103, the row saved first. A third click enters edit mode
     * again, so the checked row 0 can be removed with btn_delete_all.
     */
    @Test
    public void editingAllSavesTheQuantitiesAndDeletesTheCheckedRows() {
        inCart("103", "黑色", 1);
        inCart("101", "黑色", 1);
        inCart("101", "米色", 1);
        ActivityShoppingCartList screen = start(ActivityShoppingCartList.class);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        screen.findViewById(R.id.btn_common).performClick();
        ((EditText) rowView(list, 2).findViewById(R.id.et_buynum)).setText("5");
        screen.findViewById(R.id.btn_common).performClick();
        assertEquals(5, cart().get(2).getBuynum());

        screen.findViewById(R.id.btn_common).performClick();
        ((CheckBox) rowView(list, 0).findViewById(R.id.cb_selected)).setChecked(true);
        screen.findViewById(R.id.btn_delete_all).performClick();
        ok();
        assertEquals(2, list.getCount());
        assertEquals(2, cart().size());
    }

    /**
     * A recycled row view must save its quantity to the product it now shows. After getView(1,
     * ...), the 5 typed into the old row-0 view belongs to cart row 1, and row 0 keeps its 1.
     */
    @Test
    public void editingAllSavesOnlyWhatARowShowsForItsOwnProduct() {
        inCart("103", "黑色", 1);
        inCart("101", "黑色", 1);
        ActivityShoppingCartList screen = start(ActivityShoppingCartList.class);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        screen.findViewById(R.id.btn_common).performClick();
        View recycled = rowView(list, 0);
        list.getAdapter().getView(1, recycled, list); // scrolled: row 0's view now shows the second product
        ((EditText) recycled.findViewById(R.id.et_buynum)).setText("5");
        screen.findViewById(R.id.btn_common).performClick();
        assertEquals(1, cart().get(0).getBuynum());
        assertEquals(5, cart().get(1).getBuynum());
    }

    /**
     * Dropping the table makes the cart read fail. The screen then shows a toast and keeps the
     * plain 购物车 header with no count.
     */
    @Test
    public void aCartThatCannotBeReadIsNotShownAsEmpty() {
        DBOpenHelper.getInstance(context()).getWritableDatabase().execSQL("drop table shoppingcart");
        ActivityShoppingCartList screen = start(ActivityShoppingCartList.class);
        assertEquals("加载购物车数据失败", toast());
        assertEquals("购物车", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
    }

    /**
     * A page opened with only a productId loads the product itself, and its images appearing marks
     * that load. Adding to the cart is still refused, and the page closes.
     */
    @Test
    public void aProductPageOpenedByIdRefusesToBuyAsExpired() {
        ActivityProduct page = start(ActivityProduct.class, new Intent().putExtra("productId", "101"));
        await(() -> ((LinearLayout) page.findViewById(R.id.ll_product_img)).getChildCount() > 0);
        page.findViewById(R.id.btn_add_shoppingcart).performClick();
        assertEquals("该页面已失效", toast());
        assertTrue(page.isFinishing());
    }

    /**
     * This wait's condition holds at once. Callers use it after a tap so that await's own pass
     * runs before they read the total.
     */
    private static void shadowIdle() {
        await(() -> true);
    }
}
