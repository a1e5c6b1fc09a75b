package cn.velnorex.mobile.owner.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/** This part's HttpUtil: the requests of install's HttpUtil. */
public class HttpUtil extends cn.velnorex.mobile.install.http.HttpUtil {

    /** The car's live data: a GET like any other; type names the kind of data asked for. */
    public static void getVirtual(Context context, int type, String url, RequestParams params,
            RequestListener l) {
        get(url, params, l);
    }
}
