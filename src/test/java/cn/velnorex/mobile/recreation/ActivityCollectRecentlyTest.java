/*
 * Checks the two list screens reached from the 设置 tab. open clicks a row on that tab, takes the
 * intent the click started, asserts which activity it names and builds that activity from the same
 * intent. Each test then waits for the list to fill or the empty view to show, since the rows come
 * after setup returns.
 */
package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.activity.ActivityCollect;
import cn.velnorex.mobile.recreation.activity.ActivityRecently;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的收藏 and 最近播放, opened from the 设置 tab. */
public class ActivityCollectRecentlyTest extends RecreationTest {

    // 我的收藏 lists the user's favourites.
    @Test
    public void collectListsFavourites() {
        Activity screen = open(R.id.rl_collect, ActivityCollect.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The rows load after setup, so the count is awaited before anything is read.
        await(() -> list.getCount() == 1);
        assertEquals("我的收藏", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        // The expected value is the row's texts, each followed by '|'.
        assertEquals("打灯谜|相声小品第1期|", row(list, 0));
    }

    // 最近播放 lists the user's recent plays.
    @Test
    public void recentlyListsPlays() {
        Activity screen = open(R.id.rl_recently, ActivityRecently.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getCount() == 1);
        assertEquals("卖布头|2015-06-01 09:00:00|", row(list, 0));
    }

    // A user with no favourites sees 暂无数据.
    @Test
    public void noFavouritesShowsEmpty() {
        // The user id has to be set before open, because the screen reads it when it loads its
        // list.
        prefs("userId", "1006");
        Activity screen = open(R.id.rl_collect, ActivityCollect.class);
        View empty = screen.findViewById(R.id.tv_not_data);
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    private Activity open(int row, Class<? extends Activity> screen) {
        host("setting");
        view(row).performClick();
        // Reading the started intent, rather than building the activity from scratch, proves the
        // row's click is what leads to this screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the screen whatever extras the 设置 tab put in it;
        // setup takes it up to resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
