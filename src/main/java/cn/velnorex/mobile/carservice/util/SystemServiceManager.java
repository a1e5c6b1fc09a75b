package cn.velnorex.mobile.carservice.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Helpers over the system services. */
public class SystemServiceManager {

    /** Hides the soft keyboard that the view brought up. */
    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token, not the view, tells the input method which window's keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
