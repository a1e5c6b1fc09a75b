/*
 * Checks that the news list widget renders rows, and that tapping a row opens the detail page set
 * up for that item's kind. openFirst parses a JSON array with Gson into the concrete item class
 * and loads it into a ViewNew inside a bare activity. It checks the first row's title, clicks that
 * row and builds the detail activity from the intent the host recorded. The detail tests then read
 * which section is visible and what its views hold. The empty case checks that the no-data text
 * takes the list's place.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.widget.ViewNew;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news lists (market news, cars for sale) and a news item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTest {

    /** Shows the items in a ViewNew, taps the first and opens the page it starts. */
    private static ActivityNewDetail openFirst(String json, Class<? extends NewVO> type, int newType) {
        // A plain Activity hosts the widget so that its shadow records the intent started by the
        // item click; the last line of the helper turns that intent into the detail activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewNew view = new ViewNew(host);
        host.setContentView(view);
        // TypeToken.getParameterized builds List<type> at run time, so Gson creates NewMarketVO or
        // NewSaleVO objects rather than bare NewVO. Copying them into an ArrayList gives the
        // List<NewVO> that loadDatas takes.
        List<NewVO> news = new ArrayList<NewVO>(
                new Gson().<List<NewVO>>fromJson(json, TypeToken.getParameterized(List.class, type).getType()));
        view.loadDatas(news, newType);
        ListView lv = (ListView) view.findViewById(R.id.lv_new);
        // Asking the adapter for the row view directly renders position 0 without needing a layout
        // pass on the ListView.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(news.get(0).getTITLE(), ((TextView) row.findViewById(R.id.tv_title)).getText());
        lv.performItemClick(row, 0, 0);
        // The recorded intent carries whatever extras ViewNew put on it, so the detail activity is
        // set up exactly as the tap would have opened it.
        return Robolectric.buildActivity(ActivityNewDetail.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void marketNewsOpensItsPage() {
        // newType 0 is paired with NewMarketVO: the market section shows, the sale section is
        // gone, and CONTENT is loaded as a URL into the market WebView.
        ActivityNewDetail a = openFirst("[{\"TITLE\":\"夏季空调免费检测\",\"HANDLETIME\":\"2015-06-01\","
                + "\"CONTENT\":\"http://api.carservice.example/article/1.html\"}]", NewMarketVO.class, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_new_market).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_new_sale).getVisibility());
        assertEquals("http://api.carservice.example/article/1.html",
                shadowOf((WebView) a.findViewById(R.id.wv_new_market)).getLastLoadedUrl());
    }

    @Test
    public void carForSaleShowsTheCarAndItsPrice() {
        // newType 1 is paired with NewSaleVO: each field is expected behind a fixed label prefix,
        // PRICE gains a currency suffix, HANDLETIME becomes the publish time, and CARDESC goes to
        // the sale WebView.
        ActivityNewDetail a = openFirst("[{\"TITLE\":\"奥迪A4L 2013款\",\"HANDLETIME\":\"2015-05-28\",\"BRAND\":\"奥迪\","
                + "\"SERIES\":\"A4L\",\"MODELNAME\":\"2.0T 舒适型\",\"PRICE\":\"198000\",\"COLOR\":\"白色\","
                + "\"CARDESC\":\"http://api.carservice.example/car/1.html\"}]", NewSaleVO.class, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_new_sale).getVisibility());
        assertEquals("奥迪A4L 2013款", text(a, R.id.tv_title));
        assertEquals("品牌:奥迪", text(a, R.id.tv_brand));
        assertEquals("系列:A4L", text(a, R.id.tv_series));
        assertEquals("型号:2.0T 舒适型", text(a, R.id.tv_model));
        assertEquals("价格:198000元", text(a, R.id.tv_price));
        assertEquals("颜色:白色", text(a, R.id.tv_color));
        assertEquals("发布时间:2015-05-28", text(a, R.id.tv_time));
        assertEquals("http://api.carservice.example/car/1.html",
                shadowOf((WebView) a.findViewById(R.id.wv_new_sale)).getLastLoadedUrl());
    }

    @Test
    public void noNewsShowsTheNoDataText() {
        ViewNew view = new ViewNew(Robolectric.buildActivity(Activity.class).setup().get());
        // An empty list still switches visibility, even with the view never attached to a window:
        // the no-data text shows and the list is gone.
        view.loadDatas(new ArrayList<NewVO>(), 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_not_data).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lv_new).getVisibility());
    }
}
