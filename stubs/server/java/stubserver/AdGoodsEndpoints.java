/*
 * Stand-in for the app's HTTP API: AD goods (publicity goods "promo", packaging bags "package", store
 * signs "store"), all through /transfer/invoke. Orders are kept in "promoOrders", "packageOrders" and
 * "storeOrders" with their rows as saved (publicityItemVOs / packageItemVOs / storeItemVOs) and read
 * back as listItem with display names. Each kind's audit steps are seed data ("adAuditFlow": at a
 * status, who audits next and the status the order then takes); a rejection sets status "9". The
 * materials to pick (um_op_type "3"/"5" publicity, "4" bags) are "adMaterials". Saved messages go to
 * "messageRecords".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static stubserver.Rows.empty;
import static stubserver.Rows.eqIfSent;
import static stubserver.Rows.is;
import static stubserver.Rows.now;
import static stubserver.Rows.str;

public class AdGoodsEndpoints implements Endpoints {
    /** The material types this part's pickers send as um_op_type. */
    public static final List<String> OP_TYPES = Arrays.asList("3", "4", "5");

    /** Per kind: route dir, collection, status dictionary, saved rows key, number prefix. */
    private static final String[][] KINDS = {
            {"promo", "promoOrders", "eb_publicity_status", "publicityItemVOs", "XC"},
            {"package", "packageOrders", "eb_package_status", "packageItemVOs", "BZ"},
            {"store", "storeOrders", "store_status", "storeItemVOs", "DZ"},
    };

    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        store.seed("/seed-adgoods.json");
        String[] names = {"publicity", "package", "store"};
        for (int i = 0; i < KINDS.length; i++) {
            String[] k = KINDS[i];
            String dir = "eb:/" + k[0] + "/";
            String n = names[i];
            s.on(dir + "get" + n + "auditlist", req -> list(k, req, true));
            s.on(dir + "get" + n + "list", req -> list(k, req, false));
            s.on(dir + "get" + n + "detail", req -> detail(k, req.str("id")));
            s.on(dir + "get" + n + "auditnames", req -> auditNames(k, req));
            s.on(dir + "audit" + n, req -> audit(k, req));
            s.on(dir + "save" + n, req -> save(k, req));
        }
        s.on("eb:/store/getstorecode", req -> {
            JsonObject code = new JsonObject();
            code.addProperty("storeCode", "DZ" + now("yyyyMMdd") + String.format(Locale.ROOT, "%03d", store.all("storeOrders").size() + 1));
            return code;
        });
        s.on("/messageRecord/save_messageRecord", this::saveMessage);
        s.on("/messagerecord/save_messageRecord", this::saveMessage);
    }

    // ---- materials (served through the order part's /eb/order/getmateriacorellist) ----

    /** The AD materials of the asked type for the storage (factory), searched by name and the bag filters. */
    public static JsonArray materials(Store store, Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject m : store.find("adMaterials", r -> is(r, "opType", req.str("um_op_type"))
                && (empty(str(r, "factory")) || is(r, "factory", req.str("factory")))
                && (empty(req.str("um_name")) || str(r, "materialName").contains(req.str("um_name")))
                && eqIfSent(r, "brand", req.str("um_brand")) && eqIfSent(r, "bagWeight", req.str("um_bag"))
                && eqIfSent(r, "contentsWeight", req.str("um_weight")) && eqIfSent(r, "materialClass", req.str("um_class")))) {
            out.add(m);
        }
        return out;
    }

    // ---- orders ----

    private Object save(String[] k, Req req) {
        JsonObject p = req.param();
        if (empty(str(p, "dealerId"))) {
            throw Reply.fail(1, "请选择经销商");
        }
        JsonElement rows = p.get(k[3]);
        if (rows == null || !rows.isJsonArray() || rows.getAsJsonArray().size() == 0) {
            throw Reply.fail(1, "订单明细不能为空");
        }
        String auditId = str(p, "auditId");
        JsonObject o = p.deepCopy();
        o.remove("id");
        o.addProperty("addDate", now("yyyyMMdd"));
        o.addProperty("status", empty(auditId) ? "2" : "1");
        o.addProperty("auditPerson", empty(auditId) ? "" : auditId);
        o.add("auditors", new JsonArray());
        if (!empty(auditId)) {
            o.getAsJsonArray("auditors").add(auditId);
        }
        store.save(k[1], o);
        String id = str(o, "id");
        o.addProperty("rowId", id);
        o.addProperty("keyId", "K" + id);
        o.addProperty("rsNum", k[4] + now("yyyyMMdd") + "-" + id);
        JsonObject data = new JsonObject();
        data.addProperty("rowId", id);
        return Reply.ok(data, "保存成功");
    }

    private JsonArray list(String[] k, Req req, boolean pending) {
        String user = str(req.body, "userAccount");
        JsonObject p = req.param();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.find(k[1], o -> (pending ? is(o, "auditPerson", user)
                : is(o, "salesmanId", user) || o.getAsJsonArray("auditors").contains(new JsonPrimitive(user == null ? "" : user)))
                && inDept(o, str(p, "deptId")) && eqIfSent(o, "salesmanId", str(p, "salesmanId")) && eqIfSent(o, "dealerId", str(p, "dealerId"))
                && between(str(o, "addDate"), str(p, "monthFrom"), str(p, "monthEnd"))
                && between(str(o, "drawDate"), str(p, "drawFrom"), str(p, "drawEnd"))
                && eqIfSent(o, "status", str(p, "status")) && eqIfSent(o, "bearer", str(p, "bearer")) && eqIfSent(o, "storage", str(p, "storage"))
                && eqIfSent(o, "usage", str(p, "usage")) && eqIfSent(o, "standardFlag", str(p, "standardFlag"))
                && eqIfSent(o, "processPlace", str(p, "processPlace")) && eqIfSent(o, "province", str(p, "province"))
                && eqIfSent(o, "city", str(p, "city")) && eqIfSent(o, "country", str(p, "country")))) {
            rows.add(0, o);
        }
        JsonObject bean = req.body.has("pageBean") ? req.body.getAsJsonObject("pageBean") : new JsonObject();
        int no = Math.max(1, bean.has("pageNum") ? bean.get("pageNum").getAsInt() : 1);
        int size = Math.max(1, bean.has("pageSize") ? bean.get("pageSize").getAsInt() : 20);
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
            JsonObject row = named(k, rows.get(i));
            if ("store".equals(k[0])) {
                row.addProperty("status", str(row, "statusName"));
                row.addProperty("rsnum", str(row, "rsNum"));
            }
            out.add(row);
        }
        return out;
    }

    /** A copy of the order with the display names the screens read. */
    private JsonObject named(String[] k, JsonObject o) {
        JsonObject row = o.deepCopy();
        row.remove("auditors");
        row.remove(k[3]);
        row.addProperty("statusName", server.label(k[2], str(o, "status")));
        JsonObject dealer = store.first("distributors", "dealerId", str(o, "dealerId"));
        row.addProperty("dealerName", str(dealer, "dealerName"));
        JsonObject office = office(o);
        row.addProperty("orgName", str(office, "name"));
        row.addProperty("deptName", str(office, "name"));
        String bearer = "promo".equals(k[0]) ? "eb_publicity_bearer" : "eb_package_bearer";
        String storage = "promo".equals(k[0]) ? "eb_publicity_storage" : "eb_package_storage";
        row.addProperty("bearerName", server.label(bearer, str(o, "bearer")));
        row.addProperty("storageName", server.label(storage, str(o, "storage")));
        row.addProperty("usageName", server.label("eb_publicity_usage", str(o, "usage")));
        row.addProperty("standardFlagName", server.label("eb_package_standard", str(o, "standardFlag")));
        row.addProperty("processPlaceName", server.label("store_place", str(o, "processPlace")));
        return row;
    }

    private JsonObject detail(String[] k, String id) {
        JsonObject o = store.getOrFail(k[1], id, "订单不存在");
        JsonObject d = named(k, o);
        JsonArray items = new JsonArray();
        int line = 10;
        for (JsonElement e : o.getAsJsonArray(k[3])) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject m = store.first("adMaterials", "materialCode", str(item, "materialId"));
            item.addProperty("materialName", str(m, "materialName"));
            item.addProperty("rsnum", String.valueOf(line));
            line += 10;
            if (!"store".equals(k[0])) {
                item.addProperty("useQty", "0");
            }
            item.addProperty("saleBrandName", server.label("store_brand", str(item, "saleBrand")));
            item.addProperty("storeTypeName", server.label("门店类型", str(item, "storeType")));
            items.add(item);
        }
        d.add("listItem", items);
        return d;
    }

    private JsonArray auditNames(String[] k, Req req) {
        String status = req.str("status");
        if (!empty(req.str("id"))) {
            JsonObject o = store.getOrFail(k[1], req.str("id"), "订单不存在");
            status = str(o, "status");
        }
        JsonArray out = new JsonArray();
        for (JsonObject step : flow(k, status)) {
            JsonObject man = new JsonObject();
            man.addProperty("personAccount", str(step, "personAccount"));
            man.addProperty("personName", str(step, "personName"));
            out.add(man);
        }
        return out;
    }

    private List<JsonObject> flow(String[] k, String status) {
        return store.find("adAuditFlow", r -> is(r, "kind", k[0]) && is(r, "status", status));
    }

    private Reply audit(String[] k, Req req) {
        JsonObject o = store.getOrFail(k[1], req.str("rowId"), "订单不存在");
        String user = str(req.body, "userAccount");
        if (!is(o, "status", req.str("status")) || !is(o, "auditPerson", user)) {
            throw Reply.fail(1, "该订单不在您的审核中");
        }
        JsonObject record = new JsonObject();
        record.addProperty("person", user);
        record.addProperty("flag", req.str("auditFlag"));
        record.addProperty("opinion", req.str("auditOpinion"));
        record.addProperty("date", now("yyyyMMdd"));
        if (!o.has("audits")) {
            o.add("audits", new JsonArray());
        }
        o.getAsJsonArray("audits").add(record);
        if ("1".equals(req.str("auditFlag"))) {
            o.addProperty("status", "9");
            o.addProperty("auditPerson", "");
            return Reply.ok(null, "驳回成功");
        }
        List<JsonObject> next = flow(k, str(o, "status"));
        if (next.isEmpty() || empty(req.str("auditId"))) {
            throw Reply.fail(1, "没有下一步审核人");
        }
        o.addProperty("status", str(next.get(0), "next"));
        o.addProperty("auditPerson", req.str("auditId"));
        o.getAsJsonArray("auditors").add(req.str("auditId"));
        return Reply.ok(null, "审核成功");
    }

    // ---- messages ----

    private Reply saveMessage(Req req) {
        JsonObject p = req.param();
        if (empty(str(p, "messReceive"))) {
            throw Reply.fail(1, "消息接收人不能为空");
        }
        JsonObject m = p.deepCopy();
        m.remove("id");
        m.addProperty("messSend", str(p, "loginName"));
        m.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
        m.addProperty("readState", "0");
        store.save("messageRecords", m);
        return Reply.ok(null, "发送成功");
    }

    // ---- helpers ----

    /** The office of the order's applicant: a salesman's office, else the office of the dealer he works for. */
    private JsonObject office(JsonObject o) {
        JsonObject man = store.first("salesmen", "userName", str(o, "salesmanId"));
        if (man != null) {
            return store.get("offices", str(man, "officeId"));
        }
        JsonObject user = store.first("users", "userName", str(o, "salesmanId"));
        JsonObject dealer = user == null ? null : store.first("distributors", "dealerId", str(user, "dealer"));
        return dealer == null ? null : store.get("offices", str(dealer, "officeDepartment"));
    }

    /** No dept asked, or the applicant's office is that office or lies under it. */
    private boolean inDept(JsonObject o, String dept) {
        if (empty(dept)) {
            return true;
        }
        for (JsonObject at = office(o); at != null; at = store.get("offices", str(at, "parentId"))) {
            if (dept.equals(str(at, "id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean between(String date, String from, String to) {
        if (empty(from) && empty(to)) {
            return true;
        }
        return date != null && (empty(from) || date.compareTo(from) >= 0) && (empty(to) || date.compareTo(to) <= 0);
    }
}
