package cn.velnorex.mobile.owner.activity;

import android.support.v4.app.FragmentActivity;

/** The owner's home, where a login of an activated owner goes; its tabs come with the rest of the owner part. */
public class ActivityHome extends FragmentActivity {
}
