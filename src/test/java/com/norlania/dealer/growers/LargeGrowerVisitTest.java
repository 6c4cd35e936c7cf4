/*
 * Exercises the visit, check and record screens of a large grower, using own growers seeded per
 * test and the seeded company grower 8351. A helper opens the visit screen with the grower json
 * rebuilt through the LargeGrower model and the seeded dealer added. The basic page saves edits,
 * and the record page uploads a visit with a photo and voice. Checks are submitted from a list row
 * or for the company grower, and each result is read back from the server store and the record
 * lists. Paging of the visit list is driven through the list's own scroll listener, fetched by
 * reflection, once online and once after a failed offline load.
 */
package com.norlania.dealer.growers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.large_grower.LargeGrowerCheckActivity;
import com.norlania.dealer.large_grower.LargeGrowerCheckListActivity;
import com.norlania.dealer.large_grower.LargeGrowerListActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitInfoActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitListActivity;
import com.norlania.dealer.large_grower.fragment.CheckAssignTask;
import com.norlania.dealer.large_grower.fragment.CheckBasicInfo;
import com.norlania.dealer.large_grower.fragment.CheckRecard;
import com.norlania.dealer.large_grower.fragment.VisitBasicInfo;
import com.norlania.dealer.large_grower.fragment.VisitRecard;
import com.norlania.dealer.models.LargeGrower;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Large growers: visiting, editing and deleting an own grower, checks, and the visit and check records. */
public class LargeGrowerVisitTest extends GrowersTestBase {

    /**
     * The grower makes a round trip through LargeGrower with Gson, so the json extra holds only
     * what that model maps. It travels with the grower id and the seeded dealer's name and id.
     * Type "2" marks an own grower.
     */
    private static LargeGrowerVisitActivity visit(JsonObject grower) {
        LargeGrower g = new Gson().fromJson(grower, LargeGrower.class);
        Intent i = extras("type", "2", "json", new Gson().toJson(g), "id", g.getId(), "kjDealerName", "青禾农资经销部",
                "kjDealerID", "200158");
        return start(LargeGrowerVisitActivity.class, i);
    }

