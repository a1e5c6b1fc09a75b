package cn.velnorex.mobile.owner.widget;

/** This part's AZUtil: carservice's (vibration, phone calls). */
public class AZUtil extends cn.velnorex.mobile.carservice.widget.AZUtil {
}
