/*
 * Places orders through the app's order flow as the logged-in dealer and checks screens, toasts
 * and what the test server stores. The helpers chain in order: factory opens the order header and
 * picks factory 一厂, header adds truck transport, receive and unload addresses, flags, freight and
 * remark, and lines moves on to the product screen and adds one material with a quantity. Tests
 * then go on from the product screen to confirm, combo, promotion or publicity screens. Picker
 * screens answer through handBack, and two tests restore server records they change so later tests
 * see the seeded values.
 */
package com.norlania.dealer.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.Order;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.fragment.OrderFrag;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.team.HomeOrderFragment;
import com.norlania.dealer.order.AddHuafeiMaterialActivity;
import com.norlania.dealer.order.AddHuafeiOrderCenterActivity;
import com.norlania.dealer.order.AddOrderActivity;
import com.norlania.dealer.order.AddPublicityActivity;
import com.norlania.dealer.order.SelectComboActivity;
import com.norlania.dealer.order.OrderConfirmActivity;
import com.norlania.dealer.order.ReceiveAddressActivity;
import com.norlania.dealer.order.ReceiveAddressRailwayActivity;
import com.norlania.dealer.order.UnloadAddressActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test builds its order from scratch through the shared helpers; none relies on an order
 * left by another test.
 */
public class PlaceOrderTest extends OrdersTestBase {

    /** The order header with factory 一厂 chosen: opened from home's order card (我要下单) when home is given, else from the orders tab. */
    private AddOrderActivity factory(MainActivity home) {
        // From home, the order card's button launches the header screen; otherwise the screen is
        // started directly with type 0.
        AddOrderActivity add;
        if (home != null) {
            click(page(home, HomeOrderFragment.class), R.id.btnOrder);
            add = open(home, AddOrderActivity.class);
        } else {
            add = start(AddOrderActivity.class, new Intent().putExtra("type", "0"));
        }
        // The default receipt type appearing is the sign that the header has loaded; the belonging
        // distributor is then already filled from the logged-in dealer.
        waitFor(() -> text(add, R.id.txtReceiptType).equals("普通发票"));
        assertEquals("青禾农资经销部", text(add, R.id.txtBelongDistributor));
        click(add, R.id.btnDeliveryCompany);
        SelectDataDictionaryActivity factories = open(add, SelectDataDictionaryActivity.class);
        waitFor(() -> rows(factories, R.id.list) > 0);
        // The factory picker answers by result, so the choice shows on the header only after
        // handBack.
        clickRow(factories, R.id.list, rowWith(factories, R.id.list, R.id.name, "一厂"));
        handBack(add, factories);
        assertEquals("一厂", text(add, R.id.txtDeliveryCompany));
        return add;
    }

    /** The order header by truck from factory 一厂, with the first receive and the second unload address. */
    private AddOrderActivity header(String remark, MainActivity home) {
        AddOrderActivity add = factory(home);
        click(add, R.id.btnSelectType);
        pick("汽运");
        assertEquals("汽运", text(add, R.id.txtTranstype));

        click(add, R.id.btnReceiveAddress);
        ReceiveAddressActivity receive = open(add, ReceiveAddressActivity.class);
        waitFor(() -> rowWith(receive, R.id.list, R.id.txtReceivePerson, "赵强") >= 0);
        // The pick is made by tapping the row's item view, then confirmed with the screen's submit
        // button.
        row(receive, R.id.list, rowWith(receive, R.id.list, R.id.txtReceivePerson, "赵强")).findViewById(R.id.item).performClick();
        click(receive, R.id.btnSubmit);
        handBack(add, receive);
        assertEquals("山东省济南市历城区", text(add, R.id.txtReceiveAddress));

        // The unload screen writes into the order held by OrderSingle; a fresh Order keeps
        // deliveries of an earlier test out, so index 0 below is this pick, o7102.
        OrderSingle.getInstance().setHuafeiOrder(new Order());
        click(add, R.id.btnUnloadAddress);
        UnloadAddressActivity unload = open(add, UnloadAddressActivity.class);
        waitFor(() -> rowWith(unload, R.id.list, R.id.txtReceivePerson, "孙伟") >= 0);
        row(unload, R.id.list, rowWith(unload, R.id.list, R.id.txtReceivePerson, "孙伟")).findViewById(R.id.item).performClick();
        click(unload, R.id.btnSubmit);
        handBack(add, unload);
        assertEquals("山东省济南市历城区", text(add, R.id.txtUnloadAddress));
        assertEquals("o7102", OrderSingle.getInstance().getHuafeiOrder().getOrderDeliveryTOs()[0]);

        add.findViewById(R.id.radioYes).performClick();
        add.findViewById(R.id.radioDelayNo).performClick();
        type(add, R.id.editReferenceTransExpense, "30");
        type(add, R.id.editRemark, remark);
        return add;
    }

