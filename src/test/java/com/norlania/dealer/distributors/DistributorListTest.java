/*
 * Tests DistributorListActivity as the salesman. A keyword search reports its match count in a
 * toast. The same sort option picked twice reverses the order. The filter screen is started from
 * its captured intent, and its brand comes from a dictionary picker whose result is handed back by
 * hand; the filtered list is then checked row by row. The second test checks the extras in the
 * intents that a row's visit, check and detail buttons start, and the map button's tab.
 */
package com.norlania.dealer.distributors;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.distributor.DistributorBasicInfoActivity;
import com.norlania.dealer.distributor.DistributorCheckFragActivity;
import com.norlania.dealer.distributor.DistributorListActivity;
import com.norlania.dealer.distributor.DistributorListFilterActivity;
import com.norlania.dealer.distributor.DistributorVisitFragActivity;
import com.norlania.dealer.map.MapMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor list: search, sort, the filter screen, and the row's visit, check and detail starts. */
public class DistributorListTest extends DistributorTestBase {

    /**
     * Collects the shown names in row order so that whole orderings can be compared.
     */
    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(a); i++) {
            out.add(rowText(a, i, R.id.txtDistributorName));
        }
        return out;
    }

    /**
     * Opens the sort menu and picks the option at this index.
     */
    private static void sortBy(Activity a, int option) {
        click(a, R.id.btn_sort);
        pickOption(option);
    }

    @Test
    public void searchSortAndFilterNarrowTheList() {
        loginAsSalesman();
        DistributorListActivity a = start(DistributorListActivity.class, null);
        waitFor(() -> rows(a) > 0);
        type(a, R.id.content, "齐鲁");
        click(a, R.id.btn_search);
        waitFor(() -> "共3条".equals(toast()));

        // Option 3 picked twice gives the reverse order, so it toggles between ascending and
        // descending.
        sortBy(a, 3);
        waitFor(() -> names(a).equals(Arrays.asList("齐鲁绿野农资", "齐鲁丰禾农资", "齐鲁沃土农资")));
        sortBy(a, 3);
        waitFor(() -> names(a).equals(Arrays.asList("齐鲁沃土农资", "齐鲁丰禾农资", "齐鲁绿野农资")));

        click(a, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(a);
        DistributorListFilterActivity filter = start(DistributorListFilterActivity.class, open.intent);
        // Picking a city before a province only raises a toast.
        click(filter, R.id.btnCity);
        assertEquals("请选择省", toast());
        click(filter, R.id.item_brand);
        // The brand item opens SelectDataDictionaryActivity with type crm_brand. The test clicks
        // the row whose name matches, then feeds the picker's result intent back to the filter.
        ShadowActivity.IntentForResult pick = started(filter);
        assertEquals("crm_brand", pick.intent.getStringExtra("type"));
        SelectDataDictionaryActivity brands = start(SelectDataDictionaryActivity.class, pick.intent);
        ListView list = brands.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("绿禾".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString())) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        assertEquals("绿禾", text(filter, R.id.txtBrand));
        type(filter, R.id.editMinProductRate, "20");
        // The filter's result is delivered with a null data intent, and the list is still expected
        // to narrow to a single distributor.
        click(filter, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> names(a).equals(Arrays.asList("齐鲁沃土农资")));

        assertEquals("所属区县: 历城区", rowText(a, 0, R.id.txtAddress));
        assertEquals("济南办事处", rowText(a, 0, R.id.txtDepartment));
        assertEquals("赵强", rowText(a, 0, R.id.txtSalesman));
        assertEquals("距离:13.79km", rowText(a, 0, R.id.distance));
        assertEquals("核心产品同比: 22.5%", rowText(a, 0, R.id.total2));
    }

    /**
     * Taps viewId on the first row and asserts that the view had a click listener. It then waits
     * for a started intent, because a start can happen after an asynchronous step, and returns
     * that intent.
     */
    private static Intent tap(DistributorListActivity a, int viewId) {
        assertTrue(row(a, 0).findViewById(viewId).performClick());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    @Test
    public void rowOpensVisitCheckAndDetailOfItsDistributor() {
        loginAsSalesman();
        DistributorListActivity a = start(DistributorListActivity.class, null);
        waitFor(() -> rows(a) > 0);
        type(a, R.id.content, "齐鲁丰禾");
        click(a, R.id.btn_search);
        waitFor(() -> names(a).equals(Arrays.asList("齐鲁丰禾农资")));

        Intent visit = tap(a, R.id.btn_visit);
        assertEquals(DistributorVisitFragActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("8701", visit.getStringExtra("id"));
        assertTrue(visit.getStringExtra("json").contains("\"brand\":\"中化,鲁西\""));
        Intent check = tap(a, R.id.btn_check);
        assertEquals(DistributorCheckFragActivity.class.getName(), check.getComponent().getClassName());
        Intent detail = tap(a, R.id.btn_item);
        assertEquals(DistributorBasicInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8701", detail.getStringExtra("id1"));
        assertEquals("200401", detail.getStringExtra("code"));
        // The map button starts MapMainActivity with tab extra 3.
        click(a, R.id.btn_map);
        Intent map = next(a);
        assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(3, map.getIntExtra("tab", 0));
    }
}
