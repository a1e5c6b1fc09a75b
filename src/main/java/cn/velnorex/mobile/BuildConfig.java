package cn.velnorex.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
