/*
 * Drives the fund account screens against the test server's store. It covers terminal and grower
 * lists with paging, search, sort and tab switching; an account's records and their detail;
 * recording a debt with a camera photo; a repayment the server refuses; and the fund report with
 * its filter. Expected counts, totals and dates are recomputed from the store, so they follow
 * whatever is seeded. Two helpers keep the tests short: listSearched narrows the account list to
 * one row, and rowStart taps a button in a row and returns the intent it fired. Some tests remove
 * the rows they add in a finally block, so later tests see the seeded data.
 */
package com.norlania.dealer.accounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.account_management.AccountListActivity;
import com.norlania.dealer.account_management.AccountRecordActivity;
import com.norlania.dealer.account_management.AccountRecordInfoActivity;
import com.norlania.dealer.account_management.AddAccountInfoActivity;
import com.norlania.dealer.account_management.FundReportActivity;
import com.norlania.dealer.account_management.FundReportFilterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fund accounts: the account lists, an account's records, recording a debt or repayment, the fund report. */
public class FundAccountsTest extends AccountsTestBase {
    /**
     * Id of the seeded terminal that the searches for its name land on; list rows and started
     * intents are checked against it.
     */
    private static final String SHOP = "8291";

    /**
     * Reads the terminal's fundPool from the store, treating a missing field as 0 so a terminal
     * with no records compares as an empty pool.
     */
    private static double pool(String terminalId) {
        JsonObject t = server.store().get("terminals", terminalId);
        return str(t, "fundPool") == null ? 0 : Double.parseDouble(str(t, "fundPool"));
    }

    /**
     * Returns the intent the list fired without starting that activity, so callers can inspect it
     * or pass it to start themselves.
     */
    private static Intent rowStart(AccountListActivity list, int position, int buttonId) {
        row(list, R.id.list, position).findViewById(buttonId).performClick();
        return next(list);
    }

    /**
     * Waits for the first load before searching so the initial page cannot overwrite the search
     * result. The search must then narrow the list to exactly one row.
     */
    private static AccountListActivity listSearched(String text) {
        AccountListActivity list = start(AccountListActivity.class, null);
        waitFor(() -> rows(list, R.id.list) > 0);
        type(list, R.id.content, text);
        click(list, R.id.btn_search);
        waitFor(() -> rows(list, R.id.list) == 1);
        return list;
    }

    @Test
    public void accountListsPageSearchSortAndSwitchToGrowers() {
        List<String> added = new ArrayList<>();
        // Adds 20 terminals so the dealer has more than one page. Their fundPool values 0, 10, …,
        // 190 give the sort something to order.
        for (int i = 0; i < 20; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("contactPerson", "测试农资店" + i);
            t.addProperty("mobile", "1390000" + (1000 + i));
            t.addProperty("dealerId", DEALER);
            t.addProperty("fundPool", String.valueOf(i * 10));
            added.add(server.store().save("terminals", t).get("id").getAsString());
        }
        // The finally block removes the added terminals even when an assertion fails.
        try {
            int terminals = server.store().find("terminals", r -> DEALER.equals(str(r, "dealerId"))).size();
            AccountListActivity list = start(AccountListActivity.class, null);
            waitFor(() -> rows(list, R.id.list) == 20);
            // The first page holds 20 rows, while the toast reports the total the server counts.
            assertEquals("共" + terminals + "条", ShadowToast.getTextOfLatestToast());
            // Pulling up loads the following pages until every terminal of the dealer is listed.
            pullUp(list, R.id.refreshLayout, R.id.list);
            waitFor(() -> rows(list, R.id.list) == terminals);

            click(list, R.id.btn_sort);
            pickOption(0);
            // The first sort option must bring the seeded shop to the top, with its stored
            // fundPool shown verbatim.
            waitFor(() -> "东坞农资店".equals(rowText(list, R.id.list, 0, R.id.txtAccountName)));
            assertEquals(str(server.store().get("terminals", SHOP), "fundPool"), rowText(list, R.id.list, 0, R.id.txtAccountValue));

            type(list, R.id.content, "测试农资店1");
            click(list, R.id.btn_search);
            // Search matches by substring. The term with index 1 matches names 1 and 10 to 19,
            // which is 11 rows.
            waitFor(() -> rows(list, R.id.list) == 11);

            // Clears the search before switching to growers so the query does not filter them.
            type(list, R.id.content, "");
            click(list, R.id.btn_search);
            click(list, R.id.tv_seg_right);
            int growers = server.store().find("largeGrowers", r -> DEALER.equals(str(r, "kjDealer"))).size();
            // Requiring a non-empty phone ensures the rows checked are grower rows, not stale
            // terminal rows.
            waitFor(() -> rows(list, R.id.list) == growers
                    && !rowText(list, R.id.list, 0, R.id.txtAccountTel).isEmpty());
            Intent records = rowStart(list, 0, R.id.btnRecord);
            // A grower's record button opens records with type 2 and an id that exists in
            // largeGrowers.
            assertEquals("2", records.getStringExtra("type"));
            assertTrue(server.store().get("largeGrowers", records.getStringExtra("id")) != null);
        } finally {
            for (String id : added) {
                server.store().delete("terminals", id);
            }
        }
    }

