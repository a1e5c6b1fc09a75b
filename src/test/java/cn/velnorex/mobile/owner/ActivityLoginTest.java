/*
 * Tests the login screen through its fields, its two check boxes and its links, and where each
 * kind of account goes: activated owners, owners not yet activated, installers, other types and
 * wrong passwords. login fills the form and taps the button. loginGoesTo adds the wait for the
 * screen to finish and reads the screen started next; ActivityForgotPwdTest and
 * ActivityRegisterTest reuse it to prove a password works. Preferences are read back through the
 * owner UtilPreference to check what a login keeps and what the remember box clears.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.activity.ActivityMain;
import cn.velnorex.mobile.owner.activity.ActivityAgreement;
import cn.velnorex.mobile.owner.activity.ActivityBindCar;
import cn.velnorex.mobile.owner.activity.ActivityForgotPwd;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityRegister;
import cn.velnorex.mobile.owner.util.UtilPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: the login and the ways on from it, by the account's type and state. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest extends AppTest {

    /**
     * Each call builds a new login screen, so its fields show whatever the previous login stored.
     */
    static ActivityLogin open() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    /** Types the account, sets the two boxes and taps login. */
    static void login(ActivityLogin a, String user, String pwd, boolean agree, boolean remember) {
        ((EditText) a.findViewById(R.id.atv_userName)).setText(user);
        ((EditText) a.findViewById(R.id.et_password)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.cb_read_agreement)).setChecked(agree);
        ((CheckBox) a.findViewById(R.id.cb_remenber_pwd)).setChecked(remember);
        // Both boxes are set on every call, so nothing carries over from an earlier call on the
        // same screen.
        a.findViewById(R.id.login_button).performClick();
    }

    /** Logs in and waits until the login screen has gone on; returns the screen it started. */
    static String loginGoesTo(String user, String pwd) {
        ActivityLogin a = open();
        login(a, user, pwd, true, false);
        // The wait ends only when the screen finishes, so callers pass only accounts that are let
        // in.
        await(a::isFinishing);
        return next(a);
    }

    static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Gives null when no screen was started, otherwise the started screen's class name.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String pref(String key) {
        return UtilPreference.getStringValue(context(), key);
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activatedOwnerGoesHomeWithTheAccountAndCarStored() {
        assertEquals(ActivityHome.class.getName(), loginGoesTo("13800000003", "123456"));
        assertEquals("POST true null", sent("/appLogin.do"));
        // Each value of the login reply, from the account type to the car and its device, is kept
        // in preferences.
        assertEquals("3", pref("userTypeId"));
        assertEquals("1003", pref("userId"));
        assertEquals("2003", pref("custId"));
        assertEquals("300", pref("agentId"));
        assertEquals("owner1003", pref("channelId"));
        assertEquals("车主", pref("nickName"));
        assertEquals("5003", pref("carId"));
        assertEquals("860000000000003", pref("deviceNo"));
        assertEquals("1", pref("isBandObd"));
    }

    @Test
    public void ownerNotYetActivatedBindsTheCarAndThenGoesHome() {
        // An account not yet activated goes to ActivityBindCar, whose device field starts filled
        // with that account's 860000000000013.
        assertEquals(ActivityBindCar.class.getName(), loginGoesTo("13800000013", "888888"));
        ActivityBindCar bind = Robolectric.buildActivity(ActivityBindCar.class).setup().get();
        EditText device = bind.findViewById(R.id.et_device_no);
        assertEquals("860000000000013", device.getText().toString());

        // An empty device number is refused with a toast; the same number then binds, and a second
        // login goes home.
        device.setText("");
        bind.findViewById(R.id.btn_bind).performClick();
        awaitToast("设备号不能为空！");
        device.setText("860000000000013");
        bind.findViewById(R.id.btn_bind).performClick();
        awaitToast("绑定成功");
        assertEquals(ActivityHome.class.getName(), loginGoesTo("13800000013", "888888"));
    }

    @Test
    public void installerGoesToTheInstallersHome() {
        assertEquals(ActivityMain.class.getName(), loginGoesTo("13800000006", "123456"));
        assertEquals("6", pref("userTypeId"));
        assertEquals("1006", pref("userId"));
        assertEquals("300", pref("agentId"));
    }

    @Test
    public void wrongPasswordAndAnyOtherTypeAreRefused() {
        ActivityLogin a = open();
        login(a, "13800000003", "654321", true, false);
        awaitToast("用户名或密码不正确！");
        // The wrong password leaves userTypeId empty, so nothing of the account is stored.
        assertEquals("", pref("userTypeId"));

        // The toast is reset so the wait below cannot pass on the earlier, identical message.
        ShadowToast.reset();
        login(a, "13800000005", "123456", true, false);
        awaitToast("用户名或密码不正确！");
        // Type 5 is stored, yet the same message is shown and no screen is started; in these tests
        // only types 3 and 6 lead on.
        assertEquals("5", pref("userTypeId"));
        assertFalse(a.isFinishing());
        assertNull(next(a));
    }

    @Test
    public void blankFieldsAndTheAgreementAreCheckedBeforeAnyRequest() {
        ActivityLogin a = open();
        login(a, "", "123456", true, false);
        // Empty fields are marked with field errors, not toasts; the agreement box, checked next,
        // is the one that ends in a toast.
        assertEquals("用户名不能为空", ((TextView) a.findViewById(R.id.atv_userName)).getError().toString());
        login(a, "13800000003", "", true, false);
        assertEquals("密码不能为空", ((TextView) a.findViewById(R.id.et_password)).getError().toString());
        login(a, "13800000003", "123456", false, false);
        awaitToast("请选中《本软件协议》");
        assertFalse(a.isFinishing());
    }

    @Test
    public void rememberedPasswordFillsTheNextLoginAndUncheckedClearsIt() {
        ActivityLogin a = open();
        // With remember on, the next login screen starts with both fields filled; with it off,
        // both stored values are emptied and a new screen starts blank.
        login(a, "13800000003", "123456", true, true);
        await(a::isFinishing);
        ActivityLogin again = open();
        assertEquals("13800000003", ((TextView) again.findViewById(R.id.atv_userName)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.et_password)).getText().toString());

        login(again, "13800000003", "123456", true, false);
        await(again::isFinishing);
        assertEquals("", pref("userName"));
        assertEquals("", pref("password"));
        assertEquals("", ((TextView) open().findViewById(R.id.atv_userName)).getText().toString());
    }

    @Test
    public void historyOffersEarlierOwnersAndFillsTheOneChosenFromTheFilteredList() {
        // Two earlier owner logins make the history; the prefix "1380000001" matches only
        // 13800000013, hence the count of 1.
        loginGoesTo("13800000003", "123456");
        loginGoesTo("13800000013", "888888");
        ActivityLogin a = open();
        AutoCompleteTextView user = a.findViewById(R.id.atv_userName);
        user.setText("1380000001");
        await(() -> user.getAdapter() != null && user.getAdapter().getCount() == 1);
        user.performClick();
        assertTrue(user.isPopupShowing());
        // AutoCompleteTextView has no public getter for its drop-down, so the list view is taken
        // from its mPopup field by reflection.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(user, "mPopup")).getListView();
        dropDown.performItemClick(user.getAdapter().getView(0, null, dropDown), 0, 0);
        // Choosing the entry fills the password stored for that user as well as the name.
        assertEquals("13800000013", user.getText().toString());
        assertEquals("888888", ((TextView) a.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void linksOpenTheAgreementRegisterAndForgottenPasswordAndQuitCloses() {
        ActivityLogin a = open();
        a.findViewById(R.id.tv_read_agreement).performClick();
        // getNextStartedActivity takes each intent off the queue, so each link is checked against
        // its own click.
        assertEquals(ActivityAgreement.class.getName(), next(a));
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(ActivityRegister.class.getName(), next(a));
        a.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals(ActivityForgotPwd.class.getName(), next(a));
        a.findViewById(R.id.quit_button).performClick();
        assertTrue(a.isFinishing());

        // The agreement screen shows the owner_agreement string resource.
        ActivityAgreement agreement = Robolectric.buildActivity(ActivityAgreement.class).setup().get();
        assertEquals(a.getString(R.string.owner_agreement),
                ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString());
    }
}
