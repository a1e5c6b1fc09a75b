package cn.velnorex.mobile.carservice.util;

/** This part's view of the one stack of open screens. */
public class MyActivityManager extends cn.velnorex.mobile.install.util.MyActivityManager {
}
