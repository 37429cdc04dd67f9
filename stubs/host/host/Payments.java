/*
 * Part of the server stand-in (see Server): coupons, the wallet (balance and its rows), bank cards, and
 * paying for orders. Cash and balance payments settle the order here; Alipay, WeChat Pay and top-ups only
 * open a trade with the billing service, whose answer never reaches this stand-in, so they stay unpaid.
 * Tests give a user coupons, balance and cards through the static methods.
 */
package host;

import static host.Server.expired;
import static host.Server.fail;
import static host.Server.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Payments {
    /** Coupons by phone number: the CouponResponse fields plus "min" (the least order money) and "used". */
    static final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<>();
    /** Balances by phone number. */
    static final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    /** Wallet rows by phone number, newest first (the AccountResponse.TurnOver fields). */
    static final Map<String, List<JSONObject>> wallets = new ConcurrentHashMap<>();
    /** Bank cards by phone number (the CardResponse fields). */
    static final Map<String, List<JSONObject>> cards = new ConcurrentHashMap<>();

    /** Gives the user a coupon: type "1" takes price off, type "0" leaves percentage % of the money. */
    public static synchronized String giveCoupon(String tel, String name, String type, String price,
                                                 String percentage, String min, String deadTime) throws Exception {
        String cid = String.valueOf(1000 + countCoupons());
        list(coupons, tel).add(new JSONObject().put("cid", cid).put("couponName", name).put("couponType", type)
                .put("price", price).put("percentage", percentage).put("min", min).put("deadTime", deadTime)
                .put("used", false));
        return cid;
    }

    public static void setBalance(String tel, String money) {
        balances.put(tel, new BigDecimal(money));
    }

    public static String balance(String tel) {
        return money(balances.getOrDefault(tel, BigDecimal.ZERO));
    }

    public static synchronized void addCard(String tel, String bankName, String bandNum) throws Exception {
        List<JSONObject> list = list(cards, tel);
        list.add(new JSONObject().put("id", String.valueOf(list.size() + 1)).put("bankName", bankName)
                .put("bandNum", bandNum).put("createTime", Clock.now()).put("useTime", ""));
    }

    static void register(Server server, Store store) {
        server.commands.put("newCoupon", (req, files) -> coupons(store, req, "newCoupon"));
        server.commands.put("usedList", (req, files) -> coupons(store, req, "usedList"));
        server.commands.put("expiredList", (req, files) -> coupons(store, req, "expiredList"));
        server.commands.put("GetBalance", (req, files) -> {
            String id = req.getJSONObject("param").optString("id");
            for (JSONObject user : store.users.values()) {
                if (user.getString("id").equals(id)) {
                    return new JSONObject().put("data", balance(user.getString("tel")));
                }
            }
            return new JSONObject().put("data", "0.00");
        });
        server.commands.put("wallet_calendar", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            String tel = user.getString("tel");
            JSONArray rows = page(list(wallets, tel), req.optInt("page", 1), req.optInt("limit", 10));
            // a page past the end has no wallet (put null leaves the key out), which the app reads as empty
            return ok("ok", new JSONObject().put("money", "¥" + balance(tel))
                    .put("wallet", rows.length() > 0 ? rows : null));
        });
        server.commands.put("cashPay", (req, files) -> pay(store, req, "4"));
        server.commands.put("balancePay", (req, files) -> pay(store, req, "5"));
        server.commands.put("aliPay", (req, files) -> pay(store, req, "1"));
        server.commands.put("wxPay", (req, files) -> pay(store, req, "2"));
        server.commands.put("cardList", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            return ok("ok", new JSONObject().put("cardList", new JSONArray(list(cards, user.getString("tel")))));
        });
        server.commands.put("deposit", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            JSONObject card = null;
            for (JSONObject c : list(cards, user.getString("tel"))) {
                if (c.getString("id").equals(req.optString("cardId"))) {
                    card = c;
                }
            }
            BigDecimal money = new BigDecimal(req.optString("money", "0"));
            if (card == null || money.signum() <= 0) {
                return fail(0, "充值信息有误");
            }
            return ok("ok", open("充值", card.getString("bankName"), money));
        });
    }

    private static JSONObject coupons(Store store, JSONObject req, String kind) throws Exception {
        JSONObject user = store.user(req);
        if (user == null) {
            return expired();
        }
        String today = Clock.now().substring(0, 10);
        String money = req.optString("money", "-1");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject coupon : list(coupons, user.getString("tel"))) {
            boolean used = coupon.getBoolean("used");
            boolean expired = coupon.getString("deadTime").compareTo(today) < 0;
            if (kind.equals("usedList") ? used : kind.equals("expiredList") ? !used && expired
                    : usable(coupon, money)) {
                JSONObject shown = new JSONObject(coupon.toString());
                shown.remove("min");
                shown.remove("used");
                found.add(shown);
            }
        }
        JSONArray rows = req.has("page") ? page(found, req.optInt("page", 1), req.optInt("perpage", 10))
                : new JSONArray(found);
        return ok("ok", new JSONObject().put(kind, rows));
    }

    /**
     * Pays the order: Alipay ("1") and WeChat Pay ("2") open a trade for the money due, which stays unpaid;
     * cash ("4") and the balance ("5") settle the order.
     */
    private static JSONObject pay(Store store, JSONObject req, String payment) throws Exception {
        JSONObject user = store.user(req);
        if (user == null) {
            return expired();
        }
        String tel = user.getString("tel");
        JSONObject order = store.order(req.optString("orderId"));
        if (order == null || !order.getString("tel").equals(tel)) {
            return fail(0, "订单不存在");
        }
        if ("1".equals(order.getString("settle"))) {
            return fail(0, "订单已支付");
        }
        JSONObject coupon = coupon(tel, req.optString("couponId"), order);
        if (coupon == null && !req.optString("couponId").isEmpty()) {
            return fail(0, "优惠券不可用");
        }
        BigDecimal total = new BigDecimal(order.getString("totalMoney"));
        BigDecimal due = due(total, coupon);
        if ("1".equals(payment) || "2".equals(payment)) {
            return trade(order, due, payment);
        }
        if ("5".equals(payment)) {
            BigDecimal balance = balances.getOrDefault(tel, BigDecimal.ZERO);
            if (balance.compareTo(due) < 0) {
                return fail(0, "余额不足");
            }
            balances.put(tel, balance.subtract(due));
        }
        if (coupon != null) {
            coupon.put("used", true);
        }
        synchronized (store) {
            if ("0".equals(order.getString("orderStatus"))) {
                order.put("orderStatus", "1").put("leadTime", Clock.now());
            }
            order.put("settle", "1").put("coumoney", money(total.subtract(due))).put("updateTime", Clock.now());
        }
        String payTime = "5".equals(payment) ? Clock.now() : String.valueOf(System.currentTimeMillis() / 1000);
        list(wallets, tel).add(0, new JSONObject().put("id", UUID.randomUUID().toString())
                .put("orderNum", order.getString("orderNum")).put("money", money(due)).put("payTime", payTime)
                .put("RDType", "0").put("customerId", user.getString("id")).put("payment", payment)
                .put("origin", "1").put("tradeNo", ""));
        return ok("支付成功", new JSONObject().put("money", money(due)));
    }

    /** Opens an Alipay ("1") or WeChat Pay ("2") trade for the money due on the order. */
    private static JSONObject trade(JSONObject order, BigDecimal due, String payment) throws Exception {
        JSONObject trade = open("订单支付", order.getString("orderNum"), due);
        if ("1".equals(payment)) {
            return ok("ok", trade);
        }
        return ok("ok", new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "")
                .put("prepayid", trade.getString("out_trade_no")).put("packages", "Sign=WXPay")
                .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", ""));
    }

    /** A new trade with the billing service: its order fields (AlipayResponse). */
    private static JSONObject open(String subject, String body, BigDecimal money) throws Exception {
        return new JSONObject().put("notify_url", Server.get().url + "/notify")
                .put("out_trade_no", "T" + UUID.randomUUID().toString().replace("-", "")).put("subject", subject)
                .put("body", body).put("total_fee", money(money));
    }

    /** The user's coupon with that id when it can still be used on the order, else null. */
    private static JSONObject coupon(String tel, String cid, JSONObject order) throws Exception {
        for (JSONObject coupon : list(coupons, tel)) {
            if (coupon.getString("cid").equals(cid) && usable(coupon, order.getString("totalMoney"))) {
                return coupon;
            }
        }
        return null;
    }

    /** Whether the coupon is unused, not expired and meant for that money ("-1": for any money). */
    private static boolean usable(JSONObject coupon, String money) throws Exception {
        return !coupon.getBoolean("used") && coupon.getString("deadTime").compareTo(Clock.now().substring(0, 10)) >= 0
                && ("-1".equals(money)
                || new BigDecimal(money).compareTo(new BigDecimal(coupon.getString("min"))) >= 0);
    }

    /** The money due after the coupon: price off (type "1"), or percentage % of it (type "0"); never below 0. */
    static BigDecimal due(BigDecimal total, JSONObject coupon) throws Exception {
        if (coupon == null) {
            return total;
        }
        BigDecimal due = "0".equals(coupon.getString("couponType"))
                ? total.multiply(new BigDecimal(coupon.getString("percentage"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)
                : total.subtract(new BigDecimal(coupon.getString("price")));
        return due.signum() < 0 ? BigDecimal.ZERO : due;
    }

    private static JSONArray page(List<JSONObject> rows, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static String money(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int countCoupons() {
        int n = 0;
        for (List<JSONObject> list : coupons.values()) {
            n += list.size();
        }
        return n;
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, String tel) {
        return map.computeIfAbsent(tel, k -> new CopyOnWriteArrayList<>());
    }
}
