package cn.velnorex.mobile.carservice.util;

/** This part's view of the one preferences file that all parts share. */
public class UtilPreference extends cn.velnorex.mobile.install.util.UtilPreference {
}
