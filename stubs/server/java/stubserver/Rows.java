/*
 * Stand-in for the app's HTTP API: the small helpers the endpoint classes share for reading stored
 * records (JSON objects) and request values: a key's text, the filter tests, text and date helpers and
 * the great-circle distance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Rows {
    private Rows() {
    }

    /** A value of r as text: null when r, the key or its value is missing or JSON null; an object or array as its JSON. */
    public static String str(JsonObject r, String key) {
        JsonElement e = r == null ? null : r.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Null or only spaces. */
    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Null or "" (spaces count as text). */
    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A filter: true when want is blank (not asked) or the record's key equals it. */
    public static boolean eq(JsonObject r, String key, String want) {
        return blank(want) || want.equals(str(r, key));
    }

    /** A filter as eq, but only null or "" is "not asked": a want of spaces must equal the record's key. */
    public static boolean eqIfSent(JsonObject r, String key, String want) {
        return empty(want) || want.equals(str(r, key));
    }

    /** No filter: true only when want is given and the record's key equals it. */
    public static boolean is(JsonObject r, String key, String want) {
        return want != null && want.equals(str(r, key));
    }

    /** A text filter: true when text is blank or one of the keys' values contains it (trimmed). */
    public static boolean like(JsonObject r, String text, String... keys) {
        if (blank(text)) {
            return true;
        }
        for (String k : keys) {
            String v = str(r, k);
            if (v != null && v.contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    /** s as a number; dflt when it is blank or no number. */
    public static double number(String s, double dflt) {
        try {
            return blank(s) ? dflt : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** s as an exact number; zero when it is blank or no number. */
    public static BigDecimal decimal(String s) {
        try {
            return blank(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** "lon,lat" as {lon, lat}; null unless it is two numbers (a "NaN" is none). */
    public static double[] lonLat(String s) {
        String[] p = s == null ? new String[0] : s.split(",");
        double lon = p.length == 2 ? number(p[0], Double.NaN) : Double.NaN;
        double lat = p.length == 2 ? number(p[1], Double.NaN) : Double.NaN;
        return Double.isNaN(lon) || Double.isNaN(lat) ? null : new double[]{lon, lat};
    }

    /** "lon,lat" as {lon, lat} when both parts parse as doubles ("NaN" too, unlike lonLat); else null. */
    public static double[] lonLatParsed(String s) {
        String[] p = s == null ? new String[0] : s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** a unless it is null or "", else b. */
    public static String firstOf(String a, String b) {
        return !empty(a) ? a : b;
    }

    /** The records as a JSON array (the stored objects themselves). */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(r);
        }
        return out;
    }

    /** The objects of r's array at key (none when it is no array). */
    public static List<JsonObject> objects(JsonObject r, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = r.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    /** The current time in pattern (e.g. "yyyy-MM-dd HH:mm:ss"). */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    /** Great-circle distance in km between two {lon, lat} points. */
    public static double km(double[] a, double[] b) {
        return 2 * 6371 * halfArc(a, b);
    }

    /** Half the angle (radians) between two {lon, lat} points seen from the earth's centre (haversine). */
    public static double halfArc(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.asin(Math.sqrt(h));
    }
}
