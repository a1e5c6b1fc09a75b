/*
 * Keeps tab items by tag and switches between them in a single fragment transaction: the current
 * tab is unselected and the new one selected. The transaction is committed and then executed at
 * once, so the fragment changes are in place before selectTab returns.
 */
package cn.velnorex.mobile.install.fragmenttab;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/** Switches the host's tabs by tag; the other parts' FragmentTab classes extend this one. */
public class FragmentTab {
    private final FragmentManager fm;
    private final Map<String, TabItem> tabs = new HashMap<String, TabItem>();
    private TabItem current;

    public FragmentTab(FragmentManager fm) {
        this.fm = fm;
    }

    public void addTabItem(TabItem item) {
        // Adding a second item with the same tag replaces the first.
        tabs.put(item.getTag(), item);
    }

    public void selectTab(String tag) {
        TabItem item = tabs.get(tag);
        FragmentTransaction ft = fm.beginTransaction();
        // Choosing the tab that is already current only calls reselect and leaves current
        // unchanged.
        if (item == current) {
            item.onTabReselected(item, ft);
        } else {
            if (current != null) {
                current.onTabUnselected(current, ft);
            }
            item.onTabSelected(item, ft);
            current = item;
        }
        ft.commit();
        // Runs the commit now instead of letting it wait for the main loop.
        fm.executePendingTransactions();
    }
}
