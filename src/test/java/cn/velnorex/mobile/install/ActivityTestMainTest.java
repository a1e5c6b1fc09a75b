/*
 * Checks the device test screen tab by tab for the device id in preferences. It covers header and
 * tab colours, the values each tab loads, the signal and satellite queries, the map opened for a
 * position, and the sensor list and history. It also covers the message for an unknown device.
 * open stores the user and device before the activity is built, and most tests then wait on one
 * text field because the values arrive after setup. The values asserted come from server.data,
 * which one test changes and then puts back.
 */
package cn.velnorex.mobile.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.install.activity.ActivityTestLocate;
import cn.velnorex.mobile.install.activity.ActivityTestMain;
import cn.velnorex.mobile.install.activity.ActivityTestSensorHistory;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device tests (GSM, GPS, OBD, G-sensor) of the device chosen on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTestMainTest extends AppTest {

    /**
     * The preferences are written before the activity is built so they are in place when it
     * starts; 869999999999999 is the id the tests expect to be refused.
     */
    private ActivityTestMain open(String obdId) {
        prefs("userId", "1006", "agentId", "300", "obdId", obdId);
        return Robolectric.buildActivity(ActivityTestMain.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Passes only when the field reads exactly expected, so an earlier or partial value keeps the
     * wait going.
     */
    private static void awaitText(Activity a, int id, String expected) {
        await(() -> expected.equals(text(a, id)));
    }

    @Test
    public void opensOnTheGsmTab() {
        ActivityTestMain a = open("860000000000106");
        // GSM is the tab shown on start, so the header, the common button text and the "testGsm"
        // fragment are checked with no click.
        assertEquals("GSM测试", text(a, R.id.tv_header));
        assertEquals("刷新", text(a, R.id.tv_common));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("testGsm"));
    }

    @Test
    public void tabSwitchSetsHeaderAndColours() {
        ActivityTestMain a = open("860000000000106");
        a.findViewById(R.id.tv_gps).performClick();
        assertEquals("GPS测试", text(a, R.id.tv_header));
        // The selected tab's text turns rgb(251, 127, 1) and GSM, no longer selected, goes back to
        // black.
        assertEquals(Color.rgb(251, 127, 1), ((TextView) a.findViewById(R.id.tv_gps)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.tv_gsm)).getCurrentTextColor());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("testGps").isAdded());
    }

    @Test
    public void gsmTabShowsTheDevice() {
        ActivityTestMain a = open("860000000000106");
        // Only the mileage is awaited; the speed, status, online and position fields are then
        // asserted at once, since the same reply fills them.
        awaitText(a, R.id.tv_mileage, "里程:12345");
        assertEquals("速度:42", text(a, R.id.tv_speed));
        assertEquals("状态:ACC开", text(a, R.id.tv_status));
        assertEquals("在线", text(a, R.id.tv_online));
        // The position field shows a prompt instead of coordinates; tapping its row opens the map,
        // as positionOpensTheMapWithMarkerAndAddress checks.
        assertEquals("点击查看地址", text(a, R.id.tv_latlon));
    }

    @Test
    public void gsmSignalQuery() {
        ActivityTestMain a = open("860000000000106");
        // The signal row is tapped only after the first reply has filled the tab.
        awaitText(a, R.id.tv_mileage, "里程:12345");
        a.findViewById(R.id.ll_csq).performClick();
        // The signal value comes in its own reply, with the 0 to 31 range appended to the text.
        awaitText(a, R.id.tv_csq, "27 (csq值为0——31)");
    }

    @Test
    public void commandToAnUnknownDeviceShowsTheMessage() {
        // For the unknown id the command reply carries a message, which is shown as a toast
        // instead of a value.
        ActivityTestMain a = open("869999999999999");
        a.findViewById(R.id.ll_csq).performClick();
        await(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gpsTabShowsTheDevice() {
        ActivityTestMain a = open("860000000000106");
        a.findViewById(R.id.tv_gps).performClick();
        // The GPS tab has its own mileage field; speed, azimuth and time are read once that field
        // is filled.
        awaitText(a, R.id.tv_gps_mileage, "12345");
        assertEquals("42", text(a, R.id.tv_speed));
        assertEquals("90", text(a, R.id.tv_azimuth));
        assertEquals("2015-06-01 10:20:30", text(a, R.id.tv_time));
    }

    @Test
    public void gpsSatelliteQuery() {
        ActivityTestMain a = open("860000000000106");
        a.findViewById(R.id.tv_gps).performClick();
        awaitText(a, R.id.tv_gps_mileage, "12345");
        a.findViewById(R.id.ll_star).performClick();
        awaitText(a, R.id.tv_star, "9");
    }

    @Test
    public void positionOpensTheMapWithMarkerAndAddress() {
        ActivityTestMain a = open("860000000000106");
        awaitText(a, R.id.tv_latlon, "点击查看地址");
        a.findViewById(R.id.ll_lonlat).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTestLocate.class.getName(), intent.getComponent().getClassName());

        ActivityTestLocate locate = Robolectric.buildActivity(ActivityTestLocate.class, intent).setup().get();
        // The address text prints the coordinates with six decimals, 39.915000 and 116.404000.
        awaitText(locate, R.id.tv_address, "北纬39.915000°，东经116.404000°附近");
        MapView map = locate.findViewById(R.id.bmapView);
        // The marker and the map centre both sit on the device position; the 1e-9 delta allows for
        // double rounding.
        assertEquals(116.404, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(39.915, map.getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void obdTabShowsTheDevice() {
        ActivityTestMain a = open("860000000000106");
        a.findViewById(R.id.tv_obd).performClick();
        awaitText(a, R.id.tv_water, "88");
        assertEquals("12345", text(a, R.id.tv_mileage));
        assertEquals("1800", text(a, R.id.tv_turn_speed));
        assertEquals("2015-06-01 10:20:30", text(a, R.id.tv_obddate));
    }

    @Test
    public void refreshReloadsTheTabShown() {
        ActivityTestMain a = open("860000000000106");
        a.findViewById(R.id.tv_obd).performClick();
        awaitText(a, R.id.tv_water, "88");
        // Walks install, devices, the device id and obd in server.data, the object the replies are
        // read from.
        JsonObject obd = server.data.getAsJsonObject("install").getAsJsonObject("devices")
                .getAsJsonObject("860000000000106").getAsJsonObject("obd");
        obd.addProperty("obdwatertemp", "95");
        // The common button reloads the tab shown, so the changed 95 appears without switching
        // tabs.
        a.findViewById(R.id.tv_common).performClick();
        awaitText(a, R.id.tv_water, "95");
        // Puts back 88 so the data matches what the other tests expect.
        obd.addProperty("obdwatertemp", "88");
    }

    /**
     * Opens the sensor tab, waits for its adapter and builds the row at position with no recycled
     * view, so every call binds a fresh row.
     */
    private static View sensorRow(ActivityTestMain a, int position) {
        a.findViewById(R.id.tv_sensor).performClick();
        ListView list = a.findViewById(R.id.lv_sensor);
        await(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void sensorTabListsTheSensors() {
        ActivityTestMain a = open("860000000000106");
        View row = sensorRow(a, 0);
        assertEquals("1号传感器", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("G值变化量：0.4,0.5,0.6", ((TextView) row.findViewById(R.id.tv_g_value)).getText().toString());
        assertEquals("速度变化值：12", ((TextView) row.findViewById(R.id.tv_value_change)).getText().toString());
        // getCreatedFromResId tells which drawable set the status icon: normal for row 0 and error
        // for row 1.
        assertEquals(R.drawable.install_test_sensor_normal,
                shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        // Row 1 is built with a null parent, which is enough to read its icon.
        View second = ((ListView) a.findViewById(R.id.lv_sensor)).getAdapter().getView(1, null, null);
        assertEquals(R.drawable.install_test_sensor_error,
                shadowOf(((ImageView) second.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sensorEventPositionOpensTheMap() {
        ActivityTestMain a = open("860000000000106");
        sensorRow(a, 1).findViewById(R.id.tv_address).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTestLocate.class.getName(), intent.getComponent().getClassName());
        // Row 1's address opens the map with that event's own position as string extras, lon
        // 116.41 and lat 39.92, not the device position.
        assertEquals("116.41", intent.getStringExtra("lon"));
        assertEquals("39.92", intent.getStringExtra("lat"));
    }

    @Test
    public void sensorNameOpensItsHistory() {
        ActivityTestMain a = open("860000000000106");
        // Tapping the name instead of the address opens the history, and the history screen is
        // built from that same intent so it gets what the click put in it.
        sensorRow(a, 0).findViewById(R.id.tv_name).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTestSensorHistory.class.getName(), intent.getComponent().getClassName());

        ActivityTestSensorHistory history = Robolectric.buildActivity(ActivityTestSensorHistory.class, intent).setup().get();
        ListView list = history.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null);
        // Sensor 1 has two history entries; row 0 joins the G-value change and the speed change in
        // one detail line.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1号传感器", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("G值变化量：0.1,0.2,0.3   速度变化值：5", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void sensorListMessageOfAnUnknownDevice() {
        ActivityTestMain a = open("869999999999999");
        a.findViewById(R.id.tv_sensor).performClick();
        await(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list never gets an adapter, so null is expected, not an empty
        // list.
        assertEquals(null, ((ListView) a.findViewById(R.id.lv_sensor)).getAdapter());
    }

    @Test
    public void backClosesTheScreen() {
        ActivityTestMain a = open("860000000000106");
        a.findViewById(R.id.backBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
