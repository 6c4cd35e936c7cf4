/*
 * Stand-in for the app's HTTP API: large growers ("largeGrowers") and model fields ("modelFields"),
 * with their visits and checks ("growerVisits", "growerChecks", "fieldVisits", "fieldChecks", each row
 * keeping its record's id in "parentId"). A record's "type" says which list holds it: "2" is a
 * dealer's own record (the /dist/... routes, which also create it), anything else the company's.
 * Lists filter by the keys the app sends, sort by page.orderBy and page; rows and gets carry the
 * derived names (dealer, areas, salesman, terminal, dictionary labels), the distance from the sent
 * coordinate, and the visit count and last visit date counted from the stored visits. A grower's type
 * is stored as its dictionary value and answered as its label; "other" (add) is kept as brandOther.
 * A model field's flat "kjDealer.dealerId" is answered as kjDealer {id, dealerId, dealerName}.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Rows.eqIfSent;
import static stubserver.Rows.firstOf;
import static stubserver.Rows.like;
import static stubserver.Rows.now;
import static stubserver.Rows.str;

public class GrowerFieldEndpoints implements Endpoints {
    private static final String GROWER_TYPE = "种植大户类型";

    @Override
    public void register(StubServer s) {
        s.store().seed("/seed-growers.json");
        // the lists (/bigfarmers/get_bigFarmersList, /dist/bigfarmers/list, /modelfield/list,
        // /dist/modelfield/list) are registered by CoreEndpoints, which hands on to growerList/fieldList
        s.on("/dist/bigfarmers/save", req -> saveGrower(s, req, null));
        s.on("/dist/bigfarmers/update", req -> saveGrower(s, req, req.str("id")));
        s.on("/bigfarmers/save_bigFarmersVisit1", req -> saveGrower(s, req, req.str("id")));
        s.on("/bigfarmers/get_bigFarmersById", req -> grower(s, req, found(s, "largeGrowers", req.str("id"))));
        s.on("/dist/bigfarmers/get", req -> grower(s, req, found(s, "largeGrowers", req.str("id"))));
        s.on("/dist/bigfarmers/delete", req -> delete(s, "largeGrowers", req.str("id")));
        s.on("/bigfarmers/save_bigFarmersVisit2", req -> addRow(s, req, "largeGrowers", "growerVisits"));
        s.on("/dist/bigfarmers/visit/save", req -> addRow(s, req, "largeGrowers", "growerVisits"));
        s.on("/bigfarmers/get_bigFarmersVisitList", req -> rows(s, req, "growerVisits"));
        s.on("/dist/bigfarmers/visit/list", req -> rows(s, req, "growerVisits"));
        s.on("/bigfarmers/save_bigFarmersVisitCheck", req -> addRow(s, req, "largeGrowers", "growerChecks"));
        s.on("/dist/bigfarmers/check/save", req -> addRow(s, req, "largeGrowers", "growerChecks"));
        s.on("/bigfarmers/get_bigFarmersVisitCheckList", req -> rows(s, req, "growerChecks"));
        s.on("/dist/bigfarmers/check/list", req -> rows(s, req, "growerChecks"));

        s.on("/modelfield/save", req -> saveField(s, req, "1"));
        s.on("/dist/modelfield/save", req -> saveField(s, req, "2"));
        s.on("/modelfield/get", req -> field(s, req, found(s, "modelFields", req.str("id"))));
        s.on("/dist/modelfield/get", req -> field(s, req, found(s, "modelFields", req.str("id"))));
        s.on("/dist/modelfield/delete", req -> delete(s, "modelFields", req.str("id")));
        s.on("/modelfield/visit/save", req -> addRow(s, req, "modelFields", "fieldVisits"));
        s.on("/dist/modelfield/visit/save", req -> addRow(s, req, "modelFields", "fieldVisits"));
        s.on("/modelfield/visit/get_record", req -> rows(s, req, "fieldVisits"));
        s.on("/dist/modelfield/visit/get_record", req -> rows(s, req, "fieldVisits"));
        s.on("/modelfield/check/save", req -> addRow(s, req, "modelFields", "fieldChecks"));
        s.on("/dist/modelfield/check/save", req -> addRow(s, req, "modelFields", "fieldChecks"));
        s.on("/modelfield/check/get_record", req -> rows(s, req, "fieldChecks"));
        s.on("/dist/modelfield/check/get_record", req -> rows(s, req, "fieldChecks"));
    }

    // ---- large growers ----

    /** The grower list of one side ("1" company, "2" own); also serves the grower pickers. */
    public static Reply growerList(StubServer s, Req req, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.store().find("largeGrowers", r -> side(r, type))) {
            JsonObject v = grower(s, req, r);
            if (eqIfSent(v, "kjDealer", req.str("kjDealer")) && like(v, req.str("searchTotal"), "bigfarmersPerson", "bigfarmersTel")
                    && inArea(s, v, req) && eqIfSent(v, "kjTowninfo", req.str("kjTowninfo"))
                    && eqIfSent(r, "bigfarmersType", req.str("bigfarmersType")) && eqIfSent(v, "plantType", req.str("plantType"))
                    && like(v, req.str("plantCover"), "plantCover") && eqIfSent(v, "bussinessManId", req.str("bussinessManId"))
                    && range(v, req, "orderNum") && range(v, req, "requirementNum") && range(v, req, "plantNum")
                    && range(v, req, "orderRate") && range(v, req, "fundPool")) {
                out.add(v);
            }
        }
        return Reply.page(sorted(out, req.str("page.orderBy")), req);
    }

    private static JsonObject saveGrower(StubServer s, Req req, String id) {
        JsonObject rec = id == null ? new JsonObject() : found(s, "largeGrowers", id);
        for (Map.Entry<String, JsonElement> e : req.param().entrySet()) {
            if (!e.getKey().equals("loginName")) {
                rec.add(e.getKey().equals("other") ? "brandOther" : e.getKey(), e.getValue());
            }
        }
        String kind = str(rec, "bigfarmersType");
        for (JsonObject d : s.store().find("dict", d -> GROWER_TYPE.equals(str(d, "type")) && kind != null && kind.equals(str(d, "key")))) {
            rec.addProperty("bigfarmersType", str(d, "value"));
        }
        if (id == null) {
            rec.addProperty("type", "2");
            rec.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        return s.store().save("largeGrowers", rec);
    }

    /** A grower as the app reads it: the stored keys plus the derived ones. */
    static JsonObject grower(StubServer s, Req req, JsonObject r) {
        JsonObject v = r.deepCopy();
        String dealer = str(r, "kjDealer");
        v.addProperty("kjDealerId", dealer);
        v.addProperty("kjDealerName", firstOf(str(r, "kjDealerName"), dealerName(s, dealer)));
        String label = s.label(GROWER_TYPE, str(r, "bigfarmersType"));
        if (label != null) {
            v.addProperty("bigfarmersType", label);
        }
        v.addProperty("kjRegionName", areaName(s, str(r, "kjRegion")));
        v.addProperty("kjTowninfoName", areaName(s, str(r, "kjTowninfo")));
        v.addProperty("kjVillageName", areaName(s, str(r, "kjVillage")));
        JsonObject terminal = s.store().get("terminals", str(r, "kjTerminalNode"));
        v.addProperty("kjTerminalNodeName", str(terminal, "contactPerson"));
        v.addProperty("bussinessManName", firstOf(personName(s, str(r, "bussinessManId")), str(r, "bussinessManName")));
        v.addProperty("businessMaster", str(master(s, dealer), "name"));
        if (!"2".equals(str(r, "type")) && str(r, "brand") != null) {
            v.addProperty("brandValue", str(r, "brand"));
            v.addProperty("brand", s.labels("crm_compete_brand", str(r, "brand")));
        }
        double demand = num(str(r, "requirementNum")), order = num(str(r, "orderNum"));
        if (demand > 0 && !Double.isNaN(order)) {
            v.addProperty("orderRate", String.format(Locale.ROOT, "%.2f%%", order * 100 / demand));
        }
        visits(s, v, "growerVisits");
        v.addProperty("distance", distance(req.str("coordinate"), str(r, "bigFarmersCoordinate")));
        return v;
    }

    // ---- model fields ----

    /** The model-field list of one side ("1" company, "2" own); also serves the model-field picker. */
    public static Reply fieldList(StubServer s, Req req, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.store().find("modelFields", r -> side(r, type))) {
            JsonObject v = field(s, req, r);
            JsonObject dealer = v.getAsJsonObject("kjDealer");
            if ((eqIfSent(dealer, "id", req.str("kjDealer.id")) || eqIfSent(dealer, "dealerId", req.str("kjDealer.id"))) && like(v, req.str("searchTotal"), "modelFieldName", "mobile")
                    && inArea(s, v, req) && eqIfSent(v, "kjTowninfo", req.str("kjTowninfo")) && eqIfSent(v, "brandId", req.str("brand"))
                    && eqIfSent(v, "modelFieldType", req.str("modelFieldType")) && eqIfSent(v, "modelFieldStatus", req.str("modelFieldStatus"))
                    && like(v, req.str("plantCover"), "plantCover") && range(v, req, "plantNum") && range(v, req, "visitTimes")
                    && range(v, req, "meetingNum") && after(v, req.str("createTime1")) && before(v, req.str("createTime2"))) {
                out.add(v);
            }
        }
        return Reply.page(sorted(out, req.str("page.orderBy")), req);
    }

    /** Creates a model field of the route's side, or updates the one with the sent id. */
    private static JsonObject saveField(StubServer s, Req req, String type) {
        String id = req.str("id");
        JsonObject rec = id == null || id.isEmpty() ? new JsonObject() : found(s, "modelFields", id);
        for (Map.Entry<String, JsonElement> e : req.param().entrySet()) {
            if (!e.getKey().equals("loginName") && !e.getKey().equals("kjDealer.dealerId")) {
                rec.add(e.getKey(), e.getValue());
            }
        }
        if (req.str("kjDealer.dealerId") != null) {
            rec.add("kjDealer", dealer(s, req.str("kjDealer.dealerId")));
        }
        if (!rec.has("type")) {
            rec.addProperty("type", type);
            rec.addProperty("modelFieldStatus", "0");
            rec.addProperty("createTime", now("yyyy-MM-dd"));
        }
        return s.store().save("modelFields", rec);
    }

    private static JsonObject field(StubServer s, Req req, JsonObject r) {
        JsonObject v = r.deepCopy();
        JsonElement d = r.get("kjDealer");
        v.add("kjDealer", dealer(s, d != null && d.isJsonObject() ? str(d.getAsJsonObject(), "id") : str(r, "kjDealer")));
        v.addProperty("modelFieldTypeName", firstOf(s.label("modelfield_type", str(r, "modelFieldType")), str(r, "modelFieldTypeName")));
        v.addProperty("region", areaName(s, str(r, "kjRegion")));
        v.addProperty("towninfo", areaName(s, str(r, "kjTowninfo")));
        v.addProperty("village", areaName(s, str(r, "kjVillage")));
        v.addProperty("businessManName", personName(s, str(r, "businessMan")));
        JsonObject master = master(s, str(v.getAsJsonObject("kjDealer"), "id"));
        v.addProperty("businessMaster", str(master, "id"));
        v.addProperty("businessMasterName", str(master, "name"));
        String id = str(r, "id");
        v.addProperty("meetingNum", String.valueOf(s.store().find("meetings", m -> id.equals(str(m, "kjModelField"))).size()));
        visits(s, v, "fieldVisits");
        v.addProperty("distance", distance(req.str("coordinate"), str(r, "coordinate")));
        return v;
    }

    // ---- visits and checks ----

    /** Stores a visit or check row under the record named by "id", with its author and time. */
    private static JsonObject addRow(StubServer s, Req req, String parents, String coll) {
        found(s, parents, req.str("id"));
        JsonObject row = req.param().deepCopy();
        row.remove("loginName");
        row.addProperty("parentId", req.str("id"));
        row.remove("id");
        JsonObject user = req.user();
        row.addProperty("createBy", str(user, "userId"));
        row.addProperty("createByName", str(user, "nickName"));
        String time = now("yyyy-MM-dd HH:mm:ss");
        row.addProperty("createDate", time);
        row.addProperty("updateDate", time);
        row.addProperty("updateTime", time);
        return s.store().save(coll, row);
    }

    /** The rows of one record, newest first, paged. */
    private static Reply rows(StubServer s, Req req, String coll) {
        String id = req.str("id");
        List<JsonObject> out = s.store().find(coll, r -> id != null && id.equals(str(r, "parentId")));
        out.sort(Comparator.comparing((JsonObject r) -> str(r, "createDate"))
                .thenComparingDouble(r -> num(str(r, "id"))).reversed());
        return Reply.page(out, req);
    }

    /** Adds visitTimes and lastTime (the date of the newest visit, else the stored one). */
    private static void visits(StubServer s, JsonObject v, String coll) {
        String id = str(v, "id");
        List<JsonObject> rows = s.store().find(coll, r -> id.equals(str(r, "parentId")));
        String last = str(v, "lastTime");
        for (JsonObject r : rows) {
            String date = str(r, "createDate").substring(0, 10);
            last = last == null || date.compareTo(last) > 0 ? date : last;
        }
        v.addProperty("visitTimes", String.valueOf(rows.size()));
        v.addProperty("lastTime", last);
    }

    // ---- helpers ----

    private static boolean side(JsonObject r, String type) {
        return "2".equals(type) == "2".equals(str(r, "type"));
    }

    private static JsonObject found(StubServer s, String coll, String id) {
        return s.store().getOrFail(coll, id, "记录不存在");
    }

    private static Object delete(StubServer s, String coll, String id) {
        found(s, coll, id);
        s.store().delete(coll, id);
        return Reply.ok(null, "删除成功");
    }

    /** kjDealer {id, dealerId (its code), dealerName} of a dealer given by record id or code. */
    private static JsonObject dealer(StubServer s, String idOrCode) {
        JsonObject d = new JsonObject();
        d.addProperty("id", idOrCode);
        d.addProperty("dealerId", idOrCode);
        for (JsonObject r : s.store().find("distributors", r -> idOrCode != null
                && (idOrCode.equals(str(r, "id")) || idOrCode.equals(str(r, "dealerId"))))) {
            d.addProperty("id", str(r, "id"));
            d.addProperty("dealerId", str(r, "dealerId"));
        }
        d.addProperty("dealerName", dealerName(s, str(d, "id")));
        return d;
    }

    /** The business master {id, name} of a dealer given by record id or code (both null when unknown). */
    private static JsonObject master(StubServer s, String idOrCode) {
        JsonObject m = new JsonObject();
        for (JsonObject r : s.store().find("distributors", r -> idOrCode != null
                && (idOrCode.equals(str(r, "id")) || idOrCode.equals(str(r, "dealerId"))))) {
            m.addProperty("id", str(r, "businessMasterId"));
            m.addProperty("name", firstOf(str(r, "businessMaster"), personName(s, str(r, "businessMasterId"))));
        }
        return m;
    }

    /** A dealer's name by its record id: the distributor's, else that of a user of the dealer. */
    private static String dealerName(StubServer s, String id) {
        JsonObject d = s.store().get("distributors", id);
        return str(d != null ? d : s.store().first("users", "dealer", id), "dealerName");
    }

    /** A salesman's or user's name by id. */
    private static String personName(StubServer s, String id) {
        JsonObject p = s.store().get("salesmen", id);
        return p != null ? str(p, "name") : str(s.store().first("users", "userId", id), "nickName");
    }

    private static String areaName(StubServer s, String id) {
        return str(s.store().get("areas", id), "name");
    }

    /** True when the record's county lies in the sent province, city and county (each optional). */
    private static boolean inArea(StubServer s, JsonObject v, Req req) {
        List<String> up = new ArrayList<>();
        for (JsonObject a = s.store().get("areas", str(v, "kjRegion")); a != null; a = s.store().get("areas", str(a, "parentId"))) {
            up.add(str(a, "id"));
        }
        for (String key : new String[]{"searchProvince", "searchCity", "searchRegion"}) {
            String want = req.str(key);
            if (want != null && !want.isEmpty() && !up.contains(want)) {
                return false;
            }
        }
        return true;
    }

    /** The key1/key2 bounds of a number (a rate's "12.50%" counts as 12.5); empty bounds are open. */
    private static boolean range(JsonObject v, Req req, String key) {
        String lo = req.str(key + "1"), hi = req.str(key + "2");
        double x = num(str(v, key));
        if (lo != null && !lo.isEmpty() && !(x >= num(lo))) {
            return false;
        }
        return hi == null || hi.isEmpty() || x <= num(hi);
    }

    private static boolean after(JsonObject v, String day) {
        return day == null || day.isEmpty() || String.valueOf(str(v, "createTime")).compareTo(day) >= 0;
    }

    private static boolean before(JsonObject v, String day) {
        String t = String.valueOf(str(v, "createTime"));
        return day == null || day.isEmpty() || t.substring(0, Math.min(10, t.length())).compareTo(day) <= 0;
    }

    /** Sorts by "key", "(key + 0)" (as a number) or either with " DESC"; rows without a value go last. */
    private static List<JsonObject> sorted(List<JsonObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return rows;
        }
        boolean desc = orderBy.trim().endsWith(" DESC");
        String key = orderBy.replace(" DESC", "").replace("(", "").replace("+ 0)", "").trim();
        boolean numeric = orderBy.contains("+ 0") || key.equals("distance");
        Comparator<JsonObject> c = numeric
                ? Comparator.comparingDouble((JsonObject r) -> num(str(r, key)))
                : Comparator.comparing((JsonObject r) -> String.valueOf(str(r, key)));
        List<JsonObject> with = new ArrayList<>(), without = new ArrayList<>();
        for (JsonObject r : rows) {
            (str(r, key) == null || str(r, key).isEmpty() ? without : with).add(r);
        }
        with.sort(desc ? c.reversed() : c);
        with.addAll(without);
        return with;
    }

    /** The distance in km between two "lon,lat" points, as "1.23km"; null when either is missing. */
    private static String distance(String from, String to) {
        double[] a = point(from), b = point(to);
        if (a == null || b == null) {
            return null;
        }
        double rad = Math.PI / 180, dLat = (b[1] - a[1]) * rad, dLon = (b[0] - a[0]) * rad;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a[1] * rad) * Math.cos(b[1] * rad) * Math.pow(Math.sin(dLon / 2), 2);
        return String.format(Locale.ROOT, "%.2fkm", 2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    private static double[] point(String lonLat) {
        String[] p = lonLat == null ? new String[0] : lonLat.split(",");
        if (p.length != 2 || Double.isNaN(num(p[0])) || Double.isNaN(num(p[1]))) {
            return null;
        }
        return new double[]{num(p[0]), num(p[1])};
    }

    private static double num(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s.replace("%", "").replace("km", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
