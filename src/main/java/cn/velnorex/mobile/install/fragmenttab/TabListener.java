/*
 * Callbacks for tab changes: each receives the TabItem involved and a FragmentTransaction to add
 * fragment work to, for reselect, select and unselect.
 */
package cn.velnorex.mobile.install.fragmenttab;

import android.support.v4.app.FragmentTransaction;

/***
 * TAB切换事件监听
 * 
 */
public interface TabListener {

    public void onTabReselected(TabItem tab,
            FragmentTransaction fragmentTransaction);

    public void onTabSelected(TabItem tab,
            FragmentTransaction fragmentTransaction);

    public void onTabUnselected(TabItem tab,
            FragmentTransaction fragmentTransaction);

}
