package com.norlania.dealer.terminals;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logged-in dealer at a location fix near the seeded terminals, and list/fragment helpers. */
public abstract class TerminalTestBase extends AppTest {
    static final double LAT = 36.900, LON = 117.300;

    @Before
    public void loginAndLocate() {
        loginAs(DEALER, DEALER_PASS);
        ModelSingle.getInstance().setModel(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void logout() {
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    static int rows(View root) {
        ListView list = root.findViewById(com.norlania.dealer.R.id.list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static View row(View root, int position) {
        ListView list = root.findViewById(com.norlania.dealer.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(View root, int position, int id) {
        return ((TextView) row(root, position).findViewById(id)).getText().toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view of the host's fragment of the given class. */
    static View frag(FragmentActivity a, Class<? extends Fragment> type) {
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        for (Fragment f : all) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment " + type.getSimpleName());
    }

    static void clickIn(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ShadowActivity.IntentForResult started(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Hands a picker's ModelSingle result back to the screen that asked for it. */
    static void pick(Activity a, Object model) {
        ShadowActivity.IntentForResult open = started(a);
        ModelSingle.getInstance().setModel(model);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
    }

    static JsonObject terminal(String id) {
        return server.store().get("terminals", id);
    }

    /** Taps the add cell of the grid in root, chooses the camera and returns a picture; waits for its upload. */
    static void takePhoto(Activity host, View root, int gridId) {
        GridView grid = root.findViewById(gridId);
        int before = grid.getAdapter().getCount();
        shadowOf(grid).performItemClick(before - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(() -> grid.getAdapter().getCount() == before + 1);
    }

    /** Records a voice note with the form's record button, writing what the microphone would have into the recorder's file. */
    static void recordVoice(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        View root = frag(a, type);
        Fragment f = null;
        for (Fragment each : a.getSupportFragmentManager().getFragments()) {
            f = type.isInstance(each) ? each : f;
        }
        clickIn(root, com.norlania.dealer.R.id.btnRecord);
        java.lang.reflect.Field field = com.norlania.dealer.fragment.BaseFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(((com.norlania.dealer.util.voice.VoiceRecorder) field.get(f)).getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        clickIn(root, com.norlania.dealer.R.id.btnRecord);
        waitFor(() -> textIn(root, com.norlania.dealer.R.id.btnRecord).startsWith("语音"));
    }

    /** The app's reply to a terminal get, as the list hands it on in the "json" extra. */
    static String terminalJson(String id, boolean own) {
        String reply = post("/prod-api/appdealer/api/" + (own ? "dist/" : "") + "terminal/get", "{\"param\":{\"id\":\"" + id + "\"}}");
        return new com.google.gson.Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data").toString();
    }

    static boolean counted() {
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.startsWith("共");
    }

    /** Opens the terminal list and waits for its first page, so later loads do not overlap it. */
    static TerminalPointListActivity openList(boolean own) {
        ShadowToast.reset();
        TerminalPointListActivity a = start(TerminalPointListActivity.class, null);
        waitFor(TerminalTestBase::counted);
        if (own) {
            ShadowToast.reset();
            assertTrue(a.findViewById(com.norlania.dealer.R.id.tv_seg_right).performClick());
            waitFor(TerminalTestBase::counted);
        }
        return a;
    }

    /** Searches the list and waits for the count toast of that reply. */
    static void search(TerminalPointListActivity a, String text, String toast) {
        ShadowToast.reset();
        type(a, com.norlania.dealer.R.id.content, text);
        click(a, com.norlania.dealer.R.id.btn_search);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent extra(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) {
            i.putExtra(kv[k], kv[k + 1]);
        }
        return i;
    }
}
