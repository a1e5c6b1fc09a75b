package cn.velnorex.mobile.carservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.carservice.activity.ActivityHome;
import cn.velnorex.mobile.carservice.util.LocationUtil;
import cn.velnorex.mobile.service.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Base of the carservice tests: a fresh server and process, with the car owner 1003 logged in as the part's login leaves him. */
@RunWith(RobolectricTestRunner.class)
public abstract class CarServiceTest extends AppTest {

    @Before
    public void freshApp() throws Exception {
        server.stop();
        // Each test gets fresh server data rather than what an earlier test changed.
        server = new StubServer().start();
        // Drops the cached LocationUtil, so a location from an earlier test is not reused.
        ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
        prefs("userId", "1003", "carId", "5003", "agentId", "300", "userName", "13800000003");
    }

    /** The part's home as the login opens it, once its start tab (decoration) has listed the branches near by. */
    protected static ActivityHome home() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // More than 2, because the pull-to-refresh header and footer are rows too. That means at
        // least one branch has arrived.
        await(() -> branches(home).getCount() > 2);
        return home;
    }

    /** The branch list of the branch-finder tab shown: rows 1.. (the pull-to-refresh header and footer are rows too). */
    protected static ListView branches(Activity host) {
        return ((PullToRefreshListView) host.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Waits for the toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** The activity started last by this one, of the class. */
    protected static Intent started(Activity activity, Class<?> c) {
        // Takes the intent off Robolectric's queue, so the next call sees the one started after
        // it. Nothing started gives null and fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
