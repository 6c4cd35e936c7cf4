/*
 * Stand-in for the app's HTTP API: fertiliser orders. Orders ("orders") are stored from saveorder with a
 * new rowId, SAP code, state "S" (uploaded to SAP), addDate (yyyyMMdd) and the saver's name; lists and the
 * detail rename the saved keys to the ones the screens read (sellerId/dealerId, details/listDetail, ...).
 * orderSure prices the lines from "materialPrices" (per material and factory) and echoes the order; the
 * dealer's account ("dealerAccounts") gives prepay, credit and rebate, and its outstanding amount is the
 * seeded one plus the totals of the dealer's stored orders. Addresses ("orderAddresses"), combos
 * ("setmeals"), promotions, reserved publicity items ("publicityStock"), logistics, invoices and bids
 * are seed data by order (each invoice is listed with the addresses on this server of a page and a one-page
 * PDF made from it); delete requests are kept in "orderDeleteRequests".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Rows.array;
import static stubserver.Rows.blank;
import static stubserver.Rows.decimal;
import static stubserver.Rows.eq;
import static stubserver.Rows.is;
import static stubserver.Rows.like;
import static stubserver.Rows.objects;
import static stubserver.Rows.str;

public class OrderEndpoints implements Endpoints {
    /** Order states: the detail reads the code (A/B/C), the list reads the label. */
    private static final Map<String, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put("S", "已上传SAP");
        STATES.put("A", "待发货");
        STATES.put("B", "已部分发货");
        STATES.put("C", "已发货");
    }

    /** Where the invoices' pages and PDFs are served, on this server's own base. */
    private static final String INVOICES = "/prod-api/invoice/";

    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        store.seed("/seed-order.json");

        s.on("/eb/order/getorderlist", req -> Reply.page(orders(req), req));
        s.on("eb:/order/getorderlist", req -> {
            JsonObject bean = req.body.has("pageBean") ? req.body.getAsJsonObject("pageBean") : new JsonObject();
            return page(orders(req), intOf(bean, "pageNum", 1), intOf(bean, "pageSize", 20));
        });
        s.on("/eb/order/getorderdetail", req -> detail(order(req.str("id"))));
        s.on("/eb/order/getOrderLogistics", req -> array(store.find("orderLogistics", r -> eq(r, "orderId", req.str("id")))));
        s.on("/eb/order/getOrderInvoiceList", req -> {
            JsonObject data = new JsonObject();
            data.add("listLogistic", invoices(req.str("sapOrderCode")));
            return data;
        });
        s.onRaw(INVOICES, this::invoice);
        s.on("/eb/order/getOrderBid", req -> array(store.find("orderBids", r -> eq(r, "orderId", req.str("id")))));
        s.on("eb:/order/deleteorder", this::deleteRequest);

        s.on("/eb/order/getReceiveAddress", req -> Reply.page(addresses(req), req));
        s.on("/eb/order/saveaddress", req -> saveAddress(req, new JsonObject()));
        s.on("/eb/order/updateaddress", req -> {
            JsonObject a = store.getOrFail("orderAddresses", req.str("rowId"), "地址不存在");
            return saveAddress(req, a);
        });

        s.on("/eb/order/getDealerAccount", req -> account(req.str("sellerId"), req.str("factory")));
        s.on("/eb/order/getmateriacorellist", req -> AdGoodsEndpoints.OP_TYPES.contains(req.str("um_op_type"))
                ? AdGoodsEndpoints.materials(store, req) : Reply.page(materials(req), req));
        s.on("/eb/order/getmaterialprice", req -> {
            JsonObject p = price(req.str("materialCode"), req.str("factory"));
            return p == null ? Reply.ok(null, "物料价格未维护") : p;
        });
        s.on("/eb/order/getSetmealList", req -> array(store.find("setmeals", r -> is(r, "factory", req.str("factory")))));
        s.on("/eb/order/getsetmealproducts", this::setmealProducts);
        s.on("/eb/order/checkOrderPromotion", this::promotions);
        s.on("/eb/order/getPublicitys", req -> array(store.find("publicityStock", r -> is(r, "dealerId", req.str("dealerId"))
                && is(r, "factory", req.str("factory")))));
        s.on("/eb/order/orderSure", this::orderSure);
        s.on("/eb/order/saveorder", this::saveOrder);
        s.on("/eb/order/updateorder", this::updateOrder);
    }

    // ---- orders ----

    private JsonObject order(String id) {
        return store.getOrFail("orders", id, "订单不存在");
    }

    /** The orders the filter keys select, newest first, as list rows. */
    private List<JsonObject> orders(Req req) {
        String state = blank(req.str("orderStatus")) ? null : server.label("order_status", req.str("orderStatus"));
        String from = req.str("addDateStart"), to = req.str("addDateEnd");
        // a dealer sees only its own orders, unless it asks for one dealer's (a distributor's orders)
        JsonObject user = req.user();
        String own = user != null && "0".equals(str(user, "userType")) && blank(req.str("dealerId")) ? str(user, "dealer") : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.find("orders", r -> eq(r, "sellerId", req.str("dealerId")) && eq(r, "sellerId", own)
                && eq(r, "loginName", req.str("salesmanId")) && eq(r, "factory", req.str("factory"))
                && like(r, req.str("sapOrderCode"), "sapOrderCode")
                && (state == null || state.equals(STATES.get(str(r, "state"))))
                && (blank(from) || str(r, "addDate").compareTo(from) >= 0)
                && (blank(to) || str(r, "addDate").compareTo(to) <= 0))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"rowId", "sapOrderCode", "sellerId", "sellerName", "personName", "addDate", "factory", "tranMode"}) {
                row.add(k, o.get(k));
            }
            row.addProperty("orderStatus", STATES.get(str(o, "state")));
            rows.add(0, row);
        }
        return rows;
    }

    /** The stored order under the names OrderInfo reads. */
    private JsonObject detail(JsonObject o) {
        JsonObject d = o.deepCopy();
        d.add("dealerId", o.get("sellerId"));
        d.add("dealerName", o.get("sellerName"));
        d.addProperty("factoryName", server.label("eb_factory", str(o, "factory")));
        d.addProperty("orderStatus", str(o, "state"));
        d.addProperty("ovat", "1".equals(str(o, "ovat")) || "X".equals(str(o, "ovat")) ? "X" : "");
        JsonArray lines = new JsonArray();
        for (JsonObject l : objects(o, "details")) {
            JsonObject line = l.deepCopy();
            line.add("zhAllPrice", l.get("zhAllprice"));
            line.add("discountPrice", l.get("discountAllprice"));
            JsonObject m = store.first("materials", "materialCode", str(l, "materialId"));
            line.addProperty("materialUnit", m == null ? "" : str(m, "materialUnit"));
            if (!line.has("sendNumber")) {
                line.addProperty("sendNumber", "0");
            }
            lines.add(line);
        }
        d.add("listDetail", lines);
        JsonArray deliveries = new JsonArray();
        for (JsonObject a : objects(o, "deliverys")) {
            deliveries.add(withNames(a.deepCopy()));
        }
        d.add("listDelivery", deliveries);
        JsonArray pubs = new JsonArray();
        for (JsonObject p : objects(o, "publicitys")) {
            JsonObject row = p.deepCopy();
            row.add("materialCode", p.get("materialId"));
            for (JsonObject st : store.find("publicityStock", r -> is(r, "rsnum", str(p, "rsnum")))) {
                row.add("materialName", st.get("materialName"));
                row.add("materialUnit", st.get("materialUnit"));
            }
            pubs.add(row);
        }
        d.add("listPublicity", pubs);
        d.add("listLogistics", array(store.find("orderLogistics", r -> is(r, "orderId", str(o, "rowId")))));
        d.add("listInvoice", invoices(str(o, "sapOrderCode")));
        return d;
    }

    /** The order's invoices, each with the addresses on this server of its page (the preview) and its PDF (the download). */
    private JsonArray invoices(String sapOrderCode) {
        JsonArray out = new JsonArray();
        for (JsonObject r : store.find("orderInvoices", r -> is(r, "sapOrderCode", sapOrderCode))) {
            JsonObject inv = r.deepCopy();
            String url = server.base() + INVOICES + str(r, "vbelv");
            inv.addProperty("invoiceurl", url + ".html");
            inv.addProperty("pdfurl", url + ".pdf");
            out.add(inv);
        }
        return out;
    }

    /** Serves <vbelv>.html, the page of the stored invoice, and <vbelv>.pdf, a one-page PDF made from it; 404 when there is none. */
    private void invoice(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean page = path.endsWith(".html");
        JsonObject inv = store.first("orderInvoices", "vbelv", path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.(pdf|html)$", ""));
        byte[] out = inv == null ? new byte[0] : page ? page(inv) : pdf("Invoice " + str(inv, "vbeln") + "  No. " + str(inv, "vbelv")
                + "  Order " + str(inv, "sapOrderCode") + "  Date " + str(inv, "erdat") + "  Code " + str(inv, "oricode"));
        ex.getResponseHeaders().set("Content-Type", page ? "text/html;charset=UTF-8" : "application/pdf");
        ex.sendResponseHeaders(inv == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The invoice's page: its kind, numbers and date. */
    private static byte[] page(JsonObject inv) {
        return ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(inv, "ztypen") + "</h3><p>发票单号: " + str(inv, "vbelv")
                + "</p><p>出库单号: " + str(inv, "vbeln") + "</p><p>订单号: " + str(inv, "sapOrderCode") + "</p><p>监管码: " + str(inv, "oricode")
                + "</p><p>日期: " + str(inv, "erdat") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A valid one-page PDF showing one line of ASCII text (its cross-reference table counts the bytes). */
    private static byte[] pdf(String line) {
        String text = "BT /F1 12 Tf 50 780 Td (" + line + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Prices the lines, fills the account figures and the delivery days, and echoes the order. */
    private Object orderSure(Req req) {
        JsonObject o = req.param().deepCopy();
        price(o);
        return Reply.ok(o, "success");
    }

    private void price(JsonObject o) {
        String factory = str(o, "factory");
        int days = 0;
        for (JsonObject l : objects(o, "details")) {
            JsonObject p = price(str(l, "materialId"), factory);
            if (p == null || decimal(str(p, "price")).signum() <= 0) {
                throw Reply.fail(1, "物料" + str(l, "materialId") + "价格未维护");
            }
            BigDecimal qty = decimal(str(l, "applyNumber"));
            BigDecimal goods = decimal(str(p, "price")).multiply(qty);
            BigDecimal freight = decimal(str(l, "tranAllprice"));
            l.addProperty("materialPrice", money(decimal(str(p, "price"))));
            l.addProperty("zhPrice", money(decimal(str(p, "price"))));
            l.addProperty("zhAllprice", money(goods));
            l.addProperty("discountAllprice", money(BigDecimal.ZERO));
            l.addProperty("allPrice", money(goods.add(freight)));
            l.add("loggr", p.get("loggr"));
            l.add("loggrNum", p.get("loggrNum"));
            l.add("loggrName", p.get("loggrName"));
            days = Math.max(days, decimal(str(p, "loggrNum")).intValue());
        }
        String delay = blank(str(o, "delayDay")) ? str(o, "delayDate") : str(o, "delayDay");
        if ("1".equals(str(o, "delayFlag")) && !blank(delay)) {
            days += decimal(delay).intValue();
        }
        o.addProperty("deliveryDay", String.valueOf(days));
        JsonObject acc = account(str(o, "sellerId"), factory);
        o.add("yfkPrice", acc.get("yfkPrice"));
        o.add("tranAllprice", acc.get("tranAllprice"));
        o.add("backPrice", acc.get("backPrice"));
    }

    /** The screens hand the delay days on as delayDate too: keep the days and show the date it ends. */
    private static void delay(JsonObject o) {
        if (!"1".equals(str(o, "delayFlag"))) {
            o.addProperty("delayDay", "");
            o.addProperty("delayDate", "");
            return;
        }
        String days = str(o, "delayDate") != null && str(o, "delayDate").matches("\\d+") ? str(o, "delayDate") : str(o, "delayDay");
        if (days == null || !days.matches("\\d+")) {
            return;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(str(o, "addDate")));
        } catch (Exception e) {
            throw Reply.fail(1, "下单日期错误");
        }
        c.add(java.util.Calendar.DAY_OF_YEAR, Integer.parseInt(days));
        o.addProperty("delayDay", days);
        o.addProperty("delayDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
    }

    private static BigDecimal total(JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject l : objects(o, "details")) {
            sum = sum.add(decimal(str(l, "allPrice")));
        }
        return sum;
    }

    private Object saveOrder(Req req) {
        JsonObject o = req.param().deepCopy();
        price(o);
        BigDecimal free = decimal(str(o, "yfkPrice")).subtract(decimal(str(o, "tranAllprice")));
        if (total(o).compareTo(free) > 0) {
            throw Reply.fail(1, "可用预收款总额不足，订单未保存");
        }
        o.remove("id");
        store.save("orders", o);
        String id = str(o, "id");
        o.addProperty("rowId", id);
        o.addProperty("sapOrderCode", "45" + String.format("%08d", Long.parseLong(id) % 100000000L));
        o.addProperty("state", "S");
        o.addProperty("addDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        delay(o);
        int item = 0;
        for (JsonObject l : objects(o, "details")) {
            item += 10;
            l.addProperty("sapItemId", String.valueOf(item));
            l.addProperty("sendNumber", "0");
        }
        JsonObject user = store.first("users", "userName", str(o, "loginName"));
        o.addProperty("personName", user == null ? str(o, "loginName") : str(user, "nickName"));
        for (JsonObject p : objects(o, "publicitys")) {
            for (JsonObject st : store.find("publicityStock", r -> is(r, "rsnum", str(p, "rsnum")))) {
                st.addProperty("availableQty", decimal(str(st, "availableQty")).subtract(decimal(str(p, "applyNum"))).toPlainString());
            }
        }
        return Reply.ok(null, "订单保存成功，单号" + str(o, "sapOrderCode"));
    }

    /** Applies a modify: header keys are replaced, lines marked "D" removed, others replaced or added. */
    private Object updateOrder(Req req) {
        JsonObject o = order(req.str("rowId"));
        JsonObject p = req.param();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getKey().equals("rowId") && !e.getKey().equals("loginName")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        JsonArray lines = new JsonArray();
        for (JsonObject l : objects(p, "details")) {
            if ("D".equals(str(l, "updateFlag"))) {
                continue;
            }
            JsonObject line = l.deepCopy();
            line.remove("updateFlag");
            line.add("zhAllprice", l.has("zhAllprice") ? l.get("zhAllprice") : l.get("zhAllPrice"));
            line.add("tranAllprice", l.has("tranAllprice") ? l.get("tranAllprice") : l.get("tranAllPrice"));
            line.remove("zhAllPrice");
            line.remove("tranAllPrice");
            BigDecimal goods = decimal(str(line, "materialPrice")).multiply(decimal(str(line, "applyNumber")));
            line.addProperty("zhAllprice", money(goods));
            line.addProperty("allPrice", money(goods.add(decimal(str(line, "tranAllprice")))));
            for (JsonObject old : objects(o, "details")) {
                if (is(old, "materialId", str(l, "materialId"))) {
                    for (String k : new String[]{"materialName", "bagWeight", "matchEq", "loggr", "loggrNum", "boundFlag", "discountAllprice", "sapItemId", "sendNumber"}) {
                        if (!line.has(k)) {
                            line.add(k, old.get(k));
                        }
                    }
                }
            }
            lines.add(line);
        }
        o.add("details", lines);
        if (p.has("deliverys")) {
            o.add("deliverys", p.get("deliverys"));
        }
        if (p.has("publicitys")) {
            o.add("publicitys", p.get("publicitys"));
        }
        delay(o);
        return Reply.ok(null, "修改申请已提交");
    }

    private Object deleteRequest(Req req) {
        JsonObject o = order(req.str("orderId"));
        if (!"S".equals(str(o, "state")) && !"A".equals(str(o, "state"))) {
            throw Reply.fail(1, "该订单不能删除");
        }
        JsonObject r = new JsonObject();
        r.addProperty("orderId", str(o, "rowId"));
        r.addProperty("sapOrderCode", str(o, "sapOrderCode"));
        r.addProperty("delReason", req.str("delReason"));
        r.add("userAccount", req.body.get("userAccount"));
        store.save("orderDeleteRequests", r);
        return Reply.ok(null, "success");
    }

    // ---- account, materials, combos, promotions ----

    /** Prepay, credit and rebate as seeded; outstanding = seeded + totals of the dealer's stored orders. */
    private JsonObject account(String dealerId, String factory) {
        JsonObject acc = null;
        for (JsonObject r : store.find("dealerAccounts", r -> is(r, "dealerId", dealerId))) {
            acc = r;
        }
        if (acc == null) {
            throw Reply.fail(1, "经销商账户不存在");
        }
        BigDecimal used = decimal(str(acc, "tranAllprice"));
        for (JsonObject o : store.find("orders", r -> is(r, "sellerId", dealerId))) {
            used = used.add(total(o));
        }
        JsonObject out = new JsonObject();
        out.addProperty("yfkPrice", str(acc, "yfkPrice"));
        out.addProperty("canUsePriceCal", str(acc, "yfkPrice"));
        out.addProperty("tranAllprice", money(used));
        out.addProperty("tranClosePriceCal", money(used));
        out.addProperty("creditNum", str(acc, "creditNum"));
        out.addProperty("backPrice", str(acc, "backPrice"));
        JsonElement freight = acc.getAsJsonObject("railFreight").get(factory == null ? "" : factory);
        out.addProperty("tranPrice", freight == null ? "0" : freight.getAsString());
        return out;
    }

    private JsonObject price(String code, String factory) {
        for (JsonObject p : store.find("materialPrices", r -> is(r, "materialCode", code) && is(r, "factory", factory))) {
            return p;
        }
        return null;
    }

    /** The factory's priced materials, by the picker's text filters, sort tab and dictionary filters. */
    private List<JsonObject> materials(Req req) {
        String factory = req.str("factory"), sort = req.str("sort");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.find("materials", r -> price(str(r, "materialCode"), factory) != null
                && like(r, req.str("materialCode"), "materialCode") && like(r, req.str("materialName"), "materialName")
                && like(r, req.str("matchEq"), "matchEq") && like(r, req.str("materialPic"), "materialPic")
                && eq(r, "materialClass", req.str("materialClass")) && eq(r, "brandId", req.str("brandId"))
                && labelIs(r, "contentsWeight", "eb_contents_weight", req.str("contentsWeight"))
                && labelIs(r, "bagWeight", "eb_package_weight", req.str("bagWeight"))
                && ("2".equals(sort) ? is(r, "newFlag", "1") : "3".equals(sort) ? is(r, "coreFlag", "0")
                : blank(sort) || "1".equals(sort) || is(r, "type", sort)))) {
            JsonObject row = m.deepCopy();
            row.addProperty("brandName", server.label("eb_brand", str(m, "brandId")));
            out.add(row);
        }
        return out;
    }

    /** A combo's lines for a count of sets: each item's quantity is the count times its ratio, priced. */
    private Object setmealProducts(Req req) {
        JsonObject meal = null;
        for (JsonObject r : store.find("setmeals", r -> is(r, "setmealId", req.str("setmealId")))) {
            meal = r;
        }
        if (meal == null) {
            throw Reply.fail(1, "套餐不存在");
        }
        BigDecimal sets = decimal(req.str("applyNumber"));
        JsonArray out = new JsonArray();
        for (JsonObject item : objects(meal, "items")) {
            JsonObject m = store.first("materials", "materialCode", str(item, "materialCode"));
            JsonObject p = price(str(item, "materialCode"), req.str("factory"));
            if (m == null || p == null) {
                throw Reply.fail(1, "物料" + str(item, "materialCode") + "价格未维护");
            }
            JsonObject row = new JsonObject();
            row.add("materialId", m.get("materialCode"));
            for (String k : new String[]{"materialName", "bagWeight", "matchEq", "materialUnit"}) {
                row.add(k, m.get(k));
            }
            row.addProperty("materialPrice", str(p, "price"));
            row.addProperty("applyNumber", sets.multiply(decimal(str(item, "ratio"))));
            for (String k : new String[]{"loggr", "loggrNum", "boundFlag"}) {
                row.add(k, p.get(k));
            }
            out.add(row);
        }
        return out;
    }

    /** The offers whose material is ordered in at least the offer's minimum; null data when none. */
    private Object promotions(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject l : objects(req.param(), "details")) {
            for (JsonObject p : store.find("promotions", r -> is(r, "materialId", str(l, "materialId"))
                    && decimal(str(l, "applyNumber")).compareTo(decimal(str(r, "minNumber"))) >= 0)) {
                out.add(p);
            }
        }
        return out.size() == 0 ? Reply.ok(null, "无促销") : out;
    }

    // ---- addresses ----

    private List<JsonObject> addresses(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.find("orderAddresses", r -> is(r, "salesId", req.str("dealerId"))
                && eq(r, "tranType", req.str("tranType")))) {
            JsonObject row = withNames(a.deepCopy());
            row.addProperty("rowId", str(a, "id"));
            out.add(row);
        }
        return out;
    }

    private Object saveAddress(Req req, JsonObject a) {
        for (Map.Entry<String, JsonElement> e : req.param().entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getKey().equals("loginName") && !e.getKey().equals("postCode")) {
                a.add(e.getKey(), e.getValue());
            }
        }
        store.save("orderAddresses", a);
        a.addProperty("rowId", str(a, "id"));
        return Reply.ok(null, "保存成功");
    }

    /** Adds the region names for the saved codes, the one-line address and the post code under both keys. */
    private JsonObject withNames(JsonObject a) {
        StringBuilder line = new StringBuilder();
        for (String level : new String[]{"province", "city", "area"}) {
            JsonObject area = store.get("areas", str(a, level + "Code"));
            String name = area == null ? "" : str(area, "name");
            a.addProperty(level + "Name", name);
            line.append(name);
        }
        a.addProperty("detailAddress", line + (str(a, "tranAddress") == null ? "" : str(a, "tranAddress")));
        String code = str(a, "code") != null ? str(a, "code") : str(a, "postCode");
        a.addProperty("code", code);
        a.addProperty("postCode", code);
        return a;
    }

    // ---- helpers ----

    private static Reply page(List<JsonObject> all, int no, int size) {
        JsonArray items = new JsonArray();
        for (int i = (no - 1) * size; i >= 0 && i < all.size() && i < no * size; i++) {
            items.add(all.get(i));
        }
        return Reply.ok(items, "success");
    }

    private static int intOf(JsonObject o, String key, int dflt) {
        String v = str(o, key);
        return blank(v) ? dflt : decimal(v).intValue();
    }

    private boolean labelIs(JsonObject r, String key, String dictType, String value) {
        return blank(value) || value.equals(str(r, key)) || (str(r, key) != null && str(r, key).equals(server.label(dictType, value)));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
