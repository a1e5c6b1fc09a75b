package cn.velnorex.mobile.install.fragmenttab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.velnorex.mobile.R;

/**
 * A tab that shows one fragment of class T under its tag in the host's R.id.container, made on
 * first selection, then attached and detached. The other parts' TabItemImpl classes extend it.
 */
public class TabItemImpl<T extends Fragment> extends TabItem {
    private final Context mContext;
    private final Class<T> clz;
    private Fragment fragment;

    public TabItemImpl(Context ctx, String tag, Class<T> clz) {
        super(tag);
        this.mContext = ctx;
        this.clz = clz;
    }

    @Override
    public void onTabSelected(TabItem tab, FragmentTransaction ft) {
        // The fragment is made once and kept. Later selections re-attach the same instance, so its
        // state survives tab switches.
        if (fragment == null) {
            fragment = Fragment.instantiate(mContext, clz.getName());
            ft.add(R.id.container, fragment, getTag());
        } else {
            ft.attach(fragment);
        }
    }

    @Override
    public void onTabUnselected(TabItem tab, FragmentTransaction ft) {
        if (fragment != null) {
            // Detach keeps the fragment in the manager but tears down its view.
            ft.detach(fragment);
        }
    }

    @Override
    public void onTabReselected(TabItem tab, FragmentTransaction ft) {
    }
}
