/*
 * Drives the message centre screen against the test server. Each test may store messages addressed
 * to the logged-in dealer, opens the centre at a tab through the "tab" extra, waits for that
 * page's list to show a row, then taps it and checks the next started screen and the stored read
 * state. Messages saved through message() have their ids kept in made, so cleanUp removes them and
 * their read markers after each test and leaves the shared store as it found it. The row helpers
 * render each adapter view afresh instead of reading on-screen children.
 */
package com.norlania.dealer.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.NoticeInfoActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.TabPagerAdapter;
import com.norlania.dealer.ad_goods.ADGoodsInfoActivity;
import com.norlania.dealer.book.BookInfoActivity;
import com.norlania.dealer.message.MessageCenterActivity;
import com.norlania.dealer.terminal_dealer.ComplaintInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: its tabs, the lists, marking a message read and what a message or notice opens. */
public class MessageCenterTest extends AppTest {
    /**
     * Ids of the messages stored by message() in the current test. cleanUp only walks this list,
     * so records saved any other way (the complaint, the notice read marker) are deleted by the
     * test that made them.
     */
    private final List<String> made = new ArrayList<>();

    @Before
    public void login() {
        // Every test runs as the dealer, so messages with messReceive set to DEALER appear, and
        // read markers are keyed by DEALER.
        loginAs(DEALER, DEALER_PASS);
    }

    @After
    public void cleanUp() {
        for (String id : made) {
            server.store().delete("messageRecords", id);
            // A read marker is keyed "dealer:messageId", the same form the notice test polls, so
            // the marker made by tapping a message goes along with its record.
            server.store().delete("messageReads", DEALER + ":" + id);
        }
    }

    /** Stores a message to the dealer, as the server does when something happens. */
    private String message(String type, String source, String name, String modelId, String time) {
        JsonObject m = new JsonObject();
        // The id embeds the count of messages made so far, so messages of one type in one test
        // still get distinct ids: the paging test's 21 type "4" messages become test-msg-0-4
        // through test-msg-20-4.
        m.addProperty("id", "test-msg-" + made.size() + "-" + type);
        m.addProperty("messType", type);
        m.addProperty("messSource", source);
        m.addProperty("messName", name);
        // Content is the name plus a fixed suffix; the unread-message test expects exactly this
        // text on the notice screen.
        m.addProperty("messContent", name + "的内容");
        m.addProperty("messReceive", DEALER);
        m.addProperty("modelId", modelId);
        m.addProperty("createDate", time);
        // Stored unread as "0"; the tap tests poll for this to become "1".
        m.addProperty("readState", "0");
        server.store().save("messageRecords", m);
        made.add(m.get("id").getAsString());
        return m.get("id").getAsString();
    }

    /**
     * A null tab leaves the extra out entirely, which the first test uses to check that the centre
     * opens on page 0 by default.
     */
    private static MessageCenterActivity openTab(Integer tab) {
        Bundle extras = new Bundle();
        if (tab != null) {
            extras.putInt("tab", tab);
        }
        return start(MessageCenterActivity.class, new Intent().putExtras(extras));
    }

    /** The list of the tab shown, once it holds a row titled title. */
    private static ListView listShowing(MessageCenterActivity a, String title) {
        ViewPager pager = a.findViewById(R.id.vpMessage);
        // Takes the list from the fragment behind the pager's current page, so it is the list of
        // whichever tab the intent selected, not the first list in the layout.
        View page = ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        ListView list = page.findViewById(R.id.list);
        // Lists fill asynchronously, so this blocks until the wanted row exists; callers can then
        // use row() and clicks right away.
        waitFor(() -> row(list, title) >= 0);
        return list;
    }

