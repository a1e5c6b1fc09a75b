/*
 * Goes through the four register steps. Step 1 checks the phone is free and step 2 the SMS code
 * read from server.data. Step 3 enforces the password rules, and step 4 picks the car: plate, then
 * brand, series and model in picker screens. sendCode, enterCode and enterAccount each finish one
 * step and leave the screen on the next, so tests call them in that order to reach the step they
 * check. The last test submits, finds the stored car in server.data and logs in with the new
 * account through ActivityLoginTest.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarModelSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarSeriesSelect;
import cn.velnorex.mobile.owner.activity.ActivityBindCar;
import cn.velnorex.mobile.owner.activity.ActivityRegister;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * Gives null when the field has no error, so a test can wait for one to appear.
     */
    private static String error(ActivityRegister a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Step 1: a free phone lets the code be sent; returns the code the stand-in sent. */
    private static String sendCode(ActivityRegister a, String phone) {
        type(a, R.id.et_telephone, phone);
        View send = a.findViewById(R.id.btn_step1);
        // The send button is enabled only after the number is checked as free, so it is awaited
        // before the click.
        await(send::isEnabled);
        send.performClick();
        // The code is under smsCodes only once the send request has been handled.
        await(() -> server.data.getAsJsonObject("smsCodes").has(phone));
        return server.data.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    /** Step 2: the code, entered once its reply is in. */
    private static void enterCode(ActivityRegister a, String code) {
        type(a, R.id.et_valid_code, code);
        View step3 = a.findViewById(R.id.ll_register_step3);
        // The click is repeated inside the wait until step 3 shows, since a click before the
        // code's reply is in does not go on.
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
        // Step 4 is asserted right after the click, with no wait.
        assertTrue(a.findViewById(R.id.ll_register_step4).isShown());
    }

    @Test
    public void takenPhoneIsRefused() {
        ActivityRegister a = open();
        type(a, R.id.et_telephone, "13800000003");
        // The taken-number check starts from typing alone, with no button; the error arrives
        // later, so it is awaited.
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
        // idleFor moves the main looper's clock on; after 30 seconds the label may read 29 or 30
        // seconds left, depending on where the tick falls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(again.getText().toString().matches("重新获取\\((29|30)s\\)"));
        // 31 more seconds, 61 in all, pass the end of the 60-second countdown, so the button is
        // enabled again with its plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(again.isEnabled());
        assertEquals("重新获取", again.getText().toString());

        type(a, R.id.et_valid_code, code + "1");
        a.findViewById(R.id.btn_step2).performClick();
        // A wrong code gets a field error at once and the step stays; enterCode then goes on with
        // the right code.
        assertEquals("输入验证码错误！", error(a, R.id.et_valid_code));
        enterCode(a, code);
    }

    @Test
    public void passwordMustBeGivenAtLeastSixAndConfirmed() {
        ActivityRegister a = open();
        enterCode(a, sendCode(a, "13900000002"));
        // The password checks come in order: empty, then shorter than six, where "12345" fails,
        // then confirm mismatch, where "123457" does not match "123456".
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
        // Submitting with no brand gives a toast, and series and model refuse to open until the
        // level above them is chosen.
        a.findViewById(R.id.btn_step4).performClick();
        await(() -> "车品牌不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.ll_car_series).performClick();
        await(() -> "请先选择车品牌！".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.ll_car_model).performClick();
        await(() -> "请先选择车系！".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the item of the open list dialog (carservice's DialogUtil.showDialogList). */
    private static void choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is the first child of the dialog's content view from the service module's
        // layout.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(
                cn.velnorex.mobile.service.R.id.dialog_content_view)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // An item matches when the list's item object equals the given text.
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the text is not in the list.
        throw new AssertionError("no " + item + " in the list");
    }

    /** Opens the picker that the intent names, waits for its list and taps row i. */
    private static ShadowActivity pick(Class<? extends Activity> type, Intent intent, int i) {
        Activity picker = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = picker.findViewById(cn.velnorex.mobile.service.R.id.lv_list);
        // Waits until row i exists, since the picker's list fills after setup.
        await(() -> list.getCount() > i);
        list.performItemClick(null, i, i);
        return shadowOf(picker);
    }

    @Test
    public void carThroughThePickersAndPlateThenSubmitAndTheNewAccountLogsIn() {
        ActivityRegister a = open();
        enterCode(a, sendCode(a, "13900000009"));
        enterAccount(a, "abc123");

        // The plate prefix starts as "粤B"; choosing "苏" and then "E" goes through two dialogs, one
        // per character, giving "苏E".
        await(() -> "粤B".equals(text(a, R.id.tv_plate_pre)));
        a.findViewById(R.id.tv_plate_pre).performClick();
        choose("苏");
        choose("E");
        assertEquals("苏E", text(a, R.id.tv_plate_pre));
        type(a, R.id.et_car_plate, "12345");

        a.findViewById(R.id.ll_car_brand).performClick();
        // Each picker starts the next one for a result: brand row 3, then series row 1, then model
        // row 1.
        Intent toBrands = shadowOf(a).getNextStartedActivityForResult().intent;
        ShadowActivity brands = pick(ActivityCarBrandSelect.class, toBrands, 3);
        Intent toSeries = brands.getNextStartedActivityForResult().intent;
        ShadowActivity series = pick(ActivityCarSeriesSelect.class, toSeries, 1);
        Intent toModels = series.getNextStartedActivityForResult().intent;
        ShadowActivity models = pick(ActivityCarModelSelect.class, toModels, 1);
        // Results go back from the innermost picker outward, model to series, series to brands and
        // brands to the register screen, so each can pass on what it received.
        series.receiveResult(toModels, models.getResultCode(), models.getResultIntent());
        brands.receiveResult(toSeries, series.getResultCode(), series.getResultIntent());
        shadowOf(a).receiveResult(toBrands, brands.getResultCode(), brands.getResultIntent());
        // All three levels arrive on the register screen in one pass through the chain.
        assertEquals("大众 帕萨特 2015款 2.0T 自动", text(a, R.id.tv_car_brand) + " "
                + text(a, R.id.tv_car_series) + " " + text(a, R.id.tv_car_model));

        // With a series already chosen, the model row opens the model picker directly, and row 0
        // replaces only the model.
        a.findViewById(R.id.ll_car_model).performClick();
        Intent toModel = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCarModelSelect.class.getName(), toModel.getComponent().getClassName());
        ShadowActivity model = pick(ActivityCarModelSelect.class, toModel, 0);
        shadowOf(a).receiveResult(toModel, model.getResultCode(), model.getResultIntent());
        assertEquals("2015款 1.8T 自动", text(a, R.id.tv_car_model));

        a.findViewById(R.id.btn_step4).performClick();
        // The success dialog comes after the submit reply, so the wait checks that it exists and
        // is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("注册成功\n帐号:13900000009",
                text(done, cn.velnorex.mobile.service.R.id.dialog_message));
        assertEquals("POST true null", sent("/registerUser.do"));
        // The dialog's left button stores the name and password for the next login and finishes
        // the register screen.
        done.findViewById(cn.velnorex.mobile.service.R.id.left_button).performClick();
        assertEquals("13900000009", UtilPreference.getStringValue(a, "userName"));
        assertEquals("abc123", UtilPreference.getStringValue(a, "password"));
        assertTrue(a.isFinishing());

        JsonObject car = null;
        // The new user is found in server.data by userName; its first carInfo entry holds the
        // plate, joined from prefix and number.
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userName").getAsString().equals("13900000009")) {
                car = user.getAsJsonObject().getAsJsonArray("carInfo").get(0).getAsJsonObject();
            }
        }
        assertEquals("苏E12345", car.get("chePai").getAsString());
        // The new account's login goes to ActivityBindCar, not home.
        assertEquals(ActivityBindCar.class.getName(), ActivityLoginTest.loginGoesTo("13900000009", "abc123"));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
