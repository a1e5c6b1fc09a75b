package cn.velnorex.mobile.carservice.util;

/** This part's StringUtil: the helpers of install's. */
public class StringUtil extends cn.velnorex.mobile.install.util.StringUtil {
}
