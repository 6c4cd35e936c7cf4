package com.norlania.dealer.terminals;

import android.Manifest;
import android.app.Activity;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logged-in dealer at a location fix near the seeded terminals, terminal records and list steps. */
public abstract class TerminalTestBase extends AppTest {
    static final double LAT = 36.900, LON = 117.300;

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(LAT, LON);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Hands a picker's ModelSingle result back to the screen that asked for it. */
    static void pick(Activity a, Object model) {
        ShadowActivity.IntentForResult open = started(a);
        ModelSingle.getInstance().setModel(model);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
    }

    static DataDictionary dict(String key, String value) {
        DataDictionary d = new DataDictionary();
        d.setKey(key);
        d.setValue(value);
        return d;
    }

    static JsonObject terminal(String id) {
        return server.store().get("terminals", id);
    }

    /** The app's reply to a terminal get, as the list hands it on in the "json" extra. */
    static String terminalJson(String id, boolean own) {
        String reply = post("/prod-api/appdealer/api/" + (own ? "dist/" : "") + "terminal/get", "{\"param\":{\"id\":\"" + id + "\"}}");
        return new com.google.gson.Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data").toString();
    }

    /** Opens the terminal list and waits for its first page, so later loads do not overlap it. */
    static TerminalPointListActivity openList(boolean own) {
        ShadowToast.reset();
        TerminalPointListActivity a = start(TerminalPointListActivity.class, null);
        waitFor(AppTest::counted);
        if (own) {
            ShadowToast.reset();
            assertTrue(a.findViewById(com.norlania.dealer.R.id.tv_seg_right).performClick());
            waitFor(AppTest::counted);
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
}
