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
}
