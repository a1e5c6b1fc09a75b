/*
 * Covers order confirmation and payment, the notice sent after a paid order, the my-orders tabs
 * and their row actions, the order detail and the product evaluation, all against the stub
 * server's shop data. confirm() builds the products from triples of id, colour and count, then
 * waits for the address block. PayTask's static answerPaid flag decides whether payment reports
 * paid, and it is reset after each test. Server effects are read back through shop() by order id,
 * and running NotifyServerOrderPaySuccess threads are counted to tell whether a notice went out.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityMyOrderList;
import cn.velnorex.mobile.carservice.activity.ActivityOrderConfirm;
import cn.velnorex.mobile.carservice.activity.ActivityOrderDetail;
import cn.velnorex.mobile.carservice.activity.ActivityOrderProductEvaluate;
import cn.velnorex.mobile.carservice.activity.Activity_Consignee_Administer;
import cn.velnorex.mobile.carservice.model.OrderVO;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.service.NotifyServerOrderPaySuccess;
import cn.velnorex.mobile.service.R;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Confirm and pay, the paid-order notice, my orders and their actions, detail, evaluate. */
public class OrderTest extends ShopTest {

    @After
    public void unpaidAgain() {
        // answerPaid is static and outlives the test, so a paid answer set by one test would
        // otherwise carry into the next.
        PayTask.answerPaid(false);
    }

