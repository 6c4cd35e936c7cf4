/*
 * Drives the model-field screens against the test server's store. Each test opens an activity,
 * waits for its asynchronous load, fills in a page and submits. It then reads the saved row back
 * from the store and opens the list screens that should show it. Own fields are opened with type
 * "2" after ownField creates them, each under a distinct name so that name searches and parentId
 * lookups match only that test's rows. The company field is opened with type "1" and the seeded id
 * 8451.
 */
package com.norlania.dealer.growers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.model_field.ModelFieldCheckActivity;
import com.norlania.dealer.model_field.ModelFieldCheckInfoActivity;
import com.norlania.dealer.model_field.ModelFieldCheckListActivity;
import com.norlania.dealer.model_field.ModelFieldListActivity;
import com.norlania.dealer.model_field.ModelFieldVisitActivity;
import com.norlania.dealer.model_field.ModelFieldVisitListActivity;
import com.norlania.dealer.model_field.fragment.CheckAssignTask;
import com.norlania.dealer.model_field.fragment.CheckBasinInfo;
import com.norlania.dealer.model_field.fragment.CheckRecard;
import com.norlania.dealer.model_field.fragment.VisitBasicInfo;
import com.norlania.dealer.model_field.fragment.VisitRecard;
import com.norlania.dealer.models.ModelField;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Model fields: visiting, editing and deleting an own field, checks, and the visit and check records. */
public class ModelFieldVisitTest extends GrowersTestBase {

    /**
     * Opens the visit screen for a stored field. The JSON row is parsed into a ModelField and
     * serialised again, so the "json" extra carries only what ModelField maps, with the same id
     * passed separately.
     */
    private static ModelFieldVisitActivity visit(JsonObject field) {
        ModelField f = new Gson().fromJson(field, ModelField.class);
        return start(ModelFieldVisitActivity.class, extras("type", "2", "json", new Gson().toJson(f), "id", f.getId()));
    }

    @Test
    public void visitEndsTheOwnFieldThenRecordsTheVisit() throws Exception {
        // ownField stores a new own field, and its id is what every later store lookup in this
        // test uses.
        String id = str(ownField("丙田四", "12"), "id");
        ModelFieldVisitActivity a = visit(server.store().get("modelFields", id));
        View form = page(a, VisitBasicInfo.class);
        waitFor(() -> "丙田四".equals(text(form, R.id.editModelFieldName)));
        assertEquals("历城区", text(form, R.id.txtBelongCounty));
        // Choosing the done status makes the plant count required, so submitting with an empty
        // count must stop at the toast and leave the store untouched.
        form.findViewById(R.id.radio_done).performClick();
        type(form, R.id.editPlantNum, "");
        click(form, R.id.btnSubmit);
        assertEquals("请输入种植亩数", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editPlantNum, "15");
        click(form, R.id.btnSubmit);
        // Status "1" is what the done radio saves. The test waits for it because the submit
        // completes asynchronously, and only then checks the corrected count of 15.
        waitFor(() -> "1".equals(str(server.store().get("modelFields", id), "modelFieldStatus")));
        assertEquals("15", str(server.store().get("modelFields", id), "plantNum"));

        View visit = page(a, VisitRecard.class);
        // Submitting before a location exists would carry no place, so the test waits until the
        // activity reports a fix or the page shows an address.
        waitFor(() -> a.isLocation() || !text(visit, R.id.txtLocation).isEmpty());
        type(visit, R.id.editVisitRecard, "长势良好");
        takePhoto(a, visit);
        recordVoice(a, VisitRecard.class);
        click(visit, R.id.btnSubmit);
        waitFor(a::isFinishing);
        // forget receives the same parentId predicate that the next line uses to find the new
        // visit row.
        forget("fieldVisits", r -> id.equals(str(r, "parentId")));
        JsonObject row = server.store().find("fieldVisits", r -> id.equals(str(r, "parentId"))).get(0);
        // A recorded voice is saved as an http URL, not as the local recording path.
        assertTrue(str(row, "visitVoice").startsWith("http://"));

        ModelFieldVisitListActivity records = start(ModelFieldVisitListActivity.class, extras("type", "2", "modelFieldId", id));
        waitFor(() -> rows(records) == 1);
        assertEquals("长势良好", rowText(records, 0, R.id.tip));
        assertEquals("王建国", rowText(records, 0, R.id.username));
        ModelFieldListActivity l = openList(ModelFieldListActivity.class);
        // The right segment switches the list to own fields, where this field appears.
        click(l, R.id.tv_seg_right);
        search(l, R.id.txtModelFieldName, "丙田四", 1);
        // One visit was just recorded, and the earlier submit set the field's status to done,
        // which the list shows as 结束.
        assertEquals("1", rowText(l, 0, R.id.txtVisitTimes));
        assertEquals("结束", rowText(l, 0, R.id.txtModelFieldStatus));
    }

