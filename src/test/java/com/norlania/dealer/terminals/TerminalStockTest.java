/*
 * Exercises the stock screens against the store's terminalStock records. stock seeds rows for one
 * terminal. StockRecordActivity lists a terminal's type 1 rows, switches to type 2 on the right
 * segment, and writes edits back on submit. StockReportActivity pages a report built from those
 * records and is narrowed by a filter screen whose result comes back through receiveResult. Each
 * test seeds rows for its own terminal and removes them with clear in finally.
 */
package com.norlania.dealer.terminals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.terminal_dealer.StockRecordActivity;
import com.norlania.dealer.terminal_dealer.StockReportActivity;
import com.norlania.dealer.terminal_dealer.StockReportFilterActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: a terminal's stock rows edited and saved, and the stock report with its filter and paging. */
public class TerminalStockTest extends TerminalTestBase {

    private static void clear(String terminalId) {
        // Matches on terminalId first and then deletes the found records one by one by id.
        for (JsonObject r : server.store().find("terminalStock", r -> terminalId.equals(r.get("terminalId").getAsString()))) {
            server.store().delete("terminalStock", r.get("id").getAsString());
        }
    }

    /** The shown row view of the stock list at i. */
    private static View child(StockRecordActivity a, int i) {
        ListView list = a.findViewById(R.id.list);
        // the rows appear with the next layout frame, so the looper clock is moved on while waiting
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() > i;
        });
        // getChildAt counts only views on screen, so after a scroll index 0 is the first visible
        // row, not the first record.
        return list.getChildAt(i);
    }

    private static void choose(View row, int id, int item) {
        // The click opens a choice list; pickOption then takes the entry at position item.
        row.findViewById(id).performClick();
        pickOption(item);
    }

    @Test
    public void stockRowsAreEditedAndSavedPerType() {
        // Two rows for terminal 8211: type 1 with brand v_1, shown as 绿禾, and type 2 with brand 1,
        // shown as 中化.
        stock("8211", "1", "v_1", "v_2", "202020", "5", "2026-12-01");
        stock("8211", "2", "1", "v_1", "151515", "4", "2026-12-01");
        try {
            StockRecordActivity a = start(StockRecordActivity.class, extras("id", "8211"));
            waitFor(() -> "绿禾".equals(text(child(a, 0), R.id.brand)));
            assertEquals("2026-12-01", text(a, R.id.date));
            assertEquals("水溶肥", text(child(a, 0), R.id.txtTechnologyName));
            click(a, R.id.btn_add);
            View row = child(a, 1);
            click(a, R.id.submit);
            // The row just added is still empty, so submit refuses and names it as the second row.
            assertEquals("请完善第2个库存信息", ShadowToast.getTextOfLatestToast());
            choose(row, R.id.brand, 1);
            // Dialogs are reset so the technology choice is made in its own dialog, not in the
            // brand dialog left from the step before.
            ShadowAlertDialog.reset();
            choose(row, R.id.txtTechnologyName, 0);
            ((EditText) row.findViewById(R.id.txtStockVolume)).setText("12");
            ((EditText) row.findViewById(R.id.txtMatchEq)).setText("151515");
            click(a, R.id.submit);
            waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            // the reload after saving shows today's date (every saved row is stamped anew)
            waitFor(() -> new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()).equals(text(a, R.id.date)));
            List<JsonObject> own = server.store().find("terminalStock", r -> "8211".equals(r.get("terminalId").getAsString())
                    && "1".equals(r.get("stockType").getAsString()));
            // Type 1 now holds the seeded row and the added one; the assertions take the added row
            // as the second match.
            assertEquals(2, own.size());
            assertEquals("v_2", own.get(1).get("brandId").getAsString());
            assertEquals("12", own.get(1).get("stockVolume").getAsString());
            // Brand option 1 reads 禾丰 and technology option 0 reads 复合肥 once the list has
            // reloaded.
            waitFor(() -> "禾丰".equals(text(child(a, 1), R.id.brand)));
            assertEquals("复合肥", text(child(a, 1), R.id.txtTechnologyName));

            click(a, R.id.tv_seg_right);
            waitFor(() -> "中化".equals(text(child(a, 0), R.id.brand)));
            View compete = child(a, 0);
            compete.findViewById(R.id.brand).performClick();
            // The competitor row's brand changes from 1 (中化) to 4 (鲁西), and its volume is set to
            // 7.
            pick(a, dict("鲁西", "4"));
            ((EditText) compete.findViewById(R.id.txtStockVolume)).setText("7");
            click(a, R.id.submit);
            waitFor(() -> server.store().find("terminalStock", r -> "8211".equals(r.get("terminalId").getAsString())
                    && "4".equals(r.get("brandId").getAsString()) && "7".equals(r.get("stockVolume").getAsString())).size() == 1);
            // Still three records, two type 1 and one type 2, so the competitor edit updated its
            // row instead of adding one.
            assertEquals(3, server.store().find("terminalStock", r -> "8211".equals(r.get("terminalId").getAsString())).size());
        } finally {
            clear("8211");
        }
    }

    @Test
    public void aRowEditedInAScrolledListIsSavedToItsOwnRecord() {
        for (int i = 0; i < 12; i++) {
            // Twelve type 1 rows with volumes 0 to 11 and matchEq from 202020 (i = 0) to 2020211
            // (i = 11).
            stock("8211", "1", "v_1", "v_2", "20202" + i, String.valueOf(i), "2026-12-01");
        }
        try {
            StockRecordActivity a = start(StockRecordActivity.class, extras("id", "8211"));
            ListView list = a.findViewById(R.id.list);
            waitFor(() -> "绿禾".equals(text(child(a, 0), R.id.brand)));
            list.setSelection(8);
            waitFor(() -> list.getFirstVisiblePosition() > 0 && "绿禾".equals(text(child(a, 0), R.id.brand)));
            // first is the record index of the view at child 0, so the edit below belongs to
            // record first.
            int first = list.getFirstVisiblePosition();
            ((EditText) child(a, 0).findViewById(R.id.txtStockVolume)).setText("99");
            click(a, R.id.submit);
            waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            List<JsonObject> own = server.store().find("terminalStock", r -> "8211".equals(r.get("terminalId").getAsString()));
            assertEquals(12, own.size());
            assertEquals("0", own.get(0).get("stockVolume").getAsString());
            // Record 0 keeps volume 0 and only record first gets 99, so the edit went to the
            // scrolled row's record, not to the record at the view's position.
            assertEquals("99", own.get(first).get("stockVolume").getAsString());
        } finally {
            clear("8211");
        }
    }

    /**
     * Every value is stored as a string; day becomes createTime, which the record screen shows as
     * its date.
     */
    private static void stock(String terminalId, String type, String brand, String tech, String matchEq, String volume, String day) {
        JsonObject r = new JsonObject();
        r.addProperty("terminalId", terminalId);
        r.addProperty("stockType", type);
        r.addProperty("brandId", brand);
        r.addProperty("technology", tech);
        r.addProperty("matchEq", matchEq);
        r.addProperty("stockVolume", volume);
        r.addProperty("createTime", day);
        server.store().save("terminalStock", r);
    }

    @Test
    public void stockReportFiltersAndPages() {
        for (int i = 0; i < 22; i++) {
            // 22 type 1 rows with matchEq 100000 to 100021; the day of the month cycles through 1
            // to 9 via i % 9 + 1, e.g. i = 10 gives day 2.
            stock("8212", "1", "v_1", "v_1", String.valueOf(100000 + i), "10", "2026-11-0" + (i % 9 + 1));
        }
        stock("8212", "2", "4", "v_1", "100000", "3", "2026-11-01");
        // Two competitor rows share matchEq 100000: brand 4 with volume 3 and brand 1 with volume
        // 5. Unfiltered, the first report row shows their sum, 8.
        stock("8212", "2", "1", "v_1", "100000", "5", "2026-11-01");
        try {
            StockReportActivity a = start(StockReportActivity.class, null);
            waitFor(() -> rows(root(a)) == 20);
            assertEquals("100000", rowText(root(a), 0, R.id.txtMatchEq));
            assertEquals("10", rowText(root(a), 0, R.id.txtOwnVolume));
            assertEquals("8", rowText(root(a), 0, R.id.txtCompeteVolume));
            ((ListView) a.findViewById(R.id.list)).setSelection(19);
            // As in the list tests, selecting row 19 brings in the last 2 of the 22 rows.
            waitFor(() -> rows(root(a)) == 22);

            click(a, R.id.btnFilter);
            ShadowActivity.IntentForResult open = started(a);
            StockReportFilterActivity filter = start(StockReportFilterActivity.class, open.intent);
            click(filter, R.id.ll_compBrand);
            pick(filter, dict("鲁西", "4"));
            assertEquals("鲁西", text(filter, R.id.tv_compBrand));
            click(filter, R.id.btn_ok);
            shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
            // With only brand 4 left, the 100000 row's competitor volume drops from 8 to 3, and
            // paging starts again at 20 rows.
            waitFor(() -> rows(root(a)) == 20 && "3".equals(rowText(root(a), 0, R.id.txtCompeteVolume)));

            click(a, R.id.btnFilter);
            StockReportFilterActivity cancelled = start(StockReportFilterActivity.class, started(a).intent);
            click(cancelled, R.id.ll_compBrand);
            pick(cancelled, dict("中化", "1"));
            // This second filter picks 中化 but is left through back, without OK.
            click(cancelled, R.id.back);
            ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
            waitFor(() -> true);
            waitFor(() -> true);
            assertEquals("3", rowText(root(a), 0, R.id.txtCompeteVolume));
        } finally {
            clear("8212");
        }
    }
}
