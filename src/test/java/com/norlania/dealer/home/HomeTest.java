/*
 * Robolectric tests of the home tab in MainActivity, checked against records in the test server's
 * store. Expected figures are read from that store, and setup records are added to it. The
 * before/after pair saves the dealer target's confirmed flag, forces it true so no confirmation
 * screen is started, then writes the saved value back. loadedHome starts MainActivity and waits
 * until the member count, article list, summary pager adapter and notice ticker are all filled, so
 * assertions do not race the asynchronous loads. Records that a test adds are deleted in finally
 * blocks, so later tests see the seed unchanged.
 */
package com.norlania.dealer.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.DealerTargetConfirmActivity;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.book.BookInfoActivity;
import com.norlania.dealer.contacts.ContactsActivity;
import com.norlania.dealer.data_monitor.DataMonitorActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;
import com.norlania.dealer.track.TrackActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the dealer's figures, team, articles, notices, summary pager, shortcuts and the target prompt. */
public class HomeTest extends AppTest {

    /**
     * The target's confirmed value as it was before the test, written back in restoreTarget.
     */
    private boolean confirmed;

    /** The dealer's target stays confirmed (no prompt) unless a test opens it; it is restored after. */
    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
        // Read before overwriting, so restoreTarget can put the seeded value back even if the test
        // itself changes it.
        confirmed = target().get("confirmed").getAsBoolean();
        target().addProperty("confirmed", true);
    }

    @After
    public void restoreTarget() {
        target().addProperty("confirmed", confirmed);
    }

    /**
     * Shared with SummaryCardsTest and WholeAppTest as a static import. It returns null while the
     * fragment in R.id.content has no view yet, which is why the wait conditions check it first.
     */
    static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /**
     * get(0) throws if the store holds no target whose dealerId is DEALER; every caller changes
     * this one record in place.
     */
    private static JsonObject target() {
        return server.store().find("dealerTargets", r -> DEALER.equals(r.get("dealerId").getAsString())).get(0);
    }

    private static MainActivity loadedHome() {
        MainActivity main = start(MainActivity.class, null);
        // All four conditions must hold together, because the figures, articles, pager and notices
        // arrive separately and any one of them can be last.
        waitFor(() -> home(main) != null && !text(home(main), R.id.tvMemberNum).isEmpty() && rows(home(main), R.id.lvAgro) > 0
                && ((ViewPager) home(main).findViewById(R.id.vp_my)).getAdapter() != null
                && home(main).findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void homeShowsTheDealersFiguresTeamArticlesNoticesAndPager() {
        // The createTime lies far ahead of any seeded notice, so this notice sorts newest and
        // becomes the ticker's first entry.
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeTitle", "首页测试公告");
        notice.addProperty("status", "1");
        notice.addProperty("createTime", "2099-01-01 00:00:00");
        server.store().save("notices", notice);
        try {
            MainActivity main = loadedHome();
            View home = home(main);
            assertEquals("青禾农资经销部", text(home, R.id.title));
            assertEquals("65.0%", text(home, R.id.target_complete));
            // The expected team size is the number of salesmen whose dealerId is DEALER, shown as
            // plain text, for example 3 salesmen give "3".
            int team = server.store().find("salesmen", r -> DEALER.equals(r.get("dealerId").getAsString())).size();
            assertEquals(String.valueOf(team), text(home, R.id.tvMemberNum));
            // A message counts as unread when it is addressed to DEALER and has no readState at
            // all, or readState "0".
            long unread = server.store().find("messageRecords", r -> DEALER.equals(r.get("messReceive").getAsString())
                    && (!r.has("readState") || "0".equals(r.get("readState").getAsString()))).size();
            assertEquals(unread == 0 ? View.GONE : View.VISIBLE, home.findViewById(R.id.msg_count).getVisibility());
            // Zero unread messages must hide the badge. The badge text is compared only for 1 to
            // 99, and larger counts are left unchecked.
            if (unread > 0 && unread < 100) {
                assertEquals(String.valueOf(unread), text(home, R.id.msg_count));
            }
            assertTrue(((TabLayout) home.findViewById(R.id.tlAgro)).getTabCount() > 0);
            assertTrue(((TabLayout) home.findViewById(R.id.tl_team)).getTabCount() == 2);
            ViewPager pager = home.findViewById(R.id.vp_my);
            // The summary pager has six pages; only the first and the last titles are pinned here.
            assertEquals(6, pager.getAdapter().getCount());
            assertEquals("我的目标", pager.getAdapter().getPageTitle(0).toString());
            assertEquals("报表统计", pager.getAdapter().getPageTitle(5).toString());
            // the newest notice shows first; a tap on the ticker opens it
            assertEquals("首页测试公告", text(home, R.id.btn_notice));
            assertTrue(home.findViewById(R.id.btn_notice).performClick());
            // next reads the start that the ticker tap queued. The assertNull below shows the tap
            // started exactly one activity.
            Intent opened = next(main);
            assertEquals(BookInfoActivity.class.getName(), opened.getComponent().getClassName());
            // The id was assigned when the notice was saved, so the detail URL must carry that
            // same id.
            assertTrue(opened.getStringExtra("url").endsWith("/outNoticeDetail?id=" + notice.get("id").getAsString()));
            assertNull(next(main));
        } finally {
            server.store().delete("notices", notice.get("id").getAsString());
        }
    }

    @Test
    public void pullToRefreshCountsANewTaskOfTheTeam() {
        MainActivity main = loadedHome();
        View home = home(main);
        // Baselines taken before the task exists, so the refresh must raise each count by exactly
        // one, for example 4 to 5.
        int pushed = Integer.parseInt(text(home, R.id.tvPushedNum)), total = Integer.parseInt(text(home, R.id.tvTaskNum));
        JsonObject task = new JsonObject();
        task.addProperty("createByLogin", DEALER);
        // Created by DEALER and still in state "0"; after the refresh both the pushed count and
        // the total are expected to include it.
        task.addProperty("taskReceive", "s2001");
        task.addProperty("taskState", "0");
        server.store().save("tasks", task);
        try {
            ((RefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
            // Each count is awaited separately, because they may update at different moments after
            // the refresh.
            waitFor(() -> text(home, R.id.tvPushedNum).equals(String.valueOf(pushed + 1)));
            waitFor(() -> text(home, R.id.tvTaskNum).equals(String.valueOf(total + 1)));
        } finally {
            server.store().delete("tasks", task.get("id").getAsString());
        }
    }

    @Test
    public void anOpenTargetAsksTheDealerToConfirm() {
        // No restore is needed here, because restoreTarget writes the saved value back after every
        // test.
        target().addProperty("confirmed", false);
        MainActivity main = start(MainActivity.class, null);
        // The prompt starts only after the target has loaded, so the test waits for a pending
        // start before reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = next(main);
        assertEquals(DealerTargetConfirmActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getSerializableExtra("target") != null);
    }

    @Test
    public void buttonsOpenTheirPartsOrSayNoRight() {
        User user = UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication());
        // Removing "potential" and saving the user back makes MainActivity read the reduced
        // rights. tab3 is the button this removal is expected to block.
        user.getAuthorityBunch().remove("potential");
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), user);
        MainActivity main = loadedHome();
        View home = home(main);
        assertTrue(home.findViewById(R.id.tab1).performClick());
        assertEquals(TerminalPointListActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(home.findViewById(R.id.tab4).performClick());
        // tab4's start is checked only by its "index" extra, which must be 1.
        assertEquals(1, next(main).getIntExtra("index", -1));
        assertTrue(home.findViewById(R.id.tab3).performClick());
        // A blocked button starts nothing and only shows the no-right toast.
        assertNull(next(main));
        assertEquals("您没有该功能的权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortGridOpensTheDataMonitorTheTrackAndTheContacts() {
        MainActivity main = loadedHome();
        AbsListView grid = home(main).findViewById(R.id.short_grid);
        // Every adapter entry must be laid out as a child, so each position below can be clicked.
        assertEquals("every entry shows", grid.getAdapter().getCount(), grid.getChildCount());
        boolean contacts = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((com.norlania.dealer.fragment.HomeFrag.ShortItem) grid.getAdapter().getItem(i)).name;
            if ("数据监控".equals(name) || "轨迹回放".equals(name) || "通讯录".equals(name)) {
                // Cleared before each click, so the BaseQueryModel checked for the track entry can
                // only come from that click.
                ModelSingle.getInstance().setModel(null);
                grid.performItemClick(null, i, i);
                String started = next(main).getComponent().getClassName();
                if ("数据监控".equals(name)) {
                    assertEquals(DataMonitorActivity.class.getName(), started);
                } else if ("通讯录".equals(name)) {
                    assertEquals(ContactsActivity.class.getName(), started);
                    contacts = true;
                } else {
                    assertEquals(TrackActivity.class.getName(), started);
                    assertTrue(ModelSingle.getInstance().getModel() instanceof BaseQueryModel);
                }
            }
        }
        // Fails if no grid entry is named 通讯录, which would otherwise leave the contacts path
        // untested.
        assertTrue("no 通讯录 on the grid", contacts);
    }
}
