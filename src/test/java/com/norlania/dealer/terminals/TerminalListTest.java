/*
 * Drives the terminal list screens against the test server's store. Each test opens the list
 * through openList, which waits for its first page, then searches, sorts, filters or pages it and
 * checks row texts, toasts and the intents it starts. Screens reached from the list (detail,
 * filter, add form) are started by hand from the captured intent. Their results are handed back
 * with receiveResult, which makes the list reload. Records saved straight into the store are
 * deleted in finally blocks, so later counts against the seeded data are not shifted.
 */
package com.norlania.dealer.terminals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.terminal_dealer.AddTerminalPointActivity;
import com.norlania.dealer.terminal_dealer.TerminalPointInfoActivity;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;
import com.norlania.dealer.terminal_dealer.TerminalPointListFilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: the two segments with search and the map, a terminal's detail, adding and converting. */
public class TerminalListTest extends TerminalTestBase {

    /** Searches and waits for the count toast of the new reply. */
    private static void search(TerminalPointListActivity a, String text, int expected) {
        // Builds the count toast for a reply of that size, e.g. expected 1 gives "共1条". The base
        // search resets toasts before typing, so an older identical toast cannot end the wait. The
        // row count is checked only once this reply's toast has appeared.
        search(a, text, "共" + expected + "条");
        assertEquals(expected, rows(root(a)));
    }

