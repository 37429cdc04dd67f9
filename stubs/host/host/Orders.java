/*
 * Part of the server stand-in (see Server): my orders and their details, cancelling, another driver,
 * rating the driver, the truck photo (which earns a coupon, see Payments) and confirming receipt; and the
 * driver's side (accept, pick up, deliver), which tests call directly as the driver app would.
 *
 * Which list tab (oType) an order is in, by orderStatus: 1 待取货 = 9 (no driver yet), 0 without
 * leadTime (waiting for dispatch), 3 and 15 (a driver took it); 2 待收货 = 4 (picked up);
 * 3 待结算 = 0 with leadTime (delivered, not settled); 4 已完成 = 1; 5 已取消 = 7 (cancelled), 6 (closed).
 */
package host;

import static host.Server.expired;
import static host.Server.fail;
import static host.Server.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Orders {
    /** Drivers by id: dName, tel, face and the plate of their truck (num). */
    private static final Map<String, JSONObject> drivers = new ConcurrentHashMap<>();

    static void register(Server server, Store store) {
        server.commands.put("newisRead", (req, files) -> {
            JSONObject user = store.user(req);
            int[] counts = new int[6];
            if (user != null) {
                for (JSONObject order : mine(store, user)) {
                    counts[tab(order)]++;
                }
            }
            // the app reads data without looking at code, so the counts come even on failure
            JSONObject data = new JSONObject().put("one", "" + counts[1]).put("two", "" + counts[2])
                    .put("thr", "" + counts[3]).put("four", "" + counts[4]).put("five", "" + counts[5]);
            JSONObject reply = user == null ? expired() : ok("获取成功", null);
            return reply.put("data", data);
        });
        server.commands.put("orderList", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            int oType = req.optInt("oType");
            int perpage = req.optInt("perpage", 10);
            int from = (Math.max(1, req.optInt("page", 1)) - 1) * perpage;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : mine(store, user)) {
                if (tab(order) == oType) {
                    list.add(0, order);  // newest first
                }
            }
            JSONObject data = new JSONObject();
            // a page past the end has no orderList, which the app reads as "no more"
            if (from < list.size()) {
                data.put("orderList", new JSONArray(list.subList(from, Math.min(list.size(), from + perpage))));
            }
            return ok("获取成功", data);
        });
        server.commands.put("orderDetail", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            JSONObject order = own(store, user, req.optString("orderId"));
            if (order == null) {
                return fail(0, "订单不存在");
            }
            JSONObject data = new JSONObject().put("orderdetail", order).put("oType", tab(order));
            JSONObject driver = drivers.get(order.optString("driverId"));
            if (driver != null) {
                data.put("driverInfo", new JSONObject().put("dName", driver.getString("dName"))
                        .put("tel", driver.getString("tel")));
                data.put("vehicleInfo", new JSONObject().put("num", driver.getString("num")));
            }
            return ok("获取成功", data);
        });
        server.commands.put("GetOrderDetatils", (req, files) -> {
            String orderNum = req.getJSONObject("param").optString("orderNum");
            JSONArray points = store.passPoints.get(orderNum);
            if (points == null) {
                // no points were sent (a charter order): the order's own receipt address and phone
                points = new JSONArray();
                synchronized (store) {
                    JSONObject order = byNum(store, orderNum);
                    if (order != null) {
                        points.put(new JSONObject().put("orderNum", orderNum)
                                .put("channelName", order.optString("receiptAddr"))
                                .put("channelPhone", order.optString("receiptTel")));
                    }
                }
            }
            return new JSONObject().put("data", points);
        });
        server.commands.put("cancelOrder", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            synchronized (store) {
                JSONObject order = own(store, user, req.optString("orderId"));
                if (order == null) {
                    return fail(0, "订单不存在");
                }
                if (tab(order) != 1) {
                    return fail(0, "订单当前状态不能取消");
                }
                order.put("orderStatus", "7").put("exceptionReason", req.optString("cancelReason"))
                        .put("updateTime", Clock.now());
            }
            return ok("订单已取消", null);
        });
        server.commands.put("ReplaceDeriver", (req, files) -> {
            JSONObject param = req.getJSONObject("param");
            synchronized (store) {
                JSONObject order = byNum(store, param.optString("orderNum"));
                if (order == null) {
                    return new JSONObject().put("success", false).put("data", "订单不存在");
                }
                String status = order.getString("orderStatus");
                if (!status.equals("3") && !status.equals("15")) {
                    return new JSONObject().put("success", false).put("data", "订单当前状态不能更换司机");
                }
                // marked abnormal for customer service, who find the order another driver
                order.put("exceptionReasonId", "1").put("exceptionReason", param.optString("exceptionReason"))
                        .put("updateTime", Clock.now());
            }
            return new JSONObject().put("success", true).put("data", "已提交更换司机申请");
        });
        server.commands.put("getOrderDriverInfo", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            JSONObject driver = drivers.get(req.optString("driverId"));
            if (driver == null) {
                return fail(0, "司机不存在");
            }
            int total = 0;
            int rated = 0;
            int good = 0;
            synchronized (store) {
                for (JSONObject order : store.orders) {
                    if (order.optString("driverId").equals(driver.getString("id"))) {
                        total++;
                        String grade = order.optString("hasGrade");
                        rated += grade.equals("1") || grade.equals("2") ? 1 : 0;
                        good += grade.equals("1") ? 1 : 0;
                    }
                }
            }
            return ok("获取成功", new JSONObject().put("dName", driver.getString("dName"))
                    .put("face", driver.getString("face")).put("tel", driver.getString("tel"))
                    .put("totalNum", "" + total).put("goodPercent", (rated == 0 ? 0 : good * 100 / rated) + "%"));
        });
        server.commands.put("evaluateOrder", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            synchronized (store) {
                JSONObject order = own(store, user, req.optString("orderId"));
                if (order == null || !order.getString("orderStatus").equals("1")) {
                    return fail(0, "订单未完成，不能评价");
                }
                if (!order.optString("hasGrade").isEmpty() && !order.optString("hasGrade").equals("0")) {
                    return fail(0, "订单已评价");
                }
                double grade = Double.parseDouble(req.optString("dGrade", "0"));
                // 1: a good rating (more than three stars), 2: a bad one
                order.put("hasGrade", grade > 3 ? "1" : "2").put("dGrade", req.optString("dGrade"))
                        .put("assessment", req.optString("assessment"));
            }
            return ok("评价成功", null);
        });
        server.commands.put("shareImg", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                String error = "会话已过期，请重新登录";
                return fail(-10, error).put("data", new JSONObject().put("error", error));
            }
            byte[] image = files.get("vehicleImg");
            synchronized (store) {
                JSONObject order = own(store, user, req.optString("orderId"));
                String error = order == null || !order.getString("orderStatus").equals("1") ? "订单未完成"
                        : !order.optString("hasGrade").equals("1") && !order.optString("hasGrade").equals("2")
                        ? "评价后才能分享" : !order.optString("shareImg").isEmpty() ? "该订单已分享"
                        : image == null || image.length == 0 ? "请上传车辆照片" : null;
                if (error != null) {
                    return fail(0, error).put("data", new JSONObject().put("error", error));
                }
                String name = "share-" + order.getString("id") + "-" + System.currentTimeMillis() + ".jpg";
                server.uploads.put(name, image);
                order.put("shareImg", server.url + "/files/" + name);
            }
            // the coupon the share earns
            JSONObject coupon = Store.data().getJSONObject("orders").getJSONObject("shareCoupon");
            String deadTime = Clock.format(System.currentTimeMillis() + coupon.getInt("days") * 86400000L);
            Payments.giveCoupon(user.getString("tel"), coupon.getString("couponName"), coupon.getString("couponType"),
                    coupon.getString("price"), coupon.getString("percentage"), coupon.getString("min"),
                    deadTime.substring(0, 10));
            return ok("分享成功", null);
        });
        server.commands.put("affirmPickGoods", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            synchronized (store) {
                JSONObject order = own(store, user, req.optString("orderId"));
                if (order == null || !order.getString("orderStatus").equals("4")) {
                    return fail(0, "订单当前状态不能确认收货");
                }
                // the goods have arrived: the order waits to be settled (待结算)
                order.put("orderStatus", "0").put("leadTime", Clock.now()).put("updateTime", Clock.now());
            }
            return ok("确认收货成功", new JSONObject());
        });
    }

    /** The driver side: a driver with a name, a phone and a truck; returns its id. */
    public static String addDriver(String dName, String tel, String num) throws Exception {
        String id = "" + (1000 + drivers.size());
        drivers.put(id, new JSONObject().put("id", id).put("dName", dName).put("tel", tel).put("face", "")
                .put("num", num));
        return id;
    }

    /** The driver side: the driver takes the order (待取货). */
    public static void accept(Store store, String orderId, String driverId) throws Exception {
        synchronized (store) {
            store.order(orderId).put("orderStatus", "3").put("driverId", driverId).put("takersTime", Clock.now())
                    .put("updateTime", Clock.now());
        }
    }

    /** The driver side: the goods are on the truck (待收货). */
    public static void pickUp(Store store, String orderId) throws Exception {
        synchronized (store) {
            store.order(orderId).put("orderStatus", "4").put("pickupTime", Clock.now()).put("updateTime", Clock.now());
        }
    }

    /** The driver side: the goods are delivered; done (1) when settled, else waiting to be settled (0). */
    public static void deliver(Store store, String orderId) throws Exception {
        synchronized (store) {
            JSONObject order = store.order(orderId);
            order.put("orderStatus", order.optString("settle").equals("1") ? "1" : "0").put("leadTime", Clock.now())
                    .put("updateTime", Clock.now());
        }
    }

    /** The list tab (oType 1..5) the order shows in. */
    static int tab(JSONObject order) {
        switch (order.optString("orderStatus")) {
            case "9":
            case "3":
            case "15":
                return 1;
            case "0":
                return order.optString("leadTime").isEmpty() ? 1 : 3;
            case "4":
                return 2;
            case "1":
                return 4;
            default:
                return 5;
        }
    }

    private static List<JSONObject> mine(Store store, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (JSONObject order : store.orders) {
                if (order.optString("tel").equals(user.optString("tel"))) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    private static JSONObject own(Store store, JSONObject user, String orderId) {
        JSONObject order = store.order(orderId);
        return order != null && order.optString("tel").equals(user.optString("tel")) ? order : null;
    }

    private static JSONObject byNum(Store store, String orderNum) {
        for (JSONObject order : store.orders) {
            if (order.optString("orderNum").equals(orderNum)) {
                return order;
            }
        }
        return null;
    }
}
