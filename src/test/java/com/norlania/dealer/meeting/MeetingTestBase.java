package com.norlania.dealer.meeting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlania.dealer.AppTest;
import com.norlania.dealer.R;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the meeting and soil-test screen tests: log-in, a location fix, rows, pickers, photos. */
public abstract class MeetingTestBase extends AppTest {

    @Before
    public void loginAndLocate() {
        loginAs(DEALER, DEALER_PASS);
        ModelSingle.getInstance().setModel(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.650);
        fix.setLongitude(117.000);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void logout() {
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    protected static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int n = 0; n < kv.length; n += 2) {
            i.putExtra(kv[n], kv[n + 1]);
        }
        return i;
    }

    protected static void clear(String coll) {
        for (com.google.gson.JsonObject r : server.store().all(coll)) {
            server.store().delete(coll, r.get("id").getAsString());
        }
    }

    /** The row view of a list at a position, bound as the list binds it. */
    protected static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(Activity a, int position, int viewId) {
        return ((TextView) row(a, R.id.list, position).findViewById(viewId)).getText().toString();
    }

    protected static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount();
    }

    /** Waits until the activity has started another one for a result, and returns that start. */
    protected static ShadowActivity.IntentForResult started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Opens the picker the caller started, taps the row showing label and hands the result back. */
    protected static void pick(Activity caller, String label) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = start(classOf(open.intent), open.intent);
        ListView list = picker.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString())) {
                at = i;
            }
        }
        assertTrue(label + " not listed", at >= 0);
        shadowOf(list).performItemClick(at);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    protected static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a photo grid's add cell, chooses the camera and returns a picture; waits for its upload. */
    protected static void takePhoto(Activity a, int gridId) {
        GridView grid = a.findViewById(gridId);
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
}
