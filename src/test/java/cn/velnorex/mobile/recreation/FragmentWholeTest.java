/*
 * Drives the 节目订阅 tab: a drag-sortable grid of subscribed programmes above a list of the others,
 * both filled from stub data. The tests cover the grid order, an unreadable reply, subscribing and
 * how it reaches the 频道 tab, and edit mode with drag and delete. They also cover how saving an
 * edit resets the player service, both for a download still in flight and for the seek bar
 * afterwards. cell lays out the grid's child views before each read, since a cell can only be read
 * once its view exists.
 */
package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 节目订阅 tab: the subscribed grid and the other programmes. */
public class FragmentWholeTest extends RecreationTest {

    // Subscribed programmes in the grid in their order, the others listed by type.
    @Test
    public void showsSubscribedGridAndOthers() {
        host("myself");
        GridView grid = view(R.id.dragGridView);
        ListView list = view(R.id.list);
        await(() -> grid.getCount() == 3);
        // Cells 0 and 2 are joined into one string, so a single assert checks both ends of the
        // grid.
        assertEquals("新闻早知道|相声小品|", cell(grid, 0) + cell(grid, 2));
        assertEquals("娱乐|有声故事|睡前故事|订阅|", row(list, 0));
        assertEquals("音乐|流行音乐|华语流行|订阅|", row(list, 1));
    }

    // Orders are positions: 10 comes after 2.
    @Test
    public void gridSortsOrdersAsNumbers() {
        // The orders for user 1003 map a programme id to its position, stored as a string.
        JsonObject orders = server.data.getAsJsonObject("recreation").getAsJsonObject("orders").getAsJsonObject("1003");
        orders.addProperty("102", "10");
        // Sorted as text, "10" would come before "2"; the expected grid only comes out when the
        // values are compared as numbers.
        orders.addProperty("103", "2");
        host("myself");
        GridView grid = view(R.id.dragGridView);
        await(() -> grid.getCount() == 3);
        assertEquals("新闻早知道|相声小品|财经速递|", cell(grid, 0) + cell(grid, 1) + cell(grid, 2));
    }

    // A reply that can't be read empties both lists and tells the user.
    @Test
    public void unreadableReplyEmptiesBothLists() {
        host("myself");
        GridView grid = view(R.id.dragGridView);
        ListView list = view(R.id.list);
        await(() -> grid.getCount() == 3);
        // The route is swapped only after the first load, so only the reload that resume triggers
        // gets the empty object.
        server.route("/appLoadShowDetailList.do", request -> "{}");
        hostController.pause().resume();
        // The failed reply must have been handled before the counts are read, or the old contents
        // would still be there.
        awaitAllReplies();
        assertEquals(0, grid.getCount() + list.getCount());
        // The toast carries the parse error's message for the missing body key.
        assertEquals("No value for body", ShadowToast.getTextOfLatestToast());
    }

    // Subscribing moves a programme to the end of the grid.
    @Test
    public void subscribeAddsToGrid() {
        host("myself");
        GridView grid = view(R.id.dragGridView);
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        click(list, 0, R.id.btn_subscribe);
        // Subscribing moves the programme out of the list: the grid goes from 3 to 4 and the list
        // from 2 to 1, with the new cell last.
        await(() -> grid.getCount() == 4);
        assertEquals("有声故事|", cell(grid, 3));
        assertEquals(1, list.getCount());
    }

    // After a subscription the channel tab loads the types again.
    @Test
    public void subscriptionShowsInChannels() {
        host("channel");
        ListView types = view(R.id.lv_types);
        // The 频道 tab is loaded first, with 3 types plus 离线, so that the later count of 5 shows it
        // loaded again.
        await(() -> types.getCount() == 4);
        tabs.selectTab("myself");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        click(list, 1, R.id.btn_subscribe);
        await(() -> list.getCount() == 1);
        // Subscribing clears the date the 频道 tab stores after loading its types.
        assertEquals("", UtilPreference.getStringValue(context(), "fistLoadChannelDate"));
        tabs.selectTab("channel");
        ListView channelTypes = view(R.id.lv_types);
        await(() -> channelTypes.getCount() == 5);
        // The new type sits at index 3, after the three old ones and before 离线.
        assertEquals("流行音乐|", row(channelTypes, 3));
    }

