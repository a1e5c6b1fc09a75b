package cn.velnorex.mobile.carservice.widget;

import android.content.Context;

/**
 * Which branch-finder tab is open (its flag) and, once the user starts a navigation, the tab that
 * navigation was started from. Nothing sends it anywhere: it is kept in memory only.
 */
public class NavigationHistory {
    /**
     * One instance for the whole process, held only in memory.
     */
    private static final NavigationHistory instance = new NavigationHistory();
    private int flag;
    private int navigatedFrom;

    public static NavigationHistory getInstance() {
        return instance;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** Records that a navigation was started from the open tab. */
    public void submit(Context context) {
        // Copies the flag of the tab open at this moment; the context is not used.
        navigatedFrom = flag;
    }

    public void onDestory() {
        // Clears only the flag; navigatedFrom keeps its value.
        flag = 0;
    }
}
