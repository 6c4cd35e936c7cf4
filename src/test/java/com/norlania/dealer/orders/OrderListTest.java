/*
 * Exercises the order screens under Robolectric for the dealer the base class logs in, against the
 * test server's seeded orders and records the tests add through the save-order API. It covers the
 * orders tab and its detail with the logistics, invoice and bidding screens, a distributor's
 * orders, a detail with an extra address and product line, invoice preview and PDF download, and
 * the tab filter. Each screen a test drives is started by open from the intent its parent
 * launched, and picker results reach their parent through handBack.
 */
package com.norlania.dealer.orders;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.data_monitor.DataMonitorWebActivity;
import com.norlania.dealer.distributor.DistributorBasicInfoActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.order.OrderFilterActivity;
import com.norlania.dealer.fragment.OrderFrag;
import com.norlania.dealer.order.EleInvoiceActivity;
import com.norlania.dealer.order.LogisticBiddingActivity;
import com.norlania.dealer.order.LogisticsListActivity;
import com.norlania.dealer.order.OrderDealerListActivity;
import com.norlania.dealer.order.OrderInfoActivity;

import org.junit.Test;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends OrdersTestBase {

    @Test
    public void ordersTabListsTheDealersOrdersAndOpensTheDetail() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_order);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderFrag);
        // The wait cannot hand back the index it found, so the next line looks the row up again
        // once it is known to exist.
        waitFor(() -> rowWith(main, R.id.list, R.id.txtOrderNumber, "4500077001") >= 0);
        int row = rowWith(main, R.id.list, R.id.txtOrderNumber, "4500077001");
        assertEquals("待发货", rowText(main, R.id.list, row, R.id.txtSPAState));
        assertEquals("2024-03-15", rowText(main, R.id.list, row, R.id.txtOrderDate));
        // The test expects -1 when no row carries the number; order 4500077002 belongs to
        // distributor 200201 in the next test, so the dealer's own tab must not list it.
        assertEquals(-1, rowWith(main, R.id.list, R.id.txtOrderNumber, "4500077002"));
        row(main, R.id.list, row).findViewById(R.id.btn_info).performClick();
        // Each detail screen is reached through the intent the list row launched, so its extras
        // are the ones the app itself built.
        OrderInfoActivity info = open(main, OrderInfoActivity.class);
        waitFor(() -> text(info, R.id.txtDeliveryCompany).equals("一厂"));
        assertEquals("汽运", text(info, R.id.txtTransportType));
        assertEquals("2024-03-15", text(info, R.id.txtOrderDate));
        assertEquals("孙伟", rowText(info, R.id.load_address_list, 0, R.id.txtPerson));
        assertEquals("山东省济南市历城区", rowText(info, R.id.load_address_list, 0, R.id.txtUnloadAddress));
        assertEquals("绿禾复合肥 15-15-15", rowText(info, R.id.chanpinlist, 0, R.id.txtMaterialName));

        // The three buttons are all clicked on the same detail screen, and each screen is opened
        // from info's next started intent of its class.
        click(info, R.id.btnLogistics);
        LogisticsListActivity logistics = open(info, LogisticsListActivity.class);
        waitFor(() -> rows(logistics, R.id.list) == 1);
        assertEquals("鲁A12345", rowText(logistics, R.id.list, 0, R.id.vehicleNo2));
        click(info, R.id.btn_ele_invoice);
        EleInvoiceActivity invoices = open(info, EleInvoiceActivity.class);
        waitFor(() -> rows(invoices, R.id.list_ele_invoice) == 1);
        assertEquals("8000077001", rowText(invoices, R.id.list_ele_invoice, 0, R.id.vbelv));
        click(info, R.id.btn_logistic_bidding);
        LogisticBiddingActivity bids = open(info, LogisticBiddingActivity.class);
        waitFor(() -> rows(bids, R.id.list_logistic_bidding) == 1);
        assertEquals("济南顺达物流", rowText(bids, R.id.list_logistic_bidding, 0, R.id.organ_name));
    }

    @Test
    public void aDistributorsOrdersThroughTheRelayFromItsDetail() {
        // The distributor detail takes both a row id and a distributor code; its name appearing is
        // the sign that its record has loaded.
        DistributorBasicInfoActivity distributor = start(DistributorBasicInfoActivity.class, extras("id1", "8102", "code", "200201"));
        waitFor(() -> "丰收农资商行".equals(text(distributor, R.id.txtDistributorName)));
        click(distributor, R.id.item_order);
        OrderDealerListActivity a = open(distributor, OrderDealerListActivity.class);
        waitFor(() -> rowWith(a, R.id.list, R.id.txtOrderNumber, "4500077002") >= 0);
        int row = rowWith(a, R.id.list, R.id.txtOrderNumber, "4500077002");
        assertEquals("已发货", rowText(a, R.id.list, row, R.id.txtSPAState));
        assertEquals("李明", rowText(a, R.id.list, row, R.id.txtSalesman));
        // The reverse of the tab check: the dealer's own order 4500077001 must not leak into this
        // distributor's list.
        assertEquals(-1, rowWith(a, R.id.list, R.id.txtOrderNumber, "4500077001"));
        clickRow(a, R.id.list, row);
        // The row click starts a screen whose intent carries the order's id extra, read here
        // without starting that screen.
        assertEquals("77002", next(a).getStringExtra("id"));
    }

    @Test
    public void theDetailShowsEveryUnloadAddressAndProductLine() {
        // This quantity of 2.0 gives the order's first product line, the seeded receive address of
        // 孙伟 and one delivery; the next lines append a second of each.
        JsonObject o = saveByApi("两行详情测试", "100200301", "2.0");
        forget("orders", "remark", "两行详情测试");
        // The added delivery and detail become the second rows the detail screen must show, so
        // both lists end up with exactly two entries.
        o.getAsJsonArray("deliverys").add(JsonParser.parseString("{'provinceCode':'37','cityCode':'3701','areaCode':'370112',"
                + "'tranAddress':'王舍人仓库','tranConsignee':'周平','tranTel':'13900006666'}"));
        o.getAsJsonArray("details").add(JsonParser.parseString("{'materialId':'100300412','materialName':'禾丰复合肥 16-16-16',"
                + "'applyNumber':'3.0','allPrice':'406.50'}"));
        // The detail is started directly with the stored rowId as the id extra, the same extra the
        // list row passes.
        OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("id", str(o, "rowId")));
        waitFor(() -> rows(info, R.id.chanpinlist) == 2);
        // The check reads laid-out child views rather than the adapter count, so it proves both
        // addresses are actually on screen, in stored order.
        waitFor(() -> shown(info, R.id.load_address_list, R.id.txtPerson).equals(Arrays.asList("孙伟", "周平")));
        assertEquals(Arrays.asList("测试物料", "禾丰复合肥 16-16-16"), shown(info, R.id.chanpinlist, R.id.txtMaterialName));
    }

    /** The texts of textId in the rows the list lays out on the screen. */
    private static List<String> shown(OrderInfoActivity info, int listId, int textId) {
        // Only rows the ListView has created as children are read, so a row scrolled out of layout
        // would be missing from the result.
        ListView list = info.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), textId));
        }
        return out;
    }

    @Test
    public void anInvoicePreviewsAsAPageAndDownloadsAsAPdfFromTheServer() throws Exception {
        // The invoice list is keyed by the SAP order code of the seeded order 4500077001.
        EleInvoiceActivity invoices = start(EleInvoiceActivity.class, new Intent().putExtra("sapOrderCode", "4500077001"));
        waitFor(() -> rows(invoices, R.id.list_ele_invoice) == 1);
        row(invoices, R.id.list_ele_invoice, 0).findViewById(R.id.btnYulan).performClick();
        DataMonitorWebActivity preview = open(invoices, DataMonitorWebActivity.class);
        // Preview opens a web screen; its loaded page must be HTML carrying the invoice number,
        // type and date.
        URLConnection page = loaded(preview);
        assertTrue(page.getContentType().startsWith("text/html"));
        String html = body(page);
        assertTrue(html, html.contains("8000077001") && html.contains("增值税普通发票") && html.contains("2024-03-17"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "MyDownLoad/8000077001.pdf");
        // A file left by an earlier run is removed so the read below proves this click wrote it.
        pdf.delete();
        row(invoices, R.id.list_ele_invoice, 0).findViewById(R.id.btnPDF).performClick();
        // The toast tells that the file was saved; the download may still be writing at this
        // point.
        waitFor(() -> String.valueOf(toast()).startsWith("该文件已存到"));
        // The wait ends only when no thread's stack mentions EleInvoiceActivity, i.e. its
        // background download has returned and the file is complete.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("EleInvoiceActivity")));
        byte[] saved = Files.readAllBytes(pdf.toPath());
        // A PDF begins with the five ASCII bytes %PDF-.
        assertEquals("%PDF-", new String(saved, 0, 5, StandardCharsets.US_ASCII));
        assertTrue(new String(saved, StandardCharsets.US_ASCII).contains("8000077001"));
    }

    @Test
    public void filterTheTabByStateDatesAndDealerAndKeepTheDatesOnReopen() {
        // One extra order makes the unfiltered tab hold more than one row, so ending with exactly
        // one row proves the filter removed something.
        saveByApi("筛选测试", "100200301", "1.0");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_order);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderFrag
                && rowWith(main, R.id.list, R.id.txtOrderNumber, "4500077001") >= 0 && rows(main, R.id.list) > 1);

        click(main, R.id.btn_filter);
        OrderFilterActivity filter = open(main, OrderFilterActivity.class);
        click(filter, R.id.btnOrderState);
        SelectDataDictionaryActivity states = open(filter, SelectDataDictionaryActivity.class);
        waitFor(() -> rowWith(states, R.id.list, R.id.name, "待发货") >= 0);
        clickRow(states, R.id.list, rowWith(states, R.id.list, R.id.name, "待发货"));
        // The filter started the state picker for a result; handBack delivers the chosen state to
        // it, and the same is done for the dealer picker.
        handBack(filter, states);
        click(filter, R.id.btnDistributor);
        SelectBelongDistributorActivity dealers = open(filter, SelectBelongDistributorActivity.class);
        waitFor(() -> rowWith(dealers, R.id.list, R.id.name, "青禾农资经销部") >= 0);
        clickRow(dealers, R.id.list, rowWith(dealers, R.id.list, R.id.name, "青禾农资经销部"));
        handBack(filter, dealers);
        assertEquals("青禾农资经销部", text(filter, R.id.btnDistributor));
        // Dates are typed in dashed form; the query stores them without dashes, so 2024-03-01
        // becomes 20240301.
        type(filter, R.id.btnStartTime, "2024-03-01");
        type(filter, R.id.btnEndTime, "2024-03-31");
        click(filter, R.id.btn_ok);
        handBack(main, filter);
        // Of the tab's orders only 4500077001 matches state 待发货, March 2024 and dealer 青禾农资经销部.
        waitFor(() -> rows(main, R.id.list) == 1);
        assertEquals("4500077001", rowText(main, R.id.list, 0, R.id.txtOrderNumber));

        click(main, R.id.btn_filter);
        OrderFilterActivity again = open(main, OrderFilterActivity.class);
        // Reopening the filter must show the start date chosen before, not an empty field.
        assertEquals("2024-03-01", text(again, R.id.btnStartTime));
        click(again, R.id.btn_ok);
        // Pressing OK leaves the query in the shared model singleton; the dealer picked by name is
        // stored by its number 200158.
        BaseQueryModel query = (BaseQueryModel) ModelSingle.getInstance().getModel();
        assertEquals("20240301", query.startTime);
        assertEquals("20240331", query.endTime);
        assertEquals("200158", query.dealerNumber);
        handBack(main, again);
        // Handing the reopened filter back must reload the tab with the same single row.
        waitFor(() -> rows(main, R.id.list) == 1);
    }
}
