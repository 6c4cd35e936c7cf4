package com.norlania.dealer.tasks;

import android.Manifest;
import android.app.Activity;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.R;
import com.norlania.dealer.models.UserSingle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the task, team, track and My tab tests: log-in, rows, people pickers, cleanup (tasks and their messages). */
public abstract class TasksTestBase extends AppTest {
    @Before
    public void login() {
        loginDealer();
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void cleanUp() {
        for (JsonObject t : server.store().all("tasks")) {
            String id = t.get("id").getAsString();
            server.store().delete("tasks", id);
            for (JsonObject m : server.store().find("messageRecords", r -> "1".equals(str(r, "messSource")) && id.equals(str(r, "modelId")))) {
                server.store().delete("messageRecords", m.get("id").getAsString());
            }
        }
    }

    /** Publishes a task from the logged-in user to receiver through the API, as the add screen sends it; its id. */
    protected static String publish(String name, String receiver) {
        JsonObject p = new JsonObject();
        p.addProperty("taskType", "其他类型");
        p.addProperty("taskName", name);
        p.addProperty("taskContent", name + "的内容");
        p.addProperty("voice", "http://127.0.0.1/prod-api/file/v.amr");
        p.addProperty("voiceLength", 3);
        p.addProperty("taskReceive", receiver);
        p.addProperty("taskSend", "");
        JsonObject body = new JsonObject();
        body.addProperty("token", UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getSysUser().getToken());
        body.add("param", p);
        post("/prod-api/appdealer/api/taskrecord/saveTaskRecord", body.toString());
        return task(name).get("id").getAsString();
    }

    /** Stores a terminal visit by the logged-in user through the API, as the visit screen sends it. */
    protected void visit(String terminalId, String tip, String coordinate) {
        JsonObject p = new JsonObject();
        p.addProperty("kjTerminalNodeId", terminalId);
        p.addProperty("visitTip", tip);
        p.addProperty("visitCoordinate", coordinate);
        JsonObject body = new JsonObject();
        body.addProperty("token", UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getSysUser().getToken());
        body.add("param", p);
        post("/prod-api/appdealer/api/terminal/visit/tip/save", body.toString());
        forget("terminalVisits", r -> r.has("visitTip") && tip.equals(r.get("visitTip").getAsString()));
    }

    protected static JsonObject task(String name) {
        return server.store().find("tasks", t -> name.equals(t.get("taskName").getAsString())).get(0);
    }

    /** Opens the person picker the caller started, ticks the row named name and hands the pick back. */
    protected static void pickPerson(Activity caller, int listId, String name) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = open(open.intent);
        waitFor(() -> rowWith(picker, listId, R.id.name, name) >= 0);
        clickRow(picker, listId, rowWith(picker, listId, R.id.name, name));
        if (!picker.isFinishing()) {
            click(picker, R.id.btn_right);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
