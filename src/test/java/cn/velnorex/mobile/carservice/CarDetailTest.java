/*
 * Robolectric tests of the car form opened from my cars, the list the car-owner base class hosts.
 * They cover adding a car with the located plate prefix, the plate length and brand checks, and
 * the engine and VIN rules each prefix brings. They also cover editing, deleting and failed saves
 * against the test server. Helpers drive the brand picker activity and the prefix dialogs, feeding
 * the picker's result back to the form. Tests pause and resume the host to make my cars show the
 * server's new state.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarDetail;
import cn.velnorex.mobile.service.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and deleting a car for violation lookup (ActivityCarDetail), as my cars open it. */
public class CarDetailTest extends CarOwnerTest {

    /** My cars, with its list loaded. */
    private ListView myCars(int cars) {
        // My cars lists one row more than it has cars, so the awaited count is cars + 1.
        host("regulation");
        ListView list = host.findViewById(R.id.listview);
        await(() -> list.getCount() == cars + 1);
        return list;
    }

    /** The car form as the add button of my cars opens it, with the located prefix and its rule loaded. */
    private ActivityCarDetail add() {
        ActivityCarDetail form = Robolectric.buildActivity(ActivityCarDetail.class,
                new Intent(context(), ActivityCarDetail.class)).setup().get();
        // A non-null chassis hint is taken as the sign that the located prefix's rule has loaded.
        await(() -> form.editText(R.id.et_car_chassis).getHint() != null);
        return form;
    }

