package com.norlania.dealer.adgoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.R;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the AD goods tests: orders placed through the API, list rows, pickers, clean-up of what a test made. */
public abstract class AdGoodsTestBase extends AppTest {
    static final String SALESMAN = "s2001", SALESMAN_PASS = "sale123", DEALER_NAME = "长清惠农农资站", DEALER_ID = "200301";
    private final List<String[]> made = new ArrayList<>();
    private boolean deviceAdded;

    /** Logs in as the seeded salesman, recording this device on him first (taken off again after the test) so no code is asked. */
    void loginAsSalesman() {
        JsonArray devices = server.store().find("users", u -> SALESMAN.equals(str(u, "userName"))).get(0).getAsJsonArray("devices");
        if (!devices.contains(new JsonPrimitive(android.os.Build.SERIAL))) {
            devices.add(android.os.Build.SERIAL);
            deviceAdded = true;
        }
        loginAs(SALESMAN, SALESMAN_PASS);
    }

    @After
    public void cleanUp() {
        if (deviceAdded) {
            server.store().find("users", u -> SALESMAN.equals(str(u, "userName"))).get(0).getAsJsonArray("devices")
                    .remove(new JsonPrimitive(android.os.Build.SERIAL));
        }
        for (String[] m : made) {
            server.store().delete(m[0], m[1]);
        }
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
        ModelSingle.getInstance().setModel(null);
    }

    /** Places an order of kind (promo/package/store) as the salesman, to be audited by auditId, with other param values kv; returns its rowId. */
    String order(String kind, String auditId, String rowsKey, JsonObject row, String... kv) {
        JsonObject param = new JsonObject();
        param.addProperty("dealerId", DEALER_ID);
        param.addProperty("salesmanId", SALESMAN);
        param.addProperty("salesmanName", "李明");
        param.addProperty("storage", "v_1");
        param.addProperty("bearer", "promo".equals(kind) ? "v_1" : "1");
        param.addProperty("usage", "v_1");
        param.addProperty("standardFlag", "2");
        param.addProperty("processPlace", "v_1");
        param.addProperty("auditId", auditId);
        for (int i = 0; i < kv.length; i += 2) {
            param.addProperty(kv[i], kv[i + 1]);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        param.add(rowsKey, rows);
        JsonObject body = new JsonObject();
        body.addProperty("userAccount", SALESMAN);
        body.addProperty("url", "/sdlapi/api/eb/" + kind + "/save" + ("promo".equals(kind) ? "publicity" : kind));
        body.add("param", param);
        JsonObject reply = JsonParser.parseString(post("/prod-api/appdealer/api/transfer/invoke", body.toString())).getAsJsonObject();
        String id = reply.getAsJsonObject("data").get("rowId").getAsString();
        made(kind + "Orders", id);
        return id;
    }

    static JsonObject item(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    void made(String coll, String id) {
        made.add(new String[]{coll, id});
    }

    /** The records of coll that this test's flow added after the given count, remembered for clean-up. */
    List<JsonObject> added(String coll, int before) {
        List<JsonObject> all = server.store().all(coll);
        List<JsonObject> out = all.subList(before, all.size());
        for (JsonObject r : out) {
            made(coll, r.get("id").getAsString());
        }
        return out;
    }

    static String str(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsString() : null;
    }

    static int rows(View root) {
        return ((ListView) root.findViewById(R.id.list)).getAdapter().getCount();
    }

    static View row(View root, int position) {
        ListView list = root.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(View root, int position, int id) {
        return ((TextView) row(root, position).findViewById(id)).getText().toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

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

    /** Opens the list picker the caller started, taps the row whose textId shows label and hands the result back. */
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
        back(caller, open, picker);
    }

    /** Hands the finished screen's result back to the caller that started it. */
    static void back(Activity caller, ShadowActivity.IntentForResult open, Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(caller).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** Waits for the option list dialog and taps the row at index. */
    static void pickOption(int index) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(index);
    }
}
