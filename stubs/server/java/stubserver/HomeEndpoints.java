/*
 * Stand-in for the app's HTTP API: the home dashboard's figures, computed from what other parts store.
 * getIndexNum: the user's unread messages ("messageRecords"), the tasks the user published and the
 * pending tasks the user received ("tasks"), the dealer's yearly total-target rate ("dealerTargetProgress",
 * type 全年目标完成情况, typeName 总目标) and isCommon ("1" when the dealer has blank villages, so the blank
 * village page opens first). saleman/getTotalData: the dealer's team size ("salesmen"), the tasks its
 * members received and how many are still pending. report/indexOrderOverview: the dealer's ordered and
 * sent quantities over its orders' lines ("orders"); report/dealerSales: those ordered quantities summed
 * per material. The order card sends the user name as dealerId: a user name is read as that user's dealer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.on("/channelDistributionMap/getIndexNum", this::indexNum);
        s.on("/saleman/getTotalData", this::teamTotals);
        s.on("/report/indexOrderOverview", this::orderOverview);
        s.on("/report/dealerSales", this::dealerSales);
    }

    private Object indexNum(Req req) {
        JsonObject u = user(req);
        String me = str(u, "userName"), dealer = str(u, "dealer");
        JsonObject data = new JsonObject();
        data.addProperty("num", String.valueOf(store.find("messageRecords",
                r -> me.equals(str(r, "messReceive")) && (empty(str(r, "readState")) || "0".equals(str(r, "readState")))).size()));
        data.addProperty("giveTask", String.valueOf(store.find("tasks", t -> me.equals(str(t, "createByLogin"))).size()));
        data.addProperty("getTask", String.valueOf(store.find("tasks",
                t -> me.equals(str(t, "taskReceive")) && "0".equals(str(t, "taskState"))).size()));
        String rate = "0";
        for (JsonObject p : store.find("dealerTargetProgress", r -> eq(r, "dealerId", dealer)
                && "全年目标完成情况".equals(str(r, "type")) && "总目标".equals(str(r, "typeName")))) {
            BigDecimal target = num(str(p, "targetNumber"));
            if (target.signum() != 0) {
                rate = num(str(p, "saleNumber")).multiply(BigDecimal.valueOf(100)).divide(target, 1, RoundingMode.HALF_UP).toPlainString();
            }
        }
        data.addProperty("indexTarget", rate);
        data.addProperty("isCommon", store.find("blankVillages", r -> eq(r, "kjDealerId", dealer)).isEmpty() ? "0" : "1");
        return data;
    }

    private Object teamTotals(Req req) {
        String dealer = str(user(req), "dealer");
        List<JsonObject> team = store.find("salesmen", r -> eq(r, "dealerId", dealer));
        int total = 0, underway = 0;
        for (JsonObject t : store.all("tasks")) {
            String receiver = str(t, "taskReceive");
            boolean ours = false;
            for (JsonObject m : team) {
                ours |= receiver != null && (receiver.equals(str(m, "userName")) || receiver.equals(str(m, "id")));
            }
            if (ours) {
                total++;
                if ("0".equals(str(t, "taskState"))) {
                    underway++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("TOTALNUBMBER", team.size());
        data.addProperty("UNDERWAY", underway);
        data.addProperty("TOTALTASK", total);
        return data;
    }

    private Object orderOverview(Req req) {
        String dealer = dealerOf(req, req.str("dealerId"));
        BigDecimal apply = BigDecimal.ZERO, sent = BigDecimal.ZERO;
        for (JsonObject line : lines(dealer)) {
            apply = apply.add(num(str(line, "applyNumber")));
            sent = sent.add(num(str(line, "sendNumber")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("applyNumber", apply);
        data.addProperty("unSendNumber", apply.subtract(sent));
        data.addProperty("sendNumber", sent);
        return data;
    }

    private Object dealerSales(Req req) {
        Map<String, BigDecimal> byMaterial = new LinkedHashMap<>();
        for (JsonObject line : lines(dealerOf(req, null))) {
            byMaterial.merge(String.valueOf(str(line, "materialName")), num(str(line, "applyNumber")), BigDecimal::add);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : byMaterial.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("NUM", e.getValue());
            row.addProperty("MATERIALNAME", e.getKey());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The order lines of the dealer's orders. */
    private List<JsonObject> lines(String dealer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.find("orders", r -> dealer != null && dealer.equals(str(r, "sellerId")))) {
            JsonElement details = o.get("details");
            if (details != null && details.isJsonArray()) {
                for (JsonElement d : details.getAsJsonArray()) {
                    out.add(d.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The dealer named by id (a dealer code, or a user name read as that user's dealer), else the user's. */
    private String dealerOf(Req req, String id) {
        if (empty(id)) {
            return str(user(req), "dealer");
        }
        for (JsonObject u : store.find("users", r -> id.equals(str(r, "userName")))) {
            return str(u, "dealer");
        }
        return id;
    }

    private static JsonObject user(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            throw Reply.fail(401, "请重新登录");
        }
        return u;
    }

    private static BigDecimal num(String s) {
        try {
            return empty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean eq(JsonObject r, String key, String want) {
        return want != null && want.equals(str(r, key));
    }

    private static String str(JsonObject r, String key) {
        JsonElement e = r == null ? null : r.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
