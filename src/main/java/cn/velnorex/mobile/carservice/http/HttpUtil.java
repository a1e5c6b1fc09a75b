package cn.velnorex.mobile.carservice.http;

/** This part's HttpUtil: the requests of install's HttpUtil. */
public class HttpUtil extends cn.velnorex.mobile.install.http.HttpUtil {
	/** Its own name for the listener, so that it can be imported as HttpUtil.RequestListener. */
	public interface RequestListener extends cn.velnorex.mobile.install.http.HttpUtil.RequestListener {
	}
}
