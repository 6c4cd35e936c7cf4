package com.norlania.dealer.accounts;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.data_monitor.DataMonitorActivity;
import com.norlania.dealer.data_monitor.DataMonitorFilterActivity;
import com.norlania.dealer.data_monitor.DataMonitorWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
        DataMonitorActivity m = start(DataMonitorActivity.class, null);
        assertCounts(m, r -> true);

        click(m, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(m);
        DataMonitorFilterActivity filter = start(DataMonitorFilterActivity.class, open.intent);
        assertEquals(View.GONE, filter.findViewById(R.id.layout_organize).getVisibility());
        click(filter, R.id.type3);
        click(filter, R.id.btnCity);
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        click(filter, R.id.type2);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.layout_organize).getVisibility());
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
        shadowOf(m).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertCounts(m, r -> "9501".equals(str(r, "officeHead")));
    }

    @Test
    public void webViewerShowsTheGivenPageAndStepsBack() {
        String url = server.base() + "/invoice/1.html";
        DataMonitorWebActivity web = start(DataMonitorWebActivity.class, extras("title", "发票预览", "loadUrl", url));
        assertShown(web, R.id.title, "发票预览");
        WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        shadowOf(view).setCanGoBack(true);
        click(web, R.id.back);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        click(web, R.id.back);
        assertTrue(web.isFinishing());
    }
}
