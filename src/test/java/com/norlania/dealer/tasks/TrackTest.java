/*
 * Tests track playback on the map under the dealer login for a member's day of visits. Visits are
 * seeded as the salesman and then shown as markers numbered in order, alongside terminal icons
 * near a location fix the screen takes itself. Marker views are read as children of the map view,
 * identified by their content descriptions. The filter screen, fed back by result, swaps the shown
 * salesman.
 */
package com.norlania.dealer.tasks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.track.TrackActivity;
import com.norlania.dealer.track.TrackFilterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track playback: a member's visits of the day as numbered markers on a line, terminals near the screen's own fix, the filter. */
public class TrackTest extends TasksTestBase {

    /** The titles of the markers on the map ("null" for the terminal icons). */
    private static List<String> markers(Activity a) {
        ViewGroup map = a.findViewById(R.id.bmapView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // String.valueOf turns a missing description into the text "null", so callers can test
            // for terminal icons with contains.
            titles.add(String.valueOf(map.getChildAt(i).getContentDescription()));
        }
        return titles;
    }

    @Test
    public void daysVisitsAndNearbyTerminalsWithFilter() {
        // Two visits are logged in this order, so they become markers "1" and "2".
        loginAsSalesman();
        visit("8201", "第一站", "117.004,36.652");
        visit("8202", "第二站", "117.030,36.660");
        loginAs(DEALER, DEALER_PASS);
        // Clearing the saved position forces the screen to take its own fix at the located point,
        // which is what the nearby terminals are searched around.
        UserSingle.getInstance().setLonLat(null);
        locateAt(36.650, 117.000);
        // This query model is what the member detail's trajectory button leaves behind, set up
        // here by hand for member "2".
        BaseQueryModel query = new BaseQueryModel();
        query.businessMasterId = "2";
        ModelSingle.getInstance().setModel(query);
        TrackActivity track = start(TrackActivity.class, null);
        waitFor(() -> markers(track).contains("2") && markers(track).contains("null"));
        assertTrue(markers(track).contains("1"));

        ViewGroup map = track.findViewById(R.id.bmapView);
        // Tapping marker "2" opens the bottom panel for the second visit, at terminal "8202".
        assertTrue(map.getChildAt(markers(track).indexOf("2")).performClick());
        assertEquals(View.VISIBLE, track.findViewById(R.id.trackBottom).getVisibility());
        assertEquals("终端网点(田园种子化肥)", text(track, R.id.txtTitle));
        assertEquals("0.89 KM", text(track, R.id.txtVisitOffset));
        assertEquals("李明", text(track, R.id.username));

        click(track, R.id.btn_filter);
        ShadowActivity.IntentForResult filtering = started(track);
        TrackFilterActivity filter = open(filtering.intent);
        click(filter, R.id.btnBelongSalesman);
        pickPerson(filter, R.id.list, "周启明");
        assertEquals("周启明", text(filter, R.id.txtBelongSalesman));
        click(filter, R.id.btn_ok);
        // Only RESULT_OK with no data is handed back. The track then shows no visit markers for
        // the newly picked salesman, while the terminal icons stay.
        shadowOf(track).receiveResult(filtering.intent, Activity.RESULT_OK, null);
        waitFor(() -> !markers(track).contains("1") && markers(track).contains("null"));
    }
}
