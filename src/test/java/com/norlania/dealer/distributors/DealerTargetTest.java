/*
 * Tests the dealer target screens. The progress test reads DealerTargetActivity, which shows one
 * row per period, each row holding a nested list of target, sales and rate figures. The
 * confirmation test fetches the pending target the same way the home screen does, shows it in
 * DealerTargetConfirmActivity and confirms it. It then checks that the server no longer returns
 * the target, and that a second confirm is refused. A finally block resets the stored target to
 * unconfirmed so later tests still find it pending.
 */
package com.norlania.dealer.distributors;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.DealerTargetConfirmActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DealerTargetActivity;
import com.norlania.dealer.models.DealerTarget;
import com.norlania.dealer.models.UserSingle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dealer's target progress, and the yearly target confirmed once from home. */
public class DealerTargetTest extends DistributorTestBase {

    @Test
    public void progressShowsEachPeriodWithTargetsSalesAndRates() {
        // The seeded data gives two period rows: the full year first, then a season.
        DealerTargetActivity a = start(DealerTargetActivity.class, null);
        waitFor(() -> rows(a) == 2);
        View year = row(a, 0);
        assertEquals("全年目标完成情况", text(year, R.id.tvQuarter));
        assertEquals(4, ((ListView) year.findViewById(R.id.list)).getAdapter().getCount());
        // The first inner row of the year block is the total. Its period label text0 is hidden,
        // and its rate of 780 / 1200 = 0.65 shows as 65.0%.
        View total = row(year, 0);
        assertEquals(View.GONE, total.findViewById(R.id.text0).getVisibility());
        assertEquals("总目标", text(total, R.id.text1));
        assertEquals("1200", text(total, R.id.text2));
        assertEquals("780", text(total, R.id.text3));
        assertEquals("65.0%", text(total, R.id.text4));
        // The first inner row of the second period shows its season label in text0.
        View autumn = row(row(a, 1), 0);
        assertEquals("秋季", text(autumn, R.id.text0));
        assertEquals("80.0%", text(autumn, R.id.text4));
    }

    /** eb/target/get as HomeFrag asks it, with the user's token. */
    private static JsonObject openTarget() {
        JsonObject body = new JsonObject();
        // The request authenticates with the logged-in user's token, and the reply must report
        // status 0.
        body.addProperty("token", UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getSysUser().getToken());
        body.add("param", new JsonObject());
        JsonObject reply = JsonParser.parseString(post("/prod-api/appdealer/api/eb/target/get", body.toString())).getAsJsonObject();
        assertEquals(0, reply.get("status").getAsInt());
        // Returns null when data is absent or JSON null, which is how an already confirmed target
        // shows up.
        return reply.has("data") && !reply.get("data").isJsonNull() ? reply.getAsJsonObject("data") : null;
    }

    private static String toastView() {
        // Reads the text from the message TextView inside the latest toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void confirmedTargetIsNoLongerAskedFor() {
        // Fetched before anything is confirmed, so target is non-null here. Its id is used later
        // to reset the stored record.
        JsonObject target = openTarget();
        try {
            DealerTargetConfirmActivity a = start(DealerTargetConfirmActivity.class,
                    extras().putExtra("target", new Gson().fromJson(target, DealerTarget.class)));
            // The confirm page renders HTML into a WebView, so the test checks the data last
            // passed to loadDataWithBaseURL.
            String html = shadowOf((android.webkit.WebView) a.findViewById(R.id.tvHtml)).getLastLoadDataWithBaseURL().data;
            assertTrue(html.contains("王建国") && html.contains("1200") && html.contains("2026年12月1日"));
            // Back is refused until the target is confirmed: the activity stays open and a toast
            // asks for the confirm button.
            a.onBackPressed();
            assertFalse(a.isFinishing());
            assertEquals("请点击确认", toastView());

            click(a, R.id.btnOk);
            waitFor(a::isFinishing);
            assertEquals(null, openTarget());

            // The same, now confirmed, target is shown again. OK must get a "nothing pending"
            // toast from the server, and the screen must stay open.
            DealerTargetConfirmActivity again = start(DealerTargetConfirmActivity.class,
                    extras().putExtra("target", new Gson().fromJson(target, DealerTarget.class)));
            click(again, R.id.btnOk);
            waitFor(() -> ShadowToast.getLatestToast() != null && "没有待确认的目标".equals(toastView()));
            assertFalse(again.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the stored target is pending again for other
            // tests.
            server.store().get("dealerTargets", target.get("id").getAsString()).addProperty("confirmed", false);
        }
    }
}