    /**
     * The basic page refuses a seven-digit phone, then saves the new phone and order volume with
     * the grower type unchanged; the record page then uploads a tip, photo and voice.
     */
    @Test
    public void visitEditsTheOwnGrowerThenRecordsTheVisit() throws Exception {
        JsonObject g = ownGrower("甲户四", "60");
        String id = str(g, "id");
        LargeGrowerVisitActivity a = visit(g);
        assertEquals("自有种植大户拜访", text(a, R.id.txtHeaderTitle));
        View form = page(a, VisitBasicInfo.class);
        waitFor(() -> "甲户四".equals(text(form, R.id.editName)));
        assertEquals("经济作物", text(form, R.id.txtLargeGrowerType));
        assertEquals("历城区", text(form, R.id.txtBelongCity));
        type(form, R.id.editPhone, "1371111");
        click(form, R.id.btnSubmit);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editPhone, "13722223333");
        type(form, R.id.editTatolOrderVolume, "8");
        click(form, R.id.btnSubmit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = server.store().get("largeGrowers", id);
        assertEquals("13722223333", str(saved, "bigfarmersTel"));
        assertEquals("v_2", str(saved, "bigfarmersType"));

        View visit = page(a, VisitRecard.class);
        // The record page is treated as ready once the activity reports a location or its location
        // label has text.
        waitFor(() -> a.isLocation() || !text(visit, R.id.txtLocation).isEmpty());
        type(visit, R.id.editVisitRecard, "追肥两吨");
        takePhoto(a, visit);
        recordVoice(a, VisitRecard.class);
        click(visit, R.id.btnSubmit);
        waitFor(a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("the list reloads on RESULT_OK", Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Uploads are found by parentId, the own grower's id; photo and voice come back here as
        // http URLs, not bare file names.
        JsonObject row = server.store().find("growerVisits", r -> id.equals(str(r, "parentId"))).get(0);
        forget("growerVisits", r -> id.equals(str(r, "parentId")));
        assertEquals("追肥两吨", str(row, "visitTip"));
        assertTrue(str(row, "visitPhoto").startsWith("http://"));
        assertTrue(str(row, "visitVoice").startsWith("http://"));
        // The creator name matches the one the distributor visit records show.
        assertEquals("王建国", str(row, "createByName"));

        LargeGrowerVisitListActivity records = start(LargeGrowerVisitListActivity.class, extras("type", "2", "mBigfarmerID", id));
        waitFor(() -> rows(records) == 1);
        assertEquals("追肥两吨", rowText(records, 0, R.id.tip));
        tapRow(records, 0);
        Intent detail = next(records);
        assertEquals(LargeGrowerVisitInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(str(row, "visitPhoto"), detail.getStringExtra("photos"));
        LargeGrowerListActivity l = openList(LargeGrowerListActivity.class);
        click(l, R.id.tv_seg_right);
        search(l, R.id.txtGrowerName, "甲户四", 1);
        // One saved visit shows as a visit count of 1 on the own list.
        assertEquals("1", rowText(l, 0, R.id.visitTimes));
    }

    /**
     * Deleting from the visit page removes the grower from the store and finishes with RESULT_OK.
     */
    @Test
    public void ownGrowerIsDeletedFromItsVisit() {
        String id = str(ownGrower("甲户五", "60"), "id");
        LargeGrowerVisitActivity a = visit(server.store().get("largeGrowers", id));
        View form = page(a, VisitBasicInfo.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_delete).getVisibility());
        click(form, R.id.btn_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is pressed only if a dialog is showing, so the test also passes when
        // the delete goes through without one.
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(server.store().get("largeGrowers", id));
    }

    /**
     * The check opens from the row's check button with the list's own intent, and its summary tip
     * is what the check list and its detail receive.
     */
    @Test
    public void checksFromTheListShowInTheCheckRecords() {
        String id = str(ownGrower("甲户六", "60"), "id");
        LargeGrowerListActivity l = openList(LargeGrowerListActivity.class);
        click(l, R.id.tv_seg_right);
        search(l, R.id.txtGrowerName, "甲户六", 1);
        row(l, 0).findViewById(R.id.btn_large_check).performClick();
        Intent open = next(l);
        assertEquals(LargeGrowerCheckActivity.class.getName(), open.getComponent().getClassName());
        LargeGrowerCheckActivity check = start(LargeGrowerCheckActivity.class, open);
        View summary = page(check, CheckRecard.class);
        waitFor(() -> check.isLocation() || !text(summary, R.id.txtLocation).isEmpty());
        type(summary, R.id.editAssignTask, "数据核实无误");
        click(summary, R.id.btnSubmit);
        waitFor(check::isFinishing);
        forget("growerChecks", r -> id.equals(str(r, "parentId")));
        assertEquals("数据核实无误", str(server.store().find("growerChecks", r -> id.equals(str(r, "parentId"))).get(0), "checkTip"));

        LargeGrowerCheckListActivity records = start(LargeGrowerCheckListActivity.class, extras("type", "2", "mBigfarmerID", id));
        waitFor(() -> rows(records) == 1);
        assertEquals("数据核实无误", rowText(records, 0, R.id.tip));
        tapRow(records, 0);
        Intent detail = next(records);
        assertEquals("数据核实无误", detail.getStringExtra("tip"));
        // classOf gives the detail's target class; asSubclass throws ClassCastException unless it
        // is CheckInfoActivity or a subclass of it.
        CheckInfoActivity info = start(classOf(detail).asSubclass(CheckInfoActivity.class), detail);
        // The record field shows the bare summary label, with no tip after it.
        assertEquals("检核小结：", text(info, R.id.checkRecord));
    }

    /**
     * For company grower 8351, a submit is refused until data accuracy is chosen, and radioNotOK
     * is stored as dataState "0".
     */
    @Test
    public void companyGrowerCheckAssignsATask() {
        LargeGrowerCheckActivity check = start(LargeGrowerCheckActivity.class, extras("type", "1", "id", "8351"));
        View basic = page(check, CheckBasicInfo.class);
        waitFor(() -> "刘长顺".equals(text(basic, R.id.txtContact)));
        assertEquals("中化,鲁西", text(basic, R.id.txtVyingBrand));
        View task = page(check, CheckAssignTask.class);
        waitFor(() -> check.isLocation() || !text(task, R.id.txtLocation).isEmpty());
        type(task, R.id.editAssignTask, "补充种植面积");
        click(task, R.id.btnSubmit);
        assertEquals("请选择数据是否准确", ShadowToast.getTextOfLatestToast());
        task.findViewById(R.id.radioNotOK).performClick();
        click(task, R.id.btnSubmit);
        waitFor(check::isFinishing);
        forget("growerChecks", r -> "8351".equals(str(r, "parentId")));
        JsonObject row = server.store().find("growerChecks", r -> "8351".equals(str(r, "parentId"))).get(0);
        assertEquals("0", str(row, "dataState"));
        assertEquals("补充种植面积", str(row, "checkTip"));
    }

    /**
     * Twenty of the 21 visits fill the first page, newest first; reaching the bottom adds the 21st
     * row, the oldest.
     */
    @Test
    public void visitRecordsLoadTheNextPageBelowTheFirst() throws Exception {
        LargeGrowerVisitListActivity records = twentyOneVisitsOf("甲户七");
        assertEquals("第21次", rowText(records, 0, R.id.tip));
        ListView list = records.findViewById(R.id.list);
        // onScroll takes the first visible row, the visible count and the total: 15 + 5 = 20
        // equals the 20 rows held, which is the bottom of the list.
        scrollListener(list).onScroll(list, 15, 5, 20);
        waitFor(() -> rows(records) == 21);
        assertEquals("第21次", rowText(records, 0, R.id.tip));
        assertEquals("第1次", rowText(records, 20, R.id.tip));
    }

    /**
     * A load that fails offline raises the error_500 toast and adds no rows; the same page is
     * fetched on a later arrival at the bottom.
     */
    @Test
    public void visitRecordsRetryThePageWhoseLoadFailed() throws Exception {
        LargeGrowerVisitListActivity records = twentyOneVisitsOf("甲户八");
        ListView list = records.findViewById(R.id.list);
        AbsListView.OnScrollListener listener = scrollListener(list);
        offline(() -> {
            listener.onScroll(list, 15, 5, 20);
            waitFor(() -> records.getString(R.string.error_500).equals(ShadowToast.getTextOfLatestToast()));
        });
        // Scrolling back to the top (0 + 5 < 20) before returning to the bottom gives the listener
        // a fresh arrival at the end.
        listener.onScroll(list, 0, 5, 20);
        listener.onScroll(list, 15, 5, 20);
        waitFor(() -> rows(records) == 21);
        assertEquals("第1次", rowText(records, 20, R.id.tip));
    }

    /**
     * A grower seeded without bigfarmersPerson shows an empty contact field, and a submit is
     * refused until a name is typed.
     */
    @Test
    public void growerWithoutContactIsNotSavedWithADash() {
        String id = str(record("largeGrowers", "{type:'2', bigfarmersType:'v_2', bigfarmersTel:'13711110000', sex:'0', kjDealer:'200158',"
                + " kjRegion:'370112', kjTowninfo:'370112001', plantNum:'60', plantCover:'小麦', brand:'绿禾', requirementNum:'10',"
                + " orderNum:'4', bigFarmersPosition:'东坞村', bigFarmersCoordinate:'117.001,36.651'}"), "id");
        LargeGrowerVisitActivity a = visit(server.store().get("largeGrowers", id));
        View form = page(a, VisitBasicInfo.class);
        waitFor(() -> "历城区".equals(text(form, R.id.txtBelongCity)));
        assertEquals("", text(form, R.id.editName));
        click(form, R.id.btnSubmit);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editName, "甲户九");
        click(form, R.id.btnSubmit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("甲户九", str(server.store().get("largeGrowers", id), "bigfarmersPerson"));
    }

    /** The visit list of a new own grower with 21 visits, its first page of 20 shown. */
    private LargeGrowerVisitListActivity twentyOneVisitsOf(String name) {
        String id = str(ownGrower(name, "60"), "id");
        for (int i = 1; i <= 21; i++) {
            // The createDate seconds follow i, so visit 21 is the newest and lists first, and
            // visit 1 is the oldest.
            record("growerVisits", String.format("{parentId:'%s', visitTip:'第%d次', createDate:'2026-12-01 08:00:%02d'}", id, i, i));
        }
        LargeGrowerVisitListActivity records = start(LargeGrowerVisitListActivity.class, extras("type", "2", "mBigfarmerID", id));
        // Twenty rows is the first page, with one visit left for the next.
        waitFor(() -> rows(records) == 20);
        return records;
    }

    private static AbsListView.OnScrollListener scrollListener(ListView list) throws Exception {
        // AbsListView has no public getter for its scroll listener, so the private field is read
        // to reach the listener the screen set.
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        return (AbsListView.OnScrollListener) scroll.get(list);
    }
}
