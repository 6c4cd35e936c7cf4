package com.norlania.dealer.tasks;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.util.voice.VoiceRecorder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the task, team, track and My tab tests: log-in, rows, pickers, photos, voice, cleanup. */
public abstract class TasksTestBase extends AppTest {
    /** Records a test stored in shared collections, as {collection, id}; removed after the test. */
    protected final List<String[]> made = new ArrayList<>();

    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
        ModelSingle.getInstance().setModel(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void cleanUp() {
        for (JsonObject t : server.store().all("tasks")) {
            server.store().delete("tasks", t.get("id").getAsString());
        }
        for (String[] m : made) {
            server.store().delete(m[0], m[1]);
        }
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    /** Logs in as the seeded salesman s2001 (李明, salesman id 2), recording this device first so no code is asked. */
    protected static void loginAsSalesman() {
        JsonObject sale = server.store().find("users", u -> "s2001".equals(u.get("userName").getAsString())).get(0);
        JsonArray devices = new JsonArray();
        devices.add(android.os.Build.SERIAL);
        sale.add("devices", devices);
        loginAs("s2001", "sale123");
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
        for (JsonObject v : server.store().find("terminalVisits", r -> r.has("visitTip") && tip.equals(r.get("visitTip").getAsString()))) {
            made.add(new String[]{"terminalVisits", v.get("id").getAsString()});
        }
    }

    /** The view of the first fragment of the given type the activity holds. */
    protected static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static JsonObject task(String name) {
        return server.store().find("tasks", t -> name.equals(t.get("taskName").getAsString())).get(0);
    }

    protected static int count(View root, int listId) {
        return ((AbsListView) root.findViewById(listId)).getAdapter().getCount();
    }

    protected static String rowText(View root, int listId, int position, int viewId) {
        AbsListView list = root.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** The position of the row whose viewId shows text, or -1. */
    protected static int find(View root, int listId, int viewId, String text) {
        for (int i = 0; i < count(root, listId); i++) {
            if (rowText(root, listId, i, viewId).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    protected static void clickRow(View root, int listId, int position) {
        AbsListView list = root.findViewById(listId);
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
    }

    protected static ShadowActivity.IntentForResult started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Starts the screen behind a started intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent i) {
        try {
            return (T) start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the person picker the caller started, ticks the row named name and hands the pick back. */
    protected static void pickPerson(Activity caller, int listId, String name) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = open(open.intent);
        View root = picker.getWindow().getDecorView();
        waitFor(() -> find(root, listId, R.id.name, name) >= 0);
        clickRow(root, listId, find(root, listId, R.id.name, name));
        if (!picker.isFinishing()) {
            click(picker, R.id.btn_right);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Taps the photo grid's add cell, takes a camera picture and waits for its upload. */
    protected static void takePhoto(Activity a) {
        GridView grid = a.findViewById(R.id.images);
        int before = grid.getAdapter().getCount();
        shadowOf(grid).performItemClick(before - 1);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(() -> grid.getAdapter().getCount() == before + 1);
    }

    /** Records a voice note with the record button, writing what the microphone would have into the recorder's file. */
    protected static void recordVoice(BaseAppActivity a) throws Exception {
        click(a, R.id.btnRecord);
        Field field = BaseAppActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) field.get(a)).getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        click(a, R.id.btnRecord);
        waitFor(() -> text(a, R.id.btnRecord).startsWith("语音"));
    }
}
