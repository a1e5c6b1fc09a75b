package cn.velnorex.mobile.carservice.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.velnorex.mobile.service.R;

/** A web page (extra desc_url) under a header (extra title). */
public class ActivityWebView extends Container {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // This is set before alarm404 below, whose toasts use this context.
        mContext = this;
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the header falls back to the product-detail title.
        textView(R.id.tv_header).setText(title == null ? "详情介绍" : title);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        setJS(webView, true);
        // The client is set before the first load. That way a failed first page is toasted and its
        // links stay in this view.
        alarm404(mContext, webView);
        openUrl(webView, getIntent().getStringExtra("desc_url"));
    }

    /** Lets the page run JavaScript or not. */
    public static void setJS(WebView webView, boolean on) {
        webView.getSettings().setJavaScriptEnabled(on);
    }

    /** Opens the URL in the view itself; a blank one shows that there is nothing to show. */
    public static void openUrl(WebView webView, String url) {
        // Null, empty and whitespace-only URLs all show the placeholder text instead of loading.
        if (url == null || url.trim().length() == 0) {
            webView.loadData("暂无详情", "text/html; charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    /** Keeps links in the view, and tells the user when a page can't be loaded. */
    public static void alarm404(final Context context, WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(context, "页面加载失败：" + description, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
