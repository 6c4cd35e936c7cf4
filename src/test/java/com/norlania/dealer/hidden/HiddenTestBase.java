/*
 * Before each test, logs the dealer in, fixes the device location at LAT, LON, then grants camera
 * and audio-recording permissions.
 */
package com.norlania.dealer.hidden;

import android.Manifest;

import com.norlania.dealer.AppTest;

import org.junit.Before;

/** Logged-in dealer at a location fix. */
public abstract class HiddenTestBase extends AppTest {
    static final double LAT = 36.650, LON = 117.000;

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(LAT, LON);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
