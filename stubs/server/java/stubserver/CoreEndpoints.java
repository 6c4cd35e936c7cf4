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

import static stubserver.Rows.array;
import static stubserver.Rows.eqIfSent;
import static stubserver.Rows.firstOf;
import static stubserver.Rows.like;
import static stubserver.Rows.str;

public class CoreEndpoints implements Endpoints {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong fileNo = new AtomicLong(1);
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        store.seed("/seed-core.json");
        s.onRaw("/prod-api/file/", this::file);

        s.on("/dict/get_DictList", req -> array(store.find("dict", r -> eqIfSent(r, "type", req.str("type")))));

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

        s.on("/area/get_officeHeadByLoginName", req -> array(store.find("offices", r -> "1".equals(str(r, "level")))));
        s.on("/area/get_officeBranchByLoginName", req -> array(store.find("offices", r -> eqIfSent(r, "parentId", req.str("id")))));
        s.on("/area/get_officeDepartmentByLoginName", req -> array(store.find("offices", r -> eqIfSent(r, "parentId", req.str("id")))));
        s.on("/area/get_businessMasterByLoginName", req -> Reply.page(salesmen(req, req.str("businessMasterName"),
                req.str("dealer"), firstOf(req.str("searchOfficeDepartment"), req.str("id"))), req));

        s.on("/dealer/get_dealerList", req -> Reply.page(DistributorEndpoints.listed(req, store.find("distributors", r ->
                like(r, req.str("searchTotal"), "dealerName", "dealerId") && eqIfSent(r, "dealerId", ownDealer(req))
                        && eqIfSent(r, "officeHead", req.str("searchOfficeHead")) && eqIfSent(r, "officeBranch", req.str("searchOfficeBranch"))
                        && eqIfSent(r, "officeDepartment", req.str("searchOfficeDepartment"))
                        && eqIfSent(r, "businessMasterId", firstOf(req.str("businessMaster"), req.str("bussinessID")))
                        && eqIfSent(r, "provinceId", req.str("searchProvince")) && eqIfSent(r, "cityId", req.str("searchCity"))
                        && eqIfSent(r, "regionId", req.str("searchRegion")))), req));

        s.on("/terminal/list", req -> TerminalEndpoints.list(req, false));
        s.on("/dist/terminal/list", req -> TerminalEndpoints.list(req, true));
        s.on("/bigfarmers/get_bigFarmersList", req -> GrowerFieldEndpoints.growerList(s, req, "1"));
        s.on("/dist/bigfarmers/list", req -> GrowerFieldEndpoints.growerList(s, req, "2"));
        s.on("/modelfield/list", req -> GrowerFieldEndpoints.fieldList(s, req, "1"));
        s.on("/dist/modelfield/list", req -> GrowerFieldEndpoints.fieldList(s, req, "2"));
        s.on("/modelfield/getMatchEq", req -> array(store.find("matchEqs", r -> eqIfSent(r, "brandId", req.str("brandId")))));
        s.on("/terminal/sales/material/list", req -> Reply.page(store.find("materials", r ->
                eqIfSent(r, "brandId", req.str("brandId")) && eqIfSent(r, "matchEq", req.str("matchEq"))
                        && eqIfSent(r, "materialClass", req.str("materialClass")) && eqIfSent(r, "bagWeight", req.str("bagWeight"))
                        && eqIfSent(r, "contentsWeight", req.str("contentsWeight"))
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

    /** A dealer's own code (a dealer sees only itself, as in the order lists); null for other users. */
    static String ownDealer(Req req) {
        JsonObject user = req.user();
        return user != null && "0".equals(str(user, "userType")) ? str(user, "dealer") : null;
    }

    /** Counties: under the "id" city when given, else the counties of the "dealer" (or the user's dealer). */
    private Object regionsByDealer(Req req) {
        String id = req.str("id");
        if (id != null && !id.isEmpty()) {
            return children(id);
        }
        List<String> regions = store.regionIds(store.dealerOf(req.strOrUsersDealer("dealer")));
        return areas(r -> regions.contains(str(r, "id")));
    }

    /** Salesmen as {id, name, officeName, dealerId}, by name, dealer and office department. */
    private List<JsonObject> salesmen(Req req, String name, String dealer, String office) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.find("salesmen", r -> like(r, name, "name") && eqIfSent(r, "dealerId", dealer)
                && eqIfSent(r, "officeId", office))) {
            JsonObject row = r.deepCopy();
            JsonObject o = store.get("offices", str(r, "officeId"));
            row.addProperty("officeName", o == null ? "" : str(o, "name"));
            out.add(row);
        }
        return out;
    }
}
