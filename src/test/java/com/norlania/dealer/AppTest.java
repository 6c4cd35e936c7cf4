package com.norlania.dealer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.models.LoginResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.util.BaseHelper;
import com.norlania.dealer.util.voice.VoiceRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: one stand-in server for the run, dealer.server pointing at it, and
 * helpers to wait for replies, log in as a seeded user, set a location fix, read list rows, open started
 * screens, take photos, record voice notes and remove after each test the records it made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String DEALER = "200158", DEALER_PASS = "dealer123";
    public static final String SALESMAN = "s2001", SALESMAN_PASS = "sale123";
    protected static StubServer server;
    /** Records this test stored or made, as {collection, id}; removed after the test. */
    private final List<String[]> made = new ArrayList<>();
    private boolean deviceAdded;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("dealer.server", server.base());
    }

    /** Each request is sent on the test's thread, so no late reply reaches the next test; replies still come through the looper. */
    @Before
    public void requestsOnTheTestThread() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs step with dealer.server at a closed port, so the requests it starts fail as on a lost network. */
    protected static void offline(Runnable step) {
        System.setProperty("dealer.server", "http://127.0.0.1:1");
        try {
            step.run();
        } finally {
            System.setProperty("dealer.server", server.base());
        }
    }

    /** Scrolls list to its end with the server away, until the failed load-more's toast, then back to its top. */
    protected static void failLoadMore(Activity a, android.widget.ListView list) {
        offline(() -> {
            list.setSelection(list.getCount() - 1);
            waitFor(() -> a.getString(R.string.error_500).equals(toast()));
        });
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
    }

    /** Removes the records the test made and the device loginAsSalesman recorded, and logs out. */
    @After
    public void forgetMadeAndLogOut() {
        for (String[] m : made) {
            server.store().delete(m[0], m[1]);
        }
        if (deviceAdded) {
            salesman().getAsJsonArray("devices").remove(new JsonPrimitive(android.os.Build.SERIAL));
        }
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    /** Logs in through the server's API and stores the user, as the login screen does. */
    protected static void loginAs(String name, String pass) {
        JsonObject param = new JsonObject();
        param.addProperty("loginName", name);
        param.addProperty("password", pass);
        JsonObject body = new JsonObject();
        body.add("param", param);
        body.addProperty("did", android.os.Build.SERIAL);
        String reply = post("/prod-api/appdealer/api/user/login", body.toString());
        LoginResponse r = new Gson().fromJson(reply, LoginResponse.class);
        assertTrue(reply, r.getStatus() == 0);
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), r.getData());
    }

    protected static String post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return body(c);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text that c answers. */
    protected static String body(URLConnection c) {
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The page that a's web view (R.id.webview) loaded last, opened on the server. */
    protected static URLConnection loaded(Activity a) {
        try {
            return new URL(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl()).openConnection();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        return c.get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        type(root(a), id, text);
    }

    protected static void click(Activity a, int id) {
        click(root(a), id);
    }

    protected static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** Logs in as the seeded dealer with no model handed between screens. */
    protected static void loginDealer() {
        loginAs(DEALER, DEALER_PASS);
        ModelSingle.getInstance().setModel(null);
    }

    private static JsonObject salesman() {
        return server.store().find("users", u -> SALESMAN.equals(str(u, "userName"))).get(0);
    }

    /** Logs in as the seeded salesman, recording this device on him first (taken off again after the test) so no code is asked. */
    protected void loginAsSalesman() {
        JsonObject sale = salesman();
        if (!sale.has("devices")) {
            sale.add("devices", new JsonArray());
        }
        JsonArray devices = sale.getAsJsonArray("devices");
        if (!devices.contains(new JsonPrimitive(android.os.Build.SERIAL))) {
            devices.add(android.os.Build.SERIAL);
            deviceAdded = true;
        }
        loginAs(SALESMAN, SALESMAN_PASS);
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Grants the location permissions and gives the host a GPS fix at lat, lon. */
    protected static void locateAt(double lat, double lon) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Removes coll's record id after the test. */
    protected void made(String coll, String id) {
        made.add(new String[]{coll, id});
    }

    /** Stores a record given as JSON (single quotes allowed) and removes it after the test. */
    protected JsonObject record(String coll, String json) {
        JsonObject r = server.store().save(coll, JsonParser.parseString(json).getAsJsonObject());
        made(coll, r.get("id").getAsString());
        return r;
    }

    /** Removes after the test the records of coll that test accepts (those the screens created). */
    protected void forget(String coll, Predicate<JsonObject> test) {
        for (JsonObject r : server.store().find(coll, test)) {
            made(coll, r.get("id").getAsString());
        }
    }

    /** Removes after the test the records of coll whose key holds value (records the app made). */
    protected void forget(String coll, String key, String value) {
        forget(coll, r -> value.equals(str(r, key)));
    }

    /** The records of coll that this test's flow added after the given count, removed after the test. */
    protected List<JsonObject> added(String coll, int before) {
        List<JsonObject> all = server.store().all(coll);
        List<JsonObject> out = all.subList(before, all.size());
        for (JsonObject r : out) {
            made(coll, r.get("id").getAsString());
        }
        return out;
    }

    protected static String str(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsString() : null;
    }

    /** Extras from key, value pairs. */
    protected static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int n = 0; n < kv.length; n += 2) {
            i.putExtra(kv[n], kv[n + 1]);
        }
        return i;
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    /** The number of rows of the list listId in root (0 while it has no adapter). */
    protected static int rows(View root, int listId) {
        ListAdapter adapter = ((AbsListView) root.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    protected static int rows(View root) {
        return rows(root, R.id.list);
    }

    protected static int rows(Activity a, int listId) {
        return rows(root(a), listId);
    }

    protected static int rows(Activity a) {
        return rows(root(a), R.id.list);
    }

    /** The row view of the list listId in root at a position, bound as the list binds it. */
    protected static View row(View root, int listId, int position) {
        AbsListView list = root.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    protected static View row(View root, int position) {
        return row(root, R.id.list, position);
    }

    protected static View row(Activity a, int listId, int position) {
        return row(root(a), listId, position);
    }

    protected static View row(Activity a, int position) {
        return row(root(a), R.id.list, position);
    }

    protected static String rowText(View root, int listId, int position, int viewId) {
        return text(row(root, listId, position), viewId);
    }

    protected static String rowText(View root, int position, int viewId) {
        return rowText(root, R.id.list, position, viewId);
    }

    protected static String rowText(Activity a, int listId, int position, int viewId) {
        return rowText(root(a), listId, position, viewId);
    }

    protected static String rowText(Activity a, int position, int viewId) {
        return rowText(root(a), R.id.list, position, viewId);
    }

    /** The position of the row whose viewId shows text, or -1. */
    protected static int rowWith(View root, int listId, int viewId, String text) {
        for (int i = 0; i < rows(root, listId); i++) {
            if (text.equals(rowText(root, listId, i, viewId))) {
                return i;
            }
        }
        return -1;
    }

    protected static int rowWith(Activity a, int listId, int viewId, String text) {
        return rowWith(root(a), listId, viewId, text);
    }

    /** Taps the row at position of root's list R.id.list, as a finger on its child view would. */
    protected static void tapRow(View root, int position) {
        shadowOf((AbsListView) root.findViewById(R.id.list)).performItemClick(position);
    }

    protected static void tapRow(Activity a, int position) {
        tapRow(root(a), position);
    }

    protected static void clickRow(View root, int listId, int position) {
        AbsListView list = root.findViewById(listId);
        assertTrue(list.performItemClick(row(root, listId, position), position, position));
    }

    protected static void clickRow(Activity a, int listId, int position) {
        clickRow(root(a), listId, position);
    }

    /** The host's fragment of the given class, once it has its view. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (found.isEmpty() && type.isInstance(f) && f.getView() != null) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The view of the host's fragment of the given class. */
    protected static View page(FragmentActivity a, Class<? extends Fragment> type) {
        return fragment(a, type).getView();
    }

    /** Waits until the activity has started another one for a result, and returns that start. */
    protected static ShadowActivity.IntentForResult started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> Class<T> classOf(Intent i) {
        try {
            return (Class<T>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen behind a started intent, as the system would. */
    protected static <T extends Activity> T open(Intent i) {
        return start(AppTest.<T>classOf(i), i);
    }

    /** Opens the list picker the caller started, taps the row whose textId shows label and hands the result back. */
    protected static void pick(Activity caller, int textId, String label) {
        pick(caller, textId, label, false);
    }

    /** As pick; with submit, taps the picker's submit button where the row's tap left it open (the multi-choice pickers). */
    protected static void pick(Activity caller, int textId, String label, boolean submit) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = open(open.intent);
        waitFor(() -> rows(picker) > 0);
        int at = rowWith(picker, R.id.list, textId, label);
        assertTrue(label + " not listed", at >= 0);
        tapRow(picker, at);
        if (submit && !picker.isFinishing()) {
            click(picker, R.id.btnSubmit);
        }
        back(caller, open, picker);
    }

    /** Hands the finished screen's result back to the caller that started it. */
    protected static void back(Activity caller, ShadowActivity.IntentForResult open, Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(caller).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** Waits for the option list dialog and taps the row at index. */
    protected static void pickOption(int index) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Taps the positive button of the latest alert dialog. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The row (or grid cell) at position of the list listId in root as laid out; fails where the list leaves it no room. */
    protected static View shown(View root, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = root.findViewById(listId);
        View cell = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not shown", cell != null && cell.getHeight() > 0 && cell.getBottom() <= list.getHeight());
        return cell;
    }

    /** Taps the add cell of the photo grid gridId in root, chooses the camera and returns a picture; waits for its upload. */
    protected static void takePhoto(Activity host, View root, int gridId) {
        GridView grid = root.findViewById(gridId);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(shown(root, gridId, add), add, add);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(() -> grid.getAdapter().getItem(add) != null);
    }

    protected static void takePhoto(Activity host, View root) {
        takePhoto(host, root, R.id.images);
    }

    /** Records a voice note with the form's record button and waits for its upload. */
    protected static void recordVoice(Fragment form) throws Exception {
        recordVoice(form.getView(), BaseFragment.class, form);
    }

    protected static void recordVoice(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        recordVoice(fragment(a, type));
    }

    protected static void recordVoice(BaseAppActivity a) throws Exception {
        recordVoice(root(a), BaseAppActivity.class, a);
    }

    /** Taps root's record button twice; the host's recorder (in its BaseHelper) writes no sound, so the test puts a few bytes where it records. */
    private static void recordVoice(View root, Class<?> holder, Object owner) throws Exception {
        click(root, R.id.btnRecord);
        Field field = holder.getDeclaredField("helper");
        field.setAccessible(true);
        Field recorder = BaseHelper.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) recorder.get(field.get(owner))).getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        click(root, R.id.btnRecord);
        waitFor(() -> text(root, R.id.btnRecord).startsWith("语音 "));
    }

    /** The text of the latest toast, read from its view where it was given one. */
    protected static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String s = ShadowToast.getTextOfLatestToast();
        if (s != null) {
            return s;
        }
        TextView v = t.getView() == null ? null : (TextView) t.getView().findViewById(android.R.id.message);
        return v == null ? null : v.getText().toString();
    }

    /** Whether the latest toast is a list's count ("共…"). */
    protected static boolean counted() {
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.startsWith("共");
    }
}
