/*
 * Tests the company contacts screen and the several-person picker against the fake server. Tests
 * that need another office or salesman add records and delete them in finally blocks, so later
 * tests see the stored data unchanged. Contact lists load in pages of 20. The filter popup lists
 * offices, and a person's row asks for confirmation before starting the dialler. The picker hands
 * the ticked people back through ModelSingle.
 */
package com.norlania.dealer.accounts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.contacts.ContactsActivity;
import com.norlania.dealer.contacts.SelectContactsActivity;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company contacts and picking several people. */
public class ContactsTest extends AccountsTestBase {

    /**
     * Builds a store record with the given id and alternating key and value pairs; an odd count
     * runs past the end of kv and throws.
     */
    private static JsonObject record(String id, String... kv) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        for (int n = 0; n < kv.length; n += 2) {
            r.addProperty(kv[n], kv[n + 1]);
        }
        return r;
    }

    @Test
    public void contactsSearchFilterByOfficeAndCallAfterAsking() {
        server.store().save("offices", record("7693", "name", "青岛办事处", "parentId", "9502", "level", "3"));
        server.store().save("salesmen", record("7694", "name", "钱峰", "phone", "13800000076", "officeId", "7693", "dealerId", "200301"));
        try {
            ContactsActivity c = start(ContactsActivity.class, null);
            int people = server.store().all("salesmen").size();
            // The first page holds at most 20 rows; with 25 people it would show 20.
            waitFor(() -> rows(c, R.id.mlist) == Math.min(people, 20));

            type(c, R.id.et_name, "李明");
            click(c, R.id.iv_search);
            waitFor(() -> rows(c, R.id.mlist) == 1);
            assertEquals("13800000002", rowText(c, R.id.mlist, 0, R.id.tv_phone));
            assertEquals("济南办事处", rowText(c, R.id.mlist, 0, R.id.tv_section));
            // Searching with an empty name brings back the unfiltered first page.
            type(c, R.id.et_name, "");
            click(c, R.id.iv_search);
            waitFor(() -> rows(c, R.id.mlist) == Math.min(people, 20));

            click(c, R.id.btn_filter);
            // The filter is a PopupWindow, reached through the shadow of the application.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View tree = popup.getContentView();
            ListView offices = tree.findViewById(R.id.list1);
            // The office list fills asynchronously; after the second office is chosen and
            // confirmed, only the added salesman remains.
            waitFor(() -> offices.getAdapter().getCount() == 2);
            shadowOf(offices).performItemClick(1);
            tree.findViewById(R.id.btn_ok).performClick();
            waitFor(() -> rows(c, R.id.mlist) == 1 && "钱峰".equals(rowText(c, R.id.mlist, 0, R.id.tv_name)));

            shadowOf((ListView) c.findViewById(R.id.mlist)).performItemClick(0);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            // Tapping a person only opens the question dialog; nothing is started until it is
            // confirmed.
            assertEquals(null, next(c));
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
            Intent dial = next(c);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The dial Intent carries the person's phone as a tel: URI.
            assertEquals("tel:13800000076", dial.getDataString());
        } finally {
            server.store().delete("salesmen", "7694");
            server.store().delete("offices", "7693");
        }
    }

    @Test
    public void aPersonWithoutANumberIsDialledWithNoNumber() {
        // The added person has no phone field, so after confirming, the dial URI is "tel:" with
        // nothing after it.
        record("salesmen", "{name:'孙无号', officeId:'9503'}");
        ContactsActivity c = start(ContactsActivity.class, null);
        type(c, R.id.et_name, "孙无号");
        click(c, R.id.iv_search);
        waitFor(() -> rows(c, R.id.mlist) == 1 && "孙无号".equals(rowText(c, R.id.mlist, 0, R.id.tv_name)));
        shadowOf((ListView) c.findViewById(R.id.mlist)).performItemClick(0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals("tel:", next(c).getDataString());
    }

    @Test
    public void aLoadMoreAfterAFailedOneAsksForTheSamePage() {
        // Adding 20 people makes the total more than one page and at most two, so the whole list
        // is the first page plus one more load.
        for (int i = 0; i < 20; i++) {
            record("salesmen", "{name:'测试联系人" + i + "', phone:'139000000" + (10 + i) + "', officeId:'9503'}");
        }
        int people = server.store().all("salesmen").size();
        assertTrue(people > 20 && people <= 40);
        ContactsActivity c = start(ContactsActivity.class, null);
        ListView list = c.findViewById(R.id.mlist);
        waitFor(() -> rows(c, R.id.mlist) == 20);

        // After a failed load-more, scrolling to the last row must ask again for the same page;
        // with 25 people that retry adds the last 5 rows and reaches 25.
        failLoadMore(c, list);
        list.setSelection(19);
        waitFor(() -> rows(c, R.id.mlist) == people);
    }

    @Test
    public void selectContactsFilterBySectionAndAnEmptyTreeOpensAnEmptyFilter() {
        server.store().save("offices", record("7693", "name", "青岛办事处", "parentId", "9502", "level", "3"));
        server.store().save("salesmen", record("7694", "name", "钱峰", "nickName", "钱峰", "officeId", "7693", "dealerId", DEALER));
        try {
            SelectContactsActivity pick = start(SelectContactsActivity.class, null);
            // More than one row shows the unfiltered list has loaded before the filter is applied.
            waitFor(() -> rows(pick, R.id.mlist) > 1);
            click(pick, R.id.btn_filter);
            View tree = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ListView offices = tree.findViewById(R.id.list1);
            waitFor(() -> offices.getAdapter().getCount() == 2);
            shadowOf(offices).performItemClick(1);
            tree.findViewById(R.id.btn_ok).performClick();
            waitFor(() -> rows(pick, R.id.mlist) == 1 && "钱峰".equals(rowText(pick, R.id.mlist, 0, R.id.name)));
        } finally {
            server.store().delete("salesmen", "7694");
            server.store().delete("offices", "7693");
        }

        JsonObject top = server.store().get("offices", "9501");
        // Setting the top office's level to "0" leaves no level-1 office, so the filter tree is
        // empty; the loading dialog must close without the server error text.
        top.addProperty("level", "0");
        try {
            ContactsActivity c = start(ContactsActivity.class, null);
            click(c, R.id.btn_filter);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNotEquals(c.getString(R.string.error_500), toast());
        } finally {
            // Restores the level so later tests get the full office tree.
            top.addProperty("level", "1");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectContactsReturnsTheTickedPeople() {
        // Row positions are matched to the dealer's salesmen in the order the store returns them.
        List<JsonObject> salesmen = server.store().find("salesmen", r -> DEALER.equals(str(r, "dealerId")));
        SelectContactsActivity pick = start(SelectContactsActivity.class, null);
        waitFor(() -> rows(pick, R.id.mlist) == salesmen.size());
        int li = -1;
        for (int i = 0; i < salesmen.size(); i++) {
            if ("s2001".equals(str(salesmen.get(i), "userName"))) {
                li = i;
            }
        }
        ListView list = pick.findViewById(R.id.mlist);
        // The neighbour is tapped twice, ticking and then unticking it, so only the first person
        // stays ticked; the modulo wraps to row 0 when that person is last.
        shadowOf(list).performItemClick(li);
        shadowOf(list).performItemClick((li + 1) % salesmen.size());
        shadowOf(list).performItemClick((li + 1) % salesmen.size());
        click(pick, R.id.btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The ticked people come back through ModelSingle as a list of user beans.
        List<User.UserBean> chosen = (List<User.UserBean>) ModelSingle.getInstance().getModel();
        assertEquals(1, chosen.size());
        assertEquals("s2001", chosen.get(0).getUserName());
    }
}
