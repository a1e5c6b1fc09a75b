package cn.velnorex.mobile.install.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP helper of every part: loopj requests whose replies arrive on the caller's (UI) thread.
 * The other parts' HttpUtil classes extend this one.
 */
public class HttpUtil {
    /**
     * One static client for the whole app, so every call shares its thread pool and settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // Each request gets a context of its own over the client's one: in the one shared context,
        // requests running at once overwrite each other's connection, and one then fails with
        // "Connection has been shut down".
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public interface RequestListener {
        void success(String response);

        void failed(Throwable error);
    }

    public static void get(String url, RequestParams params, RequestListener l) {
        // The reply body is decoded as UTF-8 text and handed to l.
        client.get(url, params, handler(l));
    }

    public static void post(String url, RequestParams params, RequestListener l) {
        client.post(url, params, handler(l));
    }

    /**
     * Skips RequestListener: the caller's handler gets the response exactly as loopj delivers it.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    private static AsyncHttpResponseHandler handler(final RequestListener l) {
        return new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                l.success(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                // A non-2xx status and a network error both end here. Only the Throwable is passed
                // on; the status code and response body are dropped.
                l.failed(error);
            }
        };
    }
}
