/*
 * Part of the server stand-in (see Server): accounts and sessions, texted verification codes,
 * passwords, the profile fields, the avatar upload and the app's latest release.
 */
package host;

import static host.Server.expired;
import static host.Server.fail;
import static host.Server.ok;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

class Accounts {
    /** The profile fields updateUserInfo may change. */
    private static final List<String> FIELDS = Arrays.asList("cName", "gender", "addr", "econtact", "econtactTel", "city");

    static void register(Server server, Store store) {
        JSONObject release = publish(server);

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
                return expired();
            }
            user.put("androidCid", req.getString("deviceId"));
            return ok("修改成功", new JSONObject().put("androidCid", user.getString("androidCid")));
        });
        server.commands.put("logout", (req, files) -> {
            if (store.sessions.remove(req.optString("sid")) == null) {
                return expired();
            }
            return ok("退出成功", null);
        });
        // vType 1: register a new phone; 2: forgotten password; 3: the session user's phone; 4: a new phone for the session user
        server.commands.put("sendVerifyCode", (req, files) -> {
            String vType = req.optString("vType");
            JSONObject user = store.user(req);
            if (("3".equals(vType) || "4".equals(vType)) && user == null) {
                return expired();
            }
            String tel = "3".equals(vType) ? user.getString("tel") : req.optString("tel");
            if (tel.length() != 11) {
                return fail(0, "手机号码不合法");
            }
            if (("1".equals(vType) || "4".equals(vType)) && store.users.containsKey(tel)) {
                return fail(0, "该手机号已注册");
            }
            if ("2".equals(vType) && !store.users.containsKey(tel)) {
                return fail(0, "该手机号未注册");
            }
            store.sendCode(tel);
            return ok("验证码已发送", null);
        });
        // With a tel, a checked code moves the session user to that phone; the user then logs in again.
        server.commands.put("checkVerifyCode", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            String tel = req.optString("tel", user.getString("tel"));
            if (!useCode(store, tel, req.optString("verCode"))) {
                return fail(0, "验证码错误");
            }
            if (!tel.equals(user.getString("tel"))) {
                if (store.users.containsKey(tel)) {
                    return fail(0, "该手机号已注册");
                }
                String old = user.getString("tel");
                store.users.remove(old);
                store.sessions.values().removeIf(old::equals);
                store.users.put(tel, user.put("tel", tel));
            }
            return ok("验证成功", null);
        });
        server.commands.put("register", (req, files) -> {
            String tel = req.optString("tel");
            if (store.users.containsKey(tel)) {
                return fail(0, "该手机号已注册");
            }
            if (!useCode(store, tel, req.optString("vcode"))) {
                return fail(0, "验证码错误");
            }
            store.addUser(tel, req.getString("password"));
            return ok("注册成功", null);
        });
        server.commands.put("forgetPassword", (req, files) -> {
            JSONObject user = store.users.get(req.optString("tel"));
            if (user == null) {
                return fail(0, "该手机号未注册");
            }
            if (!useCode(store, user.getString("tel"), req.optString("vcode"))) {
                return fail(0, "验证码错误");
            }
            user.put("password", req.getString("password"));
            return ok("密码重置成功", null);
        });
        server.commands.put("editPassword", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            if (!user.getString("password").equals(req.optString("oldpassword"))) {
                return fail(0, "旧密码错误");
            }
            user.put("password", req.getString("newpassword"));
            return ok("密码修改成功", null);
        });
        server.commands.put("updateUserInfo", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            String field = req.optString("fieldName");
            if (!FIELDS.contains(field)) {
                return fail(0, "不能修改该项");
            }
            user.put(field, req.getString("fieldValue"));
            return ok("修改成功", new JSONObject().put("fieldValue", user.getString(field)));
        });
        server.commands.put("updateFace", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            byte[] face = files.get("face");
            if (face == null || face.length == 0) {
                return fail(0, "没有头像文件");
            }
            String name = "face_" + user.getString("id") + "_" + System.nanoTime() + ".png";
            server.uploads.put(name, face);
            user.put("face", server.url + "/files/" + name);
            return ok("上传头像成功", new JSONObject().put("newFace", user.getString("face")));
        });
        server.commands.put("checkVersions", (req, files) -> ok("获取成功", new JSONObject()
                .put("version", release.getString("version"))
                .put("url", server.url + "/files/" + release.getString("file"))));
    }

    /** The app's latest release from data.json; its package is served under /files/. */
    private static JSONObject publish(Server server) {
        try {
            JSONObject release = Store.data().getJSONObject("accounts").getJSONObject("release");
            server.uploads.put(release.getString("file"), release.getString("content").getBytes(StandardCharsets.UTF_8));
            return release;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether code is the one last texted to tel; a matching code is used up. */
    private static boolean useCode(Store store, String tel, String code) {
        return !code.isEmpty() && store.codes.remove(tel, code);
    }
}
