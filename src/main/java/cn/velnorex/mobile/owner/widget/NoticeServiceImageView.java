package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.widget.ImageView;

/** The picture of a service item. */
public class NoticeServiceImageView extends ImageView {

	public NoticeServiceImageView(Context context) {
		super(context);
	}
}
