package cn.velnorex.mobile.owner.activity;

/** This part's base screen: carservice's Container, which has the members owner's screens use. */
public class Container extends cn.velnorex.mobile.carservice.activity.Container {
}