    private static int row(ListView list, String title) {
        // A null adapter (list not filled yet) ends the loop with -1, which lets waitFor poll
        // safely before the first load completes.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (title.equals(rowText(list, i, R.id.txtTitle))) {
                return i;
            }
        }
        return -1;
    }

    private static String rowText(ListView list, int at, int id) {
        // Builds a fresh view for the position instead of using visible children, so rows off
        // screen, such as those appended in the paging test, can still be read.
        return ((TextView) list.getAdapter().getView(at, null, list).findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(MessageCenterActivity a) {
        Intent[] got = new Intent[1];
        // The one-element array lets the lambda keep what it polled: each poll stores next(a)'s
        // result, and the wait ends at the first non-null intent.
        waitFor(() -> (got[0] = next(a)) != null);
        return got[0];
    }

    @Test
    public void tabsFollowTheMessageTypesAndTheNoticeListShowsNoticesNewestFirst() {
        MessageCenterActivity home = openTab(null);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vpMessage)).getCurrentItem());
        TabLayout tabs = home.findViewById(R.id.tlMessage);
        // Five tabs; the third (index 2) carries the notice label, which is why the notice tests
        // open tab 2.
        assertEquals(5, tabs.getTabCount());
        assertEquals("公告", tabs.getTabAt(2).getText().toString());

        MessageCenterActivity notices = openTab(2);
        ListView list = listShowing(notices, "系统维护公告");
        // Newest first: the maintenance notice is at row 0 and the other notice at row 2.
        assertEquals(0, row(list, "系统维护公告"));
        assertEquals(2, row(list, "关于春季备肥的通知"));
        // Notice dates keep their seconds, unlike message dates, which the unread-message test
        // expects cut to minutes.
        assertEquals("2026-12-12 18:00:00", rowText(list, 0, R.id.txtDate));
    }

    @Test
    public void aNoticeOpensThePageOfItsStoredTextThroughDealerServer() throws Exception {
        MessageCenterActivity notices = openTab(2);
        ListView list = listShowing(notices, "系统维护公告");
        shadowOf(list).performItemClick(row(list, "系统维护公告"));
        Intent page = nextStarted(notices);
        assertEquals(BookInfoActivity.class.getName(), page.getComponent().getClassName());
        // The intent carries the portal address; the loaded URL below shows BookInfoActivity
        // swapping that host for the test server's base.
        assertEquals("https://dealer-portal.example/outNoticeDetail?id=notice-3", page.getStringExtra("url"));
        BookInfoActivity shown = start(BookInfoActivity.class, page);
        URLConnection loaded = loaded(shown);
        assertEquals(server.base() + "/outNoticeDetail?id=notice-3", loaded.getURL().toString());
        String html = body(loaded);
        assertTrue(html.contains("系统维护公告") && html.contains("本周六晚系统维护两小时。"));
        waitFor(() -> server.store().get("messageReads", DEALER + ":notice-3") != null);
        // Opening the page writes a read marker for notice-3; it is not in made, so the test waits
        // for it and deletes it itself.
        server.store().delete("messageReads", DEALER + ":notice-3");
    }

    @Test
    public void tappingAnUnreadMessageMarksItReadAndOpensItsNotice() {
        // Type "5" messages land in tab 4, the same tab the push test expects for a notification
        // with mess_type 5. The empty modelId points at nothing.
        String id = message("5", "8", "测试盘点通知", "", "2030-01-02 09:30:00");
        MessageCenterActivity a = openTab(4);
        ListView list = listShowing(a, "测试盘点通知");
        int at = row(list, "测试盘点通知");
        // The unread indicator is visible while readState is "0".
        assertEquals(View.VISIBLE, list.getAdapter().getView(at, null, list).findViewById(R.id.read).getVisibility());
        // Stored with seconds, shown without them: the trailing ":00" is dropped.
        assertEquals("2030-01-02 09:30", rowText(list, at, R.id.txtDate));

        shadowOf(list).performItemClick(at);
        Intent notice = nextStarted(a);
        assertEquals(NoticeInfoActivity.class.getName(), notice.getComponent().getClassName());
        // The read state is written asynchronously after the tap, so it is polled rather than
        // checked once.
        waitFor(() -> "1".equals(server.store().get("messageRecords", id).get("readState").getAsString()));

        NoticeInfoActivity shown = start(NoticeInfoActivity.class, notice);
        assertEquals("测试盘点通知", text(shown, R.id.txtTitle));
        assertEquals("测试盘点通知的内容", text(shown, R.id.txtContent));
        assertEquals("2030-01-02 09:30", text(shown, R.id.txtDate));
    }

    @Test
    public void aComplaintMessageOpensTheTerminalsComplaint() {
        JsonObject c = new JsonObject();
        c.addProperty("terminalId", "test-terminal-msg");
        c.addProperty("compType", "产品质量");
        c.addProperty("compContext", "复合肥结块，颗粒不均匀");
        c.addProperty("createTime", "2030-01-03 09:50:00");
        // The complaint's terminalId equals the message's modelId below; that shared value is how
        // the message leads to this complaint, whose text and type come back as extras.
        String complaintId = server.store().save("terminalComplaints", c).get("id").getAsString();
        message("5", "13", "测试终端投诉", "test-terminal-msg", "2030-01-03 10:00:00");
        MessageCenterActivity a = openTab(4);
        ListView list = listShowing(a, "测试终端投诉");
        shadowOf(list).performItemClick(row(list, "测试终端投诉"));
        Intent complaint = nextStarted(a);
        assertEquals(ComplaintInfoActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("复合肥结块，颗粒不均匀", complaint.getStringExtra("content"));
        assertEquals("产品质量", complaint.getStringExtra("type"));
        // Saved outside message(), so cleanUp would not remove it.
        server.store().delete("terminalComplaints", complaintId);
    }

    @Test
    public void orderMessagesSavedByTheAdScreensShowInTheFirstTabAndOpenTheirOrder() {
        String id = message("1", "10", "订单消息（广宣品）", "77", "2030-01-04 11:00:00");
        // A type "2" message created an hour later must not show in tab 0; only type "1" belongs
        // there.
        message("2", "6", "测试别的类型", "6691", "2030-01-04 12:00:00");
        MessageCenterActivity a = openTab(0);
        ListView list = listShowing(a, "订单消息（广宣品）");
        // Valid as a negative check because listShowing already waited for the list to load.
        assertEquals(-1, row(list, "测试别的类型"));
        shadowOf(list).performItemClick(row(list, "订单消息（广宣品）"));
        Intent order = nextStarted(a);
        assertEquals(ADGoodsInfoActivity.class.getName(), order.getComponent().getClassName());
        // The extra key is "modleId" as the order screen reads it; it carries the message's
        // modelId.
        assertEquals("77", order.getStringExtra("modleId"));
        waitFor(() -> "1".equals(server.store().get("messageRecords", id).get("readState").getAsString()));
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        for (int i = 0; i < 21; i++) {
            // Minutes 00 to 20 give each message a distinct time, and the two-digit titles keep
            // "测试提醒20" newest and "测试提醒00" oldest.
            message("4", "99", String.format("测试提醒%02d", i), "", String.format("2031-01-01 08:%02d:00", i));
        }
        MessageCenterActivity a = openTab(3);
        ListView list = listShowing(a, "测试提醒20");
        // A first page of 20 rows, newest first, holds titles 20 down to 01, so the oldest, the
        // 21st, is absent.
        assertEquals(-1, row(list, "测试提醒00"));
        // Selecting the last row is what asks the list for its next page.
        list.setSelection(list.getCount() - 1);
        // The oldest appears at index 20 or later, because other type "4" messages already in the
        // store may sit among the new ones.
        waitFor(() -> row(list, "测试提醒00") >= 20);
    }
}
