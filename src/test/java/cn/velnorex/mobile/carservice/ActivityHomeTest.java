/*
 * Robolectric tests of the home activity: which tab opens marked, and how clicking another tab
 * moves the marker and reloads the branch list from the test server. They also cover the back key
 * moving the task back instead of finishing, and the DIY tab filling its pager pages with product
 * rows once the car lookup returns. A failed lookup must still end the loading view. Each test
 * builds a fresh home and waits on view state, because these loads complete asynchronously.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityHome;
import cn.velnorex.mobile.carservice.widget.ViewDiy;
import cn.velnorex.mobile.service.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The part's home with its four tabs, the DIY tab. */
public class ActivityHomeTest extends CarServiceTest {

    /**
     * A tab counts as selected when the child tagged sub_menu_selected inside that tab's layout is
     * VISIBLE; findViewWithTag returns null when no such child exists, so a tab without one throws
     * here instead of reading as unmarked.
     */
    private static boolean marked(ActivityHome home, int tab) {
        return home.findViewById(tab).findViewWithTag("sub_menu_selected").getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeOpensOnDecorationWithItsMarkerAndTabsSwitch() {
        ActivityHome home = home();
        assertTrue(marked(home, R.id.rl_decoration));
        assertTrue(!marked(home, R.id.rl_diy));
        assertTrue(row(branches(home), 1).contains("汽车美容装饰"));

        home.findViewById(R.id.rl_maintain).performClick();
        // Every expected branch count in these tests adds 2 to the number of branches, and the
        // first branch is read from row 1. Maintenance has 2 branches and rescue, below, has 1.
        await(() -> branches(home).getCount() == 2 + 2);
        assertTrue(row(branches(home), 1).contains("常规保养"));
        assertTrue(marked(home, R.id.rl_maintain) && !marked(home, R.id.rl_decoration));

        home.findViewById(R.id.rl_rescue).performClick();
        await(() -> branches(home).getCount() == 1 + 2);
        assertTrue(row(branches(home), 1).contains("道路救援"));
    }

    @Test
    public void backMovesTheTaskBack() {
        ActivityHome home = home();
        // onKeyDown is called directly with a back-key event rather than dispatched, and the test
        // requires the task to move back while the activity keeps running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void diyShowsTheCarAndTheProductsOfEachTab() {
        ActivityHome home = home();
        home.findViewById(R.id.rl_diy).performClick();
        // The first DIY page is child 0 of the pager, cast to ViewDiy. Its list's adapter is what
        // await waits on before any product row is read.
        ListView first = ((ViewDiy) ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0)).findViewById(R.id.lv_diy);
        await(() -> first.getAdapter() != null);
        assertEquals("品牌:奥迪", ((TextView) home.findViewById(R.id.tv_car_plate)).getText().toString());
        assertEquals("车型:2.0T 舒适型", ((TextView) home.findViewById(R.id.tv_car_model)).getText().toString());
        assertEquals(2, first.getCount());
        assertEquals("真皮座套  ￥680|", row(first, 0));

        // After switching to tab_3, the test does not rely on which pager child holds the new
        // page. firstRows joins row 0 of every loaded page, and the test only checks that the
        // expected product is among them.
        home.findViewById(R.id.tab_3).performClick();
        ViewPager pager = home.findViewById(R.id.viewpager);
        await(() -> firstRows(pager).contains("行车记录仪  ￥399|"));
    }

    @Test
    public void aTabPickedBeforeTheCarIsKnownLeavesTheFirstTabItsProducts() {
        ActivityHome home = home();
        home.findViewById(R.id.rl_diy).performClick();
        home.findViewById(R.id.tab_3).performClick();
        // The pages come from the diy fragment's viewsList field by reflection rather than from
        // the pager's children. Page 0 must still get its products although tab_3 was clicked
        // before they loaded.
        List<View> pages = ReflectionHelpers.getField(home.getSupportFragmentManager().findFragmentByTag("diy"), "viewsList");
        ListView first = pages.get(0).findViewById(R.id.lv_diy);
        await(() -> first.getAdapter() != null);
        assertEquals("真皮座套  ￥680|", row(first, 0));
    }

    @Test
    public void aFailedCarLookUpEndsTheDiyTabsLoading() {
        ActivityHome home = home();
        // Stopping the test server makes the car lookup fail; the loading view must still end up
        // GONE.
        server.stop();
        home.findViewById(R.id.rl_diy).performClick();
        await(() -> home.findViewById(R.id.view_loading).getVisibility() == View.GONE);
    }

    /** Row 0 of each loaded page. */
    private static String firstRows(ViewPager pager) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.lv_diy);
            // Pages without an adapter are skipped, so the result is empty while no page has
            // loaded.
            if (list.getAdapter() != null) {
                rows.append(row(list, 0));
            }
        }
        return rows.toString();
    }
}
