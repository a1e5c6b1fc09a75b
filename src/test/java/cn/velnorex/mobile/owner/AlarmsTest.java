/*
 * Drives the owner's information centre and repair appointment screens under Robolectric against
 * the stub server, and checks what each list shows once its reply has arrived. Each test first
 * puts the owner's ids in preferences, then builds an activity, waits on a list's child count or
 * the latest toast, and acts through clicks and dialog buttons. The messages, the maintenance
 * reminder and the two appointments come from the stub server's own data. Alarms are appended to
 * that data by warn before the detail screen is built, so that screen's request finds them.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.activity.ActivityBusinessOrder;
import cn.velnorex.mobile.service.R.id;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityRepairAppointment;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The information centre (messages, maintenance reminders, alarms by day) and the repair appointments. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTest {

    /**
     * Runs before each test so every screen finds user 1003, car 5003 and its device number in
     * preferences; warn adds its alarms under the same car id.
     */
    @Before
    public void owner() {
        prefs("userId", "1003", "carId", "5003", "deviceNo", "860000000000003");
    }

    /**
     * Builds the detail screen the way a row of the alarms screen starts it, with warn_level
     * naming the kind ("0" messages, "4" maintenance, "1" to "3" alarm kinds, as the first test
     * shows) and isClear as given; setup() takes it through to resumed.
     */
    private static ActivityAlarmDetail detail(String level, String isClear) {
        Intent intent = new Intent(context(), ActivityAlarmDetail.class).putExtra("title", "告警")
                .putExtra("warn_level", level).putExtra("isClear", isClear);
        return Robolectric.buildActivity(ActivityAlarmDetail.class, intent).setup().get();
    }

    /**
     * Rows are the ListView's laid-out children, so only rows that are on screen can be read this
     * way.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * These screens show an empty list by making the no-data label visible.
     */
    private static boolean noData(Activity a) {
        return a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE;
    }

    /**
     * Presses the positive button of the most recently shown alert dialog; callers use it right
     * after a click that asks for confirmation.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachRowOpensItsKindOfInformation() {
        ActivityAlarms a = Robolectric.buildActivity(ActivityAlarms.class).setup().get();
        int[] rows = {R.id.rl_alarm_notice, R.id.rl_maintain_notice, R.id.rl_alarm_accident, R.id.rl_alarm_security,
                R.id.rl_alarm_behavior};
        String[] titles = {"信息通知", "保养提醒", "重大事故告警", "安全监控告警", "驾驶行为告警"};
        String[] levels = {"0", "4", "1", "2", "3"};
        // Each click queues one started intent, and getNextStartedActivity takes them in order, so
        // the i-th intent belongs to the i-th row; for example the second row opens the detail
        // with title 保养提醒 and level "4".
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(ActivityAlarmDetail.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertEquals(levels[i], intent.getStringExtra("warn_level"));
        }
    }

    @Test
    public void messagesAreDeletedOneThenAll() {
        ActivityAlarmDetail a = detail("0", null);
        // Only the message kind labels the header button for deleting; the alarm kinds hide it.
        assertEquals("信息删除", ((TextView) a.findViewById(R.id.btn_common)).getText());
        ListView lv = (ListView) a.findViewById(R.id.lv_alarm);
        await(() -> lv.getChildCount() == 2);
        assertEquals("系统通知", text(lv.getChildAt(0), R.id.tv_title));
        assertEquals("您的车辆安防服务已开通", text(lv.getChildAt(0), R.id.tv_content));

        // Tapping a row and confirming deletes that one message, which leaves 服务提醒 as the only
        // row.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        confirm();
        await(() -> "信息已删除".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> lv.getChildCount() == 1);
        assertEquals("服务提醒", text(lv.getChildAt(0), R.id.tv_title));

        a.findViewById(R.id.btn_common).performClick();
        confirm();
        // The adapter count, rather than the child count, proves the list emptied; a freshly built
        // screen then shows no data, so the deletion reached the server.
        await(() -> lv.getAdapter().getCount() == 0);
        ActivityAlarmDetail again = detail("0", null);
        await(() -> noData(again));
    }

    @Test
    public void maintenanceRemindersOfTheCarShow() {
        ListView lv = (ListView) detail("4", null).findViewById(R.id.lv_alarm);
        await(() -> lv.getChildCount() == 1);
        assertEquals("行驶里程已达25000公里，请及时更换机油机滤", text(lv.getChildAt(0), R.id.tv_content));
    }

    /**
     * Appends one alarm for car 5003 to the stub's data, timed 08:00 on the given day's yyyy-MM-dd
     * date, so that only its date and kind decide where the screen lists it.
     */
    private static void warn(String type, Date day, String content) {
        JsonObject w = new JsonObject();
        w.addProperty("carId", "5003");
        w.addProperty("warnType", type);
        w.addProperty("warnTime", new SimpleDateFormat("yyyy-MM-dd").format(day) + " 08:00:00");
        w.addProperty("warnContent", content);
        w.addProperty("address", "深圳市南山区");
        server.data.getAsJsonObject("ownerCar").getAsJsonArray("warns").add(w);
    }

    @Test
    public void alarmsOfTheirKindShowDayByDay() {
        Date today = new Date();
        warn("1", today, "今日碰撞");
        warn("2", today, "今日非法启动");
        // Today minus 86,400,000 ms is yesterday; with level "1" only the two crash alarms
        // qualify, one on each day.
        warn("1", new Date(today.getTime() - 86400000L), "昨日碰撞");
        ActivityAlarmDetail a = detail("1", null);
        assertEquals(View.GONE, a.findViewById(R.id.btn_common).getVisibility());
        ListView lv = (ListView) a.findViewById(R.id.lv_alarm);
        await(() -> lv.getChildCount() == 1);
        assertEquals("今日碰撞", text(lv.getChildAt(0), R.id.tv_title));

        // One step back shows yesterday's single crash; a second step reaches a day with no
        // alarms, which hides the list and shows the no-data label.
        a.findViewById(R.id.ib_pre_date).performClick();
        await(() -> lv.getChildCount() == 1 && "昨日碰撞".equals(text(lv.getChildAt(0), R.id.tv_title)));
        a.findViewById(R.id.ib_pre_date).performClick();
        await(() -> noData(a));
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void clearingAlarmsTellsTheReplyAndEmptiesThem() {
        // isClear "1" makes the screen clear the car's alarms as soon as it opens, and the stub's
        // warns array ends empty.
        detail("2", "1");
        await(() -> "清除报警成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.data.getAsJsonObject("ownerCar").getAsJsonArray("warns").size());
    }

    @Test
    public void appointmentsShowFilterByItemAndOneBookedAtAShopJoinsThem() {
        ActivityRepairAppointment a = Robolectric.buildActivity(ActivityRepairAppointment.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_repair);
        // The stub starts with two appointments; the first row shows the time with its seconds and
        // the item text.
        await(() -> lv.getChildCount() == 2);
        assertEquals("2015-06-08 09:30:00", text(lv.getChildAt(0), R.id.tv_repair_time));
        assertEquals("常规保养 更换机油机滤", text(lv.getChildAt(0), R.id.tv_repair_content));

        ((EditText) a.findViewById(R.id.et_content)).setText("轮胎");
        a.findViewById(R.id.btn_search).performClick();
        await(() -> lv.getChildCount() == 1 && text(lv.getChildAt(0), R.id.tv_repair_content).startsWith("轮胎更换"));
        ((EditText) a.findViewById(R.id.et_content)).setText("洗车");
        a.findViewById(R.id.btn_search).performClick();
        // A search that matches nothing shows the no-data label instead of the list.
        await(() -> noData(a));

        // Booking from the car service order screen adds an appointment; that screen finishing is
        // taken as the sign that the submit went through.
        ActivityBusinessOrder order = Robolectric.buildActivity(ActivityBusinessOrder.class).setup().get();
        awaitAllReplies();
        order.editText(id.et_order_project).setText("空调清洗");
        order.editText(id.et_order_phone).setText("13800000003");
        order.editText(id.et_order_time).setText("2015-06-20 15:40");
        order.button(id.submit).performClick();
        await(order::isFinishing);
        ((EditText) a.findViewById(R.id.et_content)).setText("空调");
        a.findViewById(R.id.btn_search).performClick();
        // The empty 洗车 search left the list hidden, so the list has to become visible again as
        // well as hold the new row; its entered time 15:40 comes back as 15:40:00.
        await(() -> lv.getVisibility() == View.VISIBLE && lv.getChildCount() == 1);
        assertEquals("2015-06-20 15:40:00", text(lv.getChildAt(0), R.id.tv_repair_time));
    }
}
