/*
 * Exercises the owner home's map tab under Robolectric with native graphics, against a newly
 * started stub server for each test. The tests cover the car's status, address, marker, lock, the
 * tools around the map and live status pushes. Each test opens the home through Home.open, which
 * binds the music player service before building the activity, and then waits until the address
 * line shows its time. Tests act through clicks, dialogs, map markers and messages delivered
 * through the chat manager. They read results from views, toasts, started intents and the stub
 * server's data, and several tests change that data to steer the next reply.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.chat.activity.ActivityCustomer;
import cn.velnorex.mobile.owner.activity.ActivityCarCondition;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceRoad;
import cn.velnorex.mobile.owner.activity.ActivityFaultCodes;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.recreation.service.MusicPlayService;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The car guard map, the home's first tab, as an owner's login opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarMapTest extends AppTest {
    /**
     * A live status body deliberately left without its closing brace, so tests append either a
     * road array and brace or just a brace; its speed 60 and status 启动 are what the speed and
     * status views should show after delivery.
     */
    static final String LIVE = "{\"lat\":\"22.55\",\"lon\":\"113.95\",\"speed\":\"60\",\"mile\":\"23470\",\"status\":\"启动\","
            + "\"obdtime\":\"2015-06-06 08:00:00\",\"azimuth\":\"180\"";
    /**
     * Both are set by open(); tests drive the lifecycle through the controller and read views
     * through home.
     */
    ActivityController<ActivityHome> controller;
    ActivityHome home;

    @Before
    public void ownerLoggedIn() throws Exception {
        // The base class's server is stopped and a newly started one is put in its place, so each
        // test here talks to a server of its own.
        server.stop();
        server = new StubServer().start();
        // An owner of user type 3 with a bound device (isBandObd "1"); its device number is the
        // key that device() reads in the stub's data.
        prefs("userTypeId", "3", "userId", "1003", "custId", "2003", "agentId", "300", "carId", "5003",
                "deviceNo", "860000000000003", "isBandObd", "1");
    }

    void open() {
        controller = Home.open();
        home = controller.get();
        // The address line only carries 时间 once the car's status has been filled in, so every test
        // starts from a loaded map.
        await(() -> text(R.id.caraddressandtime).contains("时间"));
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    BaiduMap map() {
        return ((MapView) home.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * The stub's record for this owner's device; tests read its dstatus and switch its online
     * flag.
     */
    JsonObject device() {
        return server.data.getAsJsonObject("ownerHome").getAsJsonObject("devices").getAsJsonObject("860000000000003");
    }

    /**
     * Waits until the latest toast is exactly the expected text and then returns it; most callers
     * use it only for the wait.
     */
    static String toast(String expected) {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the resource id that the lock image's drawable was made from, which is how the tests
     * tell car_lock from car_unlock.
     */
    int lockIcon() {
        return shadowOf(((ImageView) home.findViewById(R.id.iv_car_lock)).getDrawable()).getCreatedFromResId();
    }

    Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** The screen started next, once the main thread has started it. */
    Intent started() {
        // The one-element array lets the lambda store the intent it polled, because a lambda can
        // only capture locals that are never reassigned.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = next()) != null);
        return intent[0];
    }

    @Test
    public void loginOpensTheMapWithTheCarItsStatusAndAddressUntilTheHomeCloses() {
        // The login goes to the home; the home then starts the player service and shows the stored
        // status: off, 23456 km and the position 22.5431 north with its time.
        assertEquals(ActivityHome.class.getName(), ActivityLoginTest.loginGoesTo("13800000003", "123456"));
        open();
        assertEquals(MusicPlayService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("状态:熄火", text(R.id.carstatus));
        assertEquals("里程:\n23456km", text(R.id.carmileage));
        assertEquals("北纬22.543100°，东经113.941900°附近\n熄火时间：2015-06-05 18:30:00", text(R.id.caraddressandtime));
        assertEquals(22.5431, map().getMarkers().get(0).getPosition().latitude, 1e-9);
        // The map opens at zoom 17 around the car's marker, unlocked, and keeps the screen awake
        // with a held wake lock.
        assertEquals(17, map().getMapStatus().zoom, 0);
        assertEquals(R.drawable.car_unlock, lockIcon());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Opening the home registers user 1003 as live with the server.
        await(() -> server.data.getAsJsonObject("ownerHome").getAsJsonArray("live").toString().contains("1003"));
        View tip = home.findViewById(R.id.rl_tip_bg);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The guide tip is visible and its preference is already true on this showing; a tap hides
        // the tip.
        assertTrue(UtilPreference.getBooleanValue(home, "isHiddenGuideTip"));
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        // Tearing the home down removes the live entry, releases the wake lock and stops the
        // player service.
        controller.pause().stop().destroy();
        await(() -> server.data.getAsJsonObject("ownerHome").getAsJsonArray("live").size() == 0);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(MusicPlayService.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void armingLocksTheCarAndARefusedCommandRestoresTheLock() {
        open();
        home.findViewById(R.id.iv_car_lock).performClick();
        toast("设防成功");
        // The first click arms the car: the recorded appSendCommand.do request starts with "GET
        // true", the icon becomes car_lock and the stub's dstatus becomes "1".
        assertTrue(sent("/appSendCommand.do").startsWith("GET true"));
        assertEquals(R.drawable.car_lock, lockIcon());
        assertEquals("1", device().get("dstatus").getAsString());
        // With the device offline the command is refused, and both the icon and dstatus stay
        // armed.
        device().addProperty("online", false);
        home.findViewById(R.id.iv_car_lock).performClick();
        toast("设备不在线，指令发送失败");
        assertEquals(R.drawable.car_lock, lockIcon());
        assertEquals("1", device().get("dstatus").getAsString());
        // With the server stopped the connection error reaches a toast, and the icon still stays
        // locked.
        server.stop();
        home.findViewById(R.id.iv_car_lock).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertEquals(R.drawable.car_lock, lockIcon());
    }

    @Test
    public void theCorrectedMileageShowsInTheNextStatus() {
        open();
        home.findViewById(R.id.carmileage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the mileage dialog while its field is empty is refused with a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("里程不能为空");
        home.findViewById(R.id.carmileage).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_mileage)).setText("30000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("里程设置成功");
        // Pausing and resuming refetches the status, which now carries the corrected 30000 km.
        controller.pause().resume();
        await(() -> text(R.id.carmileage).equals("里程:\n30000km"));
    }

    @Test
    public void trafficModeAndCentreSwitchOnTheMap() {
        open();
        // Traffic is on when the map opens and the road button turns it off; the GPS/LBS button
        // switches to LBS and changes its icon.
        assertTrue(map().isTrafficEnabled());
        home.findViewById(R.id.carroad).performClick();
        assertFalse(map().isTrafficEnabled());
        home.findViewById(R.id.cargpslbs).performClick();
        toast("切换LBS模式！");
        assertEquals(R.drawable.car_lbs, shadowOf(((ImageView) home.findViewById(R.id.cargpslbs)).getDrawable()).getCreatedFromResId());
        // Moving the map to 30° N, 120° E and pressing the position button brings the centre back
        // to the car at 22.5431.
        map().setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new com.baidu.mapapi.model.LatLng(30, 120)));
        home.findViewById(R.id.carposition).performClick();
        assertEquals(22.5431, map().getMapStatus().target.latitude, 1e-9);
        // Leaving the guard tab and coming back turns traffic on again, and the road button still
        // turns it off.
        home.findViewById(R.id.tab_keeper).performClick();
        home.findViewById(R.id.tab_guard).performClick();
        assertTrue(map().isTrafficEnabled());
        home.findViewById(R.id.carroad).performClick();
        assertFalse(map().isTrafficEnabled());
    }

    @Test
    public void theToolsLeadToTrackCarCheckAndCustomerService() {
        open();
        home.findViewById(R.id.car_locus).performClick();
        assertEquals(ActivityCarTrace.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.iv_car_scan).performClick();
        Intent check = next();
        assertEquals(ActivityCarCondition.class.getName(), check.getComponent().getClassName());
        // The car check screen is built from the intent the home started, so it receives whatever
        // extras the home put on it; its fault code button passes the dealer phone on.
        ActivityCarCondition condition = Robolectric.buildActivity(ActivityCarCondition.class, check).setup().get();
        TextView status = (TextView) condition.findViewById(R.id.tv_condition);
        await(() -> status.getText().toString().startsWith("状态:熄火"));
        condition.findViewById(R.id.btn_fault_codes).performClick();
        Intent codes = shadowOf(condition).getNextStartedActivity();
        assertEquals(ActivityFaultCodes.class.getName(), codes.getComponent().getClassName());
        assertEquals("0755-88886666", codes.getStringExtra("telephone"));

        home.findViewById(R.id.iv_rescue_telephone).performClick();
        // The rescue dialog's first item opens the customer chat and its second dials the dealer
        // number.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(ActivityCustomer.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.iv_rescue_telephone).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(Uri.parse("tel:0755-88886666"), next().getData());
    }

    @Test
    public void theRoadCameraReportsTheCarsPlace() {
        open();
        home.findViewById(R.id.roadcamera).performClick();
        Intent intent = next();
        ActivityCarTraceRoad road = Robolectric.buildActivity(ActivityCarTraceRoad.class, intent).setup().get();
        // The road camera screen shows the car's coordinates as the address, and reporting stores
        // a road at the car's latitude 22.5431 in the stub.
        assertEquals("北纬22.543100°，东经113.941900°附近", ((TextView) road.findViewById(R.id.tv_road_addr)).getText().toString());
        road.findViewById(R.id.btn_report).performClick();
        toast("路况上报成功");
        assertEquals("22.5431", server.data.getAsJsonObject("ownerHome").getAsJsonArray("roads").get(0)
                .getAsJsonObject().get("lat").getAsString());
    }

    @Test
    public void shareHandsTheMapsSnapshotToTheShareSheet() {
        // Mounted external storage is set first, so that the snapshot has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        home.findViewById(R.id.btn_share).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, and its stream points at
        // heiche_share.png, which must hold data.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("heiche_share.png", file.getName());
        assertTrue(file.length() > 0);
    }

    @Test
    public void aLiveStatusFromTheChatServiceMovesTheCarAndMarksItsRoads() throws Exception {
        open();
        // The status carries two roads, so the map shows three markers: the car and one for each
        // road.
        EMChatManager.getInstance().deliver(home, "server", LIVE + ",\"road\":[{\"lat\":\"22.56\",\"lon\":\"113.96\","
                + "\"azimuth\":\"90\",\"flag\":\"3\"},{\"lat\":\"22.57\",\"lon\":\"113.97\",\"azimuth\":null,\"flag\":null}]}");
        await(() -> text(R.id.carstatus).equals("状态:启动"));
        assertEquals("速度：\n60.0km/h", text(R.id.carspeed));
        assertEquals(3, map().getMarkers().size());
        // Marker 2 is the second road, whose azimuth and flag are null; it opens the road screen
        // with flag false and the road's JSON, and that screen looks up the address at 22.57 and
        // hides its report button.
        map().tapMarker(2);
        Intent intent = started();
        assertFalse(intent.getBooleanExtra("flag", true));
        assertEquals(22.57, new JSONObject(intent.getStringExtra("road")).getDouble("lat"), 1e-9);
        ActivityCarTraceRoad road = Robolectric.buildActivity(ActivityCarTraceRoad.class, intent).setup().get();
        TextView addr = (TextView) road.findViewById(R.id.tv_road_addr);
        await(() -> addr.getText().toString().startsWith("北纬22.570000°"));
        assertEquals(View.GONE, road.findViewById(R.id.btn_report).getVisibility());
    }

    @Test
    public void aStatusWithoutRoadsShowsOnlyTheCarAndAChatTextIsNoStatus() {
        open();
        // With no road array only the car's marker shows, placed at the live latitude 22.55.
        EMChatManager.getInstance().deliver(home, "server", LIVE + "}");
        await(() -> text(R.id.carstatus).equals("状态:启动"));
        assertEquals(1, map().getMarkers().size());
        assertEquals(22.55, map().getMarkers().get(0).getPosition().latitude, 1e-9);
        // A text from customer service goes through the same delivery, but it must leave the
        // status unchanged; the always-true wait gives the delivery its chance to be handled
        // before the check.
        EMChatManager.getInstance().deliver(home, ActivityCustomer.SERVICE, "您好");
        await(() -> true);
        assertEquals("状态:启动", text(R.id.carstatus));
        // Replacing "60" with "0" and 启动 with 熄火 turns LIVE into a stopped car, so the speed reads
        // 0.0.
        EMChatManager.getInstance().deliver(home, "server", LIVE.replace("\"60\"", "\"0\"").replace("启动", "熄火") + "}");
        await(() -> text(R.id.carstatus).equals("状态:熄火"));
        assertEquals("速度：\n0.0km/h", text(R.id.carspeed));
    }

    @Test
    public void theCarsMarkerPointsItsHeadingInTheColourOfItsState() throws Exception {
        // A heading of 90 with status 启动 draws the icon green, rgb(0, 170, 0), at the right-hand
        // point (44, 24) and leaves the left-hand point (3, 24) transparent.
        Bitmap east = new CarAzimuthAndColor(new DevicestatusVO(new JSONObject("{\"azimuth\":\"90\",\"status\":\"启动\"}")))
                .getIcon().getBitmap();
        assertEquals(Color.rgb(0, 170, 0), east.getPixel(44, 24));
        assertEquals(0, Color.alpha(east.getPixel(3, 24)));
        // A heading of 0 with status 熄火 draws gray at the top point (24, 4) and leaves the
        // right-hand point transparent.
        Bitmap north = new CarAzimuthAndColor(new DevicestatusVO(new JSONObject("{\"azimuth\":\"0\",\"status\":\"熄火\"}")))
                .getIcon().getBitmap();
        assertEquals(Color.GRAY, north.getPixel(24, 4));
        assertEquals(0, Color.alpha(north.getPixel(44, 24)));
    }
}
