package cn.velnorex.mobile.recreation;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.Home;
import cn.velnorex.mobile.recreation.headset.HeadSetHelperMusic;
import cn.velnorex.mobile.recreation.service.DBOpenHelper;
import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.service.MusicPlayService;
import cn.velnorex.mobile.recreation.service.MusicPlayServiceProxy;
import cn.velnorex.mobile.recreation.task.ChannelVoiceManager;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Base of the recreation tests: the app as a fresh process with the car owner 1003 logged in
 * (fresh server state and singletons each test), external storage mounted, 60 s audio; host() is
 * the owner home, which starts and binds the player service, on its recreation tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RecreationTest extends AppTest {
    protected ActivityController<? extends FragmentActivity> hostController;
    protected FragmentActivity host;
    protected final Rows tabs = new Rows();
    protected ServiceController<MusicPlayService> controller;
    protected MusicPlayService service;

    @Before
    public void freshApp() throws Exception {
        // Replaced rather than reused, so routes an earlier test added, such as a held slowFile
        // reply, can't answer this one.
        server.stop();
        server = new StubServer().start();
        // Static singletons can outlive a test. Clearing them makes each getInstance build anew
        // against this test's context and prefs.
        for (Class<?> c : new Class<?>[] {MusicPlayServiceProxy.class, ChannelVoiceManager.class, DBOpenHelper.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(HeadSetHelperMusic.class, "headSetHelper", null);
        ((List<?>) ReflectionHelpers.getStaticField(ChannelVoiceManager.class, "types")).clear();
        prefs("userTypeId", "3", "userId", "1003", "custId", "2003", "agentId", "300", "carId", "5003",
                "deviceNo", "860000000000003");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every source prepares at once (delay 0) and lasts 60000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The player service as the app's host starts it: started, then bound. */
    protected MusicPlayService startService(Context context) {
        controller = Robolectric.buildService(MusicPlayService.class).create();
        service = controller.get();
        // Must come before startAndBindService, so that its bind is answered with this service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MusicPlayService.class), service.onBind(null));
        MusicPlayServiceProxy.getInstance(context).startAndBindService();
        // Runs the posted connection callbacks, so the proxy holds the service when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The owner home as a login leaves it, with the player service bound, showing the recreation row of the tag. */
    protected FragmentActivity host(String tag) {
        hostController = Home.open();
        host = hostController.get();
        // Takes the service Home started and bound, replacing any from startService.
        controller = Home.controller;
        service = Home.service;
        host.findViewById(cn.velnorex.mobile.R.id.tab_recreation).performClick();
        tabs.selectTab(tag);
        return host;
    }

    /** The recreation rows of the home's sub-menu, by their tab's tag. */
    protected class Rows {
        public void selectTab(String tag) {
            // Any tag other than channel or myself selects the settings row.
            host.findViewById(tag.equals("channel") ? cn.velnorex.mobile.R.id.rl_channel : tag.equals("myself")
                    ? cn.velnorex.mobile.R.id.rl_myself : cn.velnorex.mobile.R.id.rl_yl_setting).performClick();
            // Runs work the click posted before returning.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The active network: a ConnectivityManager.TYPE_*, or -1 for none. */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, so getActiveNetworkInfo gives null.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A file already downloaded for this URL, as FileService records it. */
    protected static void downloaded(String url, String name) {
        new FileService(context()).save(url, "/sdcard/heiche/mp3/" + name + ".mp3", name, name, null);
    }

    /** Holds the stand-in's reply for this file until the returned latch is counted down: a slow download. */
    protected static CountDownLatch slowFile(String url) throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        byte[] mp3 = Files.readAllBytes(Paths.get(StubServer.DIR + "placeholder.mp3"));
        server.route(URI.create(url).getPath(), request -> {
            // Holds this reply until the test counts the latch down, so the download stays in
            // progress meanwhile.
            release.await();
            return new StubServer.Reply(200, "audio/mpeg", mp3);
        });
        return release;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) host.findViewById(id);
    }


    /** Clicks the view of the id in row i of a list. */
    protected static void click(ListView list, int i, int id) {
        // Creates the list's row views; getChildAt finds none before this.
        shadowOf(list).populateItems();
        // The child index counts from the first visible row: with row 5 first shown, row 7 is
        // child 2.
        list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id).performClick();
    }

    /** The channel tab with the items of type 0 listed, then its row i played. */
    protected ListView play(int i) {
        // Opens the channel tab only when no host exists, so a host a test opened on another tab
        // is kept.
        if (host == null) {
            host("channel");
        }
        ListView list = view(R.id.list);
        // i is zero-based, so row i needs more than i items.
        await(() -> list.getCount() > i);
        click(list, i, R.id.btn_channel_play);
        await(() -> service.isPlay());
        return list;
    }
}
