/*
 * Drives the car brand, series and model pickers and reads what they show and return. Each picker
 * is opened from an intent and its list is awaited. A row is then clicked with performItemClick,
 * and the intent the picker started or the result it finished with is read from its shadow. With
 * isNextLevel the three pickers chain: the test hands each result back up by hand, so the brand
 * picker ends up holding all three choices. Without isNextLevel each picker finishes at once with
 * the row clicked.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.carservice.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarModelSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarSeriesSelect;
import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The brand → series → model pickers, as owner's register (isNextLevel) and the car form (brand only) start them. */
@RunWith(RobolectricTestRunner.class)
public class CarPickersTest extends AppTest {

    /** The picker of the intent, with its list loaded. */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() runs the picker through create, start and resume, but its rows come in later.
        // Waiting for a non-empty lv_list keeps callers from clicking an empty list.
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        await(() -> list.getCount() > 0);
        return activity;
    }

    /**
     * Each picker passes its choice as a CarModelSeriesVO extra under this key. A missing key
     * gives null, and getText then throws a NullPointerException.
     */
    private static String text(Intent data, String key) {
        return ((CarModelSeriesVO) data.getSerializableExtra(key)).getText();
    }

    /** Clicks row i of the picker, and returns the result it finished with or the activity it started. */
    private static ShadowActivity pick(Activity picker, int i) {
        ListView list = picker.findViewById(R.id.lv_list);
        // Position and id are both i, and no row view is passed; the click still reaches the
        // list's item-click listener.
        list.performItemClick(null, i, i);
        return shadowOf(picker);
    }

    /**
     * Row 3 of the brand list is 大众 and row 1 of its series is 帕萨特, as the grouping tests' rows
     * show. The chosen model is row 1 of that series, 2015款 2.0T 自动.
     */
    @Test
    public void brandSeriesAndModelComeBackUpToTheBrandPicker() {
        Intent start = new Intent(context(), ActivityCarBrandSelect.class).putExtra("isNextLevel", true);
        ActivityCarBrandSelect brands = open(ActivityCarBrandSelect.class, start);
        Intent toSeries = pick(brands, 3).getNextStartedActivityForResult().intent;
        assertEquals("大众", text(toSeries, "brand"));

        ActivityCarSeriesSelect series = open(ActivityCarSeriesSelect.class, toSeries);
        Intent toModel = pick(series, 1).getNextStartedActivityForResult().intent;
        assertEquals("帕萨特", text(toModel, "series"));

        ActivityCarModelSelect models = open(ActivityCarModelSelect.class, toModel);
        ShadowActivity model = pick(models, 1);
        assertEquals(2, model.getResultCode());
        // Robolectric does not pass results between activities, so the model picker's code 2 and
        // its intent are fed to the series picker by receiveResult. That makes the series picker
        // finish with code 3, and the same hand-off from series to brand gives code 4.
        shadowOf(series).receiveResult(toModel, 2, model.getResultIntent());
        assertEquals(3, shadowOf(series).getResultCode());
        shadowOf(brands).receiveResult(toSeries, 3, shadowOf(series).getResultIntent());

        // The brand picker's final result carries brand, series and model together, so each level
        // adds its choice to the extras it received.
        assertEquals(4, shadowOf(brands).getResultCode());
        Intent result = shadowOf(brands).getResultIntent();
        assertEquals("大众", text(result, "brand"));
        assertEquals("帕萨特", text(result, "series"));
        assertEquals("2015款 2.0T 自动", text(result, "model"));
    }

    /**
     * The result codes are the same as in the chain: 4 for brand, 3 for series and 2 for model.
     */
    @Test
    public void withoutNextLevelEachPickerReturnsTheRowClicked() {
        ActivityCarBrandSelect brands = open(ActivityCarBrandSelect.class, new Intent());
        ShadowActivity brand = pick(brands, 0);
        assertEquals(4, brand.getResultCode());
        assertEquals("奥迪", text(brand.getResultIntent(), "brand"));
        assertNull(brand.getNextStartedActivity());

        CarModelSeriesVO vw = new CarModelSeriesVO();
        vw.setId("11");
        ActivityCarSeriesSelect series = open(ActivityCarSeriesSelect.class,
                new Intent().putExtra("brand", vw));
        ShadowActivity s = pick(series, 0);
        assertEquals(3, s.getResultCode());
        assertEquals("速腾", text(s.getResultIntent(), "series"));
        // A series picker opened without isNextLevel returns only the series, not the brand it was
        // given.
        assertNull(s.getResultIntent().getSerializableExtra("brand"));

        ActivityCarModelSelect models = open(ActivityCarModelSelect.class,
                new Intent().putExtra("series", s.getResultIntent().getSerializableExtra("series")));
        ShadowActivity m = pick(models, 0);
        assertEquals(2, m.getResultCode());
        assertEquals("2014款 1.4T 手动", text(m.getResultIntent(), "model"));
    }

    @Test
    public void brandsAreGroupedByPinyinLetterAndTheSidebarJumpsToALetter() {
        ActivityCarBrandSelect brands = open(ActivityCarBrandSelect.class, new Intent());
        ListView list = brands.findViewById(R.id.lv_list);
        assertEquals("A:奥迪 B:宝马 本田 D:大众 F:丰田 T:特斯拉", rows(list));

        View sidebar = brands.findViewById(R.id.sidebar);
        // The touch y is half the sidebar's height (2.5 of 5), which the test expects to land on
        // D. D's first brand, 大众, is row 3 (奥迪 0, 宝马 1, 本田 2).
        float d = sidebar.getHeight() * 2.5f / 5;
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, d, 0));
        assertEquals(3, list.getSelectedItemPosition());
    }

    /**
     * Brand 11's series are grouped under their maker, while brand 16's series show no header at
     * all. Model rows never show a header.
     */
    @Test
    public void seriesAreGroupedByTheirMakerAndModelsHaveNoHeader() {
        CarModelSeriesVO vw = new CarModelSeriesVO();
        vw.setId("11");
        ActivityCarSeriesSelect series = open(ActivityCarSeriesSelect.class, new Intent().putExtra("brand", vw));
        assertEquals("一汽大众:速腾 上海大众:帕萨特 途观", rows(series.findViewById(R.id.lv_list)));
        vw.setId("16");
        ActivityCarSeriesSelect imported = open(ActivityCarSeriesSelect.class, new Intent().putExtra("brand", vw));
        assertEquals("Model S Model X", rows(imported.findViewById(R.id.lv_list)));

        CarModelSeriesVO passat = new CarModelSeriesVO();
        passat.setId("111");
        ActivityCarModelSelect models = open(ActivityCarModelSelect.class, new Intent().putExtra("series", passat));
        assertEquals("2015款 1.8T 自动 2015款 2.0T 自动", rows(models.findViewById(R.id.lv_list)));
    }

    /** The rows as shown: a visible group header as "header:", then the names. */
    private static String rows(ListView list) {
        // populateItems lays out the rows so that getChildAt can reach them; only rows that were
        // laid out are read.
        shadowOf(list).populateItems();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.header);
            if (header.getVisibility() == View.VISIBLE) {
                s.append(' ').append(header.getText()).append(':');
            } else {
                s.append(' ');
            }
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText());
        }
        // trim drops the leading space, so the result reads like "A:奥迪 B:宝马 本田".
        return s.toString().replace(": ", ":").trim();
    }
}
