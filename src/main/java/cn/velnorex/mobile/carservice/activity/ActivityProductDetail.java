package cn.velnorex.mobile.carservice.activity;

/** A product's description page (extra desc_url), under the header "详情介绍". */
public class ActivityProductDetail extends ActivityWebView {
}
