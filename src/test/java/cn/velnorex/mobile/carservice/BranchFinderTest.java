/*
 * Robolectric tests of the branch finder on the home's decoration tab and the screens it leads to.
 * They cover distance filters and paging of the branch list, row reuse in two branch adapters and
 * two evaluation adapters, and the detail screen's result back to the home. They also cover
 * booking a time with date and time dialogs, the reservation list's popup actions, and writing an
 * evaluation. The test server's seeded carservice data backs each screen. Results between
 * activities are handed over manually with receiveResult.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityHome;
import cn.velnorex.mobile.carservice.activity.ActivityOrderEvaluate;
import cn.velnorex.mobile.carservice.activity.ActivityReserveInfo;
import cn.velnorex.mobile.carservice.activity.ActivityReserveList;
import cn.velnorex.mobile.carservice.activity.ActivitySiteDetail;
import cn.velnorex.mobile.carservice.activity.ActivitySiteEvaluate;
import cn.velnorex.mobile.carservice.adapter.AdapterSite;
import cn.velnorex.mobile.carservice.adapter.AdapterSiteEvaluate;
import cn.velnorex.mobile.carservice.adapter.Adapter_FindBranch;
import cn.velnorex.mobile.carservice.adapter.Adapter_FindBranchEvaluate;
import cn.velnorex.mobile.carservice.model.FindBranchEvaluateVO;
import cn.velnorex.mobile.carservice.model.FindBranchVO;
import cn.velnorex.mobile.carservice.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The branch finder, a branch's detail, its evaluations, booking, the reservation records. */
public class BranchFinderTest extends CarServiceTest {

