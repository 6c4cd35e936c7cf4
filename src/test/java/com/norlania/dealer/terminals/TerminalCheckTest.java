/*
 * Tests terminal checks against the test server. One test starts from the terminal list's check
 * button, saves a record check and finds it in the records list and detail. The other seeds a
 * build record and shows it on the build-check page. It then requires a result before saving, and
 * links the saved check to that build record. Each test removes the checks it created in a finally
 * block so the shared store stays clean.
 */
package com.norlania.dealer.terminals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;
import com.norlania.dealer.terminal_dealer.TerminalCheckInfoActivity;
import com.norlania.dealer.terminal_dealer.TerminalCheckListActivity;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;
import com.norlania.dealer.terminal_dealer.fragment.TerCheckFragBasicInfomationCopy;
import com.norlania.dealer.terminal_dealer.fragment.TerCheckFragTerminalBuild;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag6CopyRecard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: checking a terminal from the list's check button, and the check records with their detail. */
public class TerminalCheckTest extends TerminalTestBase {

    /**
     * Deletes every check record of one terminal so that later tests start with none.
     */
    private static void clear(String terminalId) {
        for (JsonObject r : server.store().find("terminalChecks", r -> terminalId.equals(r.get("terminalId").getAsString()))) {
            server.store().delete("terminalChecks", r.get("id").getAsString());
        }
    }

    @Test
    public void checkOwnTerminalFromTheListAndSeeItInTheRecords() {
        try {
            TerminalPointListActivity list = openList(true);
            // The search is expected to narrow the list to a single terminal.
            search(list, "南坡", "共1条");
            View check = row(root(list), 0).findViewById(R.id.btnCheck);
            // The check button is visible on this row because the list was opened for the dealer's
            // own terminals.
            assertEquals(View.VISIBLE, check.getVisibility());
            assertTrue(check.performClick());
            // The check screen may start after the click returns, so the test waits for it to be
            // queued.
            waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
            Intent open = next(list);
            assertEquals(TerminalCheckFragActivity.class.getName(), open.getComponent().getClassName());
            TerminalCheckFragActivity a = start(TerminalCheckFragActivity.class, open);
            assertEquals("南坡自营门店", text(page(a, TerCheckFragBasicInfomationCopy.class), R.id.txtContact));

            View form = page(a, TerFrag6CopyRecard.class);
            ((TextView) form.findViewById(R.id.editAssignTask)).setText("陈列整齐，价签齐全");
            // Submitting is only tried after the location fix succeeds, since the record needs it.
            waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
            click(form, R.id.btnSubmit);
            waitFor(a::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

            TerminalCheckListActivity records = start(TerminalCheckListActivity.class, extras("id", "8212", "type", "2"));
            waitFor(() -> rows(root(records)) == 1);
            assertEquals("陈列整齐，价签齐全", rowText(root(records), 0, R.id.tip));
            tapRow(records, 0);
            TerminalCheckInfoActivity info = start(TerminalCheckInfoActivity.class, next(records));
            assertEquals("陈列整齐，价签齐全", text(info, R.id.tip));
            assertEquals("王建国", text(info, R.id.username));
        } finally {
            clear("8212");
        }
    }

    @Test
    public void buildCheckNeedsTheLastBuildRecordAndSavesTheResult() {
        // The seeded build record is what the build-check page loads. Its id must reappear on the
        // saved check as kjTerminalVisitTip.id.
        JsonObject b = new JsonObject();
        b.addProperty("terminalId", "8211");
        b.addProperty("invitStatus", "需更新");
        b.addProperty("invitCode", "MT-0211");
        b.addProperty("posterStatus", "合格");
        b.addProperty("updateTime", "2026-12-01 10:00:00");
        String build = server.store().save("terminalBuilds", b).get("id").getAsString();
        try {
            TerminalCheckFragActivity a = start(TerminalCheckFragActivity.class,
                    extras("json", terminalJson("8211", false), "increaseSpace", "", "salesVolume", "", "type", "1"));
            ((ViewPager) a.findViewById(R.id.myviewPager)).setCurrentItem(2);
            View form = page(a, TerCheckFragTerminalBuild.class);
            waitFor(() -> "需更新".equals(text(form, R.id.txtDecorateState)));
            assertEquals("MT-0211", text(form, R.id.txtDecorateNumber));
            click(form, R.id.btnSubmit);
            // Submitting without a result is refused before anything is posted.
            assertEquals("请选择检核结果", toast());
            ((RadioButton) form.findViewById(R.id.radio_fail)).setChecked(true);
            click(form, R.id.btnSubmit);
            // Saving is asynchronous, so the test polls the store before reading the record.
            waitFor(() -> !server.store().find("terminalChecks", r -> "8211".equals(r.get("terminalId").getAsString())).isEmpty());
            JsonObject saved = server.store().find("terminalChecks", r -> "8211".equals(r.get("terminalId").getAsString())).get(0);
            assertEquals("1", saved.get("checkResult").getAsString());
            assertEquals(build, saved.get("kjTerminalVisitTip.id").getAsString());

            TerminalCheckListActivity records = start(TerminalCheckListActivity.class, extras("id", "8211", "type", "1"));
            waitFor(() -> rows(root(records)) == 1);
        } finally {
            server.store().delete("terminalBuilds", build);
            clear("8211");
        }
    }
}
