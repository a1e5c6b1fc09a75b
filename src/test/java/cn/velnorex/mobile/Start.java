/*
 * Drives one run: it stores preferences, resolves the activity class and fills the intent. It then
 * lets the activity settle while replies are processed, and finally snapshots the window and dumps
 * its visible text.
 */
package cn.velnorex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.Home;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README): with the server stand-in running, starts the manifest's launcher
 * activity, or the one that -Dactivity names, under Robolectric, writes target/start.png and prints
 * the texts on the screen. -Dprefs=key:value,... and -Dextras=key:value,... leave preferences and
 * String extras as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        prefs(pairs("prefs"));
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            // the manifest's first launcher activity: the app's start
            Matcher launcher = Pattern.compile("<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*"
                    + "<action android:name=\"android.intent.action.MAIN\"").matcher(
                    new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8));
            // find must succeed or group throws IllegalStateException, so a manifest whose
            // launcher entry does not match this exact attribute layout stops the run here.
            launcher.find();
            name = launcher.group(1);
        }
        // A relative name from the manifest, such as .owner.Home, gains the app's package prefix.
        if (name.startsWith(".")) {
            name = "cn.velnorex.mobile" + name;
        }
        Intent intent = new Intent().setClassName(context(), name);
        String[] extras = pairs("extras");
        for (int i = 0; i < extras.length; i += 2) {
            // Values go in only as String extras, so an activity that reads ints or booleans gets
            // its defaults.
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Home.bindPlayer();
        // setup drives the activity through create, start, resume and visible, so its first
        // requests are already sent at this point.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The loop keeps pumping the main looper for the full three seconds rather than stopping
        // at the first idle. This lets delayed posts and chained requests land before the
        // snapshot; await(() -> true) returns after one idle pass.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            await(() -> true);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " started; screen: " + png.getAbsolutePath() + "; texts:");
        printTexts(root);
    }

    /** The property's key:value,... as key, value, key, value, ... */
    private static String[] pairs(String property) {
        String value = System.getProperty(property, "");
        // Splitting on both separators flattens the pairs; for example, a:1,b:2 gives a, 1, b, 2.
        // Limit -1 keeps empty trailing values, so a: still yields a key and an empty value.
        return value.isEmpty() ? new String[0] : value.split("[:,]", -1);
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so only text a user could read is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text prints on its own indented line, in depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