    @Test
    public void aTerminalAndAGrowerWithNoFundRecordAreListedWithAPoolOfNothing() {
        // Neither new account has a fundPool, so both tabs must show 0 rather than a blank value.
        record("terminals", "{contactPerson:'新开户农资店', mobile:'13900002001', dealerId:'200158'}");
        record("largeGrowers", "{bigfarmersPerson:'新开户种植户', bigfarmersTel:'13900002002', kjDealer:'200158'}");
        AccountListActivity list = listSearched("新开户");
        assertEquals("新开户农资店", rowText(list, R.id.list, 0, R.id.txtAccountName));
        assertEquals("0", rowText(list, R.id.list, 0, R.id.txtAccountValue));
        click(list, R.id.tv_seg_right);
        // The growers tab keeps the search text, leaving the one matching grower.
        waitFor(() -> rows(list, R.id.list) == 1 && "新开户种植户".equals(rowText(list, R.id.list, 0, R.id.txtAccountName)));
        assertEquals("0", rowText(list, R.id.list, 0, R.id.txtAccountValue));
    }

    @Test
    public void recordsOfAnAccountOpenTheirDetail() {
        AccountListActivity list = listSearched("东坞");
        AccountRecordActivity records = start(AccountRecordActivity.class, rowStart(list, 0, R.id.btnRecord));
        // The expected count is every fund row for the shop, so the records list must show them
        // all without paging.
        int stored = server.store().find("funds", r -> SHOP.equals(str(r, "terminalId"))).size();
        waitFor(() -> rows(records, R.id.list) == stored);
        JsonObject seeded = server.store().get("funds", "7701");
        // Looks for the row dated 2026-11-02, expected to be seeded fund 7701. The last match
        // wins, and at stays -1 when nothing matches.
        int at = -1;
        for (int i = 0; i < stored; i++) {
            if ("2026-11-02".equals(rowText(records, R.id.list, i, R.id.date))) {
                at = i;
            }
        }
        // The row shows the debt label and the stored fundNum unchanged.
        assertEquals("欠款", rowText(records, R.id.list, at, R.id.type));
        assertEquals(str(seeded, "fundNum"), rowText(records, R.id.list, at, R.id.value));

        tapRow(records, at);
        AccountRecordInfoActivity info = start(AccountRecordInfoActivity.class, next(records));
        assertShown(info, R.id.person, str(seeded, "createName"));
        assertShown(info, R.id.type, "欠款");
        assertShown(info, R.id.remark, str(seeded, "remark"));
        // The photo grid must be hidden for this record.
        assertEquals(View.GONE, info.findViewById(R.id.grid).getVisibility());

        // The add button on the records screen must open the add form for the same shop id.
        click(records, R.id.btn_add);
        Intent add = next(records);
        assertEquals(AddAccountInfoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(SHOP, add.getStringExtra("id"));
    }

    @Test
    public void aDebtWithAPhotoIsRecordedAndRaisesTheBalance() {
        // Balance before, so the check below can require exactly 250 more.
        double before = pool(SHOP);
        AddAccountInfoActivity add = start(AddAccountInfoActivity.class, rowStart(listSearched("东坞"), 0, R.id.btn_add));
        // Starting from a terminal row labels the contact as a terminal contact.
        assertShown(add, R.id.txt_kjChannelTitle, "终端联系人");
        assertShown(add, R.id.txt_name, "东坞农资店");
        // Each submit exposes one missing field, in order: entry type, then amount (after a date
        // is picked), then photo. The date picked is today by the device clock.
        click(add, R.id.btnSubmit);
        assertEquals("请选择账目类型", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.radio_OK).performClick();
        click(add, R.id.btnCalendar);
        Calendar now = Calendar.getInstance();
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        click(add, R.id.btnSubmit);
        assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editAccountValue, "250");
        click(add, R.id.btnSubmit);
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());

