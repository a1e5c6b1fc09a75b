package cn.velnorex.mobile.install.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The one stack of open screens (static, so each part's instance shares it); the other parts'
 * MyActivityManager classes extend this one.
 */
public class MyActivityManager {
    private static final MyActivityManager instance = new MyActivityManager();
    /**
     * Holds strong references, so a screen that is never removed stays here even after it
     * finishes.
     */
    private static final Stack<Activity> activities = new Stack<Activity>();

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Takes the screen off the stack and closes it. */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    /** Closes every open screen. */
    public void exit() {
        while (!activities.isEmpty()) {
            // Pops from the top, so screens close newest first.
            activities.pop().finish();
        }
    }

    public void exit(Context context) {
        // context is not used; this behaves the same as exit().
        exit();
    }

    /** Sends the app to the background, as the home key does. */
    public void moveTaskToBack(Context context) {
        ((Activity) context).moveTaskToBack(true);
    }
}
