/*
 * Tests the shared picker screens and the read-only visit record. Each picker gets its query
 * through Intent extras and fills its list from the test server; tapping a row finishes it with
 * RESULT_OK and puts the chosen entry into the ModelSingle singleton, which is where the tests
 * read it back. The visit record screen is filled from extras alone: the text fields, a
 * comma-separated photo list shown in a grid, and a voice clip. The setup clears ModelSingle
 * before each test so an earlier pick can't satisfy a later assertion.
 */
package com.norlania.dealer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared pickers and the read-only visit record. */
public class CoreTest extends AppTest {

    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
        // Clears the shared model left by an earlier test, so each assertion reads only what this
        // test's picker stored.
        ModelSingle.getInstance().setModel(null);
    }

    /** Waits for the list to fill, taps the row showing label, and checks the picker closed with RESULT_OK. */
    private static void choose(Activity a, int rows, String label) {
        // The list loads asynchronously, so the search waits until at least the expected number of
        // rows is present.
        waitFor(() -> rows(a) >= rows);
        int at = rowWith(a, R.id.list, R.id.name, label);
        assertTrue(label + " not listed", at >= 0);
        tapRow(a, at);
        // A successful pick both finishes the screen and sets RESULT_OK; checking both catches a
        // picker that closes without reporting a choice.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void dictionaryPickerReturnsTheTappedEntry() {
        SelectDataDictionaryActivity a = start(SelectDataDictionaryActivity.class, extras("type", "crm_brand"));
        choose(a, 3, "禾丰");
        // The entry comes back through ModelSingle, not through a result Intent, and is cast to
        // the type this picker stores.
        DataDictionary d = (DataDictionary) ModelSingle.getInstance().getModel();
        assertEquals("v_2", d.getValue());
    }

    @Test
    public void townPickerListsTheTownsOfTheCounty() {
        SelectBelongTownActivity a = start(SelectBelongTownActivity.class, extras("areaId", "370112"));
        choose(a, 2, "港沟街道");
        assertEquals("370112002", ((BelongTown) ModelSingle.getInstance().getModel()).getId());
    }

    @Test
    public void salesmanPickerListsTheDealersSalesmenAlsoForAUserId() {
        // The "id" extra chooses whose salesmen are listed; the second call below passes a user id
        // in the same extra.
        SelectBelongSalesmanActivity a = start(SelectBelongSalesmanActivity.class, extras("id", "200158"));
        choose(a, 2, "赵强");
        assertEquals("9602", ((BelongSalesman) ModelSingle.getInstance().getModel()).getId());

        // the track filter passes the user's id: it stands for that user's dealer
        choose(start(SelectBelongSalesmanActivity.class, extras("id", "1")), 2, "李明");
    }

    @Test
    public void distributorPickerKeepsToTheCallersOffice() {
        // The distributor picker runs as a salesman and is limited by the office and master
        // extras, so only one row is expected.
        loginAsSalesman();
        SelectBelongDistributorActivity a = start(SelectBelongDistributorActivity.class,
                extras("searchOfficeDepartment", "9503", "businessMaster", "9603"));
        choose(a, 1, "长清惠农农资站");
        Distributor d = (Distributor) ModelSingle.getInstance().getModel();
        assertEquals("200301", d.getDealerId());
    }

    @Test
    public void visitRecordShowsTextPhotosAndVoice() {
        VisitInfoSimpleActivity a = start(VisitInfoSimpleActivity.class, extras("time", "2026-12-01 10:00",
                "name", "李明", "tip", "补货两吨", "photos", "http://h/a.jpg,http://h/b.jpg", "voice", "http://h/v.m4a",
                "voiceLength", "12"));
        assertEquals("李明", text(a, R.id.username));
        assertEquals("补货两吨", text(a, R.id.tip));
        // The voice length extra is shown with two apostrophes appended, so "12" becomes 12''.
        assertEquals("12''", text(a, R.id.voice_time));
        GridView grid = a.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second photo starts the next screen with the whole URL list under "images"
        // and the tapped position under "index", so index 1 picks out the second URL.
        shadowOf(grid).performItemClick(1);
        Intent shown = next(a);
        assertEquals("http://h/b.jpg", shown.getStringArrayListExtra("images").get(1));
        assertEquals(1, shown.getIntExtra("index", -1));

        // With no photos extra and the voice length given as the text "null", the grid and the
        // voice layout are both hidden.
        VisitInfoSimpleActivity bare = start(VisitInfoSimpleActivity.class, extras("name", "李明", "voiceLength", "null"));
        assertEquals(View.GONE, bare.findViewById(R.id.grid).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.layout_voice).getVisibility());
    }
}
