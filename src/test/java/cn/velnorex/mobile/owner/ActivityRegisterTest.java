package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityRegister;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The register's four steps, from the login's link: phone, SMS code, account, car. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterTest extends AppTest {

    private static ActivityRegister open() {
        return Robolectric.buildActivity(ActivityRegister.class).setup().get();
    }

    private static void type(ActivityRegister a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(ActivityRegister a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Step 1: a free phone lets the code be sent; returns the code the stand-in sent. */
    private static String sendCode(ActivityRegister a, String phone) {
        type(a, R.id.et_telephone, phone);
        View send = a.findViewById(R.id.btn_step1);
        await(send::isEnabled);
        send.performClick();
        await(() -> server.data.getAsJsonObject("smsCodes").has(phone));
        return server.data.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    /** Step 2: the code, entered once its reply is in. */
    private static void enterCode(ActivityRegister a, String code) {
        type(a, R.id.et_valid_code, code);
        View step3 = a.findViewById(R.id.ll_register_step3);
        await(() -> {
            a.findViewById(R.id.btn_step2).performClick();
            return step3.isShown();
        });
    }

    /** Step 3: nickname, name and a password that passes. */
    private static void enterAccount(ActivityRegister a, String password) {
        type(a, R.id.et_nick, "小王");
        type(a, R.id.et_name, "王五");
        type(a, R.id.et_password, password);
        type(a, R.id.et_config_pwd, password);
        a.findViewById(R.id.btn_step3).performClick();
        assertTrue(a.findViewById(R.id.ll_register_step4).isShown());
    }

    @Test
    public void takenPhoneIsRefused() {
        ActivityRegister a = open();
        type(a, R.id.et_telephone, "13800000003");
        await(() -> error(a, R.id.et_telephone) != null);
        assertEquals("该帐号已注册不能再注册！", error(a, R.id.et_telephone));
        assertFalse(a.findViewById(R.id.btn_step1).isEnabled());
    }

    @Test
    public void codeIsSentWithA60SecondCountdownAndAWrongOneIsRefused() {
        ActivityRegister a = open();
        String code = sendCode(a, "13900000001");
        assertTrue(a.findViewById(R.id.ll_register_step2).isShown());
        assertEquals("验证码已经发送到13900000001，请注意查收。",
                ((TextView) a.findViewById(R.id.tv_send_tip)).getText().toString());
        TextView again = a.findViewById(R.id.btn_again);
        assertFalse(again.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(again.getText().toString().matches("重新获取\\((29|30)s\\)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(again.isEnabled());
        assertEquals("重新获取", again.getText().toString());

        type(a, R.id.et_valid_code, code + "1");
        a.findViewById(R.id.btn_step2).performClick();
        assertEquals("输入验证码错误！", error(a, R.id.et_valid_code));
        enterCode(a, code);
    }

    @Test
    public void passwordMustBeGivenAtLeastSixAndConfirmed() {
        ActivityRegister a = open();
        enterCode(a, sendCode(a, "13900000002"));
        a.findViewById(R.id.btn_step3).performClick();
        assertEquals("密码不能为空！", error(a, R.id.et_password));
        type(a, R.id.et_password, "12345");
        a.findViewById(R.id.btn_step3).performClick();
        assertEquals("密码位数不能低于6！", error(a, R.id.et_password));
        type(a, R.id.et_password, "123456");
        type(a, R.id.et_config_pwd, "123457");
        a.findViewById(R.id.btn_step3).performClick();
        assertEquals("密码跟确认密码不匹配！", error(a, R.id.et_config_pwd));
        enterAccount(a, "123456");
    }

    @Test
    public void carMustBeChosenLevelByLevel() {
        ActivityRegister a = open();
        enterCode(a, sendCode(a, "13900000003"));
        enterAccount(a, "123456");
        a.findViewById(R.id.btn_step4).performClick();
        await(() -> "车品牌不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.ll_car_series).performClick();
        await(() -> "请先选择车品牌！".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.ll_car_model).performClick();
        await(() -> "请先选择车系！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
