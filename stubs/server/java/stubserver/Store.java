/*
 * Stand-in for the app's HTTP API: the in-memory records, named collections of JSON objects keyed by
 * their string "id", loaded from seed files on the class path.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final Map<String, LinkedHashMap<String, JsonObject>> colls = new HashMap<>();
    private long nextId = 1;

    /** Loads a resource holding {collection: [record, ...], ...}; records are saved as given. */
    public synchronized void seed(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed resource not found: " + resource);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                for (JsonElement rec : e.getValue().getAsJsonArray()) {
                    save(e.getKey(), rec.getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    private LinkedHashMap<String, JsonObject> coll(String coll) {
        return colls.computeIfAbsent(coll, k -> new LinkedHashMap<>());
    }

    /** The records in insertion order (a new list of the stored objects). */
    public synchronized List<JsonObject> all(String coll) {
        return new ArrayList<>(coll(coll).values());
    }

    public synchronized JsonObject get(String coll, String id) {
        return id == null ? null : coll(coll).get(id);
    }

    /** Stores rec, giving it a new numeric string id when it has none; replaces the record with its id. */
    public synchronized JsonObject save(String coll, JsonObject rec) {
        JsonElement id = rec.get("id");
        if (id == null || id.isJsonNull() || id.getAsString().isEmpty()) {
            rec.addProperty("id", String.valueOf(nextId++));
        } else {
            try {
                nextId = Math.max(nextId, Long.parseLong(id.getAsString()) + 1);
            } catch (NumberFormatException ignored) {
                // a non-numeric id does not touch the counter
            }
        }
        coll(coll).put(rec.get("id").getAsString(), rec);
        return rec;
    }

    public synchronized boolean delete(String coll, String id) {
        return coll(coll).remove(id) != null;
    }

    public synchronized List<JsonObject> find(String coll, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : coll(coll).values()) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The record with the id; without one a reply fail(1, failMsg) is thrown. */
    public JsonObject getOrFail(String coll, String id, String failMsg) {
        JsonObject r = get(coll, id);
        if (r == null) {
            throw Reply.fail(1, failMsg);
        }
        return r;
    }

    /** The first record whose key equals value, or null (also when value is null). */
    public JsonObject first(String coll, String key, String value) {
        List<JsonObject> found = value == null ? new ArrayList<>() : find(coll, r -> value.equals(Rows.str(r, key)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records whose key equals value (none for a null value), the last stored first. */
    public List<JsonObject> lastFirst(String coll, String key, String value) {
        List<JsonObject> rows = value == null ? new ArrayList<>() : find(coll, r -> value.equals(Rows.str(r, key)));
        Collections.reverse(rows);
        return rows;
    }

    // ---- lookups the parts share ----

    /** A dealer id as given; a user's id stands for that user's dealer. */
    public String dealerOf(String idOrUser) {
        for (JsonObject u : find("users", r -> !Rows.empty(idOrUser) && idOrUser.equals(Rows.str(r, "userId"))
                && !idOrUser.equals(Rows.str(r, "dealer")))) {
            return Rows.str(u, "dealer");
        }
        return idOrUser;
    }

    /** The county ids of a dealer (by code): the "regionIds" of its dealerRegions records. */
    public List<String> regionIds(String dealer) {
        List<String> regions = new ArrayList<>();
        for (JsonObject d : find("dealerRegions", r -> r.has("regionIds"))) {
            if (dealer != null && dealer.equals(Rows.str(d, "dealerId"))) {
                for (JsonElement e : d.getAsJsonArray("regionIds")) {
                    regions.add(e.getAsString());
                }
            }
        }
        return regions;
    }
}
