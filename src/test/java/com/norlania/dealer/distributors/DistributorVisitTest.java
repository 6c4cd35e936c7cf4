/*
 * Walks one distributor visit through the app against the test server, with the dealer logged in
 * and located by the base class. The basic-information page is refused twice before it saves.
 * Competitor brands are picked in a second activity whose result is delivered back by hand. The
 * stored distributor record is then checked field by field. The summary page, reached by moving
 * the view pager, uploads text, a photo and a voice clip, and the visit list for the same id then
 * shows that row and hands its photo on to the detail screen.
 */
package com.norlania.dealer.distributors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBrandActivity;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.distributor.DistributorVisitFragActivity;
import com.norlania.dealer.distributor.DistributorVisitListActivity;
import com.norlania.dealer.distributor.fragment.VisitBasicInfoFrag;
import com.norlania.dealer.distributor.fragment.VisitRecardFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visiting a distributor: its basic information saved, then the visit summary, then its visit records. */
public class DistributorVisitTest extends DistributorTestBase {

    @Test
    public void visitSavesTheBasicsAndTheSummaryShowsInTheVisitRecords() throws Exception {
        // The json extra is the distributor as the server answers it, so the form opens prefilled
        // from the seeded record 8703.
        DistributorVisitFragActivity a = start(DistributorVisitFragActivity.class,
                extras("id", "8703", "json", distributorJson("8703")));
        View basic = page(a, VisitBasicInfoFrag.class);
        assertEquals("李沃", text(basic, R.id.editContact));
        // Seven digits are refused with the phone toast; the eleven-digit number below passes.
        type(basic, R.id.editPhone, "1380000");
        type(basic, R.id.editPlowland, "15");
        type(basic, R.id.editNumberOfTerminalPoint, "18");
        basic.findViewById(R.id.radioHasTerminalProtocol).performClick();
        click(basic, R.id.btnNext);
        assertEquals("请输入正确的电话号码", toast());
        type(basic, R.id.editPhone, "13800004039");
        click(basic, R.id.btnNext);
        assertEquals("请选择竞品品牌", toast());

        // The test starts the brand picker itself from the intent the form recorded, then hands
        // the result back to the form.
        click(basic, R.id.chose_brand);
        ShadowActivity.IntentForResult pick = started(a);
        SelectBrandActivity brands = start(SelectBrandActivity.class, pick.intent);
        ListView list = brands.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Rows 0 and 2 are picked; the form shows them as two names, and the store keeps them as
        // the ids "1,3".
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        click(brands, R.id.btnSubmit);
        // The result carries no data, yet the brand text is expected to change, so the choice
        // reaches the form some other way than the returned intent.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("中化,云天化", text(basic, R.id.txtVyingBrand));
        // Reopening the picker and submitting without a click must leave the same two brands.
        click(basic, R.id.chose_brand);
        ShadowActivity.IntentForResult again = started(a);
        SelectBrandActivity kept = start(SelectBrandActivity.class, again.intent);
        waitFor(() -> ((ListView) kept.findViewById(R.id.list)).getAdapter().getCount() > 2);
        click(kept, R.id.btnSubmit);
        shadowOf(a).receiveResult(again.intent, Activity.RESULT_OK, null);
        assertEquals("中化,云天化", text(basic, R.id.txtVyingBrand));
        click(basic, R.id.btnNext);
        waitFor(() -> "保存成功".equals(toast()));
        JsonObject stored = server.store().get("distributors", "8703");
        assertEquals("13800004039", stored.get("dealerTel").getAsString());
        assertEquals("18", stored.get("terminalNumber").getAsString());
        assertEquals("1,3", stored.get("brandValue").getAsString());
        assertEquals("1", stored.get("terminalProtocol").getAsString());

        // Page 2 of the pager is the visit summary; the test jumps straight to it.
        a.viewPager.setCurrentItem(2);
        VisitRecardFrag summary = fragment(a, VisitRecardFrag.class);
        View form = summary.getView();
        // Typing and submitting wait until the summary holds a latitude from the location set by
        // the base class.
        waitFor(() -> summary.lat != null);
        type(form, R.id.editVisitRecard, "检查库存，补货两吨");
        takePhoto(a, form);
        recordVoice(summary);
        click(form, R.id.btnSubmit);
        waitFor(a::isFinishing);
        assertEquals("上传成功", toast());
        // Matching on both the distributor id and the tip singles out this upload, so exactly one
        // row is expected.
        List<JsonObject> visits = server.store().find("distributorVisits", r -> "8703".equals(r.get("distributorId").getAsString())
                && "检查库存，补货两吨".equals(r.get("visitTip").getAsString()));
        assertEquals(1, visits.size());
        assertTrue(visits.get(0).get("visitPhoto").getAsString().endsWith(".jpg"));
        assertTrue(visits.get(0).get("visitVoice").getAsString().endsWith(".m4a"));

        DistributorVisitListActivity records = start(DistributorVisitListActivity.class, extras("id", "8703"));
        waitFor(() -> rows(records) > 0);
        assertEquals("检查库存，补货两吨", rowText(records, 0, R.id.tip));
        assertEquals("王建国", rowText(records, 0, R.id.username));
        // The image strip shows because the upload carried a photo.
        assertEquals(View.VISIBLE, row(records, 0).findViewById(R.id.layout_img).getVisibility());
        tapRow(records, 0);
        Intent detail = next(records);
        assertEquals(VisitInfoSimpleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(visits.get(0).get("visitPhoto").getAsString(), detail.getStringExtra("photos"));
    }
}
