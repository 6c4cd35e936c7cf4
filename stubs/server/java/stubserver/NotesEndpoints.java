/*
 * Stand-in for the app's HTTP API: SMS batches (send, approve, lists, totals), terminal sales records,
 * the product catalogue, articles linked to menus, agro news and local salesmen. Records live in the
 * store ("smsBatches", "smsTemplates", "terminalSales", "materials", "articleChannels", "articles",
 * "menuArticles", "agroCategories", "agroArticles", "salesmen", "messageReads"), seeded from seed-notes.json.
 * GET /getArticleDetail?id= and /getArticleAgroDetail?id= are the pages of an article and an agro article
 * (title, time, content), which the app's article viewer shows.
 * An SMS batch is pending ("1") until a user of the same dealer with the sms:approve right, other than
 * its sender, approves it ("0", sent) or rejects it ("-1"); it costs 0.1 yuan per 70 characters per
 * receiver. A new local salesman waits for two approvals (audit "1", then "2") by a user with
 * local:check other than its creator; approved is audit "0" with status "1", rejected audit "-1".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static stubserver.Rows.blank;
import static stubserver.Rows.eq;
import static stubserver.Rows.like;
import static stubserver.Rows.now;
import static stubserver.Rows.str;

public class NotesEndpoints implements Endpoints {
    private static final double PRICE = 0.1;
    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        store.seed("/seed-notes.json");

        s.on("/sms/sendSms", this::sendSms);
        s.on("/sms/sendTest", req -> {
            if (blank(req.str("smsContent"))) {
                throw Reply.fail(1, "短信内容不能为空");
            }
            return Reply.ok(null, "测试短信已发送至" + str(req.login(1), "phonenumber"));
        });
        s.on("/sms/template/list", req -> {
            JsonElement page = req.param().get("page");
            if (page != null && page.isJsonObject()) {
                req.param().add("page.pageNo", page.getAsJsonObject().get("pageNo"));
                req.param().add("page.pageSize", page.getAsJsonObject().get("pageSize"));
            }
            return Reply.page(store.find("smsTemplates", r -> eq(r, "smsType", req.str("smsType"))), req);
        });
        s.on("/sms/getLastSmsApp", req -> {
            List<JsonObject> own = ownBatches(req);
            return own.isEmpty() ? null : row(own.get(own.size() - 1));
        });
        s.on("/sms/getSendSummary", this::summary);
        s.on("/sms/list", req -> {
            List<String> states = Arrays.asList(String.valueOf(req.str("approveStatus")).split(","));
            String from = req.str("createDate1"), to = req.str("createDate2");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : ownBatches(req)) {
                String day = str(b, "createDate").substring(0, 10);
                if (states.contains(str(b, "approveStatus")) && (blank(from) || day.compareTo(from) >= 0)
                        && (blank(to) || day.compareTo(to) <= 0)) {
                    rows.add(0, row(b));
                }
            }
            return Reply.page(rows, req);
        });
        s.on("/sms/unApproveList", req -> {
            JsonObject u = req.login(1);
            JsonArray rows = new JsonArray();
            for (JsonObject b : store.find("smsBatches", r -> mayApprove(u, r))) {
                rows.add(row(b));
            }
            return rows;
        });
        s.on("/sms/getDetail", req -> {
            JsonObject b = batch(req);
            JsonObject d = row(b);
            d.add("sendDetails", b.get("sendDetails"));
            d.addProperty("createBy", str(b, "createBy"));
            d.addProperty("remarks", str(b, "remarks"));
            d.addProperty("isApprover", mayApprove(req.login(1), b) ? "0" : "1");
            return d;
        });
        s.on("/sms/sendApprove", req -> decide(req, "0"));
        s.on("/sms/sendReject", req -> decide(req, "-1"));

        s.on("/terminal/sales/save", this::saveSales);
        s.on("/terminal/sales/get", req -> salesRow(sales(req.str("id"))));
        s.on("/terminal/sales/delete", req -> {
            JsonObject r = sales(req.str("id"));
            store.delete("terminalSales", req.str("id"));
            updateLatestDelivery(str(r, "kjTerminalNodeId"));
            return Reply.ok(null, "删除成功");
        });
        s.on("/terminal/sales/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.find("terminalSales", r -> eq(r, "kjTerminalNodeId", req.str("kjTerminalNodeId"))
                    && like(r, req.str("searchTotal"), "materialName", "materialCode"))) {
                rows.add(0, salesRow(r));
            }
            return Reply.page(rows, req);
        });

        s.on("/material/getMaterialList", req -> Reply.page(store.find("materials", r -> eq(r, "materialClass", req.str("materialClass"))
                && eq(r, "brandId", req.str("brandId")) && like(r, req.str("materialName"), "materialName")), req));
        s.on("/material/getMaterialInfo", req -> {
            for (JsonObject m : store.find("materials", r -> eq(r, "materialCode", req.str("materialCode")) && !blank(req.str("materialCode")))) {
                JsonObject d = m.deepCopy();
                d.addProperty("brandName", server.label("crm_brand", str(m, "brandId")));
                d.addProperty("materialClassName", server.label("eb_material_class", str(m, "materialClass")));
                d.addProperty("bagWeightName", str(m, "bagWeight"));
                return d;
            }
            throw Reply.fail(1, "产品不存在");
        });

        s.on("/article/list_channel", req -> Reply.page(store.find("articleChannels", r -> {
            String parent = req.str("id");
            return blank(parent) ? str(r, "parentId") == null : parent.equals(str(r, "parentId"));
        }), req));
        s.on("/article/list_article", req -> Reply.page(store.find("articles",
                r -> blank(req.str("channelId")) || inChannel(str(r, "channelId"), req.str("channelId"))), req));
        s.on("/article/menu_articles", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject link : store.find("menuArticles", r -> eq(r, "menuId", req.str("id")) && !blank(req.str("id")))) {
                JsonObject a = store.get("articles", str(link, "articleId"));
                if (a != null) {
                    rows.add(a);
                }
            }
            return Reply.page(rows, req);
        });
        s.on("/article/save_associate", this::associate);
        s.onRaw("/getArticleDetail", ex -> MessagesEndpoints.page(ex, store.get("articles", MessagesEndpoints.id(ex)), "titlle", "content", "文章不存在"));
        s.on("/category/treeselect", req -> {
            JsonArray roots = new JsonArray();
            for (JsonObject c : store.find("agroCategories", r -> str(r, "parentId") == null)) {
                roots.add(category(c, true));
            }
            return roots;
        });
        s.on("/category/search", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject c : store.find("agroCategories", r -> str(r, "parentId") != null && like(r, req.str("categoryName"), "label"))) {
                rows.add(category(c, false));
            }
            return rows;
        });
        s.onRaw("/getArticleAgroDetail", ex -> MessagesEndpoints.page(ex, store.get("agroArticles", MessagesEndpoints.id(ex)), "title", "content", "文章不存在"));
        s.on("/article/agro/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            String path = req.str("ancestors");
            for (JsonObject a : store.find("agroArticles", r -> true)) {
                JsonObject c = store.get("agroCategories", str(a, "categoryId"));
                String own = c == null ? "" : ancestors(c);
                if (blank(path) || own.equals(path) || own.startsWith(path + ",")) {
                    JsonObject d = a.deepCopy();
                    d.addProperty("cateName", str(c, "label"));
                    rows.add(d);
                }
            }
            Collections.sort(rows, (x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
            return Reply.page(rows, req);
        });

        s.on("/messagerecord/updateMessageReadState", this::read);
        s.on("/messageRecord/updateMessageReadState", this::read);

        s.on("/saleman/list", this::salesmen);
        s.on("/saleman/add", req -> saveSalesman(req, null));
        s.on("/saleman/edit", req -> saveSalesman(req, salesman(req.str("id"))));
        s.on("/terr_salesman/get", req -> salesmanDetail(salesman(req.str("id"))));
        s.on("/terr_salesman/judge", req -> mayAudit(req.login(1), salesman(req.str("id"))) ? "1" : "0");
        s.on("/terr_salesman/audit", this::audit);
    }

    // ---- SMS ----

    private Object sendSms(Req req) {
        JsonObject u = req.login(1);
        String content = req.str("smsContent");
        JsonElement details = req.param().get("sendDetails");
        if (blank(content)) {
            throw Reply.fail(1, "短信内容不能为空");
        }
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            throw Reply.fail(1, "请选择收信人");
        }
        int receivers = details.getAsJsonArray().size();
        int pieces = (content.length() + 69) / 70;
        JsonObject b = new JsonObject();
        b.addProperty("kjDealer", req.str("kjDealer"));
        b.addProperty("dealerName", req.str("dealerName"));
        b.addProperty("dealerId", str(u, "dealer"));
        b.addProperty("smsContent", content);
        b.addProperty("sendType", req.str("sendType"));
        b.add("sendDetails", details);
        b.addProperty("sendNumber", receivers);
        b.addProperty("amount", Math.round(receivers * pieces * PRICE * 100) / 100.0);
        b.addProperty("approveStatus", "1");
        b.addProperty("createBy", str(u, "nickName"));
        b.addProperty("createByLogin", str(u, "userName"));
        b.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
        store.save("smsBatches", b);
        b.addProperty("sendBatch", str(b, "id"));
        return Reply.ok(null, "提交成功，等待审核");
    }

    private List<JsonObject> ownBatches(Req req) {
        String me = str(req.login(1), "userName");
        return store.find("smsBatches", r -> me.equals(str(r, "createByLogin")));
    }

    private JsonObject batch(Req req) {
        return store.getOrFail("smsBatches", req.str("sendBatch"), "短信批次不存在");
    }

    private static String statusName(String status) {
        return "0".equals(status) ? "已发送" : "-1".equals(status) ? "已驳回" : "待审核";
    }

    private JsonObject row(JsonObject b) {
        JsonObject d = new JsonObject();
        d.addProperty("sendBatch", str(b, "id"));
        d.addProperty("sendNumber", str(b, "sendNumber"));
        d.addProperty("smsContent", str(b, "smsContent"));
        d.addProperty("approveStatus", str(b, "approveStatus"));
        d.addProperty("approveStatusName", statusName(str(b, "approveStatus")));
        d.addProperty("createDate", str(b, "createDate"));
        return d;
    }

    private boolean mayApprove(JsonObject u, JsonObject b) {
        return "1".equals(str(b, "approveStatus")) && hasRight(u, "sms:approve")
                && !str(u, "userName").equals(str(b, "createByLogin")) && eq(b, "dealerId", str(u, "dealer"));
    }

    private Object decide(Req req, String status) {
        JsonObject b = batch(req);
        if (!mayApprove(req.login(1), b)) {
            throw Reply.fail(1, "无权审核该短信");
        }
        b.addProperty("approveStatus", status);
        b.addProperty("remarks", req.str("opinion"));
        b.addProperty("approveDate", now("yyyy-MM-dd HH:mm:ss"));
        return Reply.ok(null, "0".equals(status) ? "审核通过" : "已驳回");
    }

    private Object summary(Req req) {
        String month = now("yyyy-MM");
        int all = 0, monthCount = 0, rejected = 0, pending = 0;
        double allAmount = 0, monthAmount = 0;
        for (JsonObject b : ownBatches(req)) {
            int n = b.get("sendNumber").getAsInt();
            String status = str(b, "approveStatus");
            if ("0".equals(status)) {
                all += n;
                allAmount += b.get("amount").getAsDouble();
                if (str(b, "createDate").startsWith(month)) {
                    monthCount += n;
                    monthAmount += b.get("amount").getAsDouble();
                }
            } else if ("-1".equals(status)) {
                rejected += n;
            } else {
                pending += n;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("allSendedNumber", all);
        d.addProperty("allSendedAmount", String.format(Locale.ROOT, "%.2f", allAmount));
        d.addProperty("monthSendedNumber", monthCount);
        d.addProperty("monthSendedAmount", String.format(Locale.ROOT, "%.2f", monthAmount));
        d.addProperty("rejectNumber", rejected);
        d.addProperty("sendingNumber", pending);
        return d;
    }

    // ---- terminal sales ----

    private Object saveSales(Req req) {
        String terminalId = req.str("kjTerminalNodeId");
        if (store.get("terminals", terminalId) == null) {
            throw Reply.fail(1, "终端不存在");
        }
        String date = req.str("deliveryDate");
        if (blank(date) || date.compareTo(now("yyyy-MM-dd")) > 0) {
            throw Reply.fail(1, "发货日期不能大于当前日期");
        }
        double tons;
        try {
            tons = Double.parseDouble(String.valueOf(req.str("salesVolume")));
        } catch (NumberFormatException e) {
            tons = 0;
        }
        if (tons <= 0) {
            throw Reply.fail(1, "请填写正确的吨数");
        }
        JsonObject r = blank(req.str("id")) ? new JsonObject() : sales(req.str("id"));
        for (String k : new String[]{"kjTerminalNodeId", "deliveryDate", "salesVolume", "matchEq", "brandId", "technology",
                "materialName", "materialCode"}) {
            r.addProperty(k, req.str(k));
        }
        if (!r.has("createTime")) {
            r.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
            r.addProperty("createBy", str(req.login(1), "userName"));
        }
        store.save("terminalSales", r);
        updateLatestDelivery(terminalId);
        return Reply.ok(null, "保存成功");
    }

    private JsonObject sales(String id) {
        return store.getOrFail("terminalSales", id, "销量记录不存在");
    }

    /** A sales record as the lists read it: saved keys plus the names and the terminal's contact. */
    private JsonObject salesRow(JsonObject r) {
        JsonObject d = r.deepCopy();
        JsonObject t = store.get("terminals", str(r, "kjTerminalNodeId"));
        d.addProperty("contactPerson", str(t, "contactPerson"));
        d.addProperty("deliveryTime", str(r, "deliveryDate"));
        d.addProperty("brandName", server.label("crm_brand", str(r, "brandId")));
        d.addProperty("technologyName", server.label("eb_material_class", str(r, "technology")));
        return d;
    }

    /** Keeps the terminal's deliveryDate (read by the terminal list) at its latest sales delivery. */
    private void updateLatestDelivery(String terminalId) {
        JsonObject t = store.get("terminals", terminalId);
        if (t == null) {
            return;
        }
        String latest = null;
        for (JsonObject r : store.find("terminalSales", r -> eq(r, "kjTerminalNodeId", terminalId))) {
            if (latest == null || str(r, "deliveryDate").compareTo(latest) > 0) {
                latest = str(r, "deliveryDate");
            }
        }
        t.addProperty("deliveryDate", latest);
    }

    // ---- articles, agro news ----

    private boolean inChannel(String channelId, String want) {
        for (String c = channelId; c != null; ) {
            if (c.equals(want)) {
                return true;
            }
            JsonObject ch = store.get("articleChannels", c);
            c = str(ch, "parentId");
        }
        return false;
    }

    private Object associate(Req req) {
        String menu = req.str("menuId");
        String ids = req.str("articleId");
        if (blank(menu) || blank(ids)) {
            throw Reply.fail(1, "请选择文章");
        }
        for (String id : ids.split(",")) {
            if ("1".equals(req.str("delFlag"))) {
                store.delete("menuArticles", menu + ":" + id);
            } else if (store.get("articles", id) != null) {
                JsonObject link = new JsonObject();
                link.addProperty("id", menu + ":" + id);
                link.addProperty("menuId", menu);
                link.addProperty("articleId", id);
                store.save("menuArticles", link);
            }
        }
        return Reply.ok(null, "保存成功");
    }

    /** The ids from the root down to c, joined by commas. */
    private String ancestors(JsonObject c) {
        String parent = str(c, "parentId");
        JsonObject p = parent == null ? null : store.get("agroCategories", parent);
        return p == null ? str(c, "id") : ancestors(p) + "," + str(c, "id");
    }

    private JsonObject category(JsonObject c, boolean withChildren) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(c, "id"));
        d.addProperty("label", str(c, "label"));
        d.addProperty("ancestors", ancestors(c));
        if (withChildren) {
            JsonArray children = new JsonArray();
            for (JsonObject k : store.find("agroCategories", r -> str(c, "id").equals(str(r, "parentId")))) {
                children.add(category(k, true));
            }
            d.add("children", children);
        }
        return d;
    }

    /** Records that the user read the message, notice or article with this id (once): a message record
     *  turns read ("readState" "1"), an agro article's scanNum counts its readers. */
    private Object read(Req req) {
        JsonObject u = req.login(1);
        String id = req.str("id");
        if (blank(id)) {
            throw Reply.fail(1, "缺少id");
        }
        String key = str(u, "userName") + ":" + id;
        if (store.get("messageReads", key) == null) {
            JsonObject r = new JsonObject();
            r.addProperty("id", key);
            r.addProperty("userName", str(u, "userName"));
            r.addProperty("messageId", id);
            r.addProperty("readTime", now("yyyy-MM-dd HH:mm:ss"));
            store.save("messageReads", r);
            JsonObject message = store.get("messageRecords", id);
            if (message != null) {
                message.addProperty("readState", "1");
            }
            JsonObject agro = store.get("agroArticles", id);
            if (agro != null) {
                agro.addProperty("scanNum", agro.has("scanNum") ? agro.get("scanNum").getAsInt() + 1 : 1);
            }
        }
        return Reply.ok(null, "success");
    }

    // ---- local salesmen ----

    /** Salesmen for the pickers and the local salesman list: by name or phone, dealer (or a user's dealer), state
     *  and approval state, a dealer user's own dealer's only (as dealer/get_dealerList); each row in both shapes read
     *  (userId/userName/nickName and id/name/mobile/sex/status/audit/dealer). */
    private Object salesmen(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.find("salesmen", r -> like(r, req.str("searchTotal"), "name", "mobile", "phone")
                && eq(r, "dealerId", store.dealerOf(req.str("dealerId"))) && eq(r, "dealerId", CoreEndpoints.ownDealer(req))
                && eq(r, "status", req.str("status")) && eq(r, "audit", req.str("audit"))
                && eq(r, "officeId", req.str("office.id")) && inTeam(req, r))) {
            JsonObject d = r.deepCopy();
            JsonObject o = store.get("offices", str(r, "officeId"));
            d.addProperty("officeName", o == null ? "" : str(o, "name"));
            d.addProperty("nickName", r.has("nickName") ? str(r, "nickName") : str(r, "name"));
            d.addProperty("userId", r.has("userId") ? str(r, "userId") : str(r, "id"));
            d.addProperty("mobile", r.has("mobile") ? str(r, "mobile") : str(r, "phone"));
            d.addProperty("phonenumber", r.has("phonenumber") ? str(r, "phonenumber") : str(d, "mobile"));
            d.addProperty("dealerName", dealerName(str(r, "dealerId")));
            rows.add(d);
        }
        return Reply.page(rows, req);
    }

    /** The team lists send takeStatus, "1" idle or "0" busy (holding a pending task, see TasksEndpoints), and
     *  no page: they get all members of the user's dealer. */
    private boolean inTeam(Req req, JsonObject r) {
        String take = req.str("takeStatus");
        if (blank(take)) {
            return true;
        }
        req.param().addProperty("page.pageSize", 1000);
        String name = str(r, "userName");
        boolean busy = name != null && !store.find("tasks", t -> name.equals(str(t, "taskReceive")) && "0".equals(str(t, "taskState"))).isEmpty();
        return str(req.login(1), "dealer").equals(str(r, "dealerId")) && busy == "0".equals(take);
    }

    private JsonObject salesman(String id) {
        return store.getOrFail("salesmen", id, "业务员不存在");
    }

    private Object saveSalesman(Req req, JsonObject r) {
        JsonObject u = req.login(1);
        String name = req.str("nickName"), phone = req.str("phonenumber");
        if (blank(name) || blank(phone) || blank(req.str("sex"))) {
            throw Reply.fail(1, "请填写姓名、性别和电话");
        }
        for (JsonObject other : store.find("salesmen", x -> phone.equals(str(x, "mobile")) || phone.equals(str(x, "phone")))) {
            if (r == null || !str(other, "id").equals(str(r, "id"))) {
                throw Reply.fail(1, "该电话号码已存在");
            }
        }
        if (r == null) {
            r = new JsonObject();
            r.addProperty("status", "0");
            r.addProperty("audit", "1");
            r.addProperty("dealerId", str(u, "dealer"));
            r.addProperty("loginName", phone);
            r.addProperty("userName", phone);
            JsonObject by = new JsonObject();
            by.addProperty("id", str(u, "userName"));
            r.add("createBy", by);
        } else if (!str(u, "userName").equals(str(r.getAsJsonObject("createBy"), "id"))) {
            throw Reply.fail(1, "只能修改自己创建的业务员");
        } else if ("-1".equals(str(r, "audit"))) {
            r.addProperty("audit", "1");
        }
        r.addProperty("name", name);
        r.addProperty("nickName", name);
        r.addProperty("sex", req.str("sex"));
        r.addProperty("mobile", phone);
        r.addProperty("phone", phone);
        r.addProperty("phonenumber", phone);
        r.addProperty("remarks", req.str("remark"));
        store.save("salesmen", r);
        r.addProperty("userId", str(r, "id"));
        return Reply.ok(null, "保存成功");
    }

    private Object salesmanDetail(JsonObject r) {
        JsonObject d = r.deepCopy();
        String dealerId = str(r, "dealerId");
        JsonObject dealer = new JsonObject();
        dealer.addProperty("id", dealerId);
        dealer.addProperty("dealerName", dealerName(dealerId));
        JsonObject master = null;
        for (JsonObject x : store.find("distributors", x -> eq(x, "dealerId", dealerId) && x.has("businessMasterId"))) {
            master = store.get("salesmen", str(x, "businessMasterId"));
        }
        for (JsonObject x : store.find("salesmen", x -> dealerId != null && dealerId.equals(str(x, "dealerId")) && x.has("officeId"))) {
            master = master == null ? x : master;
        }
        JsonObject bm = new JsonObject();
        JsonObject office = new JsonObject();
        JsonObject o = master == null ? null : store.get("offices", str(master, "officeId"));
        bm.addProperty("name", master == null ? "" : str(master, "name"));
        office.addProperty("name", o == null ? "" : str(o, "name"));
        bm.add("office", office);
        dealer.add("businessMaster", bm);
        d.add("dealer", dealer);
        if (!d.has("createBy")) {
            d.add("createBy", new JsonObject());
        }
        return d;
    }

    /** A dealer's name by its code: the distributor's, else that of a user of the dealer; "" when neither. */
    private String dealerName(String dealerId) {
        JsonObject d = store.first("distributors", "dealerId", dealerId);
        if (d == null) {
            d = store.first("users", "dealer", dealerId);
        }
        return d == null ? "" : str(d, "dealerName");
    }

    private boolean mayAudit(JsonObject u, JsonObject r) {
        JsonElement by = r.get("createBy");
        String creator = by != null && by.isJsonObject() ? str(by.getAsJsonObject(), "id") : null;
        return ("1".equals(str(r, "audit")) || "2".equals(str(r, "audit"))) && hasRight(u, "local:check")
                && !str(u, "userName").equals(creator);
    }

    private Object audit(Req req) {
        JsonObject r = salesman(req.str("userId"));
        if (!mayAudit(req.login(1), r)) {
            throw Reply.fail(1, "无权审批该业务员");
        }
        if ("0".equals(req.str("auditStatus"))) {
            if (blank(req.str("remarks"))) {
                throw Reply.fail(1, "驳回时请填写备注");
            }
            r.addProperty("audit", "-1");
            r.addProperty("status", "0");
        } else if ("1".equals(str(r, "audit"))) {
            r.addProperty("audit", "2");
        } else {
            r.addProperty("audit", "0");
            r.addProperty("status", "1");
        }
        r.addProperty("remarks", req.str("remarks"));
        return Reply.ok(null, "审批成功");
    }

    // ---- helpers ----

    private static boolean hasRight(JsonObject u, String right) {
        JsonElement rights = u.get("authorityBunch");
        return rights != null && rights.isJsonArray() && rights.getAsJsonArray().toString().contains("\"" + right + "\"");
    }
}
