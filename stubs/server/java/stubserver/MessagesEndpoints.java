/*
 * Stand-in for the app's HTTP API: the message centre. Message records ("messageRecords", saved by the
 * AD goods audit and the tasks, and seeded) go to one receiver (messReceive, a user name) with a type (messType) and a
 * source (messSource) naming what they are about (modelId); they are unread ("0") until read. Notices
 * ("notices") are for everyone; GET /outNoticeDetail?id= is the page of one, which the app's notice viewer
 * shows. The app spells the path both messageRecord and messagerecord: both are
 * served.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.Rows.blank;
import static stubserver.Rows.eq;
import static stubserver.Rows.str;

public class MessagesEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        store.seed("/seed-messages.json");
        for (String dir : new String[]{"/messagerecord/", "/messageRecord/"}) {
            s.on(dir + "getMessageRecord", this::messages);
            s.on(dir + "get_messageRecordById", this::message);
        }
        s.on("/notice/getNotice", this::notices);
        s.onRaw("/outNoticeDetail", this::noticePage);
    }

    /** The user's messages of the asked type, newest first; each with the times and read state the list reads. */
    private Object messages(Req req) {
        String me = str(req.login(1), "userName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.find("messageRecords", r -> me.equals(str(r, "messReceive")) && eq(r, "messType", req.str("messType")))) {
            rows.add(view(m));
        }
        rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return Reply.page(rows, req);
    }

    /** One of the user's messages by id. */
    private Object message(Req req) {
        JsonObject m = store.get("messageRecords", req.str("id"));
        if (m == null || !str(req.login(1), "userName").equals(str(m, "messReceive"))) {
            throw Reply.fail(1, "消息不存在");
        }
        return view(m);
    }

    /** Notices, newest first, of the asked states (a comma list) when given; the id is read as noticeId. */
    private Object notices(Req req) {
        req.login(1);
        String states = req.str("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : store.find("notices", r -> blank(states) || Arrays.asList(states.split(",")).contains(str(r, "status")))) {
            JsonObject row = n.deepCopy();
            row.addProperty("noticeId", str(n, "id"));
            rows.add(row);
        }
        rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return Reply.page(rows, req);
    }

    /** The page of the notice named by the query's id: its title, time and text. */
    private void noticePage(HttpExchange ex) throws IOException {
        page(ex, store.get("notices", id(ex)), "noticeTitle", "noticeContent", "公告不存在");
    }

    /** The id of a page's query ("id=..."), or null. */
    static String id(HttpExchange ex) {
        String query = ex.getRequestURI().getQuery();
        return query != null && query.startsWith("id=") ? query.substring(3) : null;
    }

    /** Answers the page of record r: its title, time (createTime) and text; the missing text (404) without one. */
    static void page(HttpExchange ex, JsonObject r, String titleKey, String textKey, String missing) throws IOException {
        String body = r == null ? missing : "<h3>" + html(str(r, titleKey)) + "</h3><p>" + html(str(r, "createTime"))
                + "</p><p>" + html(str(r, textKey)) + "</p>";
        byte[] out = ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(r == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A saved message keeps createDate; the lists read createTime and activateTime, and readState "0" until read. */
    private static JsonObject view(JsonObject m) {
        JsonObject row = m.deepCopy();
        if (blank(str(m, "createTime"))) {
            row.addProperty("createTime", str(m, "createDate"));
        }
        if (blank(str(m, "createDate"))) {
            row.addProperty("createDate", str(row, "createTime"));
        }
        if (blank(str(m, "activateTime"))) {
            row.addProperty("activateTime", str(row, "createTime"));
        }
        if (blank(str(m, "readState"))) {
            row.addProperty("readState", "0");
        }
        return row;
    }
}
