package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.mobile.R;

/**
 * The software agreement that the login asks the user to accept: one text under the header (extra
 * title, else the agreement's). The owner's other text screens extend it with their own text().
 */
public class ActivityAgreement extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// A title extra from the caller replaces the default header.
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_header)).setText(title == null ? "本软件协议" : title);
		((TextView) findViewById(R.id.tv_content)).setText(text());
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** The text shown. */
	protected CharSequence text() {
		return getString(R.string.owner_agreement);
	}
}