    /** A branch row of the decoration tab clicked: the detail screen's intent, as the fragment starts it for request 1. */
    private static Intent detailOf(ActivityHome home, int row) {
        // The position counts the list's extra rows, so row 1 is the first branch. The fragment
        // starts the detail for a result, which is why the next started activity for result is
        // read.
        branches(home).performItemClick(null, row, row);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySiteDetail.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void findsBranchesNearestFirstWithinTheDistancePageByPage() throws Exception {
        ActivityHome home = home();
        ListView list = branches(home);
        assertEquals(4 + 2, list.getCount());
        // Rows 1 and 2 hold the two nearest branches in rising distance, 0.8 km and then 1.9 km.
        assertTrue(row(list, 1).contains("0.8千米"));
        assertTrue(row(list, 2), row(list, 2).contains("1.9千米"));

        // The option tagged "50" in the decoration filter reloads the list with 10 branches. A
        // pull from the end then appends 2 more.
        home.findViewById(R.id.decoration).findViewWithTag("50").performClick();
        await(() -> list.getCount() == 10 + 2);
        pullFromEnd(home.findViewById(R.id.listview));
        await(() -> list.getCount() == 12 + 2);
        // Paging appends after the loaded rows, so the nearest branch stays at row 1.
        assertTrue(row(list, 1).contains("0.8千米"));
    }

    /** What a pull from the end of the list does: its refresh listener runs. */
    @SuppressWarnings("unchecked")
    private static void pullFromEnd(PullToRefreshListView ptr) throws Exception {
        ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener")).onRefresh(ptr);
    }

    @Test
    public void aRecycledBranchRowShowsOnlyItsOwnBranch() {
        // Item 0 sets every shown field, item 1 only a level of 2 and a rating, item 2 no level at
        // all. Whatever item 0 filled in must be cleared when the row is reused for the others.
        List<FindBranchVO> branches = new Gson().fromJson("[{service_id:'s1',file_path:'/upload/busi/1_1.png',service_level:'4',"
                + "service_name:'车艺坊',addr:'科技路10号',service_price:'110',focus:'21',service_eva:'',distance:'0.8'},"
                + "{service_id:'s2',service_level:'2',focus:'22',service_eva:'9'},{service_id:'s3',focus:'23',service_eva:'9'}]",
                new TypeToken<List<FindBranchVO>>() {}.getType());
        ListView list = new ListView(context());
        // Both branch adapters go through the same checks, each reusing the same row view as
        // convertView.
        for (BaseAdapter adapter : new BaseAdapter[] {new AdapterSite(context(), new PullToRefreshListView(context()), branches),
                new Adapter_FindBranch(context(), list, branches)}) {
            View row = adapter.getView(0, null, list);
            // The avatar background appears asynchronously, so it is awaited before the row is
            // reused.
            await(() -> row.findViewById(R.id.avatar).getBackground() != null);
            assertTrue(texts(row), texts(row).contains("0.8千米"));
            // Reusing row 0's view for position 1 must clear its avatar and texts, and show only
            // rank2 for level 2.
            adapter.getView(1, row, list);
            assertNull(row.findViewById(R.id.avatar).getBackground());
            assertEquals(View.VISIBLE, row.findViewById(R.id.rank2).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.rank3).getVisibility());
            assertTrue(texts(row), !texts(row).matches(".*(车艺坊|科技路|110元|千米).*"));
            adapter.getView(2, row, list);
            // Position 2 has no level, so ll is hidden. Going back to position 0 shows it again
            // with rank4 for level 4, and the avatar loads once more.
            assertEquals(View.GONE, row.findViewById(R.id.ll).getVisibility());
            adapter.getView(0, row, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.rank4).getVisibility());
            await(() -> row.findViewById(R.id.avatar).getBackground() != null);
        }
    }

    @Test
    public void aRecycledEvaluationRowShowsOnlyItsOwnEvaluation() {
        // The third element is JSON null and the second has only a name, so the adapters get a
        // null item and a nearly empty one.
        List<FindBranchEvaluateVO> evaluations = new Gson().fromJson("[{EVA_NAME:'车主',SERVICE_NAME:'汽车美容装饰',HANDLE_TIME:'2015-03-02',"
                + "SERVICE_SCORE:'10.0',INSTALL_SCORE:'8.0',SERVICE_ATTITUDE:'热情周到',INSTALL_EVA:'做工精细'},{EVA_NAME:'匿名'},null]",
                new TypeToken<List<FindBranchEvaluateVO>>() {}.getType());
        for (BaseAdapter adapter : new BaseAdapter[] {new AdapterSiteEvaluate(context(), evaluations),
                new Adapter_FindBranchEvaluate(context(), evaluations)}) {
            // These adapters are called with a null parent view throughout.
            View row = adapter.getView(0, null, null);
            adapter.getView(1, row, null);
            // Reusing the full row for the name-only item must leave just the name. The null item
            // must leave no text at all.
            assertEquals("评  价  者：匿名|", texts(row));
            adapter.getView(2, row, null);
            assertEquals("", texts(row));
        }
    }

    @Test
    public void aBranchComesBackFromItsDetailAndReservationsReload() {
        ActivityHome home = home();
        Intent detail = detailOf(home, 1);
        // The detail intent carries the latitude as a string and the whole FindBranchVO as the
        // serializable extra object.
        assertEquals("22.543099", detail.getStringExtra("lat"));
        FindBranchVO vo = (FindBranchVO) detail.getSerializableExtra("object");
        vo.setService_name("已预约的服务");
        // Result code 200 with a changed object updates the clicked row in place; row 1 shows the
        // new name without a reload.
        shadowOf(home).receiveResult(detail, 200, new Intent().putExtra("object", vo));
        assertTrue(row(branches(home), 1).contains("已预约的服务"));

        home.findViewById(R.id.orderrecord).performClick();
        Intent records = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityReserveList.class.getName(), records.getComponent().getClassName());
        // A reservation list result with reload true makes the home fetch the branches again,
        // which drops the name set only on the client.
        shadowOf(home).receiveResult(records, 200, new Intent().putExtra("reload", true));
        await(() -> !row(branches(home), 1).contains("已预约的服务"));
    }

    @Test
    public void detailShowsTheBranchAndNavigatesCallsBooksAndReturns() {
        Intent intent = detailOf(home(), 1);
        // The controller is kept so the detail can be paused and resumed before navigation is
        // tried.
        ActivityController<ActivitySiteDetail> controller = Robolectric.buildActivity(ActivitySiteDetail.class, intent).setup();
        ActivitySiteDetail detail = controller.get();
        assertEquals("110元", ((TextView) detail.findViewById(R.id.service_price)).getText().toString());
        assertEquals("9.1分", ((TextView) detail.findViewById(R.id.service_attitude)).getText().toString());

        // After this pause and resume, the route's start still carries the branch's coordinates,
        // 22.543099 and 113.941933.
        controller.pause().resume();
        // The detail's click handlers are called here directly with a null view.
        detail.selectNavigation(null);
        Intent route = started(detail, BaiduNavigatorActivity.class);
        assertEquals("从这里开始 (22.543099, 113.941933)", route.getStringExtra("start"));

        detail.selectTelephone(null);
        assertEquals("tel:0755-86000001", shadowOf(detail).getNextStartedActivity().getData().toString());

        // Booking opens the reservation screen for a result with maintainflag 0. The returned
        // maintainflag 1 is then found in the object that comeBack sends back with code 200.
        detail.selectOrder(null);
        Intent book = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("0", book.getStringExtra("maintainflag"));
        shadowOf(detail).receiveResult(book, 200, new Intent().putExtra("maintainflag", "1"));
        detail.comeBack(null);
        assertEquals(200, shadowOf(detail).getResultCode());
        assertEquals("1", ((FindBranchVO) shadowOf(detail).getResultIntent().getSerializableExtra("object")).getMaintainflag());
    }

    @Test
    public void aPageThatFailsToLoadIsToldToTheUser() {
        ActivitySiteDetail detail = Robolectric.buildActivity(ActivitySiteDetail.class, detailOf(home(), 1)).setup().get();
        android.webkit.WebView web = detail.findViewById(R.id.webview);
        assertEquals("http://shop-api.example/busi/desc/1.html", shadowOf(web).getLastLoadedUrl());
        // The error is reported straight to the WebView's client with code -2; the toast must
        // include the description text.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "not found", shadowOf(web).getLastLoadedUrl());
        awaitToast("页面加载失败：not found");
    }

    @Test
    public void bookingATimeShowsInTheRecordsAndABookedServiceCantBeBookedAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReserveInfo.class).putExtra("serviceId", "s3")
                .putExtra("service_name", "汽车美容装饰").putExtra("busi_name", "炫彩汽车装饰").putExtra("maintainflag", "0")
                .putExtra("lat", "22.543099").putExtra("lon", "113.941933");
        ActivityReserveInfo book = Robolectric.buildActivity(ActivityReserveInfo.class, intent).setup().get();
        // Submitting before a time is picked only shows a toast; the screen stays.
        book.submit(null);
        awaitToast("请选择时间！");
        book.selectTime(null);
        // selectTime leaves both pickers shown at once; the test reads the date dialog at index 1
        // and the time dialog at index 0.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getShownDialogs().get(1);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getShownDialogs().get(0);
        // DatePicker months start at 0, so month 5 is June, giving 2015-06-01 below.
        date.updateDate(2015, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ((EditText) book.findViewById(R.id.et_order_time)).length() > 0);
        // The hour is written unpadded and the minute with two digits, so 9 and 5 become 9:05.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2015-06-01 9:05", ((EditText) book.findViewById(R.id.et_order_time)).getText().toString());
        book.submit(null);
        await(book::isFinishing);
        assertEquals(200, shadowOf(book).getResultCode());
        // The booking answers with maintainflag 1, the value the detail passes on as booked.
        assertEquals("1", shadowOf(book).getResultIntent().getStringExtra("maintainflag"));

        ActivityReserveList records = Robolectric.buildActivity(ActivityReserveList.class).setup().get();
        ListView list = records.findViewById(R.id.listview);
        // The new booking shows as the third record, after the two seeded reservations.
        await(() -> list.getCount() == 3);
        assertTrue(row(list, 2).contains("预约时间:2015-06-01 9:05"));

        // Reopened with maintainflag 1, the screen hides submit and shows ll_maintain, so the
        // booked service cannot be booked again.
        ActivityReserveInfo again = Robolectric.buildActivity(ActivityReserveInfo.class, intent.putExtra("maintainflag", "1")).setup().get();
        assertEquals(android.view.View.GONE, again.findViewById(R.id.submit).getVisibility());
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.ll_maintain).getVisibility());
    }

    private static void popup(ListView list, int row, int action) {
        // populateItems lets the ListView create its row views so getChildAt works. The popup
        // opened by the row's more button is then taken as the latest PopupWindow.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
    }

    @Test
    public void onlyOpenReservationsCancelOnlyFinishedOnesAreEvaluatedAndDeleteRemoves() {
        ActivityReserveList records = Robolectric.buildActivity(ActivityReserveList.class).setup().get();
        ListView list = records.findViewById(R.id.listview);
        await(() -> list.getCount() == 2);
        // Row 0 cannot be cancelled but can be evaluated; row 1 can be cancelled but not
        // evaluated. After the cancel, row 1 reads as cancelled.
        popup(list, 0, R.id.cancel);
        awaitToast("此订单暂不能取消！");
        popup(list, 1, R.id.evaluate);
        awaitToast("订单ID未完成，不能进行评价!");
        popup(list, 1, R.id.cancel);
        awaitToast("预约取消成功");
        assertTrue(row(list, 1).contains("预约已取消"));
        popup(list, 0, R.id.evaluate);
        assertEquals("9001", started(records, ActivityOrderEvaluate.class).getStringExtra("orderId"));
        // Deleting row 0 leaves only the cancelled reservation, whose full row text is checked.
        popup(list, 0, R.id.delete);
        awaitToast("预约删除成功");
        assertEquals(1, list.getCount());
        assertEquals("预约项目：常规保养|总价：230|预约已取消|预约时间:2015-04-01 14:00|预约备注:换机油|未评价|", row(list, 0));
    }

    @Test
    public void aReservationWithoutItsEvaluationFlagIsEvaluated() {
        // EVA_TYPE is removed from the first seeded reservation; the evaluate action must still
        // open the evaluation for order 9001.
        server.data.getAsJsonObject("carservice").getAsJsonArray("reservations").get(0).getAsJsonObject().remove("EVA_TYPE");
        ActivityReserveList records = Robolectric.buildActivity(ActivityReserveList.class).setup().get();
        ListView list = records.findViewById(R.id.listview);
        await(() -> list.getCount() == 2);
        popup(list, 0, R.id.evaluate);
        assertEquals("9001", started(records, ActivityOrderEvaluate.class).getStringExtra("orderId"));
    }

    @Test
    public void anEvaluationNeedsBothTextsAndShowsInTheBranchsEvaluations() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderEvaluate.class).putExtra("orderId", "9001");
        ActivityOrderEvaluate evaluate = Robolectric.buildActivity(ActivityOrderEvaluate.class, intent).setup().get();
        // The two texts are required in turn, service attitude before installation effect, and
        // only then are the rating and the anonymous box set.
        evaluate.submit(null);
        awaitToast("请填写服务态度评价");
        ((EditText) evaluate.findViewById(R.id.service_evaluate)).setText("很好");
        evaluate.submit(null);
        awaitToast("请填写安装效果评价");
        ((EditText) evaluate.findViewById(R.id.install_evaluate)).setText("满意");
        ((RatingBar) evaluate.findViewById(R.id.service_rank)).setRating(4);
        evaluate.findViewById(R.id.anonymous).performClick();
        evaluate.submit(null);
        await(evaluate::isFinishing);
        awaitToast("评价成功");

        Intent list = new Intent(RuntimeEnvironment.getApplication(), ActivitySiteEvaluate.class).putExtra("busiId", "b1").putExtra("serviceId", "s1");
        Activity evaluations = Robolectric.buildActivity(ActivitySiteEvaluate.class, list).setup().get();
        // The amount label reads 全部(3) once the new evaluation is counted. Row 2 must show it as
        // anonymous with 8.0 and the text typed.
        await(() -> ((TextView) evaluations.findViewById(R.id.amount)).getText().toString().equals("全部(3)"));
        ListView rows = evaluations.findViewById(R.id.listview);
        assertTrue(row(rows, 2), row(rows, 2).contains("匿名") && row(rows, 2).contains("8.0") && row(rows, 2).contains("很好"));
    }
}
