package cn.velnorex.mobile.carservice;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.service.R;
import cn.velnorex.mobile.owner.Home;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Base of carservice's car owner tests: fresh server state, the prefs a type-3 login leaves
 * (user 13800000003), and host(): owner's home on one of its service tabs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CarOwnerTest extends AppTest {
    protected ActivityController<? extends FragmentActivity> hostController;
    protected FragmentActivity host;

    @Before
    public void login() throws Exception {
        // The old server is stopped before the new one replaces it, so each test starts from fresh
        // server state and no earlier server keeps running.
        server.stop();
        server = new StubServer().start();
        // These are the prefs a type-3 login leaves. nickName is what the appointment form fills
        // in as the name.
        prefs("userName", "13800000003", "userTypeId", "3", "userId", "1003", "custId", "2003", "agentId", "300",
                "carId", "5003", "deviceNo", "860000000000003", "nickName", "车主");
    }

    /** Owner's home as the login leaves it, on the service tab's row of the tag. */
    protected FragmentActivity host(String tag) {
        hostController = Home.open();
        host = hostController.get();
        host.findViewById(cn.velnorex.mobile.R.id.tab_service).performClick();
        // Any tag other than "diy" or "business" opens the regulation row.
        host.findViewById(tag.equals("diy") ? cn.velnorex.mobile.R.id.rl_diy : tag.equals("business") ? cn.velnorex.mobile.R.id.rl_business_diy
                : cn.velnorex.mobile.R.id.rl_regulation).performClick();
        // Runs the work the clicks posted, so the tab's page is built before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return host;
    }


    /** The message of the dialog on top (DialogUtil), after its OK button was clicked. */
    protected static String alert() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The message is read before OK is clicked, while the dialog's views are still the ones
        // shown.
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        dialog.findViewById(R.id.left_button).performClick();
        return message;
    }

}
