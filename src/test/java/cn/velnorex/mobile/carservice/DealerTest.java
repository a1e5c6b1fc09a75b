/*
 * Tests the dealer page that the owner's home opens from its business row, and the appointment
 * form that page opens, as CarOwnerTest's login leaves the app. dealer() opens the page and waits
 * for the first article row to show. Tests then follow the article, call, navigation and
 * appointment buttons and check the intent, dialog or toast that results. NavigationUtil and
 * LocationUtil each keep a static instance, which is cleared before every test. An appointment is
 * filled in through the date and time pickers and submitted, and the next form opens prefilled.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityBusinessOrder;
import cn.velnorex.mobile.carservice.activity.ActivityWebView;
import cn.velnorex.mobile.carservice.util.LocationUtil;
import cn.velnorex.mobile.carservice.util.NavigationUtil;
import cn.velnorex.mobile.carservice.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.service.R;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The dealer page (owner's "business" tab) and the dealer appointment. */
public class DealerTest extends CarOwnerTest {

    /**
     * Clearing the static instances makes each test build its own, instead of reusing one left by
     * an earlier test.
     */
    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {NavigationUtil.class, LocationUtil.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    private void dealer() {
        host("business");
        // The articles arrive after the page opens; ll_product1 turns visible once they are in.
        await(() -> host.findViewById(R.id.ll_product1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDealerPageShowsContactPicturesAndThreeArticles() {
        dealer();
        assertEquals("0755-88886666", ((TextView) host.findViewById(R.id.tv_tele)).getText().toString());
        assertEquals("深圳市福田区车公庙汽车城8号", ((TextView) host.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(1, ((ViewGroup) host.findViewById(R.id.ll_product_img)).getChildCount());
        // Each article row reads title|date, and the three rows are joined in order.
        assertEquals("夏季空调免费检测|2015-06-01|新款帕萨特到店|2015-05-20|保养套餐八折|2015-05-01|",
                texts(host.findViewById(R.id.ll_product1)) + texts(host.findViewById(R.id.ll_product2))
                        + texts(host.findViewById(R.id.ll_product3)));

        host.findViewById(R.id.ll_product2).performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), article.getComponent().getClassName());
        assertEquals("详情", article.getStringExtra("title"));
        assertEquals("http://api.carservice.example/article/2.html", article.getStringExtra("desc_url"));

        // The call uses ACTION_CALL with the phone number shown on the page as a tel: URI.
        host.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-88886666", call.getDataString());

        host.findViewById(R.id.btn_ordermsg).performClick();
        assertEquals(ActivityBusinessOrder.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps navigate and confirms the dialog; returns its message. */
    private String navigate() {
        host.findViewById(R.id.btn_navigation).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the engine starts while the dialog is read
        return alert();
    }

    @Test
    public void navigationGoesFromTheLastLocationToTheDealer() {
        dealer();
        // The start point is the last saved location and the destination is the dealer's address
        // from the page. Confirming the dialog starts the navigator.
        assertEquals("当前位置：广东省深圳市南山区科技园\n目的地：深圳市福田区车公庙汽车城8号", navigate());
        Intent navigator = shadowOf(host).getNextStartedActivity();
        assertEquals(BaiduNavigatorActivity.class.getName(), navigator.getComponent().getClassName());
    }

    @Test
    public void onASecondVisitTheNavigationDialogShowsOnThatPage() {
        dealer();
        // The first page is destroyed and the page is opened again. The navigation dialog must
        // then sit on the new host, not the destroyed one.
        hostController.pause().stop().destroy();
        dealer();
        host.findViewById(R.id.btn_navigation).performClick();
        assertSame(host, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void navigationIsRefusedWithoutALocation() {
        dealer();
        // Blank location prefs leave no start point, so navigation shows a toast and starts
        // nothing.
        prefs("locationLat", "", "locationLon", "", "locationAddress", "");
        navigate();
        assertEquals("定位失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private ActivityBusinessOrder appointment() {
        dealer();
        host.findViewById(R.id.btn_ordermsg).performClick();
        // The appointment activity is built from the intent the page started, so it gets that
        // intent's extras.
        ActivityBusinessOrder order = Robolectric.buildActivity(ActivityBusinessOrder.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // progress is read directly. Waiting until it exists and is no longer showing lets the
        // form finish loading first.
        await(() -> order.progress != null && !order.progress.isShowing());
        return order;
    }

    @Test
    public void anAppointmentIsSubmittedAndPrefillsTheNextOne() {
        ActivityBusinessOrder order = appointment();
        // The toast says the data center holds no record for this owner, so the fields start
        // empty.
        assertEquals("数据中心没有您的记录，请手动填写预约信息，谢谢！", ShadowToast.getTextOfLatestToast());
        order.editText(R.id.et_order_project).setText("空调检测");
        order.editText(R.id.et_order_phone).setText("13900000009");
        order.editText(R.id.et_order_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months count from 0, so 2015, 6, 8 shows as 2015-07-08. The hour of 9:05
        // shows without a leading zero.
        date.updateDate(2015, 6, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The time picker that opens after the date is the second-last dialog shown, not the
        // latest one.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2015-07-08 9:05", order.editText(R.id.et_order_time).getText().toString());
        order.findViewById(R.id.submit).performClick();
        await(order::isFinishing);
        assertEquals("预约成功，我们会尽快与您联系！", ShadowToast.getTextOfLatestToast());

        // The next form takes the project and phone from the appointment just sent, and the name
        // from the nickName pref 车主 that the login sets.
        ActivityBusinessOrder next = appointment();
        assertEquals("空调检测", next.editText(R.id.et_order_project).getText().toString());
        assertEquals("13900000009", next.editText(R.id.et_order_phone).getText().toString());
        assertEquals("车主", next.editText(R.id.et_order_name).getText().toString());
    }

    /**
     * Time and name are left empty, so the submission is refused with a toast and the form stays
     * open.
     */
    @Test
    public void everyAppointmentFieldIsRequired() {
        ActivityBusinessOrder order = appointment();
        order.editText(R.id.et_order_project).setText("空调检测");
        order.editText(R.id.et_order_phone).setText("13800000003");
        order.findViewById(R.id.submit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写完成后再提交，谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(!order.isFinishing());
    }
}
