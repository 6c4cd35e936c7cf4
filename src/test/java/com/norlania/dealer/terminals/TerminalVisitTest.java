/*
 * Drives the dealer app's terminal visit screens under Robolectric against the test server's
 * record store, checking both what the screens show and what they write. Most tests start
 * TerminalVisitFragActivity through visit() and reach each tab's view with page(), fill fields,
 * submit, then wait for a toast or for the activity to finish before reading the store. Terminal
 * 8212 is visited as an own terminal (type "2") and 8211 as a brand terminal (type "1"). The store
 * is shared by all tests, so each test that writes restores or deletes its records in a finally
 * block or at the end of the test.
 */
package com.norlania.dealer.terminals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.terminal_dealer.CheckComplaintsActivity;
import com.norlania.dealer.terminal_dealer.ComplaintInfoActivity;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitListActivity;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag1BasicInfomation;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag4TerminalBuild;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag5CustomerComplain;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag6Recard;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 and 8: visiting own and brand terminals (edit, delete, build, complaint, summary) and the visit records. */
public class TerminalVisitTest extends TerminalTestBase {

    /**
     * Type "2" is the own-terminal visit (its header reads 自有终端拜访), so terminalJson gets true only
     * then. Both increaseSpace and salesVolume go in empty.
     */
    private static TerminalVisitFragActivity visit(String id, String type) {
        Intent i = extras("json", terminalJson(id, "2".equals(type)), "increaseSpace", "", "salesVolume", "", "type", type);
        return start(TerminalVisitFragActivity.class, i);
    }

