/*
 * Exercises the data monitor screens against the test server's store. It covers the dealer and
 * terminal counts before and after a sales-company filter, the coverage bar chart drawn onto a
 * recording canvas, and the web page viewer's back button. Expected values are computed from
 * server.store() at run time rather than fixed in the tests. A filter result reaches the monitor
 * only through receiveResult, which hands the filter's outcome back the way the framework would.
 */
package com.norlania.dealer.accounts;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.R;
import com.norlania.dealer.data_monitor.DataMonitorActivity;
import com.norlania.dealer.data_monitor.DataMonitorFilterActivity;
import com.norlania.dealer.data_monitor.DataMonitorWebActivity;
import com.norlania.dealer.models.UserSingle;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data monitor with its filter, and the web page viewer. */
public class DataMonitorTest extends AccountsTestBase {

    /**
     * Derives the expected numbers from the store: the set of distinct dealerIds among matching
     * distributors, then the terminals whose dealerId is in that set. For example, two
     * distributors sharing one dealerId count as one dealer. The wait is on the dealer label
     * because the counts load asynchronously. The terminal label is asserted right after, so it
     * must be filled by the same load.
     */
    private static void assertCounts(DataMonitorActivity m, Predicate<JsonObject> dealerFilter) {
        Set<String> dealers = new HashSet<>();
        for (JsonObject d : server.store().find("distributors", dealerFilter)) {
            dealers.add(str(d, "dealerId"));
        }
        int terminals = server.store().find("terminals", r -> dealers.contains(str(r, "dealerId"))).size();
        waitFor(() -> ("经销商总数: " + dealers.size()).equals(text(m, R.id.txtDistributorAmount)));
        assertShown(m, R.id.txtTeiminalAmount, "终端总数: " + terminals);
    }

    @Test
    public void dataMonitorCountsUnderTheChosenCompany() {
        // With no filter every distributor counts, hence the always-true predicate.
        DataMonitorActivity m = start(DataMonitorActivity.class, null);
        assertCounts(m, r -> true);

        click(m, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(m);
        DataMonitorFilterActivity filter = start(DataMonitorFilterActivity.class, open.intent);
        // The organisation row stays hidden until the second type is chosen. Choosing the third
        // type and asking for a city before a province must raise a toast.
        assertEquals(View.GONE, filter.findViewById(R.id.layout_organize).getVisibility());
        click(filter, R.id.type3);
        click(filter, R.id.btnCity);
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        click(filter, R.id.type2);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.layout_organize).getVisibility());
        // Finds where office 9501 sits among the level-1 offices in store order. The picker is
        // taken to list them in that same order, and 9501 must be among them.
        List<JsonObject> tops = server.store().find("offices", r -> "1".equals(str(r, "level")));
        int at = 0;
        while (!"9501".equals(str(tops.get(at), "id"))) {
            at++;
        }
        click(filter, R.id.btnSalesCompany);
        pickOption(at);
        assertShown(filter, R.id.txtSalesCompany, "华东大区");
        click(filter, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // After the result is delivered, the expected counts are limited to distributors whose
        // officeHead is 9501.
        shadowOf(m).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertCounts(m, r -> "9501".equals(str(r, "officeHead")));
    }

    /** A canvas that keeps the heights of the rectangles (the bars) and the texts drawn on it. */
    private static class Recording extends Canvas {
        /**
         * Heights are kept in draw order, so index i matches the i-th bar drawn; nothing is
         * actually painted.
         */
        final List<Float> bars = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            bars.add(bottom - top);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void barChartDrawsTheCoveredCountsOfEachLevel() {
        DataMonitorActivity m = start(DataMonitorActivity.class, null);
        JsonObject body = new JsonObject();
        // Calls the coverage endpoint directly with the logged-in user's token to learn the raw
        // numbers the chart is built from.
        body.addProperty("token", UserSingle.getInstance().getUser(m).getSysUser().getToken());
        body.add("param", new JsonObject());
        JsonObject c = JsonParser.parseString(post("/prod-api/appdealer/api/monitor/get_monitorTerminalCoverage", body.toString()))
                .getAsJsonObject().getAsJsonObject("data");
        float[] covered = {c.get("coverKjRegionNum").getAsFloat(), c.get("coverTownNum").getAsFloat(), c.get("coverVillageNum").getAsFloat()};
        // Advances the main looper by 1.5 s so the chart's data, and any animation within that
        // time, are in place before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Recording canvas = new Recording();
        m.findViewById(R.id.char0).draw(canvas);
        assertTrue(canvas.texts.toString(), canvas.texts.containsAll(Arrays.asList("区县", "乡镇", "村")));
        assertEquals(3, canvas.bars.size());
        // Compares ratios rather than pixel heights, so the chart's scale does not matter. For
        // example, covered 10, 5, 20 gives expected 0.5, 0.25, 1, matched against each bar's
        // height divided by the tallest bar.
        float most = Math.max(covered[0], Math.max(covered[1], covered[2]));
        for (int i = 0; i < 3; i++) {
            assertEquals(covered[i] / most, canvas.bars.get(i) / Collections.max(canvas.bars), 0.001);
        }
    }

    @Test
    public void webViewerShowsTheGivenPageAndStepsBack() {
        String url = server.base() + "/invoice/1.html";
        DataMonitorWebActivity web = start(DataMonitorWebActivity.class, extras("title", "发票预览", "loadUrl", url));
        assertShown(web, R.id.title, "发票预览");
        WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // The shadow reports history only as set here. With history, back steps the page back once
        // and keeps the activity; without it, back finishes the activity.
        shadowOf(view).setCanGoBack(true);
        click(web, R.id.back);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        click(web, R.id.back);
        assertTrue(web.isFinishing());
    }
}