        // A photo can only be added once the activity reports a location.
        waitFor(add::isLocation);
        GridView grid = add.findViewById(R.id.images);
        // The first grid cell opens a source chooser. Its first option is taken as the camera,
        // whose result is answered with a 64x48 bitmap in the data extra, the way a thumbnail
        // capture returns it.
        shadowOf(grid).performItemClick(0);
        pickOption(0);
        ShadowActivity.IntentForResult camera = started(add);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The picture is uploaded before its path appears. The path must be the server's http URL,
        // which is later matched against fundPhoto.
        waitFor(() -> add._adapter.getPaths().size() == 1);
        String photo = add._adapter.getPaths().get(0).getPath();
        assertTrue(photo, photo.startsWith("http://"));

        // A successful submit closes the form. The pool then grows by exactly 250, and exactly one
        // fund carries the photo, with fundType 1 for the debt choice.
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 250, pool(SHOP), 0.001);
        List<JsonObject> saved = server.store().find("funds", r -> photo.equals(str(r, "fundPhoto")));
        assertEquals(1, saved.size());
        assertEquals("1", str(saved.get(0), "fundType"));
        assertEquals("250", str(saved.get(0), "fundNum"));
        assertEquals("王建国", str(saved.get(0), "createName"));

        // Reopens the shop's records with type 1; the new entry must be first and show its image
        // row.
        AccountRecordActivity records = start(AccountRecordActivity.class, extras("type", "1", "id", SHOP));
        waitFor(() -> rows(records, R.id.list) > 0 && "250".equals(rowText(records, R.id.list, 0, R.id.value)));
        assertEquals(View.VISIBLE, row(records, R.id.list, 0).findViewById(R.id.layout_img).getVisibility());
        // Removes the saved fund and restores the pool so other tests see the seeded balance.
        // Unlike the try/finally tests, this runs only if every assertion above passed.
        server.store().delete("funds", str(saved.get(0), "id"));
        server.store().get("terminals", SHOP).addProperty("fundPool", String.valueOf(before));
    }

    @Test
    public void aRepaymentTheServerRefusesKeepsTheForm() {
        // Opens a grower account (type 2) straight from extras instead of through the list.
        AddAccountInfoActivity add = start(AddAccountInfoActivity.class,
                extras("type", "2", "id", "8391", "person", "孙大田", "bigfarmersType", "1"));
        assertShown(add, R.id.txt_kjChannelTitle, "种植大户联系人");
        add.findViewById(R.id.radio_Not_OK).performClick();
        click(add, R.id.btnCalendar);
        Calendar now = Calendar.getInstance();
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // The comma-formatted amount passes the form's own checks and is refused by the server.
        // Its message comes back as a toast, the form stays open and no fund is stored.
        type(add, R.id.editAccountValue, "1,000");
        // Calling upload_success directly fills the photo as if an upload had finished, so the
        // photo check passes without a camera.
        add.upload_success("http://127.0.0.1/prod-api/file/x.jpg");
        int funds = server.store().all("funds").size();
        click(add, R.id.btnSubmit);
        waitFor(() -> "金额格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(funds, server.store().all("funds").size());
    }

    @Test
    public void fundReportTotalsPagesAndFiltersByChannelType() {
        List<String> added = new ArrayList<>();
        // Adds 25 funds dated 2025-03-01 to 2025-03-25 so the report needs a second page. Odd days
        // are type 1, even days type 2, and each amount is day*10.
        for (int day = 1; day <= 25; day++) {
            JsonObject f = new JsonObject();
            f.addProperty("kind", "1");
            f.addProperty("terminalId", SHOP);
            f.addProperty("fundDate", String.format("2025-03-%02d", day));
            f.addProperty("fundType", day % 2 == 0 ? "2" : "1");
            f.addProperty("fundNum", String.valueOf(day * 10));
            f.addProperty("dealerId", DEALER);
            added.add(server.store().save("funds", f).get("id").getAsString());
        }
        try {
            Set<String> dates = new TreeSet<>();
            double total = 0;
            // The expected total adds type 1 amounts and subtracts the rest, over all of the
            // dealer's funds including seeded ones. One report row is expected per distinct date.
            // For the 25 added funds alone: odd days give 1690, even days 1560, net 130.
            for (JsonObject f : server.store().find("funds", r -> DEALER.equals(str(r, "dealerId")))) {
                dates.add(str(f, "fundDate"));
                total += ("1".equals(str(f, "fundType")) ? 1 : -1) * Double.parseDouble(str(f, "fundNum"));
            }
            FundReportActivity report = start(FundReportActivity.class, null);
            waitFor(() -> rows(report, R.id.list) == 20);
            pullUp(report, R.id.refreshLayout, R.id.list);
            waitFor(() -> rows(report, R.id.list) == dates.size());
            // The total is formatted to two places and passed through BigDecimal, so a net of 130
            // shows as 130.00.
            assertShown(report, R.id.tv_conunt, "合计：" + new BigDecimal(String.format("%.2f", total)));

            click(report, R.id.btnFilter);
            ShadowActivity.IntentForResult open = started(report);
            FundReportFilterActivity filter = start(FundReportFilterActivity.class, open.intent);
            click(filter, R.id.btnKjChannel);
            // Asking for a channel before choosing the channel type must raise a toast.
            assertEquals("请选选择渠道类型", ShadowToast.getTextOfLatestToast());
            filter.findViewById(R.id.radio_farmer).performClick();
            click(filter, R.id.btn_ok);
            assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
            shadowOf(report).receiveResult(open.intent, Activity.RESULT_OK, null);
            Set<String> farmerDates = new TreeSet<>();
            // With the farmer type chosen only funds of kind 2 count, so the 25 added kind-1 funds
            // drop out. The first row must be the latest of their dates, meaning the report lists
            // newest first.
            for (JsonObject f : server.store().find("funds", r -> "2".equals(str(r, "kind")) && DEALER.equals(str(r, "dealerId")))) {
                farmerDates.add(str(f, "fundDate"));
            }
            waitFor(() -> rows(report, R.id.list) == farmerDates.size());
            assertEquals(((TreeSet<String>) farmerDates).last(), rowText(report, R.id.list, 0, R.id.txtDate));
        } finally {
            for (String id : added) {
                server.store().delete("funds", id);
            }
        }
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainSoNoPageIsSkipped() {
        for (int i = 0; i < 20; i++) {
            // Twenty more terminals give the list at least a second page.
            record("terminals", "{contactPerson:'翻页农资店" + i + "', mobile:'1390000" + (3000 + i) + "', dealerId:'200158'}");
        }
        int terminals = server.store().find("terminals", r -> DEALER.equals(str(r, "dealerId"))).size();
        AccountListActivity list = start(AccountListActivity.class, null);
        waitFor(() -> rows(list, R.id.list) == 20);
        // the next page's request finds no server
        offline(() -> {
            pullUp(list, R.id.refreshLayout, R.id.list);
            // The failed page ends with the server-error toast.
            waitFor(() -> list.getString(R.string.error_500).equals(ShadowToast.getTextOfLatestToast()));
        });
        // A second pull must reach the full count. That only happens if the failed page is
        // requested again rather than skipped.
        pullUp(list, R.id.refreshLayout, R.id.list);
        waitFor(() -> rows(list, R.id.list) == terminals);
    }

    @Test
    public void aRowButtonTappedRightAfterSwitchingTabsOpensTheListedAccount() {
        AccountListActivity list = listSearched("东坞");
        // The row is tapped right after the tab switch, before the growers reload. Its button must
        // still open the shop's records with type 1.
        click(list, R.id.tv_seg_right);
        Intent records = rowStart(list, 0, R.id.btnRecord);
        assertEquals("1", records.getStringExtra("type"));
        assertEquals(SHOP, records.getStringExtra("id"));
    }

    @Test
    public void aResetFundReportFilterDropsTheSalesman() {
        // One report row is expected per distinct fund date of the dealer.
        Set<String> dates = new TreeSet<>();
        for (JsonObject f : server.store().find("funds", r -> DEALER.equals(str(r, "dealerId")))) {
            dates.add(str(f, "fundDate"));
        }
        FundReportActivity report = start(FundReportActivity.class, null);
        waitFor(() -> rows(report, R.id.list) == dates.size());

        // no account with a fund record is the salesman's
        click(report, R.id.btnFilter);
        ShadowActivity.IntentForResult open = started(report);
        FundReportFilterActivity filter = start(FundReportFilterActivity.class, open.intent);
        click(filter, R.id.btnBussinessMan);
        pick(filter, R.id.name, "李明");
        click(filter, R.id.btn_ok);
        shadowOf(report).receiveResult(open.intent, Activity.RESULT_OK, null);
        // Filtering by that salesman leaves the report empty.
        waitFor(() -> rows(report, R.id.list) == 0);

        click(report, R.id.btnFilter);
        ShadowActivity.IntentForResult again = started(report);
        FundReportFilterActivity reset = start(FundReportFilterActivity.class, again.intent);
        // The filter reopens showing the previous choice. Reset followed by OK must bring back the
        // full list.
        assertShown(reset, R.id.txtBussinesssMan, "李明");
        click(reset, R.id.btn_reset);
        click(reset, R.id.btn_ok);
        shadowOf(report).receiveResult(again.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(report, R.id.list) == dates.size());
    }
}
