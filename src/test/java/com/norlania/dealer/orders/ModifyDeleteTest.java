/*
 * Tests changing and deleting orders: a change from the main screen's orders tab, a delete request
 * from the tab or from an order's detail, and a refused delete. Each test makes its own order with
 * saveByApi and then checks the orders and orderDeleteRequests stores of the in-memory server. A
 * change goes through the order form and the product screen, and it must give a reason before it
 * is sent.
 */
package com.norlania.dealer.orders;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.norlania.dealer.DeleteMyOrderActivity;
import com.norlania.dealer.DeleteOrderMGActivity;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.fragment.OrderFrag;
import com.norlania.dealer.order.AddHuafeiOrderCenterActivity;
import com.norlania.dealer.order.AddOrderActivity;
import com.norlania.dealer.order.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyDeleteTest extends OrdersTestBase {

    /**
     * Opens the main screen, switches to the orders tab, and waits until OrderFrag holds the
     * content and lists the given SAP number.
     */
    private MainActivity ordersTab(String sapCode) {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_order);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderFrag
                && rowWith(main, R.id.list, R.id.txtOrderNumber, sapCode) >= 0);
        return main;
    }

    @Test
    public void modifyAnOrderFromTheTabAndSeeTheChangeInItsDetail() {
        // Creates an order for 8.0 of material 100200301, which the tab then shows under its SAP
        // number.
        JsonObject saved = saveByApi("改单测试", "100200301", "8.0");
        String sap = str(saved, "sapOrderCode");
        MainActivity main = ordersTab(sap);
        row(main, R.id.list, rowWith(main, R.id.list, R.id.txtOrderNumber, sap)).findViewById(R.id.btn_modify_order).performClick();
        AddOrderActivity add = open(main, AddOrderActivity.class);
        // The form fills itself from the order, so the test waits for the truck label before
        // setting a delay of 5 days.
        waitFor(() -> text(add, R.id.txtTranstype).equals("汽运"));
        ((RadioButton) add.findViewById(R.id.radioDelayYes)).setChecked(true);
        type(add, R.id.editDelayDay, "5");
        click(add, R.id.btn_next);
        AddHuafeiOrderCenterActivity center = open(add, AddHuafeiOrderCenterActivity.class);
        waitFor(() -> rows(center, R.id.list) == 1 && text(center, R.id.txtcanUsePriceCal).length() > 0);
        // Reduce takes one off the quantity: 8.0 becomes 7.000, shown with three decimals.
        row(center, R.id.list, 0).findViewById(R.id.btn_reduce).performClick();
        assertEquals("7.000", rowText(center, R.id.list, 0, R.id.TotalSum));
        // The first submit, without a reason, is refused; the second carries the typed reason.
        click(center, R.id.btnSubmit);
        assertEquals("请输入修改原因", toast());
        type(center, R.id.editUpdateReason, "少要一吨");
        click(center, R.id.btnSubmit);
        waitFor(center::isFinishing);
        assertEquals("修改申请已提交", toast());

        JsonObject order = server.store().get("orders", str(saved, "id"));
        JsonObject line = order.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(7.0, Double.parseDouble(str(line, "applyNumber")), 0.001);
        // 840.00 for 7 units means a unit price of 120. After the change the order still has
        // exactly one delivery.
        assertEquals("840.00", str(line, "allPrice"));
        assertEquals("少要一吨", str(order, "updReason"));
        assertEquals("5", str(order, "delayDay"));
        assertEquals(1, order.getAsJsonArray("deliverys").size());

        OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("id", str(saved, "id")));
        waitFor(() -> rows(info, R.id.chanpinlist) == 1);
        assertEquals("5", text(info, R.id.txtDelayDay));
        // The detail shows the new delay and quantity, with the quantity as 7.0.
        assertEquals("7.0", rowText(info, R.id.chanpinlist, 0, R.id.txtApplyNum));
    }

    @Test
    public void askToDeleteAnOrderWithAReasonFromTheTab() {
        JsonObject saved = saveByApi("删单测试", "100200301", "2.0");
        String sap = str(saved, "sapOrderCode");
        MainActivity main = ordersTab(sap);
        // The tab's delete button opens the delete screen with the SAP number. It refuses an empty
        // reason, then files a request that holds the reason and the order id.
        row(main, R.id.list, rowWith(main, R.id.list, R.id.txtOrderNumber, sap)).findViewById(R.id.btn_del_order).performClick();
        DeleteOrderMGActivity delete = open(main, DeleteOrderMGActivity.class);
        assertEquals(sap, text(delete, R.id.txtOrderNumber));
        click(delete, R.id.btnDelete);
        assertEquals("请输入删除原因", toast());
        type(delete, R.id.editDeleteReason, "重复下单");
        click(delete, R.id.btnDelete);
        waitFor(delete::isFinishing);
        assertEquals("删除申请已提交", toast());
        JsonObject request = server.store().find("orderDeleteRequests", r -> sap.equals(str(r, "sapOrderCode"))).get(0);
        assertEquals("重复下单", str(request, "delReason"));
        assertEquals(str(saved, "id"), str(request, "orderId"));
    }

    @Test
    public void deleteOwnOrderFromItsDetail() {
        JsonObject saved = saveByApi("详情删单测试", "100200301", "3.0");
        OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("id", str(saved, "id")));
        waitFor(() -> rows(info, R.id.chanpinlist) == 1);
        click(info, R.id.btnDelete);
        DeleteMyOrderActivity delete = open(info, DeleteMyOrderActivity.class);
        type(delete, R.id.editDeleteReason, "不要了");
        click(delete, R.id.btnDelete);
        waitFor(delete::isFinishing);
        // The request is awaited in the store, since the screen may finish before it appears.
        waitFor(() -> !server.store().find("orderDeleteRequests", r -> str(saved, "id").equals(str(r, "orderId"))).isEmpty());
    }

    @Test
    public void aRefusedDeleteKeepsTheScreenOpenWithAMessage() {
        JsonObject saved = saveByApi("拒删测试", "100200301", "2.0");
        // The test marks the record captured after saving with state "C", so the refusal depends
        // on the server reading that same object. The screen stays open showing the failure toast.
        forget("orders", "remark", "拒删测试");
        saved.addProperty("state", "C");
        DeleteMyOrderActivity delete = start(DeleteMyOrderActivity.class, new Intent().putExtra("id", str(saved, "id")));
        type(delete, R.id.editDeleteReason, "不要了");
        click(delete, R.id.btnDelete);
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(delete.isFinishing());
    }
}
