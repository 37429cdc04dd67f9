/*
 * Part of the server stand-in (see Server): the server's state, kept in memory. Users with their
 * passwords, sessions (sid -> user), texted verification codes, orders, coupons, wallet rows and
 * messages. Tests and the start reach it directly to set things up or to move an order along as
 * the driver's side would.
 */
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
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
    /** Drop-off points by order number as GetOrderDetails stored them: [{channelName (decoded), channelPhone}]. */
    public final Map<String, JSONArray> passPoints = new ConcurrentHashMap<>();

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

    /**
     * Adds an order for the user with the given fields (the OrderResponse names, as strings) and returns it:
     * a new id and order number, status 9 (no driver yet), and the fields the app reads given defaults.
     */
    public synchronized JSONObject addOrder(String tel, JSONObject fields) throws Exception {
        String id = String.valueOf(orders.size() + 1);
        JSONObject order = new JSONObject()
                .put("id", id).put("orderNum", "ZT" + (10000 + orders.size() + 1)).put("tel", tel)
                .put("orderStatus", "9").put("exceptionReasonId", "0").put("exceptionReason", "")
                .put("payTimeType", "1").put("settle", "0").put("hasGrade", "0").put("shareImg", "")
                .put("driverId", "").put("unfinisOrder", "0").put("createTime", Clock.now())
                .put("updateTime", Clock.now()).put("callTime", Clock.now())
                .put("deliverAddr", "").put("receiptAddr", "").put("deliverTel", "").put("receiptTel", "")
                .put("deliverLocation", "117.200983,39.084158").put("receiptLocation", "117.200983,39.084158")
                .put("deliveryType", "").put("totalMoney", "0").put("rice", "0").put("bulk", "15")
                .put("floorFee", "0").put("coumoney", "0").put("thinkMoney", "0").put("tip", "");
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            order.put(key, fields.get(key));
        }
        orders.add(order);
        return order;
    }

    /** The order with the given id, or null. */
    public synchronized JSONObject order(String id) {
        for (JSONObject order : orders) {
            if (order.optString("id").equals(id)) {
                return order;
            }
        }
        return null;
    }

    /** Fixed reference data (vehicle models, articles, texts) from data.json beside this file. */
    public static JSONObject data() {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/host/host/data.json")),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Wipes everything, for a test that needs a fresh server. */
    public synchronized void clear() {
        users.clear();
        sessions.clear();
        codes.clear();
        orders.clear();
        passPoints.clear();
    }
}
