/*
 * Tests a terminal's coverage screens against the test server: matched sales per quarter and year,
 * crop cover through a plant picker, village cover through a town and village picker, and the
 * terminal's meetings. Data is seeded straight into the store or added through the pickers. Each
 * test removes what it created in finally blocks. Results between screens are handed back by hand.
 * Village screens are unregistered from EventBus afterwards, because they stay registered while
 * the test holds them.
 */
package com.norlania.dealer.terminals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.farmtechmeeting.FarmTechMeetingInfoActivity;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.terminal_dealer.CheckProportioningSalesActivity;
import com.norlania.dealer.terminal_dealer.CropCoverActivity;
import com.norlania.dealer.terminal_dealer.FinalVillageCoverActivity;
import com.norlania.dealer.terminal_dealer.MeetingListActivity;
import com.norlania.dealer.terminal_dealer.PlantCoverCopyActivity;
import com.norlania.dealer.terminal_dealer.SelectTownActivity;
import com.norlania.dealer.terminal_dealer.TerminalCoverVillageActivity;
import com.norlania.dealer.terminal_dealer.VillageCoverActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-11: matched sales, crop cover, village cover and a terminal's meetings. */
public class TerminalCoverTest extends TerminalTestBase {

    /**
     * The has check skips records without terminalId, since Gson's get would return null for them
     * and getAsString would then throw.
     */
    private static void clear(String coll, String terminalId) {
        for (JsonObject r : server.store().find(coll, r -> r.has("terminalId") && terminalId.equals(r.get("terminalId").getAsString()))) {
            server.store().delete(coll, r.get("id").getAsString());
        }
    }

    /**
     * Seeds one sale for terminal "8211" with fixed technology, brand and matchEq, so that every
     * seeded sale falls into the same grouped row; returns its id for cleanup.
     */
    private static String sale(String date, String tons) {
        JsonObject s = new JsonObject();
        s.addProperty("kjTerminalNodeId", "8211");
        s.addProperty("deliveryDate", date);
        s.addProperty("salesVolume", tons);
        s.addProperty("technology", "v_1");
        s.addProperty("matchEq", "151515");
        s.addProperty("brandId", "v_1");
        return server.store().save("terminalSales", s).get("id").getAsString();
    }

