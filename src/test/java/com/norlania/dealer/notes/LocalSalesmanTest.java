/*
 * Drives the local salesman screens against records in the server store's salesmen collection, as
 * the logged-in dealer and, in one test, as a salesman. Tests seed records through salesman() or
 * record(). They then run list search, filter, paging, add, audit and modify flows by typing,
 * clicking and following started intents. Each test checks the rendered rows and labels or the
 * stored records. The audit values the flows move between are "1" after adding or modifying, "0"
 * after two approvals and "-1" after a rejection.
 */
package com.norlania.dealer.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.BelongSalesman.AddBelongSalesmanActivity;
import com.norlania.dealer.BelongSalesman.BelongSalesmanCheckActivity;
import com.norlania.dealer.BelongSalesman.BelongSalesmanInfoActivity;
import com.norlania.dealer.BelongSalesman.BelongSalesmanListActivity;
import com.norlania.dealer.BelongSalesman.BelongSalesmanListFilterActivity;
import com.norlania.dealer.BelongSalesman.BelongSalesmanModifyActivity;
import com.norlania.dealer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Local salesmen: the list with search and filter, adding, approving or rejecting, modifying. */
public class LocalSalesmanTest extends NotesTestBase {

    private static JsonObject salesman(String name, String phone, String audit) {
        // A template owned by the dealer with status "0"; name, phone and audit are set per call,
        // and loginName copies the phone.
        JsonObject r = JsonParser.parseString("{sex:'1', status:'0', dealerId:'200158', remarks:'', createBy:{id:'200158'}}").getAsJsonObject();
        r.addProperty("name", name);
        r.addProperty("mobile", phone);
        r.addProperty("loginName", phone);
        r.addProperty("audit", audit);
        return server.store().save("salesmen", r);
    }

    private static List<JsonObject> byPhone(String phone) {
        // Records without a mobile field are skipped instead of failing getAsString.
        return server.store().find("salesmen", r -> r.has("mobile") && phone.equals(r.get("mobile").getAsString()));
    }

