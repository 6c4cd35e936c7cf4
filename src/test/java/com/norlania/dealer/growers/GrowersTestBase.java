package com.norlania.dealer.growers;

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
import com.google.gson.JsonParser;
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

/** Shared steps of the large-grower and model-field tests: log-in, a fix, own records, rows, pickers, photos. */
public abstract class GrowersTestBase extends AppTest {
    /** Records this test stored, as {collection, id}; removed after the test. */
    private final List<String[]> made = new ArrayList<>();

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
    public void cleanUp() {
        for (String[] m : made) {
            server.store().delete(m[0], m[1]);
        }
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    /** Stores a record given as JSON (single quotes allowed) and removes it after the test. */
    protected JsonObject record(String coll, String json) {
        JsonObject r = server.store().save(coll, JsonParser.parseString(json).getAsJsonObject());
        made.add(new String[]{coll, r.get("id").getAsString()});
        return r;
    }

    /** Removes after the test the records of coll that test accepts (those the screens created). */
    protected void forget(String coll, java.util.function.Predicate<JsonObject> test) {
        for (JsonObject r : server.store().find(coll, test)) {
            made.add(new String[]{coll, r.get("id").getAsString()});
        }
    }

    /** An own (dealer's) grower of the seeded dealer, removed after the test. */
    protected JsonObject ownGrower(String name, String acreage) {
        return record("largeGrowers", "{type:'2', bigfarmersType:'v_2', bigfarmersPerson:'" + name + "', bigfarmersTel:'13711110000',"
                + " sex:'0', kjDealer:'200158', kjRegion:'370112', kjTowninfo:'370112001', plantNum:'" + acreage + "', plantCover:'小麦',"
                + " brand:'绿禾', requirementNum:'10', orderNum:'4', bigFarmersPosition:'东坞村', bigFarmersCoordinate:'117.001,36.651'}");
    }

    /** An own (dealer's) model field of the seeded dealer, removed after the test. */
    protected JsonObject ownField(String name, String acreage) {
        return record("modelFields", "{type:'2', modelFieldName:'" + name + "', modelFieldType:'1', kjDealer:{id:'200158'},"
                + " mobile:'13755556666', kjRegion:'370112', kjTowninfo:'370112001', plantCover:'小麦', plantNum:'" + acreage + "',"
                + " plantBrand:'绿禾', plantMatch:'复合肥|15-15-15', perNum:'40', modelFieldStatus:'0', createTime:'2026-12-01',"
                + " position:'东坞村', coordinate:'117.001,36.651', businessMan:'2'}");
    }

    protected static String str(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsString() : null;
    }

    protected static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int n = 0; n < kv.length; n += 2) {
            i.putExtra(kv[n], kv[n + 1]);
        }
        return i;
    }

    protected static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(Activity a, int position) {
        shadowOf((ListView) a.findViewById(R.id.list)).performItemClick(position);
    }

    protected static String rowText(Activity a, int position, int viewId) {
        return ((TextView) row(a, position).findViewById(viewId)).getText().toString();
    }

    protected static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount();
    }

    /** The view of the first page fragment of the given class. */
    protected static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    protected static void click(View v, int id) {
        assertTrue(v.findViewById(id).performClick());
    }

    protected static ShadowActivity.IntentForResult started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Opens the picker the caller started, taps the row whose nameId shows label, and hands the result back. */
    protected static void pick(Activity caller, int nameId, String label) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = start(classOf(open.intent), open.intent);
        ListView list = picker.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString())) {
                at = i;
            }
        }
        assertTrue(label + " not listed", at >= 0);
        shadowOf(list).performItemClick(at);
        if (!picker.isFinishing()) {
            click(picker, R.id.btnSubmit);
        }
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

    /** Records a voice note with the page's record button, writing what the microphone would have into the recorder's file. */
    protected static void recordVoice(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        Fragment f = null;
        for (Fragment each : a.getSupportFragmentManager().getFragments()) {
            f = type.isInstance(each) ? each : f;
        }
        View root = f.getView();
        click(root, R.id.btnRecord);
        Field field = BaseFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) field.get(f)).getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        click(root, R.id.btnRecord);
        waitFor(() -> text(root, R.id.btnRecord).startsWith("语音"));
    }

    /** Taps the photo grid's add cell in root, takes a camera picture and waits for its upload. */
    protected static void takePhoto(Activity a, View root) {
        GridView grid = root.findViewById(R.id.images);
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
