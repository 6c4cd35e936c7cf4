/*
 * Stand-in for the app's HTTP API: terminals (retail points). The company segment (/terminal/...) lists
 * every stored terminal, the own segment (/dist/terminal/...) those saved as own ("segment" "2"); a
 * terminal as the app reads it carries the names and counts derived from what is stored (dealer,
 * salesman, areas, dictionary labels, distance, visits, meetings, covered villages, sales rank); its
 * competitor brands (runCompBrand) are stored as values, whether labels or values were sent.
 * Also a terminal's visits, checks, build records, complaints, matched sales, stock rows and the stock
 * report, crop cover (plants) and village cover, and the towns a dealer covers.
 * Collections: "terminals" (shared), "terminalVisits", "terminalChecks", "terminalBuilds",
 * "terminalComplaints", "terminalStock", "plants", "terminalPlants", "terminalVillages".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Rows.empty;
import static stubserver.Rows.eqIfSent;
import static stubserver.Rows.firstOf;
import static stubserver.Rows.like;
import static stubserver.Rows.now;
import static stubserver.Rows.number;
import static stubserver.Rows.str;

public class TerminalEndpoints implements Endpoints {
    private static final String[] SAVED = {"remarks", "terminalType", "dealerId", "terminalAttribute", "regionId", "shopCode",
            "towninfoId", "contactPerson", "villageId", "mobile", "birthday", "workSection", "totalCapacity", "brand",
            "salesVolume", "status", "runCompBrand", "otherCompBrand", "location", "coordinate", "shopType", "bussinessMan"};

    private static StubServer server;
    private static Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        store.seed("/seed-terminals.json");
        // /terminal/list and /dist/terminal/list are registered by CoreEndpoints and answered by list().
        s.on("/terminal/get", req -> view(terminal(req.str("id"))));
        s.on("/dist/terminal/get", req -> view(terminal(req.str("id"))));
        s.on("/terminal/save", req -> save(req, false));
        s.on("/dist/terminal/save", req -> save(req, true));
        s.on("/dist/terminal/delete", req -> {
            terminal(req.str("id"));
            store.delete("terminals", req.str("id"));
            return Reply.ok(null, "删除成功");
        });

        s.on("/terminal/visit/tip/save", req -> record(req, "terminalVisits", firstOf(req.str("kjTerminalNodeId"), req.str("kjTerminalNode.id"))));
        s.on("/dist/terminal/visit/tip/save", req -> record(req, "terminalVisits", req.str("kjTerminalNode")));
        s.on("/terminal/visit/tip/get_record", req -> Reply.page(store.lastFirst("terminalVisits", "terminalId", req.str("kjTerminalNodeId")), req));
        s.on("/dist/terminal/visit/tip/list", req -> Reply.page(store.lastFirst("terminalVisits", "terminalId", req.str("kjTerminalNode")), req));
        // checks are saved under kjTerminalNode and listed by terminalId
        s.on("/terminal/check/save", req -> record(req, "terminalChecks", req.str("kjTerminalNode")));
        s.on("/dist/terminal/check/save", req -> record(req, "terminalChecks", req.str("kjTerminalNode")));
        s.on("/terminal/check/get_record", req -> Reply.page(store.lastFirst("terminalChecks", "terminalId", req.str("terminalId")), req));
        s.on("/dist/terminal/check/list", req -> Reply.page(store.lastFirst("terminalChecks", "terminalId", req.str("terminalId")), req));

        s.on("/terminal/visit/build/save", this::saveBuild);
        s.on("/terminal/visit/build/get_last_record", req -> {
            List<JsonObject> rows = store.find("terminalBuilds", r -> eqIfSent(r, "terminalId", req.str("id")));
            return rows.isEmpty() ? null : rows.get(rows.size() - 1);
        });
        s.on("/terminal/visit/complaint/save", req -> record(req, "terminalComplaints", req.str("kjTerminalNode.id")));
        s.on("/terminal/visit/complaint/list", this::complaints);
        s.on("/terminal/visit/portal/current_sale", this::currentSale);

        s.on("/terminal/visit/stock/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : stock(req.str("kjTerminalNodeId"), req.str("stockType"))) {
                out.add(stockRow(r));
            }
            return out;
        });
        s.on("/terminal/visit/stock/save", this::saveStock);
        s.on("/stock/report", this::stockReport);

        s.on("/plant/list", req -> Reply.page(store.all("plants"), req));
        s.on("/terminal/cover_plant/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.find("terminalPlants", r -> eqIfSent(r, "terminalId", req.str("terminalId")))) {
                JsonObject row = r.deepCopy();
                JsonObject p = store.get("plants", str(r, "productId"));
                row.addProperty("plantName", str(p, "plantName"));
                row.addProperty("plantType", str(p, "plantType"));
                rows.add(row);
            }
            return Reply.page(rows, req);
        });
        s.on("/terminal/cover_plant/cover", this::coverPlant);
        s.on("/terminal/cover_village/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.find("terminalVillages", r -> eqIfSent(r, "terminalId", req.str("terminalId")))) {
                JsonObject row = r.deepCopy();
                JsonObject village = store.get("areas", str(r, "villageId"));
                JsonObject town = village == null ? null : store.get("areas", str(village, "parentId"));
                row.addProperty("villageName", str(village, "name"));
                row.addProperty("townName", str(town, "name"));
                rows.add(row);
            }
            return Reply.page(rows, req);
        });
        s.on("/terminal/cover_village/cover", this::coverVillage);
        s.on("/area/dealer_cover_town/list", this::coverTowns);
    }

    // ---- terminals ----

    /** The terminal list of a segment: filters, order (distance, increase opportunity, last visit) and paging. */
    public static Object list(Req req, boolean own) {
        double[] from = lonLat(req.str("coordinate"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.find("terminals", r -> !own || "2".equals(str(r, "segment")))) {
            JsonObject v = view(r);
            if (from != null && lonLat(str(r, "coordinate")) != null) {
                v.addProperty("distance", String.format(Locale.ROOT, "%.2f", km(from, lonLat(str(r, "coordinate")))));
            }
            if (eqIfSent(v, "dealerId", req.str("dealerId")) && like(v, req.str("searchTotal"), "contactPerson", "mobile")
                    && eqIfSent(v, "brand", req.str("brand")) && eqIfSent(v, "terminalType", req.str("terminalType"))
                    && oneOf(str(v, "terminalStatus"), req.str("terminalStatus")) && oneOf(str(v, "terminalStar"), req.str("terminalStar"))
                    && like(v, req.str("compBrand"), "runCompBrand") && coversPlant(str(r, "id"), req.str("plant"))
                    && inRange(v, "salesVolume", req.str("salesVolume1"), req.str("salesVolume2"))
                    && inRange(v, "salesCompare", req.str("salesCompare1"), req.str("salesCompare2"))
                    && inRange(v, "totalCapacity", req.str("totalCapacity1"), req.str("totalCapacity2"))
                    && inRange(v, "fundPool", req.str("fundPool1"), req.str("fundPool2"))
                    && eqIfSent(v, "regionId", req.str("searchRegion")) && eqIfSent(v, "towninfoId", req.str("kjTowninfo"))
                    && under(str(v, "regionId"), req.str("searchCity")) && under(str(v, "regionId"), req.str("searchProvince"))
                    && eqIfSent(v, "bussinessMan", req.str("bussinessMan.id"))) {
                rows.add(v);
            }
        }
        String orderBy = String.valueOf(req.str("page.orderBy"));
        String key = orderBy.contains("incrOpportunity") ? "incrOpportunity" : orderBy.contains("lastVisit") ? "lastVisit"
                : orderBy.contains("distance") ? "distance" : null;
        if (key != null) {
            Comparator<JsonObject> order = "lastVisit".equals(key)
                    ? Comparator.comparing((JsonObject r) -> String.valueOf(firstOf(str(r, "lastVisit"), "")))
                    : Comparator.comparingDouble((JsonObject r) -> number(str(r, key), Double.MAX_VALUE));
            rows.sort(orderBy.toUpperCase(Locale.ROOT).endsWith("DESC") ? order.reversed() : order);
        }
        return Reply.page(rows, req);
    }

    private static JsonObject terminal(String id) {
        return store.getOrFail("terminals", id, "没有获取终端网点信息");
    }

    /** A stored terminal with the names and counts the screens read. */
    static JsonObject view(JsonObject t) {
        JsonObject v = t.deepCopy();
        String id = str(t, "id");
        for (JsonObject d : store.find("distributors", r -> eqIfSent(r, "dealerId", str(t, "dealerId")) && str(r, "dealerName") != null)) {
            v.addProperty("dealerName", str(d, "dealerName"));
            v.addProperty("dealerType", firstOf(str(t, "dealerType"), str(d, "dealerType")));
        }
        JsonObject man = store.get("salesmen", str(t, "bussinessMan"));
        if (man != null) {
            v.addProperty("bussinessManName", str(man, "name"));
        }
        v.addProperty("region", areaName(str(t, "regionId"), str(t, "region")));
        v.addProperty("town", areaName(str(t, "towninfoId"), str(t, "town")));
        v.addProperty("village", areaName(str(t, "villageId"), str(t, "village")));
        v.addProperty("runCompBrandName", labels("crm_compete_brand", str(t, "runCompBrand")));
        v.addProperty("workSectionName", labels("经营类型", str(t, "workSection")));
        List<JsonObject> visits = store.find("terminalVisits", r -> eqIfSent(r, "terminalId", id));
        String last = str(t, "lastVisit");
        for (JsonObject r : visits) {
            String day = str(r, "createTime").substring(0, 10);
            last = last == null || day.compareTo(last) > 0 ? day : last;
        }
        v.addProperty("lastVisit", last);
        v.addProperty("visitTimes", String.valueOf((int) number(str(t, "visitTimes"), 0) + visits.size()));
        v.addProperty("meetingNum", String.valueOf(store.find("meetings", r -> eqIfSent(r, "kjTerminalNode", id)).size()));
        v.addProperty("coverVillageNum", String.valueOf(store.find("terminalVillages", r -> eqIfSent(r, "terminalId", id)).size()));
        int rank = 1;
        double mine = number(str(t, "salesVolume"), 0);
        for (JsonObject o : store.find("terminals", r -> eqIfSent(r, "dealerId", str(t, "dealerId")))) {
            rank += number(str(o, "salesVolume"), 0) > mine ? 1 : 0;
        }
        v.addProperty("salesRank", String.valueOf(rank));
        double total = number(str(t, "totalCapacity"), 0);
        if (!t.has("incrOpportunity") && total > 0) {
            v.addProperty("incrOpportunity", trim(total - mine));
        }
        if (!t.has("salesCompare") && total > 0) {
            v.addProperty("salesCompare", trim(Math.round(mine * 1000 / total) / 10.0));
        }
        v.addProperty("increaseSpace", firstOf(str(t, "increaseSpace"), str(v, "incrOpportunity")));
        v.addProperty("currentSales", firstOf(str(t, "currentSales"), trim(yearSales(id, Calendar.getInstance().get(Calendar.YEAR)))));
        v.addProperty("terminalStatus", firstOf(str(t, "terminalStatus"), "未达标"));
        return v;
    }

    /** Saves a terminal (new when no id); the salesman comes as bussinessMan or bussinessMan.id. */
    private Object save(Req req, boolean own) {
        if (empty(req.str("contactPerson")) || empty(req.str("mobile"))) {
            throw Reply.fail(1, "请输入联系人和联系电话");
        }
        JsonObject t = empty(req.str("id")) ? new JsonObject() : terminal(req.str("id"));
        if (!t.has("id") && own) {
            t.addProperty("segment", "2");
        }
        for (String k : SAVED) {
            if (req.param().has(k)) {
                t.addProperty(k, req.str(k));
            }
        }
        if (req.str("runCompBrand") != null) {
            t.addProperty("runCompBrand", server.values("crm_compete_brand", req.str("runCompBrand")));
        }
        if (req.param().has("bussinessMan.id")) {
            t.addProperty("bussinessMan", req.str("bussinessMan.id"));
        }
        if ("1".equals(req.str("potentialToTerminal"))) {
            t.addProperty("potentialId", req.str("potentialId"));
        }
        store.save("terminals", t);
        return Reply.ok(str(t, "id"), "保存成功");
    }

    // ---- visits, checks, complaints ----

    /** Stores a visit, check or complaint of a terminal as sent, with its terminal, time and author. */
    private Object record(Req req, String coll, String terminalId) {
        terminal(terminalId);
        JsonObject r = req.param().deepCopy();
        r.remove("id");
        r.addProperty("terminalId", terminalId);
        JsonObject user = req.user();
        r.addProperty("createBy", str(user, "userId"));
        r.addProperty("createByName", str(user, "nickName"));
        r.addProperty("createName", str(user, "nickName"));
        r.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        r.addProperty("updateTime", now("yyyy-MM-dd HH:mm:ss"));
        store.save(coll, r);
        return Reply.ok(null, "保存成功");
    }

    private Object saveBuild(Req req) {
        String id = req.str("kjTerminalNode.id");
        JsonObject t = terminal(id);
        JsonObject r = req.param().deepCopy();
        r.addProperty("terminalId", id);
        r.addProperty("updateTime", now("yyyy-MM-dd HH:mm:ss"));
        store.save("terminalBuilds", r);
        for (String k : new String[]{"terminalStatus", "terminalStar"}) {
            if (!empty(req.str(k))) {
                t.addProperty(k, req.str(k));
            }
        }
        return Reply.ok(str(r, "id"), "保存成功");
    }

    /** Complaints of a terminal (saved under kjTerminalNode.id, filtered by kjTerminalNodeId, read as kjTerminalNode). */
    private Object complaints(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.find("terminalComplaints", r -> eqIfSent(r, "terminalId", req.str("kjTerminalNodeId")))) {
            JsonObject row = r.deepCopy();
            JsonObject t = store.get("terminals", str(r, "terminalId"));
            row.addProperty("kjTerminalNode", str(r, "terminalId"));
            row.addProperty("terminalNodeContactPerson", str(t, "contactPerson"));
            row.addProperty("contactPerson", str(t, "contactPerson"));
            if (like(row, req.str("searchTotal"), "compContext", "compType", "createByName", "contactPerson")) {
                rows.add(0, row);
            }
        }
        return Reply.page(rows, req);
    }

    // ---- matched sales ----

    /** Sales per product (technology, matchEq, brand): this quarter or year against the same span a year before. */
    private Object currentSale(Req req) {
        boolean year = "1".equals(req.str("type"));
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int q = now.get(Calendar.MONTH) / 3;
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, JsonObject> keys = new LinkedHashMap<>();
        for (JsonObject r : store.find("terminalSales", r -> eqIfSent(r, "kjTerminalNodeId", req.str("terminalId")))) {
            String date = String.valueOf(str(r, "deliveryDate"));
            if (date.length() < 7) {
                continue;
            }
            int ry = Integer.parseInt(date.substring(0, 4));
            int rq = (Integer.parseInt(date.substring(5, 7)) - 1) / 3;
            if ((ry != y && ry != y - 1) || (!year && rq != q)) {
                continue;
            }
            String key = str(r, "technology") + "|" + str(r, "matchEq") + "|" + str(r, "brandId");
            if (!keys.containsKey(key)) {
                JsonObject k = new JsonObject();
                k.addProperty("technology", firstOf(server.label("eb_material_class", str(r, "technology")), str(r, "technology")));
                k.addProperty("matchEq", str(r, "matchEq"));
                k.addProperty("brandId", firstOf(server.label("crm_brand", str(r, "brandId")), str(r, "brandId")));
                keys.put(key, k);
                sums.put(key, new double[2]);
            }
            sums.get(key)[ry == y ? 1 : 0] += number(str(r, "salesVolume"), 0);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : keys.entrySet()) {
            double[] s = sums.get(e.getKey());
            JsonObject row = e.getValue();
            row.addProperty("lastYearCurrentSeasonSales", trim(s[0]));
            row.addProperty("currentSeasonSales", trim(s[1]));
            row.addProperty("differences", trim(s[1] - s[0]));
            rows.add(row);
        }
        return Reply.page(rows, req);
    }

    private static double yearSales(String terminalId, int year) {
        double sum = 0;
        for (JsonObject r : store.find("terminalSales", r -> eqIfSent(r, "kjTerminalNodeId", terminalId)
                && String.valueOf(str(r, "deliveryDate")).startsWith(String.valueOf(year)))) {
            sum += number(str(r, "salesVolume"), 0);
        }
        return sum;
    }

    // ---- stock ----

    private List<JsonObject> stock(String terminalId, String stockType) {
        return store.find("terminalStock", r -> terminalId != null && terminalId.equals(str(r, "terminalId"))
                && eqIfSent(r, "stockType", stockType));
    }

    private JsonObject stockRow(JsonObject r) {
        JsonObject row = r.deepCopy();
        String brandType = "1".equals(str(r, "stockType")) ? "crm_brand" : "crm_compete_brand";
        row.addProperty("brandName", firstOf(server.label(brandType, str(r, "brandId")), str(r, "brandId")));
        row.addProperty("technologyName", firstOf(server.label("eb_material_class", str(r, "technology")), str(r, "technology")));
        return row;
    }

    /** Replaces the stock rows of (terminal, stockType) with the sent list. */
    private Object saveStock(Req req) {
        String terminalId = req.str("kjTerminalNodeId");
        terminal(terminalId);
        JsonElement list = req.param().get("stockList");
        if (list != null && list.isJsonPrimitive()) {
            list = com.google.gson.JsonParser.parseString(list.getAsString());
        }
        for (JsonObject r : stock(terminalId, req.str("stockType"))) {
            store.delete("terminalStock", str(r, "id"));
        }
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.remove("id");
                r.addProperty("terminalId", terminalId);
                r.addProperty("stockType", req.str("stockType"));
                r.addProperty("createTime", now("yyyy-MM-dd"));
                store.save("terminalStock", r);
            }
        }
        return Reply.ok(null, "保存成功");
    }

    /** Own against compete stock per technology and matchEq, over the user's dealer's terminals. */
    private Object stockReport(Req req) {
        String dealer = str(req.user(), "dealer");
        String brand = req.str("brandId");
        String start = req.str("createTime1");
        String end = req.str("createTime2");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject r : store.all("terminalStock")) {
            JsonObject t = store.get("terminals", str(r, "terminalId"));
            String day = String.valueOf(str(r, "createTime"));
            boolean compete = "2".equals(str(r, "stockType"));
            // the filter sends the compete brand's label; rows store its value
            if (t == null || !eqIfSent(t, "dealerId", dealer) || (!empty(start) && day.compareTo(start) < 0)
                    || (!empty(end) && day.compareTo(end) > 0)
                    || (compete && !empty(brand) && !brand.equals(str(r, "brandId"))
                    && !brand.equals(server.label("crm_compete_brand", str(r, "brandId"))))) {
                continue;
            }
            String tech = firstOf(server.label("eb_material_class", str(r, "technology")), str(r, "technology"));
            String key = tech + "|" + str(r, "matchEq");
            JsonObject row = rows.get(key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("technologyName", tech);
                row.addProperty("matchEq", str(r, "matchEq"));
                row.addProperty("ownVolume", "0");
                row.addProperty("competeVolume", "0");
                rows.put(key, row);
            }
            String k = compete ? "competeVolume" : "ownVolume";
            row.addProperty(k, trim(number(str(row, k), 0) + number(str(r, "stockVolume"), 0)));
        }
        return Reply.page(new ArrayList<>(rows.values()), req);
    }

    // ---- crop and village cover ----

    private Object coverPlant(Req req) {
        String terminalId = req.str("terminalId");
        terminal(terminalId);
        for (JsonObject r : store.find("terminalPlants", r -> eqIfSent(r, "terminalId", terminalId) && eqIfSent(r, "productId", req.str("productId")))) {
            store.delete("terminalPlants", str(r, "id"));
        }
        if (!"1".equals(req.str("delFlag"))) {
            if (store.get("plants", req.str("productId")) == null) {
                throw Reply.fail(1, "作物不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("terminalId", terminalId);
            r.addProperty("productId", req.str("productId"));
            store.save("terminalPlants", r);
        }
        return Reply.ok(null, "保存成功");
    }

    /** Add (villageId), delete (delFlag "1", id) or set the weak flag (villageId). */
    private Object coverVillage(Req req) {
        String terminalId = req.str("terminalId");
        terminal(terminalId);
        if ("1".equals(req.str("delFlag"))) {
            store.delete("terminalVillages", req.str("id"));
            return Reply.ok(null, "删除成功");
        }
        String villageId = req.str("villageId");
        List<JsonObject> same = store.find("terminalVillages", x -> eqIfSent(x, "terminalId", terminalId) && villageId != null
                && villageId.equals(str(x, "villageId")));
        JsonObject r = same.isEmpty() ? new JsonObject() : same.get(0);
        if (store.get("areas", villageId) == null) {
            throw Reply.fail(1, "村不存在");
        }
        r.addProperty("terminalId", terminalId);
        r.addProperty("villageId", villageId);
        r.addProperty("isBoruocun", firstOf(req.str("isBoruocun"), "0"));
        store.save("terminalVillages", r);
        return Reply.ok(null, "保存成功");
    }

    /** The towns (level 4) under the counties of the dealer ("id", else the user's dealer). */
    private Object coverTowns(Req req) {
        List<String> regions = store.regionIds(req.strOrUsersDealer("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.find("areas", r -> regions.contains(str(r, "parentId")))) {
            JsonObject row = new JsonObject();
            row.addProperty("townId", str(a, "id"));
            row.addProperty("townName", str(a, "name"));
            rows.add(row);
        }
        return Reply.page(rows, req);
    }

    // ---- helpers ----

    private static String areaName(String id, String dflt) {
        JsonObject a = store.get("areas", id);
        return a == null ? dflt : str(a, "name");
    }

    /** Labels of a comma list of dictionary values (an item that is no value, e.g. already a label, stays). */
    private static String labels(String type, String values) {
        return empty(values) ? null : server.labels(type, values);
    }

    private static boolean coversPlant(String terminalId, String plant) {
        return empty(plant) || !store.find("terminalPlants", r -> eqIfSent(r, "terminalId", terminalId) && eqIfSent(r, "productId", plant)).isEmpty();
    }

    /** True when the area id lies under ancestor (or no ancestor is asked). */
    private static boolean under(String id, String ancestor) {
        if (empty(ancestor)) {
            return true;
        }
        for (JsonObject a = store.get("areas", id); a != null; a = store.get("areas", str(a, "parentId"))) {
            if (ancestor.equals(str(a, "id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean oneOf(String value, String commaList) {
        if (empty(commaList)) {
            return true;
        }
        for (String s : commaList.split(",")) {
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRange(JsonObject r, String key, String min, String max) {
        double v = number(str(r, key), 0);
        return (empty(min) || v >= number(min, 0)) && (empty(max) || v <= number(max, 0));
    }

    private static double[] lonLat(String coordinate) {
        if (empty(coordinate) || !coordinate.contains(",")) {
            return null;
        }
        String[] p = coordinate.split(",");
        double lon = number(p[0], Double.NaN);
        double lat = number(p[1], Double.NaN);
        return Double.isNaN(lon) || Double.isNaN(lat) ? null : new double[]{lon, lat};
    }

    /** Great-circle distance in km between two lon,lat points. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String trim(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
    }
}
