/*
 * Passes the context, tag and fragment class straight to the install tab item and adds nothing, so
 * tabs here are built the same way.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.content.Context;
import android.support.v4.app.Fragment;

/** This part's TabItemImpl: install's. */
public class TabItemImpl<T extends Fragment> extends cn.velnorex.mobile.install.fragmenttab.TabItemImpl<T> {
    public TabItemImpl(Context ctx, String tag, Class<T> clz) {
        super(ctx, tag, clz);
    }
}
