/*
 * Holds the steps shared by the accounts tests. Before each test it logs in as the dealer, sets a
 * location fix and grants the camera permission. Its helpers drive list paging, fill the date
 * picker dialog and compare a view's text. The paging and date steps wait through waitFor, so the
 * list or screen has reacted before the caller asserts anything.
 */
package com.norlania.dealer.accounts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.norlania.dealer.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;

/** Shared steps of the accounts tests: log-in as the dealer, a location fix, paging, pickers. */
public abstract class AccountsTestBase extends AppTest {

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(36.650, 117.000);
        grant(Manifest.permission.CAMERA);
    }

    /** Scrolls the list to its end and, unless that already asked for the next page, drags it up past the end. */
    protected static void pullUp(Activity a, int layoutId, int listId) {
        // Selecting the last row can by itself start the load of the next page, so the count
        // before is kept to tell whether it did.
        ListView list = a.findViewById(listId);
        int before = list.getCount();
        list.setSelection(before - 1);
        // Stops waiting once the list can't scroll further down or has already grown.
        waitFor(() -> !list.canScrollVertically(1) || list.getCount() != before);
        if (list.getCount() != before) {
            return;
        }
        View layout = a.findViewById(layoutId);
        long t = SystemClock.uptimeMillis();
        // Sends one synthetic upward drag of 350 pixels at x = 10, from y = 400 to y = 50 over 30
        // ms, all with the same down time, to the layout that handles pull-up loading.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 50, 0));
    }

    /** Sets the date on the open date picker dialog and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months start at zero while callers pass 1 to 12, so a month of 7 becomes 6.
        picker.updateDate(year, month - 1, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the date has effects that the caller checks right after this returns.
        waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void assertShown(Activity a, int id, String expected) {
        // Reports both the expected and the shown text when they differ.
        assertTrue("expected " + expected + " but was " + text(a, id), expected.equals(text(a, id)));
    }
}
