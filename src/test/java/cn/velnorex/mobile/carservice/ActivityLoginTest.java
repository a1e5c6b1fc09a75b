/*
 * Robolectric tests of the login screen. The login helper fills user name, password and the
 * remember box, then clicks login. Each test checks where the screen goes, what reached the test
 * server and what UtilPreference stored: a good account finishes the login and starts the home,
 * while a wrong password or a rejected user type shows a toast and stays.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.velnorex.mobile.carservice.activity.ActivityHome;
import cn.velnorex.mobile.carservice.activity.ActivityLogin;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The part's own launcher, the login. */
public class ActivityLoginTest extends CarServiceTest {

    /**
     * The activity is built anew on each call, so a second login in one test works on a fresh
     * screen, not on the first one.
     */
    private ActivityLogin login(String user, String password, boolean remember) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userName)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remenber_pwd)).setChecked(remember);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void aCarOwnerGoesHomeWithHisIdsStored() {
        ActivityLogin login = login("13800000003", "123456", true);
        await(login::isFinishing);
        started(login, ActivityHome.class);
        assertEquals("POST true null", sent("/appLogin.do"));
        // The stored ids are the ones the server returns for account 13800000003. With remember
        // set to true, the password is stored exactly as typed.
        assertEquals("1003", UtilPreference.getStringValue(login, "userId"));
        assertEquals("5003", UtilPreference.getStringValue(login, "carId"));
        assertEquals("300", UtilPreference.getStringValue(login, "agentId"));
        assertEquals("123456", UtilPreference.getStringValue(login, "password"));
    }

    @Test
    public void wrongPasswordOrInstallerStaysOnTheLoginAndForgetsTheAccount() {
        ActivityLogin login = login("13800000003", "000000", false);
        awaitToast("用户名或密码不正确！");
        // After this failed login the stored password is the empty string.
        assertEquals("", UtilPreference.getStringValue(login, "password"));
        // The second account has the right password but is refused for its user type. No activity
        // is started and the screen stays open.
        login = login("13800000006", "123456", false);
        awaitToast("错误的用户类型!");
        assertTrue(!login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void blankFieldsAreMarkedAndQuitClosesTheScreens() {
        // With both fields blank, only the user name error is checked. Once a name is set, the
        // next click marks the password field instead.
        ActivityLogin login = login("", "", false);
        assertEquals("用户名不能为空", ((EditText) login.findViewById(R.id.et_userName)).getError().toString());
        ((EditText) login.findViewById(R.id.et_userName)).setText("13800000003");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        // A home is opened first so the test can check that quit finishes it as well as the login.
        ActivityHome home = home();
        login.findViewById(R.id.quit_button).performClick();
        assertTrue(home.isFinishing());
    }
}
