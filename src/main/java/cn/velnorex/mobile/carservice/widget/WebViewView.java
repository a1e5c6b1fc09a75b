package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.webkit.WebView;

import cn.velnorex.mobile.carservice.activity.ActivityWebView;

/** A web page shown in a screen's own WebView, as ActivityWebView shows it. */
public class WebViewView {
    private WebView webView;
    private Context context;

    /**
     * setWebView and setContext have to be called before the other methods, which pass these
     * fields to ActivityWebView.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setJS(boolean on) {
        ActivityWebView.setJS(webView, on);
    }

    public void openUrl(String url) {
        ActivityWebView.openUrl(webView, url);
    }

    /** Tells the user when the page can't be loaded. */
    public void alarm404() {
        ActivityWebView.alarm404(context, webView);
    }
}
