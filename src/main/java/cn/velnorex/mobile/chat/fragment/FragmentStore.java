package cn.velnorex.mobile.chat.fragment;

/** The life menu's 店铺 tab. */
public class FragmentStore extends FragmentLife {

	@Override
	protected String name() {
		// The tab's name, which FragmentLife shows as the whole page.
		return "店铺";
	}
}
