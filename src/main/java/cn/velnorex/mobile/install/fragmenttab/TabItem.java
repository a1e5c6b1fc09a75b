package cn.velnorex.mobile.install.fragmenttab;

/** A tab of FragmentTab, known by its tag; the other parts' TabItem classes extend this one. */
public abstract class TabItem implements TabListener {
    /**
     * Used both as FragmentTab's key and as the fragment's tag.
     */
    private final String tag;

    public TabItem(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
