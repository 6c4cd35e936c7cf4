/*
 * Drives the soil-test order screens against the test server's "soilOrders" collection. It covers
 * list paging, search and filter; creation through the sample, indicator and package screens;
 * editing and deletion; and the detail screen with its PDF report. Orders are seeded through
 * order() and keyed by order number, and every test begins with the collection empty. Screens that
 * call one another are chained by hand: a test takes the intent its caller started, starts the
 * next activity with it, and delivers the result back with receiveResult. That result carries the
 * callee's result intent in some tests and no data in others.
 */
package com.norlania.dealer.meeting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.DeleteOrderActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.soil_test.AddSampleActivity;
import com.norlania.dealer.soil_test.AddSoilTestOrderActivity;
import com.norlania.dealer.soil_test.AddTestingIndexActivity;
import com.norlania.dealer.soil_test.PdfActivity;
import com.norlania.dealer.soil_test.SoilTestOrderInfoActivity;
import com.norlania.dealer.soil_test.SoilTestOrderListActivity;
import com.norlania.dealer.soil_test.SoilTestOrderListFilterActivity;
import com.norlania.dealer.soil_test.TaocanActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Soil-test orders: list, filter and search; create with samples; edit; delete; detail with reports. */
public class SoilTestTest extends MeetingTestBase {

    @Before
    public void noOrders() {
        // This runs after the inherited log-in and location setup, so list counts and lookups by
        // number see only the orders a test seeds.
        clear("soilOrders");
    }

    /** An order as the server holds it once saved, with one sample of a package and an indicator. */
    private static JsonObject order(String no, String creator, String status, String time) {
        // The sample number is the order number plus "01", the same number the create flow gives a
        // first sample.
        String sample = no + "01";
        // Gson's JsonParser parses leniently, so unquoted keys and single-quoted strings are
        // accepted. The one sample holds a package check (checkType '1', suiteFee 120, originFee
        // 150) and an indicator check (checkType '0', fee 25), hence the amount 145.0 = 120 + 25.
        // bears '1' is displayed as 公司承担.
        JsonObject o = JsonParser.parseString("{orderNo:'" + no + "', userId:'" + creator + "', orderStatus:'" + status
                + "', orderTime:'" + time + "', bears:'1', kjDealer:'" + DEALER + "', businessDirectorValue:'王建国',"
                + " contact:'孙有粮', contactPhone:'13600000001', amount:'145.0', remarks:'', mailReportFlag:'0',"
                + " kjLinkOrderSampleList:[{orderNo:'" + no + "', sampleNo:'" + sample + "', amount:'145.0', beforeCrop:'玉米',"
                + " nowCrop:'小麦', address:'唐冶村东', context:'', farmerName:'赵大田', farmerTel:'13700000001', kjSampleJczblist:["
                + "{checkId:'9101', sampleId:'" + sample + "', checkType:'1', suiteName:'基础五项', suiteContext:'氮、磷、钾',"
                + " suiteFee:120, originFee:150, checkStr:'9201', name:'', context:'', fee:0},"
                + "{checkId:'9205', sampleId:'" + sample + "', checkType:'0', name:'pH值', context:'酸碱度', fee:25,"
                + " suiteFee:0, originFee:0, checkStr:''}]}]}").getAsJsonObject();
        // The id equals the order number, so tests fetch orders with store().get("soilOrders",
        // orderNo) and open the detail by "orderNo".
        o.addProperty("id", no);
        return server.store().save("soilOrders", o);
    }

    /**
     * Waits until the first load shows the expected row count.
     */
    private static SoilTestOrderListActivity list(int expected) {
        SoilTestOrderListActivity a = start(SoilTestOrderListActivity.class, null);
        waitFor(() -> rows(a) == expected);
        return a;
    }

