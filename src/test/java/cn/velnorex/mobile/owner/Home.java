package cn.velnorex.mobile.owner;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.recreation.service.MusicPlayService;
import cn.velnorex.mobile.recreation.service.MusicPlayServiceProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** The owner home as the app starts it, with the player service that it binds (Robolectric runs none itself). */
public class Home {
    public static ServiceController<MusicPlayService> controller;
    public static MusicPlayService service;

    public static ActivityController<ActivityHome> open() {
        bindPlayer();
        return Robolectric.buildActivity(ActivityHome.class).setup();
    }

    /** The player service, answering the home's bind as Android would. */
    public static void bindPlayer() {
        // Clears the proxy's cached instance so the home binds to this new service rather than one
        // from an earlier test.
        ReflectionHelpers.setStaticField(MusicPlayServiceProxy.class, "instance", null);
        controller = Robolectric.buildService(MusicPlayService.class).create();
        service = controller.get();
        // Robolectric answers the home's bindService for this component with the service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), service.onBind(null));
    }
}
