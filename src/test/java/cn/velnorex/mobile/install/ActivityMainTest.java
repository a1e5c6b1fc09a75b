/*
 * Drives the installer's home screen under Robolectric, with a logged-in installer stored in
 * preferences before each test. One test loads the device list and picks each of its two devices
 * through the list dialog, checking the stored device id and the screen that opens. The other
 * checks that back on the home screen also finishes an open test screen.
 */
package cn.velnorex.mobile.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.install.activity.ActivityBindOBD;
import cn.velnorex.mobile.install.activity.ActivityMain;
import cn.velnorex.mobile.install.activity.ActivityTestMain;
import cn.velnorex.mobile.install.util.UtilPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The installer's home, as owner ActivityLogin opens it for a user of type "6". */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends AppTest {

    @Before
    public void login() {
        // Stores installer 1006 of agent 300 with type "6", so ActivityMain starts as it would
        // after such a login.
        prefs("userId", "1006", "agentId", "300", "userTypeId", "6");
    }

    @Test
    public void choosingADeviceStoresItAndOpensTestsOrSettings() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = main.findViewById(R.id.lv_devices);
        // The adapter is set only once the list reply is in, so the count and the request are
        // checked after this wait.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(sent("/appOnlineOBDList.do").startsWith("GET true"));

        list.performItemClick(null, 0, 0);
        // On the first device, dialog item 0 starts ActivityTestMain; on the second device, item 1
        // starts ActivityBindOBD instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("860000000000106", UtilPreference.getStringValue(main, "obdId"));
        assertEquals(ActivityTestMain.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("860000000000116", UtilPreference.getStringValue(main, "obdId"));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBindOBD.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void backOnHomeClosesEveryScreen() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // obdId is stored before the test screen is built, so that screen has a device to show.
        prefs("obdId", "860000000000106");
        ActivityTestMain tests = Robolectric.buildActivity(ActivityTestMain.class).setup().get();
        // Back is pressed only on the home screen; the test screen finishing as well shows that
        // the home screen closes the others.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(tests.isFinishing());
    }
}