    @Test
    public void visitOwnTerminalEditItAndRecordTheVisit() throws Exception {
        // A deep copy, so the snapshot restored in finally does not change when the test edits the
        // object that terminal() returns.
        JsonObject saved = terminal("8212").deepCopy();
        try {
            TerminalPointListActivity list = openList(true);
            // The count text must read 共1条, so row 0 is the only matching terminal.
            search(list, "南坡", "共1条");
            assertTrue(row(root(list), 0).findViewById(R.id.btnVisit).performClick());
            // Robolectric records the intent of the visit button instead of launching it, so the
            // test starts the recorded intent itself.
            TerminalVisitFragActivity a = start(TerminalVisitFragActivity.class, started(list).intent);
            assertEquals("自有终端拜访", text(a, R.id.txtHeaderTitle));

            View info = page(a, TerFrag1BasicInfomation.class);
            assertEquals("南坡自营门店", text(info, R.id.editContact));
            assertEquals("港沟街道", text(info, R.id.txtBelongtown));
            ((android.widget.TextView) info.findViewById(R.id.editRemarks)).setText("新增货架");
            ((android.widget.TextView) info.findViewById(R.id.editOtherBrand)).setText("绿禾,丰沃");
            // Saving is asynchronous. The test waits for the 保存成功 toast before it reads the edited
            // fields back from the store.
            click(info, R.id.btn_submit);
            waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("新增货架", terminal("8212").get("remarks").getAsString());
            assertEquals("绿禾,丰沃", terminal("8212").get("otherCompBrand").getAsString());
            assertEquals("2", terminal("8212").get("bussinessMan").getAsString());

            View summary = page(a, TerFrag6Recard.class);
            click(summary, R.id.btnSubmit);
            // An empty summary is rejected at once with a toast, before any upload.
            assertEquals("请输入拜访小结", ShadowToast.getTextOfLatestToast());
            ((android.widget.TextView) summary.findViewById(R.id.editVisitRecard)).setText("补货两吨，店主反馈良好");
            // The photo and voice attached here are what make visitPhoto and visitVoice non-empty
            // in the saved record.
            takePhoto(a, summary, R.id.images);
            recordVoice(a, TerFrag6Recard.class);
            click(summary, R.id.btnSubmit);
            // The activity finishes only after the upload, so the 上传成功 toast is read after that.
            waitFor(a::isFinishing);
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            // get(0) assumes at least one visit record for 8212; none gives an
            // IndexOutOfBoundsException.
            JsonObject v = server.store().find("terminalVisits", r -> "8212".equals(r.get("terminalId").getAsString())).get(0);
            // The coordinate is stored longitude first, as "LON,LAT".
            assertEquals(LON + "," + LAT, v.get("visitCoordinate").getAsString());
            assertTrue(v.get("visitPhoto").getAsString().endsWith(".jpg"));
            assertTrue(v.get("visitVoice").getAsString().length() > 0);

            TerminalVisitListActivity records = start(TerminalVisitListActivity.class, extras("id", "8212", "type", "2"));
            // Exactly one row requires that 8212 has no other visit records. The cleanup below
            // removes every one this test adds.
            waitFor(() -> rows(root(records)) == 1);
            assertEquals("补货两吨，店主反馈良好", rowText(root(records), 0, R.id.tip));
            assertEquals("王建国", rowText(root(records), 0, R.id.username));
            // Both layouts show because the record was saved with a voice clip and a photo.
            assertEquals(View.VISIBLE, row(root(records), 0).findViewById(R.id.layout_voice).getVisibility());
            assertEquals(View.VISIBLE, row(root(records), 0).findViewById(R.id.layout_img).getVisibility());
            tapRow(records, 0);
            // next() yields the intent the tapped row started. Only its target class and the tip
            // extra are checked.
            Intent open = next(records);
            assertEquals(VisitInfoSimpleActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("补货两吨，店主反馈良好", open.getStringExtra("tip"));
        } finally {
            // The cleanup runs even when an assertion fails. It puts the terminal back as it was
            // and deletes every visit record of 8212.
            server.store().save("terminals", saved);
            for (JsonObject r : server.store().find("terminalVisits", r -> "8212".equals(r.get("terminalId").getAsString()))) {
                server.store().delete("terminalVisits", r.get("id").getAsString());
            }
        }
    }

    @Test
    public void aLoneDecimalPointAsTheTotalVolumeIsAskedAgain() {
        View info = page(visit("8212", "2"), TerFrag1BasicInfomation.class);
        ((android.widget.TextView) info.findViewById(R.id.editLastYearTotalVolume)).setText(".");
        click(info, R.id.btn_submit);
        assertEquals("请输入正确的销量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOwnTerminalAfterConfirming() {
        // A throwaway terminal for this dealer, so the delete leaves the shared records alone. The
        // store assigns its id on save.
        JsonObject t = new JsonObject();
        t.addProperty("segment", "2");
        t.addProperty("contactPerson", "待删除门店");
        t.addProperty("mobile", "13900000999");
        t.addProperty("dealerId", DEALER);
        String id = server.store().save("terminals", t).get("id").getAsString();
        TerminalVisitFragActivity a = visit(id, "2");
        click(page(a, TerFrag1BasicInfomation.class), R.id.btn_delete);
        // The delete goes ahead only after the confirmation dialog is accepted.
        confirm();
        waitFor(a::isFinishing);
        // The caller gets RESULT_OK, and terminal(id) gives null once the store record is gone.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(terminal(id));
    }

    @Test
    public void brandTerminalHubOpensItsScreens() {
        TerminalVisitFragActivity a = visit("8211", "1");
        assertEquals("示例品牌终端拜访", text(a, R.id.txtHeaderTitle));
        View hub = root(a);
        // The expected ranking is one more than the number of this dealer's terminals whose
        // salesVolume exceeds 120. For example, three such terminals give "4". Records without
        // dealerId or salesVolume are skipped before parsing.
        int above = server.store().find("terminals", r -> r.has("dealerId") && DEALER.equals(r.get("dealerId").getAsString())
                && r.has("salesVolume") && Double.parseDouble(r.get("salesVolume").getAsString()) > 120).size();
        assertEquals(String.valueOf(above + 1), text(hub, R.id.txtRanking));
        assertEquals("180", text(hub, R.id.txtAddSpace));
        // Each button must hold exactly one view whose text contains its label.
        // FIND_VIEWS_WITH_TEXT matches substrings and ignores case.
        Object[][] labels = {{R.id.btn_customer, "客户投诉"}, {R.id.btn_quarter, "季度会家销量配比"}, {R.id.btn_year, "年度会家销量配比"},
                {R.id.btn_guidance, "导航"}, {R.id.btn_visit_recard, "拜访记录"}, {R.id.btn_check_recard, "巡检记录"}};
        for (Object[] b : labels) {
            ArrayList<View> shown = new ArrayList<>();
            hub.findViewById((int) b[0]).findViewsWithText(shown, (String) b[1], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(b[1] + " not shown", 1, shown.size());
        }

        // Each click records one intent, and next(a) takes them in order, so every check follows
        // its own click.
        click(hub, R.id.btn_customer);
        assertEquals("8211", next(a).getStringExtra("id"));
        click(hub, R.id.btn_year);
        Intent year = next(a);
        // The yearly ratio screen is opened with type 1.
        assertEquals(1, year.getIntExtra("type", -1));
        click(hub, R.id.btn_village);
        Intent village = next(a);
        // The extras are read under the keys the screens use, spelled "dearId" and "terminalID".
        assertEquals(DEALER, village.getStringExtra("dearId"));
        assertEquals("8211", village.getStringExtra("terminalID"));
        click(hub, R.id.btn_meeting);
        assertEquals("8211", next(a).getStringExtra("terminalID"));
        click(hub, R.id.btn_stock_recard);
        assertEquals("8211", next(a).getStringExtra("id"));
    }

    /** Adds this year's sales of the terminal (tons) for the build's sales floor; returns the record id. */
    private static String sales(String terminalId, String tons) {
        // The record counts toward this year's sales whatever today's date is, because
        // deliveryDate falls on 5 January of the current year.
        JsonObject s = new JsonObject();
        s.addProperty("kjTerminalNodeId", terminalId);
        s.addProperty("deliveryDate", Calendar.getInstance().get(Calendar.YEAR) + "-01-05");
        s.addProperty("salesVolume", tons);
        s.addProperty("technology", "v_1");
        s.addProperty("matchEq", "151515");
        s.addProperty("brandId", "v_1");
        return server.store().save("terminalSales", s).get("id").getAsString();
    }

    /**
     * A filled txtVisitDate means the build page has loaded. Both radio buttons are then checked,
     * so a submit passes those choices and reaches the volume and photo checks.
     */
    private static View build(TerminalVisitFragActivity a) {
        View build = page(a, TerFrag4TerminalBuild.class);
        waitFor(() -> text(build, R.id.txtVisitDate).length() > 0);
        // The status starts as 达标, which the five-ton rule applies to.
        assertEquals("达标", text(build, R.id.txt_terminal_status));
        ((RadioButton) build.findViewById(R.id.radio_need_refresh)).setChecked(true);
        ((RadioButton) build.findViewById(R.id.radio_OK)).setChecked(true);
        return build;
    }

    @Test
    public void buildRecordNeedsFiveTonsForAReachedStatus() {
        TerminalVisitFragActivity a = visit("8211", "1");
        View build = build(a);
        // With no sales record this year, the volume is 0 and below 5 tons, so the 达标 status is
        // refused. The empty terminalBuilds list shows that nothing was written.
        click(build, R.id.btnSubmit);
        assertEquals("今年销量小于5吨，终端状态不能选择普通店、标准店、核心店", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().find("terminalBuilds", r -> true).isEmpty());
    }

    @Test
    public void buildRecordWithPhotosIsSaved() {
        // Six tons is above the five-ton floor, so 达标 is accepted. The id is kept for the delete
        // in finally.
        String sale = sales("8211", "6");
        try {
            TerminalVisitFragActivity a = visit("8211", "1");
            View build = build(a);
            assertEquals("6", text(build, R.id.txtThisYearSalesVolume));
            click(build, R.id.btnSubmit);
            // The shop-sign photo in images0 is demanded first, even with every other field valid.
            assertEquals("请上传店招图片", ShadowToast.getTextOfLatestToast());
            takePhoto(a, build, R.id.images0);
            // Five photos in images1 become five comma-separated names in posterPhoto.
            for (int i = 0; i < 5; i++) {
                takePhoto(a, build, R.id.images1);
            }
            click(build, R.id.btnSubmit);
            // terminalBuildId is set once the save succeeds. The test then uses it to fetch the
            // record and to delete it.
            waitFor(() -> a.terminalBuildId != null);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            JsonObject saved = server.store().get("terminalBuilds", a.terminalBuildId);
            assertEquals("8211", saved.get("terminalId").getAsString());
            assertEquals("需更新", saved.get("invitStatus").getAsString());
            assertEquals("合格", saved.get("posterStatus").getAsString());
            assertEquals(5, saved.get("posterPhoto").getAsString().split(",").length);
            assertTrue(saved.get("posterPhoto").getAsString().endsWith(".jpg"));
            // The build record is deleted at the end of the try. The sales record goes in finally
            // either way.
            server.store().delete("terminalBuilds", a.terminalBuildId);
        } finally {
            server.store().delete("terminalSales", sale);
        }
    }

    @Test
    public void productComplaintIsRecordedAndListed() {
        TerminalVisitFragActivity a = visit("8211", "1");
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.myviewPager)).setCurrentItem(2);
        waitFor(() -> true);
        View form = page(a, TerFrag5CustomerComplain.class);
        ((android.widget.TextView) form.findViewById(R.id.editContent)).setText("包装破损结块");
        click(form, R.id.txtType);
        // Choosing the product-quality type (v_3) is what reveals the product fields checked next.
        pick(a, dict("产品质量问题", "v_3"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_product).getVisibility());
        ((android.widget.TextView) form.findViewById(R.id.pro_match)).setText("1515");
        click(form, R.id.btn_save);
        // A four-digit ratio is refused here, and the six-digit "151515" set next is accepted.
        assertEquals("请输入正确的产品配比", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) form.findViewById(R.id.pro_match)).setText("151515");
        ((android.widget.TextView) form.findViewById(R.id.pro_no)).setText("HG2026-01");
        click(form, R.id.btn_save);
        // The scene photo is checked only after the ratio passes, so the toasts arrive in that
        // order.
        assertEquals("请上传现场图片", ShadowToast.getTextOfLatestToast());
        takePhoto(a, form, R.id.images);
        click(form, R.id.btn_save);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The complaint is found by its content. The finally below deletes it even if a later
        // check fails.
        JsonObject c = server.store().find("terminalComplaints", r -> "包装破损结块".equals(r.get("compContext").getAsString())).get(0);
        try {
            assertEquals("151515", c.get("matchEq").getAsString());

            CheckComplaintsActivity list = start(CheckComplaintsActivity.class, extras("id", "8211"));
            waitFor(() -> rows(root(list)) > 0);
            type(list, R.id.edit_name, "包装");
            click(list, R.id.btn_search);
            // Filtering on 包装 must narrow the list to the one complaint just saved.
            waitFor(() -> rows(root(list)) == 1);
            assertEquals("包装破损结块", rowText(root(list), 0, R.id.content));
            tapRow(list, 0);
            ComplaintInfoActivity info = start(ComplaintInfoActivity.class, next(list));
            assertEquals("151515", text(info, R.id.tv_match_eq));
            assertEquals("HG2026-01", text(info, R.id.tv_certificate_no));
            // The terminal name shown is that of the stored record of terminal 8211.
            assertEquals("北山农资超市", text(info, R.id.tv_terminal));
        } finally {
            server.store().delete("terminalComplaints", c.get("id").getAsString());
        }
    }
}
