/*
 * Exercises the SMS screens against the in-memory server: the overview totals, the lists of the
 * dealer's own batches and their read-only details, composing from a template with chosen
 * terminals, and approval. Batches live in the smsBatches store, and their approveStatus is read
 * here as "1" pending, "0" sent and "-1" rejected. Tests read store objects after a screen acts,
 * so they rely on screens changing those records in place. The approval test creates its batches
 * as one user and checks them as another.
 */
package com.norlania.dealer.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.R;
import com.norlania.dealer.note.CountPrincipleActivity;
import com.norlania.dealer.note.NoteCheckActivity;
import com.norlania.dealer.note.NoteCheckListActivity;
import com.norlania.dealer.note.NoteCommonListActivity;
import com.norlania.dealer.note.NoteEditActivity;
import com.norlania.dealer.note.NoteSendActivity;
import com.norlania.dealer.note.NoteTemplateActivity;
import com.norlania.dealer.note.SelectNoteTerminalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SMS overview, own batches, composing and sending, approving and rejecting. */
public class SmsNotesTest extends NotesTestBase {

    /**
     * Batches the logged-in dealer created, in store order; the last element is taken to be the
     * newest.
     */
    private static List<JsonObject> own() {
        return server.store().find("smsBatches", b -> DEALER.equals(b.get("createByLogin").getAsString()));
    }

    /**
     * Builds a pending batch ("1") from account 200158 with one recipient and the given content,
     * then saves it. Saving gives it an id, which is copied into sendBatch, the key the check
     * screens look batches up by.
     */
    private static JsonObject pending(String content) {
        JsonObject b = JsonParser.parseString("{approveStatus:'1', createBy:'王建国', createByLogin:'200158', dealerId:'200158',"
                + " sendNumber:1, amount:0.1, createDate:'2026-03-10 10:00:00', sendDetails:[{receiveName:'东坞农资店', receiveType:'1'}]}")
                .getAsJsonObject();
        b.addProperty("smsContent", content);
        server.store().save("smsBatches", b);
        b.addProperty("sendBatch", b.get("id").getAsString());
        return b;
    }

    @Test
    public void overviewShowsTheLastBatchAndTheTotals() {
        NoteSendActivity a = start(NoteSendActivity.class, null);
        // Both the total, which ends in (条) once loaded, and the last content must be filled
        // before comparing.
        waitFor(() -> text(a, R.id.all_sent_num).endsWith("(条)") && !text(a, R.id.sent_content).isEmpty());
        List<JsonObject> own = own();
        // Only sent batches ("0") count toward the total. For example, own batches with sendNumber
        // 3 at "0" and 2 at "1" give "3(条)".
        int sent = 0;
        for (JsonObject b : own) {
            sent += "0".equals(b.get("approveStatus").getAsString()) ? b.get("sendNumber").getAsInt() : 0;
        }
        assertEquals(sent + "(条)", text(a, R.id.all_sent_num));
        assertEquals(own.get(own.size() - 1).get("smsContent").getAsString(), text(a, R.id.sent_content));

        click(a, R.id.count_principle);
        assertEquals(CountPrincipleActivity.class.getName(), next(a).getComponent().getClassName());
        // Clicking the month entry before the counts arrive throws NumberFormatException, so the
        // click is repeated inside waitFor until one gets through.
        waitFor(() -> {
            try {
                click(a, R.id.ll_month_sent);
                return true;
            } catch (NumberFormatException notYet) {
                return false;
            }
        });
        Intent month = next(a);
        // The month request starts on the first day of the current month, e.g. 2026-03-01, and
        // asks for sent batches only.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01", month.getStringExtra("firstDay"));
        assertEquals("0", month.getStringExtra("approveStatus"));
    }

    @Test
    public void ownBatchesByStatusAndMonthOpenTheirDetail() {
        NoteCommonListActivity all = start(NoteCommonListActivity.class, extras("approveStatus", "0", "title", "累计发送"));
        waitFor(() -> rows(all, R.id.list) > 0);
        // The loop keeps the index of the last row whose content starts with 春耕备肥.
        int at = -1;
        for (int i = 0; i < rows(all, R.id.list); i++) {
            at = rowText(all, R.id.list, i, R.id.sms_content).startsWith("春耕备肥") ? i : at;
        }
        assertEquals("审核状态:已发送", rowText(all, R.id.list, at, R.id.sms_status));
        clickRow(all, R.id.list, at);
        Intent detail = next(all);
        // Opening a batch from the list passes its batch id 6611 and isInfo true, which shows the
        // detail read-only, so the approval area ll_check is hidden.
        assertEquals("6611", detail.getStringExtra("sendBatch"));
        assertTrue(detail.getBooleanExtra("isInfo", false));

        NoteCheckActivity info = start(NoteCheckActivity.class, detail);
        waitFor(() -> rows(info, R.id.list) == 2);
        assertEquals("申请人:王建国", text(info, R.id.txtDirector));
        assertEquals("种植大户", rowText(info, R.id.list, 1, R.id.type));
        assertEquals(View.GONE, info.findViewById(R.id.ll_check).getVisibility());

        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The batch found above must not appear in the current month's list, so it is dated
        // outside this month.
        NoteCommonListActivity thisMonth = start(NoteCommonListActivity.class, extras("approveStatus", "0", "title", "本月发送",
                "firstDay", month + "-01", "lastDay", month + "-31"));
        waitFor(() -> true);
        for (int i = 0; i < rows(thisMonth, R.id.list); i++) {
            assertTrue(!rowText(thisMonth, R.id.list, i, R.id.sms_content).startsWith("春耕备肥"));
        }
    }

