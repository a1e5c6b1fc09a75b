package cn.velnorex.mobile.owner.util;

/** This part's ImageDownloader: carservice's. */
public class ImageDownloader extends cn.velnorex.mobile.carservice.util.ImageDownloader {
}