    @Test
    public void ownFieldIsDeletedFromItsVisit() {
        String id = str(ownField("丙田五", "12"), "id");
        ModelFieldVisitActivity a = visit(server.store().get("modelFields", id));
        View form = page(a, VisitBasicInfo.class);
        // The delete button only shows for an own field, which is what type "2" opens here.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_delete).getVisibility());
        click(form, R.id.btn_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is pressed only when a confirmation dialog is showing, so the test
        // works both with and without a confirmation step.
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitFor(a::isFinishing);
        // The visit screen finishes with RESULT_OK, and the store no longer holds the field's id.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(server.store().get("modelFields", id));
    }

    @Test
    public void checksFromTheListShowInTheCheckRecords() {
        String id = str(ownField("丙田六", "12"), "id");
        ModelFieldListActivity l = openList(ModelFieldListActivity.class);
        click(l, R.id.tv_seg_right);
        search(l, R.id.txtModelFieldName, "丙田六", 1);
        // The row's check button starts the check screen, and the intent it fires is replayed to
        // open that screen.
        row(l, 0).findViewById(R.id.btn_model_check).performClick();
        Intent open = next(l);
        ModelFieldCheckActivity check = start(ModelFieldCheckActivity.class, open);
        View summary = page(check, CheckRecard.class);
        waitFor(() -> check.isLocation() || !text(summary, R.id.txtLocation).isEmpty());
        type(summary, R.id.editAssignTask, "示范效果明显");
        click(summary, R.id.btnSubmit);
        waitFor(check::isFinishing);
        forget("fieldChecks", r -> id.equals(str(r, "parentId")));

        ModelFieldCheckListActivity records = start(ModelFieldCheckListActivity.class, extras("type", "2", "modelFieldId", id));
        waitFor(() -> rows(records) == 1);
        assertEquals("示范效果明显", rowText(records, 0, R.id.tip));
        tapRow(records, 0);
        Intent detail = next(records);
        ModelFieldCheckInfoActivity info = start(ModelFieldCheckInfoActivity.class, detail);
        // For an own field the detail labels the text as a check summary (检核小结). The accuracy row
        // llTrue stays hidden because this check sets no accuracy.
        assertEquals("检核小结：", text(info, R.id.checkRecord));
        assertEquals(View.GONE, info.findViewById(R.id.llTrue).getVisibility());
    }

    @Test
    public void companyFieldCheckAssignsATask() {
        // Type "1" with id 8451 opens the seeded company field, so no setup is needed.
        ModelFieldCheckActivity check = start(ModelFieldCheckActivity.class, extras("type", "1", "id", "8451"));
        View basic = page(check, CheckBasinInfo.class);
        waitFor(() -> "唐冶玉米示范田".equals(text(basic, R.id.txtModelFieldName)));
        assertEquals("历城区", text(basic, R.id.tv_city));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package with Baidu Maps' name lets the navigate button build a baidumap
        // geocoder URI from the field's coordinates, which the next intent carries.
        shadowOf(check.getPackageManager()).installPackage(baidu);
        click(basic, R.id.btnNavigate);
        assertEquals("baidumap://map/geocoder?location=36.670,117.020", next(check).getDataString());
        View task = page(check, CheckAssignTask.class);
        waitFor(() -> check.isLocation() || !text(task, R.id.txtLocation).isEmpty());
        type(task, R.id.editAssignTask, "补拍长势照片");
        task.findViewById(R.id.radioOK).performClick();
        click(task, R.id.btnSubmit);
        waitFor(check::isFinishing);
        forget("fieldChecks", r -> "8451".equals(str(r, "parentId")));
        JsonObject row = server.store().find("fieldChecks", r -> "8451".equals(str(r, "parentId"))).get(0);
        // Choosing radioOK saves dataState "1" on the check row.
        assertEquals("1", str(row, "dataState"));

        ModelFieldCheckListActivity records = start(ModelFieldCheckListActivity.class, extras("type", "1", "modelFieldId", "8451"));
        waitFor(() -> rows(records) == 1);
        tapRow(records, 0);
        ModelFieldCheckInfoActivity info = start(ModelFieldCheckInfoActivity.class, next(records));
        // For a company field the same detail labels the text as an assigned task (交办事项), not as a
        // summary.
        assertEquals("交办事项：", text(info, R.id.checkRecord));
    }
}
