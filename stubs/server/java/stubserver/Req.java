/*
 * Stand-in for the app's HTTP API: one request as a handler sees it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Req {
    /** The whole JSON body as sent. */
    public final JsonObject body;
    private final StubServer server;

    Req(StubServer server, JsonObject body) {
        this.server = server;
        this.body = body;
    }

    /** body.param when it is an object, else the body itself (flat bodies). */
    public JsonObject param() {
        JsonElement p = body.get("param");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : body;
    }

    /** A value of param as a string; null when absent or JSON null. */
    public String str(String key) {
        JsonElement e = param().get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The user record whose "tokens" (issued at log-in) hold the body's token, or null. */
    public JsonObject user() {
        JsonElement t = body.get("token");
        if (t == null || !t.isJsonPrimitive() || t.getAsString().isEmpty()) {
            return null;
        }
        for (JsonObject u : server.store().find("users", r -> r.has("tokens") && r.getAsJsonArray("tokens").contains(t))) {
            return u;
        }
        return null;
    }

    /** The logged-in user; without one a reply of failStatus "请重新登录" is thrown. */
    public JsonObject login(int failStatus) {
        JsonObject u = user();
        if (u == null) {
            throw Reply.fail(failStatus, "请重新登录");
        }
        return u;
    }

    /** The value of key, or when that is null or "" the user's dealer (null without a user). */
    public String strOrUsersDealer(String key) {
        String v = str(key);
        return Rows.empty(v) && user() != null ? Rows.str(user(), "dealer") : v;
    }

    /** The ids the user's dealer goes by: its code and the id of the distributor record with that code. */
    public List<String> ownDealerIds() {
        String code = Rows.str(user(), "dealer");
        if (code == null) {
            throw Reply.fail(1, "请先登录");
        }
        List<String> ids = new ArrayList<>();
        ids.add(code);
        for (JsonObject d : server.store().find("distributors", r -> code.equals(Rows.str(r, "dealerId")))) {
            ids.add(Rows.str(d, "id"));
        }
        return ids;
    }

    public int pageNo() {
        return intOr(str("page.pageNo"), 1);
    }

    public int pageSize() {
        return intOr(str("page.pageSize"), 10);
    }

    private static int intOr(String s, int dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
