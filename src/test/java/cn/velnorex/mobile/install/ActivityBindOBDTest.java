/*
 * Checks the settings screen for the device id stored in preferences. Each of six panels under a
 * header takes an optional value and sends its command with its next button. Each panel is judged
 * by the toast text the reply brings. Mileage is also read back through the test main screen,
 * which shows that the set value is what later reads return.
 */
package cn.velnorex.mobile.install;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.install.activity.ActivityBindOBD;
import cn.velnorex.mobile.install.activity.ActivityTestMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device settings of the device chosen on the home screen: the six panels' commands. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBindOBDTest extends AppTest {
    /**
     * Child indices in the settings layout; index 0 is the header, so the panels start at 1.
     */
    private static final int MILEAGE = 1, MODEL = 2, SENSOR = 3, SPEED = 4, WATER = 5, SOS = 6;

    private ActivityBindOBD open(String obdId) {
        // The screen reads the user, agent and device from preferences, so they are written before
        // it is built.
        prefs("userId", "1006", "agentId", "300", "obdId", obdId);
        return Robolectric.buildActivity(ActivityBindOBD.class).setup().get();
    }

    /** The panel at its place under the header. */
    private static View panel(ActivityBindOBD a, int index) {
        return ((LinearLayout) a.findViewById(R.id.ll_settings)).getChildAt(index);
    }

    private static void send(ActivityBindOBD a, int index, int field, String value, String reply) {
        // A field of 0 marks a panel with no text input, such as sensor calibration, or the model
        // panel whose value comes from a list.
        if (field != 0) {
            ((EditText) panel(a, index).findViewById(field)).setText(value);
        }
        panel(a, index).findViewById(R.id.doNext).performClick();
        // Waits for this exact reply toast, so a different toast leaves the wait unmet.
        await(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mileageSetShowsInLaterReads() {
        send(open("860000000000116"), MILEAGE, R.id.et_mileage, "20000", "里程设置成功");
        // A screen built later reads the device and shows the mileage just set.
        ActivityTestMain tests = Robolectric.buildActivity(ActivityTestMain.class).setup().get();
        await(() -> "里程:20000".equals(((TextView) tests.findViewById(R.id.tv_mileage)).getText().toString()));
    }

    @Test
    public void modelChosenFromTheListIsSet() {
        ActivityBindOBD a = open("860000000000106");
        TextView model = panel(a, MODEL).findViewById(R.id.tv_model_selectlist);
        model.performClick();
        // Both the dialog and its list view are awaited before an item is clicked.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Item 1 of the model list is "SUV", and it becomes the panel's text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("SUV", model.getText().toString());
        send(a, MODEL, 0, null, "车型设置成功");
    }

    @Test
    public void sensorCalibration() {
        send(open("860000000000106"), SENSOR, 0, null, "传感器校准成功");
    }

    @Test
    public void overspeedThreshold() {
        send(open("860000000000106"), SPEED, R.id.et_speed, "120", "超速告警设置成功");
    }

    @Test
    public void waterTemperatureAlarm() {
        send(open("860000000000106"), WATER, R.id.et_water, "105", "水温告警设置成功");
    }

    @Test
    public void sosNumber() {
        send(open("860000000000106"), SOS, R.id.et_sos, "13900000000", "紧急救援号码设置成功");
    }
}
