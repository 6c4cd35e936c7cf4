/*
 * Tests the map screens against seeded items near a fixed location: the markers of
 * MapMainActivity, the tabbed lists of MapItemListActivity and the filter of MapNewFilterActivity.
 * The "type" and "tab" extras choose which kind of item the map shows. Every name read from the
 * markers or the list rows passes through ours, which keeps only names found in seed-map.json or
 * starting with 新增网点. Both markers and rows wait for content before reading. Terminals that a test
 * saves are removed in finally.
 */
package com.norlania.dealer.map;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel map, its item list and the list's filter, around a location fix set on the host. */
public class MapTest extends AppTest {
    /**
     * openList checks that the list request carries this fix to within 1e-9.
     */
    private static final double LAT = 36.650, LON = 117.000;

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(LAT, LON);
    }

    /**
     * A null argument leaves that extra out entirely, so the screen's default for it is what gets
     * tested.
     */
    private static Intent extras(String type, Integer tab) {
        Intent i = new Intent();
        if (type != null) {
            i.putExtra("type", type);
        }
        if (tab != null) {
            i.putExtra("tab", tab);
        }
        return i;
    }

    /** The titles of the markers on the map, once the map has some. */
    /** The names of this part's seeded items and of the items its tests add, in order: other parts seed nearby too. */
    private static List<String> ours(List<String> names) {
        // Reads the whole resource as one string, since the \A delimiter matches only at the input
        // start. The quoted match below needs the name as a complete JSON string, not part of a
        // longer one.
        String seed = new java.util.Scanner(MapTest.class.getResourceAsStream("/seed-map.json"), "UTF-8").useDelimiter("\\A").next();
        List<String> kept = new ArrayList<>();
        for (String n : names) {
            // Keeps the input order, so expected lists still check nearest-first.
            if (seed.contains('"' + n + '"') || n.startsWith("新增网点")) {
                kept.add(n);
            }
        }
        return kept;
    }

    private static List<String> markers(Activity map) {
        ViewGroup view = map.findViewById(R.id.bmapView);
        // Marker titles are read from the content descriptions of bmapView's children, after at
        // least one child has appeared.
        waitFor(() -> view.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(String.valueOf(view.getChildAt(i).getContentDescription()));
        }
        return ours(names);
    }

    /** The list of tab index, shown. */
    private static ListView listOf(MapItemListActivity list, int index) {
        // The tab's fragment is found by the simple class name "MapListFrag" plus the index; get
        // throws if that tab has no attached fragment.
        list.mViewPager.setCurrentItem(index);
        return list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("MapListFrag" + index)).findFirst().get()
                .getView().findViewById(R.id.list);
    }

    /** The names in the list of tab index, once it has more than after rows. */
    private static List<String> rows(MapItemListActivity list, int index, int after) {
        ListView view = listOf(list, index);
        // Waits for strictly more than after rows, so after a page load it passes only once the
        // next page has arrived.
        waitFor(() -> view.getAdapter().getCount() > after);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is built through the adapter, so rows beyond the visible area are read too.
            names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.txtName)).getText().toString());
        }
        return ours(names);
    }

    /** Taps btn_list on the map and checks the list is asked for at the fix; returns the request. */
    private static Intent openList(MapMainActivity map) {
        click(map, R.id.btn_list);
        Intent open = next(map);
        assertEquals(MapItemListActivity.class.getName(), open.getComponent().getClassName());
        LatLng at = open.getParcelableExtra("location");
        assertEquals(LAT, at.latitude, 1e-9);
        assertEquals(LON, at.longitude, 1e-9);
        return open;
    }

    @Test
    public void mapShowsTheNearbyItemsOfTheChosenKind() {
        // The dealer's own channel ("type" 2): its terminals within 5 km, nearest first.
        assertEquals(Arrays.asList("张记农资店", "田园种子化肥"), markers(start(MapMainActivity.class, extras("2", 0))));
        assertEquals(Arrays.asList("赵大田", "钱满仓"), markers(start(MapMainActivity.class, extras("2", 1))));
        assertEquals(Arrays.asList("孙有粮", "郑春耕"), markers(start(MapMainActivity.class, extras("1", 2))));
        assertEquals(Arrays.asList("青禾农资经销部", "丰收农资商行"), markers(start(MapMainActivity.class, extras(null, 3))));
        // No extras: the terminals of every dealer.
        assertEquals(Arrays.asList("张记农资店", "田园种子化肥", "绿野农资"), markers(start(MapMainActivity.class, null)));
    }

    @Test
    public void markerTapShowsTheItem() {
        MapMainActivity map = start(MapMainActivity.class, extras("2", 1));
        markers(map);
        ViewGroup view = map.findViewById(R.id.bmapView);
        // Child 1 is the second marker in nearest-first order, 钱满仓 for this kind.
        assertTrue(view.getChildAt(1).performClick());
        assertEquals("钱满仓", text(map, R.id.txtTitle));
        assertEquals("李明", text(map, R.id.txtBusinessMan));
        assertTrue(text(map, R.id.txtDistance).endsWith(" KM"));
    }

    @Test
    public void anItemSavedInTheAppShowsItsSalesmanAndLastVisit() {
        // The coordinate is longitude then latitude, exactly at the fix, so this terminal is
        // nearest and becomes marker 0.
        String id = record("terminals", "{'contactPerson': '新增网点甲', 'dealerId': '200158', 'coordinate': '117.000,36.650', 'bussinessMan': '2'}")
                .get("id").getAsString();
        record("terminalVisits", "{'terminalId': '" + id + "', 'createTime': '2026-12-16 10:00:00'}");
        MapMainActivity map = start(MapMainActivity.class, extras("2", 0));
        markers(map);
        assertTrue(((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick());
        assertEquals("新增网点甲", text(map, R.id.txtTitle));
        assertEquals("李明", text(map, R.id.txtBusinessMan));
        // The visit's createTime is shown by its date part only.
        assertEquals("2026-12-16", text(map, R.id.txtLastTime));
    }

    @Test
    public void itemListShowsEachKindNearestFirstAndPages() {
        List<String> added = new ArrayList<>();
        // Every added terminal sits 0.03 east of the fix, with latitude rising by 0.001 per index,
        // for example i=0 at 36.650 and i=24 at 36.674. Distance therefore grows with i, and the
        // order is 新增网点0 to 新增网点24 after the two seeded terminals.
        for (int i = 0; i < 25; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("contactPerson", "新增网点" + i);
            t.addProperty("dealerId", DEALER);
            t.addProperty("coordinate", (LON + 0.03) + "," + (LAT + 0.001 * i));
            added.add(server.store().save("terminals", t).get("id").getAsString());
        }
        try {
            MapMainActivity map = start(MapMainActivity.class, extras("2", 0));
            // 27 is the 2 seeded terminals plus the 25 added ones.
            assertEquals(27, markers(map).size());
            Intent open = openList(map);
            MapItemListActivity list = start(MapItemListActivity.class, open);

            List<String> first = rows(list, 0, 0);
            // The first page holds 20 rows, so 7 remain for the second.
            assertEquals(20, first.size());
            assertEquals(Arrays.asList("张记农资店", "田园种子化肥", "新增网点0"), first.subList(0, 3));
            // Selecting the last row of the first page is expected to load the next page, which
            // rows then awaits with more than 20.
            listOf(list, 0).setSelection(19);
            List<String> all = rows(list, 0, 20);
            assertEquals(27, all.size());
            // Loading the second page must keep the first 20 rows unchanged and in order.
            assertEquals(first, all.subList(0, 20));
            // The farthest added terminal comes last.
            assertEquals("新增网点24", all.get(26));

            assertEquals(Arrays.asList("赵大田", "钱满仓"), rows(list, 1, 0));
            assertEquals(Arrays.asList("孙有粮", "郑春耕"), rows(list, 2, 0));
            // The dealer's own channel: of the distributors, only its own.
            assertEquals(Arrays.asList("青禾农资经销部"), rows(list, 3, 0));

            // Back hands the shown tab and the query to the map, which then shows that kind.
            list.mViewPager.setCurrentItem(1);
            list.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            // The list's result is handed to the map with the original request intent, the same
            // way a returning activity's result is delivered.
            shadowOf(map).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            // markers is called inside the wait, so the map is read again until the new kind
            // appears.
            waitFor(() -> markers(map).contains("赵大田"));
            assertEquals(Arrays.asList("赵大田", "钱满仓"), markers(map));
        } finally {
            for (String id : added) {
                server.store().delete("terminals", id);
            }
        }
    }

    @Test
    public void filterChoiceReachesTheListOfTheCurrentTab() {
        MapMainActivity map = start(MapMainActivity.class, extras("2", 0));
        markers(map);
        MapItemListActivity list = start(MapItemListActivity.class, openList(map));
        assertEquals(Arrays.asList("张记农资店", "田园种子化肥"), rows(list, 0, 0));

        click(list, R.id.btn_filter);
        Intent open = next(list);
        // The filter is asked for the list's current tab, index 0.
        assertEquals(0, open.getIntExtra("index", -1));
        MapNewFilterActivity filter = start(MapNewFilterActivity.class, open);
        assertEquals("终端网点筛选", text(filter, R.id.title));
        type(filter, R.id.editName, "郊外");
        filter.findViewById(R.id.radio20KM).performClick();
        click(filter, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // Null result data: the chosen name and radius must reach the list without the result
        // intent.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        // The far terminal (about 10 km) shows only with the wider radius, and alone with the name.
        ListView view = listOf(list, 0);
        // Waits for the filtered list to shrink to one row before reading the names.
        waitFor(() -> view.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("郊外农资服务站"), rows(list, 0, 0));
    }
}