    @Test
    public void segmentsSearchDetailAndMap() {
        TerminalPointListActivity a = openList(false);
        search(a, "北山", 1);
        assertEquals("共1条", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00km", rowText(root(a), 0, R.id.distance));
        assertEquals("青禾农资经销部", rowText(root(a), 0, R.id.txtDealerName));
        assertEquals("李明", rowText(root(a), 0, R.id.txtBusinessMan));
        assertEquals("拜访次数: 4", rowText(root(a), 0, R.id.visitNum));

        // The row's own button, not the row, opens the detail screen, and it does so
        // asynchronously; hence the wait for a queued activity before next takes it.
        View item = row(root(a), 0);
        assertTrue(item.findViewById(R.id.btn_item).performClick());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = next(a);
        assertEquals(TerminalPointInfoActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records a started activity, so the detail screen is built from the
        // captured intent; the fields asserted below come from what that intent carries.
        TerminalPointInfoActivity info = start(TerminalPointInfoActivity.class, open);
        assertEquals("中化,鲁西", text(info, R.id.txtVyingBrand));
        assertEquals("历城区", text(info, R.id.txtBelongCity));
        assertEquals("东坞村", text(info, R.id.txtBelongVillage));
        assertEquals("专营", text(info, R.id.txtSalesType));
        assertEquals("李明", text(info, R.id.txtSalesman));

        // the own segment lists only own terminals
        ShadowToast.reset();
        click(a, R.id.tv_seg_right);
        waitFor(TerminalTestBase::counted);
        // An empty search is expected to list the whole own segment, so the expected size is the
        // number of stored terminals that carry a segment field.
        search(a, "", server.store().find("terminals", r -> r.has("segment")).size());
        search(a, "南坡", 1);
        assertEquals("南坡自营门店", rowText(root(a), 0, R.id.contact));
        // The other segment's match 北山 must give no rows here, which is what shows the two
        // segments are kept apart.
        search(a, "北山", 0);

        click(a, R.id.btn_map);
        Intent map = next(a);
        assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("2", map.getStringExtra("type"));
        // The default of -1 makes a missing tab extra fail this check instead of reading as 0.
        assertEquals(0, map.getIntExtra("tab", -1));
    }

    @Test
    public void sortByDistanceBothWays() {
        TerminalPointListActivity a = openList(false);
        // The expected count is every stored terminal whose contactPerson contains 农资. The has
        // check comes first because r.get returns null for a missing member, and getAsString would
        // then throw.
        search(a, "农资", server.store().find("terminals", r -> r.has("contactPerson") && r.get("contactPerson").getAsString().contains("农资")).size());
        click(a, R.id.btn_sort);
        // Picking sort option 0 twice flips the direction: after the first pick 北山农资超市 leads,
        // after the second some other row does. Only the first row is checked, not the full order.
        pickOption(0);
        waitFor(() -> rowText(root(a), 0, R.id.contact).equals("北山农资超市"));
        click(a, R.id.btn_sort);
        pickOption(0);
        waitFor(() -> !rowText(root(a), 0, R.id.contact).equals("北山农资超市"));
    }

    @Test
    public void filterBySalesAndPageTheOwnSegment() {
        TerminalPointListActivity a = openList(false);
        click(a, R.id.btn_filter);
        // started gives the request the list made for a result; the same intent starts the filter
        // screen and is later echoed back in receiveResult.
        ShadowActivity.IntentForResult open = started(a);
        TerminalPointListFilterActivity filter = start(TerminalPointListFilterActivity.class, open.intent);
        type(filter, R.id.editMinSalesVolume, "100");
        click(filter, R.id.btn_ok);
        ShadowToast.reset();
        // Toasts are reset first, so the wait can only end on the filtered reload's "共1条". The
        // result carries no data, so the minimum volume of 100 reaches the list by some way other
        // than this intent.
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> "共1条".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北山农资超市", rowText(root(a), 0, R.id.contact));

        List<String> added = new java.util.ArrayList<>();
        // 22 own-segment terminals are added, two more than the 20 rows of a first page, so a
        // second page has to be loaded.
        for (int i = 0; i < 22; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("segment", "2");
            t.addProperty("contactPerson", "分页门店" + i);
            t.addProperty("mobile", "1390000" + (3000 + i));
            t.addProperty("dealerId", DEALER);
            // The returned ids are kept so the finally block can remove exactly these records.
            added.add(server.store().save("terminals", t).get("id").getAsString());
        }
        try {
            TerminalPointListActivity own = openList(true);
            search(own, "分页门店", "共22条");
            // 20 rows means only the first page has arrived.
            assertEquals(20, rows(root(own)));
            ((android.widget.ListView) own.findViewById(R.id.list)).setSelection(19);
            waitFor(() -> rows(root(own)) == 22);
        } finally {
            for (String id : added) {
                server.store().delete("terminals", id);
            }
        }
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        for (int i = 0; i < 22; i++) {
            // The mobile numbers run from 13900004110 (i = 0) to 13900004131 (i = 21).
            record("terminals", "{segment:'2', contactPerson:'续页门店" + i + "', mobile:'139000041" + (10 + i) + "', dealerId:'" + DEALER + "'}");
        }
        TerminalPointListActivity own = openList(true);
        search(own, "续页门店", "共22条");
        android.widget.ListView list = own.findViewById(R.id.list);
        // The list is made to fail its next page load first. Waiting for exactly 22 rows after the
        // second selection shows the retry fetched the missing page, neither skipping it nor
        // appending its rows twice.
        failLoadMore(own, list);
        list.setSelection(19);
        waitFor(() -> rows(root(own)) == 22);
    }

    @Test
    public void aFilterRecreatedAfterABrandPickKeepsItsQuery() {
        TerminalPointListActivity a = openList(false);
        click(a, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(a);
        // A controller is used instead of start so that the same filter can be recreated further
        // down.
        ActivityController<TerminalPointListFilterActivity> c = Robolectric.buildActivity(TerminalPointListFilterActivity.class, open.intent).setup();
        click(c.get(), R.id.btnBrand);
        pick(c.get(), dict("绿禾", "v_1"));
        // e.g. the device is turned
        TerminalPointListFilterActivity filter = c.recreate().get();
        // The recreated instance must still show the brand picked before it, and OK must apply
        // that brand: the reply has one row, 北山农资超市.
        assertEquals("绿禾", text(filter, R.id.txtBrand));
        click(filter, R.id.btn_ok);
        ShadowToast.reset();
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> "共1条".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北山农资超市", rowText(root(a), 0, R.id.contact));
    }

    /** Fills the own-terminal form up to the phone. */
    private static AddTerminalPointActivity addForm(Intent extras) {
        AddTerminalPointActivity add = start(AddTerminalPointActivity.class, extras);
        // Nothing is tried until the form reports a location, so it holds the fix from
        // loginAndLocate; the saved coordinate is checked against that fix later.
        waitFor(() -> add.isLocation());
        return add;
    }

    private static void pickArea(AddTerminalPointActivity add, int button, String id, String name) {
        click(add, button);
        // The Area carries only id and name, built from JSON and handed back through pick as the
        // chosen city or town.
        pick(add, new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}", Area.class));
    }

    @Test
    public void addOwnTerminalShowsInTheList() {
        TerminalPointListActivity a = openList(true);
        click(a, R.id.btn_add);
        ShadowActivity.IntentForResult open = started(a);
        AddTerminalPointActivity add = addForm(open.intent);

        click(add, R.id.btn_next);
        // With nothing filled in, the contact is the first field the form rejects.
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editContact, "西岭新开门店");
        // A three-digit phone gets past the contact check and fails the phone check.
        type(add, R.id.editPhone, "139");
        click(add, R.id.btn_next);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editPhone, "13900000555");
        pickArea(add, R.id.btnSelectCity, "370112", "历城区");
        pickArea(add, R.id.btnSelectTown, "370112002", "港沟街道");
        type(add, R.id.editOtherBrand, "绿禾");
        type(add, R.id.editLastYearTotalVolume, "50");
        type(add, R.id.editLastYearSaleVolume, "60");
        click(add, R.id.btn_next);
        // A total of 50 against a sales volume of 60 breaks the rule that total capacity must
        // exceed own sales; 20 then passes.
        assertEquals("店内总容量应该大于本品销量", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editLastYearSaleVolume, "20");
        // Taken just before saving, so the later count proves exactly one record was added.
        int before = server.store().all("terminals").size();
        click(add, R.id.btn_next);
        waitFor(() -> add.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<JsonObject> made = server.store().find("terminals", r -> "13900000555".equals(r.get("mobile").getAsString()));
        assertEquals(before + 1, server.store().all("terminals").size());
        JsonObject t = made.get(0);
        try {
            assertEquals("2", t.get("segment").getAsString());
            assertEquals(DEALER, t.get("dealerId").getAsString());
            assertEquals("370112002", t.get("towninfoId").getAsString());
            // The coordinate is stored longitude first, e.g. 117.3,36.9 from LON and LAT.
            assertEquals(LON + "," + LAT, t.get("coordinate").getAsString());

            // Handing the add screen's result to the list makes it reload, so the new terminal can
            // be found by search.
            shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
            search(a, "西岭", 1);
            assertEquals("西岭新开门店", rowText(root(a), 0, R.id.contact));
            // The get reply goes through a JSON round trip into Terminal, so the town name is read
            // the way the model reads it, through getTown.
            assertEquals("港沟街道", new Gson().fromJson(new Gson().toJson(terminalView(t)), Terminal.class).getTown());
        } finally {
            server.store().delete("terminals", t.get("id").getAsString());
        }
    }

    private static JsonObject terminalView(JsonObject t) {
        // Posts to the dealer's own-terminal get path, the same one terminalJson uses with own =
        // true, and returns the reply's data object.
        String reply = post("/prod-api/appdealer/api/dist/terminal/get", "{\"param\":{\"id\":\"" + t.get("id").getAsString() + "\"}}");
        return new Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data");
    }

    @Test
    public void potentialCustomerBecomesATerminal() {
        // The extras describe a potential customer being converted: changeFlag "1" with
        // mHiddenCustomerID 7701, which the saved terminal must keep as potentialId.
        Intent extras = extras("type", "2", "changeFlag", "1", "mHiddenCustomerID", "7701", "contactPerson", "潜在客户老刘",
                "mobile", "13900000777", "dealerId", DEALER, "dealerName", "青禾农资经销部", "regionId", "370112",
                "regionName", "历城区", "towninfoId", "370112001", "towninfoName", "唐冶街道", "villageId", "370112001001",
                "villageName", "东坞村", "otherCompBrand", "绿禾", "totalCapacity", "40", "location", "唐冶", "coordinate", "117.3,36.9");
        AddTerminalPointActivity add = addForm(extras);
        assertEquals("潜在客户老刘", text(add, R.id.editContact));
        // No sales volume is passed in, and the form shows 0 for it.
        assertEquals("0", text(add, R.id.editLastYearSaleVolume));
        click(add, R.id.btn_next);
        assertEquals("请选择客户类型", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnCustomerType);
        pick(add, dict("农资店", "v_1"));
        click(add, R.id.btnTerminalType);
        pick(add, dict("一级终端", "v_1"));
        click(add, R.id.btn_next);
        assertEquals("请选择经营竞品品牌", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnCompeteBrand);
        // The competing-brand picker is answered with a list of dictionaries rather than one.
        pick(add, java.util.Arrays.asList(dict("鲁西", "4")));
        LinearLayout types = add.findViewById(R.id.ll_sell_type);
        // Once a brand is chosen, ll_sell_type is filled with two checkbox rows; checking the
        // first is saved as 专营, as the get reply below confirms.
        waitFor(() -> types.getChildCount() == 2);
        ((CheckBox) types.getChildAt(0).findViewById(R.id.rb_type)).setChecked(true);
        click(add, R.id.btn_next);
        waitFor(() -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject t = server.store().find("terminals", r -> "13900000777".equals(r.get("mobile").getAsString())).get(0);
        try {
            assertEquals("7701", t.get("potentialId").getAsString());
            assertEquals("370112001001", t.get("villageId").getAsString());
            // The brand and sales-type names are read from the get reply, not from the stored
            // record.
            assertEquals("鲁西", terminalView(t).get("runCompBrandName").getAsString());
            assertEquals("专营", terminalView(t).get("workSectionName").getAsString());
        } finally {
            server.store().delete("terminals", t.get("id").getAsString());
        }
    }
}
