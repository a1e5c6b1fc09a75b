/*
 * Drives the 设置 tab and checks what each control changes: the two switches write boolean
 * preferences, and the cache row reads and deletes files on external storage along with
 * FileService's download records. mp3 writes a zero-filled file of a given size into heiche/mp3,
 * the folder whose size the tab shows as its cache.
 */
package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 设置 tab: the two switches and the download cache. */
public class FragmentSettingTest extends RecreationTest {

    // The auto-play switch turns autoPlay on and off.
    @Test
    public void autoPlaySwitch() {
        host("setting");
        view(R.id.sb_autoPlay).performClick();
        assertTrue(UtilPreference.getBooleanValue(context(), "autoPlay"));
        // Each click toggles the switch, so a second click must turn the value back off.
        view(R.id.sb_autoPlay).performClick();
        assertFalse(UtilPreference.getBooleanValue(context(), "autoPlay"));
    }

    // The Wi-Fi switch turns wifiAutoDownLoad on.
    @Test
    public void wifiAutoDownloadSwitch() {
        host("setting");
        view(R.id.sb_wifiAutoDownLoad).performClick();
        assertTrue(UtilPreference.getBooleanValue(context(), "wifiAutoDownLoad"));
    }

    // The size of the downloads and the free space.
    @Test
    public void showsCacheSize() throws Exception {
        // 2048 bytes shows as 2.00KB, that is 2048 / 1024 with two decimals.
        mp3("a.mp3", 2048);
        host("setting");
        String text = ((TextView) view(R.id.tv_cacheSize)).getText().toString();
        // The free space depends on the machine, so only the fixed start and end of the text are
        // checked.
        assertTrue(text, text.startsWith("当前缓存2.00KB,剩余") && text.endsWith("可用"));
    }

    // Clearing the cache, once confirmed, drops the files and their records.
    @Test
    public void clearCache() throws Exception {
        File file = mp3("a.mp3", 2048);
        // A stored record as well as a file lets the test see that clearing drops both.
        downloaded("http://mediaapi.example/audio/10101.mp3", "a");
        host("setting");
        view(R.id.rl_cache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清除所有缓存曲目吗?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing started by the OK button runs on the main looper, so it is idled before the
        // results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(new FileService(context()).getAllData().isEmpty());
        // Once the cache is empty the text shows 0KB with no free-space part.
        assertEquals("当前缓存0KB", ((TextView) view(R.id.tv_cacheSize)).getText().toString());
    }

    private static File mp3(String name, int size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "heiche/mp3");
        // mkdirs may return false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
