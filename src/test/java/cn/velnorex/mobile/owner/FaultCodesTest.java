package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityFaultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car's fault codes, as the car check opens them with the dealer's phone. */
@RunWith(RobolectricTestRunner.class)
public class FaultCodesTest extends AppTest {

    @Before
    public void owner() {
        prefs("userId", "1003", "carId", "5003", "deviceNo", "860000000000003");
    }

    private static ActivityFaultCodes open() {
        Intent intent = new Intent(context(), ActivityFaultCodes.class).putExtra("telephone", "0755-88886666");
        return Robolectric.buildActivity(ActivityFaultCodes.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void codesShowLookUpCallAndOneTapClearsThem() {
        ActivityFaultCodes a = open();
        assertEquals("请联系经销商客服清除故障码，热线电话:0755-88886666", ((TextView) a.findViewById(R.id.tv_desc)).getText());
        ListView lv = (ListView) a.findViewById(R.id.lv_fault_codes);
        await(() -> lv.getChildCount() == 2);
        assertEquals("编码:P0300", text(lv.getChildAt(0), R.id.tv_fault_name));
        assertEquals("描述:检测到随机/多缸失火", text(lv.getChildAt(0), R.id.tv_fault_desc));

        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("http://www.baidu.com/s?wd=故障码P0171", search.getData().toString());
        a.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-88886666", call.getDataString());

        a.findViewById(R.id.btn_common).performClick();
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView again = (ListView) open().findViewById(R.id.lv_fault_codes);
        awaitAllReplies();
        assertEquals(null, again.getAdapter());
    }

    @Test
    public void aFailedLoadIsToldNotLeftAsASpinner() throws Exception {
        server.stop();
        try {
            open();
            await(() -> ShadowToast.shownToastCount() == 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(dialog != null && dialog.isShowing());
        } finally {
            server.start();
        }
    }
}