    /**
     * Arguments come in threes: id, colour, count. A length that is not a multiple of 3 reads past
     * the end of the array, and a null colour is kept as null.
     */
    static ActivityOrderConfirm confirm(String... idColourNum) {
        ArrayList<ProductVO> products = new ArrayList<ProductVO>();
        for (int i = 0; i < idColourNum.length; i += 3) {
            ProductVO vo = CartTest.product(idColourNum[i]);
            vo.setBuycolor(idColourNum[i + 1]);
            vo.setBuynum(Integer.parseInt(idColourNum[i + 2]));
            products.add(vo);
        }
        ActivityOrderConfirm screen = start(ActivityOrderConfirm.class, new Intent().putExtra("products", products));
        // Either block turning visible means the address load has ended, whether or not an address
        // was found.
        await(() -> screen.findViewById(R.id.ll_delivery_address).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.ll_no_delivery_address).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static long notifiers() {
        // Counts live threads of the notice class across the whole process. Tests compare this
        // against a count taken before their action.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NotifyServerOrderPaySuccess).count();
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderIsPlacedAndAnUnpaidAnswerSendsNoNotice() {
        ActivityOrderConfirm screen = confirm("103", "黑色", "2", "401", null, "1");
        assertEquals("收货人：张三|13800000003|广东省 深圳市 南山区科技园1号|", texts(screen.findViewById(R.id.rl_delivery_address)));
        // The total 525.00 is 103 ×2 at 98 (196) plus one 401, which therefore counts 329. The
        // order this places gets id 9005.
        assertEquals("525.00", ((TextView) screen.findViewById(R.id.tv_totals)).getText().toString());
        long before = notifiers();

        screen.findViewById(R.id.btn_confirm).performClick();
        // The unpaid answer shows as the user cancelling midway. The order stays at status 1, and
        // 401's null colour is stored as "0".
        await(() -> toastIs("用户中途取消"));
        JsonObject order = shop("orders", "ORDER_ID", "9005");
        assertEquals("1", order.get("ORDER_STATUS").getAsString());
        assertEquals("525.00", order.get("ORDER_MONEY").getAsString());
        assertEquals("0", order.getAsJsonArray("products").get(1).getAsJsonObject().get("PRODUCT_COLOR").getAsString());
        assertEquals(before, notifiers());
    }

    @Test
    public void aPaidOrderOfSeveralProductsNotifiesTheServer() throws Exception {
        ActivityOrderConfirm screen = confirm("103", "黑色", "2", "401", null, "1");
        long before = notifiers();
        PayTask.answerPaid(true);
        screen.findViewById(R.id.btn_confirm).performClick();
        // Status 2 marks a paid order. The order may not exist yet, so the null check comes first.
        await(() -> shop("orders", "ORDER_ID", "9005") != null
                && "2".equals(shop("orders", "ORDER_ID", "9005").get("ORDER_STATUS").getAsString()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        await(() -> notifiers() == before); // the notice's thread ends with its reply
    }

    @Test
    public void withoutAnAddressNoOrderIsPlaced() {
        // The second address is removed before the first so that index 1 still points at it;
        // removing index 0 first would shift the second address down to 0.
        server.data.getAsJsonObject("shop").getAsJsonArray("addresses").remove(1);
        server.data.getAsJsonObject("shop").getAsJsonArray("addresses").remove(0);
        ActivityOrderConfirm screen = confirm("301", "黑色", "1");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Confirming without an address is refused before any order is stored.
        assertEquals("请添加收货地址", toast());
        assertNull(shop("orders", "ORDER_ID", "9005"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_delivery_address).getVisibility());
        screen.findViewById(R.id.rl_delivery_address).performClick();
        assertEquals(Activity_Consignee_Administer.class.getName(), started(screen).getComponent().getClassName());
    }

    /** My orders as the shop home opens it (or with the extras given), at the page of the tab. */
    private ListView orders(Intent intent, int tab) throws Exception {
        ActivityMyOrderList screen = start(ActivityMyOrderList.class, intent);
        // The screen already opens on currIndex (0 when the extra is absent), so a tab is clicked
        // only when a different page is wanted. Tabs tab_1 to tab_5 map to pages 0 to 4.
        if (tab != intent.getIntExtra("currIndex", 0)) {
            screen.findViewById(new int[] {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5}[tab]).performClick();
        }
        // Each page of the pager has its own lv_order, and viewsList is read by reflection to
        // reach the page of the tab.
        List<View> pages = ReflectionHelpers.getField(screen, "viewsList");
        ListView list = (ListView) pages.get(tab).findViewById(R.id.lv_order);
        await(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void myOrdersListEachStatusWithItsButtons() throws Exception {
        ActivityMyOrderList screen = start(ActivityMyOrderList.class);
        // The first page, opened with no extras, shows the no-data view.
        await(() -> screen.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
        assertEquals("订单编号：20150601001|待发货|下单时间：2015-06-01 10:00:00|订单金额：|599.00|实付：|599.00|查看物流|删除订单|",
                row(orders(new Intent(), 2), 0));
        // The row buttons depend on the order's status. Page 3's order has been shipped and offers
        // receipt actions, and page 4's is done and offers an evaluation.
        assertTrue(row(orders(new Intent(), 3), 0).endsWith("|查看物流|确认收货|延长收货|删除订单|"));
        assertTrue(row(orders(new Intent(), 4), 0).endsWith("|联系卖家|删除订单|评价|"));
    }

    @Test
    public void confirmOpensMyOrdersAtWaitPay() throws Exception {
        // currIndex 1, as confirmation passes it, opens the wait-pay page without a tab click.
        ListView list = orders(new Intent().putExtra("currIndex", 1), 1);
        assertTrue(row(list, 0).startsWith("订单编号：20150604001|待付款|"));
        // Three parents up from the list is the layout that holds the pager, which must stand at
        // item 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) ((View) list.getParent().getParent().getParent()).findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aWaitingOrderIsLeftUnpaidCancelledWithAReasonAndDeleted() throws Exception {
        ListView list = orders(new Intent(), 1);
        assertTrue(row(list, 0).endsWith("|取消订单|找人代付|付款|"));
        // Paying with the unpaid answer leaves the order at status 1.
        rowView(list, 0).findViewById(R.id.btn_pay).performClick();
        await(() -> toastIs("用户中途取消"));
        assertEquals("1", shop("orders", "ORDER_ID", "9004").get("ORDER_STATUS").getAsString());

        rowView(list, 0).findViewById(R.id.btn_cancel_order).performClick();
        // Reason item 0 is 我不想买了. Cancelling sets FLAG to 0 and stores the reason as note, and the
        // row turns to 交易关闭 with only the delete button left.
        dialogItem(0);
        await(() -> row(list, 0).contains("交易关闭"));
        assertTrue(row(list, 0).endsWith("|删除订单|"));
        assertEquals("0", shop("orders", "ORDER_ID", "9004").get("FLAG").getAsString());
        assertEquals("我不想买了", shop("orders", "ORDER_ID", "9004").get("note").getAsString());

        rowView(list, 0).findViewById(R.id.btn_delete_order).performClick();
        // Deleting after OK removes both the row and the order on the server.
        ok();
        await(() -> list.getCount() == 0);
        assertNull(shop("orders", "ORDER_ID", "9004"));
    }

    @Test
    public void aReceiptLeadsToTheEvaluationAndARowToTheDetail() throws Exception {
        ListView list = orders(new Intent(), 3);
        rowView(list, 0).findViewById(R.id.btn_confirm_take).performClick();
        // Confirming receipt sets status 4 and gives the row its done buttons. The second OK, on
        // the dialog that follows, starts the evaluation for order 9002.
        ok();
        await(() -> row(list, 0).endsWith("|联系卖家|删除订单|评价|"));
        assertEquals("4", shop("orders", "ORDER_ID", "9002").get("ORDER_STATUS").getAsString());
        ok();
        ActivityMyOrderList screen = (ActivityMyOrderList) list.getContext();
        Intent evaluate = started(screen);
        assertEquals(ActivityOrderProductEvaluate.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("9002", ((OrderVO) evaluate.getSerializableExtra("order")).getORDER_ID());

        // A tap on the row body opens the detail, passing the order id.
        rowView(list, 0).findViewById(R.id.rl_content).performClick();
        Intent detail = started(screen);
        assertEquals(ActivityOrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("9002", detail.getStringExtra("orderId"));
    }

    @Test
    public void theDetailListsTheProductsWithTheTotal() {
        ActivityOrderDetail screen = start(ActivityOrderDetail.class, new Intent().putExtra("orderId", "9003"));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Row 0 shows product 103 at 98 ×1 with its subtotal; the total of 427.00 covers both
        // rows.
        await(() -> list.getCount() == 2);
        assertEquals("方向盘套|方向盘套型号|颜色：黑色|98|×|1|小计：|98.00|", row(list, 0));
        assertEquals("427.00", ((TextView) screen.findViewById(R.id.tv_totals)).getText().toString());
    }

    @Test
    public void eachProductNeedsARatingAndATextBeforeTheEvaluationIsSent() {
        // Order 9003 is built from the server data, as the order list passes it, and is at status
        // 4 before the evaluation.
        OrderVO order = new Gson().fromJson(shop("orders", "ORDER_ID", "9003"), OrderVO.class);
        ActivityOrderProductEvaluate screen = start(ActivityOrderProductEvaluate.class, new Intent().putExtra("order", order));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        await(() -> list.getCount() == 2);
        rowView(list, 1);
        // submit is called directly; with no rating yet, it shows the rating toast.
        screen.submit(null);
        assertEquals("亲，给商品评个分吧", toast());
        for (int i = 0; i < 2; i++) {
            ((RatingBar) rowView(list, i).findViewById(R.id.product_rank)).setRating(4);
            ((RatingBar) rowView(list, i).findViewById(R.id.install_rank)).setRating(5);
        }
        ((EditText) rowView(list, 0).findViewById(R.id.product_evaluate)).setText("很好,合身");
        // Ratings are set but row 1 has no text, so nothing is sent and the status stays 4.
        screen.submit(null);
        assertEquals("请填写商品评价", toast());
        assertEquals("4", shop("orders", "ORDER_ID", "9003").get("ORDER_STATUS").getAsString());

        ((EditText) rowView(list, 1).findViewById(R.id.product_evaluate)).setText("不错");
        screen.submit(null);
        await(screen::isFinishing);
        assertEquals("发表评价成功", toast());
        JsonObject evaluated = shop("orders", "ORDER_ID", "9003");
        // Status 7 marks an evaluated order. The stored record lists product 103, the text with
        // its ASCII comma turned full-width, product rating 4, an empty field, then install rating
        // 5.
        assertEquals("7", evaluated.get("ORDER_STATUS").getAsString());
        assertTrue(evaluated.getAsJsonArray("evaluations").toString().contains("103,很好，合身,4,,5"));
    }
}
