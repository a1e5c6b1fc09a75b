/*
 * Tests a service item's page, the shop list it leads to, a shop's page and a maintenance's bill
 * list, all against the stub server. shops opens service item 61, picks a range in the spinner,
 * follows the started intent to the shop list and waits until every visible row has its photo.
 * detail uses the widest range and opens one row's shop page. Rows are read by index, so the
 * assertions also check the list's order, nearest shop first.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.activity.ActivityBusinessOrder;
import cn.velnorex.mobile.carservice.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.owner.activity.ActivityBillList;
import cn.velnorex.mobile.owner.activity.ActivityNoticeService;
import cn.velnorex.mobile.owner.activity.ActivityShopDetail;
import cn.velnorex.mobile.owner.activity.ActivityShopList;
import cn.velnorex.mobile.owner.util.UtilPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A maintenance's service item, the dealer's shops near the car, a shop's page, and the bills. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends AppTest {

    @Before
    public void owner() {
        // User 1003, agent 300 and car 5003 are the keys for the stub's service item, shops and
        // bills; single tests override userId.
        prefs("userId", "1003", "agentId", "300", "carId", "5003", "deviceNo", "860000000000003");
    }

    private static ActivityNoticeService service(String mId) {
        Intent intent = new Intent(context(), ActivityNoticeService.class).putExtra("mId", mId);
        return Robolectric.buildActivity(ActivityNoticeService.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shop list for the range item picked on the service item. */
    private static ActivityShopList shops(int rangeItem) {
        ActivityNoticeService a = service("61");
        ((Spinner) a.findViewById(R.id.sp_range)).setSelection(rangeItem);
        // Idling the main looper after setSelection lets the spinner's selection listener run
        // before the button is clicked.
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.shop_detail_btn).performClick();
        ActivityShopList list = Robolectric.buildActivity(ActivityShopList.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_shop);
        // The wait also covers photos, so every later check sees a fully loaded list. photoShown
        // is true for an empty list, which is why the child count is checked first.
        await(() -> lv.getChildCount() > 0 && photoShown(lv));
        return list;
    }

    private static boolean photoShown(ListView lv) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            // A row whose photo view has no drawable yet means its image is still loading.
            if (((ImageView) lv.getChildAt(i).findViewById(R.id.iv_photo)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void serviceItemShowsItsNamePriceHoursAndPicture() {
        ActivityNoticeService a = service("61");
        await(() -> "机油机滤更换".equals(text(a, R.id.tv_header)));
        assertEquals("所需工时:1h", text(a, R.id.man_hour));
        assertEquals("价格:329元", text(a, R.id.price));
        assertEquals("原厂机油4升及机油滤清器，含工时", text(a, R.id.good_detail));
        // Opening the item also saves its mId in preferences.
        assertEquals("61", UtilPreference.getStringValue(context(), "mId"));
        LinearLayout pic = (LinearLayout) a.findViewById(R.id.good_pic);
        // The gallery holds one picture, and its image arrives later.
        assertEquals(1, pic.getChildCount());
        await(() -> ((ImageView) pic.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void unknownServiceItemSaysSoAndCloses() {
        ActivityNoticeService a = service("99");
        // An unknown mId gives a no-data toast, and the activity finishes.
        await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theRangeChosenFindsTheShopsWithinItNearestFirst() {
        ListView lv = (ListView) shops(2).findViewById(R.id.lv_shop);
        // Range item 2 gives two shops sorted by distance, 0.5 then 2.5. Item 0 gives one and item
        // 3 gives three.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("科技园服务站", text(lv.getChildAt(0), R.id.tv_title));
        assertEquals("0.5公里", text(lv.getChildAt(0), R.id.tv_time));
        assertEquals("南山大道服务站", text(lv.getChildAt(1), R.id.tv_title));
        assertEquals("2.5公里", text(lv.getChildAt(1), R.id.tv_time));

        assertEquals(1, ((ListView) shops(0).findViewById(R.id.lv_shop)).getAdapter().getCount());
        assertEquals(3, ((ListView) shops(3).findViewById(R.id.lv_shop)).getAdapter().getCount());
        // With busiName removed from the first stub shop, the list still loads and the second row
        // keeps its title.
        server.data.getAsJsonObject("ownerCar").getAsJsonArray("shops").get(0).getAsJsonObject().remove("busiName");
        lv = (ListView) shops(2).findViewById(R.id.lv_shop);
        assertEquals("南山大道服务站", text(lv.getChildAt(1), R.id.tv_title));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ActivityShopDetail detail(int row) {
        ActivityShopList list = shops(3);
        ListView lv = (ListView) list.findViewById(R.id.lv_shop);
        // The row view, the position and the id are all given as the row index.
        lv.performItemClick(lv.getChildAt(row), row, row);
        ActivityShopDetail a = Robolectric.buildActivity(ActivityShopDetail.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> ((ImageView) a.findViewById(R.id.shop_pic)).getDrawable() != null);
        return a;
    }

    @Test
    public void shopPageNavigatesFromTheCarCallsAndBooks() {
        ActivityShopDetail a = detail(1);
        assertEquals("钣金喷漆，快修快保", text(a, R.id.shop_detail));
        // The page first shows the shop picture, then the toast saying navigation is ready.
        await(() -> "导航准备就绪！".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.navigation).performClick();
        Intent navigation = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiduNavigatorActivity.class.getName(), navigation.getComponent().getClassName());
        // The navigation intent carries an extra named start.
        assertNotNull(navigation.getExtras().get("start"));

        a.findViewById(R.id.telephone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // Calling uses ACTION_CALL with a tel: URI built from the shop's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-86660002", call.getDataString());

        a.findViewById(R.id.order).performClick();
        assertEquals(ActivityBusinessOrder.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheCarsPositionOrAPhoneTheShopPageSaysSo() {
        prefs("userId", "1013");
        ActivityShopDetail a = detail(2);
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无法获取车辆位置信息"));
        a.findViewById(R.id.navigation).performClick();
        await(() -> "数据获取中，请稍候重试！谢谢。".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.telephone).performClick();
        await(() -> "Sorry!没有找到商户电话！！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void billsOfAMaintenanceShowWithTheirPhotos() {
        // The bill list is fetched by both carId and mId.
        Intent intent = new Intent(context(), ActivityBillList.class).putExtra("carId", "5003").putExtra("mId", "61");
        ListView lv = (ListView) Robolectric.buildActivity(ActivityBillList.class, intent).setup().get()
                .findViewById(R.id.list);
        // Two bills, each with its photo loaded, appear in the stub's order.
        await(() -> lv.getChildCount() == 2 && photoShown(lv));
        assertEquals("保养结算单", text(lv.getChildAt(0), R.id.tv_title));
        assertEquals("2015-05-20", text(lv.getChildAt(0), R.id.tv_time));
        assertEquals("机油发票", text(lv.getChildAt(1), R.id.tv_title));
    }
}