    // Long press edits; a drag reorders, 删除 drops one; 完成 saves and stops the player.
    @Test
    public void editReordersAndDeletes() {
        downloaded("http://mediaapi.example/audio/10101.mp3", "早间新闻");
        // Something is played first so the test can see 完成 stop the player.
        play(0);
        tabs.selectTab("myself");
        GridView grid = view(R.id.dragGridView);
        TextView operate = view(R.id.tv_subscript_operate);
        await(() -> grid.getCount() == 3);
        // getChildAt needs laid-out children, which the listener call below uses as its view.
        shadowOf(grid).populateItems();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        assertEquals("完成", operate.getText().toString());
        // In edit mode the list of other programmes is hidden.
        assertEquals(View.GONE, ((View) view(R.id.list)).getVisibility());
        assertEquals("新闻早知道|", cell(grid, 0));
        View target = grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Moving onto cell 1 and lifting there drops the dragged cell 2 in its place, so 相声小品 and
        // 财经速递 swap and each cell shows 删除.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target.getLeft() + 2, target.getTop() + 2, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 2, target.getTop() + 2, 0));
        assertEquals("相声小品|删除|财经速递|删除|", cell(grid, 1) + cell(grid, 2));
        shadowOf(grid).populateItems();
        // This deletes 财经速递, now at index 2.
        grid.getChildAt(2).findViewById(R.id.tv_grid_subscript_delete).performClick();
        operate.performClick();
        ListView list = view(R.id.list);
        // The deleted programme goes back to the other list, so it grows from 2 to 3.
        await(() -> list.getCount() == 3);
        assertEquals("新闻早知道|相声小品|", cell(grid, 0) + cell(grid, 1));
        assertEquals("排序/删除", operate.getText().toString());
        assertFalse(service.isPlay());
        // Saving resets the player, leaving no current item (-1).
        assertEquals(-1, service.getCurrentListItme());
    }

    // A download still coming when 完成 resets the player is stored for its item when it ends.
    @Test
    public void downloadEndingAfterResetIsStored() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The latch holds the file's download open until countDown.
        CountDownLatch slow = slowFile("http://mediaapi.example/audio/10101.mp3");
        play(0);
        tabs.selectTab("myself");
        await(() -> ((GridView) view(R.id.dragGridView)).getCount() == 3);
        view(R.id.tv_subscript_operate).performClick();
        // The first click enters edit mode and the second saves it, which resets the player while
        // the download is still held.
        view(R.id.tv_subscript_operate).performClick();
        // The reset is awaited before the download is released, so it really does end after the
        // reset.
        await(() -> service.getSongs().isEmpty());
        slow.countDown();
        // Even after the reset, the finished download is still stored under the item it was
        // started for.
        await(() -> new FileService(context()).getAllData().size() == 1);
        assertEquals("早间新闻", new FileService(context()).getAllData().get(0).getNAME());
    }

    // After a saved order the seek bar still follows the music.
    @Test
    public void progressFollowsAfterReorder() {
        downloaded("http://mediaapi.example/audio/10101.mp3", "早间新闻");
        play(0);
        tabs.selectTab("myself");
        GridView grid = view(R.id.dragGridView);
        await(() -> grid.getCount() == 3);
        view(R.id.tv_subscript_operate).performClick();
        view(R.id.tv_subscript_operate).performClick();
        // Both conditions show the reset is complete before the tab switch and the second play.
        await(() -> !service.isPlay() && service.getSongs().isEmpty());
        tabs.selectTab("channel");
        play(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        SeekBar bar = view(R.id.music_progress);
        // 25 is 15 s of the 60 s item, the same ratio that takes the bar to 75 after a seek to 30
        // s and 15 s more in the channel tests.
        await(() -> bar.getProgress() == 25);
    }

    private static String cell(GridView grid, int i) {
        shadowOf(grid).populateItems();
        return row(grid, i);
    }
}
