/*
 * Stand-in for the app's HTTP API: accounts. Fund records of terminals and large growers ("funds":
 * a debt fundType "1" adds fundNum to the account's fundPool, a repayment "2" takes it off), the fund
 * account lists (the dealer's terminals and large growers as {contactPerson, contactTel, address,
 * fundPool, terminalId/bigfarmersId, ...}), the fund report (records summed per date); dealer
 * statements (the "dealerLedger" lines with their running balance) and balances (the latest
 * "dealerBalances" figures up to a date, the available balance computed from the ledger); the data
 * monitor counts; the office tree and the company's people (the contacts).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.Rows.blank;
import static stubserver.Rows.eq;
import static stubserver.Rows.firstOf;
import static stubserver.Rows.like;
import static stubserver.Rows.number;
import static stubserver.Rows.str;

public class AccountsEndpoints implements Endpoints {
    /** Per account kind ("1" terminal, "2" large grower): collection, id key, type key, person, tel, address, dealer key, salesman key. */
    private static final String[][] KINDS = {
            {"terminals", "terminalId", "terminalType", "contactPerson", "mobile", "location", "dealerId", "bussinessMan"},
            {"largeGrowers", "bigfarmersId", "bigfarmersType", "bigfarmersPerson", "bigfarmersTel", "bigFarmersPosition", "kjDealer", "bussinessManId"},
    };

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        store.seed("/seed-accounts.json");
        s.on("/terminal/fund/terminallist", req -> accounts(req, KINDS[0]));
        s.on("/bigfarmers/fund/bigfarmerslist", req -> accounts(req, KINDS[1]));
        s.on("/terminal/fund/save", req -> saveFund(req, "1"));
        s.on("/bigfarmers/fund/save", req -> saveFund(req, "2"));
        s.on("/terminal/fund/list", req -> funds(req, "1"));
        s.on("/bigfarmers/fund/list", req -> funds(req, "2"));
        s.on("/terminal/fund/report", this::fundReport);
        s.on("/report/dealerFiList", this::statement);
        s.on("eb:/report/dealerbalance", this::balance);
        s.on("/report/dealerBalance", this::balance);
        s.on("/monitor/get_monitorPersonAndOrg", this::monitorCounts);
        s.on("/monitor/get_monitorTerminalCoverage", this::terminalCoverage);
        s.on("/monitor/get_monitorMarketCoverage", this::marketCoverage);
        s.on("/organization/office/nest_list", req -> officeTree());
        s.on("/organization/user/list", this::people);
    }

    // ---- funds ----

    private static String[] kind(String type) {
        return "2".equals(type) ? KINDS[1] : KINDS[0];
    }

    /**
     * The dealer's accounts of one kind (its terminals or large growers; one with no fund record yet
     * has a fundPool of 0), searched by person, phone or address, ordered by fundPool when asked.
     */
    private Object accounts(Req req, String[] k) {
        String search = req.str("searchTotal");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.find(k[0], r -> eq(r, k[6], req.str("dealerId"))
                && like(r, search, k[3], k[4], k[5]))) {
            JsonObject row = r.deepCopy();
            row.addProperty(k[1], str(r, "id"));
            row.addProperty("fundPool", firstOf(str(r, "fundPool"), "0"));
            row.addProperty("contactPerson", str(r, k[3]));
            row.addProperty("contactTel", str(r, k[4]));
            row.addProperty("address", str(r, k[5]));
            out.add(row);
        }
        String order = req.str("page.orderBy");
        if (order != null && order.startsWith("fundPool")) {
            Comparator<JsonObject> byPool = Comparator.comparingDouble(r -> number(str(r, "fundPool"), 0));
            out.sort(order.endsWith("DESC") ? byPool.reversed() : byPool);
        }
        return Reply.page(out, req);
    }

    private Object saveFund(Req req, String type) {
        String[] k = kind(type);
        String id = req.str(k[1]);
        JsonObject account = store.getOrFail(k[0], id, "账户不存在");
        String fundType = req.str("fundType");
        if (!"1".equals(fundType) && !"2".equals(fundType)) {
            throw Reply.fail(1, "请选择账目类型");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.str("fundNum"));
        } catch (NumberFormatException | NullPointerException e) {
            throw Reply.fail(1, "金额格式不正确");
        }
        JsonObject rec = new JsonObject();
        for (String key : new String[]{k[1], k[2], "fundDate", "fundType", "fundNum", "fundPhoto", "remark", "dealerId"}) {
            rec.addProperty(key, req.str(key));
        }
        rec.addProperty("kind", type);
        rec.addProperty("createName", str(req.user(), "nickName"));
        store.save("funds", rec);
        double pool = number(str(account, "fundPool"), 0) + ("1".equals(fundType) ? amount : -amount);
        account.addProperty("fundPool", money(pool));
        return Reply.ok(rec, "保存成功");
    }

    /** One account's records, newest first. */
    private Object funds(Req req, String type) {
        String[] k = kind(type);
        String id = req.str(k[1]);
        List<JsonObject> out = store.find("funds", r -> type.equals(str(r, "kind")) && id != null && id.equals(str(r, k[1])));
        out.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "fundDate"))).reversed());
        return Reply.page(out, req);
    }

    /** The user's dealer's records summed per date (newest first): arrears = debts, repayment = repayments, amount = arrears - repayment. */
    private Object fundReport(Req req) {
        String dealer = str(req.user(), "dealer");
        String type = req.str("type");
        String id = req.str("id");
        String man = req.str("bussinessMan");
        TreeMap<String, double[]> byDate = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject f : store.find("funds", r -> eq(r, "dealerId", dealer) && eq(r, "kind", type))) {
            String[] k = kind(str(f, "kind"));
            if (!blank(id) && !id.equals(str(f, k[1]))) {
                continue;
            }
            if (!blank(man)) {
                JsonObject account = store.get(k[0], str(f, k[1]));
                if (account == null || !man.equals(str(account, k[7]))) {
                    continue;
                }
            }
            double[] sums = byDate.computeIfAbsent(String.valueOf(str(f, "fundDate")), d -> new double[2]);
            sums["1".equals(str(f, "fundType")) ? 0 : 1] += number(str(f, "fundNum"), 0);
        }
        List<JsonObject> out = new ArrayList<>();
        byDate.forEach((date, sums) -> {
            JsonObject row = new JsonObject();
            row.addProperty("date", date);
            row.addProperty("arrears", money(sums[0]));
            row.addProperty("repayment", money(sums[1]));
            row.addProperty("amount", money(sums[0] - sums[1]));
            out.add(row);
        });
        return Reply.page(out, req);
    }

    // ---- dealer statements and balances ----

    private String dealerOrUsers(Req req) {
        String dealer = req.str("dealerId");
        if (blank(dealer) && req.user() != null) {
            dealer = str(req.user(), "dealer");
        }
        return dealer;
    }

    /** The dealer's ledger lines in date order, each with rmbtr, the balance after it. */
    private List<JsonObject> ledger(String dealer) {
        List<JsonObject> lines = store.find("dealerLedger", r -> dealer != null && dealer.equals(str(r, "dealerId")));
        lines.sort(Comparator.comparing((JsonObject r) -> day(str(r, "budat"))).thenComparing(r -> number(str(r, "id"), 0)));
        List<JsonObject> out = new ArrayList<>();
        double balance = 0;
        for (JsonObject l : lines) {
            balance += number(str(l, "hmbtr"), 0) - number(str(l, "smbtr"), 0);
            JsonObject row = l.deepCopy();
            row.addProperty("rmbtr", money(balance));
            out.add(row);
        }
        return out;
    }

    /** Ledger lines from beginDate to endDate (yyyyMMdd), paged by the nested page {pageNo, pageSize}. */
    private Object statement(Req req) {
        String from = day(req.str("beginDate")), to = day(req.str("endDate"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : ledger(dealerOrUsers(req))) {
            String d = day(str(l, "budat"));
            if ((blank(from) || d.compareTo(from) >= 0) && (blank(to) || d.compareTo(to) <= 0)) {
                out.add(l);
            }
        }
        JsonElement page = req.param().get("page");
        if (page != null && page.isJsonObject()) {
            for (String key : new String[]{"pageNo", "pageSize"}) {
                if (page.getAsJsonObject().has(key)) {
                    req.param().add("page." + key, page.getAsJsonObject().get(key));
                }
            }
        }
        return Reply.page(out, req);
    }

    /** Balances at endDate: the latest figures recorded up to it; cwyue from the ledger, kyyue = cwyue - zyyue. */
    private Object balance(Req req) {
        String dealer = dealerOrUsers(req);
        String to = blank(req.str("endDate")) ? "99999999" : day(req.str("endDate"));
        JsonObject last = null;
        for (JsonObject b : store.find("dealerBalances", r -> dealer != null && dealer.equals(str(r, "dealerId")))) {
            String d = day(str(b, "datum"));
            if (d.compareTo(to) <= 0 && (last == null || d.compareTo(day(str(last, "datum"))) > 0)) {
                last = b;
            }
        }
        double cw = 0;
        for (JsonObject l : ledger(dealer)) {
            if (day(str(l, "budat")).compareTo(to) <= 0) {
                cw = number(str(l, "rmbtr"), 0);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("kunnr", dealer);
        data.addProperty("datum", to);
        for (String key : new String[]{"zbzj", "zyyue", "backPrice", "tranClosePrice"}) {
            data.addProperty(key, money(last == null ? 0 : number(str(last, key), 0)));
        }
        data.addProperty("cwyue", money(cw));
        data.addProperty("kyyue", money(cw - number(str(data, "zyyue"), 0)));
        return data;
    }

    // ---- data monitor ----

    /** The dealers under the org and area filters. */
    private List<JsonObject> monitoredDealers(Req req) {
        return store.find("distributors", r -> eq(r, "officeHead", req.str("searchOfficeHead"))
                && eq(r, "officeBranch", req.str("searchOfficeBranch")) && eq(r, "officeDepartment", req.str("searchOfficeDepartment"))
                && eq(r, "businessMasterId", req.str("businessMaster")) && eq(r, "provinceId", req.str("searchProvince"))
                && eq(r, "cityId", req.str("searchCity")) && eq(r, "regionId", req.str("searchRegion")));
    }

    /**
     * dealerNum: the dealers under the filters; terminalNum: their terminals; businessMasterNum: the
     * salesmen in charge of them; salesManNum: the salesmen in the offices under the org filter.
     */
    private Object monitorCounts(Req req) {
        Set<String> dealerIds = new HashSet<>(), masters = new HashSet<>();
        for (JsonObject d : monitoredDealers(req)) {
            dealerIds.add(str(d, "dealerId"));
            if (str(d, "businessMasterId") != null) {
                masters.add(str(d, "businessMasterId"));
            }
        }
        int terminals = store.find("terminals", r -> dealerIds.contains(str(r, "dealerId"))).size();
        int salesmen = store.find("salesmen", r -> underOffices(str(r, "officeId"), req)
                && eq(r, "id", req.str("businessMaster"))).size();
        JsonObject data = new JsonObject();
        data.addProperty("dealerNum", String.valueOf(dealerIds.size()));
        data.addProperty("salesManNum", String.valueOf(salesmen));
        data.addProperty("terminalNum", String.valueOf(terminals));
        data.addProperty("businessMasterNum", String.valueOf(masters.size()));
        return data;
    }

    /** True when the office (a department) lies under each office filter given. */
    private boolean underOffices(String officeId, Req req) {
        Set<String> chain = new HashSet<>();
        for (JsonObject o = store.get("offices", officeId); o != null; o = store.get("offices", str(o, "parentId"))) {
            chain.add(str(o, "id"));
        }
        for (String key : new String[]{"searchOfficeHead", "searchOfficeBranch", "searchOfficeDepartment"}) {
            if (!blank(req.str(key)) && !chain.contains(req.str(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Terminal coverage of the filtered dealers' areas, as MonitorTerminalCoverage reads it: at each
     * level (their counties, the towns and the villages under those) the total, and how many of them
     * hold one of their terminals or (villages) a village those terminals cover.
     */
    private Object terminalCoverage(Req req) {
        Set<String> dealerIds = new HashSet<>(), counties = new HashSet<>();
        for (JsonObject d : monitoredDealers(req)) {
            dealerIds.add(str(d, "dealerId"));
            counties.addAll(store.regionIds(str(d, "dealerId")));
        }
        Set<String> towns = children(counties), villages = children(towns);
        Set<String> covered = new HashSet<>(), terminals = new HashSet<>();
        for (JsonObject t : store.find("terminals", r -> dealerIds.contains(str(r, "dealerId")))) {
            terminals.add(str(t, "id"));
            for (String key : new String[]{"regionId", "towninfoId", "villageId"}) {
                covered.add(str(t, key));
            }
        }
        for (JsonObject v : store.find("terminalVillages", r -> terminals.contains(str(r, "terminalId")))) {
            covered.add(str(v, "villageId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("delFlag", "0");
        data.addProperty("kjRegionNum", String.valueOf(counties.size()));
        data.addProperty("townNum", String.valueOf(towns.size()));
        data.addProperty("villageNum", String.valueOf(villages.size()));
        data.addProperty("coverKjRegionNum", String.valueOf(counties.stream().filter(covered::contains).count()));
        data.addProperty("coverTownNum", String.valueOf(towns.stream().filter(covered::contains).count()));
        data.addProperty("coverVillageNum", String.valueOf(villages.stream().filter(covered::contains).count()));
        return data;
    }

    /** The ids of the areas directly under the given ones. */
    private Set<String> children(Set<String> parents) {
        Set<String> out = new HashSet<>();
        for (JsonObject a : store.find("areas", r -> parents.contains(str(r, "parentId")))) {
            out.add(str(a, "id"));
        }
        return out;
    }

    /** The filtered dealers with their terminal and large-grower counts. */
    private Object marketCoverage(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject d : monitoredDealers(req)) {
            String id = str(d, "dealerId");
            JsonObject row = new JsonObject();
            row.addProperty("dealerId", id);
            row.addProperty("dealerName", str(d, "dealerName"));
            row.addProperty("terminalNum", store.find("terminals", r -> id != null && id.equals(str(r, "dealerId"))).size());
            row.addProperty("bigfarmersNum", store.find("largeGrowers", r -> id != null && id.equals(str(r, "kjDealer"))).size());
            out.add(row);
        }
        return out;
    }

    // ---- offices and people ----

    /** The office tree, three levels deep, keeping only branches that reach a level-3 office. */
    private Object officeTree() {
        JsonArray tops = new JsonArray();
        for (JsonObject o : store.find("offices", r -> "1".equals(str(r, "level")))) {
            JsonObject node = node(o, 1);
            if (node != null) {
                tops.add(node);
            }
        }
        JsonObject data = new JsonObject();
        data.add("childrens", tops);
        return data;
    }

    private JsonObject node(JsonObject office, int level) {
        JsonObject n = new JsonObject();
        n.addProperty("id", str(office, "id"));
        n.addProperty("name", str(office, "name"));
        if (level == 3) {
            return n;
        }
        JsonArray kids = new JsonArray();
        for (JsonObject c : store.find("offices", r -> eq(r, "parentId", str(office, "id")) && r.has("parentId"))) {
            JsonObject k = node(c, level + 1);
            if (k != null) {
                kids.add(k);
            }
        }
        n.add("childrens", kids);
        return kids.size() == 0 ? null : n;
    }

    /** The company's people (the salesmen) as {name, mobile, officeTransfDTO{name}}, by office and name. */
    private Object people(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.find("salesmen", r -> eq(r, "officeId", req.str("office.id")) && like(r, req.str("name"), "name"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(s, "id"));
            row.addProperty("name", str(s, "name"));
            row.addProperty("mobile", str(s, "phone"));
            JsonObject office = store.get("offices", str(s, "officeId"));
            JsonObject dto = new JsonObject();
            dto.addProperty("name", str(office, "name"));
            row.add("officeTransfDTO", dto);
            out.add(row);
        }
        return Reply.page(out, req);
    }

    // ---- helpers ----

    /** A date "yyyy-MM-dd" or "yyyyMMdd" as "yyyyMMdd". */
    private static String day(String date) {
        return date == null ? "" : date.replace("-", "");
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
