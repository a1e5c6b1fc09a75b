/*
 * Walks the forgotten-password screen: a phone number asks for a code, and the code read from
 * server.data must match before the password section shows. The new password is then proven by a
 * real login through ActivityLoginTest.loginGoesTo. A badly formed number and an unregistered one
 * are both refused before the code step can go on.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityForgotPwd;
import cn.velnorex.mobile.owner.activity.ActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password, from the login's link: phone, the code sent to it, a new password. */
@RunWith(RobolectricTestRunner.class)
public class ActivityForgotPwdTest extends AppTest {

    /**
     * Builds a fresh screen each time and taps the send button; the caller waits for whichever
     * result it expects.
     */
    private static ActivityForgotPwd askCode(String phone) {
        ActivityForgotPwd a = Robolectric.buildActivity(ActivityForgotPwd.class).setup().get();
        ((EditText) a.findViewById(R.id.et_tel)).setText(phone);
        a.findViewById(R.id.btn_phone).performClick();
        return a;
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPasswordAfterTheRightCodeLogsIn() {
        ActivityForgotPwd a = askCode("13800000003");
        View next = a.findViewById(R.id.btn_code);
        // The next button is enabled only once the code request is answered, so the code is read
        // from server.data after this wait.
        await(next::isEnabled);
        String code = server.data.getAsJsonObject("smsCodes").get("13800000003").getAsString();
        ((EditText) a.findViewById(R.id.et_code)).setText(code + "1");
        next.performClick();
        awaitToast("验证码有误!");
        assertEquals(View.GONE, a.findViewById(R.id.ll_pwd).getVisibility());

        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        next.performClick();
        // The right code shows the password section at once, so it is asserted right after the
        // click with no wait.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pwd).getVisibility());
        ((EditText) a.findViewById(R.id.et_pwd)).setText("654321");
        a.findViewById(R.id.btn_pwd).performClick();
        awaitToast("密码重置成功");
        assertEquals("POST true null", sent("/appResetPwd.do"));
        // Logging in with 654321 shows the reset reached the account data.
        assertEquals(ActivityHome.class.getName(), ActivityLoginTest.loginGoesTo("13800000003", "654321"));
    }

    @Test
    public void badPhoneFormatAndUnknownPhoneGetNoCode() {
        ActivityForgotPwd a = askCode("1380000");
        // A seven-digit number fails the format check, and the code section stays hidden.
        awaitToast("手机号码格式不对！");
        assertEquals(View.GONE, a.findViewById(R.id.ll_code).getVisibility());

        a = askCode("13900000000");
        // A well-formed but unregistered number still shows the code section, but the next button
        // stays disabled after the refusal.
        assertTrue(a.findViewById(R.id.ll_code).isShown());
        awaitToast("该手机号未注册！");
        assertFalse(a.findViewById(R.id.btn_code).isEnabled());
    }
}