    /** Center screen after Next, with count bags of material code added through the picker. */
    private AddHuafeiOrderCenterActivity lines(AddOrderActivity add, String code, String count) {
        click(add, R.id.btn_next);
        AddHuafeiOrderCenterActivity center = open(add, AddHuafeiOrderCenterActivity.class);
        // The available amount 200000.00 appearing marks the product screen as loaded; it is also
        // the limit the over-prepay test exceeds.
        waitFor(() -> text(center, R.id.txtcanUsePriceCal).equals("200000.00"));
        click(center, R.id.btn_add_material);
        AddHuafeiMaterialActivity materials = open(center, AddHuafeiMaterialActivity.class);
        waitFor(() -> rowWith(materials, R.id.list, R.id.materialCode, code) >= 0);
        clickRow(materials, R.id.list, rowWith(materials, R.id.list, R.id.materialCode, code));
        // The pick is confirmed only once the row's check is shown selected, so OK returns this
        // material.
        waitFor(() -> row(materials, R.id.list, rowWith(materials, R.id.list, R.id.materialCode, code)).findViewById(R.id.check).isSelected());
        click(materials, R.id.btn_ok);
        handBack(center, materials);
        assertEquals(1, rows(center, R.id.list));
        // Tapping a row's quantity opens a dialog whose content field takes the count; the
        // positive button applies it.
        row(center, R.id.list, 0).findViewById(R.id.TotalSum).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog qty = dialog();
        ((EditText) qty.findViewById(R.id.content)).setText(count);
        qty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return center;
    }

