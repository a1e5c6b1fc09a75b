package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import com.google.gson.JsonArray;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The 频道 tab: channel types, their items, the player's buttons, favourites and downloads. */
public class FragmentChannelTest extends RecreationTest {
    /**
     * Where the stub's audio files live. Item ids are appended, e.g. AUDIO + "10101.mp3".
     */
    static final String AUDIO = "http://mediaapi.example/audio/";

    // The user's subscribed channels in their order, then 离线.
    @Test
    public void showsSubscribedTypesThenOffline() {
        host("channel");
        ListView types = view(R.id.lv_types);
        // Three subscribed types, then 离线 last.
        await(() -> types.getCount() == 4);
        assertEquals("新闻早知道|", row(types, 0));
        assertEquals("相声小品|", row(types, 2));
        assertEquals("离线|", row(types, 3));
        // The date of this load is kept. A subscription clears it, which makes the tab load its
        // types again.
        assertEquals(StringUtil.getCurrentDate(), UtilPreference.getStringValue(context(), "fistLoadChannelDate"));
    }

    // Back on the screen, type 0 is shown and highlighted again.
    @Test
    public void resumeShowsTypeZeroAgain() {
        host("channel");
        ListView types = view(R.id.lv_types);
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        shadowOf(types).performItemClick(2);
        await(() -> row(list, 0).startsWith("打灯谜"));
        // Leaving and coming back is a pause and a resume. The resume must reset the list to type
        // 0.
        hostController.pause().resume();
        await(() -> row(list, 0).startsWith("早间新闻"));
        // Lays out the rows, so getChildAt returns views whose backgrounds can be read.
        shadowOf(types).populateItems();
        assertEquals(0xFFFFE0B2, ((ColorDrawable) types.getChildAt(0).getBackground()).getColor());
        // The earlier tapped type keeps no highlight; colour 0 means no colour.
        assertEquals(0, ((ColorDrawable) types.getChildAt(2).getBackground()).getColor());
    }

    // The first item load gets the phone's KaoLa openId and keeps it.
    @Test
    public void firstItemLoadKeepsOpenId() {
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        String phone = StringUtil.getPhoneUnique(context());
        // The stub's openIds are keyed by the phone's unique id. A null id is looked up under an
        // empty key.
        assertEquals(server.data.getAsJsonObject("recreation").getAsJsonObject("openIds").get(phone == null ? "" : phone)
                .getAsString(), UtilPreference.getStringValue(context(), "kaolafm_openid"));
    }

    // A tapped type lists its items, with the user's favourites marked.
    @Test
    public void tappedTypeListsItsItems() {
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        shadowOf((ListView) view(R.id.lv_types)).performItemClick(2);
        await(() -> row(list, 0).startsWith("打灯谜"));
        assertEquals("打灯谜|相声小品第1期|播放|已收藏|", row(list, 0));
        assertEquals("卖布头|相声小品第2期|播放|收藏|", row(list, 1));
    }

    // A type whose items come back as no list shows the empty view.
    @Test
    public void typeWithNoItemListShowsNoData() {
        // rows is null, not an empty array, and the screen must take that as no data.
        server.route("/loadEnPlayList.do", request -> "{\"total\":0,\"rows\":null}");
        host("channel");
        await(() -> ((View) view(R.id.tv_not_data)).getVisibility() == View.VISIBLE);
        // Waits for every outstanding reply, so nothing is still in flight when the test ends.
        awaitAllReplies();
    }

    // 离线 lists the downloaded files.
    @Test
    public void offlineListsDownloads() {
        // Recorded before the host starts, so 离线 has one file to list.
        downloaded(AUDIO + "10201.mp3", "股市收盘");
        host("channel");
        ListView types = view(R.id.lv_types);
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        // Position 3 is 离线, after the three subscribed types.
        shadowOf(types).performItemClick(3);
        await(() -> list.getCount() == 1);
        assertEquals("股市收盘|股市收盘|已下载|播放|收藏|", row(list, 0));
    }

