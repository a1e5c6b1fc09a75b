package cn.velnorex.mobile.carservice.http;

/** This part's HttpUtil: the requests of install's HttpUtil. */
public class HttpUtil extends cn.velnorex.mobile.install.http.HttpUtil {

    /** install's listener under this class's name, so that it can be imported from here. */
    public interface RequestListener extends cn.velnorex.mobile.install.http.HttpUtil.RequestListener {
    }
}
