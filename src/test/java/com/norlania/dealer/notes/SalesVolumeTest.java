/*
 * Drives the dealer, terminal and sales-record screens through Robolectric against the in-memory
 * test server, asserting both what the screens show and what the server store holds afterwards.
 * Each test starts an activity, waits for its list to fill, then moves on by taking the intent the
 * screen launched, starting the target activity with it, and passing results back by hand. The
 * add, edit and delete flow shares one record across its steps, so those steps must run in order.
 * Paging tests seed extra rows so that more than one page exists.
 */
package com.norlania.dealer.notes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.BelongSalesman.BelongSalesmanListActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectMaterialActivity;
import com.norlania.dealer.sales_volume.AddSalesVolumePointActivity;
import com.norlania.dealer.sales_volume.ModifySalesVolumePointActivity;
import com.norlania.dealer.sales_volume.MyDistributorActivity;
import com.norlania.dealer.sales_volume.SalesVolumeListActivity;
import com.norlania.dealer.sales_volume.SalesVolumePointListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Dealers, their terminals and a terminal's sales records: list, add, edit, delete. */
public class SalesVolumeTest extends NotesTestBase {

    /**
     * Returns the first row whose given view shows exactly the text. The row count is read again
     * on each pass, and if no row matches it throws AssertionError, so a missing row fails the
     * test right away rather than returning -1.
     */
    private static int find(Activity a, int listId, int viewId, String text) {
        for (int i = 0; i < rows(a, listId); i++) {
            if (rowText(a, listId, i, viewId).equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Clicks the form's material button, runs the picker from the intent it launched, waits for
     * the picker's list, picks the named row and checks the picker closes. It then returns
     * RESULT_OK with null data to the form for that same request, so the form's fields are checked
     * by the caller afterwards.
     */
    private static void pickMaterial(Activity form, String name) {
        click(form, R.id.btnMaterial);
        Intent m = next(form);
        SelectMaterialActivity sel = start(SelectMaterialActivity.class, m);
        waitFor(() -> rows(sel, R.id.list) > 0);
        clickRow(sel, R.id.list, find(sel, R.id.list, R.id.txtMaterialName, name));
        assertTrue(sel.isFinishing());
        result(form, m, Activity.RESULT_OK, null);
    }

    @Test
    public void materialsLoadTheirNextPageOnScroll() {
        // Adds Constant.LIMIT more materials on top of the seeded ones, so the catalogue is sure
        // to be longer than the first page.
        for (int i = 0; i < Constant.LIMIT; i++) {
            record("materials", "{materialCode:'P" + i + "', materialName:'翻页料" + i + "'}");
        }
        int all = server.store().all("materials").size();
        SelectMaterialActivity sel = start(SelectMaterialActivity.class, null);
        // The first page holds exactly Constant.LIMIT rows; selecting the last of them scrolls to
        // the end, and the following wait passes only once every stored material is listed.
        waitFor(() -> rows(sel, R.id.list) == Constant.LIMIT);
        ((ListView) sel.findViewById(R.id.list)).setSelection(Constant.LIMIT - 1);
        waitFor(() -> rows(sel, R.id.list) == all);
    }

    /**
     * Queries the store again on each call, so sizes taken before and after a submit can be
     * compared; 6631 is the terminal that the add, edit and delete test works on.
     */
    private static List<JsonObject> sales() {
        return server.store().find("terminalSales", r -> "6631".equals(r.get("kjTerminalNodeId").getAsString()));
    }

    @Test
    public void aDealerListsItselfOnlyAndItsOwnLocalSalesmenShowTheirDealer() {
        // Logged in as the dealer, the distributor list has a single row with the dealer's own
        // number. In the salesman list, 陈刚 must be absent (rowWith gives -1) while 周启明 shows the
        // dealer's name.
        MyDistributorActivity d = start(MyDistributorActivity.class, null);
        waitFor(() -> rows(d, R.id.mlist) > 0);
        assertEquals(1, rows(d, R.id.mlist));
        assertEquals(DEALER, rowText(d, R.id.mlist, 0, R.id.txtDistributorNumber));

        BelongSalesmanListActivity local = start(BelongSalesmanListActivity.class, null);
        waitFor(() -> rows(local, R.id.mlist) > 0);
        assertEquals(-1, rowWith(local, R.id.mlist, R.id.txtName, "陈刚"));
        assertEquals("青禾农资经销部", rowText(local, R.id.mlist, find(local, R.id.mlist, R.id.txtName, "周启明"), R.id.txtBelongDistributor));
    }

    @Test
    public void dealersLeadToTheirTerminalsAndTheirRecords() {
        // After switching to a salesman account, the named dealer is picked from the list. The
        // click goes to the row's inner llyt_click view, and the launched intent must carry dealer
        // 200302 and brand v_1.
        loginAsSalesman();
        MyDistributorActivity d = start(MyDistributorActivity.class, null);
        waitFor(() -> rows(d, R.id.mlist) > 0);
        row(d, R.id.mlist, find(d, R.id.mlist, R.id.txtDistributorName, "章丘丰收农资")).findViewById(R.id.llyt_click).performClick();
        Intent points = next(d);
        assertEquals("200302", points.getStringExtra("dealerId"));
        assertEquals("v_1", points.getStringExtra("brandId"));

        SalesVolumePointListActivity p = start(SalesVolumePointListActivity.class, points);
        // In the seeded data dealer 200302 has exactly two terminals; the row's btn_check opens
        // that terminal's records, passing its id, name and dealer name.
        waitFor(() -> rows(p, R.id.mlist) == 2);
        int at = find(p, R.id.mlist, R.id.txtName, "丰收二店");
        assertEquals("章丘区双山街道", rowText(p, R.id.mlist, at, R.id.txtAddress));
        row(p, R.id.mlist, at).findViewById(R.id.btn_check).performClick();
        Intent records = next(p);
        assertEquals("6632", records.getStringExtra("id"));
        assertEquals("丰收二店", records.getStringExtra("name"));
        assertEquals("章丘丰收农资", records.getStringExtra("dealerName"));
    }

    @Test
    public void addEditAndDeleteARecordWithTheMaterialPicked() {
        // These extras describe terminal 6631 of dealer 200302 with brand v_1; they are used again
        // to open a fresh list once the record has been edited.
        Intent base = extras("id", "6631", "dealerId", "200302", "name", "丰收一店", "dealerName", "章丘丰收农资",
                "brand", "绿禾", "brandId", "v_1");
        SalesVolumeListActivity list = start(SalesVolumeListActivity.class, base);
        waitFor(() -> true);
        click(list, R.id.btn_add);
        Intent add = next(list);
        AddSalesVolumePointActivity a = start(AddSalesVolumePointActivity.class, add);
        // Submitting an empty form is rejected with the product toast. The second submit, with
        // product and amount but no date, gets the date toast, so product is checked before date.
        click(a, R.id.submit);
        assertEquals("请选选择产品", ShadowToast.getTextOfLatestToast());
        pickMaterial(a, "绿禾高氮复合肥 28-6-6");
        assertEquals("复合肥", text(a, R.id.txtTechnology));
        type(a, R.id.editTotalShipment, "12.5");
        click(a, R.id.submit);
        assertEquals("请先选择日期", ShadowToast.getTextOfLatestToast());
        // Accepting the calendar dialog as it opens picks today, which the form shows in
        // yyyy-MM-dd format.
        click(a, R.id.btnCalendar);
        confirm();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> today.equals(text(a, R.id.tv_data)));
        // The count is taken right before the submit, so the one new record can only come from it,
        // and it is expected at index before in the store's list.
        int before = sales().size();
        click(a, R.id.submit);
        waitFor(a::isFinishing);
        assertEquals(before + 1, sales().size());
        JsonObject saved = sales().get(before);
        assertEquals("12.5", saved.get("salesVolume").getAsString());
        // The record stores the brand id v_1 as technology, while the screen shows the material's
        // technology text; after the edit it becomes v_2.
        assertEquals("v_1", saved.get("technology").getAsString());
        // Saving a record also writes the chosen date to the terminal itself as its deliveryDate.
        assertEquals(today, server.store().get("terminals", "6631").get("deliveryDate").getAsString());

        // Returning RESULT_OK for the add request makes the list load again; row 0 is expected to
        // show the new record.
        result(list, add, Activity.RESULT_OK, null);
        waitFor(() -> rows(list, R.id.mlist) == before + 1);
        assertEquals("绿禾", rowText(list, R.id.mlist, 0, R.id.txtBrand));
        assertEquals("复合肥", rowText(list, R.id.mlist, 0, R.id.txtTechnology));
        assertEquals(today, rowText(list, R.id.mlist, 0, R.id.txtDeliveryDate));

        row(list, R.id.mlist, 0).findViewById(R.id.btn_modity).performClick();
        Intent edit = next(list);
        ModifySalesVolumePointActivity m = start(ModifySalesVolumePointActivity.class, edit);
        // The edit form fills itself from the server, so the test waits for the saved amount 12.5
        // before picking a new material and typing 8.
        waitFor(() -> text(m, R.id.editTotalShipment).equals("12.5"));
        pickMaterial(m, "绿禾水溶肥 20-9-6");
        assertEquals("水溶肥", text(m, R.id.txtTechnology));
        type(m, R.id.editTotalShipment, "8");
        click(m, R.id.submit);
        waitFor(m::isFinishing);
        // These asserts read the object captured after the add, so they pass only if the edit
        // updates that stored record in place.
        assertEquals("8", saved.get("salesVolume").getAsString());
        assertEquals("v_2", saved.get("technology").getAsString());
        assertEquals("100300103", saved.get("materialCode").getAsString());

        SalesVolumeListActivity again = start(SalesVolumeListActivity.class, base);
        waitFor(() -> rows(again, R.id.mlist) == before + 1);
        assertEquals("水溶肥", rowText(again, R.id.mlist, 0, R.id.txtTechnology));
        row(again, R.id.mlist, 0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sales().size() == before);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(again, R.id.mlist));
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgain() {
        // Adds 21 terminals to the dealer's seeded ones, so the list has more than its first page
        // of 20 rows.
        for (int i = 0; i < 21; i++) {
            record("terminals", "{dealerId:'" + DEALER + "', contactPerson:'分页网点" + i + "', location:'历城区'}");
        }
        int all = server.store().find("terminals", r -> DEALER.equals(str(r, "dealerId"))).size();
        SalesVolumePointListActivity p = start(SalesVolumePointListActivity.class, extras("dealerId", DEALER));
        waitFor(() -> rows(p, R.id.mlist) == 20);
        ListView list = p.findViewById(R.id.mlist);
        // The next page load is made to fail, and the list must keep its 20 rows. Selecting row 19
        // scrolls to the end again, and the retry must bring the count up to every terminal of the
        // dealer.
        failLoadMore(p, list);
        assertEquals(20, rows(p, R.id.mlist));
        list.setSelection(19);
        waitFor(() -> rows(p, R.id.mlist) == all);
    }
}
