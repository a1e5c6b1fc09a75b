/*
 * Opens one sensor's history by its name extra, with device 860000000000106 in preferences. One
 * test checks that tapping an event starts the map with that event's coordinates; the other checks
 * that an unknown name ends in a toast.
 */
package cn.velnorex.mobile.install;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.install.activity.ActivityTestLocate;
import cn.velnorex.mobile.install.activity.ActivityTestSensorHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The history of one G-sensor, as the sensor tab opens it (extra "name", pref obdId). */
@RunWith(RobolectricTestRunner.class)
public class ActivityTestSensorHistoryTest extends AppTest {

    private ActivityTestSensorHistory open(String name) {
        prefs("userId", "1006", "obdId", "860000000000106");
        // The name extra picks the sensor, while the device comes from the obdId preference stored
        // just before.
        Intent intent = new Intent(context(), ActivityTestSensorHistory.class).putExtra("name", name);
        return Robolectric.buildActivity(ActivityTestSensorHistory.class, intent).setup().get();
    }

    @Test
    public void eventOpensItsPosition() {
        ActivityTestSensorHistory a = open("1号传感器");
        ListView list = a.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null);
        // Row 1 is the second event; its coordinates go to the map as string extras lon 116.404
        // and lat 39.915.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTestLocate.class.getName(), intent.getComponent().getClassName());
        assertEquals("116.404", intent.getStringExtra("lon"));
        assertEquals("39.915", intent.getStringExtra("lat"));
    }

    @Test
    public void unknownSensorShowsTheMessage() {
        // The toast comes with the reply after setup, so it is awaited and not read at once.
        open("9号传感器");
        await(() -> "没有该传感器的历史记录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
