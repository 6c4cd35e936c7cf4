package com.norlania.dealer.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the SMS, sales, catalogue, article and local salesman tests: log-in and list rows. */
public abstract class NotesTestBase extends AppTest {

    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
        ModelSingle.getInstance().setModel(null);
    }

    @After
    public void logout() {
        UserSingle.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    /** Logs in as the seeded salesman s2001, recording this device first so no code is asked. */
    protected static void loginAsSalesman() {
        JsonObject sale = server.store().find("users", u -> "s2001".equals(u.get("userName").getAsString())).get(0);
        sale.remove("devices");
        sale.add("devices", new com.google.gson.JsonArray());
        sale.getAsJsonArray("devices").add(android.os.Build.SERIAL);
        loginAs("s2001", "sale123");
    }

    protected static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int n = 0; n < kv.length; n += 2) {
            i.putExtra(kv[n], kv[n + 1]);
        }
        return i;
    }

    protected static int count(Activity a, int listId) {
        android.widget.ListAdapter adapter = ((AbsListView) a.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The row view of a list at a position, bound as the list binds it. */
    protected static View row(Activity a, int listId, int position) {
        AbsListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(Activity a, int listId, int position, int viewId) {
        return ((TextView) row(a, listId, position).findViewById(viewId)).getText().toString();
    }

    protected static void clickRow(Activity a, int listId, int position) {
        AbsListView list = a.findViewById(listId);
        list.performItemClick(row(a, listId, position), position, position);
    }

    /** Hands the started screen's result back to the one that started it, as the system does. */
    protected static void result(Activity caller, Intent started, int code, Intent data) {
        shadowOf(caller).receiveResult(started, code, data);
    }
}