    @Test
    public void listPagesFiltersAndSearches() {
        // i runs from 10 to 31: 22 pending own orders, numbered CT20261201010 to CT20261201031,
        // one minute apart.
        for (int i = 10; i < 32; i++) {
            order("CT202612010" + i, DEALER, "待受理", "2026-12-01 10:" + i + ":00");
        }
        // This order, newer than the rest, comes first, which shows the list includes orders from
        // other creators. Its phone is changed so the phone filter can single it out.
        order("CT20261202001", "s2001", "已受理", "2026-12-02 10:00:00").addProperty("contactPhone", "13911112222");
        // The first page holds 20 of the 23 orders.
        SoilTestOrderListActivity a = list(20);
        assertEquals("CT20261202001", rowText(a, 0, R.id.txtOrderNumber));
        assertEquals("已受理", rowText(a, 0, R.id.txtOrderStatus));
        // The date column shows only the date part, followed by a space.
        assertEquals("2026-12-02 ", rowText(a, 0, R.id.txtOrderDate));
        assertEquals("公司承担", rowText(a, 0, R.id.txtPayer));
        assertEquals("王建国", rowText(a, 0, R.id.txtSalesman));
        assertEquals("青禾农资经销部", rowText(a, 0, R.id.txtDistributor));
        ListView rowsView = a.findViewById(R.id.list);
        // Selecting the last loaded row fetches the next page, giving 20 + 3 = 23 rows.
        rowsView.setSelection(19);
        waitFor(() -> rows(a) == 23);

        // The search text matches the ten numbers CT20261201010 to CT20261201019.
        type(a, R.id.content, "CT2026120101");
        click(a, R.id.btn_search);
        waitFor(() -> rows(a) == 10);

        type(a, R.id.content, "");
        click(a, R.id.btn_search);
        click(a, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(a);
        SoilTestOrderListFilterActivity filter = start(SoilTestOrderListFilterActivity.class, open.intent);
        click(filter, R.id.btnOrderType);
        pick(filter, R.id.name, "已受理");
        assertEquals("已受理", text(filter, R.id.txtOrderType));
        type(filter, R.id.editPhone, "1391111");
        // Status 已受理 together with a phone fragment leaves only the other creator's order; the
        // list reloads on RESULT_OK without data.
        click(filter, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(a) == 1 && "CT20261202001".equals(rowText(a, 0, R.id.txtOrderNumber)));
    }

    /**
     * Full create flow with one sample holding a package and an indicator, then payer and contact,
     * then the list and detail views.
     */
    @Test
    public void orderIsCreatedWithSamplesOfPackagesAndIndicators() {
        AddSoilTestOrderActivity add = start(AddSoilTestOrderActivity.class, extras("addOrder", "addOrder"));
        // The order number arrives asynchronously and starts with CT; the sample ids derive from
        // it.
        waitFor(() -> text(add, R.id.txtSampleNumber).startsWith("CT"));
        String no = text(add, R.id.txtSampleNumber);
        // In this flow the distributor picker is disabled.
        assertFalse(add.findViewById(R.id.btnSelectDistributor).isEnabled());
        click(add, R.id.btnSubmit);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btnAdd);
        ShadowActivity.IntentForResult openSample = started(add);
        // The first sample gets the order number plus "01".
        assertEquals(no + "01", openSample.intent.getStringExtra("sampleId"));
        AddSampleActivity sample = start(AddSampleActivity.class, openSample.intent);
        waitFor(sample::isLocation);
        type(sample, R.id.editLastYearCrop, "玉米");
        type(sample, R.id.editThisYearCrop, "小麦");
        type(sample, R.id.editfarmerName, "赵大田");
        type(sample, R.id.editfarmerTel, "13700000001");
        type(sample, R.id.editAddress, "唐冶村东");
        click(sample, R.id.btnSubmit);
        // A sample without indicators is refused even when all its text fields are filled.
        assertEquals("检测指标不能为空", ShadowToast.getTextOfLatestToast());

        click(sample, R.id.btn_add);
        ShadowActivity.IntentForResult openIndex = started(sample);
        AddTestingIndexActivity index = start(AddTestingIndexActivity.class, openIndex.intent);
        // Both loads are awaited: 2 packages in the first list and 8 single indicators in list1.
        waitFor(() -> rows(index) == 2 && ((ListView) index.findViewById(R.id.list1)).getAdapter().getCount() == 8);
        row(index, R.id.list, 0).findViewById(R.id.item).performClick();
        TaocanActivity items = start(TaocanActivity.class, next(index));
        // Tapping a package row's body opens its five items; choosing the package is done
        // separately through its checkbox.
        waitFor(() -> rows(items) == 5);
        row(index, R.id.list, 0).findViewById(R.id.checkbox).performClick();
        row(index, R.id.list1, 0).findViewById(R.id.checkbox).performClick();
        // Package 0 costs 120 and indicator 0 costs 30, as the detail later shows, so the total
        // reads 150.0.
        assertEquals("150.0", text(index, R.id.txtTotalMoney));
        click(index, R.id.btnSubmit);
        // The indicator screen returns its choice in its result intent, which is forwarded here.
        shadowOf(sample).receiveResult(openIndex.intent, Activity.RESULT_OK, shadowOf(index).getResultIntent());
        // The package appears in the sample's list and the indicator in list1, one row each.
        assertEquals(1, rows(sample));
        assertEquals(1, ((ListView) sample.findViewById(R.id.list1)).getAdapter().getCount());
        click(sample, R.id.btnSubmit);
        // The sample form finishes within the tap, with nothing awaited.
        assertTrue(sample.isFinishing());
        // No result data is passed, yet the order screen lists the sample under its number.
        shadowOf(add).receiveResult(openSample.intent, Activity.RESULT_OK, null);
        assertEquals(no + "01", rowText(add, 0, R.id.txtMaterialNumber));

        click(add, R.id.btnPayer);
        pick(add, R.id.name, "农户承担");
        type(add, R.id.editContact, "赵大田");
        type(add, R.id.editPhone, "13700000001");
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject saved = server.store().get("soilOrders", no);
        // 农户承担 is saved as bears "3". The amount is the 150.0 total, userId is the logged-in
        // dealer, and the sample keeps both checks.
        assertEquals("3", saved.get("bears").getAsString());
        assertEquals("150.0", saved.get("amount").getAsString());
        assertEquals(DEALER, saved.get("userId").getAsString());
        JsonArray checks = saved.getAsJsonArray("kjLinkOrderSampleList").get(0).getAsJsonObject().getAsJsonArray("kjSampleJczblist");
        assertEquals(2, checks.size());
        assertEquals("唐冶村东", saved.getAsJsonArray("kjLinkOrderSampleList").get(0).getAsJsonObject().get("address").getAsString());

        // The new order is the only row, pending, with the chosen payer.
        SoilTestOrderListActivity a = list(1);
        assertEquals("农户承担", rowText(a, 0, R.id.txtPayer));
        assertEquals("待受理", rowText(a, 0, R.id.txtOrderStatus));
        assertEquals("青禾农资经销部", rowText(a, 0, R.id.txtDistributor));

        SoilTestOrderInfoActivity info = start(SoilTestOrderInfoActivity.class, extras("orderNo", no));
        waitFor(() -> rows(info) == 1);
        View sampleRow = row(info, R.id.list, 0);
        // rowWith searches the sample row's nested list by text and gives -1 when nothing matches,
        // hence the check before the index is used.
        int suite = rowWith(sampleRow, R.id.list, R.id.txtPackageName, "基础五项");
        assertTrue(suite >= 0);
        assertEquals("120", rowText(sampleRow, R.id.list, suite, R.id.txtPackagePrice));
        assertEquals("30", rowText(sampleRow, R.id.list, rowWith(sampleRow, R.id.list, R.id.txtPackageName, "碱解氮"), R.id.txtPackagePrice));
    }

