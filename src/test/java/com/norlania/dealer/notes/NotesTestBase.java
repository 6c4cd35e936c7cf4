package com.norlania.dealer.notes;

import android.app.Activity;
import android.content.Intent;

import com.norlania.dealer.AppTest;

import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the SMS, sales, catalogue, article and local salesman tests: log-in and handing results back. */
public abstract class NotesTestBase extends AppTest {

    @Before
    public void login() {
        loginDealer();
    }

    /** Hands the started screen's result back to the one that started it, as the system does. */
    protected static void result(Activity caller, Intent started, int code, Intent data) {
        shadowOf(caller).receiveResult(started, code, data);
    }
}
