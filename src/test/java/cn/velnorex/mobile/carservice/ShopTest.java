/*
 * Before each test, replaces the stub server with a fresh one, clears the cart service and
 * database helper singletons, and writes the logged-in owner's preferences. The helpers start
 * activities, read started intents, toasts and dialogs, click dialog buttons and list rows, and
 * look up records in the stub server's shop data. Several helpers idle the main looper, so that
 * work posted by a click has run before the test reads its result.
 */
package cn.velnorex.mobile.carservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.carservice.service.ShoppingCartService;
import cn.velnorex.mobile.carservice.util.DBOpenHelper;
import cn.velnorex.mobile.service.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Base of the shop tests: the car owner 13800000003 logged in (the prefs a type-3 login leaves),
 * fresh server state and a fresh cart database each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest extends AppTest {

    @Before
    public void ownerLoggedIn() throws Exception {
        // A new server for each test, so state changed by one test does not reach the next.
        server.stop();
        server = new StubServer().start();
        for (Class<?> c : new Class<?>[] {ShoppingCartService.class, DBOpenHelper.class}) {
            // Nulls each class's static "instance" so the next use builds it again, which gives a
            // fresh cart database.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        prefs("userTypeId", "3", "userId", "1003", "custId", "2003", "agentId", "300", "channelId", "owner1003",
                "nickName", "车主", "carId", "5003", "deviceNo", "860000000000003", "isBandObd", "1");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the intent at the given activity; setup takes it through create, start
        // and resume to a visible screen.
        return Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The intent of the activity the screen started last. */
    protected static Intent started(Activity from) {
        // Takes the next intent off the queue, so two calls give two different intents.
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String toast() {
        // Idling first lets a toast posted to the main thread be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses OK in the dialog shown last. */
    protected static void ok() {
        shownDialog().findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses item i of the list dialog shown last. */
    protected static void dialogItem(int i) {
        // The list is the first child of the dialog's content view, and it is clicked without a
        // row view.
        ListView items = (ListView) ((ViewGroup) shownDialog().findViewById(R.id.dialog_content_view)).getChildAt(0);
        items.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View rowView(AbsListView list, int i) {
        shadowOf(list).populateItems();
        // Child indices count from the first visible row, so position i is turned into a child
        // index; populateItems builds the rows first.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }


    /** The shop's state in the server stand-in: "products", "orders", "addresses". */
    protected static JsonObject shop(String list, String key, String value) {
        // Returns the first record whose field equals value, or null when none does; every record
        // must carry the key.
        for (JsonElement e : server.data.getAsJsonObject("shop").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
