/*
 * Tests the owner's settings screens and provides static helpers that PrivacyTest reuses, for
 * opening a titled screen, setting the phone identity, waiting for a toast and accepting a dialog.
 * The settings list is read only after its progress dialog closes, because whether the privacy row
 * shows depends on the loaded binding. The tests bind the phone against the stub server, match
 * each row to the intent it starts, and walk the password rules through to a login with the new
 * password. Other tests send device commands, keep alarm switches per car, and show the user and
 * car info.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityBindCar;
import cn.velnorex.mobile.owner.activity.ActivityCarInfo;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.activity.ActivitySettingAlarm;
import cn.velnorex.mobile.owner.activity.ActivitySettingOther;
import cn.velnorex.mobile.owner.activity.ActivitySettingPrivacy;
import cn.velnorex.mobile.owner.activity.ActivitySettings;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner's settings (from the more menu): phone binding, the rows, password, other and switch settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Before
    public void loggedIn() {
        prefs("userId", "1003", "custId", "2003", "carId", "5003", "deviceNo", "860000000000003", "nickName", "车主");
        // phone-a becomes this phone's identity; binding records it on the server under customer
        // 2003.
        phone("phone-a");
    }

    static void phone(String id) {
        // Writing ANDROID_ID through the content resolver lets a test change the phone's identity
        // between two openings of the settings screen.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static <T extends Activity> T open(Class<T> type, String title) {
        // Each screen shows the title extra in its header, so tests pass the same title the
        // settings row would send.
        return Robolectric.buildActivity(type, new Intent(context(), type).putExtra("title", title)).setup().get();
    }

    static void awaitToast(String text) {
        // Only the most recent toast is compared, so an unrelated later toast keeps the wait
        // going.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The latest dialog is cast to AlertDialog, and its positive button accepts the prompt.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static ActivitySettings settingsLoaded() {
        ActivitySettings a = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The null check covers the time before the progress dialog exists, so a non-showing
        // dialog means the load has finished.
        await(() -> a.progress != null && !a.progress.isShowing());
        return a;
    }

    @Test
    public void bindingThisPhoneOpensPrivacyWhichAnotherPhoneThenDoesNotSee() {
        ActivitySettings a = settingsLoaded();
        View privacy = a.findViewById(R.id.rl_setting_privacy);
        assertTrue(privacy.isShown());
        // Before binding, the first click on the privacy row asks for confirmation to bind this
        // phone.
        privacy.performClick();
        confirm();
        awaitToast("绑定成功");
        // The bind request's record starts with "GET true", and the server then holds phone-a for
        // customer 2003.
        assertTrue(sent("/appBindPhone.do").startsWith("GET true"));
        assertEquals("phone-a", server.data.getAsJsonObject("ownerSettings").getAsJsonObject("phones").get("2003").getAsString());
        // Once bound, the same row opens the privacy screen directly, with its title.
        privacy.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySettingPrivacy.class.getName(), next.getComponent().getClassName());
        assertEquals("隐私设置", next.getStringExtra("title"));

        assertTrue(settingsLoaded().findViewById(R.id.rl_setting_privacy).isShown());
        phone("phone-b");
        // A new screen on the same phone still shows the row; after switching to phone-b the row
        // is hidden.
        assertFalse(settingsLoaded().findViewById(R.id.rl_setting_privacy).isShown());
    }

    @Test
    public void eachRowOpensItsScreenWithItsTitle() {
        ActivitySettings a = settingsLoaded();
        int[] rows = {R.id.rl_setting_alarm, R.id.rl_setting_alarm_notice, R.id.rl_setting_user, R.id.rl_setting_pwd,
                R.id.rl_setting_car, R.id.rl_setting_info, R.id.rl_setting_other};
        String[] opens = {"ActivitySettingAlarm:告警设置", "ActivitySettingAlarmNotice:告警提醒设置", "ActivityUserInfo:用户设置",
                "ActivityPassword:密码修改", "ActivityCarInfo:车辆设置", "ActivitySettingInfo:推送设置", "ActivitySettingOther:其他设置"};
        // rows and opens are parallel arrays. Each expected string is the short class name with
        // ".owner.activity." removed, a colon, then the title extra.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i], next.getComponent().getShortClassName().replace(".owner.activity.", "") + ":" + next.getStringExtra("title"));
        }
    }

    @Test
    public void passwordChangeChecksTheOldOneThenTheNewOneLogsIn() {
        prefs("userId", "1013");
        ActivityPassword a = open(ActivityPassword.class, "密码修改");
        assertEquals("密码修改", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
        // The steps run in order: a wrong current password, a mismatched confirmation, then a
        // valid change, each judged by its toast.
        setPasswords(a, "123456", "666666", "666666");
        awaitToast("当前密码不正确！");
        setPasswords(a, "888888", "666666", "666667");
        awaitToast("新密码和确认密码不一样");
        setPasswords(a, "888888", "666666", "666666");
        awaitToast("保存成功！");
        // Logging in as user 1013 with the new password leads to the bind-car activity.
        assertEquals(ActivityBindCar.class.getName(), ActivityLoginTest.loginGoesTo("13800000013", "666666"));
    }

    private static void setPasswords(ActivityPassword a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.et_user_current_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_user_new_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_user_cfg_pwd)).setText(again);
        a.findViewById(R.id.btn_user_pwd).performClick();
    }

    @Test
    public void sensorCalibrationAndClearingAlarmsShowTheDevicesReply() {
        ActivitySettingOther a = open(ActivitySettingOther.class, "其他设置");
        a.findViewById(R.id.tv_other_sensor).performClick();
        awaitToast("传感器校验指令发送成功");
        a.findViewById(R.id.tv_other_clear).performClick();
        confirm();
        awaitToast("清除报警成功");
    }

    private static LinearLayout switches(Class<? extends ActivitySettingAlarm> type) {
        // Each call builds a new activity, so what it shows comes from stored state, not from an
        // earlier screen.
        return (LinearLayout) open(type, "").findViewById(R.id.ll_settings);
    }

    @Test
    public void switchesAreStoredPerCarAndShownWhenReopened() {
        LinearLayout items = switches(ActivitySettingAlarm.class);
        // The alarm screen lays out three checkboxes. The second is the security alarm, which
        // starts checked.
        assertEquals(3, items.getChildCount());
        CheckBox security = (CheckBox) items.getChildAt(1);
        assertEquals("安全监控告警", security.getText().toString());
        assertTrue(security.isChecked());
        security.performClick();
        // Unchecking persists: a new screen shows the second box off while the first stays on. Car
        // 5013 keeps its own values, so its second box is still on.
        assertFalse(((CheckBox) switches(ActivitySettingAlarm.class).getChildAt(1)).isChecked());
        assertTrue(((CheckBox) switches(ActivitySettingAlarm.class).getChildAt(0)).isChecked());
        prefs("carId", "5013");
        assertTrue(((CheckBox) switches(ActivitySettingAlarm.class).getChildAt(1)).isChecked());
    }

    @Test
    public void userAndCarInfoAreShown() {
        String user = ((TextView) open(ActivityUserInfo.class, "用户设置").findViewById(R.id.tv_content)).getText().toString();
        assertTrue(user, user.contains("昵称:车主"));
        ActivityCarInfo car = open(ActivityCarInfo.class, "车辆设置");
        TextView text = (TextView) car.findViewById(R.id.tv_content);
        // The car info arrives asynchronously and is awaited, while the user info is read at once.
        await(() -> text.getText().toString().contains("品牌:奥迪"));
        assertTrue(text.getText().toString().contains("车型:2.0T 舒适型"));
        assertEquals("车辆设置", ((TextView) car.findViewById(R.id.tv_header)).getText().toString());
    }
}
