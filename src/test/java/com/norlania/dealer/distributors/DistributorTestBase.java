package com.norlania.dealer.distributors;

import android.Manifest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.UserSingle;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the distributor screen tests: log-in as the dealer, a location fix, a distributor as the list hands it on. */
public abstract class DistributorTestBase extends AppTest {

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(36.650, 117.000);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The distributor as get_dealerById answers it, which the list hands on as "json". */
    protected static String distributorJson(String id) {
        JsonObject param = new JsonObject();
        param.addProperty("id", id);
        JsonObject body = new JsonObject();
        body.addProperty("token", UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getSysUser().getToken());
        body.add("param", param);
        return JsonParser.parseString(post("/prod-api/appdealer/api/dealer/get_dealerById", body.toString()))
                .getAsJsonObject().get("data").toString();
    }
}
