package com.norlania.dealer.hidden;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.R;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.util.voice.VoiceRecorder;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;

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

/** Logged-in dealer at a location fix, with helpers for rows, fragments, pickers, photos and the records a test adds. */
public abstract class HiddenTestBase extends AppTest {
    static final double LAT = 36.650, LON = 117.000;
    /** Records a test added, as {collection, id}, removed after it. */
    private final List<String[]> added = new ArrayList<>();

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
    public void cleanUp() {
        for (String[] r : added) {
            server.store().delete(r[0], r[1]);
        }
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    /** Saves a record into the server's store for this test only. */
    JsonObject add(String coll, String json) {
        JsonObject r = server.store().save(coll, com.google.gson.JsonParser.parseString(json).getAsJsonObject());
        added.add(new String[]{coll, r.get("id").getAsString()});
        return r;
    }

    /** Removes after the test the records of coll whose key holds value (records the app made). */
    void forget(String coll, String key, String value) {
        for (JsonObject r : server.store().find(coll, r -> r.has(key) && value.equals(r.get(key).getAsString()))) {
            added.add(new String[]{coll, r.get("id").getAsString()});
        }
    }

    static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int n = 0; n < kv.length; n += 2) {
            i.putExtra(kv[n], kv[n + 1]);
        }
        return i;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static int rows(View root) {
        ListView list = root.findViewById(R.id.list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static View row(View root, int position) {
        ListView list = root.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(View root, int position, int id) {
        return ((TextView) row(root, position).findViewById(id)).getText().toString();
    }

    /** The host's fragment of the given class. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no fragment " + type.getSimpleName());
    }

    /** The view of the host's fragment of the given class. */
    static View frag(FragmentActivity a, Class<? extends Fragment> type) {
        return fragment(a, type).getView();
    }

    /** Records a voice note with the form's record button, writing what the microphone would have into the recorder's file. */
    static void recordVoice(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        Fragment f = fragment(a, type);
        clickIn(f.getView(), R.id.btnRecord);
        Field field = BaseFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) field.get(f)).getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        clickIn(f.getView(), R.id.btnRecord);
        View root = f.getView();
        waitFor(() -> textIn(root, R.id.btnRecord).startsWith("语音"));
    }

    static void clickIn(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the activity has started another one for a result, and returns that start. */
    static ShadowActivity.IntentForResult started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) {
        try {
            return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the picker the caller started, taps the row whose textId shows label and hands the result back. */
    static void pick(Activity caller, int textId, String label) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = open(open.intent);
        waitFor(() -> rows(root(picker)) > 0);
        int at = -1;
        for (int i = 0; i < rows(root(picker)); i++) {
            if (label.equals(rowText(root(picker), i, textId))) {
                at = i;
            }
        }
        assertTrue(label + " not listed", at >= 0);
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(at);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Taps the photo grid's add cell in root, chooses the camera and returns a picture; waits for its upload. */
    static void takePhoto(Activity host, View root) {
        GridView grid = root.findViewById(R.id.images);
        int before = grid.getAdapter().getCount();
        shadowOf(grid).performItemClick(before - 1);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(() -> grid.getAdapter().getCount() == before + 1);
    }
}
