package cn.velnorex.mobile.recreation.http;

/** This part's HttpUtil: the requests of install's HttpUtil. */
public class HttpUtil extends cn.velnorex.mobile.install.http.HttpUtil {
}
