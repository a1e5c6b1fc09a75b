package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.mobile.carservice.activity.ActivityWebView;

/** A web page (extra url) under a header (extra title): carservice's web screen, which reads the page as desc_url. */
public class ActivityPublicWeb extends ActivityWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Copied before super.onCreate, so the parent finds desc_url when it builds the page.
		getIntent().putExtra("desc_url", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