    private static int find(Activity a, String name) {
        // Returns the first row whose name matches exactly, or -1 when none does.
        for (int i = 0; i < rows(a, R.id.mlist); i++) {
            if (rowText(a, R.id.mlist, i, R.id.txtName).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listSearchAndFilter() {
        BelongSalesmanListActivity list = start(BelongSalesmanListActivity.class, null);
        waitFor(() -> rows(list, R.id.mlist) > 0);
        type(list, R.id.et_name, "周启");
        click(list, R.id.iv_search);
        // A partial name is enough to search by; the wait also checks that the one row is the
        // expected person.
        waitFor(() -> rows(list, R.id.mlist) == 1 && find(list, "周启明") == 0);
        assertEquals("(启用)", rowText(list, R.id.mlist, 0, R.id.txtState));
        type(list, R.id.et_name, "吴秀");
        click(list, R.id.iv_search);
        waitFor(() -> rows(list, R.id.mlist) == 1 && find(list, "吴秀兰") == 0);
        assertEquals("(审批中)", rowText(list, R.id.mlist, 0, R.id.txtState));

        click(list, R.id.btn_filter);
        Intent f = next(list);
        BelongSalesmanListFilterActivity filter = start(BelongSalesmanListFilterActivity.class, f);
        click(filter, R.id.btnState);
        pickOption(0);
        click(filter, R.id.btnCheckState);
        pickOption(2);
        assertEquals("批准通过", text(filter, R.id.txtCheckState));
        click(filter, R.id.btn_ok);
        result(list, f, Activity.RESULT_OK, null);
        // The chosen status and approved audit filter leave no rows for the previous search;
        // searching the other name under the same filter then finds one.
        waitFor(() -> rows(list, R.id.mlist) == 0);
        type(list, R.id.et_name, "周启");
        click(list, R.id.iv_search);
        waitFor(() -> rows(list, R.id.mlist) == 1);
        assertEquals("青禾农资经销部", rowText(list, R.id.mlist, 0, R.id.txtBelongDistributor));
    }

    @Test
    public void aStoppedSalesmanWithoutAnAuditShowsInTheListAndItsDetail() {
        // The audit field is left out; the list and the detail both show this as pending.
        JsonObject r = record("salesmen", "{name:'褚明', mobile:'13800006691', loginName:'13800006691', sex:'1', status:'0',"
                + " dealerId:'200158', remarks:'', createBy:{id:'200158'}}");
        BelongSalesmanListActivity list = start(BelongSalesmanListActivity.class, null);
        type(list, R.id.et_name, "褚明");
        click(list, R.id.iv_search);
        waitFor(() -> rows(list, R.id.mlist) == 1 && find(list, "褚明") == 0);
        assertEquals("(审批中)", rowText(list, R.id.mlist, 0, R.id.txtState));
        BelongSalesmanInfoActivity info = start(BelongSalesmanInfoActivity.class, extras("id", r.get("id").getAsString()));
        waitFor(() -> "审批中".equals(text(info, R.id.txtState)));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        for (int i = 0; i < 22; i++) {
            // Phones run from 13800006710 at i=0 to 13800006731 at i=21, so all 22 are distinct.
            record("salesmen", "{name:'分页业务员" + i + "', mobile:'138000067" + (10 + i) + "', sex:'1', status:'1', audit:'0', dealerId:'200158'}");
        }
        BelongSalesmanListActivity list = start(BelongSalesmanListActivity.class, null);
        type(list, R.id.et_name, "分页业务员");
        click(list, R.id.iv_search);
        // The first page holds 20 of the 22 matches.
        waitFor(() -> rows(list, R.id.mlist) == 20 && rowText(list, R.id.mlist, 0, R.id.txtName).startsWith("分页业务员"));
        ListView view = list.findViewById(R.id.mlist);
        failLoadMore(list, view);
        view.setSelection(19);
        // After the failed attempt, selecting row 19, the last of the first page, must bring in
        // the last two. Reaching 22 shows that the page that failed was asked for again and not
        // skipped.
        waitFor(() -> rows(list, R.id.mlist) == 22);
    }

    @Test
    public void addRefusesMissingFieldsAndARepeatedPhone() {
        AddBelongSalesmanActivity add = start(AddBelongSalesmanActivity.class, null);
        assertEquals("青禾农资经销部", text(add, R.id.txtBelongDistributor));
        click(add, R.id.btnSubmit);
        // Submitting an empty form is refused with a toast naming the missing name.
        waitFor(() -> "请先填写姓名".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.editName, "郑海");
        add.findViewById(R.id.radio_man).performClick();
        type(add, R.id.editPhone, "13800006699");
        type(add, R.id.editRemarks, "东坞片区");
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        List<JsonObject> saved = byPhone("13800006699");
        assertEquals("郑海", saved.get(0).get("name").getAsString());
        // A newly added salesman is stored pending with audit "1", and createBy is the dealer.
        assertEquals("1", saved.get(0).get("audit").getAsString());
        assertEquals(DEALER, saved.get(0).getAsJsonObject("createBy").get("id").getAsString());

        AddBelongSalesmanActivity again = start(AddBelongSalesmanActivity.class, null);
        type(again, R.id.editName, "郑海");
        again.findViewById(R.id.radio_women).performClick();
        type(again, R.id.editPhone, "13800006699");
        click(again, R.id.btnSubmit);
        waitFor(() -> "该电话号码已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The second submission with the same phone is refused, so only one record has that phone.
        assertEquals(1, byPhone("13800006699").size());
    }

    @Test
    public void anotherUserApprovesTwiceOrRejectsWithAReason() {
        JsonObject one = salesman("钱进", "13800006681", "1");
        JsonObject two = salesman("孙立", "13800006682", "1");
        BelongSalesmanInfoActivity mine = start(BelongSalesmanInfoActivity.class, extras("id", one.get("id").getAsString()));
        waitFor(() -> "需区域经理审核".equals(text(mine, R.id.txtCheckState)));
        waitFor(() -> true);
        // The dealer who created a pending salesman gets no approve button.
        assertEquals(View.GONE, mine.findViewById(R.id.btn_approve).getVisibility());

        loginAsSalesman();
        // It takes two approvals by the salesman account, each on a freshly started info screen,
        // to take audit from "1" to "0".
        for (int step = 0; step < 2; step++) {
            BelongSalesmanInfoActivity info = start(BelongSalesmanInfoActivity.class, extras("id", one.get("id").getAsString()));
            waitFor(() -> info.findViewById(R.id.btn_approve).getVisibility() == View.VISIBLE);
            click(info, R.id.btn_approve);
            BelongSalesmanCheckActivity check = start(BelongSalesmanCheckActivity.class, next(info));
            assertEquals("钱进", text(check, R.id.txtName));
            click(check, R.id.btn_approve);
            waitFor(check::isFinishing);
        }
        assertEquals("0", one.get("audit").getAsString());
        // Full approval also switches status from "0" to "1".
        assertEquals("1", one.get("status").getAsString());

        BelongSalesmanInfoActivity info = start(BelongSalesmanInfoActivity.class, extras("id", two.get("id").getAsString()));
        waitFor(() -> info.findViewById(R.id.btn_approve).getVisibility() == View.VISIBLE);
        click(info, R.id.btn_approve);
        BelongSalesmanCheckActivity check = start(BelongSalesmanCheckActivity.class, next(info));
        click(check, R.id.btn_turn_down);
        // Rejection without a remark is refused with a toast, and the screen stays open for the
        // reason.
        assertEquals("驳回时请填写备注，注明驳回原因", ShadowToast.getTextOfLatestToast());
        type(check, R.id.editRemark, "电话有误");
        click(check, R.id.btn_turn_down);
        waitFor(check::isFinishing);
        // A rejection with a remark stores audit "-1".
        assertEquals("-1", two.get("audit").getAsString());
    }

    @Test
    public void theCreatorModifiesARejectedSalesman() {
        JsonObject r = salesman("冯强", "13800006683", "-1");
        BelongSalesmanInfoActivity info = start(BelongSalesmanInfoActivity.class, extras("id", r.get("id").getAsString()));
        waitFor(() -> "已经驳回".equals(text(info, R.id.txtCheckState)));
        // For a rejected salesman, the creator sees the modify button.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnModify).getVisibility());
        click(info, R.id.btnModify);
        Intent m = next(info);
        BelongSalesmanModifyActivity modify = start(BelongSalesmanModifyActivity.class, m);
        assertEquals("冯强", text(modify, R.id.editName));
        type(modify, R.id.editPhone, "13800006684");
        click(modify, R.id.btnSubmit);
        waitFor(modify::isFinishing);
        assertEquals("13800006684", r.get("mobile").getAsString());
        // Modifying resets audit to "1", so the salesman goes back for approval.
        assertEquals("1", r.get("audit").getAsString());
        result(info, m, Activity.RESULT_OK, null);
        // The info screen finishes once the modify result is handed back to it.
        assertTrue(info.isFinishing());
    }
}
