package cn.velnorex.mobile.carservice.fragment;

/** Base of this part's fragments: install's AbstractFragment. */
public class AbstractFragment extends cn.velnorex.mobile.install.fragment.AbstractFragment {
    /** The fragment that the branch finder starts its screens through (set by the subclass). */
    protected android.support.v4.app.Fragment mFragment;
}
