/*
 * Exercises the blank-area screens against the test server's store. A main activity holds a
 * village tab and a town tab, each guarded by a user right. Lists are narrowed by typing into the
 * shared search box, by a sort dialog, and by filter activities whose RESULT_OK is handed back to
 * the main activity by hand so it reloads. The visit and check flows start from a village row, run
 * a two-page activity whose first page must be submitted before the second, and then open the
 * record lists for that village code. One test writes a location onto a seeded village and blanks
 * it again in a finally block.
 */
package com.norlania.dealer.hidden;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.empty_area.EmptyAreaCheckFragActivity;
import com.norlania.dealer.empty_area.EmptyAreaCheckInfoActivity;
import com.norlania.dealer.empty_area.EmptyAreaFilterActivity;
import com.norlania.dealer.empty_area.EmptyAreaFrag0Village;
import com.norlania.dealer.empty_area.EmptyAreaFrag1Town;
import com.norlania.dealer.empty_area.EmptyAreaMainActivity;
import com.norlania.dealer.empty_area.EmptyAreaVisitFragActivity;
import com.norlania.dealer.empty_area.EmptyVillageCheckListActivity;
import com.norlania.dealer.empty_area.EmptyVillageListActivity;
import com.norlania.dealer.empty_area.EmptyVillageVisitListActivity;
import com.norlania.dealer.empty_area.SimpleFilterActivity;
import com.norlania.dealer.empty_area.fragment.EmptyAreaCheckAssignTaskFrag;
import com.norlania.dealer.empty_area.fragment.EmptyAreaCheckBasicInfoFrag;
import com.norlania.dealer.empty_area.fragment.EmptyAreaVisitBasicInfoFrag;
import com.norlania.dealer.empty_area.fragment.EmptyAreaVisitReCardFrag;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Blank villages and towns: tabs with search, sort, filter and rights; visiting and checking a village; its records. */
public class EmptyAreaTest extends HiddenTestBase {

    /**
     * Starts the main activity on the village tab (index 1) and waits until that tab's list holds
     * the expected count. With the seeded data this is 3.
     */
    private static EmptyAreaMainActivity villages(int expected) {
        Intent i = new Intent().putExtra("index", 1);
        EmptyAreaMainActivity a = start(EmptyAreaMainActivity.class, i);
        waitFor(() -> rows(page(a, EmptyAreaFrag0Village.class)) == expected);
        return a;
    }

    /**
     * Reads one text view from every row, in display order, so that order-sensitive checks can
     * compare whole lists.
     */
    private static List<String> names(View list, int id) {
        String[] out = new String[rows(list)];
        for (int i = 0; i < out.length; i++) {
            out[i] = rowText(list, i, id);
        }
        return Arrays.asList(out);
    }

