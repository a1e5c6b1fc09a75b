/*
 * Checks the more menu and the screens it leads to, for an owner logged in without a bound device.
 * It covers where each row goes, logging out and exiting, the device purchase page, binding a
 * device, and sending feedback. Each test seeds preferences before it builds a screen. Results are
 * read from started intents, finishing state, preferences, toasts, and the stub server's stored
 * comments.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityBindDevice;
import cn.velnorex.mobile.owner.activity.ActivityComment;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityMoreMenu;
import cn.velnorex.mobile.owner.activity.ActivityPublicWeb;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more menu and its screens: buying a device, help, binding a device, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest extends AppTest {

    @Before
    public void loggedIn() {
        // The empty deviceNo and isBandObd "0" mean no device is bound, so the bind row is shown.
        prefs("userId", "1013", "custId", "2013", "carId", "5013", "deviceNo", "", "isBandObd", "0");
    }

    /**
     * Builds a new menu each time, so a menu built after a preference changes shows that change.
     */
    private static ActivityMoreMenu menu() {
        return Robolectric.buildActivity(ActivityMoreMenu.class).setup().get();
    }

    @Test
    public void eachRowOpensItsScreenAndBindDeviceOnlyWhileNoneIsBound() {
        ActivityMoreMenu a = menu();
        assertTrue(a.findViewById(R.id.rl_bind_device).isShown());
        int[] rows = {R.id.rl_system_setting, R.id.rl_reserve, R.id.rl_user_center, R.id.rl_deviceidbuy, R.id.rl_bind_device,
                R.id.rl_setting_help, R.id.rl_setting_comment};
        String[] opens = {"ActivitySettings:null", "ActivityRepairAppointment:null", "ActivityAlarms:null", "ActivityPublicWeb:购买设备",
                "ActivityBindDevice:null", "ActivitySettingHelp:帮助", "ActivityComment:null"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            // The short class name is trimmed of ".owner.activity." and joined to the title extra;
            // rows that pass no title give "null", as in "ActivitySettings:null".
            assertEquals(opens[i], next.getComponent().getShortClassName().replace(".owner.activity.", "") + ":" + next.getStringExtra("title"));
        }
        // Once a device is bound, a newly built menu hides the bind row.
        prefs("isBandObd", "1");
        assertFalse(menu().findViewById(R.id.rl_bind_device).isShown());
    }

    @Test
    public void logoutOpensAFreshLoginAndExitKeepsOnlyTheRememberedAccount() {
        prefs("userName", "13800000013", "password", "888888");
        ActivityMoreMenu a = menu();
        // Logout finishes the menu and starts the login with FLAG_ACTIVITY_CLEAR_TASK set, so the
        // screens left behind are cleared.
        a.findViewById(R.id.rl_logout).performClick();
        assertTrue(a.isFinishing());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        a = menu();
        // Exit finishes the menu and empties userId, but keeps the remembered userName.
        a.findViewById(R.id.rl_exit).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", UtilPreference.getStringValue(context(), "userId"));
        assertEquals("13800000013", UtilPreference.getStringValue(context(), "userName"));
    }

    @Test
    public void buyPageShowsUnderItsTitle() {
        // The page is built from the url and title extras that the buy row passes.
        ActivityPublicWeb web = Robolectric.buildActivity(ActivityPublicWeb.class, new Intent(context(), ActivityPublicWeb.class)
                .putExtra("url", "http://api.carapp.example/pages/buy/buy.html").putExtra("title", "购买设备")).setup().get();
        assertEquals("购买设备", ((TextView) web.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("http://api.carapp.example/pages/buy/buy.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Enters a device number, presses bind and waits for the reply's toast.
     */
    private static void bind(ActivityBindDevice a, String deviceNo, String reply) {
        ((EditText) a.findViewById(R.id.et_device_no)).setText(deviceNo);
        a.findViewById(R.id.btn_bind).performClick();
        SettingsTest.awaitToast(reply);
    }

    @Test
    public void bindingADeviceStoresItAsBound() {
        ActivityBindDevice a = Robolectric.buildActivity(ActivityBindDevice.class).setup().get();
        // An 11-digit number is refused before sending, and the device already used by car 5003 is
        // refused by the server; isBandObd stays "0" after both.
        bind(a, "86000000000", "设备号应为15位数字！");
        bind(a, "860000000000003", "该设备已绑定其他车辆！");
        assertEquals("0", UtilPreference.getStringValue(context(), "isBandObd"));
        // A free 15-digit number binds, and both isBandObd and deviceNo are stored.
        bind(a, "860000000000099", "绑定成功");
        assertEquals("1", UtilPreference.getStringValue(context(), "isBandObd"));
        assertEquals("860000000000099", UtilPreference.getStringValue(context(), "deviceNo"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        ActivityComment a = Robolectric.buildActivity(ActivityComment.class).setup().get();
        EditText text = (EditText) a.findViewById(R.id.et_comment);
        // An empty comment puts an error on the field instead of sending it.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("意见不能为空", text.getError().toString());
        text.setText("希望增加油耗统计");
        a.findViewById(R.id.btn_send).performClick();
        SettingsTest.awaitToast("提交成功，感谢您的反馈");
        // After a successful send the field is emptied, and the stub stores the text under user
        // 1013 from preferences.
        assertEquals("", text.getText().toString());
        JsonArray comments = server.data.getAsJsonObject("ownerSettings").getAsJsonArray("comments");
        assertEquals("希望增加油耗统计", comments.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("1013", comments.get(0).getAsJsonObject().get("userId").getAsString());
    }
}
