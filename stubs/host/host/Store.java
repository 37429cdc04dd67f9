/*
 * Part of the server stand-in (see Server): the server's state, kept in memory. Users with their
 * passwords, sessions (sid -> user), texted verification codes, orders, coupons, wallet rows and
 * messages. Tests and the start reach it directly to set things up or to move an order along as
 * the driver's side would.
 */
package host;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    /** Users by phone number; each holds the UserResponse fields plus "password". */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Sessions: sid -> phone number. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The verification code last texted to each phone number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Orders in the order they were made; each holds the OrderResponse fields plus "tel" (its owner). */
    public final List<JSONObject> orders = new ArrayList<>();

    /** Adds a user and returns it. */
    public synchronized JSONObject addUser(String tel, String password) throws Exception {
        JSONObject user = new JSONObject()
                .put("id", String.valueOf(users.size() + 1)).put("tel", tel).put("password", password)
                .put("cName", "").put("gender", "1").put("face", "").put("cType", "1")
                .put("dividend", "0").put("dividends", "0").put("androidCid", "").put("createTime", Clock.now());
        users.put(tel, user);
        return user;
    }

    /** Opens a session for the user and returns its sid. */
    public String login(String tel) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, tel);
        return sid;
    }

    /** The user of the request's sid, or null when it has none or an unknown one. */
    public JSONObject user(JSONObject req) {
        String tel = sessions.get(req.optString("sid"));
        return tel == null ? null : users.get(tel);
    }

    /** The user as the app reads it (without the password). */
    public static JSONObject userInfo(JSONObject user) throws Exception {
        JSONObject info = new JSONObject(user.toString());
        info.remove("password");
        return info;
    }

    /** Texts a new verification code to the phone: it is printed (the "text") and kept. */
    public String sendCode(String tel) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(tel, code);
        System.out.println("[server] verification code for " + tel + ": " + code);
        return code;
    }

    /** Wipes everything, for a test that needs a fresh server. */
    public synchronized void clear() {
        users.clear();
        sessions.clear();
        codes.clear();
        orders.clear();
    }
}
