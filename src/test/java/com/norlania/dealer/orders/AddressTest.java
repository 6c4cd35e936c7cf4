/*
 * Tests the receive-address screens for truck transport ("20") and rail transport ("10"): adding
 * and editing addresses, the cascading province, city and district pickers, and picking an address
 * for an order. An address picked in a list reaches the order through the ModelSingle singleton,
 * which the tests read back. Records are checked in the orderAddresses store of the in-memory
 * server. Region pickers are dialogs, so each pick waits for its dialog to show first.
 */
package com.norlania.dealer.orders;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.order.AddAddressOtherActivity;
import com.norlania.dealer.order.AddAddressRailwayActivity;
import com.norlania.dealer.order.ReceiveAddressActivity;
import com.norlania.dealer.order.ReceiveAddressRailwayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends OrdersTestBase {

    /**
     * Builds the extras each address screen needs: transport type, dealer and factory v_1.
     */
    private static Intent extras(String transType) {
        return new Intent().putExtra("transType", transType).putExtra("dealerId", DEALER).putExtra("factoryID", "v_1");
    }

    /**
     * Region pickers show an AlertDialog after opening, so this waits until the latest one exists
     * and is showing before a pick.
     */
    private void waitForPicker() {
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void addAndEditATruckAddressThenPickIt() {
        ReceiveAddressActivity list = start(ReceiveAddressActivity.class, extras("20"));
        waitFor(() -> rows(list, R.id.list) > 0);
        click(list, R.id.btnAdd);
        AddAddressOtherActivity add = open(list, AddAddressOtherActivity.class);
        // A form opened for transport type "20" shows the truck label.
        assertEquals("汽运", text(add, R.id.txtTransportType));
        pickShandongQingdaoHuangdao(add);
        type(add, R.id.editDeliveryAddress, "港区大道9号");
        type(add, R.id.editConsignee, "郑光");
        type(add, R.id.editPhone, "13911112222");
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        // The saved record belongs to account 200158 and takes the district's code 370211 from the
        // picked region.
        JsonObject saved = server.store().find("orderAddresses", a -> "郑光".equals(str(a, "tranConsignee"))).get(0);
        assertEquals("200158", str(saved, "salesId"));
        assertEquals("370211", str(saved, "areaCode"));

        ReceiveAddressActivity again = start(ReceiveAddressActivity.class, extras("20"));
        waitFor(() -> rowWith(again, R.id.list, R.id.txtReceivePerson, "郑光") >= 0);
        int row = rowWith(again, R.id.list, R.id.txtReceivePerson, "郑光");
        // The row's btnModify opens the same form filled with the address, including the district.
        row(again, R.id.list, row).findViewById(R.id.btnModify).performClick();
        AddAddressOtherActivity edit = open(again, AddAddressOtherActivity.class);
        assertEquals("黄岛区", text(edit, R.id.txtTown));
        type(edit, R.id.editConsignee, "郑光明");
        click(edit, R.id.btnSubmit);
        waitFor(edit::isFinishing);
        // The edit changes the record with the saved id rather than adding a new one.
        assertEquals("郑光明", str(server.store().get("orderAddresses", str(saved, "id")), "tranConsignee"));

        ReceiveAddressActivity pickList = start(ReceiveAddressActivity.class, extras("20"));
        waitFor(() -> rowWith(pickList, R.id.list, R.id.txtReceivePerson, "郑光明") >= 0);
        // Clicking the row's item view selects the address, and btnSubmit puts it into ModelSingle
        // as an AddrList whose row id is the stored id.
        row(pickList, R.id.list, rowWith(pickList, R.id.list, R.id.txtReceivePerson, "郑光明")).findViewById(R.id.item).performClick();
        click(pickList, R.id.btnSubmit);
        AddrList picked = (AddrList) ModelSingle.getInstance().getModel();
        assertEquals("山东省", picked.getProvinceName());
        assertEquals("黄岛区", picked.getAreaName());
        assertEquals(str(saved, "id"), picked.getRowId());
    }

    @Test
    public void addARailAddressAndPickItWithItsPostCode() {
        ReceiveAddressRailwayActivity list = start(ReceiveAddressRailwayActivity.class, extras("10"));
        waitFor(() -> rows(list, R.id.list) > 0);
        click(list, R.id.btnAdd);
        AddAddressRailwayActivity add = open(list, AddAddressRailwayActivity.class);
        type(add, R.id.editDeliveryAddress, "济南东站货场");
        type(add, R.id.editConsignee, "冯石");
        type(add, R.id.editPhone, "13922223333");
        // Rail addresses also carry bureau, platform, receipt address, receipt recipient and
        // postcode.
        type(add, R.id.editBureau, "济南局");
        type(add, R.id.editPlatform, "济南东站");
        type(add, R.id.editReceiptDeliveryAddress, "经十路2号");
        type(add, R.id.editReceiptRecipients, "冯石");
        type(add, R.id.editPostcode, "250101");
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        JsonObject saved = server.store().find("orderAddresses", a -> "冯石".equals(str(a, "tranConsignee"))).get(0);
        assertEquals("10", str(saved, "tranType"));

        ReceiveAddressRailwayActivity again = start(ReceiveAddressRailwayActivity.class, extras("10"));
        waitFor(() -> rowWith(again, R.id.list, R.id.txtReceivePerson, "冯石") >= 0);
        int row = rowWith(again, R.id.list, R.id.txtReceivePerson, "冯石");
        assertEquals("济南东站", rowText(again, R.id.list, row, R.id.txtPlatform));
        row(again, R.id.list, row).findViewById(R.id.item).performClick();
        click(again, R.id.btnSubmit);
        AddrList picked = (AddrList) ModelSingle.getInstance().getModel();
        // A picked rail address carries the postcode and the bureau, the bureau as tranAdvent, and
        // the list closes with RESULT_OK.
        assertEquals("250101", picked.getPostCode());
        assertEquals("济南局", picked.getTranAdvent());
        assertTrue(shadowOf(again).getResultCode() == android.app.Activity.RESULT_OK);
    }

    @Test
    public void aRailAddressBeingPickedTakesItsRegionFromThePickers() {
        // With modifyAddress and state "1" the form edits the address held in ModelSingle, which
        // has no region yet. Submitting after the region picks finishes the form at once, with no
        // wait needed, and leaves the picked district name in the model.
        ModelSingle.getInstance().setModel(new Gson().fromJson("{tranAddress:'济南东站货场', tranConsignee:'冯石', tranTel:'13922223333',"
                + " tranAdvent:'济南局', tranArrival:'济南东站', tranBillAddress:'经十路2号', tranBillConsignee:'冯石', code:'250101'}", AddrList.class));
        AddAddressRailwayActivity edit = start(AddAddressRailwayActivity.class,
                extras("10").putExtra("modifyAddress", "modifyAddress").putExtra("state", "1"));
        pickShandongQingdaoHuangdao(edit);
        click(edit, R.id.btnSubmit);
        assertTrue(edit.isFinishing());
        assertEquals("黄岛区", ((AddrList) ModelSingle.getInstance().getModel()).getAreaName());
    }

    @Test
    public void changingTheProvinceAsksForTheCityAndDistrictAgain() {
        ReceiveAddressActivity list = start(ReceiveAddressActivity.class, extras("20"));
        waitFor(() -> rows(list, R.id.list) > 0);
        click(list, R.id.btnAdd);
        AddAddressOtherActivity add = open(list, AddAddressOtherActivity.class);
        pickShandongQingdaoHuangdao(add);
        // Picking the province again after a full pick clears the city and district, so submitting
        // is refused with the city toast and the form stays open.
        click(add, R.id.btnProvince);
        waitForPicker();
        pick("河南省");
        type(add, R.id.editDeliveryAddress, "金水路1号");
        type(add, R.id.editConsignee, "钱换省");
        type(add, R.id.editPhone, "13911113333");
        click(add, R.id.btnSubmit);
        // Runs the main looper's queued work so that anything the submit posted has run before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        forget("orderAddresses", "tranConsignee", "钱换省");
        assertEquals("请选择市", toast());
        assertFalse(add.isFinishing());
        assertTrue(server.store().find("orderAddresses", a -> "钱换省".equals(str(a, "tranConsignee"))).isEmpty());
    }

    @Test
    public void aLoadMoreThatFailsAsksForTheSamePageAgain() {
        // Adds 22 truck addresses for account 200158, so the list needs more than its first page
        // of 20.
        for (int i = 0; i < 22; i++) {
            record("orderAddresses", "{salesId:'200158', tranType:'20', tranAddress:'翻页路" + i + "号', tranConsignee:'翻页" + i
                    + "', tranTel:'13900003333', provinceCode:'37', cityCode:'3701', areaCode:'370112'}");
        }
        int total = server.store().find("orderAddresses", a -> DEALER.equals(str(a, "salesId")) && "20".equals(str(a, "tranType"))).size();
        ReceiveAddressActivity list = start(ReceiveAddressActivity.class, extras("20"));
        waitFor(() -> rows(list, R.id.list) == 20);
        ListView view = list.findViewById(R.id.list);
        // The next page load fails, then scrolling to the last row asks again. Reaching exactly
        // the total shows that the failed page was neither skipped nor loaded twice.
        failLoadMore(list, view);
        view.setSelection(view.getCount() - 1);
        waitFor(() -> rows(list, R.id.list) == total);
    }

    /**
     * Picks province, city and district in that order, waiting for each dialog, because each list
     * depends on the pick before it.
     */
    private void pickShandongQingdaoHuangdao(android.app.Activity add) {
        click(add, R.id.btnProvince);
        waitForPicker();
        pick("山东省");
        click(add, R.id.btnCity);
        waitForPicker();
        pick("青岛市");
        click(add, R.id.btnTown);
        waitForPicker();
        pick("黄岛区");
    }
}
