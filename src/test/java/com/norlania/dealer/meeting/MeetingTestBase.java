package com.norlania.dealer.meeting;

import android.Manifest;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;

import org.junit.Before;

/** Shared steps of the meeting and soil-test screen tests: log-in, a location fix, emptying a collection. */
public abstract class MeetingTestBase extends AppTest {

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(36.650, 117.000);
        grant(Manifest.permission.CAMERA);
    }

    protected static void clear(String coll) {
        for (JsonObject r : server.store().all(coll)) {
            server.store().delete(coll, r.get("id").getAsString());
        }
    }
}
