package cn.velnorex.mobile.carservice.fragmenttab;

import android.support.v4.app.FragmentTransaction;

/**
 * Callbacks for tab state changes; each gets the tab and a FragmentTransaction to add its own
 * fragment operations to.
 */
public interface TabListener {
  /* Called when a tab enters the selected state. */
  public void onTabSelected(TabItem tab, FragmentTransaction ft);

  /* Called when a tab exits the selected state. */
  public void onTabUnselected(TabItem tab, FragmentTransaction ft);

  /* Called when a tab that is already selected is chosen again by the user. */
  public void onTabReselected(TabItem tab, FragmentTransaction ft);
}
