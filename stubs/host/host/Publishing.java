/*
 * Part of the server stand-in (see Server): publishing an order. The texts under the two fixed
 * vehicles (getText) and the two-level vehicle list (getCarmodel) from data.json's "publish" key;
 * CreateOrder makes the order in the Store with the fields the app sends; the web-service methods
 * GetOrderNum (an order's number by its id) and GetOrderDetails (its drop-off points, the delivery
 * point first, kept URL-decoded under the order number for GetOrderDetatils).
 */
package host;

import static host.Server.expired;
import static host.Server.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Iterator;

class Publishing {
    static void register(Server server, Store store) {
        server.commands.put("getText", (req, files) -> {
            if (store.user(req) == null) {
                return expired();
            }
            JSONObject texts = Store.data().getJSONObject("publish").getJSONObject("texts");
            return ok("获取成功", new JSONObject().put("getText", texts.optString(req.optString("type"))));
        });
        server.commands.put("getCarmodel", (req, files) -> ok("获取成功", new JSONObject()
                .put("getCarmodel", Store.data().getJSONObject("publish").getJSONArray("carmodels"))));
        server.commands.put("CreateOrder", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            JSONObject fields = new JSONObject();
            for (Iterator<String> keys = req.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = String.valueOf(req.get(key));
                // an empty location keeps the store's default, since the app splits it later
                if (!key.equals("command") && !key.equals("sid") && !(key.endsWith("Location") && value.isEmpty())) {
                    fields.put(key, value);
                }
            }
            JSONObject order = store.addOrder(user.getString("tel"), fields);
            return ok("下单成功", "1".equals(order.getString("payTimeType"))
                    ? new JSONObject().put("orderId", order.getString("id")) : null);
        });
        server.commands.put("GetOrderNum", (req, files) -> {
            JSONObject order = store.order(req.getJSONObject("param").optString("orderid"));
            return new JSONObject().put("data", order == null ? "" : order.getString("orderNum"));
        });
        server.commands.put("GetOrderDetails", (req, files) -> {
            JSONArray points = req.getJSONArray("param");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = new JSONObject(points.getJSONObject(i).toString());
                kept.put(point.put("channelName", URLDecoder.decode(point.optString("channelName"), "UTF-8")));
            }
            if (kept.length() > 0) {
                store.passPoints.put(kept.getJSONObject(0).optString("orderNum"), kept);
            }
            return new JSONObject().put("data", kept.length());
        });
    }
}