    /**
     * Seeds 8 tons this month, 5 tons in the same month last year, and 2 tons six months away in
     * this year.
     */
    @Test
    public void matchedSalesOfTheQuarterAndTheYear() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        // Adding 6 to the zero-based month wraps around the year and always lands in another
        // quarter. For example, March (2) gives (2+6)%12+1 = 9, September.
        String other = String.format("%02d", (now.get(Calendar.MONTH) + 6) % 12 + 1);
        String[] ids = {sale(y + "-" + month + "-01", "8"), sale((y - 1) + "-" + month + "-01", "5"), sale(y + "-" + other + "-01", "2")};
        try {
            CheckProportioningSalesActivity q = start(CheckProportioningSalesActivity.class,
                    new Intent().putExtra("type", 0).putExtra("id", "8211"));
            assertEquals("查看本季度配比销量", text(q, R.id.title));
            waitFor(() -> rows(root(q)) == 1);
            assertEquals("复合肥", rowText(root(q), 0, R.id.text0));
            assertEquals("绿禾", rowText(root(q), 0, R.id.text2));
            // The quarterly row compares last year's quarter, 5, with this quarter, 8; text5 shows
            // the difference, 8 - 5 = 3.
            assertEquals("5", rowText(root(q), 0, R.id.text3));
            assertEquals("8", rowText(root(q), 0, R.id.text4));
            assertEquals("3", rowText(root(q), 0, R.id.text5));

            CheckProportioningSalesActivity yr = start(CheckProportioningSalesActivity.class,
                    new Intent().putExtra("type", 1).putExtra("id", "8211"));
            assertEquals("本年销量", text(yr, R.id.label4));
            waitFor(() -> rows(root(yr)) == 1);
            // The yearly view adds both sales of this year: 8 + 2 = 10.
            assertEquals("10", rowText(root(yr), 0, R.id.text4));
        } finally {
            for (String id : ids) {
                server.store().delete("terminalSales", id);
            }
        }
    }

    /**
     * Picks the first and third of the three plants, then deletes one row and checks that both the
     * list and the store keep only the other.
     */
    @Test
    public void cropCoverAddFromThePickerAndDelete() {
        try {
            PlantCoverCopyActivity a = start(PlantCoverCopyActivity.class, extras("terminalID", "8211"));
            click(a, R.id.btn_add);
            ShadowActivity.IntentForResult open = started(a);
            AddCropCoverActivity pick = start(AddCropCoverActivity.class, open.intent);
            waitFor(() -> rows(root(pick)) == 3);
            ListView plants = pick.findViewById(R.id.list);
            shadowOf(plants).performItemClick(0);
            shadowOf(plants).performItemClick(2);
            click(pick, R.id.btnSubmit);
            shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
            waitFor(() -> rows(root(a)) == 2);
            // The two picks are saved separately and can come back in either order, so the wheat
            // row's index is found first.
            int wheat = "小麦".equals(rowText(root(a), 0, R.id.txtPlantName)) ? 0 : 1;
            assertEquals("小麦", rowText(root(a), wheat, R.id.txtPlantName));
            assertEquals("经济作物", rowText(root(a), 1 - wheat, R.id.txtPlantType));

            // The btnSelectCrop button on a row removes that crop.
            assertTrue(row(root(a), wheat).findViewById(R.id.btnSelectCrop).performClick());
            waitFor(() -> rows(root(a)) == 1);
            assertEquals("大蒜", rowText(root(a), 0, R.id.txtPlantName));
            assertEquals(1, server.store().find("terminalPlants", r -> "8211".equals(r.get("terminalId").getAsString())).size());
        } finally {
            clear("terminalPlants", "8211");
        }
    }

    @Test
    public void aCropWithoutANameIsLeftOutOfTheSearch() {
        // A seeded plant without a name shows as a fourth row. The name search must skip it and
        // keep the one match instead of failing on the missing field.
        record("plants", "{'plantType':'经济作物'}");
        AddCropCoverActivity pick = start(AddCropCoverActivity.class, null);
        waitFor(() -> rows(root(pick)) == 4);
        type(pick, R.id.edit_name, "小麦");
        click(pick, R.id.btn_search);
        assertEquals(1, rows(root(pick)));
    }

    @Test
    public void cropCoverStepNeedsARowBeforeItFinishes() {
        try {
            CropCoverActivity a = start(CropCoverActivity.class, extras("terminalID", "8212", "dearId", DEALER));
            click(a, R.id.btnSubmit);
            assertEquals("至少选择一种作物", ShadowToast.getTextOfLatestToast());
            a.onBackPressed();
            assertFalse(a.isFinishing());
            click(a, R.id.btn_add);
            ShadowActivity.IntentForResult open = started(a);
            AddCropCoverActivity pick = start(AddCropCoverActivity.class, open.intent);
            waitFor(() -> rows(root(pick)) == 3);
            tapRow(pick, 1);
            click(pick, R.id.btnSubmit);
            shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
            waitFor(() -> rows(root(a)) == 1);
            assertEquals("玉米", rowText(root(a), 0, R.id.txtPlantName));
            click(a, R.id.btnSubmit);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        } finally {
            clear("terminalPlants", "8212");
        }
    }

    /** Picks villages of a town through SelectTownActivity and TerminalCoverVillageActivity (which posts them). */
    private static void addVillages(Activity cover, String town, int... villages) {
        // The add button starts the town picker with the dealer id, which lists two towns.
        click(cover, R.id.btn_add);
        Intent toTowns = next(cover);
        assertEquals(DEALER, toTowns.getStringExtra("dearId"));
        SelectTownActivity towns = start(SelectTownActivity.class, toTowns);
        waitFor(() -> rows(root(towns)) == 2);
        // The town's row is found by name, since either town can be first.
        int at = town.equals(rowText(root(towns), 0, R.id.txtTown)) ? 0 : 1;
        tapRow(towns, at);
        TerminalCoverVillageActivity pick = start(TerminalCoverVillageActivity.class, next(towns));
        waitFor(() -> rows(root(pick)) > 0);
        for (int v : villages) {
            tapRow(pick, v);
        }
        click(pick, R.id.btnSubmit);
        // Submitting in the village picker also closes the town picker that started it.
        assertTrue(towns.isFinishing());
    }

    /** The colour a row's mark shows in its present state (the middle of its box), or 0 with no box. */
    private static int mark(View row, int id) {
        // Index 0 of the compound drawables is the left one, and getCurrent picks the frame for
        // the view's present state. The cast assumes that frame is a bitmap.
        Drawable box = ((TextView) row.findViewById(id)).getCompoundDrawables()[0];
        return box == null ? 0 : ((BitmapDrawable) box.getCurrent()).getBitmap().getPixel(12, 12);
    }

    @Test
    public void villageCoverAddMarkWeakAndDelete() {
        // Starts with no villages, adds two from one town, marks one as weak, and deletes the
        // other. It then checks that the next button moves on to crop cover for the same terminal.
        VillageCoverActivity a = start(VillageCoverActivity.class, extras("dearId", DEALER, "terminalID", "8211"));
        try {
            // The wait for zero rows lets the initial load finish before villages are added.
            waitFor(() -> rows(root(a)) == 0);
            addVillages(a, "唐冶街道", 0, 1);
            waitFor(() -> rows(root(a)) == 2);
            // the two villages are saved by separate requests, so their order may vary
            int east = "东坞村".equals(rowText(root(a), 0, R.id.txtVillageName)) ? 0 : 1;
            assertEquals("东坞村", rowText(root(a), east, R.id.txtVillageName));
            assertEquals("唐冶街道", rowText(root(a), east, R.id.txtTownName));
            assertFalse(row(root(a), east).findViewById(R.id.check_isweakVillage).isSelected());
            assertEquals("覆盖", rowText(root(a), east, R.id.check_villagecover));
            assertEquals("薄弱村", rowText(root(a), east, R.id.check_isweakVillage));
            // While the village is not marked weak, the cover mark and the weak mark show
            // different colours.
            assertNotEquals(mark(row(root(a), east), R.id.check_villagecover), mark(row(root(a), east), R.id.check_isweakVillage));

            assertTrue(row(root(a), east).findViewById(R.id.isWeakVillage).performClick());
            waitFor(() -> row(root(a), east).findViewById(R.id.check_isweakVillage).isSelected());
            List<JsonObject> weak = server.store().find("terminalVillages", r -> "8211".equals(r.get("terminalId").getAsString())
                    && "1".equals(r.get("isBoruocun").getAsString()));
            assertEquals("370112001001", weak.get(0).get("villageId").getAsString());

            // Clicking the cover control on the other row removes that village, leaving one row.
            assertTrue(row(root(a), 1 - east).findViewById(R.id.villagecover).performClick());
            waitFor(() -> rows(root(a)) == 1);
            assertEquals("东坞村", rowText(root(a), 0, R.id.txtVillageName));

            click(a, R.id.btn_next);
            Intent crops = next(a);
            assertEquals(CropCoverActivity.class.getName(), crops.getComponent().getClassName());
            assertEquals("8211", crops.getStringExtra("terminalID"));
        } finally {
            EventBus.getDefault().unregister(a);
            clear("terminalVillages", "8211");
        }
    }

    @Test
    public void checkVillageCoverReceivesThePickedVillages() {
        FinalVillageCoverActivity a = start(FinalVillageCoverActivity.class, extras("dearId", DEALER, "terminalID", "8212"));
        try {
            assertEquals("终端村级覆盖", text(a, R.id.tv_title));
            assertEquals(View.GONE, a.findViewById(R.id.btn_next).getVisibility());
            addVillages(a, "港沟街道", 0);
            waitFor(() -> rows(root(a)) == 1);
            assertEquals("港西村", rowText(root(a), 0, R.id.txtVillageName));
        } finally {
            EventBus.getDefault().unregister(a);
            clear("terminalVillages", "8212");
        }
    }

    @Test
    public void meetingsOfTheTerminalOpenTheirDetail() {
        // The seeded meeting is tied to terminal "8211" and has type "2", which the list shows as
        // "终端农技会".
        JsonObject m = new JsonObject();
        m.addProperty("techconferenceName", "北山终端秋季农技会");
        m.addProperty("techconferenceType", "2");
        m.addProperty("dealer_tech_type", "1");
        m.addProperty("kjDealer", DEALER);
        m.addProperty("kjTerminalNode", "8211");
        m.addProperty("holdTime", "2026-11-20 09:00:00");
        m.addProperty("createBy", "1");
        String id = server.store().save("meetings", m).get("id").getAsString();
        try {
            MeetingListActivity a = start(MeetingListActivity.class, extras("type", "1", "terminalID", "8211"));
            waitFor(() -> rows(root(a)) == 1);
            assertEquals("北山终端秋季农技会", rowText(root(a), 0, R.id.txtFarmTechMeetingName));
            assertEquals("终端农技会", rowText(root(a), 0, R.id.txtFarmTechMeetingType));
            assertEquals("所属终端商：北山农资超市", rowText(root(a), 0, R.id.txtCreateByName));
            // The number of people shows "-", since the seeded meeting has no attendance figure.
            assertEquals("-", rowText(root(a), 0, R.id.txtNumberOfPeople));
            // The row's check button opens the meeting detail, passing the stored id.
            assertTrue(row(root(a), 0).findViewById(R.id.btn_check).performClick());
            Intent open = next(a);
            assertEquals(FarmTechMeetingInfoActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(id, open.getStringExtra("id"));
        } finally {
            server.store().delete("meetings", id);
        }
    }
}