    @Test
    public void villageAndTownTabsSearchSortAndFilter() {
        // Seeds one visit by this dealer to the village with code 370112002001. That village is
        // the third row, which therefore shows a visit count of 1 and that visit's day.
        record("blankVillageVisits", "{kjVillage:'370112002001', kjDealer:'" + DEALER + "', visitTip:'看过', updateDate:'2026-12-01 10:00:00'}");
        EmptyAreaMainActivity a = villages(3);
        View village = page(a, EmptyAreaFrag0Village.class);
        assertEquals(Arrays.asList("东坞村", "西坞村", "港西村"), names(village, R.id.txtVillageName));
        assertEquals("历城区.唐冶街道", rowText(village, 0, R.id.txtRegionPath));
        assertEquals("青禾农资经销部", rowText(village, 0, R.id.txtDealer));
        assertEquals("1", rowText(village, 2, R.id.txtVisitCount));
        assertEquals("2026-12-01", rowText(village, 2, R.id.txtLatestVisitDate));
        // From the main village tab the check button is hidden. The check flow goes through the
        // separate check list instead, where the button is shown.
        assertEquals(View.GONE, row(village, 0).findViewById(R.id.btn_check).getVisibility());

        type(a, R.id.content, "坞");
        click(a, R.id.btn_search);
        waitFor(() -> rows(village) == 2);
        click(a, R.id.btn_sort);
        // Sort option 0 puts 西坞村 before 东坞村, the reverse of the default order.
        pickOption(0);
        waitFor(() -> names(village, R.id.txtVillageName).equals(Arrays.asList("西坞村", "东坞村")));

        type(a, R.id.content, "");
        click(a, R.id.btn_search);
        waitFor(() -> rows(village) == 3);
        click(a, R.id.btn_filter);
        // The filter is started for a result, so the test opens the started intent itself and,
        // after OK, delivers RESULT_OK back to the main activity.
        ShadowActivity.IntentForResult open = started(a);
        EmptyAreaFilterActivity filter = open(open.intent);
        click(filter, R.id.type3);
        type(filter, R.id.editMinCount, "1");
        click(filter, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        // A minimum visit count of 1 leaves only 港西村, the one village with the seeded visit.
        waitFor(() -> names(village, R.id.txtVillageName).equals(Arrays.asList("港西村")));

        ((android.view.ViewGroup) a.findViewById(R.id.tl)).getChildAt(1).performClick();
        View town = page(a, EmptyAreaFrag1Town.class);
        waitFor(() -> rows(town) == 2);
        // The town tab announces its row count in a toast when it loads.
        assertEquals("共2条", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("唐冶街道", "港沟街道"), names(town, R.id.txtTownName));
        assertEquals("2", rowText(town, 0, R.id.txtEmptyVillage));
        // On the town tab the filter button opens a brand filter instead of the village filter.
        click(a, R.id.btn_filter);
        open = started(a);
        SimpleFilterActivity brand = open(open.intent);
        click(brand, R.id.item_brand);
        pick(brand, R.id.name, "禾丰");
        click(brand, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        // Choosing the brand 禾丰 leaves only 港沟街道.
        waitFor(() -> names(town, R.id.txtTownName).equals(Arrays.asList("港沟街道")));
    }

    @Test
    public void switchingTabNeedsItsRight() {
        User u = UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication());
        // Without the village-list right, the modified user must be saved back through UserSingle,
        // or the activity would still read the right.
        u.getAuthorityBunch().remove("blank:village:list");
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), u);
        EmptyAreaMainActivity a = start(EmptyAreaMainActivity.class, new Intent().putExtra("index", 0));
        // Index 0 opens the town tab, since the village tab can't be entered.
        waitFor(() -> rows(page(a, EmptyAreaFrag1Town.class)) == 2);
        ((android.view.ViewGroup) a.findViewById(R.id.tl)).getChildAt(0).performClick();
        // Tapping the village tab is refused with the no-right toast, and the pager stays on page
        // 1.
        assertEquals(a.getString(R.string.no_right), ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.viewPager.getCurrentItem());
        // Resetting toasts makes the next assertion prove that a programmatic setCurrentItem(0)
        // raises the refusal again, not that the earlier toast remains.
        ShadowToast.reset();
        a.viewPager.setCurrentItem(0);
        assertEquals(a.getString(R.string.no_right), ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.viewPager.getCurrentItem());
    }

    @Test
    public void visitVillageSavesItsPlaceAndTheVisit() {
        EmptyAreaMainActivity main = villages(3);
        // Row 1 is the village stored as record 8802.
        row(page(main, EmptyAreaFrag0Village.class), 1).findViewById(R.id.btn_visit).performClick();
        EmptyAreaVisitFragActivity a = open(next(main));
        EmptyAreaVisitBasicInfoFrag info = fragment(a, EmptyAreaVisitBasicInfoFrag.class);
        // The form is ready only once the region path is shown and checkLatLonAddress reports a
        // usable location.
        waitFor(() -> "历城区.唐冶街道".equals(text(info.getView(), R.id.txtRegionName)) && info.checkLatLonAddress());
        assertEquals("李明", text(info.getView(), R.id.txtBelongSalesman));
        JsonObject blank = server.store().get("blankVillages", "8802");
        // Whether the assertions pass or fail, the finally block sets the record's coordinate and
        // position back to empty strings, so later reads of 8802 don't see the location saved
        // here.
        try {
            click(info.getView(), R.id.btnSubmit);
            waitFor(() -> "位置已更新".equals(ShadowToast.getTextOfLatestToast()));
            // Submitting the first page writes the current fix onto the village as longitude then
            // latitude.
            assertEquals(LON + "," + LAT, blank.get("blankVillageCoordinate").getAsString());

            View visit = page(a, EmptyAreaVisitReCardFrag.class);
            ((android.widget.TextView) visit.findViewById(R.id.editVisitRecard)).setText("村委会谈合作");
            click(visit, R.id.btnSubmit);
            waitFor(a::isFinishing);
            forget("blankVillageVisits", "kjVillage", "370112001002");
            // Saving the visit keeps the village's code, and the store still holds 4 villages, so
            // no village was added.
            assertEquals("370112001002", server.store().get("blankVillages", "8802").get("kjVillage").getAsString());
            assertEquals(4, server.store().all("blankVillages").size());

            EmptyVillageVisitListActivity records = start(EmptyVillageVisitListActivity.class, extras("id", "370112001002"));
            waitFor(() -> rows(root(records)) == 1);
            assertEquals("村委会谈合作", rowText(root(records), 0, R.id.tip));
            tapRow(records, 0);
            Intent detail = next(records);
            // A tapped visit record opens the shared simple visit detail with the visitor's name
            // as an extra.
            assertEquals(VisitInfoSimpleActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("王建国", detail.getStringExtra("name"));
        } finally {
            blank.addProperty("blankVillageCoordinate", "");
            blank.addProperty("blankVillagePosition", "");
        }
    }

    @Test
    public void checkVillageFromItsListThenItShowsInItsRecords() {
        EmptyAreaMainActivity main = villages(3);
        // The check list is a separate screen listing the same 3 villages, this time with the
        // check button shown.
        click(main, R.id.btn_check_list);
        EmptyVillageListActivity list = open(next(main));
        waitFor(() -> rows(root(list)) == 3);
        View first = row(root(list), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_check).getVisibility());
        first.findViewById(R.id.btn_check).performClick();
        EmptyAreaCheckFragActivity a = open(next(list));
        View info = page(a, EmptyAreaCheckBasicInfoFrag.class);
        waitFor(() -> "青禾农资经销部".equals(text(info, R.id.txtDistributor)));
        // Submitting the basic-info page moves the pager to the assign-task page instead of
        // saving.
        click(info, R.id.btnSubmit);
        assertEquals(1, a.viewPager.getCurrentItem());

        View check = page(a, EmptyAreaCheckAssignTaskFrag.class);
        check.findViewById(R.id.radioNotOK).performClick();
        ((android.widget.TextView) check.findViewById(R.id.editAssignTask)).setText("补录村委电话");
        // The task is submitted only after an address is shown, so the check row carries a
        // location.
        waitFor(() -> !text(check, R.id.txtLocation).isEmpty());
        click(check, R.id.btnSubmit);
        waitFor(a::isFinishing);
        forget("blankVillageChecks", "kjVillage", "370112001001");
        // Saving a check leaves the village count at 4.
        assertEquals(4, server.store().all("blankVillages").size());

        EmptyVillageCheckListActivity records = start(EmptyVillageCheckListActivity.class, extras("id", "370112001001"));
        waitFor(() -> rows(root(records)) == 1);
        assertEquals("补录村委电话", rowText(root(records), 0, R.id.tip));
        // Picking radioNotOK makes the record list show 否 for accuracy.
        assertEquals("否", rowText(root(records), 0, R.id.tv_correct));
        tapRow(records, 0);
        EmptyAreaCheckInfoActivity detail = open(next(records));
        assertNotNull(text(detail, R.id.time));
        assertEquals("补录村委电话", text(detail, R.id.tip));
        // No voice was recorded, so the detail hides the voice section.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_voice).getVisibility());
    }
}
