/*
 * Stand-in for the app's HTTP API: potential customers and blank villages.
 * Potential customers ("potentials", shared with the map): the company segment (/potential/...) lists
 * every one, the own segment (/dist/potential/...) those of the user's dealer; one that was turned into
 * a terminal (a terminal names it as potentialId) is no longer listed. A customer as the app reads it
 * carries the names derived from its ids (areas, dealer, salesman, business director, type label),
 * its competitor brands as labels in runCompBrand (its screens show that field and preselect by label;
 * stored are the values, whether labels or values were sent), its distance from the sent coordinate,
 * its visit count and last visit.
 * Visits ("potentialVisits", keyed by kjPotentialCustomers) and checks ("potentialChecks", keyed by
 * kjPotentialCustomers.id) are stored as sent, with author and time.
 * Blank villages ("blankVillages": a village (kjVillage, an area id) that is blank for a dealer
 * (kjDealerId) and a brand): lists by village, town and county, filtered and paged; the village's
 * coordinate is saved over it; its visits and checks are sent with the village id under "id" and are
 * kept as new records ("blankVillageVisits", "blankVillageChecks") naming the village as kjVillage.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static stubserver.Rows.blank;
import static stubserver.Rows.eq;
import static stubserver.Rows.km;
import static stubserver.Rows.like;
import static stubserver.Rows.lonLat;
import static stubserver.Rows.now;
import static stubserver.Rows.number;
import static stubserver.Rows.str;

public class HiddenEmptyEndpoints implements Endpoints {
    private static StubServer server;
    private static Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        store.seed("/seed-hidden.json");

        s.on("/potential/list", req -> potentials(req, false));
        s.on("/dist/potential/list", req -> potentials(req, true));
        s.on("/potential/get", req -> view(potential(req.str("id")), null));
        s.on("/dist/potential/get", req -> view(potential(req.str("id")), null));
        s.on("/potential/save", this::savePotential);
        s.on("/dist/potential/save", this::savePotential);
        s.on("/dist/potential/delete", req -> {
            store.delete("potentials", str(potential(req.str("id")), "id"));
            return Reply.ok(null, "删除成功");
        });
        Handler visit = req -> record(req, "potentialVisits", "kjPotentialCustomers", str(potential(req.str("kjPotentialCustomers")), "id"));
        s.on("/potential/visit/save", visit);
        s.on("/dist/potential/visit/save", visit);
        Handler visits = req -> Reply.page(store.lastFirst("potentialVisits", "kjPotentialCustomers", req.str("kjPotentialCustomers")), req);
        s.on("/potential/visit/get_record", visits);
        s.on("/dist/potential/visit/list", visits);
        Handler check = req -> record(req, "potentialChecks", "kjPotentialCustomers.id", str(potential(req.str("kjPotentialCustomers.id")), "id"));
        s.on("/potential/check/save", check);
        s.on("/dist/potential/check/save", check);
        Handler checks = req -> Reply.page(store.lastFirst("potentialChecks", "kjPotentialCustomers.id", req.str("kjPotentialCustomers.id")), req);
        s.on("/potential/check/get_record", checks);
        s.on("/dist/potential/check/list", checks);

        s.on("/blankVillage/get_blankVillageList3", this::blankVillages);
        s.on("/blankVillage/get_blankTownList", req -> groups(req, "kjTowninfoName", r -> str(town(r), "id")));
        s.on("/blankVillage/get_blankRegionList", req -> groups(req, "kjRegionName", r -> str(region(r), "id")));
        s.on("/blankVillage/get_blankVillageById", req -> villageView(blankVillage(req.str("id"), req.str("kjDealerId"))));
        s.on("/blankVillage/save_blankVillageVisit1", req -> {
            for (JsonObject v : store.find("blankVillages", r -> eq(r, "kjVillage", req.str("id")))) {
                v.addProperty("blankVillageCoordinate", req.str("blankVillageCoordinate"));
                v.addProperty("blankVillagePosition", req.str("blankVillagePosition"));
            }
            blankVillage(req.str("id"), null);
            return Reply.ok(null, "位置已更新");
        });
        s.on("/blankVillage/save_blankVillageVisit2", req -> record(req, "blankVillageVisits", "kjVillage", str(blankVillage(req.str("id"), null), "kjVillage")));
        s.on("/blankVillage/save_blankVillageVisitCheck", req -> record(req, "blankVillageChecks", "kjVillage", str(blankVillage(req.str("id"), null), "kjVillage")));
        s.on("/blankVillage/get_blankVillageVisitList", req -> Reply.page(store.lastFirst("blankVillageVisits", "kjVillage", req.str("id")), req));
        s.on("/blankVillage/get_blankVillageVisitCheckList", req -> Reply.page(store.lastFirst("blankVillageChecks", "kjVillage", req.str("id")), req));
    }

    // ---- potential customers ----

    private JsonObject potential(String id) {
        return store.getOrFail("potentials", id, "没有获取到潜在客户信息");
    }

    private Object savePotential(Req req) {
        if (blank(req.str("contactPerson")) || blank(req.str("mobile"))) {
            throw Reply.fail(1, "请输入联系人和联系电话");
        }
        JsonObject p = blank(req.str("id")) ? new JsonObject() : potential(req.str("id"));
        for (Map.Entry<String, JsonElement> e : req.param().entrySet()) {
            if (!e.getKey().equals("loginName")) {
                p.add(e.getKey(), e.getValue());
            }
        }
        // The add form names the salesman bussinessMan; the edit form and the lists use bussinessManId.
        if (!blank(req.str("bussinessMan"))) {
            p.addProperty("bussinessManId", req.str("bussinessMan"));
        }
        if (req.str("runCompBrand") != null) {
            p.addProperty("runCompBrand", server.values("crm_compete_brand", req.str("runCompBrand")));
        }
        store.save("potentials", p);
        return Reply.ok(str(p, "id"), "保存成功");
    }

    private Object potentials(Req req, boolean own) {
        List<String> dealers = own ? req.ownDealerIds() : null;
        double[] here = lonLat(req.str("coordinate"));
        List<String> converted = new ArrayList<>();
        for (JsonObject t : store.all("terminals")) {
            converted.add(str(t, "potentialId"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.all("potentials")) {
            JsonObject v = view(p, here);
            String region = str(p, "regionId");
            JsonObject city = area(str(area(region), "parentId"));
            if (converted.contains(str(p, "id")) || (own && !dealers.contains(str(p, "dealerId")))
                    || !like(v, req.str("searchTotal"), "contactPerson", "mobile")
                    || !eq(p, "dealerId", req.str("dealerId")) || !eq(p, "dealerType", req.str("dealerType"))
                    || !eq(p, "bussinessManId", req.str("bussinessManId")) || !eq(p, "regionId", req.str("searchRegion"))
                    || !eq(p, "towninfoId", req.str("towninfoId")) || !eq(city, "id", req.str("searchCity"))
                    || !eq(city, "parentId", req.str("searchProvince"))
                    || !inRange(str(p, "totalCapacity"), req.str("leftCapacity"), req.str("rightCapacity"))
                    || !inRange(str(v, "distance"), req.str("distance1"), req.str("distance2"))
                    || !(blank(req.str("runCompBrand")) || split(str(p, "runCompBrand")).contains(req.str("runCompBrand")))) {
                continue;
            }
            rows.add(v);
        }
        String order = req.str("page.orderBy") == null ? "" : req.str("page.orderBy");
        Comparator<JsonObject> by = order.contains("lastVisit")
                ? Comparator.comparing(r -> str(r, "lastVisit") == null ? "" : str(r, "lastVisit"))
                : Comparator.comparingDouble(r -> number(str(r, "distance"), Double.MAX_VALUE));
        rows.sort(order.endsWith("DESC") ? by.reversed() : by);
        return Reply.page(rows, req);
    }

    /** A customer as the app reads it: the record with its derived names, visits and distance from here (when given). */
    static JsonObject view(JsonObject p, double[] here) {
        JsonObject v = p.deepCopy();
        v.addProperty("region", name(str(p, "regionId")));
        v.addProperty("town", name(str(p, "towninfoId")));
        v.addProperty("village", name(str(p, "villageId")));
        v.addProperty("villageCover", !blank(str(p, "villageId")));
        if (!blank(dealerName(str(p, "dealerId")))) {
            v.addProperty("dealerName", dealerName(str(p, "dealerId")));
        }
        if (person(str(p, "bussinessManId")) != null) {
            v.addProperty("bussinessManName", person(str(p, "bussinessManId")));
        }
        v.addProperty("userName", person(str(p, "userId")));
        v.addProperty("potentialTypeName", server.label("potential_type", str(p, "potentialType")));
        v.addProperty("runCompBrand", server.labels("crm_compete_brand", String.join(",", split(str(p, "runCompBrand")))));
        List<JsonObject> visits = store.find("potentialVisits", r -> eq(r, "kjPotentialCustomers", str(p, "id")));
        v.addProperty("visitTimes", String.valueOf(visits.size()));
        for (JsonObject r : visits) {
            v.addProperty("lastVisit", str(r, "createTime").substring(0, 10));
        }
        double[] at = lonLat(str(p, "coordinate"));
        v.addProperty("distance", here == null || at == null ? "" : String.format(Locale.US, "%.2f", km(here, at)));
        return v;
    }

    private static String dealerName(String id) {
        for (JsonObject d : store.find("distributors", r -> id != null && (id.equals(str(r, "dealerId")) || id.equals(str(r, "id"))))) {
            return str(d, "dealerName");
        }
        return null;
    }

    /** The name of a salesman (or business director) by id. */
    private static String person(String id) {
        return str(store.get("salesmen", id), "name");
    }

    // ---- visits and checks ----

    /** Stores a visit or check as sent, naming what it is of under key (its "id" is that, not the record's). */
    private Object record(Req req, String coll, String key, String of) {
        JsonObject r = req.param().deepCopy();
        r.remove("id");
        r.remove("loginName");
        r.addProperty(key, of);
        JsonObject user = req.user();
        String now = now("yyyy-MM-dd HH:mm:ss");
        r.addProperty("createBy", str(user, "userId"));
        r.addProperty("createByName", str(user, "nickName"));
        for (String k : new String[]{"createTime", "updateTime", "createDate", "updateDate"}) {
            r.addProperty(k, now);
        }
        for (String k : new String[]{"checkVoice", "checkVoiceLength"}) {
            if (coll.endsWith("Checks") && !r.has(k)) {
                r.addProperty(k, "");
            }
        }
        store.save(coll, r);
        if (coll.equals("potentialVisits")) {
            potential(of).addProperty("lastVisit", now.substring(0, 10));
        }
        return Reply.ok(null, "保存成功");
    }

    // ---- blank villages ----

    private JsonObject blankVillage(String village, String dealer) {
        for (JsonObject v : store.find("blankVillages", r -> eq(r, "kjVillage", village) && eq(r, "kjDealerId", dealer))) {
            return v;
        }
        throw Reply.fail(1, "没有找到该空白村");
    }

    private JsonObject town(JsonObject v) {
        return area(str(area(str(v, "kjVillage")), "parentId"));
    }

    private JsonObject region(JsonObject v) {
        return area(str(town(v), "parentId"));
    }

    private JsonObject villageView(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.addProperty("kjVillageName", name(str(b, "kjVillage")));
        v.addProperty("kjTowninfoName", str(town(b), "name"));
        v.addProperty("kjRegionName", str(region(b), "name"));
        v.addProperty("kjDealerName", dealerName(str(b, "kjDealerId")));
        List<JsonObject> visits = store.find("blankVillageVisits", r -> eq(r, "kjVillage", str(b, "kjVillage"))
                && eq(r, "kjDealer", str(b, "kjDealerId")));
        v.addProperty("visitNum", String.valueOf(visits.size()));
        for (JsonObject r : visits) {
            v.addProperty("lastTime", str(r, "updateDate").substring(0, 10));
        }
        return v;
    }

    /** The user's dealer's blank villages as filtered by the village list, the town list and the county list alike. */
    private List<JsonObject> villages(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.find("blankVillages", r -> eq(r, "kjDealerId", req.str("kjDealer")) && eq(r, "brandId", req.str("brandId")))) {
            JsonObject v = villageView(b);
            JsonObject city = area(str(region(b), "parentId"));
            if (like(v, req.str("searchTotal"), "kjVillageName", "kjTowninfoName", "kjRegionName")
                    && eq(b, "businessMasterId", req.str("businessMaster")) && eq(town(b), "id", req.str("kjTowninfo"))
                    && eq(region(b), "id", req.str("searchRegion")) && eq(city, "id", req.str("searchCity"))
                    && eq(city, "parentId", req.str("searchProvince"))
                    && inRange(str(v, "visitNum"), req.str("visitNum1"), req.str("visitNum2"))
                    && (blank(req.str("lastTime1")) || str(v, "lastTime") != null && str(v, "lastTime").compareTo(req.str("lastTime1")) >= 0)
                    && (blank(req.str("lastTime2")) || str(v, "lastTime") != null && str(v, "lastTime").compareTo(req.str("lastTime2")) <= 0)) {
                rows.add(v);
            }
        }
        return rows;
    }

    private Object blankVillages(Req req) {
        List<JsonObject> rows = villages(req);
        String order = req.str("page.orderBy");
        if (!blank(order)) {
            Comparator<JsonObject> by = Comparator.comparingDouble(r -> number(str(r, "villageCoverRate"), 0));
            rows.sort(order.endsWith("DESC") ? by.reversed() : by);
        }
        return Reply.page(rows, req);
    }

    /** The blank villages counted per town or per county (nameKey names the group). */
    private Object groups(Req req, String nameKey, Function<JsonObject, String> groupOf) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        Map<String, List<String>> towns = new LinkedHashMap<>();
        for (JsonObject v : villages(req)) {
            String g = groupOf.apply(store.get("blankVillages", str(v, "id")));
            JsonObject row = groups.computeIfAbsent(g, k -> {
                JsonObject r = new JsonObject();
                r.addProperty(nameKey, str(v, nameKey));
                r.addProperty("kjRegionName", str(v, "kjRegionName"));
                r.addProperty("brandName", server.label("crm_brand", req.str("brandId")));
                r.addProperty("blankVillageNum", "0");
                return r;
            });
            row.addProperty("blankVillageNum", String.valueOf(Integer.parseInt(str(row, "blankVillageNum")) + 1));
            List<String> seen = towns.computeIfAbsent(g, k -> new ArrayList<>());
            if (!seen.contains(str(v, "kjTowninfoName"))) {
                seen.add(str(v, "kjTowninfoName"));
            }
            row.addProperty("townNum", String.valueOf(seen.size()));
        }
        return Reply.page(new ArrayList<>(groups.values()), req);
    }

    // ---- helpers ----

    private static JsonObject area(String id) {
        JsonObject a = id == null ? null : store.get("areas", id);
        return a == null ? new JsonObject() : a;
    }

    private static String name(String areaId) {
        return blank(areaId) ? null : str(area(areaId), "name");
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s == null ? new String[0] : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** True when neither bound is given, or the value is a number within the given bounds. */
    private static boolean inRange(String value, String min, String max) {
        if (blank(min) && blank(max)) {
            return true;
        }
        double v = number(value, Double.NaN);
        return !Double.isNaN(v) && v >= number(min, -Double.MAX_VALUE) && v <= number(max, Double.MAX_VALUE);
    }
}
