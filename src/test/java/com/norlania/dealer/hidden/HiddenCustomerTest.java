/*
 * Exercises the potential-customer screens against the test server's store. Most tests seed a
 * customer through customer(), which places it a given distance east of the location fix, then
 * drive the list, add, detail, visit, convert or check activity and compare the result with the
 * stored row. The list has a default mode and an own mode, selected with the right segment. Only
 * the own mode offers adding, and only own customers can be edited, deleted or converted from the
 * visit screen. Activities started for a result are opened from their intent and finished by
 * handing the result back to the caller by hand. Stored brands, types and places are codes or ids,
 * and the screens are expected to show their names.
 */
package com.norlania.dealer.hidden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.hidden_customer.AddHiddenCustomerActivity;
import com.norlania.dealer.hidden_customer.HiddenCheckInfoActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerBasicInfoActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckListActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerListActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerListFilterActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitListActivity;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerCheckFrag0;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerCheckFrag1;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerVisitFrag0;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerVisitFrag1;
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.terminal_dealer.AddTerminalPointActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Potential customers: the two-mode list, adding one, its detail, visiting, editing, deleting, converting and checking it. */
public class HiddenCustomerTest extends HiddenTestBase {

    /** A customer of the given dealer about km kilometres east of the fix. */
    private JsonObject customer(String name, String dealer, double km, String capacity) {
        // The longitude offset is km / 89.4 degrees, so km = 1 shifts the point about 0.0112
        // degrees east of the fix, which the list shows as 1.00KM. The birthday, village
        // 370112001001 and brands '1,3' are fixed for all customers made here.
        return record("potentials", "{contactPerson:'" + name + "', mobile:'13655550000', dealerId:'" + dealer + "', potentialType:'v_2',"
                + " regionId:'370112', towninfoId:'370112001', villageId:'370112001001', runCompBrand:'1,3', otherCompBrand:'本地牌',"
                + " totalCapacity:'" + capacity + "', location:'唐冶', coordinate:'" + (LON + km / 89.4) + "," + LAT + "',"
                + " bussinessManId:'9602', userId:'2', birthday:'1980-01-02'}");
    }

    /**
     * Opens the list in its default mode, searches, and waits for the expected row count. A count
     * of 0 is a valid wait.
     */
    private static HiddenCustomerListActivity list(String search, int expected) {
        HiddenCustomerListActivity a = start(HiddenCustomerListActivity.class, null);
        type(a, R.id.content, search);
        click(a, R.id.btn_search);
        waitFor(() -> rows(root(a)) == expected);
        return a;
    }