    @Test
    public void sampleWithEveryIndicatorHasItsLastOneRemovedThroughItsRow() {
        AddSoilTestOrderActivity add = start(AddSoilTestOrderActivity.class, extras("addOrder", "addOrder"));
        waitFor(() -> text(add, R.id.txtSampleNumber).startsWith("CT"));
        click(add, R.id.btnAdd);
        AddSampleActivity sample = start(AddSampleActivity.class, started(add).intent);
        click(sample, R.id.btn_add);
        ShadowActivity.IntentForResult openIndex = started(sample);
        AddTestingIndexActivity index = start(AddTestingIndexActivity.class, openIndex.intent);
        waitFor(() -> ((ListView) index.findViewById(R.id.list1)).getAdapter().getCount() == 8);
        for (int i = 0; i < 8; i++) {
            row(index, R.id.list1, i).findViewById(R.id.checkbox).performClick();
        }
        // The eighth indicator's name is captured so that its removal can be checked by name.
        String last = rowText(index, R.id.list1, 7, R.id.txtDetectionName);
        click(index, R.id.btnSubmit);
        shadowOf(sample).receiveResult(openIndex.intent, Activity.RESULT_OK, shadowOf(index).getResultIntent());
        // The sample screen lists the indicators in the same order, so the eighth is again at
        // index 7.
        assertEquals(last, rowText(sample, R.id.list, 7, R.id.txtDetectionName));
        shown(root(sample), R.id.list, 7).findViewById(R.id.btn_delete).performClick();
        confirm();
        // Idling the main looper lets the list update queued after the confirm run before the rows
        // are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(7, rows(sample));
        assertEquals(-1, rowWith(sample, R.id.list, R.id.txtDetectionName, last));
    }

