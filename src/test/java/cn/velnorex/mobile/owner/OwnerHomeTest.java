/*
 * Drives the owner's home activity against a fresh stub server. It clicks tabs and rows, checks
 * which tagged fragment is attached, then works through single fragments: driving behaviour by day
 * and month, nearby petrol stations, destination search, and notices with dealer news. open stores
 * the activity in the shared home field, which the helpers that find fragments, rows, views and
 * started intents all read, so open must run before them. Server data is edited before open so
 * that the fragment's first requests see the edit. Asynchronous results are awaited rather than
 * asserted at once. The chat test builds its own activity and does not use home.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.chat.activity.ActivityCustomer;
import cn.velnorex.mobile.owner.activity.ActivityBillList;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityMoreMenu;
import cn.velnorex.mobile.owner.activity.ActivityNoticeService;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The home's tabs and rows; driving behaviour, the house keeper's other tabs; the chat part. */
@RunWith(RobolectricTestRunner.class)
public class OwnerHomeTest extends AppTest {
    /**
     * Assigned by open and read by every helper below.
     */
    ActivityHome home;

    @Before
    public void ownerLoggedIn() throws Exception {
        // Stopping the shared server and starting a new StubServer gives each test its own server
        // instance, so the trip appended in one test is made on that instance's data.
        server.stop();
        server = new StubServer().start();
        // prefs takes alternating keys and values. carId 5003 is the key that the trips array and
        // the bill intent's extra are checked against below.
        prefs("userTypeId", "3", "userId", "1003", "custId", "2003", "agentId", "300", "carId", "5003",
                "deviceNo", "860000000000003", "isBandObd", "1");
    }

    /** The home, on the main tab and then the row (0: none) given. */
    void open(int tab, int row) {
        home = Home.open().get();
        home.findViewById(tab).performClick();
        // A row of 0 means only the tab is clicked; generated view ids are never 0, so 0 cannot
        // clash with a real row.
        if (row != 0) {
            home.findViewById(row).performClick();
        }
    }

    boolean shown(String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment counts as shown only when it is added, not detached and has a view. A
        // detached fragment keeps its tag in the manager, so findFragmentByTag alone would still
        // find it.
        return f != null && f.isAdded() && !f.isDetached() && f.getView() != null;
    }

    String row(int listId, int i) {
        ListView list = (ListView) home.findViewById(listId);
        // populateItems turns the adapter's items into child views so that getChildAt works. Rows
        // that are plain TextViews are read directly; behaviour rows are read through their title
        // view.
        shadowOf(list).populateItems();
        return list.getChildAt(i) instanceof TextView ? ((TextView) list.getChildAt(i)).getText().toString()
                : ((TextView) list.getChildAt(i).findViewById(R.id.tv_behavior_title)).getText().toString();
    }

    /** The view that the fragment of the tag made (the support library wraps it in a frame). */
    View view(String tag) {
        View v = home.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return v instanceof TextView ? v : ((android.view.ViewGroup) v).getChildAt(0);
    }

