/*
 * Drives the My tab and the screens reached from it for the dealer, or for a salesman where a test
 * logs one in, and checks the stored user, feedback and password records on the test server. Tests
 * that show the main screen keep its controller so closeMain can take it through pause, stop and
 * destroy afterwards. The password test changes the stored salesman's password and sets it back in
 * a finally block, so later logins with the seeded password still work.
 */
package com.norlania.dealer.tasks;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.LoginActivity;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.ModifyPassActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.UserFeedbackActivity;
import com.norlania.dealer.fragment.MyFrag;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.team.MyTeamActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The My tab: profile, version, cache, feedback, password change and log-out. */
public class MyTabTest extends TasksTestBase {

    /**
     * Kept so the teardown can end this screen's lifecycle; it stays null in tests that never call
     * startMain.
     */
    private ActivityController<MainActivity> main;

    /** The main screen, paused and closed after the test so it is not left in front. */
    private MainActivity startMain() {
        // setup takes the screen through create, start and resume, so its views and fragments are
        // ready.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        // Only tests that showed the main screen have a controller to close.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private static String loginReply(String name, String pass) {
        // The login body carries the device serial as did with the name and password; the reply's
        // status tells success or refusal.
        return post("/prod-api/appdealer/api/user/login", "{\"did\":\"" + android.os.Build.SERIAL
                + "\",\"param\":{\"loginName\":\"" + name + "\",\"password\":\"" + pass + "\"}}");
    }

    @Test
    public void profileCacheAndLogout() {
        MainActivity main = startMain();
        click(main, R.id.tab_my);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFrag);
        assertEquals("王建国", text(main, R.id.name));
        assertEquals("200158", text(main, R.id.account));
        assertEquals("所属经销商：青禾农资经销部", text(main, R.id.position));
        // The profile header shows the logged-in user's name, account, distributor and app
        // version.
        assertEquals("Version 2.0.0", text(main, R.id.version));
        click(main, R.id.btn_clean_cache);
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        click(main, R.id.btn_my_team);
        // Each entry's click starts a screen; next takes its intent without starting it.
        assertEquals(MyTeamActivity.class.getName(), next(main).getComponent().getClassName());
        click(main, R.id.btn_feedback);
        assertEquals(UserFeedbackActivity.class.getName(), next(main).getComponent().getClassName());

        click(main, R.id.btn_logout);
        confirm();
        // The log-out start may come after the confirmation, so the test waits until an intent is
        // queued.
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must clear the task so back cannot return to the logged-out app, and
        // the stored user is removed.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void salesmanSeesNoTeamEntry() {
        loginAsSalesman();
        MainActivity main = startMain();
        click(main, R.id.tab_my);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFrag);
        assertEquals("李明", text(main, R.id.name));
        // A salesman's My tab hides the team entry.
        assertEquals(View.GONE, main.findViewById(R.id.btn_my_team).getVisibility());
    }

    @Test
    public void feedbackNeedsTextAndIsStored() {
        UserFeedbackActivity feedback = start(UserFeedbackActivity.class, null);
        // Submitting empty feedback is refused with a toast and the screen stays open.
        click(feedback, R.id.submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.radio_tech_quest).performClick();
        type(feedback, R.id.content, "拍照上传有时很慢");
        click(feedback, R.id.submit);
        waitFor(feedback::isFinishing);
        JsonObject f = server.store().find("feedbacks", r -> "拍照上传有时很慢".equals(r.get("context").getAsString())).get(0);
        made("feedbacks", f.get("id").getAsString());
        assertEquals("技术问题", f.get("type").getAsString());
        // Stored feedback keeps the chosen type and the logged-in dealer as its creator.
        assertEquals(DEALER, f.get("createBy").getAsString());
    }

    @Test
    public void changedPasswordRefusesTheOldOne() {
        loginAsSalesman();
        // The stored user is held so the finally block can set its password back.
        JsonObject sale = server.store().find("users", u -> "s2001".equals(u.get("userName").getAsString())).get(0);
        try {
            ModifyPassActivity modify = start(ModifyPassActivity.class, null);
            assertEquals("s2001", text(modify, R.id.account));
            type(modify, R.id.editOldPswd, "sale123");
            type(modify, R.id.pass0, "newpass9");
            type(modify, R.id.pass1, "newpass8");
            click(modify, R.id.btn_submit);
            // New passwords that differ are refused before anything is sent.
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
            type(modify, R.id.pass1, "newpass9");
            click(modify, R.id.btn_submit);
            waitFor(modify::isFinishing);
            // A successful change ends the session: the login screen starts and the stored user is
            // gone.
            assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
            assertNull(UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()));
            // The server must now refuse the old password (status 1) and accept the new one
            // (status 0).
            assertTrue(loginReply("s2001", "sale123").contains("\"status\":1"));
            assertTrue(loginReply("s2001", "newpass9").contains("\"status\":0"));
        } finally {
            // Restoring the seeded password keeps later salesman log-ins working even when an
            // assertion fails.
            sale.addProperty("password", "sale123");
        }
    }
}