    /**
     * Only an own order is editable; a rejected own order is loaded, its sample is changed, and
     * saving resubmits it.
     */
    @Test
    public void ownOrderAndItsSampleAreEdited() {
        order("CT20261201001", DEALER, "已驳回", "2026-12-01 10:00:00");
        order("CT20261201002", "s2001", "待受理", "2026-12-01 09:00:00");
        SoilTestOrderListActivity a = list(2);
        // Row 1 is the other creator's older order; its edit is refused with a toast.
        row(a, R.id.list, 1).findViewById(R.id.btn_modify).performClick();
        assertEquals("非自己创建订单，不能编辑", ShadowToast.getTextOfLatestToast());
        row(a, R.id.list, 0).findViewById(R.id.btn_modify).performClick();
        ShadowActivity.IntentForResult open = started(a);
        AddSoilTestOrderActivity edit = start(AddSoilTestOrderActivity.class, open.intent);
        // The edit screen loads the stored order asynchronously, including contact, payer label
        // and distributor.
        waitFor(() -> "孙有粮".equals(text(edit, R.id.editContact)));
        assertEquals("公司承担", text(edit, R.id.txtPayer));
        assertEquals("青禾农资经销部", text(edit, R.id.txtBelongDistributor));

        row(edit, R.id.list, 0).findViewById(R.id.btnModify).performClick();
        ShadowActivity.IntentForResult openSample = started(edit);
        AddSampleActivity sample = start(AddSampleActivity.class, openSample.intent);
        assertEquals("赵大田", text(sample, R.id.editfarmerName));
        // The sample editor opens prefilled with its farmer and one package row.
        assertEquals(1, rows(sample));
        type(sample, R.id.editfarmerName, "钱小满");
        click(sample, R.id.btnSubmit);
        assertTrue(sample.isFinishing());
        // The changed farmer name reaches the order screen even though the result carries no data.
        shadowOf(edit).receiveResult(openSample.intent, Activity.RESULT_OK, null);
        assertEquals("钱小满", rowText(edit, 0, R.id.txtfamerName));
        type(edit, R.id.editContact, "孙有仓");
        click(edit, R.id.btnSubmit);
        waitFor(edit::isFinishing);

        JsonObject saved = server.store().get("soilOrders", "CT20261201001");
        assertEquals("孙有仓", saved.get("contact").getAsString());
        // Saving a rejected order puts it back to 待受理.
        assertEquals("待受理", saved.get("orderStatus").getAsString());
        JsonObject s = saved.getAsJsonArray("kjLinkOrderSampleList").get(0).getAsJsonObject();
        assertEquals("钱小满", s.get("farmerName").getAsString());
        assertEquals("唐冶村东", s.get("address").getAsString());
        // Address and both checks survive the edit. The package check, stored first, comes back
        // second and keeps its checkStr and its original fee of 150.
        assertEquals(2, s.getAsJsonArray("kjSampleJczblist").size());
        JsonObject suite = s.getAsJsonArray("kjSampleJczblist").get(1).getAsJsonObject();
        assertEquals("9201", suite.get("checkStr").getAsString());
        assertEquals(150, suite.get("originFee").getAsInt());
    }

    /**
     * Only orders not yet accepted can be deleted.
     */
    @Test
    public void ownOpenOrderIsDeleted() {
        order("CT20261201001", DEALER, "待受理", "2026-12-01 10:00:00");
        order("CT20261201003", DEALER, "已受理", "2026-12-01 09:00:00");
        SoilTestOrderListActivity a = list(2);
        // The accepted order is refused on the list; the pending one opens the shared delete
        // screen with type "soiltest".
        row(a, R.id.list, 1).findViewById(R.id.btn_delete).performClick();
        assertEquals("订单已受理，不能删除", ShadowToast.getTextOfLatestToast());
        row(a, R.id.list, 0).findViewById(R.id.btn_delete).performClick();
        ShadowActivity.IntentForResult open = started(a);
        assertEquals("soiltest", open.intent.getStringExtra("type"));
        DeleteOrderActivity delete = start(DeleteOrderActivity.class, open.intent);
        assertEquals("CT20261201001", text(delete, R.id.txtOrderNumber));
        click(delete, R.id.btnDelete);
        waitFor(delete::isFinishing);
        assertNull(server.store().get("soilOrders", "CT20261201001"));
        // The delete screen's own result code is forwarded, and the list reloads to the one
        // remaining order.
        shadowOf(a).receiveResult(open.intent, shadowOf(delete).getResultCode(), null);
        waitFor(() -> rows(a) == 1);
    }

