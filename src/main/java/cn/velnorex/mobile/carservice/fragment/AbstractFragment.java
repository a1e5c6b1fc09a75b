package cn.velnorex.mobile.carservice.fragment;

/** Base of this part's fragments: install's AbstractFragment. */
public class AbstractFragment extends cn.velnorex.mobile.install.fragment.AbstractFragment {
}