    @Test
    public void placeAnOrderFromHomeToConfirmThenTheOrdersTabShowsIt() {
        MainActivity main = start(MainActivity.class, null);
        // The orders tab shown earlier keeps its list; the switch after the order shows it reloaded.
        click(main, R.id.tab_order);
        waitFor(() -> rowWith(main, R.id.list, R.id.txtOrderNumber, "4500077001") >= 0);
        click(main, R.id.tab_home);
        AddOrderActivity add = header("下单测试甲", main);
        AddHuafeiOrderCenterActivity center = lines(add, "100300412", "10");
        // Quantities show with three decimals, so 10 reads 10.000.
        assertEquals("10.000", rowText(center, R.id.list, 0, R.id.TotalSum));
        click(center, R.id.btnSubmit);
        OrderConfirmActivity confirm = open(center, OrderConfirmActivity.class);
        // Ten units total 1355.00, which is 135.50 a unit; the stored detail's allPrice must carry
        // the same figure.
        assertEquals("1355.00", text(confirm, R.id.txtTotalMoney));
        click(confirm, R.id.btnSubmit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Submitting first asks for confirmation; after it a second dialog titled 订单保存成功 reports
        // the save, and its button sets RESULT_OK on the confirm screen.
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(shadowOf(dialog()).getTitle()).startsWith("订单保存成功"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The OK result is passed back step by step: the product screen finishes on it, and its
        // own result then finishes the header screen.
        handBack(center, confirm);
        assertTrue(center.isFinishing());
        handBack(add, center);
        assertTrue(add.isFinishing());

        // The stored order is found by its unique remark; seller, transport mode, material, price
        // and unload consignee must match the choices made on screen.
        JsonObject saved = server.store().find("orders", o -> "下单测试甲".equals(str(o, "remark"))).get(0);
        assertEquals("200158", str(saved, "sellerId"));
        assertEquals("20", str(saved, "tranMode"));
        assertEquals("Y", str(saved, "fhMode"));
        assertEquals("100300412", str(saved.getAsJsonArray("details").get(0).getAsJsonObject(), "materialId"));
        assertEquals("1355.00", str(saved.getAsJsonArray("details").get(0).getAsJsonObject(), "allPrice"));
        assertEquals("孙伟", str(saved.getAsJsonArray("deliverys").get(0).getAsJsonObject(), "tranConsignee"));
        assertEquals("S", str(saved, "state"));
        // The test never clicks the orders tab again after home, so main must switch to it by
        // itself and list the new order under its SAP code.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderFrag
                && rowWith(main, R.id.list, R.id.txtOrderNumber, str(saved, "sapOrderCode")) >= 0);
        assertEquals("已上传SAP", rowText(main, R.id.list, rowWith(main, R.id.list, R.id.txtOrderNumber, str(saved, "sapOrderCode")), R.id.txtSPAState));
    }

    @Test
    public void aRailOrderIsFreightedAtTheAccountsUnitPrice() {
        AddOrderActivity add = factory(null);
        click(add, R.id.btnSelectType);
        pick("铁运");
        // Choosing rail fills the unit freight price from the account; the wait ensures it is set
        // before lines are priced.
        waitFor(() -> !text(add, R.id.txtTransUintPrice).isEmpty());
        click(add, R.id.btnReceiveAddress);
        // Rail orders pick the receive address on a separate railway screen.
        ReceiveAddressRailwayActivity receive = open(add, ReceiveAddressRailwayActivity.class);
        waitFor(() -> rowWith(receive, R.id.list, R.id.txtReceivePerson, "赵强") >= 0);
        row(receive, R.id.list, rowWith(receive, R.id.list, R.id.txtReceivePerson, "赵强")).findViewById(R.id.item).performClick();
        click(receive, R.id.btnSubmit);
        handBack(add, receive);
        type(add, R.id.editKeepPrice, "20");
        add.findViewById(R.id.radioDelayNo).performClick();
        AddHuafeiOrderCenterActivity center = lines(add, "100300412", "20");
        // Freight of 700.00 on a quantity of 20 is 35.00 a unit, the account's rail price.
        assertEquals("700.00", rowText(center, R.id.list, 0, R.id.txtTransPrice));
    }

    @Test
    public void anOrderAboveTheFreePrepayIsRefused() {
        AddHuafeiOrderCenterActivity center = lines(header("超额测试", null), "100300523", "1000");
        click(center, R.id.btnSubmit);
        OrderConfirmActivity confirm = open(center, OrderConfirmActivity.class);
        // 1000 units at 210.00 total 210000.00, above the 200000.00 available shown on the product
        // screen.
        assertEquals("210000.00", text(confirm, R.id.txtTotalMoney));
        click(confirm, R.id.btnSubmit);
        // The save is refused in the app with a toast that available prepayment is insufficient,
        // and nothing is stored under the remark.
        assertEquals("可用预收款总额不足，无法添加新订单", toast());
        assertTrue(server.store().find("orders", o -> "超额测试".equals(str(o, "remark"))).isEmpty());
        // The same order posted straight to the API, with a minimal body, must be refused by the
        // server as well.
        String reply = post("/prod-api/appdealer/api/eb/order/saveorder", "{\"param\":{\"loginName\":\"200158\",\"sellerId\":\"200158\","
                + "\"factory\":\"v_1\",\"remark\":\"超额测试\",\"details\":[{\"materialId\":\"100300523\",\"applyNumber\":\"1000\"}]}}");
        assertTrue(reply, reply.contains("可用预收款总额不足"));
        assertTrue(server.store().find("orders", o -> "超额测试".equals(str(o, "remark"))).isEmpty());
    }

    @Test
    public void aComboAddsItsLinesAndAPromotionIsChosenBeforePricing() {
        AddOrderActivity add = header("套餐测试", null);
        AddHuafeiOrderCenterActivity center = lines(add, "100300523", "2");
        // The combo button is clicked only once it is shown.
        waitFor(() -> center.findViewById(R.id.btn_add_combo).getVisibility() == android.view.View.VISIBLE);
        click(center, R.id.btn_add_combo);
        SelectComboActivity combos = open(center, SelectComboActivity.class);
        waitFor(() -> rowWith(combos, R.id.list, R.id.name, "春耕套餐") >= 0);
        clickRow(combos, R.id.list, rowWith(combos, R.id.list, R.id.name, "春耕套餐"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing a combo asks for its count; ten combos then add lines the product screen lists
        // by material code.
        AlertDialog count = dialog();
        ((EditText) count.findViewById(R.id.content)).setText("10");
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        handBack(center, combos);
        waitFor(() -> rowWith(center, R.id.list, R.id.txtMaterialCode, "100200301") >= 0);
        assertEquals("100.000", rowText(center, R.id.list, rowWith(center, R.id.list, R.id.txtMaterialCode, "100200301"), R.id.TotalSum));
        assertEquals("50.000", rowText(center, R.id.list, rowWith(center, R.id.list, R.id.txtMaterialCode, "100300412"), R.id.TotalSum));

        click(center, R.id.btnSubmit);
        // Submitting first asks for a promotion scheme; the first is picked and confirmed.
        waitFor(() -> String.valueOf(shadowOf(dialog()).getTitle()).equals("请选择促销方案"));
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pricing then refuses the order because the combo brought in 100200301, which may not sit
        // among product lines as a gift item.
        assertEquals("产品明细不允许包含赠品（100200301）,请先删除。", toast());
    }

    @Test
    public void publicityItemsGoWithATruckOrder() {
        AddOrderActivity add = header("宣传品测试", null);
        AddHuafeiOrderCenterActivity center = lines(add, "100200301", "5");
        // With publicity ticked, Next leads to the publicity screen and from there to confirm.
        click(center, R.id.btnXuanchuanpin);
        click(center, R.id.btnNext);
        AddPublicityActivity pub = open(center, AddPublicityActivity.class);
        waitFor(() -> rows(pub, R.id.list) == 1);
        // The row's item stays hidden until a reservation number is entered and added.
        assertEquals(android.view.View.GONE, row(pub, R.id.list, 0).findViewById(R.id.item).getVisibility());
        type(pub, R.id.editNumber, "R0001");
        click(pub, R.id.btnAddPublicity);
        assertEquals(android.view.View.VISIBLE, row(pub, R.id.list, 0).findViewById(R.id.item).getVisibility());
        clickRow(pub, R.id.list, 0);
        // Two taps on add set the item's count to 2, the applyNum the server must store.
        row(pub, R.id.list, 0).findViewById(R.id.btn_add).performClick();
        row(pub, R.id.list, 0).findViewById(R.id.btn_add).performClick();
        assertEquals("2", rowText(pub, R.id.list, 0, R.id.txtSum));
        click(pub, R.id.btnSubmit);
        OrderConfirmActivity confirm = open(pub, OrderConfirmActivity.class);
        assertEquals("宣传围裙", rowText(confirm, R.id.publictylist, 0, R.id.txtMaterialName));
        click(confirm, R.id.btnSubmit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(shadowOf(dialog()).getTitle()).startsWith("订单保存成功"));
        JsonObject saved = server.store().find("orders", o -> "宣传品测试".equals(str(o, "remark"))).get(0);
        JsonObject item = saved.getAsJsonArray("publicitys").get(0).getAsJsonObject();
        assertEquals("R0001", str(item, "rsnum"));
        assertEquals("2", str(item, "applyNum"));
        JsonObject stock = server.store().get("publicityStock", "o7401");
        // Stock of o7401 drops from 30 to 28 by the two items ordered.
        assertEquals("28", str(stock, "availableQty"));
        // The stock is set back to 30 so later tests start from the seeded amount.
        stock.addProperty("availableQty", "30");
    }

    @Test
    public void aLoneDecimalPointAsTheQuantityIsAskedAgain() {
        AddHuafeiOrderCenterActivity center = lines(header("小数点测试", null), "100300412", "10");
        row(center, R.id.list, 0).findViewById(R.id.TotalSum).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog qty = dialog();
        ((EditText) qty.findViewById(R.id.content)).setText(".");
        qty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入数量", toast());
        assertEquals("10.000", rowText(center, R.id.list, 0, R.id.TotalSum));
    }

    @Test
    public void aComboPickedFromTheSearchResultIsTheOneReturned() {
        // A second combo TC02 is added for factory v_1, the factory the picker is started with.
        record("setmeals", "{setmealId:'TC02', setmealName:'秋播套餐', factory:'v_1', items:[{materialCode:'100300412', ratio:'5'}]}");
        SelectComboActivity combos = start(SelectComboActivity.class, new Intent().putExtra("dealerId", DEALER).putExtra("factoryID", "v_1"));
        waitFor(() -> rowWith(combos, R.id.list, R.id.name, "秋播套餐") >= 0);
        // Searching narrows the list to this one combo, so row 0 is TC02 whatever seeded combos
        // were listed before.
        type(combos, R.id.edit_name, "秋播");
        click(combos, R.id.btn_search);
        assertEquals(1, rows(combos, R.id.list));
        clickRow(combos, R.id.list, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog count = dialog();
        ((EditText) count.findViewById(R.id.content)).setText("3");
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the count is entered the picker finishes and returns the chosen combo's id as
        // setmealId.
        assertTrue(combos.isFinishing());
        assertEquals("TC02", shadowOf(combos).getResultIntent().getStringExtra("setmealId"));
    }
}
