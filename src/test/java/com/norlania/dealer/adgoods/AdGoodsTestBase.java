/*
 * Base class for the AD goods tests. order() builds a save request for a promo, package or store
 * order and sends it as SALESMAN through the server's transfer/invoke endpoint. item() builds the
 * single item row that the request carries. Each new rowId is passed to made() under kind +
 * "Orders", the same store name the tests read orders back from. After each test the shared model
 * singleton is cleared.
 */
package com.norlania.dealer.adgoods;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.ModelSingle;

import org.junit.After;

/** Shared steps of the AD goods tests: orders placed through the API. */
public abstract class AdGoodsTestBase extends AppTest {
    static final String DEALER_NAME = "长清惠农农资站", DEALER_ID = "200301";

    @After
    public void cleanUp() {
        // Clears the model held by ModelSingle so that it does not leak into the next test.
        ModelSingle.getInstance().setModel(null);
    }

    /** Places an order of kind (promo/package/store) as the salesman, to be audited by auditId, with other param values kv; returns its rowId. */
    String order(String kind, String auditId, String rowsKey, JsonObject row, String... kv) {
        JsonObject param = new JsonObject();
        param.addProperty("dealerId", DEALER_ID);
        param.addProperty("salesmanId", SALESMAN);
        param.addProperty("salesmanName", "李明");
        param.addProperty("storage", "v_1");
        // Promo orders carry bearer v_1 and the other kinds carry "1".
        param.addProperty("bearer", "promo".equals(kind) ? "v_1" : "1");
        param.addProperty("usage", "v_1");
        param.addProperty("standardFlag", "2");
        param.addProperty("processPlace", "v_1");
        param.addProperty("auditId", auditId);
        // kv is read as key/value pairs, and addProperty replaces existing keys, so a pair can
        // override a default above, e.g. "processPlace", "v_2". An odd length throws on the last
        // key.
        for (int i = 0; i < kv.length; i += 2) {
            param.addProperty(kv[i], kv[i + 1]);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        param.add(rowsKey, rows);
        JsonObject body = new JsonObject();
        body.addProperty("userAccount", SALESMAN);
        // For example, promo posts to .../eb/promo/savepublicity and store posts to
        // .../eb/store/savestore.
        body.addProperty("url", "/sdlapi/api/eb/" + kind + "/save" + ("promo".equals(kind) ? "publicity" : kind));
        body.add("param", param);
        JsonObject reply = JsonParser.parseString(post("/prod-api/appdealer/api/transfer/invoke", body.toString())).getAsJsonObject();
        // The reply must contain data.rowId, otherwise this line throws.
        String id = reply.getAsJsonObject("data").get("rowId").getAsString();
        made(kind + "Orders", id);
        return id;
    }

    /**
     * Builds one flat JSON object from key/value pairs in the same way as kv in order().
     */
    static JsonObject item(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }
}
