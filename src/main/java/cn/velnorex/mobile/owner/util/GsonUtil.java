package cn.velnorex.mobile.owner.util;

/** This part's GsonUtil: install's. */
public class GsonUtil extends cn.velnorex.mobile.install.util.GsonUtil {
}
