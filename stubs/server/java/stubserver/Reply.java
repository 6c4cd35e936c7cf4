/*
 * Stand-in for the app's HTTP API: a finished reply envelope {status, msg, data, page}.
 * A handler may return it or throw it (it is an unchecked exception without a stack trace).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

public class Reply extends RuntimeException {
    static final Gson GSON = new Gson();

    final JsonObject json = new JsonObject();

    private Reply(int status, String msg) {
        super(msg, null, false, false);
        json.addProperty("status", status);
        json.addProperty("msg", msg);
    }

    public static Reply fail(int status, String msg) {
        return new Reply(status, msg);
    }

    /** Status 0 with data and the given msg (the app shows msg on some successes). */
    public static Reply ok(Object data, String msg) {
        Reply r = new Reply(0, msg);
        r.json.add("data", tree(data));
        return r;
    }

    /** One page of all, by req's page.pageNo/page.pageSize, with the page block. */
    public static Reply page(List<JsonObject> all, Req req) {
        int no = Math.max(1, req.pageNo());
        int size = Math.max(1, req.pageSize());
        int total = all.size();
        JsonArray items = new JsonArray();
        for (int i = (no - 1) * size; i < total && i < no * size; i++) {
            items.add(all.get(i));
        }
        Reply r = ok(items, "success");
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalSize", total);
        page.addProperty("lastPage", no * size >= total);
        page.addProperty("count", total);
        r.json.add("page", page);
        return r;
    }

    static JsonElement tree(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        return data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
    }
}
