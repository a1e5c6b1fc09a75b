package cn.velnorex.mobile.owner.util;

/** This part's StringUtil: the helpers of install's. */
public class StringUtil extends cn.velnorex.mobile.install.util.StringUtil {
}
