/*
 * Abstract tab item that passes its tag unchanged to install's TabItem.
 */
package cn.velnorex.mobile.carservice.fragmenttab;

/** This part's TabItem: install's. */
public abstract class TabItem extends cn.velnorex.mobile.install.fragmenttab.TabItem {

    public TabItem(String tag) {
        super(tag);
    }
}