    @Test
    public void listSearchesSortsFiltersInTwoModes() {
        // One customer belongs to this dealer at 1 km with capacity 50. The other belongs to
        // dealer 200201 at 3 km with capacity 120, so distance, capacity and ownership each tell
        // them apart.
        customer("潜客近", DEALER, 1, "50");
        customer("潜客远", "200201", 3, "120");
        HiddenCustomerListActivity a = list("潜客", 2);
        assertEquals("共2条", ShadowToast.getTextOfLatestToast());
        assertEquals("潜客近", rowText(root(a), 0, R.id.txtHiddenCustomerName));
        // Distance is printed with two decimals and KM, taken from the offset set in customer().
        assertEquals("1.00KM", rowText(root(a), 0, R.id.txtDistance));
        assertEquals("历城区唐冶街道东坞村", rowText(root(a), 0, R.id.txtAddress));
        assertEquals("赵强", rowText(root(a), 0, R.id.txtBusinessMan));
        assertEquals("0", rowText(root(a), 0, R.id.txtVisitCount));

        // Picking sort option 1 twice puts the farther customer first.
        click(a, R.id.sort);
        pickOption(1);
        click(a, R.id.sort);
        pickOption(1);
        waitFor(() -> "潜客远".equals(rowText(root(a), 0, R.id.txtHiddenCustomerName)));

        click(a, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(a);
        HiddenCustomerListFilterActivity filter = open(open.intent);
        type(filter, R.id.editMinVolume, "100");
        click(filter, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        // A minimum volume of 100 leaves only the 120 capacity customer.
        waitFor(() -> rows(root(a)) == 1 && "潜客远".equals(rowText(root(a), 0, R.id.txtHiddenCustomerName)));
        // Adding is hidden in the default mode.
        assertEquals(View.GONE, a.findViewById(R.id.btn_add).getVisibility());

        // The own mode lists only the dealer's own customers (here none of 100 t or more).
        click(a, R.id.tv_seg_right);
        waitFor(() -> rows(root(a)) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());

        click(a, R.id.btn_map);
        Intent map = next(a);
        assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("2", map.getStringExtra("type"));
        // The map button opens the map on tab 2 with type "2".
        assertEquals(2, map.getIntExtra("tab", 0));
    }

    @Test
    public void addOwnCustomerThenItIsListed() {
        // No customer matches 新客户, so after submitting, the reloaded list can only show the added
        // one.
        HiddenCustomerListActivity a = list("新客户", 0);
        click(a, R.id.tv_seg_right);
        click(a, R.id.btn_add);
        ShadowActivity.IntentForResult open = started(a);
        AddHiddenCustomerActivity add = open(open.intent);
        waitFor(add::isLocation);
        type(add, R.id.editContact, "新客户王");
        type(add, R.id.editPhone, "13612345678");
        type(add, R.id.txtLastYearSalesVolume, "80");
        click(add, R.id.submit);
        // Submitting checks the brand before the region, so each missing field is reported in
        // turn.
        assertEquals("请选择竞品品牌品牌", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btnVyingBrand);
        ShadowActivity.IntentForResult brands = started(add);
        Activity picker = open(brands.intent);
        waitFor(() -> rows(root(picker)) > 2);
        // Rows 0 and 2 of the brand picker are chosen before its submit.
        tapRow(picker, 0);
        tapRow(picker, 2);
        click(picker, R.id.btnSubmit);
        shadowOf(add).receiveResult(brands.intent, Activity.RESULT_OK, null);
        click(add, R.id.submit);
        assertEquals("请选择所属市县", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btnBelongRegion);
        pick(add, R.id.name, "历城区");
        click(add, R.id.btnBelongTown);
        pick(add, R.id.name, "唐冶街道");
        click(add, R.id.btnBelongVillage);
        ShadowActivity.IntentForResult villages = started(add);
        Activity village = open(villages.intent);
        waitFor(() -> rows(root(village)) == 2);
        assertTrue(row(root(village), 1).findViewById(R.id.item).performClick());
        // The village picker's own result intent is passed back, because the add screen reads the
        // chosen village from it.
        shadowOf(add).receiveResult(villages.intent, Activity.RESULT_OK, shadowOf(village).getResultIntent());
        click(add, R.id.btnBelongSalesman);
        pick(add, R.id.name, "赵强");
        click(add, R.id.btnSelectHiddenCustomerType);
        pick(add, R.id.name, "零售商");
        // Nothing is stored before submit, which makes the later lookup prove the submit created
        // the row.
        assertTrue(server.store().find("potentials", r -> r.has("contactPerson")
                && "新客户王".equals(r.get("contactPerson").getAsString())).isEmpty());

        click(add, R.id.submit);
        waitFor(add::isFinishing);
        forget("potentials", "contactPerson", "新客户王");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject saved = server.store().find("potentials", r -> r.has("contactPerson")
                && "新客户王".equals(r.get("contactPerson").getAsString())).get(0);
        // The second village row is 370112001002. Salesman 赵强 is stored as 9602, the dealer is the
        // logged-in one, the coordinate is the fix, and 零售商 is stored as v_2.
        assertEquals("370112001002", saved.get("villageId").getAsString());
        assertEquals("370112001", saved.get("towninfoId").getAsString());
        assertEquals("9602", saved.get("bussinessManId").getAsString());
        assertEquals(DEALER, saved.get("dealerId").getAsString());
        assertEquals(LON + "," + LAT, saved.get("coordinate").getAsString());
        assertEquals("v_2", saved.get("potentialType").getAsString());

        // Handing RESULT_OK back to the list makes it reload and show the new customer.
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(root(a)) == 1);
        assertEquals("历城区唐冶街道西坞村", rowText(root(a), 0, R.id.txtAddress));
        HiddenCustomerBasicInfoActivity info = start(HiddenCustomerBasicInfoActivity.class, extras("type", "2", "id", str(saved, "id")));
        waitFor(() -> "新客户王".equals(text(info, R.id.txtContact)));
        assertEquals("零售商", text(info, R.id.txtHiddenCustomerTypeName));
    }

    @Test
    public void brandPickerListsBrandNames() {
        AddHiddenCustomerActivity add = start(AddHiddenCustomerActivity.class, null);
        click(add, R.id.btnVyingBrand);
        ShadowActivity.IntentForResult brands = started(add);
        Activity picker = open(brands.intent);
        waitFor(() -> rows(root(picker)) > 2);
        // The picker lists brand names, and its search narrows them to the names that contain the
        // typed text.
        assertEquals("中化", rowText(root(picker), 0, R.id.name));
        type(picker, R.id.edit_name, "云");
        click(picker, R.id.btn_search);
        assertEquals(1, rows(root(picker)));
        assertEquals("云天化", rowText(root(picker), 0, R.id.name));
        tapRow(picker, 0);
        click(picker, R.id.btnSubmit);
        shadowOf(add).receiveResult(brands.intent, Activity.RESULT_OK, null);
        // The chosen brand name is shown on the add form.
        assertEquals("云天化", text(add, R.id.txtVyingBrand));
    }

    @Test
    public void detailShowsTheNamesOfItsIds() {
        String id = customer("详情客户", DEALER, 2, "70").get("id").getAsString();
        HiddenCustomerBasicInfoActivity a = start(HiddenCustomerBasicInfoActivity.class, extras("type", "2", "id", id));
        waitFor(() -> "详情客户".equals(text(a, R.id.txtContact)));
        // The detail turns codes into names: v_2 into 零售商, brands 1,3 into 中化,云天化, and 9602 into
        // 赵强.
        assertEquals("零售商", text(a, R.id.txtHiddenCustomerTypeName));
        assertEquals("青禾农资经销部", text(a, R.id.txtBelongDistributor));
        assertEquals("唐冶街道", text(a, R.id.txtBelongTown));
        assertEquals("是", text(a, R.id.txtVillageCoverState));
        assertEquals("中化,云天化", text(a, R.id.txtVyingBrand));
        assertEquals("赵强", text(a, R.id.txtBelongSalesman));
        assertEquals("李明", text(a, R.id.txtSalesman));
        click(a, R.id.btn_recent_check);
        Intent records = next(a);
        assertEquals(HiddenCustomerCheckListActivity.class.getName(), records.getComponent().getClassName());
        // The recent-checks button passes the customer id to the check list.
        assertEquals(id, records.getStringExtra("id"));
    }

    @Test
    public void visitOwnCustomerEditsItAndRecordsTheVisit() throws Exception {
        String id = customer("拜访客户", DEALER, 2, "70").get("id").getAsString();
        // visitTimes "0" marks a customer that has never been visited.
        HiddenCustomerVisitActivity a = start(HiddenCustomerVisitActivity.class, extras("type", "2", "id", id, "visitTimes", "0"));
        View info = page(a, HiddenCustomerVisitFrag0.class);
        waitFor(() -> "拜访客户".equals(text(info, R.id.editContact)));
        assertEquals("东坞村", text(info, R.id.txtBelongVillage));
        ((android.widget.TextView) info.findViewById(R.id.editOtherBrand)).setText("新品牌");
        ((android.widget.TextView) info.findViewById(R.id.editLastYearSalesVolume)).setText("90");
        click(info, R.id.submit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = server.store().get("potentials", id);
        assertEquals("新品牌", saved.get("otherCompBrand").getAsString());
        assertEquals("90", saved.get("totalCapacity").getAsString());
        // Saving the basic page keeps the existing salesman id.
        assertEquals("9602", saved.get("bussinessManId").getAsString());

        View visit = page(a, HiddenCustomerVisitFrag1.class);
        click(visit, R.id.btnSubmit);
        // An empty visit summary is rejected before anything is sent.
        assertEquals("请输入拜访小结", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) visit.findViewById(R.id.editVisitRecard)).setText("谈了春季用肥");
        takePhoto(a, visit);
        recordVoice(a, HiddenCustomerVisitFrag1.class);
        click(visit, R.id.btnSubmit);
        waitFor(a::isFinishing);
        forget("potentialVisits", "kjPotentialCustomers", id);
        JsonObject v = server.store().find("potentialVisits", r -> id.equals(r.get("kjPotentialCustomers").getAsString())).get(0);
        assertEquals("谈了春季用肥", v.get("visitTip").getAsString());
        assertTrue(v.get("visitPhoto").getAsString().endsWith(".jpg"));
        assertFalse(v.get("visitVoice").getAsString().isEmpty());
        // The visit stores the photo as a .jpg path, a non-empty voice reference and the fix as
        // longitude,latitude.
        assertEquals(LON + "," + LAT, v.get("visitCoordinate").getAsString());

        HiddenCustomerListActivity list = list("拜访客户", 1);
        // The list count rises from 0 to 1 after the visit.
        assertEquals("1", rowText(root(list), 0, R.id.txtVisitCount));
        HiddenCustomerVisitListActivity records = start(HiddenCustomerVisitListActivity.class, extras("type", "2", "id", id));
        waitFor(() -> rows(root(records)) == 1);
        assertEquals("谈了春季用肥", rowText(root(records), 0, R.id.tip));
        tapRow(records, 0);
        Intent detail = next(records);
        assertEquals(VisitInfoSimpleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("王建国", detail.getStringExtra("name"));
    }

    @Test
    public void visitShowsAndPreselectsBrandNamesAndStoresCodes() {
        String id = customer("品牌客户", DEALER, 2, "70").get("id").getAsString();
        HiddenCustomerVisitActivity a = start(HiddenCustomerVisitActivity.class, extras("type", "2", "id", id, "visitTimes", "0"));
        View info = page(a, HiddenCustomerVisitFrag0.class);
        waitFor(() -> "品牌客户".equals(text(info, R.id.editContact)));
        // The brand codes 1,3 are shown as names and preselected in the picker.
        assertEquals("中化,云天化", text(info, R.id.txtVyingBrand));
        click(info, R.id.item_brand);
        ShadowActivity.IntentForResult brands = started(a);
        Activity picker = open(brands.intent);
        waitFor(() -> rows(root(picker)) > 2);
        click(picker, R.id.btnSubmit);
        shadowOf(a).receiveResult(brands.intent, Activity.RESULT_OK, null);
        // Submitting the picker unchanged keeps the same names, and saving stores the codes 1,3
        // again.
        assertEquals("中化,云天化", text(info, R.id.txtVyingBrand));
        click(info, R.id.submit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1,3", str(server.store().get("potentials", id), "runCompBrand"));
    }

    @Test
    public void ownCustomerCanBeDeleted() {
        String id = customer("删除客户", DEALER, 2, "70").get("id").getAsString();
        HiddenCustomerVisitActivity a = start(HiddenCustomerVisitActivity.class, extras("type", "2", "id", id, "visitTimes", "0"));
        View info = page(a, HiddenCustomerVisitFrag0.class);
        waitFor(() -> "删除客户".equals(text(info, R.id.editContact)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_delete).getVisibility());
        click(info, R.id.btn_delete);
        // Deleting needs confirmation, after which the screen finishes with RESULT_OK and the row
        // is gone.
        confirm();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(server.store().get("potentials", id));
    }

    @Test
    public void ownCustomerTurnedIntoATerminalIsNoLongerListed() {
        String id = customer("转正客户", DEALER, 2, "70").get("id").getAsString();
        // The customer is listed before it is converted, so the empty list at the end shows the
        // conversion removed it.
        list("转正客户", 1);
        HiddenCustomerVisitActivity a = start(HiddenCustomerVisitActivity.class, extras("type", "2", "id", id, "visitTimes", "0"));
        View info = page(a, HiddenCustomerVisitFrag0.class);
        waitFor(() -> "转正客户".equals(text(info, R.id.editContact)));
        click(info, R.id.btn_change_status);
        ShadowActivity.IntentForResult convert = started(a);
        assertEquals(AddTerminalPointActivity.class.getName(), convert.intent.getComponent().getClassName());
        // The convert form gets changeFlag "1" plus the customer's id, village and mobile from the
        // visit screen.
        assertEquals("1", convert.intent.getStringExtra("changeFlag"));
        assertEquals(id, convert.intent.getStringExtra("mHiddenCustomerID"));
        assertEquals("370112001001", convert.intent.getStringExtra("villageId"));
        assertEquals("13655550000", convert.intent.getStringExtra("mobile"));
        AddTerminalPointActivity form = open(convert.intent);
        waitFor(form::isLocation);
        click(form, R.id.btnCustomerType);
        pick(form, R.id.name, "农资店");
        click(form, R.id.btnTerminalType);
        pick(form, R.id.name, "一级终端");
        LinearLayout types = form.findViewById(R.id.ll_sell_type);
        // The sell-type boxes are added after the terminal type is picked, so the test waits for
        // both before checking one.
        waitFor(() -> types.getChildCount() == 2);
        ((CheckBox) types.getChildAt(0).findViewById(R.id.rb_type)).setChecked(true);
        click(form, R.id.btnCompeteBrand);
        ShadowActivity.IntentForResult brands = started(form);
        Activity picker = open(brands.intent);
        waitFor(() -> rows(root(picker)) > 2);
        // rowWith finds the 宣化 row by name, so the row's position does not matter.
        tapRow(picker, rowWith(picker, R.id.list, R.id.name, "宣化"));
        click(picker, R.id.btn_right);
        back(form, brands, picker);
        click(form, R.id.btn_next);
        waitFor(form::isFinishing);
        forget("terminals", "potentialId", id);
        JsonObject terminal = server.store().find("terminals", r -> id.equals(str(r, "potentialId"))).get(0);
        // The terminal keeps the customer's brand codes 1,3 and adds the code of the brand picked
        // here after them.
        assertEquals("1,3,2", str(terminal, "runCompBrand"));
        // The form's own result code is passed back, and the visit screen then finishes with
        // RESULT_OK.
        shadowOf(a).receiveResult(convert.intent, shadowOf(form).getResultCode(), null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A converted customer no longer appears in the list.
        list("转正客户", 0);
    }

    @Test
    public void checkCustomerThenItShowsInItsRecords() {
        String id = customer("检核客户", DEALER, 2, "70").get("id").getAsString();
        // Type "1" opens the check flow for a customer.
        HiddenCustomerCheckActivity a = start(HiddenCustomerCheckActivity.class, extras("type", "1", "id", id));
        View info = page(a, HiddenCustomerCheckFrag0.class);
        waitFor(() -> "检核客户".equals(text(info, R.id.txtContact)));
        // Capacity is shown with the unit 吨.
        assertEquals("70吨", text(info, R.id.txtLastYearSalesVolume));
        assertEquals("中化,云天化", text(info, R.id.txtVyingBrand));
        View check = page(a, HiddenCustomerCheckFrag1.class);
        ((android.widget.TextView) check.findViewById(R.id.editAssignTask)).setText("补充种植面积");
        click(check, R.id.btnSubmit);
        // Submitting without choosing whether the data is accurate is rejected.
        assertEquals("请选择数据是否准确", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.radioOK).performClick();
        waitFor(() -> !text(check, R.id.txtLocation).isEmpty());
        click(check, R.id.btnSubmit);
        waitFor(a::isFinishing);
        // Check rows are keyed by the dotted field name kjPotentialCustomers.id, not by
        // kjPotentialCustomers as visits are.
        forget("potentialChecks", "kjPotentialCustomers.id", id);

        HiddenCustomerCheckListActivity records = start(HiddenCustomerCheckListActivity.class, extras("type", "1", "id", id));
        waitFor(() -> rows(root(records)) == 1);
        assertEquals("补充种植面积", rowText(root(records), 0, R.id.tip));
        // Choosing radioOK shows 是 for accuracy.
        assertEquals("是", rowText(root(records), 0, R.id.tv_correct));
        tapRow(records, 0);
        HiddenCheckInfoActivity detail = open(next(records));
        assertEquals("交办事项：", text(detail, R.id.checkRecord));
        assertEquals("补充种植面积", text(detail, R.id.tip));
        assertEquals("王建国", text(detail, R.id.username));
    }

    @Test
    public void checkRecordWithAVoiceButNoVoiceLengthIsListed() {
        String id = customer("语音客户", DEALER, 2, "70").get("id").getAsString();
        // A check with a voice path but no voice length is stored directly, to check that the list
        // still shows it.
        record("potentialChecks", "{'kjPotentialCustomers.id':'" + id + "', checkTip:'听录音', checkVoice:'/upload/check.amr',"
                + " createTime:'2026-12-02 09:00:00', createByName:'王建国'}");
        HiddenCustomerCheckListActivity records = start(HiddenCustomerCheckListActivity.class, extras("type", "1", "id", id));
        waitFor(() -> rows(root(records)) == 1);
        View row = row(root(records), 0);
        assertEquals("听录音", text(row, R.id.tip));
        // Without a voice length the row hides its voice section.
        assertEquals(View.GONE, row.findViewById(R.id.layout_voice).getVisibility());
    }

    @Test
    public void visitIsNotSavedWhenAnotherDirectorClearedCountyAndTown() {
        String id = customer("换主任客户", DEALER, 2, "70").get("id").getAsString();
        HiddenCustomerVisitActivity a = start(HiddenCustomerVisitActivity.class, extras("type", "2", "id", id, "visitTimes", "0"));
        View info = page(a, HiddenCustomerVisitFrag0.class);
        waitFor(() -> "换主任客户".equals(text(info, R.id.editContact)));
        click(info, R.id.item_country);
        pick(a, R.id.name, "历城区");
        click(info, R.id.item_town);
        pick(a, R.id.name, "唐冶街道");
        click(info, R.id.item_yewuzhuren);
        pick(a, R.id.name, "赵强");
        // Picking the director after the county and town sets the county back to 请选择.
        assertEquals("请选择", text(info, R.id.txtBelongCounty));
        click(info, R.id.submit);
        // Submit then stops at the county check, and the stored regionId stays 370112.
        assertEquals("请选择所属市县", ShadowToast.getTextOfLatestToast());
        assertEquals("370112", str(server.store().get("potentials", id), "regionId"));
    }
}