    @Test
    public void composeFromATemplateAndSendToChosenTerminals() {
        NoteEditActivity e = start(NoteEditActivity.class, null);
        click(e, R.id.note_send);
        // Sending with empty content is refused first; once content is set, sending with no
        // recipients gets the recipient toast.
        assertEquals("请编辑短信内容!", ShadowToast.getTextOfLatestToast());

        click(e, R.id.crop);
        Intent t = next(e);
        // The template picker is asked for smsType "1" and lists two templates. Picking the first
        // closes it, and after the result the text box starts with that template's text.
        assertEquals("1", t.getStringExtra("smsType"));
        NoteTemplateActivity tpl = start(NoteTemplateActivity.class, t);
        waitFor(() -> rows(tpl, R.id.list) == 2);
        assertEquals("小麦", rowText(tpl, R.id.list, 0, R.id.sms_title));
        clickRow(tpl, R.id.list, 0);
        assertTrue(tpl.isFinishing());
        result(e, t, Activity.RESULT_OK, null);
        String content = text(e, R.id.note_edit);
        assertTrue(content.startsWith("小麦返青期"));

        click(e, R.id.note_send);
        assertEquals("请选择收信人!", ShadowToast.getTextOfLatestToast());

        click(e, R.id.btn_terminal);
        Intent p = next(e);
        SelectNoteTerminalActivity pick = start(SelectNoteTerminalActivity.class, p);
        waitFor(() -> rows(pick, R.id.list) > 0);
        // The terminal picker lists every terminal of the dealer; all_check selects them all and
        // btn_right confirms.
        int terminals = server.store().find("terminals", r -> DEALER.equals(r.get("dealerId").getAsString())).size();
        assertEquals(terminals, rows(pick, R.id.list));
        click(pick, R.id.all_check);
        click(pick, R.id.btn_right);
        result(e, p, Activity.RESULT_OK, null);
        assertEquals("已选择" + terminals + "人", text(e, R.id.txt_terminal));
        // Taking the second shown recipient row and pressing its decrease button drops the count
        // by one, e.g. 5 chosen becomes 4.
        View second = shown(root(e), R.id.list1, 1);
        String removed = text(second, R.id.name);
        click(second, R.id.decrease);
        assertEquals("已选择" + (terminals - 1) + "人", text(e, R.id.txt_terminal));

        // The count is taken just before sending, so the batch that was added is the last element
        // afterwards.
        int before = own().size();
        click(e, R.id.note_send);
        waitFor(e::isFinishing);
        List<JsonObject> own = own();
        assertEquals(before + 1, own.size());
        JsonObject b = own.get(own.size() - 1);
        assertEquals(content, b.get("smsContent").getAsString());
        assertEquals("1", b.get("approveStatus").getAsString());
        assertEquals(terminals - 1, b.get("sendNumber").getAsInt());
        // The name is matched with its quotes, so a recipient whose name merely contains the
        // removed one does not break the check.
        assertTrue(!b.get("sendDetails").toString().contains("\"" + removed + "\""));
    }

    @Test
    public void anotherUserOfTheDealerApprovesOrRejectsPendingBatches() {
        // The creator opening its own pending batch, even with isInfo false, gets no approval
        // area.
        JsonObject first = pending("周末农技会邀请");
        JsonObject second = pending("限时优惠");
        NoteCheckActivity mine = start(NoteCheckActivity.class, extras("sendBatch", first.get("id").getAsString(), "title", "短信审核")
                .putExtra("isInfo", false));
        waitFor(() -> rows(mine, R.id.list) == 1);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_check).getVisibility());

        // As a salesman of the dealer, the pending list has at least the two new batches, with the
        // first created at row 0.
        loginAsSalesman();
        NoteCheckListActivity list = start(NoteCheckListActivity.class, null);
        waitFor(() -> rows(list, R.id.list) >= 2);
        clickRow(list, R.id.list, 0);
        Intent check = next(list);
        assertEquals(first.get("id").getAsString(), check.getStringExtra("sendBatch"));
        NoteCheckActivity approve = start(NoteCheckActivity.class, check);
        waitFor(() -> approve.findViewById(R.id.ll_check).getVisibility() == View.VISIBLE);
        type(approve, R.id.advice, "同意");
        click(approve, R.id.btn_ok);
        waitFor(approve::isFinishing);
        // Approving turns the stored batch to "0". Rejecting, opened straight from extras, turns
        // it to "-1" and stores the advice text as remarks.
        assertEquals("0", first.get("approveStatus").getAsString());

        NoteCheckActivity reject = start(NoteCheckActivity.class, extras("sendBatch", second.get("id").getAsString(), "title", "短信审核")
                .putExtra("isInfo", false));
        waitFor(() -> reject.findViewById(R.id.ll_check).getVisibility() == View.VISIBLE);
        type(reject, R.id.advice, "内容不合规");
        click(reject, R.id.btn_no);
        waitFor(reject::isFinishing);
        assertEquals("-1", second.get("approveStatus").getAsString());
        assertEquals("内容不合规", second.get("remarks").getAsString());
    }
}
