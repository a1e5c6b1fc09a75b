/*
 * Checks the owner's violation screens against the stub server's car owner data. These are the
 * list of the owner's cars on the "regulation" tab, one car's violation list, the query by plate
 * and the violation detail. Each click is followed by reading the intent it started and, where the
 * next screen matters, building that screen from the intent. Queries start with a plate, an engine
 * number and an empty vin, then wait for the loading view to hide. The failure cases check that a
 * list already shown stays shown and that a refused query closes its screen.
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.activity.ActivityCarDetail;
import cn.velnorex.mobile.carservice.activity.ActivityRegulationList;
import cn.velnorex.mobile.carservice.activity.ActivityViolationRegulationDetail;
import cn.velnorex.mobile.carservice.activity.ActivityViolationRegulationList;
import cn.velnorex.mobile.carservice.model.CarViolationVO;
import cn.velnorex.mobile.install.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My cars with their violations (owner's "regulation" tab), one car's violations, the violation query and detail. */
public class ViolationsTest extends CarOwnerTest {

    private ListView myCars() {
        host("regulation");
        ListView list = host.findViewById(R.id.listview);
        await(() -> list.getCount() == 3); // two cars and the add-car footer
        return list;
    }

    @Test
    public void myCarsShowPlateBrandAndViolationTotalsAndLeadOn() {
        ListView list = myCars();
        // The first car has two violations with 350.0 in fines and 9 points; the second has none
        // and shows the no-violation text in place of the totals.
        assertEquals("粤B12345|大众|2次|350.0元|9分|查看|", row(list, 0));
        assertEquals("京A88888|宝马|恭喜，暂无违章记录|查看|", row(list, 1));

        // The view link of car 0 passes that car's CarViolationVO to the violation list.
        list.getChildAt(0).findViewById(R.id.tv_view1).performClick();
        Intent violations = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityRegulationList.class.getName(), violations.getComponent().getClassName());
        assertEquals("粤B12345", ((CarViolationVO) violations.getSerializableExtra("carViolationVO")).getcHEPAI());

        list.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityCarDetail.class.getName(), edit.getComponent().getClassName());
        // The edit icon of car 1 opens the car detail with that car, id "2".
        assertEquals("2", ((CarViolationVO) edit.getSerializableExtra("carViolationVO")).getiD());

        list.getChildAt(2).findViewById(R.id.btn_add_car).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityCarDetail.class.getName(), add.getComponent().getClassName());
        // The footer's add button opens the same screen with no car, that is, for a new one.
        assertNull(add.getSerializableExtra("carViolationVO"));
    }

    @Test
    public void withoutCarsTheListGivesWayToTheAddCarBlock() {
        // The owner is switched to a user with no cars, so the empty block replaces the list.
        prefs("userName", "13800000013");
        host("regulation");
        View empty = host.findViewById(R.id.rl_not_data);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.listview).getVisibility());
        host.findViewById(R.id.btn_add_car2).performClick();
        assertEquals(ActivityCarDetail.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneCarsViolationsAreListedWithTheirSumsAndOpenTheirDetail() {
        ListView cars = myCars();
        cars.getChildAt(0).findViewById(R.id.tv_view1).performClick();
        ActivityRegulationList screen = Robolectric.buildActivity(ActivityRegulationList.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The header sums the car's two violations: fines of 200 and 150 make 350.0, and points of
        // 3 and 6 make 9.
        assertEquals("违章2条 / 罚350.0元 / 扣9分", screen.textView(R.id.tv_violation_msg).getText().toString());
        ListView list = screen.findViewById(R.id.listview);
        assertEquals("2015-05-20 08:31:00|深南大道与彩田路交叉口|不按导向车道行驶|罚200元 / 扣3分|", row(list, 0));
        assertEquals(2, list.getCount());

        // This list has no header, so position 0 is the first violation.
        list.performItemClick(null, 0, 0);
        ActivityViolationRegulationDetail detail = Robolectric.buildActivity(ActivityViolationRegulationDetail.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The fine is shown after a full-width yen sign, and the points with their unit.
        assertEquals("\uffe5:200", detail.textView(R.id.tv_count).getText().toString());
        assertEquals("3分", detail.textView(R.id.tv_degree).getText().toString());
        assertEquals("深南大道与彩田路交叉口", detail.textView(R.id.tv_location).getText().toString());
    }

    private ActivityViolationRegulationList query(String chepai) {
        Intent intent = new Intent(context(), ActivityViolationRegulationList.class)
                .putExtra("chepai", chepai).putExtra("engine_no", "123456").putExtra("vin", "");
        ActivityViolationRegulationList screen = Robolectric.buildActivity(ActivityViolationRegulationList.class, intent).setup().get();
        await(() -> screen.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void aQueryListsThePlatesViolationsAndOpensOne() {
        ActivityViolationRegulationList screen = query("粤B12345");
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        // The queried plate is kept in preferences under "violation_chepai".
        assertEquals("粤B12345", UtilPreference.getStringValue(screen, "violation_chepai"));

        // Position 1 opens the second record: a fine of 150 with 6 points, already marked as
        // handled.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityViolationRegulationDetail detail = Robolectric.buildActivity(ActivityViolationRegulationDetail.class, intent)
                .setup().get();
        assertEquals("\uffe5:150", detail.textView(R.id.tv_count).getText().toString());
        assertEquals("6分", detail.textView(R.id.tv_degree).getText().toString());
        assertEquals("已处理", detail.textView(R.id.tv_status).getText().toString());
        assertEquals("北环大道香蜜湖立交", detail.textView(R.id.tv_location).getText().toString());
    }

    @Test
    public void aQueryListsTheFirstTenViolations() {
        JsonArray records = server.data.getAsJsonObject("carOwner").getAsJsonObject("records")
                .getAsJsonArray("粤B12345");
        // Nine copies of the first record on top of the two present make eleven records, yet the
        // list shows only ten.
        for (int i = 0; i < 9; i++) {
            records.add(records.get(0));
        }
        assertEquals(10, query("粤B12345").<ListView>findViewById(R.id.listview).getCount());
    }

    @Test
    public void aFailedReloadOfMyCarsKeepsTheirList() {
        ListView list = myCars();
        // The loading view is a sibling of the list in their parent.
        View loading = ((View) list.getParent()).findViewById(R.id.view_loading);
        server.route("/getViolationCarsAndVoiltion.do", request -> {
            throw new IllegalStateException("down");
        });
        // Pausing and resuming the host makes it fetch the cars again, and that fetch now fails.
        hostController.pause().resume();
        await(() -> list.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
        // After the failure, the first car's row reads as before.
        assertEquals("粤B12345|大众|2次|350.0元|9分|查看|", row(list, 0));
    }

    @Test
    public void aPlateWithoutViolationsShowsTheTipsAndNoData() {
        ActivityViolationRegulationList screen = query("京A88888");
        // A plate without violations gets the no-data text and the tip, and the screen stays open.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_not_data).getVisibility());
        assertEquals("恭喜，暂无违章记录", alert());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aRefusedQueryShowsTheTipsThenGoesBack() {
        // An empty plate is refused: the tip names the missing plate and the screen finishes.
        ActivityViolationRegulationList screen = query("");
        assertEquals("车牌号不能为空", alert());
        assertTrue(screen.isFinishing());
    }
}
