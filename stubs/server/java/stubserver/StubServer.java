/*
 * Stand-in for the app's HTTP API: a small HTTP server on 127.0.0.1 that answers the app's JSON POSTs
 * from an in-memory store loaded from seed.json. Routes are the path after "/appdealer/api" (any host or
 * prefix before it is ignored); "/transfer/invoke" hands on to the route "eb:<path after /api/eb>" named
 * by the body's url. Replies are {status, msg, data, page}; status 0 is success.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Rows.str;

public class StubServer {
    /** Each part adds its endpoints class here; a name not compiled yet is skipped. */
    private static final String[] ENDPOINTS = {
            "stubserver.UserEndpoints",
            "stubserver.CoreEndpoints",
            "stubserver.MapEndpoints",
            "stubserver.AccountsEndpoints",
            "stubserver.MeetingSoilEndpoints",
            "stubserver.NotesEndpoints",
            "stubserver.GrowerFieldEndpoints",
            "stubserver.TerminalEndpoints",
            "stubserver.DistributorEndpoints",
            "stubserver.HiddenEmptyEndpoints",
            "stubserver.OrderEndpoints",
            "stubserver.AdGoodsEndpoints",
            "stubserver.TasksEndpoints",
            "stubserver.MessagesEndpoints",
            "stubserver.HomeEndpoints",
    };

    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, com.sun.net.httpserver.HttpHandler> rawRoutes = new HashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        store.seed("/seed.json");
        for (String name : ENDPOINTS) {
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                ((Endpoints) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on port (0 = any free port) on 127.0.0.1. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Registers a handler of whole requests (not JSON: uploads, downloads) whose path contains pathPart. */
    public void onRaw(String pathPart, com.sun.net.httpserver.HttpHandler h) {
        rawRoutes.put(pathPart, h);
    }

    /** Registers a handler for a route such as "/user/login" or "eb:/order/saveorder". */
    public void on(String route, Handler h) {
        if (routes.put(route, h) != null) {
            throw new IllegalStateException("route " + route + " is registered twice: extend the first handler instead");
        }
    }

    /** The shown label (key) of the dictionary row of type whose value (code) is value, or null. */
    public String label(String type, String value) {
        for (JsonObject d : store.find("dict", r -> type.equals(str(r, "type")) && value != null && value.equals(str(r, "value")))) {
            return str(d, "key");
        }
        return null;
    }

    /** The labels of a comma list of dictionary values, joined by commas; an item that is no value (e.g. a label) stays. */
    public String labels(String type, String values) {
        List<String> out = new ArrayList<>();
        for (String v : values.split(",")) {
            out.add(Rows.firstOf(label(type, v.trim()), v.trim()));
        }
        return String.join(",", out);
    }

    /** The values (codes) of a comma list of dictionary labels or values, joined by commas; an item that is neither stays. */
    public String values(String type, String items) {
        List<String> out = new ArrayList<>();
        for (String item : items.split(",")) {
            List<JsonObject> named = store.find("dict", r -> type.equals(str(r, "type")) && item.trim().equals(str(r, "key")));
            out.add(named.isEmpty() ? item.trim() : str(named.get(0), "value"));
        }
        return String.join(",", out);
    }

    private void serve(HttpExchange ex) throws IOException {
        for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> raw : rawRoutes.entrySet()) {
            if (ex.getRequestURI().getPath().contains(raw.getKey())) {
                raw.getValue().handle(ex);
                return;
            }
        }
        JsonObject reply;
        try {
            JsonObject body = readBody(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            int at = path.indexOf("/appdealer/api");
            String route = at < 0 ? path : path.substring(at + "/appdealer/api".length());
            if (route.equals("/transfer/invoke")) {
                String url = str(body, "url");
                int eb = url == null ? -1 : url.indexOf("/api/eb");
                route = eb < 0 ? "eb:" + url : "eb:" + url.substring(eb + "/api/eb".length());
            }
            reply = dispatch(route, new Req(this, body));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "stand-in server error: " + e).json;
        }
        byte[] out = Reply.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String route, Req req) throws Exception {
        Handler h = routes.get(route);
        if (h == null) {
            System.err.println("stand-in server: no route " + route);
            return Reply.fail(404, "no route " + route).json;
        }
        Object result;
        try {
            result = h.handle(req);
        } catch (Reply r) {
            return r.json;
        }
        return result instanceof Reply ? ((Reply) result).json : Reply.ok(result, "success").json;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.base());
    }
}
