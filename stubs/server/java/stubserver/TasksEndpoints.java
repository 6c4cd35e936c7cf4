/*
 * Stand-in for the app's HTTP API: tasks, team members' details and visits, the day's visit line of a
 * person, and feedback. A task ("tasks") goes from its publisher to one receiver (by user name) with
 * copies to others; it is pending ("0") until the receiver replies, then done ("1"), and unread ("0")
 * until the receiver opens it. Publishing leaves the receiver a task message (messType "2", the 任务消息 tab) and
 * a reply leaves the publisher one (messType "5", the 反馈 tab), both with messSource "1" and the task as
 * modelId, in "messageRecords". A person is named by a salesman id or a user name; the visits of a person
 * are the visit records of every kind (terminals, large growers, model fields, potential customers,
 * dealers, blank villages) that name the person as createBy, by user name or user id. Feedback is kept
 * in "feedbacks".
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.Rows.blank;
import static stubserver.Rows.eq;
import static stubserver.Rows.km;
import static stubserver.Rows.lonLatParsed;
import static stubserver.Rows.now;
import static stubserver.Rows.str;

public class TasksEndpoints implements Endpoints {
    /** Per kind of visit: its collection, the visited records, the key naming the visited record, the name key,
     *  the coordinate key and the label. */
    private static final String[][] VISITS = {
            {"terminalVisits", "terminals", "terminalId", "contactPerson", "coordinate", "终端网点"},
            {"growerVisits", "largeGrowers", "parentId", "bigfarmersPerson", "bigFarmersCoordinate", "种植大户"},
            {"fieldVisits", "modelFields", "parentId", "modelFieldName", "coordinate", "示范田"},
            {"potentialVisits", "potentials", "kjPotentialCustomers", "contactPerson", "coordinate", "潜在客户"},
            {"distributorVisits", "distributors", "distributorId", "dealerName", "dealerCoordinate", "经销商"},
            {"blankVillageVisits", "areas", "kjVillage", "name", "coordinate", "空白村"},
    };

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.on("/taskrecord/saveTaskRecord", this::saveTask);
        s.on("/taskrecord/saveTaskRecordReply", this::reply);
        s.on("/taskrecord/getGetTaskRecordList", req -> {
            String receiver = blank(req.str("taskReceive")) ? str(req.login(1), "userName") : req.str("taskReceive");
            return Reply.page(newestFirst(store.find("tasks", t -> receiver.equals(str(t, "taskReceive"))
                    && eq(t, "taskState", req.str("taskState")))), req);
        });
        s.on("/taskrecord/getGiveTaskRecordList", req -> {
            String me = str(req.login(1), "userName");
            return Reply.page(newestFirst(store.find("tasks", t -> me.equals(str(t, "createByLogin"))
                    && eq(t, "taskState", req.str("taskState")))), req);
        });
        s.on("/taskrecord/getTaskRecordById", req -> {
            JsonObject t = task(req.str("id"));
            if (str(req.login(1), "userName").equals(str(t, "taskReceive"))) {
                t.addProperty("readState", "1");
            }
            return t;
        });
        s.on("/taskManager/get_taskManagerById", req -> task(req.str("id")));

        s.on("/saleman/get", this::member);
        s.on("/saleman/visitList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Visit v : visits(ids(req.str("createBy")))) {
                JsonObject row = v.rec.deepCopy();
                row.addProperty("createTime", time(v.rec));
                row.addProperty("visitVoiceLength", blank(str(v.rec, "visitVoiceLength")) ? "" : str(v.rec, "visitVoiceLength"));
                rows.add(0, row);
            }
            return Reply.page(rows, req);
        });
        s.on("/channelDistributionMap/getVisitLineByDay", this::visitLine);

        s.on("/user/save_retroaction", req -> {
            JsonObject u = req.login(1);
            if (blank(req.str("context"))) {
                throw Reply.fail(1, "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("type", req.str("type"));
            f.addProperty("context", req.str("context"));
            f.addProperty("createBy", str(u, "userName"));
            f.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
            store.save("feedbacks", f);
            return Reply.ok(null, "提交成功");
        });
    }

    // ---- tasks ----

    private Object saveTask(Req req) {
        JsonObject u = req.login(1);
        if (blank(req.str("taskName")) || blank(req.str("taskContent"))) {
            throw Reply.fail(1, "请填写任务名称和内容");
        }
        String receiver = req.str("taskReceive");
        if (blank(receiver)) {
            throw Reply.fail(1, "请选择接收人");
        }
        String receiverName = nameOf(receiver);
        if (receiverName == null) {
            throw Reply.fail(1, "接收人不存在");
        }
        List<String> copies = new ArrayList<>();
        for (String c : String.valueOf(req.str("taskSend")).split(",")) {
            if (!blank(c) && !"null".equals(c) && nameOf(c.trim()) != null) {
                copies.add(nameOf(c.trim()));
            }
        }
        JsonObject t = new JsonObject();
        for (String k : new String[]{"taskType", "taskName", "taskContent", "voice", "voiceLength", "photo", "smsPerson", "taskSend"}) {
            t.addProperty(k, req.str(k));
        }
        t.addProperty("taskTypeName", req.str("taskType"));
        t.addProperty("taskReceive", receiver);
        t.addProperty("taskReceiveLoginName", receiver);
        t.addProperty("taskReceiveName", receiverName);
        t.addProperty("taskSendName", String.join(",", copies));
        t.addProperty("createBy", str(u, "userId"));
        t.addProperty("createByLogin", str(u, "userName"));
        t.addProperty("createByName", str(u, "nickName"));
        t.addProperty("taskState", "0");
        t.addProperty("readState", "0");
        String now = now("yyyy-MM-dd HH:mm:ss");
        for (String k : new String[]{"createTime", "createDate", "activateTime", "updateDate"}) {
            t.addProperty(k, now);
        }
        store.save("tasks", t);
        message(t, u, receiver, "2", "新任务：" + req.str("taskName"), str(u, "nickName") + "发布了任务，请查看并回复");
        return Reply.ok(null, "发布成功");
    }

    private Object reply(Req req) {
        JsonObject u = req.login(1);
        JsonObject t = task(req.str("id"));
        if (!str(u, "userName").equals(str(t, "taskReceive"))) {
            throw Reply.fail(1, "只有任务接收人可以回复");
        }
        if (!"0".equals(str(t, "taskState"))) {
            throw Reply.fail(1, "任务已完成");
        }
        if (blank(req.str("replyContent"))) {
            throw Reply.fail(1, "请输入回复内容");
        }
        for (String k : new String[]{"replyContent", "replyPhoto", "replyVoice", "replyVoiceLength"}) {
            t.addProperty(k, blank(req.str(k)) ? "" : req.str(k));
        }
        t.addProperty("taskState", "1");
        t.addProperty("replyDate", now("yyyy-MM-dd HH:mm:ss"));
        t.addProperty("updateDate", str(t, "replyDate"));
        message(t, u, str(t, "createByLogin"), "5", "任务回复：" + str(t, "taskName"), str(u, "nickName") + "回复：" + str(t, "replyContent"));
        return Reply.ok(null, "提交成功");
    }

    /** Stores an unread message about task t from the user to receiver (a user name), of the message centre's type. */
    private void message(JsonObject t, JsonObject from, String receiver, String type, String name, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("messType", type);
        m.addProperty("messSource", "1");
        m.addProperty("messName", name);
        m.addProperty("messContent", content);
        m.addProperty("messSend", str(from, "userName"));
        m.addProperty("messReceive", receiver);
        m.addProperty("modelId", str(t, "id"));
        m.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
        m.addProperty("readState", "0");
        store.save("messageRecords", m);
    }

    private JsonObject task(String id) {
        return store.getOrFail("tasks", id, "任务不存在");
    }

    /** The shown name of a user or salesman by user name, or null. */
    private String nameOf(String userName) {
        JsonObject u = store.first("users", "userName", userName);
        if (u != null) {
            return str(u, "nickName");
        }
        JsonObject m = store.first("salesmen", "userName", userName);
        return m == null ? null : m.has("nickName") ? str(m, "nickName") : str(m, "name");
    }

    // ---- team members ----

    private Object member(Req req) {
        JsonObject m = store.getOrFail("salesmen", req.str("userId"), "成员不存在");
        String userName = str(m, "userName");
        JsonObject d = new JsonObject();
        d.addProperty("userId", str(m, "id"));
        d.addProperty("userName", userName);
        d.addProperty("nickName", m.has("nickName") ? str(m, "nickName") : str(m, "name"));
        d.addProperty("phonenumber", m.has("phonenumber") ? str(m, "phonenumber") : str(m, "phone"));
        d.addProperty("totalVisit", String.valueOf(visits(ids(str(m, "id"))).size()));
        d.addProperty("totalTask", String.valueOf(userName == null ? 0 : store.find("tasks", t -> userName.equals(str(t, "taskReceive"))).size()));
        return d;
    }

    /** The names a person goes by: the key itself, and the salesman's id and user name and the user's id and name. */
    private Set<String> ids(String key) {
        Set<String> ids = new HashSet<>();
        if (blank(key)) {
            return ids;
        }
        ids.add(key);
        for (JsonObject m : store.find("salesmen", r -> key.equals(str(r, "id")) || key.equals(str(r, "userName")))) {
            ids.add(str(m, "id"));
            if (str(m, "userName") != null) {
                ids.add(str(m, "userName"));
            }
        }
        for (JsonObject u : store.find("users", r -> ids.contains(str(r, "userName")) || key.equals(str(r, "userId")))) {
            ids.add(str(u, "userId"));
            ids.add(str(u, "userName"));
        }
        return ids;
    }

    /** A visit with the record visited (or null) and its kind (a row of VISITS). */
    private static class Visit {
        JsonObject rec;
        JsonObject of;
        String[] kind;
    }

    /** The person's visits, oldest first. */
    private List<Visit> visits(Set<String> ids) {
        List<Visit> out = new ArrayList<>();
        for (String[] kind : VISITS) {
            for (JsonObject r : store.find(kind[0], x -> ids.contains(str(x, "createBy")))) {
                Visit v = new Visit();
                v.rec = r;
                v.of = store.get(kind[1], str(r, kind[2]));
                v.kind = kind;
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((Visit v) -> String.valueOf(time(v.rec))));
        return out;
    }

    /** The visits of one person (businessMasterId, else the user) on one day (lastTime, else today) that carry a
     *  "lon,lat" visitCoordinate, in order, as map items; visitOffset is the km from the visited record's place. */
    private Object visitLine(Req req) {
        String who = blank(req.str("businessMasterId")) ? str(req.login(1), "userName") : req.str("businessMasterId");
        String day = blank(req.str("lastTime")) ? now("yyyy-MM-dd HH:mm:ss").substring(0, 10) : req.str("lastTime");
        List<JsonObject> items = new ArrayList<>();
        for (Visit v : visits(ids(who))) {
            double[] at = lonLatParsed(str(v.rec, "visitCoordinate"));
            if (at == null || !String.valueOf(time(v.rec)).startsWith(day)) {
                continue;
            }
            double[] place = v.of == null ? null : lonLatParsed(str(v.of, v.kind[4]));
            JsonObject item = new JsonObject();
            item.addProperty("longitude", String.valueOf(at[0]));
            item.addProperty("latitude", String.valueOf(at[1]));
            item.addProperty("visitOffset", place == null ? "" : String.format(Locale.US, "%.2f", km(at, place)));
            item.addProperty("type", v.kind[5]);
            item.addProperty("name", v.of == null ? "" : str(v.of, v.kind[3]));
            item.addProperty("businessMaster", str(v.rec, "createByName"));
            item.addProperty("lastTime", time(v.rec));
            items.add(item);
        }
        return Reply.page(items, req);
    }

    // ---- helpers ----

    private static String time(JsonObject v) {
        for (String k : new String[]{"updateTime", "createTime", "createDate"}) {
            if (!blank(str(v, k))) {
                return str(v, k);
            }
        }
        return null;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "createTime")))
                .thenComparing(r -> Long.parseLong(str(r, "id"))).reversed());
        return rows;
    }
}
