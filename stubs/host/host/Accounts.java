/*
 * Part of the server stand-in (see Server): accounts and sessions.
 */
package host;

import static host.Server.fail;
import static host.Server.ok;

import org.json.JSONObject;

class Accounts {
    static void register(Server server, Store store) {
        server.commands.put("login", (req, files) -> {
            JSONObject user = store.users.get(req.optString("tel"));
            if (user == null || !user.getString("password").equals(req.optString("password"))) {
                return fail(0, "手机号或密码错误");
            }
            if (req.has("deviceId")) {
                user.put("androidCid", req.getString("deviceId"));
            }
            return ok("登录成功", new JSONObject().put("sid", store.login(user.getString("tel")))
                    .put("userInfo", Store.userInfo(user).toString()));
        });
        server.commands.put("gainDeviceId", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return fail(-10, "会话已过期，请重新登录");
            }
            user.put("androidCid", req.getString("deviceId"));
            return ok("修改成功", new JSONObject().put("androidCid", user.getString("androidCid")));
        });
    }
}
