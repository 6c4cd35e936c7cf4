/*
 * Stand-in for the app's HTTP API: farm-tech meetings ("techconference", records in "meetings") and
 * soil-test orders ("soilOrder", records in "soilOrders" keyed by their order number), with the
 * soil-test catalogue (packages "soilSuites", single indicators "soilChecks") from seed-meeting.json.
 * A meeting is saved with its type as the dictionary value and read back as techconferenceTypeValue
 * (that value) and techconferenceType (its label); its dealer, terminal and model-field names are joined
 * on reading. A soil order is saved with bears = the payer's value and read back with bears = label and
 * bearsValue = value, orderStatus as a status label, userId = the creator's login name, userName and
 * businessMasterName = the salesman name it was saved with, kjDealerName = the dealer's name.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import static stubserver.Rows.blank;
import static stubserver.Rows.like;
import static stubserver.Rows.now;
import static stubserver.Rows.str;

public class MeetingSoilEndpoints implements Endpoints {
    private static final String[] SOIL_STATUS = {"待受理", "已受理", "生成报告", "已驳回"};
    private static final String[] ENVELOPE = {"loginName", "client", "token", "did"};

    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        // This part's four dictionaries carry meaning in the app (meeting type values pick the
        // screen's fields; order status labels are compared): seed-meeting.json holds them whole.
        store.seed("/seed-meeting.json");
        for (String own : new String[]{"", "/dist"}) {
            final String tab = own.isEmpty() ? "1" : "2";
            s.on(own + "/techconference/get_techconferenceList", req -> meetingList(req, tab));
            s.on(own + "/techconference/save_techconference", req -> saveMeeting(req, tab));
            s.on(own + "/techconference/get_techconferenceById", req -> view(meeting(req.str("id"), req)));
            s.on(own + "/techconference/save_techconferenceOrder", this::saveMeetingOrder);
        }
        s.on("/dist/techconference/delete", req -> {
            JsonObject m = meeting(req.str("id"), req);
            if (!"2".equals(str(m, "dealer_tech_type"))) {
                throw Reply.fail(1, "只能删除自有农技会");
            }
            store.delete("meetings", str(m, "id"));
            return Reply.ok(null, "删除成功");
        });
        s.on("/soilOrder/get_orderNo", this::newOrderNo);
        s.on("/soilOrder/save_kjSoilOrder", this::saveSoilOrder);
        s.on("/soilOrder/get_orderList", this::soilOrderList);
        s.on("/soilOrder/get_orderDetail", req -> soilView(soilOrder(req)));
        s.on("/soilOrder/delete_kjSoilOrder", this::deleteSoilOrder);
        s.on("/soilOrder/get_kjSuiteList", req -> Reply.page(store.all("soilSuites"), req));
        s.on("/soilOrder/get_KjJczbList", req -> Reply.page(store.all("soilChecks"), req));
    }

    // ---- meetings ----

    private Object saveMeeting(Req req, String tab) {
        JsonObject user = req.login(1);
        String type = req.str("techconferenceType");
        String dict = "1".equals(tab) ? "crm_techconference_type" : "dealer_tech_type";
        if (server.label(dict, type) == null) {
            throw Reply.fail(1, "请选择农技会类型");
        }
        if (blank(req.str("techconferenceAddress"))) {
            throw Reply.fail(1, "请输入会议召开地点");
        }
        JsonObject m = copyParam(req);
        m.remove("id");
        m.addProperty("dealer_tech_type", tab);
        m.addProperty("createBy", str(user, "userId"));
        m.addProperty("createByName", str(user, "nickName"));
        m.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
        m.addProperty("updateDate", now("yyyy-MM-dd HH:mm:ss"));
        if (blank(str(m, "holdTime"))) {
            m.addProperty("holdTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        store.save("meetings", m);
        return Reply.ok(view(m), "成功");
    }

    private JsonObject meeting(String id, Req req) {
        JsonObject user = req.login(1);
        JsonObject m = store.get("meetings", id);
        if (m == null || !String.valueOf(str(user, "dealer")).equals(str(m, "kjDealer"))) {
            throw Reply.fail(1, "农技会不存在");
        }
        return m;
    }

    /** The stored meeting with its joined names and its type as value and label. */
    private JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        String value = str(m, "techconferenceType");
        v.addProperty("techconferenceTypeValue", value);
        v.addProperty("techconferenceType", server.label("1".equals(str(m, "dealer_tech_type"))
                ? "crm_techconference_type" : "dealer_tech_type", value));
        v.addProperty("kjDealerName", dealerName(str(m, "kjDealer")));
        v.addProperty("kjTerminalNodeName", nameIn("terminals", str(m, "kjTerminalNode"), "contactPerson"));
        v.addProperty("kjModelFieldName", nameIn("modelFields", str(m, "kjModelField"), "modelFieldName"));
        return v;
    }

    private Object saveMeetingOrder(Req req) {
        JsonObject m = meeting(req.str("kjTechconference"), req);
        if (!str(req.login(1), "userId").equals(str(m, "createBy"))) {
            throw Reply.fail(1, "只能由创建人添加订肥数据");
        }
        if (number(req.str("personNum")) == null || number(req.str("orderNum")) == null) {
            throw Reply.fail(1, "请输入参会人数和订肥量");
        }
        m.addProperty("personNum", req.str("personNum"));
        m.addProperty("orderNum", req.str("orderNum"));
        m.addProperty("orderPhoto", req.str("orderPhoto"));
        m.addProperty("orderDate", now("yyyy-MM-dd HH:mm:ss"));
        m.addProperty("updateDate", now("yyyy-MM-dd HH:mm:ss"));
        return Reply.ok(null, "保存成功");
    }

    private Object meetingList(Req req, String tab) {
        JsonObject user = req.login(1);
        String dealer = str(user, "dealer");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.find("meetings", r -> tab.equals(str(r, "dealer_tech_type")) && String.valueOf(dealer).equals(str(r, "kjDealer")))) {
            JsonObject v = view(m);
            if (inRange(str(v, "personNum"), req.str("personNum1"), req.str("personNum2"))
                    && inRange(str(v, "orderNum"), req.str("orderNum1"), req.str("orderNum2"))
                    && onOrAfter(str(v, "holdTime"), req.str("holdTime1")) && onOrBefore(str(v, "holdTime"), req.str("holdTime2"))
                    && sameDealer(req.str("kjDealer"), str(v, "kjDealer"))
                    && (blank(req.str("kjTerminalNode")) || req.str("kjTerminalNode").equals(str(v, "kjTerminalNode")))
                    && dealerMatches(str(v, "kjDealer"), req)
                    && like(v, req.str("searchTotal"), "techconferenceName", "techconferenceAddress", "techconferenceType",
                    "kjTerminalNodeName", "kjBigfarmersName", "kjModelFieldName", "kjDealerName")) {
                rows.add(v);
            }
        }
        String orderBy = req.str("page.orderBy") == null ? "" : req.str("page.orderBy");
        Comparator<JsonObject> order = Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "holdTime"))).reversed();
        for (String key : new String[]{"personNum", "orderNum"}) {
            if (orderBy.contains(key)) {
                Function<JsonObject, Double> n = r -> number(str(r, key)) == null ? 0 : number(str(r, key));
                order = Comparator.comparing(n);
                if (orderBy.toUpperCase(Locale.ROOT).endsWith("DESC")) {
                    order = order.reversed();
                }
            }
        }
        rows.sort(order);
        return Reply.page(rows, req);
    }

    /** The list's area and business-master filters apply to the meeting's dealer record. */
    private boolean dealerMatches(String dealerId, Req req) {
        String[][] keys = {{"searchProvince", "provinceId"}, {"searchCity", "cityId"}, {"searchRegion", "regionId"},
                {"businessMaster", "businessMasterId"}};
        JsonObject d = null;
        for (JsonObject r : store.find("distributors", r -> String.valueOf(dealerId).equals(str(r, "dealerId")))) {
            d = r;
        }
        for (String[] k : keys) {
            if (!blank(req.str(k[0])) && (d == null || !req.str(k[0]).equals(str(d, k[1])))) {
                return false;
            }
        }
        return true;
    }

    // ---- soil-test orders ----

    private Object newOrderNo(Req req) {
        req.login(1);
        String day = now("yyyyMMdd");
        JsonObject seq = store.get("soilOrderNos", day);
        if (seq == null) {
            seq = new JsonObject();
            seq.addProperty("id", day);
            seq.addProperty("last", 0);
        }
        int n = seq.get("last").getAsInt();
        String no;
        do {
            n++;
            no = "CT" + day + String.format(Locale.ROOT, "%03d", n);
        } while (store.get("soilOrders", no) != null);
        seq.addProperty("last", n);
        store.save("soilOrderNos", seq);
        return Reply.ok(no, "success");
    }

    private Object saveSoilOrder(Req req) {
        JsonObject user = req.login(1);
        String no = req.str("orderNo");
        if (blank(no)) {
            throw Reply.fail(1, "订单编号不能为空");
        }
        if (server.label("crm_soil_bear", req.str("bears")) == null) {
            throw Reply.fail(1, "请选择费用承担方");
        }
        JsonObject old = store.get("soilOrders", no);
        JsonObject o = copyParam(req);
        o.addProperty("id", no);
        if (old == null) {
            o.addProperty("userId", str(user, "userName"));
            o.addProperty("orderTime", now("yyyy-MM-dd HH:mm:ss"));
        } else {
            checkOwnOpen(old, user, "编辑");
            o.add("userId", old.get("userId"));
            o.add("orderTime", old.get("orderTime"));
        }
        o.addProperty("orderStatus", SOIL_STATUS[0]);
        store.save("soilOrders", o);
        return Reply.ok(null, old == null ? "保存成功" : "修改成功");
    }

    private void checkOwnOpen(JsonObject o, JsonObject user, String what) {
        if (!String.valueOf(str(user, "userName")).equals(str(o, "userId"))) {
            throw Reply.fail(1, "非自己创建订单，不能" + what);
        }
        if (SOIL_STATUS[1].equals(str(o, "orderStatus")) || SOIL_STATUS[2].equals(str(o, "orderStatus"))) {
            throw Reply.fail(1, "订单已受理，不能" + what);
        }
    }

    private JsonObject soilOrder(Req req) {
        JsonObject user = req.login(1);
        JsonObject o = store.get("soilOrders", req.str("orderNo"));
        if (o == null || !visible(o, user)) {
            throw Reply.fail(1, "订单不存在");
        }
        return o;
    }

    private boolean visible(JsonObject o, JsonObject user) {
        return String.valueOf(str(user, "userName")).equals(str(o, "userId"))
                || String.valueOf(str(user, "dealer")).equals(str(o, "kjDealer"));
    }

    private Object deleteSoilOrder(Req req) {
        JsonObject o = soilOrder(req);
        checkOwnOpen(o, req.login(1), "删除");
        store.delete("soilOrders", str(o, "id"));
        return Reply.ok(null, "成功");
    }

    private JsonObject soilView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("bearsValue", str(o, "bears"));
        v.addProperty("bears", server.label("crm_soil_bear", str(o, "bears")));
        v.addProperty("userName", str(o, "businessDirectorValue"));
        v.addProperty("businessMasterName", str(o, "businessDirectorValue"));
        v.addProperty("kjDealerName", dealerName(str(o, "kjDealer")));
        return v;
    }

    private Object soilOrderList(Req req) {
        JsonObject user = req.login(1);
        String status = blank(req.str("orderStatus")) ? null : server.label("soil_order_status", req.str("orderStatus"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.find("soilOrders", r -> visible(r, user))) {
            JsonObject v = soilView(o);
            if (like(v, req.str("orderNo"), "orderNo") && like(v, req.str("contact"), "contact")
                    && like(v, req.str("contactPhone"), "contactPhone")
                    && (status == null || status.equals(str(v, "orderStatus")))
                    && onOrAfter(str(v, "orderTime"), req.str("beginOrderTime")) && onOrBefore(str(v, "orderTime"), req.str("endOrderTime"))
                    && dealerMatches(str(v, "kjDealer"), req)
                    && like(v, req.str("searchTotal"), "orderNo", "contact", "contactPhone", "kjDealerName", "userName", "remarks")) {
                rows.add(v);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "orderTime")) + str(r, "id")).reversed());
        return Reply.page(rows, req);
    }

    // ---- helpers ----

    private static JsonObject copyParam(Req req) {
        JsonObject o = req.param().deepCopy();
        for (String k : ENVELOPE) {
            o.remove(k);
        }
        return o;
    }

    private String dealerName(String dealerId) {
        JsonObject d = store.first("distributors", "dealerId", dealerId);
        if (d != null) {
            return str(d, "dealerName");
        }
        for (JsonObject u : store.find("users", r -> dealerId != null && (dealerId.equals(str(r, "dealer")) || dealerId.equals(str(r, "userName"))))) {
            return str(u, "dealerName");
        }
        return null;
    }

    private String nameIn(String coll, String id, String key) {
        return str(store.get(coll, id), key);
    }

    /** The filter names a dealer by its code or by its distributor record's id. */
    private boolean sameDealer(String filter, String dealerId) {
        JsonObject d = store.get("distributors", filter);
        return blank(filter) || filter.equals(dealerId) || (d != null && String.valueOf(dealerId).equals(str(d, "dealerId")));
    }

    private static boolean inRange(String value, String min, String max) {
        Double v = number(value);
        if (!blank(min) && (v == null || number(min) == null || v < number(min))) {
            return false;
        }
        return blank(max) || (v != null && number(max) != null && v <= number(max));
    }

    /** Dates as "yyyy-MM-dd…" text compare by their day. */
    private static boolean onOrAfter(String time, String day) {
        return blank(day) || (time != null && time.substring(0, Math.min(10, time.length())).compareTo(day) >= 0);
    }

    private static boolean onOrBefore(String time, String day) {
        return blank(day) || (time != null && time.substring(0, Math.min(10, time.length())).compareTo(day) <= 0);
    }

    private static Double number(String s) {
        try {
            return blank(s) ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
