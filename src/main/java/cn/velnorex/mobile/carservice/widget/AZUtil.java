package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

/** The phone's vibrator and dialler. */
public class AZUtil {

    /** A short buzz, as a touch is confirmed. */
    public static void vibrator(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }

    /** Calls the number. */
    public static void telephone(Context context, String phone) {
        // ACTION_CALL places the call straight away, with no dialler screen in between, and needs
        // the CALL_PHONE permission. The number goes into the URI as given.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