    Intent started() {
        // A one-element array lets the lambda keep the intent it found, because a lambda can
        // capture only effectively final locals.
        Intent[] intent = new Intent[1];
        // Each poll takes the next intent off the shadow's queue, and the assignment inside the
        // condition keeps the first non-null one.
        await(() -> (intent[0] = shadowOf(home).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void everyTabAndRowOfTheHomeShowsItsFragment() {
        assertEquals(ActivityHome.class.getName(), ActivityLoginTest.loginGoesTo("13800000003", "123456"));
        open(R.id.tab_guard, 0);
        assertTrue(shown("bodyGuard"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_share).getVisibility());
        // Each pair holds either a tab id or a row id, with the other set to 0. A row belongs to
        // the tab clicked just before it, so the order matters, and each index lines up with tags.
        int[][] tabs = {{R.id.tab_keeper, 0}, {0, R.id.rl_notice}, {0, R.id.rl_refuel}, {0, R.id.rl_navigator},
                {R.id.tab_recreation, 0}, {0, R.id.rl_myself}, {0, R.id.rl_yl_setting}, {R.id.tab_life, 0},
                {0, R.id.rl_travel}, {0, R.id.rl_store}, {R.id.tab_service, 0}, {0, R.id.rl_diy},
                {0, R.id.rl_regulation}, {R.id.tab_more, 0}};
        String[] tags = {"behavior", "notice", "refuel", "navigator", "channel", "myself", "setting", "dating",
                "travel", "store", "business", "diy", "regulation", "more"};
        for (int i = 0; i < tags.length; i++) {
            // The nonzero id is clicked. For example, index 1, {0, rl_notice}, clicks the notice
            // row inside the keeper tab opened at index 0.
            home.findViewById(tabs[i][0] != 0 ? tabs[i][0] : tabs[i][1]).performClick();
            assertTrue(tags[i], shown(tags[i]));
            // The guard fragment opened first must stay hidden after every later click, not just
            // the first.
            assertFalse(shown("bodyGuard"));
        }
        // After the last tab, the more tab, the share button is gone and the header shows that
        // tab's title.
        assertEquals(View.GONE, home.findViewById(R.id.btn_share).getVisibility());
        assertEquals("更多", ((TextView) home.findViewById(R.id.tv_header)).getText().toString());
        // The more fragment's own view is clickable and starts the more-menu activity.
        view("more").performClick();
        assertEquals(ActivityMoreMenu.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.tab_life).performClick();
        // Going back to the life tab shows the dating fragment again, whose view is a bare
        // TextView.
        assertEquals("约会", ((TextView) view("dating")).getText());
    }

    @Test
    public void drivingBehaviourShowsTheDayStepsByDateAndSumsTheMonth() {
        // A trip stamped with today's date, with every counter set to 3, is appended to car 5003's
        // trips before the tab opens. That is why the day list is expected to hold exactly one
        // row.
        JsonObject trip = new JsonObject();
        String today = StringUtil.getCurrentDate();
        trip.addProperty("startTime", today + " 07:30:00");
        trip.addProperty("endTime", today + " 08:00:00");
        for (String key : new String[] {"mileage", "oil", "speedUp", "speedDown"}) {
            trip.addProperty(key, "3");
        }
        server.data.getAsJsonObject("ownerHome").getAsJsonObject("trips").getAsJsonArray("5003").add(trip);
        open(R.id.tab_keeper, 0);
        // The behaviour list does not exist until the fragment creates its view, so its null check
        // comes before the count.
        await(() -> home.findViewById(R.id.lvBehavior) != null && ((ListView) home.findViewById(R.id.lvBehavior)).getCount() == 1);
        // A day row's title is the start and end times joined by " - ".
        assertEquals(today + " 07:30:00 - " + today + " 08:00:00", row(R.id.lvBehavior, 0));
        home.findViewById(R.id.ib_pre_date).performClick();
        // Yesterday has no trips, so the no-data text shows and the date label equals
        // dayCalculate(today, -1).
        await(() -> home.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
        assertEquals(StringUtil.dayCalculate(today, -1), ((TextView) home.findViewById(R.id.tv_current_date)).getText().toString());
        home.findViewById(R.id.btn_behavior_month).performClick();
        // The month view is the second child of the behaviour frame. Its list and date buttons
        // reuse the day view's ids, so they are looked up inside it rather than on home.
        View month = ((android.view.ViewGroup) home.findViewById(R.id.fl_behavior)).getChildAt(1);
        ListView byMonth = (ListView) month.findViewById(R.id.lvBehavior);
        await(() -> byMonth.getCount() > 0);
        shadowOf(byMonth).populateItems();
        // The last month row is today's. Its title is the date, two spaces and the trip count,
        // here 1.
        assertEquals(today + "  行程1次", ((TextView) byMonth.getChildAt(byMonth.getCount() - 1).findViewById(R.id.tv_behavior_title)).getText().toString());
        month.findViewById(R.id.ib_pre_date).performClick();
        // Stepping the month back leaves the month list empty.
        await(() -> byMonth.getCount() == 0);
    }

    @Test
    public void petrolStationsNearTheCarAreListedNearestFirstAndNavigatedTo() {
        open(R.id.tab_keeper, R.id.rl_refuel);
        ListView list = (ListView) home.findViewById(R.id.lv_places);
        await(() -> list.getCount() > 0);
        // The stub gives two stations. The first row starts with the nearest one's name, a
        // newline, its address, two spaces and its distance.
        assertEquals(2, list.getCount());
        assertTrue(row(R.id.lv_places, 0), row(R.id.lv_places, 0).startsWith("中国石化科技园加油站\n南山区科技南路18号  0.9公里"));
        shadowOf(list).performItemClick(0);
        assertEquals(BaiduNavigatorActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aDestinationsSuggestionsLeadToANavigationFromTheCar() {
        open(R.id.tab_keeper, R.id.rl_navigator);
        ListView list = (ListView) home.findViewById(R.id.lv_places);
        TextView tip = (TextView) home.findViewById(R.id.tv_places_tip);
        // Only once the tip has left its first text, which is shown while the car's position
        // loads, is a destination typed.
        await(() -> !tip.getText().toString().startsWith("正在获取车辆位置"));
        ((EditText) home.findViewById(R.id.et_destination)).setText("深圳");
        // setText alone starts the search, with no button click. This query gives two places; the
        // second query gives none, and the tip then changes to its not-found text.
        await(() -> list.getCount() == 2);
        assertTrue(row(R.id.lv_places, 0).startsWith("深圳湾公园\n"));
        shadowOf(list).performItemClick(0);
        Intent nav = started();
        assertEquals(BaiduNavigatorActivity.class.getName(), nav.getComponent().getClassName());
        ((EditText) home.findViewById(R.id.et_destination)).setText("火星");
        await(() -> ((TextView) home.findViewById(R.id.tv_places_tip)).getText().toString().equals("没有找到该地点"));
    }

    @Test
    public void noticesListTheRemindersAndTheDealersNews() {
        open(R.id.tab_keeper, R.id.rl_notice);
        ListView notices = (ListView) home.findViewById(R.id.lv_notice);
        // The market and sale frames each hold a list with the same lv_new id, so each is looked
        // up inside its own frame.
        ListView market = (ListView) home.findViewById(R.id.fl_new_market).findViewById(R.id.lv_new);
        ListView sale = (ListView) home.findViewById(R.id.fl_new_sale).findViewById(R.id.lv_new);
        // The three lists fill independently, so all three counts are awaited together.
        await(() -> notices.getCount() > 0 && market.getCount() == 1 && sale.getCount() == 1);
        assertEquals("六月车市行情：紧凑型车降价", ((NewVO) market.getItemAtPosition(0)).getTITLE());
        assertEquals("2013款奥迪A4L 出售", ((NewVO) sale.getItemAtPosition(0)).getTITLE());
        // Tapping a notice shows a list dialog. Item 0 opens the service item with the notice's
        // mId, and item 1 opens the bills for car 5003.
        shadowOf(notices).performItemClick(0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent service = started();
        assertEquals(ActivityNoticeService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("mId") != null);
        shadowOf(notices).performItemClick(0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent bills = started();
        assertEquals(ActivityBillList.class.getName(), bills.getComponent().getClassName());
        assertEquals("5003", bills.getStringExtra("carId"));
    }

    @Test
    public void customerServiceSendsTextsRefusesEmptyOnesAndShowsReplies() {
        ActivityCustomer chat = Robolectric.buildActivity(ActivityCustomer.class).setup().get();
        chat.findViewById(R.id.btn_send).performClick();
        // Sending while the field is empty shows a toast.
        await(() -> "请输入消息内容！".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) chat.findViewById(R.id.lv_messages);
        // The count is taken after the refused send, so only the next sent and received messages
        // add to it.
        int before = list.getCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        // The reply is pushed to this activity through EMChatManager's deliver, from the SERVICE
        // account.
        EMChatManager.getInstance().deliver(chat, ActivityCustomer.SERVICE, "您好，请问有什么可以帮您？");
        // One sent and one received message give before + 2. Each row is a prefixed string, and
        // the input is cleared after sending.
        await(() -> list.getCount() == before + 2);
        assertEquals("我：你好", list.getItemAtPosition(before));
        assertEquals("客服：您好，请问有什么可以帮您？", list.getItemAtPosition(before + 1));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());
    }
}
