package com.norlania.dealer.distributors;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the distributor screen tests: log-in as the dealer, a location fix, list rows. */
public abstract class DistributorTestBase extends AppTest {

    @Before
    public void loginAndLocate() {
        loginAs(DEALER, DEALER_PASS);
        ModelSingle.getInstance().setModel(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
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

    protected static int rows(Activity a) {
        ListView list = a.findViewById(com.norlania.dealer.R.id.list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The row view of a's list at a position, bound as the list binds it. */
    protected static View row(Activity a, int position) {
        ListView list = a.findViewById(com.norlania.dealer.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(Activity a, int position, int viewId) {
        return ((TextView) row(a, position).findViewById(viewId)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The distributor as get_dealerById answers it, which the list hands on as "json". */
    protected static String distributorJson(String id) {
        JsonObject param = new JsonObject();
        param.addProperty("id", id);
        JsonObject body = new JsonObject();
        body.addProperty("token", UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getSysUser().getToken());
        body.add("param", param);
        return JsonParser.parseString(post("/prod-api/appdealer/api/dealer/get_dealerById", body.toString()))
                .getAsJsonObject().get("data").toString();
    }

    /** The view of the host's fragment of the given type, once the pager has made it. */
    protected static View page(FragmentActivity a, Class<? extends Fragment> type) {
        return fragment(a, type).getView();
    }

    protected static Fragment fragment(FragmentActivity a, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == type && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        org.junit.Assert.assertTrue(root.findViewById(id).performClick());
    }

    /** Taps the photo grid's add cell in root, chooses the camera and returns a picture; waits for its upload. */
    protected static void takePhoto(Activity host, View root) {
        android.widget.GridView grid = root.findViewById(com.norlania.dealer.R.id.images);
        int before = grid.getAdapter().getCount();
        shadowOf(grid).performItemClick(before - 1);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(host);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(() -> grid.getAdapter().getCount() == before + 1);
    }

    /**
     * Records a voice note with the form's record button; the host's recorder writes no sound, so
     * the test puts a few bytes where it records. Waits for the note's upload.
     */
    protected static void recordVoice(Fragment form) throws Exception {
        TextView button = form.getView().findViewById(com.norlania.dealer.R.id.btnRecord);
        org.junit.Assert.assertTrue(button.performClick());
        java.lang.reflect.Field f = com.norlania.dealer.fragment.BaseFragment.class.getDeclaredField("recorder");
        f.setAccessible(true);
        String path = ((com.norlania.dealer.util.voice.VoiceRecorder) f.get(form)).getPath();
        java.nio.file.Files.write(java.nio.file.Paths.get(path), new byte[]{1, 2, 3, 4});
        org.junit.Assert.assertTrue(button.performClick());
        waitFor(() -> button.getText().toString().startsWith("语音 "));
    }

    /** Waits until the activity has started another one for a result, and returns that start. */
    protected static ShadowActivity.IntentForResult started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }
}
