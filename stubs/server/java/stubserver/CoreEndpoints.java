/*
 * Stand-in for the app's HTTP API: the shared lookups and uploads. The file service (a raw POST of a
 * photo or voice file to .../prod-api/file/upload?ext=jpg, kept in memory and served back by GET at
 * the address the reply names); dictionaries (dict/get_DictList by type); the area tree from province
 * to village (areas with parentId and level 1 province .. 5 village; a dealer's counties are the
 * "regionIds" of its dealerRegions record); the office tree and salesmen; dealers; and the lists the pickers read (terminals,
 * large growers, model fields, match-eqs, materials, the fund lists).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class CoreEndpoints implements Endpoints {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong fileNo = new AtomicLong(1);
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        store.seed("/seed-core.json");
        s.onRaw("/prod-api/file/", this::file);

        s.on("/dict/get_DictList", req -> list("dict", r -> eq(r, "type", req.str("type"))));

        s.on("/area/get_province", req -> areas(r -> "1".equals(str(r, "level"))));
        s.on("/area/get_provinceByLoginName", req -> areas(r -> "1".equals(str(r, "level"))));
        s.on("/area/get_provinceByDealer", req -> areas(r -> "1".equals(str(r, "level"))));
        s.on("/area/get_children", req -> children(req.str("id")));
        s.on("/area/get_cityByLoginName", req -> children(req.str("id")));
        s.on("/area/get_cityByDealer", req -> children(req.str("id")));
        s.on("/area/get_town", req -> children(req.str("id")));
        s.on("/area/get_village", req -> {
            String name = req.str("name");
            JsonArray out = new JsonArray();
            for (JsonElement e : children(req.str("id"))) {
                if (name == null || str(e.getAsJsonObject(), "name").contains(name)) {
                    out.add(e);
                }
            }
            return out;
        });
        s.on("/area/get_regionByDealer", this::regionsByDealer);

        s.on("/area/get_officeHeadByLoginName", req -> list("offices", r -> "1".equals(str(r, "level"))));
        s.on("/area/get_officeBranchByLoginName", req -> list("offices", r -> eq(r, "parentId", req.str("id"))));
        s.on("/area/get_officeDepartmentByLoginName", req -> list("offices", r -> eq(r, "parentId", req.str("id"))));
        s.on("/area/get_businessMasterByLoginName", req -> Reply.page(salesmen(req, req.str("businessMasterName"),
                req.str("dealer"), firstOf(req.str("searchOfficeDepartment"), req.str("id"))), req));

        s.on("/dealer/get_dealerList", req -> Reply.page(DistributorEndpoints.listed(req, store.find("distributors", r ->
                like(r, req.str("searchTotal"), "dealerName", "dealerId")
                        && eq(r, "officeHead", req.str("searchOfficeHead")) && eq(r, "officeBranch", req.str("searchOfficeBranch"))
                        && eq(r, "officeDepartment", req.str("searchOfficeDepartment"))
                        && eq(r, "businessMasterId", firstOf(req.str("businessMaster"), req.str("bussinessID")))
                        && eq(r, "provinceId", req.str("searchProvince")) && eq(r, "cityId", req.str("searchCity"))
                        && eq(r, "regionId", req.str("searchRegion")))), req));

        s.on("/terminal/list", req -> TerminalEndpoints.list(req, false));
        s.on("/dist/terminal/list", req -> TerminalEndpoints.list(req, true));
        s.on("/bigfarmers/get_bigFarmersList", req -> GrowerFieldEndpoints.growerList(s, req, "1"));
        s.on("/dist/bigfarmers/list", req -> GrowerFieldEndpoints.growerList(s, req, "2"));
        s.on("/modelfield/list", req -> GrowerFieldEndpoints.fieldList(s, req, "1"));
        s.on("/dist/modelfield/list", req -> GrowerFieldEndpoints.fieldList(s, req, "2"));
        s.on("/modelfield/getMatchEq", req -> list("matchEqs", r -> eq(r, "brandId", req.str("brandId"))));
        s.on("/terminal/sales/material/list", req -> Reply.page(store.find("materials", r ->
                eq(r, "brandId", req.str("brandId")) && eq(r, "matchEq", req.str("matchEq"))
                        && eq(r, "materialClass", req.str("materialClass")) && eq(r, "bagWeight", req.str("bagWeight"))
                        && eq(r, "contentsWeight", req.str("contentsWeight"))
                        && like(r, req.str("materialCode"), "materialCode") && like(r, req.str("materialName"), "materialName")), req));
    }

    // ---- files ----

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type;
        if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/upload")) {
            String query = ex.getRequestURI().getQuery();
            String ext = query != null && query.startsWith("ext=") ? query.substring(4).replaceAll("[^A-Za-z0-9]", "") : "";
            String name = fileNo.getAndIncrement() + (ext.isEmpty() ? "" : "." + ext);
            files.put(name, read(ex.getRequestBody()));
            String host = ex.getRequestHeaders().getFirst("Host");
            String url = "http://" + host + path.substring(0, path.length() - "upload".length()) + name;
            out = Reply.GSON.toJson(Reply.ok(url, "上传成功").json).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        } else {
            byte[] data = files.get(path.substring(path.lastIndexOf('/') + 1));
            out = data == null ? new byte[0] : data;
            code = data == null ? 404 : 200;
            type = path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The stored bytes of an uploaded file by its name (the last part of its address), or null. */
    public byte[] uploaded(String name) {
        return files.get(name);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    // ---- areas, offices, salesmen ----

    private JsonArray areas(Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonObject a : store.find("areas", test)) {
            JsonObject row = a.deepCopy();
            row.addProperty("areaId", str(a, "id"));
            out.add(row);
        }
        return out;
    }

    private JsonArray children(String parentId) {
        return areas(r -> parentId != null && parentId.equals(str(r, "parentId")));
    }

    /** Counties: under the "id" city when given, else the counties of the "dealer" (or the user's dealer). */
    private Object regionsByDealer(Req req) {
        String id = req.str("id");
        if (id != null && !id.isEmpty()) {
            return children(id);
        }
        String dealer = req.str("dealer");
        if ((dealer == null || dealer.isEmpty()) && req.user() != null) {
            dealer = str(req.user(), "dealer");
        }
        List<String> regions = new ArrayList<>();
        for (JsonObject d : store.find("dealerRegions", r -> r.has("regionIds"))) {
            if (dealerOf(dealer) != null && dealerOf(dealer).equals(str(d, "dealerId"))) {
                for (JsonElement e : d.getAsJsonArray("regionIds")) {
                    regions.add(e.getAsString());
                }
            }
        }
        return areas(r -> regions.contains(str(r, "id")));
    }

    /** A dealer id as given; a user's id or name stands for that user's dealer. */
    private String dealerOf(String idOrUser) {
        if (idOrUser == null || idOrUser.isEmpty()) {
            return idOrUser;
        }
        for (JsonObject u : store.find("users", r -> idOrUser.equals(str(r, "userId")) && !idOrUser.equals(str(r, "dealer")))) {
            return str(u, "dealer");
        }
        return idOrUser;
    }

    /** Salesmen as {id, name, officeName, dealerId}, by name, dealer and office department. */
    private List<JsonObject> salesmen(Req req, String name, String dealer, String office) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.find("salesmen", r -> like(r, name, "name") && eq(r, "dealerId", dealer)
                && eq(r, "officeId", office))) {
            JsonObject row = r.deepCopy();
            JsonObject o = store.get("offices", str(r, "officeId"));
            row.addProperty("officeName", o == null ? "" : str(o, "name"));
            out.add(row);
        }
        return out;
    }

    // ---- helpers ----

    private JsonArray list(String coll, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonObject r : store.find(coll, test)) {
            out.add(r);
        }
        return out;
    }

    private static String firstOf(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    /** True when want is empty (no filter) or the record's key equals it. */
    private static boolean eq(JsonObject r, String key, String want) {
        return want == null || want.isEmpty() || want.equals(str(r, key));
    }

    /** True when text is empty or one of the keys' values contains it. */
    private static boolean like(JsonObject r, String text, String... keys) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            String v = str(r, k);
            if (v != null && v.contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
