package cn.velnorex.mobile.chat.fragment;

/** The life menu's 旅游 tab. */
public class FragmentTravel extends FragmentLife {

	@Override
	protected String name() {
		// The tab's name, which FragmentLife shows as the whole page.
		return "旅游";
	}
}