    /** The form's row edit of my cars opens, for the car in row i. */
    private ActivityCarDetail edit(int i) {
        ListView list = myCars(2);
        // The iv_edit click starts the form from the host, and that started intent builds the
        // form, so it opens on that row's car.
        list.getChildAt(i).findViewById(R.id.iv_edit).performClick();
        ActivityCarDetail form = Robolectric.buildActivity(ActivityCarDetail.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        return form;
    }

    /** Picks the brand of row i in the brand picker that tv_brand opens. */
    private static void brand(ActivityCarDetail form, int i) {
        form.findViewById(R.id.tv_brand).performClick();
        // The picker is built from the intent the form started for a result. Its result code and
        // intent are then handed to the form with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ActivityCarBrandSelect picker = Robolectric.buildActivity(ActivityCarBrandSelect.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_list);
        await(() -> list.getCount() > 0);
        list.performItemClick(null, i, i);
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a province's prefix, then (unless it has no cities) a city's, until the engine hint of its rule shows. */
    private static void prefix(ActivityCarDetail form, String province, String city, String engineHint) {
        form.findViewById(R.id.tv_plate_pre).performClick();
        pickItem(province);
        if (city != null) {
            pickItem(city);
        }
        // The rule for the chosen prefix arrives asynchronously, so the engine hint shows when it
        // has changed. String.valueOf turns a null hint into the text null, which matches no
        // expected hint.
        await(() -> engineHint.equals(String.valueOf(form.editText(R.id.et_car_engine).getHint())));
    }

    private static void pickItem(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's choices are the first child of dialog_content_view, and each item is
        // compared with equals, so only an equal String item is clicked.
        ListView items = (ListView) ((ViewGroup) dialog.findViewById(R.id.dialog_content_view)).getChildAt(0);
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // An item that is not found fails the test at once instead of leaving the dialog open.
        throw new AssertionError("no item " + text);
    }

    @Test
    public void aCarAddedWithTheLocatedPrefixShowsInMyCars() {
        ActivityCarDetail form = add();
        // The located prefix 粤B brings a rule asking for the last 6 engine digits and no chassis
        // number.
        assertEquals("粤B", form.textView(R.id.tv_plate_pre).getText().toString());
        assertEquals("请输入发动机号后6位", form.editText(R.id.et_car_engine).getHint().toString());
        assertEquals("不填", form.editText(R.id.et_car_chassis).getHint().toString());

        // The plate is typed in lower case and shows in upper case in my cars, as 粤BC5678.
        form.editText(R.id.et_car_plate).setText("c5678");
        brand(form, 3);
        assertEquals("大众", form.textView(R.id.tv_brand).getText().toString());
        form.editText(R.id.et_car_engine).setText("654321");
        form.findViewById(R.id.btn_save).performClick();
        await(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        ListView list = myCars(3);
        // Row 2 is the added car after the two seeded ones, with no violation record.
        assertEquals("粤BC5678|大众|恭喜，暂无违章记录|查看|", row(list, 2));
    }

    @Test
    public void thePlateMustFillSevenCharactersAndABrandIsRequired() {
        ActivityCarDetail form = add();
        EditText plate = form.editText(R.id.et_car_plate);
        // With the two-character prefix 粤B, four characters miss the seven-character total, and
        // the error asks for 5.
        plate.setText("C567");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入5位车牌号", plate.getError().toString());

        prefix(form, "京", null, "不填"); // one character, so six more
        assertEquals("京", form.textView(R.id.tv_plate_pre).getText().toString());
        plate.setText("C5678");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入6位车牌号", plate.getError().toString());
        // Six characters after 京 make seven, so the plate passes and the missing brand is reported
        // next. The main looper is idled so the toast is shown.
        plate.setText("C56789");
        form.findViewById(R.id.btn_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请选择车品牌", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theEngineAndVinRulesOfThePrefixAreChecked() {
        ActivityCarDetail form = add();
        EditText engine = form.editText(R.id.et_car_engine);
        EditText vin = form.editText(R.id.et_car_chassis);
        prefix(form, "粤", "A", "请输入完整的发动机号"); // the whole engine number, the last 6 of the VIN
        assertEquals("粤A", form.textView(R.id.tv_plate_pre).getText().toString());
        assertEquals("请输入车架号后6位", vin.getHint().toString());
        form.editText(R.id.et_car_plate).setText("C5678");
        brand(form, 0);
        form.findViewById(R.id.btn_save).performClick();
        await(() -> engine.getError() != null);
        assertEquals("请输入完整的发动机号", engine.getError().toString());
        // A full engine number now passes, and five VIN characters fail the last-6 rule.
        engine.setText("EA888X1");
        vin.setText("12345");
        form.findViewById(R.id.btn_save).performClick();
        await(() -> vin.getError() != null);
        assertEquals("请输入车架号后6位", vin.getError().toString());

        prefix(form, "京", null, "不填"); // no engine number, the whole VIN
        // Switching to a prefix with no engine number clears the engine number already typed.
        assertEquals("", engine.getText().toString());
        assertEquals("请输入完整的车架号", vin.getHint().toString());
    }

    @Test
    public void anEditedPlateShowsItsViolationsInMyCars() {
        ActivityCarDetail form = edit(1);
        // Row 1's seeded car opens split into prefix 京 and plate A88888, with its brand.
        assertEquals("京", form.textView(R.id.tv_plate_pre).getText().toString());
        assertEquals("A88888", form.editText(R.id.et_car_plate).getText().toString());
        assertEquals("宝马", form.textView(R.id.tv_brand).getText().toString());
        form.editText(R.id.et_car_plate).setText("A66666");
        form.findViewById(R.id.btn_save).performClick();
        await(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the host makes my cars show the server's state again. The edited
        // plate then shows its violation count, fine and points.
        hostController.pause().resume();
        ListView list = host.findViewById(R.id.listview);
        await(() -> row(list, 1).startsWith("京A66666"));
        assertEquals("京A66666|宝马|1次|200.0元|6分|查看|", row(list, 1));
    }

    @Test
    public void aFailedSaveOrDeleteKeepsTheFormAndSaysSo() {
        ActivityCarDetail form = edit(1);
        // The update route throws, and the save must then toast 系统繁忙 and leave the form open; the
        // delete route is tested the same way below.
        server.route("/updateViolation.do", request -> {
            throw new IllegalStateException("down");
        });
        form.findViewById(R.id.btn_save).performClick();
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        server.route("/deleteViolation.do", request -> {
            throw new IllegalStateException("down");
        });
        // Clearing toasts first keeps the save's toast from meeting the delete's await.
        ShadowToast.reset();
        form.findViewById(R.id.btn_delete).performClick();
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aDeletedCarLeavesMyCars() {
        // Deleting row 0 leaves two rows, one car plus the extra row, with the former row 1 car
        // first.
        ActivityCarDetail form = edit(0);
        form.findViewById(R.id.btn_delete).performClick();
        await(form::isFinishing);
        hostController.pause().resume();
        ListView list = host.findViewById(R.id.listview);
        await(() -> list.getCount() == 2);
        assertTrue(row(list, 0).startsWith("京A88888|"));
    }
}
