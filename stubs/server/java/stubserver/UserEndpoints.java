/*
 * Stand-in for the app's HTTP API: log-in, codes, passwords, the app version record and the time.
 * A log-in from a device ("did") not yet recorded on the user answers status 2 and issues a login code
 * (kept in the "codes" collection, as if sent to the user's phone); user/reLogin with that code
 * records the device.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

public class UserEndpoints implements Endpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] SYS_USER = {"userId", "userName", "nickName", "phonenumber", "dealer",
            "dealerName", "userType", "password", "totalVisit", "totalTask"};

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.on("/user/login", req -> login(req, false));
        s.on("/user/reLogin", req -> login(req, true));
        s.on("/user/get_code", this::getCode);
        s.on("/user/forget_pswd", this::forgetPassword);
        s.on("/user/modify_pswd", this::modifyPassword);
        s.on("/appUpgrade/getAppUpgrade", req -> {
            List<JsonObject> all = store.all("appUpgrade");
            if (all.isEmpty()) {
                throw Reply.fail(1, "暂无版本信息");
            }
            return all.get(all.size() - 1);
        });
        s.on("/utils/get_current_time", req -> String.valueOf(System.currentTimeMillis()));
    }

    private JsonObject userByName(String loginName) {
        return store.first("users", "userName", loginName);
    }

    private Object login(Req req, boolean withCode) {
        String name = req.str("loginName");
        JsonObject u = userByName(name);
        if (u == null || !u.get("password").getAsString().equals(req.str("password"))) {
            throw Reply.fail(1, "用户名或密码错误");
        }
        JsonElement didEl = req.body.get("did");
        String did = didEl == null || didEl.isJsonNull() ? "" : didEl.getAsString();
        if (!u.has("devices")) {
            u.add("devices", new JsonArray());
        }
        JsonArray devices = u.getAsJsonArray("devices");
        boolean known = false;
        for (JsonElement d : devices) {
            known |= d.getAsString().equals(did);
        }
        if (withCode) {
            checkCode(name, "loginCode", req.str("validateLogin"));
            if (!known) {
                devices.add(did);
            }
        } else if (!known) {
            issueCode(name, "loginCode");
            throw Reply.fail(2, "新设备登录，请输入短信验证码");
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        if (!u.has("tokens")) {
            u.add("tokens", new JsonArray());
        }
        u.getAsJsonArray("tokens").add(token.toString());

        JsonObject sysUser = new JsonObject();
        for (String k : SYS_USER) {
            if (u.has(k)) {
                sysUser.add(k, u.get(k));
            }
        }
        sysUser.addProperty("token", token.toString());
        JsonObject data = new JsonObject();
        data.add("sysUser", sysUser);
        data.add("authorityBunch", u.get("authorityBunch").deepCopy());
        data.add("roleStr", u.get("roleStr"));
        data.add("companyFlag", u.get("companyFlag"));
        boolean dealer = false, sale = false;
        for (JsonElement r : u.getAsJsonArray("roles")) {
            dealer |= r.getAsString().equals("dealer");
            sale |= r.getAsString().equals("sale");
        }
        data.addProperty("dealer", dealer);
        data.addProperty("sale", sale);
        data.addProperty("dealerAndSale", dealer && sale);
        return data;
    }

    /** Makes a 6-digit code for loginName and codeType, replacing an earlier one ("codes" id loginName:codeType). */
    private void issueCode(String loginName, String codeType) {
        JsonObject c = new JsonObject();
        c.addProperty("id", loginName + ":" + codeType);
        c.addProperty("loginName", loginName);
        c.addProperty("codeType", codeType);
        c.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        c.addProperty("createTime", System.currentTimeMillis());
        store.save("codes", c);
    }

    /** A code is good once: it is removed when it matches. */
    private void checkCode(String loginName, String codeType, String code) {
        JsonObject c = store.get("codes", loginName + ":" + codeType);
        if (c == null || !c.get("code").getAsString().equals(code)) {
            throw Reply.fail(1, "验证码错误");
        }
        store.delete("codes", c.get("id").getAsString());
    }

    private Object getCode(Req req) {
        String name = req.str("loginName");
        if (userByName(name) == null) {
            throw Reply.fail(1, "账户不存在");
        }
        String codeType = req.str("codeType") == null ? "resetCode" : req.str("codeType");
        issueCode(name, codeType);
        JsonObject data = new JsonObject();
        data.addProperty("codeType", codeType);
        return Reply.ok(data, "验证码已发送");
    }

    private Object forgetPassword(Req req) {
        String name = req.str("loginName");
        JsonObject u = userByName(name);
        if (u == null) {
            throw Reply.fail(1, "账户不存在");
        }
        checkCode(name, req.str("codeType") == null ? "resetCode" : req.str("codeType"), req.str("resetCode"));
        u.addProperty("password", req.str("newPassword"));
        return Reply.ok(null, "密码重置成功");
    }

    private Object modifyPassword(Req req) {
        JsonObject u = userByName(req.str("loginName"));
        if (u == null) {
            throw Reply.fail(1, "账户不存在");
        }
        if (!u.get("password").getAsString().equals(req.str("oldPasd"))) {
            throw Reply.fail(1, "原密码错误");
        }
        u.addProperty("password", req.str("newPasd"));
        return Reply.ok(null, "密码修改成功");
    }
}
