package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.Intent;

import cn.velnorex.mobile.owner.activity.ActivityLogin;

/** This part's view of the one stack of open screens. */
public class MyActivityManager extends cn.velnorex.mobile.install.util.MyActivityManager {
    /**
     * One instance for the whole app, created with the class.
     */
    private static final MyActivityManager instance = new MyActivityManager();

    public static MyActivityManager getInstance() {
        return instance;
    }

    /** Closes every open screen and starts a fresh login. */
    public void logout(Context context) {
        // Screens close first; NEW_TASK lets a context that is not an activity start the login,
        // and CLEAR_TASK leaves it alone in its task.
        exit();
        context.startActivity(new Intent(context, ActivityLogin.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
