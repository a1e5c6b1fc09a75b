/*
 * Covers the privacy screen, the map point picker it starts and the car-track activity. Each
 * switch is checked against three stores: the button's drawable, the local SettingDao value keyed
 * by device, user and car, and the stub server's privacy object for car 5003. The privacy helper
 * opens the screen through SettingsTest.open and waits until the GPS button has a drawable before
 * any state is read. The track tests move ActivityCarTrace's date bar with its date dialog and its
 * previous and next buttons, and count the map markers drawn for each day.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityNavigation;
import cn.velnorex.mobile.owner.activity.ActivitySettingPrivacy;
import cn.velnorex.mobile.owner.dao.SettingDao;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Privacy (from the settings once this phone is bound): GPS off, virtual location at a picked point, the track. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends AppTest {

    @Before
    public void loggedIn() {
        // These ids must match the ones stored and serverPrivacy look up: device 860000000000003,
        // user 1003 and car 5003.
        prefs("userId", "1003", "custId", "2003", "carId", "5003", "deviceNo", "860000000000003");
    }

    private static ActivitySettingPrivacy privacy() {
        ActivitySettingPrivacy a = SettingsTest.open(ActivitySettingPrivacy.class, "隐私设置");
        // A switch's state is read from its drawable, so the helper waits until the GPS button has
        // one.
        await(() -> ((ImageButton) a.findViewById(R.id.ib_gps)).getDrawable() != null);
        return a;
    }

    private static boolean on(Activity a, int id) {
        // On means the drawable was created from R.drawable.checkbox; any other resource counts as
        // off.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.checkbox;
    }

    private static String stored(String name) {
        SettingDao dao = new SettingDao(context());
        // The DAO is closed in finally even when getValue throws.
        try {
            return dao.getValue("860000000000003", "1003", "5003", name);
        } finally {
            dao.close();
        }
    }

    private static JsonObject serverPrivacy() {
        return server.data.getAsJsonObject("ownerSettings").getAsJsonObject("privacy").getAsJsonObject("5003");
    }

    @Test
    public void gpsOffIsStoredAndShownWhenReopenedThenOnAgain() {
        ActivitySettingPrivacy a = privacy();
        assertFalse(on(a, R.id.ib_gps));
        a.findViewById(R.id.ib_gps).performClick();
        // GPS starts off, and one click stores "1" locally.
        await(() -> on(a, R.id.ib_gps));
        assertEquals("1", stored("setting_privacy_gps"));
        // A second privacy screen is opened to show that the on state is read back from storage,
        // not just held by the first activity.
        assertTrue(on(privacy(), R.id.ib_gps));
        a.findViewById(R.id.ib_gps).performClick();
        await(() -> !on(a, R.id.ib_gps));
        assertEquals("0", stored("setting_privacy_gps"));
        // Switching off again stores "0" locally and sets the server's closeGPS to 0.
        assertEquals(0, serverPrivacy().get("closeGPS").getAsInt());
    }

    @Test
    public void virtualLocationOnAtThePointPickedOnTheMapThenOff() {
        ActivitySettingPrivacy a = privacy();
        a.findViewById(R.id.ib_lon_lat).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityNavigation.class.getName(), pick.intent.getComponent().getClassName());
        // Turning virtual location on starts the map picker for a result, with returnType 2.
        assertEquals(2, pick.intent.getIntExtra("returnType", 0));

        ActivityNavigation map = Robolectric.buildActivity(ActivityNavigation.class, pick.intent).setup().get();
        map.findViewById(R.id.btn_confirm).performClick();
        // Confirming before any point is picked only gives the prompt toast.
        SettingsTest.awaitToast("请点击地图选择位置");
        MapView view = (MapView) map.findViewById(R.id.bmapView);
        // An ACTION_UP at the map's centre places exactly one marker. Confirming then finishes the
        // picker with the point as string extras, lon among them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertEquals(1, view.getMap().getMarkers().size());
        map.findViewById(R.id.btn_confirm).performClick();
        assertTrue(map.isFinishing());
        Intent point = shadowOf(map).getResultIntent();
        assertEquals("116.404", point.getStringExtra("lon"));

        // The result is handed back by hand, with the same intent and RESULT_OK. The screen then
        // turns the switch on, stores "1" and sends the point's latitude to the server.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, point);
        await(() -> on(a, R.id.ib_lon_lat));
        assertEquals("1", stored("setting_privacy_position"));
        assertEquals("39.915", serverPrivacy().get("lat").getAsString());
        // A click while on turns virtual location off: "0" is stored and privacySet becomes 0 on
        // the server.
        a.findViewById(R.id.ib_lon_lat).performClick();
        await(() -> !on(a, R.id.ib_lon_lat));
        assertEquals("0", stored("setting_privacy_position"));
        assertEquals(0, serverPrivacy().get("privacySet").getAsInt());
    }

    private static ActivityCarTrace trace(boolean permission) {
        Intent intent = new Intent(context(), ActivityCarTrace.class);
        // The extra is put only when true, so trace(false) builds an intent with no permission
        // extra at all.
        if (permission) {
            intent.putExtra("permission", true);
        }
        ActivityCarTrace a = Robolectric.buildActivity(ActivityCarTrace.class, intent).setup().get();
        // The track opens with nothing drawn, so the no-data text showing marks the end of the
        // first load.
        await(() -> a.findViewById(R.id.tv_not_data).isShown());
        return a;
    }

    private static int markers(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap().getMarkers().size();
    }

    private static String day(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_current_date)).getText().toString();
    }

    /** Picks the day in the date bar's dialog (month 0-based, as the dialog has it). */
    private static void pick(ActivityCarTrace a, int year, int month, int day) {
        a.findViewById(R.id.tv_current_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, so month 5 is the sixth month and the label shows
        // "-06-".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the pending main-thread tasks, so the label and the load
        // have started before the caller checks them.
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void trackOfAChosenDayIsDrawnAndWithPermissionDeleted() {
        ActivitySettingPrivacy p = privacy();
        p.findViewById(R.id.tv_privacy_delete).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(ActivityCarTrace.class.getName(), next.getComponent().getClassName());
        // The privacy screen's delete entry opens the track with permission set to true.
        assertTrue(next.getBooleanExtra("permission", false));

        // Without the extra, the delete button stays hidden.
        assertFalse(trace(false).findViewById(R.id.btn_delete).isShown());
        ActivityCarTrace a = trace(true);
        assertEquals(0, markers(a));
        pick(a, 2015, 5, 2);
        await(() -> markers(a) == 1);
        assertEquals("2015-06-02", day(a));
        a.findViewById(R.id.ib_pre_date).performClick();
        // The stub has one point on the picked day and three on the day before. Stepping back
        // gives 3, not 4, so the markers are redrawn per day, not added to.
        await(() -> markers(a) == 3);
        assertEquals("2015-06-01", day(a));
        assertFalse(a.findViewById(R.id.tv_not_data).isShown());

        a.findViewById(R.id.btn_delete).performClick();
        SettingsTest.confirm();
        SettingsTest.awaitToast("删除成功");
        // After the confirm dialog, delete clears the shown day's markers and brings back the
        // no-data text. The next day still shows its one marker, so only the shown day is deleted.
        await(() -> markers(a) == 0 && a.findViewById(R.id.tv_not_data).isShown());
        a.findViewById(R.id.ib_next_date).performClick();
        await(() -> markers(a) == 1);
    }

    @Test
    public void dateBarStepsOverMonthAndYearEnds() {
        ActivityCarTrace a = trace(false);
        // Month 2 is the third month. One step back lands on day 29 of the second month, since
        // 2016 is a leap year.
        pick(a, 2016, 2, 1);
        assertEquals("2016-03-01", day(a));
        a.findViewById(R.id.ib_pre_date).performClick();
        assertEquals("2016-02-29", day(a));
        // Month 11, day 31 is the last day of 2015, and next steps to the first day of 2016.
        pick(a, 2015, 11, 31);
        a.findViewById(R.id.ib_next_date).performClick();
        assertEquals("2016-01-01", day(a));
        // With these constructor flags the bar steps by month and shows yyyy-MM. Its label is set
        // directly, and one step past month 12 wraps to 01 of the next year.
        ViewSelectDate months = new ViewSelectDate(a, date -> { }, false, true);
        ((TextView) months.findViewById(R.id.tv_current_date)).setText("2015-12");
        months.findViewById(R.id.ib_next_date).performClick();
        assertEquals("2016-01", ((TextView) months.findViewById(R.id.tv_current_date)).getText().toString());
        // The test ends only once the main looper has no pending tasks.
        await(() -> shadowOf(a.getMainLooper()).isIdle());
    }
}
