/*
 * Stand-in for the app's HTTP API: the channel map. channelDistributionMap/getChannelDistributionMap
 * lists the stored records of one kind ("type": terminal_node, bigfarmers, potential or dealer; a
 * "dl_" prefix keeps only those of the user's own dealer) that carry a "lon,lat" coordinate within
 * distance2 metres of "coordinate", nearest first, paged, as map items {latitude, longitude, type,
 * name, distance (km), businessMaster, lastTime}; searchTotal keeps names that contain it. The salesman
 * and the last visit are read from the record as its part's own list works it out (its view).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Rows.halfArc;
import static stubserver.Rows.lonLat;
import static stubserver.Rows.number;
import static stubserver.Rows.str;

public class MapEndpoints implements Endpoints {
    /** Per kind: type, collection, coordinate key, name key, dealer key, and the salesman name key, last visit key
     *  of its part's view, label. */
    private static final String[][] KINDS = {
            {"terminal_node", "terminals", "coordinate", "contactPerson", "dealerId", "bussinessManName", "lastVisit", "终端网点"},
            {"bigfarmers", "largeGrowers", "bigFarmersCoordinate", "bigfarmersPerson", "kjDealer", "bussinessManName", "lastTime", "种植大户"},
            {"potential", "potentials", "coordinate", "contactPerson", "dealerId", "bussinessManName", "lastVisit", "潜在客户"},
            {"dealer", "distributors", "dealerCoordinate", "dealerName", "dealerId", "businessMaster", "lastTime", "经销商"},
    };

    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        s.store().seed("/seed-map.json");
        s.on("/channelDistributionMap/getChannelDistributionMap", this::nearby);
    }

    private Object nearby(Req req) {
        String type = req.str("type") == null ? "" : req.str("type");
        final boolean own = type.startsWith("dl_");
        String[] kind = null;
        for (String[] k : KINDS) {
            if (k[0].equals(own ? type.substring(3) : type)) {
                kind = k;
            }
        }
        if (kind == null) {
            throw Reply.fail(1, "未知的类型：" + type);
        }
        double[] here = lonLat(req.str("coordinate"));
        if (here == null) {
            throw Reply.fail(1, "没有获取到当前位置");
        }
        double max = number(req.str("distance2"), Double.MAX_VALUE);
        String search = req.str("searchTotal");
        List<String> dealerIds = own ? req.ownDealerIds() : null;

        final List<JsonObject> items = new ArrayList<>();
        final Map<JsonObject, Double> away = new IdentityHashMap<>();
        for (JsonObject r : store.all(kind[1])) {
            double[] at = lonLat(str(r, kind[2]));
            if (at == null) {
                continue;
            }
            if (own && !dealerIds.contains(str(r, kind[4]))) {
                continue;
            }
            String name = str(r, kind[3]);
            if (search != null && !search.isEmpty() && (name == null || !name.contains(search))) {
                continue;
            }
            double metres = 2 * 6371000 * halfArc(here, at);
            if (metres > max) {
                continue;
            }
            JsonObject v = view(kind[1], r, req);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(r, "id"));
            item.addProperty("longitude", String.valueOf(at[0]));
            item.addProperty("latitude", String.valueOf(at[1]));
            item.addProperty("type", kind[7]);
            item.addProperty("name", name);
            item.addProperty("distance", String.format(Locale.US, "%.2f", metres / 1000));
            item.addProperty("businessMaster", str(v, kind[5]));
            item.addProperty("lastTime", str(v, kind[6]));
            items.add(item);
            away.put(item, metres);
        }
        items.sort(Comparator.comparingDouble(away::get));
        return Reply.page(items, req);
    }

    /** The record of coll as its part's list answers it. */
    private JsonObject view(String coll, JsonObject r, Req req) {
        switch (coll) {
            case "terminals":
                return TerminalEndpoints.view(r);
            case "largeGrowers":
                return GrowerFieldEndpoints.grower(server, req, r);
            case "potentials":
                return HiddenEmptyEndpoints.view(r, null);
            default:
                return DistributorEndpoints.view(r);
        }
    }
}
