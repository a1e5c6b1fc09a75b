package cn.velnorex.mobile.carservice.util;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/** Images from the network. */
public class ImageUtil {

    /** Downloads the image at the URL (blocking; call it off the UI thread); null when it fails. */
    public static Drawable GetDrawableByUrl(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                // The stream is closed in finally, even when decoding throws.
                return Drawable.createFromStream(in, url);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, whether a bad URL, the network or decoding, is logged and returns null.
            Log.w("ImageUtil", "no image at " + url, e);
            return null;
        }
    }
}
