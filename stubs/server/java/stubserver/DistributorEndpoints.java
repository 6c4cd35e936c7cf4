/*
 * Stand-in for the app's HTTP API: distributors (dealers) and dealer targets. A distributor as the
 * app reads it carries what is derived from what is stored: county and department names, the
 * salesman's name, distance from the sender, visit count and last visit, competitor brand labels, and
 * the growers, order and demand totals of the large growers it serves. Visits, checks (the checklist
 * of save_dealerVisitCheck1 is held as a draft until save_dealerVisitCheck2 of the same user adds the
 * summary, and the two become one check record), the money report by dealer code, the yearly sales by
 * product group, and the yearly target of the logged-in dealer: its progress, the target to confirm
 * (eb/target/get) and the confirm (eb/target/sure), after which no target is answered.
 * Collections: "distributors" (shared), "distributorVisits", "distributorChecks",
 * "distributorCheckDrafts", "dealerMoney", "dealerYearSales", "dealerTargets", "dealerTargetProgress".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.Rows.blank;
import static stubserver.Rows.eqIfSent;
import static stubserver.Rows.lonLatParsed;
import static stubserver.Rows.now;
import static stubserver.Rows.str;

public class DistributorEndpoints implements Endpoints {
    /** What save_dealerVisit1 writes onto the distributor (terminalNum is kept as terminalNumber, brand as brandValue). */
    private static final String[] VISIT1 = {"dealerPerson", "dealerTel", "landNum", "houseNum", "teamAnnualSalary",
            "businessManNum", "assignedCarNum", "assignedPersonNum", "fertilizerSales", "terminalProtocol", "other",
            "birthday", "dealerPosition", "dealerCoordinate"};
    private static final String[] CHECK1 = {"chdCheck", "zcCheck", "kfCheck", "sdywyCheck", "jxphCheck", "xjwlCheck",
            "zcRemark", "xjwlRemark"};
    private static final String[] CHECK2 = {"dataState", "checkTip", "checkVoice", "checkVoiceLength", "checkPhoto",
            "delayTask", "smsPerson", "checkPosition", "checkCoordinate"};

    private static StubServer server;
    private static Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        store.seed("/seed-distributors.json");
        // /dealer/get_dealerList is registered by CoreEndpoints and answered through listed().
        s.on("/dealer/get_dealerById", req -> view(distributor(req.str("id"))));
        s.on("/dealer/save_dealerVisit1", this::saveBasic);
        s.on("/dealer/save_dealerVisit2", this::saveVisit);
        s.on("/dealer/get_dealerVisitList", req -> Reply.page(newestFirst(store.find("distributorVisits",
                r -> eqIfSent(r, "distributorId", req.str("id")))), req));
        s.on("/dealer/save_dealerVisitCheck1", this::saveChecklist);
        s.on("/dealer/save_dealerVisitCheck2", this::saveCheck);
        s.on("/dealer/get_dealerVisitCheckList", req -> Reply.page(newestFirst(store.find("distributorChecks",
                r -> eqIfSent(r, "distributorId", req.str("id")))), req));
        s.on("eb:/report/getdealermoney", req -> {
            for (JsonObject m : store.find("dealerMoney", r -> eqIfSent(r, "dealerId", req.str("dealerId")))) {
                return m;
            }
            return null;
        });
        s.on("eb:/report/dealeryearmatchbyid", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.find("dealerYearSales", r -> eqIfSent(r, "distributorId", req.str("dealerId")))) {
                JsonObject row = r.deepCopy();
                row.addProperty("rate", rate(num(r, "now").subtract(num(r, "last")), num(r, "last")));
                rows.add(row);
            }
            return Reply.page(rows, req);
        });
        s.on("/eb/target/progress", this::progress);
        s.on("/eb/target/get", req -> {
            JsonObject t = openTarget(dealerOf(req));
            return t == null ? null : t.deepCopy();
        });
        s.on("/eb/target/sure", req -> {
            JsonElement inner = req.param().get("param");
            String dealer = inner != null && inner.isJsonObject() ? str(inner.getAsJsonObject(), "dealerId") : null;
            JsonObject t = openTarget(dealer);
            if (t == null || !dealer.equals(dealerOf(req))) {
                throw Reply.fail(1, "没有待确认的目标");
            }
            t.addProperty("confirmed", true);
            t.addProperty("confirmDate", now("yyyy-MM-dd HH:mm:ss"));
            return Reply.ok(null, "确认成功");
        });
    }

    /**
     * The rows of dealer/get_dealerList after the name, office and area filters: the brand
     * (dealerType = brand value), sales-volume and core-product-rate ranges, each with its derived
     * fields, in page.orderBy order ("distance", "(money + 0)", "moneyRate" ... with " DESC").
     */
    public static List<JsonObject> listed(Req req, List<JsonObject> found) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : found) {
            JsonObject row = view(r);
            if (eqIfSent(r, "dealerTypeValue", req.str("dealerType")) && in(row, "salesVolume", req.str("salesVolume1"), req.str("salesVolume2"))
                    && in(row, "productRate", req.str("productRate1"), req.str("productRate2"))) {
                addDistance(row, req.str("coordinate"));
                rows.add(row);
            }
        }
        String order = req.str("page.orderBy");
        if (order != null && !order.trim().isEmpty()) {
            boolean desc = order.trim().toUpperCase(Locale.ROOT).endsWith(" DESC");
            String key = order.replaceAll("(?i) DESC$", "").replace("(", "").replace(")", "").replace("+ 0", "").trim();
            Comparator<JsonObject> by = (a, b) -> isNum(a, key) && isNum(b, key) ? num(a, key).compareTo(num(b, key))
                    : String.valueOf(str(a, key)).compareTo(String.valueOf(str(b, key)));
            rows.sort(desc ? by.reversed() : by);
        }
        return rows;
    }

    // ---- distributors ----

    private static JsonObject distributor(String id) {
        JsonObject d = store.get("distributors", id);
        if (d == null) {
            // the user's own dealer is asked for by its code (AddOrderActivity)
            for (JsonObject r : store.find("distributors", r -> id != null && !id.isEmpty() && id.equals(str(r, "dealerId")))) {
                return r;
            }
            throw Reply.fail(1, "经销商不存在");
        }
        return d;
    }

    /** A copy of the stored distributor with the derived fields. */
    static JsonObject view(JsonObject d) {
        JsonObject v = d.deepCopy();
        String id = str(d, "id"), code = str(d, "dealerId");
        JsonObject region = store.get("areas", str(d, "regionId"));
        if (region != null && !v.has("area")) {
            v.addProperty("area", str(region, "name"));
        }
        JsonObject office = store.get("offices", str(d, "officeDepartment"));
        if (office != null && !v.has("officeId")) {
            v.addProperty("officeId", str(office, "name"));
        }
        for (JsonObject m : store.find("salesmen", r -> d.has("businessMasterId") && eqIfSent(r, "id", str(d, "businessMasterId")))) {
            v.addProperty("businessMaster", str(m, "name"));
        }
        List<JsonObject> visits = newestFirst(store.find("distributorVisits", r -> eqIfSent(r, "distributorId", id)));
        v.addProperty("visitTimes", String.valueOf(visits.size()));
        if (!visits.isEmpty()) {
            v.addProperty("lastTime", str(visits.get(0), "createDate"));
        }
        if (d.has("brandValue")) {
            v.addProperty("brand", server.labels("crm_compete_brand", str(d, "brandValue")));
        }
        List<JsonObject> growers = store.find("largeGrowers", r -> eqIfSent(r, "kjDealer", id) || (code != null && eqIfSent(r, "kjDealer", code)));
        if (!growers.isEmpty()) {
            BigDecimal ordered = BigDecimal.ZERO, demand = BigDecimal.ZERO;
            for (JsonObject g : growers) {
                ordered = ordered.add(num(g, "orderNum"));
                demand = demand.add(num(g, "requirementNum"));
            }
            v.addProperty("grower", String.valueOf(growers.size()));
            v.addProperty("orderNum", ordered.stripTrailingZeros().toPlainString());
            v.addProperty("totalDemand", demand.stripTrailingZeros().toPlainString());
        }
        return v;
    }

    private Object saveBasic(Req req) {
        JsonObject d = distributor(req.str("id"));
        for (String k : VISIT1) {
            if (req.param().has(k)) {
                d.addProperty(k, req.str(k));
            }
        }
        d.addProperty("terminalNumber", req.str("terminalNum"));
        d.addProperty("brandValue", req.str("brand"));
        return Reply.ok(null, "保存成功");
    }

    private Object saveVisit(Req req) {
        JsonObject d = distributor(req.str("id"));
        JsonObject v = new JsonObject();
        v.addProperty("distributorId", str(d, "id"));
        for (String k : new String[]{"visitTip", "visitVoice", "visitVoiceLength", "visitPhoto", "visitPosition", "visitCoordinate"}) {
            v.addProperty(k, req.str(k));
        }
        stamp(v, req);
        store.save("distributorVisits", v);
        return Reply.ok(null, "保存成功");
    }

    /** The checklist waits as the user's draft for this distributor until the summary comes. */
    private Object saveChecklist(Req req) {
        JsonObject d = distributor(req.str("id"));
        JsonObject draft = draft(str(d, "id"), req.login(401));
        if (draft == null) {
            draft = new JsonObject();
            draft.addProperty("distributorId", str(d, "id"));
            draft.addProperty("createBy", str(req.user(), "userName"));
        }
        for (String k : CHECK1) {
            draft.addProperty(k, req.str(k));
        }
        store.save("distributorCheckDrafts", draft);
        return Reply.ok(null, "保存成功");
    }

    private Object saveCheck(Req req) {
        JsonObject d = distributor(req.str("id"));
        JsonObject draft = draft(str(d, "id"), req.login(401));
        if (draft == null) {
            throw Reply.fail(1, "请先完成检核信息");
        }
        store.delete("distributorCheckDrafts", str(draft, "id"));
        JsonObject c = new JsonObject();
        c.addProperty("distributorId", str(d, "id"));
        for (String k : CHECK1) {
            c.add(k, draft.get(k));
        }
        for (String k : CHECK2) {
            c.addProperty(k, req.str(k));
        }
        stamp(c, req);
        store.save("distributorChecks", c);
        return Reply.ok(null, "保存成功");
    }

    private static JsonObject draft(String distributorId, JsonObject user) {
        for (JsonObject r : store.find("distributorCheckDrafts", r -> eqIfSent(r, "distributorId", distributorId)
                && eqIfSent(r, "createBy", str(user, "userName")))) {
            return r;
        }
        return null;
    }

    // ---- targets ----

    private Object progress(Req req) {
        String dealer = dealerOf(req);
        JsonArray out = new JsonArray();
        for (JsonObject r : store.find("dealerTargetProgress", r -> eqIfSent(r, "dealerId", dealer))) {
            JsonObject bean = null;
            for (JsonElement e : out) {
                if (str(e.getAsJsonObject(), "type").equals(str(r, "type"))) {
                    bean = e.getAsJsonObject();
                }
            }
            if (bean == null) {
                bean = new JsonObject();
                bean.addProperty("type", str(r, "type"));
                bean.add("list", new JsonArray());
                out.add(bean);
            }
            JsonObject row = r.deepCopy();
            row.addProperty("rate", rate(num(r, "saleNumber"), num(r, "targetNumber")));
            bean.getAsJsonArray("list").add(row);
        }
        return out;
    }

    private static JsonObject openTarget(String dealer) {
        for (JsonObject t : store.find("dealerTargets", r -> dealer != null && eqIfSent(r, "dealerId", dealer)
                && !(r.has("confirmed") && r.get("confirmed").getAsBoolean()))) {
            return t;
        }
        return null;
    }

    private static String dealerOf(Req req) {
        return str(req.login(401), "dealer");
    }

    // ---- helpers ----

    private static void stamp(JsonObject rec, Req req) {
        JsonObject u = req.login(401);
        rec.addProperty("createBy", str(u, "userName"));
        rec.addProperty("createByName", str(u, "nickName"));
        rec.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
        rec.addProperty("updateDate", now("yyyy-MM-dd HH:mm:ss"));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "createDate")))
                .thenComparing(r -> num(r, "id")).reversed());
        return out;
    }

    /** Kilometres from the sender's "lon,lat" to the distributor's dealerCoordinate, two decimals. */
    private static void addDistance(JsonObject row, String from) {
        double[] a = lonLatParsed(from), b = lonLatParsed(str(row, "dealerCoordinate"));
        if (a == null || b == null) {
            return;
        }
        double p1 = Math.toRadians(a[1]), p2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        double km = 2 * 6371.0 * Math.asin(Math.sqrt(h));
        row.addProperty("distance", BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** part / whole as a percentage with one decimal, e.g. "65.0%"; "0%" when whole is zero. */
    private static String rate(BigDecimal part, BigDecimal whole) {
        if (whole.signum() == 0) {
            return "0%";
        }
        return part.multiply(BigDecimal.valueOf(100)).divide(whole, 1, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /** True when the number at key lies within the given bounds (an empty bound is open). */
    private static boolean in(JsonObject r, String key, String min, String max) {
        BigDecimal v = num(r, key);
        JsonObject bounds = new JsonObject();
        bounds.addProperty("min", min);
        bounds.addProperty("max", max);
        return (blank(min) || v.compareTo(num(bounds, "min")) >= 0) && (blank(max) || v.compareTo(num(bounds, "max")) <= 0);
    }

    private static boolean isNum(JsonObject r, String key) {
        return str(r, key) != null && str(r, key).replace("%", "").trim().matches("-?[0-9]+(\\.[0-9]+)?");
    }

    private static BigDecimal num(JsonObject r, String key) {
        String s = str(r, key);
        try {
            return s == null ? BigDecimal.ZERO : new BigDecimal(s.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
