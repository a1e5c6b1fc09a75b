/*
 * Robolectric tests of the address book and the address form against the shop part of the test
 * server. The book lists two seeded addresses, and picking another default updates FLAG on the
 * server. The form checks region, receiver and phone before adding. A row opens the form to edit
 * or delete. Server state is read back by ADDR_ID with shop().
 */
package cn.velnorex.mobile.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.Activity_Consignee_Administer;
import cn.velnorex.mobile.carservice.activity.Activity_Consignee_Detail;
import cn.velnorex.mobile.service.R;

import org.junit.Test;

/** The address book, add / edit / delete an address. */
public class AddressTest extends ShopTest {

    /**
     * Both seeded addresses must be listed before any row is read, so no test works on a
     * half-loaded list.
     */
    private ListView book(Activity_Consignee_Administer screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        await(() -> list.getCount() == 2);
        return list;
    }

    @Test
    public void theBookListsTheAddressesAndSetsTheDefault() {
        ListView list = book(start(Activity_Consignee_Administer.class));
        assertEquals("张三|13800000003|广东省 深圳市 南山区科技园1号|", row(list, 0));
        RadioButton second = (RadioButton) rowView(list, 1).findViewById(R.id.rb_select);
        assertTrue(((RadioButton) rowView(list, 0).findViewById(R.id.rb_select)).isChecked());

        // Clicking row 1's radio button makes 802 the default: its FLAG becomes 1 and 801's
        // becomes 0. The order confirmation then names the new default's receiver.
        second.performClick();
        await(() -> !((RadioButton) rowView(list, 0).findViewById(R.id.rb_select)).isChecked());
        assertTrue(((RadioButton) rowView(list, 1).findViewById(R.id.rb_select)).isChecked());
        assertEquals("1", shop("addresses", "ADDR_ID", "802").get("FLAG").getAsString());
        assertEquals("0", shop("addresses", "ADDR_ID", "801").get("FLAG").getAsString());
        assertEquals("收货人：李四", text(OrderTest.confirm("301", "黑色", "1"), R.id.tv_receiver));
    }

    @Test
    public void anAddressNeedsEveryFieldAndIsAddedAsTheDefault() {
        Activity_Consignee_Detail screen = start(Activity_Consignee_Detail.class);
        // Saving the empty form stops at the region, the first missing field.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择收货地区", toast());
        // After the region dialog is confirmed with ok(), the test expects both the region text
        // and the postcode to be filled from the choice.
        screen.findViewById(R.id.rl_diqu).performClick();
        ok();
        assertEquals("广东省 广州市 天河区", text(screen, R.id.tv_diqu));
        assertEquals("510630", text(screen, R.id.et_postcode));
        ((EditText) screen.findViewById(R.id.et_xiangxi)).setText("体育西路3号");
        ((EditText) screen.findViewById(R.id.et_receiver)).setText("王五");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人手机", toast());
        // The server still holds only the two seeded addresses, so the save that failed on the
        // phone sent nothing.
        assertEquals(2, server.data.getAsJsonObject("shop").getAsJsonArray("addresses").size());

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13700000005");
        ((CheckBox) screen.findViewById(R.id.cb_default_address)).setChecked(true);
        screen.findViewById(R.id.btn_save).performClick();
        await(screen::isFinishing);
        assertEquals("添加收货地址成功", toast());
        // The stored ADDR is the region text followed directly by the street typed, with no
        // separator; the new address gets ADDR_ID 803.
        assertEquals("广东省 广州市 天河区体育西路3号", shop("addresses", "ADDR_ID", "803").get("ADDR").getAsString());
        // Because the default box was checked, the new address takes FLAG 1 and the former default
        // 801 drops to 0.
        assertEquals("1", shop("addresses", "ADDR_ID", "803").get("FLAG").getAsString());
        assertEquals("0", shop("addresses", "ADDR_ID", "801").get("FLAG").getAsString());
    }

    @Test
    public void aRowOpensTheAddressToEditOrDelete() {
        Activity_Consignee_Administer book = start(Activity_Consignee_Administer.class);
        ListView list = book(book);
        // Clicking row 1 starts the form with an intent; the test keeps that same intent to open
        // the form a second time for the delete.
        list.performItemClick(rowView(list, 1), 1, 1);
        Intent edit = started(book);
        Activity_Consignee_Detail screen = start(Activity_Consignee_Detail.class, edit);
        assertEquals("北京市 北京市 朝阳区", text(screen, R.id.tv_diqu));
        assertEquals("建国路2号", text(screen, R.id.et_xiangxi));
        ((EditText) screen.findViewById(R.id.et_receiver)).setText("李四四");
        screen.findViewById(R.id.btn_save).performClick();
        await(screen::isFinishing);
        assertEquals("李四四", shop("addresses", "ADDR_ID", "802").get("NAME").getAsString());
        // Only the receiver was changed, yet ADDR is sent again, rebuilt from the region and
        // street the form loaded.
        assertEquals("北京市 北京市 朝阳区建国路2号", shop("addresses", "ADDR_ID", "802").get("ADDR").getAsString());

        // The reused intent still names 802, so this form opens the same address and btn_delete
        // removes it from the server.
        Activity_Consignee_Detail again = start(Activity_Consignee_Detail.class, edit);
        again.findViewById(R.id.btn_delete).performClick();
        await(again::isFinishing);
        assertEquals("删除收货地址成功", toast());
        assertNull(shop("addresses", "ADDR_ID", "802"));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