    // A played item plays, and on Wi-Fi is downloaded while it plays.
    @Test
    public void playedItemPlaysAndDownloadsOnWifi() {
        network(ConnectivityManager.TYPE_WIFI);
        ListView list = play(0);
        assertTrue(row(list, 0).contains("正在播放"));
        // The play button's colour while playing; the paused colour is checked in
        // playButtonStartsThenPauses.
        assertEquals(0xFFEF6C00, color(view(R.id.btn_play)));
        await(() -> row(list, 0).contains("已下载"));
        // The stored path must point at a non-empty file, not just at a record.
        assertTrue(new File(new FileService(context()).getData(AUDIO + "10101.mp3").get(AUDIO + "10101.mp3")).length() > 0);
    }

    // A download that ends after the user moved on to another item is stored for its own item
    // and shown on its own row.
    @Test
    public void downloadEndingAfterMovingOnIsKeptForItsItem() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Holds back the first item's download until counted down. That way it ends after the user
        // has moved on to item 1.
        CountDownLatch slow = slowFile(AUDIO + "10101.mp3");
        ListView list = play(0);
        click(list, 1, R.id.btn_channel_play);
        // Item 1's own download finishes first.
        await(() -> row(list, 1).contains("已下载"));
        slow.countDown();
        await(() -> row(list, 0).contains("已下载"));
        // Row 1 keeps its mark. The late download is not credited to the item now playing.
        assertTrue(row(list, 1).contains("已下载"));
        assertTrue(new FileService(context()).getData(AUDIO + "10101.mp3").get(AUDIO + "10101.mp3").endsWith("10101.mp3"));
        // The record carries the first item's name, not the name of the item playing when it
        // ended.
        assertTrue(new FileService(context()).getAllData().stream().anyMatch(vo -> "早间新闻".equals(vo.getNAME())));
    }

    // A play is recorded as the user's recent play.
    @Test
    public void playIsRecorded() {
        // The file is already stored, so play needs no download and no network.
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        play(0);
        JsonArray recently = server.data.getAsJsonObject("recreation").getAsJsonArray("recently");
        // The stub starts with one recent play; this play is appended as the second.
        await(() -> recently.size() == 2);
        assertEquals("早间新闻", recently.get(1).getAsJsonObject().get("modules_name").getAsString());
    }

    // Collecting an item marks its row.
    @Test
    public void collectMarksRow() {
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        click(list, 1, R.id.btn_channel_collect);
        await(() -> row(list, 1).endsWith("已收藏|"));
    }

    // A collect answered after another type was tapped marks the collected item, not the row
    // now at its place.
    @Test
    public void collectAnsweredAfterTypeSwitchMarksItsItem() {
        // Keeps the stub's own handler, so the replacement can hold the reply and then answer as
        // usual.
        Map<String, StubServer.Route> routes = ReflectionHelpers.getField(server, "routes");
        StubServer.Route collect = routes.get("/collectNewsOrMusic.do");
        CountDownLatch held = new CountDownLatch(1);
        server.route("/collectNewsOrMusic.do", request -> {
            // The reply waits until released, which happens after the type switch.
            held.await();
            return collect.handle(request);
        });
        host("channel");
        ListView types = view(R.id.lv_types);
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        click(list, 1, R.id.btn_channel_collect);
        shadowOf(types).performItemClick(2);
        await(() -> row(list, 0).startsWith("打灯谜"));
        held.countDown();
        awaitAllReplies();
        // Row 1 now shows another type's item, and it must stay 收藏.
        assertEquals("卖布头|相声小品第2期|播放|收藏|", row(list, 1));
        shadowOf(types).performItemClick(0);
        // Back on type 0, the item that was actually collected shows 已收藏.
        await(() -> row(list, 1).equals("午间新闻|新闻早知道第2期|播放|已收藏|"));
    }

    // Play with nothing played starts row 0; again pauses.
    @Test
    public void playButtonStartsThenPauses() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        Button play = view(R.id.btn_play);
        play.performClick();
        await(() -> service.isPlay());
        assertEquals(0, service.getCurrentListItme());
        play.performClick();
        // Pausing takes effect at once; no await is needed.
        assertFalse(service.isPlay());
        assertEquals(0xFF2E7D32, color(play));
    }

    // Next plays the next item, and past the last one the next type's first item.
    @Test
    public void nextGoesOnToNextType() {
        // All three items are stored, so every next or previous plays from file.
        for (String id : new String[] {"10101", "10102", "10201"}) {
            downloaded(AUDIO + id + ".mp3", id);
        }
        ListView list = play(0);
        view(R.id.btn_next).performClick();
        await(() -> row(list, 1).contains("正在播放"));
        view(R.id.btn_next).performClick();
        // Past the last of type 0's two items, next moves to type 1's first item.
        await(() -> row(list, 0).startsWith("股市收盘") && row(list, 0).contains("正在播放"));
        assertEquals(1, service.getCurrentChannel());
        view(R.id.btn_previous).performClick();
        await(() -> service.getCurrentChannel() == 0 && row(list, 0).contains("正在播放"));
    }

    // The seek bar moves playback, and follows it, also after a tab switch.
    @Test
    public void seekBarSeeksAndFollows() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        play(0);
        // Switching tabs away and back means the bar must be tied to the player again.
        tabs.selectTab("myself");
        tabs.selectTab("channel");
        SeekBar bar = view(R.id.music_progress);
        // The bar has no width until laid out, and the touch position needs it.
        await(() -> bar.getWidth() > 0);
        // The track's middle is the left padding plus half the width inside the paddings. E.g.
        // padding 10 on each side and width 220 give 10 + 100 = 110.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The middle of the track is half of the stub item's 60000 ms, give or take 600 ms.
        assertEquals(30000, service.getCurrent(), 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After 15 more seconds, 45000 of 60000 ms is progress 75 on a bar that counts in percent.
        await(() -> bar.getProgress() == 75);
    }

    // On mobile data the user is asked first; on OK the item plays and is downloaded.
    @Test
    public void mobileDataAsksThenDownloads() {
        network(ConnectivityManager.TYPE_MOBILE);
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        click(list, 0, R.id.btn_channel_play);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到WiFi连接，使用其他连接可能会产生网络流量费用，确认继续?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> service.isPlay() && row(list, 0).contains("已下载"));
    }

    // A download that fails tells the user.
    @Test
    public void failedDownloadTellsUser() {
        network(ConnectivityManager.TYPE_WIFI);
        // The first item now points at a url ending in .wav, and its download fails.
        server.data.getAsJsonObject("recreation").getAsJsonArray("items").get(0).getAsJsonObject()
                .addProperty("FILE_URL", AUDIO + "10101.wav");
        play(0);
        await(() -> "抱歉,文件下载失败了,重试一下吧".equals(ShadowToast.getTextOfLatestToast()));
    }

    // With no network the user is sent to the network settings.
    @Test
    public void noNetworkOpensSettings() {
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        // The network is dropped only after the list has loaded, so the play tap is what meets no
        // network.
        network(-1);
        click(list, 0, R.id.btn_channel_play);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("世界上最遥远的距离就是没网。", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        // Going to the settings must not start playback.
        assertFalse(service.isPlay());
    }

    // With Wi-Fi auto-download on, every item of every type is downloaded.
    @Test
    public void wifiAutoDownloadsAllTypes() {
        network(ConnectivityManager.TYPE_WIFI);
        UtilPreference.saveBoolean(context(), "wifiAutoDownLoad", true);
        host("channel");
        ListView list = view(R.id.list);
        // All six items across the types are stored, not only the ones of the shown type.
        await(() -> new FileService(context()).getAllData().size() == 6);
        await(() -> row(list, 0).contains("已下载") && row(list, 1).contains("已下载"));
    }

    /**
     * The player's buttons have GradientDrawable backgrounds; this reads their fill colour.
     */
    private static int color(android.view.View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }
}
