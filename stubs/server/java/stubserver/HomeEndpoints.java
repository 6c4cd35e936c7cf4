/*
 * Stand-in for the app's HTTP API: the home dashboard's figures, computed from what other parts store.
 * getIndexNum: the user's unread messages ("messageRecords"), the tasks the user published and the
 * pending tasks the user received ("tasks"), the dealer's yearly total-target rate ("dealerTargetProgress",
 * type 全年目标完成情况, typeName 总目标) and isCommon ("1" when the dealer has blank villages, so the blank
 * village page opens first). saleman/getTotalData: the dealer's team size ("salesmen"), the tasks its
 * members received and how many are still pending. report/indexOrderOverview: the dealer's ordered and
 * sent quantities over its orders' lines ("orders"); report/dealerSales: those ordered quantities summed
 * per material.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Rows.blank;
import static stubserver.Rows.decimal;
import static stubserver.Rows.is;
import static stubserver.Rows.objects;
import static stubserver.Rows.str;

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
        JsonObject u = req.login(401);
        String me = str(u, "userName"), dealer = str(u, "dealer");
        JsonObject data = new JsonObject();
        data.addProperty("num", String.valueOf(store.find("messageRecords",
                r -> me.equals(str(r, "messReceive")) && (blank(str(r, "readState")) || "0".equals(str(r, "readState")))).size()));
        data.addProperty("giveTask", String.valueOf(store.find("tasks", t -> me.equals(str(t, "createByLogin"))).size()));
        data.addProperty("getTask", String.valueOf(store.find("tasks",
                t -> me.equals(str(t, "taskReceive")) && "0".equals(str(t, "taskState"))).size()));
        String rate = "0";
        for (JsonObject p : store.find("dealerTargetProgress", r -> is(r, "dealerId", dealer)
                && "全年目标完成情况".equals(str(r, "type")) && "总目标".equals(str(r, "typeName")))) {
            BigDecimal target = decimal(str(p, "targetNumber"));
            if (target.signum() != 0) {
                rate = decimal(str(p, "saleNumber")).multiply(BigDecimal.valueOf(100)).divide(target, 1, RoundingMode.HALF_UP).toPlainString();
            }
        }
        data.addProperty("indexTarget", rate);
        data.addProperty("isCommon", store.find("blankVillages", r -> is(r, "kjDealerId", dealer)).isEmpty() ? "0" : "1");
        return data;
    }

    private Object teamTotals(Req req) {
        String dealer = str(req.login(401), "dealer");
        List<JsonObject> team = store.find("salesmen", r -> is(r, "dealerId", dealer));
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
            apply = apply.add(decimal(str(line, "applyNumber")));
            sent = sent.add(decimal(str(line, "sendNumber")));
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
            byMaterial.merge(String.valueOf(str(line, "materialName")), decimal(str(line, "applyNumber")), BigDecimal::add);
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
            out.addAll(objects(o, "details"));
        }
        return out;
    }

    /** The dealer named by id (a dealer code), else the user's. */
    private String dealerOf(Req req, String id) {
        if (blank(id)) {
            return str(req.login(401), "dealer");
        }
        return id;
    }
}
