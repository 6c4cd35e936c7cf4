/*
 * Exercises the team screens against the test server. The member list splits into idle and busy
 * pages, with search, per-row task publishing and adding a salesman. The member detail screen
 * shows counts, tasks and visits, and its buttons hand off to other screens. Data is seeded
 * through the base class's publish and visit helpers or direct store records, and screens are
 * driven by clicks and hand-fed activity results. One test recreates the activity first, to check
 * that results still arrive after recreation.
 */
package com.norlania.dealer.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.tasks.fragment.MyTaskUnfinishedFrag;
import com.norlania.dealer.team.DoingMemberFragment;
import com.norlania.dealer.team.FreeMemberFragment;
import com.norlania.dealer.team.MemberInfoActivity;
import com.norlania.dealer.team.MyTeamActivity;
import com.norlania.dealer.team.TeamVisitListActivity;
import com.norlania.dealer.track.TrackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team: idle and busy members with search and adding, a member's detail, tasks and visits. */
public class TeamTest extends TasksTestBase {

    @Test
    public void idleAndBusyMembersSearchAndAdd() {
        // An open task received by "s2001" is what moves that member from the idle page to the
        // busy page.
        publish("巡店", "s2001");
        MyTeamActivity team = start(MyTeamActivity.class, null);
        View idle = page(team, FreeMemberFragment.class);
        View busy = page(team, DoingMemberFragment.class);
        waitFor(() -> rowWith(busy, R.id.list, R.id.tvName, "李明") >= 0 && rowWith(idle, R.id.list, R.id.tvName, "周启明") >= 0);
        // rowWith reports -1 for no match, so the busy member must be absent from the idle page.
        assertEquals(-1, rowWith(idle, R.id.list, R.id.tvName, "李明"));

        ((android.widget.TextView) idle.findViewById(R.id.edit_name)).setText("周");
        // performClick returning true shows the search icon has a listener. The search filters the
        // idle list by the typed text.
        assertTrue(idle.findViewById(R.id.iv_search).performClick());
        // Waiting for a non-matching name to vanish confirms the search ran. Every remaining row
        // must then contain the search text.
        waitFor(() -> rowWith(idle, R.id.list, R.id.tvName, "吴秀兰") < 0);
        for (int i = 0; i < rows(idle, R.id.list); i++) {
            assertTrue(rowText(idle, R.id.list, i, R.id.tvName).contains("周"));
        }

        View row = row(idle, R.id.list, rowWith(idle, R.id.list, R.id.tvName, "周启明"));
        // The row's push-task button opens the add form with that member already chosen. That
        // member is passed as a serializable "user" extra and fills grid_person0 with one entry.
        assertTrue(row.findViewById(R.id.btnPushTask).performClick());
        AddTaskActivity add = open(next(team));
        assertEquals("周启明", ((User.UserBean) add.getIntent().getSerializableExtra("user")).getNickName());
        assertEquals(1, ((AbsListView) add.findViewById(R.id.grid_person0)).getAdapter().getCount());

        click(team, R.id.btn_add);
        ShadowActivity.IntentForResult adding = started(team);
        Activity form = open(adding.intent);
        type(form, R.id.editName, "郑团员");
        type(form, R.id.editPhone, "13800007781");
        form.findViewById(R.id.radio_man).performClick();
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);
        // The new salesman's id is assigned by the server, so it is found by the mobile number
        // typed into the form.
        for (JsonObject s : server.store().find("salesmen", r -> r.has("mobile") && "13800007781".equals(r.get("mobile").getAsString()))) {
            made("salesmen", s.get("id").getAsString());
        }
        ((android.widget.TextView) idle.findViewById(R.id.edit_name)).setText("");
        shadowOf(team).receiveResult(adding.intent, Activity.RESULT_OK, null);
        waitFor(() -> rowWith(idle, R.id.list, R.id.tvName, "郑团员") >= 0);
    }

    /**
     * The salesman logs one visit and the dealer publishes one task, so the member detail for
     * userId "2" should show 1 and 1.
     */
    @Test
    public void memberDetailWithTasksVisitsAndTrajectory() {
        loginAsSalesman();
        visit("8201", "检查陈列", "117.004,36.652");
        loginAs(DEALER, DEALER_PASS);
        publish("盘点", "s2001");
        MemberInfoActivity info = start(MemberInfoActivity.class, new Intent().putExtra("userId", "2"));
        waitFor(() -> text(info, R.id.tvName).equals("李明"));
        assertEquals("1", text(info, R.id.tvVisitNum));
        assertEquals("1", text(info, R.id.tvTaskNum));
        View pending = page(info, MyTaskUnfinishedFrag.class);
        waitFor(() -> rowWith(pending, R.id.list, R.id.txtTaskName, "盘点") >= 0);

        click(info, R.id.btnVisitRecord);
        TeamVisitListActivity visits = open(next(info));
        View root = root(visits);
        waitFor(() -> rowWith(root, R.id.list, R.id.tip, "检查陈列") >= 0);
        assertEquals("李明", rowText(root, R.id.list, 0, R.id.username));
        // Tapping a visit row starts the visit detail with the same tip and visitor.
        clickRow(root, R.id.list, rowWith(root, R.id.list, R.id.tip, "检查陈列"));
        Intent detail = next(visits);
        VisitInfoSimpleActivity shown = open(detail);
        assertEquals("检查陈列", text(shown, R.id.tip));
        assertEquals("李明", text(shown, R.id.username));

        click(info, R.id.btnTrajectory);
        // Besides starting the track screen, the trajectory button leaves a query model whose
        // businessMasterId is the member's id. TrackTest sets up that same model by hand.
        assertEquals(TrackActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals("2", ((BaseQueryModel) ModelSingle.getInstance().getModel()).businessMasterId);
    }

    /**
     * Only tasks received by this member's "s2002" count: the task published to the dealer is
     * neither counted nor listed.
     */
    @Test
    public void memberWithoutALoginShowsHisOwnTasksAndVisits() {
        publish("自查库存", DEALER);
        publish("走访东坞", "s2002");
        MemberInfoActivity info = start(MemberInfoActivity.class, new Intent().putExtra("userId", "9602"));
        waitFor(() -> text(info, R.id.tvName).equals("赵强"));
        assertEquals("1", text(info, R.id.tvTaskNum));
        View pending = page(info, MyTaskUnfinishedFrag.class);
        waitFor(() -> rowWith(pending, R.id.list, R.id.txtTaskName, "走访东坞") >= 0);
        assertEquals(-1, rowWith(pending, R.id.list, R.id.txtTaskName, "自查库存"));
        click(info, R.id.btnVisitRecord);
        // The visit-record button passes the member's own id, not the userId, as the "id" extra.
        assertEquals("s2002", next(info).getStringExtra("id"));
    }

    @Test
    public void aMemberAddedWhileTheTeamWasRecreatedIsListedOnReturn() {
        // setup() followed by recreate() replaces the activity, so the result below lands on the
        // recreated instance.
        ActivityController<MyTeamActivity> c = Robolectric.buildActivity(MyTeamActivity.class).setup();
        c.recreate();
        MyTeamActivity team = c.get();
        View idle = page(team, FreeMemberFragment.class);
        waitFor(() -> rowWith(idle, R.id.list, R.id.tvName, "周启明") >= 0);
        // The direct store record stands in for what the add form saves; dealerId and createBy tie
        // it to the logged-in dealer's team.
        record("salesmen", "{'name':'郑团员','nickName':'郑团员','mobile':'13800007781','sex':'1','status':'1','audit':'0',"
                + "'dealerId':'" + DEALER + "','createBy':{'id':'" + DEALER + "'}}");
        // the add-salesman screen (request 1000) returns OK
        shadowOf(team).callOnActivityResult(1000, Activity.RESULT_OK, null);
        waitFor(() -> rowWith(idle, R.id.list, R.id.tvName, "郑团员") >= 0);
    }

    @Test
    public void memberButtonsDoNothingWhenTheMemberDidNotLoad() {
        // An unknown userId makes the screen show "成员不存在" instead of loading a member.
        MemberInfoActivity info = start(MemberInfoActivity.class, new Intent().putExtra("userId", "9999"));
        waitFor(() -> "成员不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(info, R.id.btnVisitRecord);
        click(info, R.id.btnDelete);
        click(info, R.id.btnTrajectory);
        // None of the three buttons started an activity, because no member was loaded.
        assertNull(next(info));
    }
}