    @Test
    public void detailShowsProgressAndOpensTheSampleReport() {
        // A PDF body is uploaded through the file endpoint first; the "data" field of the reply is
        // the URL the sample then carries as pdfUrl.
        String url = JsonParser.parseString(post("/prod-api/file/upload?ext=pdf", "%PDF-1.4 report")).getAsJsonObject()
                .get("data").getAsString();
        JsonObject done = order("CT20261201004", DEALER, "生成报告", "2026-12-01 10:00:00");
        done.getAsJsonArray("kjLinkOrderSampleList").get(0).getAsJsonObject().addProperty("pdfUrl", url);
        SoilTestOrderInfoActivity info = start(SoilTestOrderInfoActivity.class, extras("orderNo", "CT20261201004"));
        // The detail counts as loaded once its sample list has an adapter.
        waitFor(() -> info.findViewById(R.id.list) != null && ((ListView) info.findViewById(R.id.list)).getAdapter() != null);
        assertEquals("公司承担", text(info, R.id.txtPayer));
        assertEquals("王建国", text(info, R.id.txtSalesman));
        // Status 生成报告 selects the matching progress step.
        assertTrue(info.findViewById(R.id.btnShengchengbaogao).isSelected());
        View sample = row(info, R.id.list, 0);
        assertEquals("赵大田", ((android.widget.TextView) sample.findViewById(R.id.txtFamerName)).getText().toString());
        sample.findViewById(R.id.btn_check).performClick();
        // The report button passes the sample's pdfUrl to the viewer as the "url" extra.
        Intent report = next(info);
        assertEquals(url, report.getStringExtra("url"));
        PdfActivity pdf = start(PdfActivity.class, report);
        waitFor(() -> ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildCount() > 0);
        // The viewer must add content and leave its window touchable, so the FLAG_NOT_TOUCHABLE
        // bit must be clear.
        assertEquals(0, pdf.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // For the rejected order, the 未受理 step is not selected, and its sample, which has no
        // pdfUrl, shows no report button.
        order("CT20261201005", DEALER, "已驳回", "2026-12-01 11:00:00").addProperty("rejectReason", "样品信息不全");
        SoilTestOrderInfoActivity rejected = start(SoilTestOrderInfoActivity.class, extras("orderNo", "CT20261201005"));
        waitFor(() -> "CT20261201005".equals(text(rejected, R.id.txtOrderNumber)));
        assertFalse(rejected.findViewById(R.id.btnWeishouli).isSelected());
        assertEquals(View.GONE, row(rejected, R.id.list, 0).findViewById(R.id.btn_check).getVisibility());
    }

    /**
     * An edit opened with "modifyNo" and "state" keeps a fractional amount, and a refused save
     * leaves the screen and its typed values in place.
     */
    @Test
    public void editKeepsAFractionalAmountAndStaysOpenWhenTheSaveIsRefused() {
        JsonObject o = order("CT20261201006", DEALER, "已驳回", "2026-12-01 10:00:00");
        o.addProperty("amount", "145.3");
        o.getAsJsonArray("kjLinkOrderSampleList").get(0).getAsJsonObject().addProperty("amount", "145.3");
        AddSoilTestOrderActivity edit = start(AddSoilTestOrderActivity.class, extras("modifyNo", "CT20261201006", "state", "1"));
        waitFor(() -> "孙有粮".equals(text(edit, R.id.editContact)));
        // 145.3 is shown as stored, neither rounded nor padded.
        assertEquals("145.3", text(edit, R.id.txtTotalMoney));

        type(edit, R.id.editContact, "孙有仓");
        // The stored status changes after loading, so the refusal depends on the status at save
        // time, not the status that was loaded.
        o.addProperty("orderStatus", "已受理");
        click(edit, R.id.btnSubmit);
        waitFor(() -> "订单已受理，不能编辑".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open with the typed contact, so a second submit can retry.
        assertFalse(edit.isFinishing());
        assertEquals("孙有仓", text(edit, R.id.editContact));

        o.addProperty("orderStatus", "已驳回");
        // With 已驳回 restored the same screen saves, and contact and 145.3 reach the store
        // unchanged.
        click(edit, R.id.btnSubmit);
        waitFor(edit::isFinishing);
        JsonObject saved = server.store().get("soilOrders", "CT20261201006");
        assertEquals("孙有仓", saved.get("contact").getAsString());
        assertEquals("145.3", saved.get("amount").getAsString());
    }
}
