package cn.velnorex.mobile.chat.fragment;

/** The life menu's 约会 tab. */
public class FragmentDating extends FragmentLife {

	@Override
	protected String name() {
		// The tab's name, which FragmentLife shows as the whole page.
		return "约会";
	}
}
