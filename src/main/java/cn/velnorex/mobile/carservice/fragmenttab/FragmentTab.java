/*
 * Constructs install's FragmentTab with the given FragmentManager and adds no behaviour.
 */
package cn.velnorex.mobile.carservice.fragmenttab;

/** This part's FragmentTab: install's. */
public class FragmentTab extends cn.velnorex.mobile.install.fragmenttab.FragmentTab {

    public FragmentTab(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }
}
