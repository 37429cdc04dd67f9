/*
 * Part of the server stand-in (see Server): chartering a vehicle (the vehicle models, the charter order)
 * and booking a service appointment.
 */
package host;

import static host.Server.expired;
import static host.Server.fail;
import static host.Server.ok;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class Charter {
    /** The booked appointments: each holds "tel", "requireDescribe" and "createTime". */
    public static final List<JSONObject> appointments = new CopyOnWriteArrayList<>();

    private static final String[] ORDER_FIELDS = {"addRequir", "deliverAddr", "deliverLocation", "description",
            "driverMoney", "totalMoney", "payTimeType", "receipt", "receiptAddr", "receiptLocation", "receiptTel", "type"};

    static void register(Server server, Store store) {
        server.commands.put("vehicleModel", (req, files) -> {
            if (store.user(req) == null) {
                return expired();
            }
            return ok("获取成功", Store.data().getJSONObject("charter").getJSONArray("vehicleModel"));
        });
        server.commands.put("createOrderForCharter", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            JSONObject fields = new JSONObject();
            for (String key : ORDER_FIELDS) {
                if (req.has(key)) {
                    fields.put(key, req.getString(key));
                }
            }
            fields.put("callTime", callTime(req.getString("callTime")));
            JSONObject order = store.addOrder(user.getString("tel"), fields);
            return ok("下单成功", "1".equals(req.optString("payTimeType"))
                    ? new JSONObject().put("orderId", order.getString("id")) : null);
        });
        server.commands.put("appointmentService", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            if (req.optString("requireDescribe").trim().isEmpty()) {
                return fail(0, "请输入您的需求");
            }
            appointments.add(new JSONObject().put("tel", user.getString("tel"))
                    .put("requireDescribe", req.getString("requireDescribe")).put("createTime", Clock.now()));
            return ok("预约成功，客服会尽快与您联系", null);
        });
    }

    /** The call time as the server keeps it: the app sends "yyyy-MM-dd HH:mm:ss" or a picked "yyyy年MM月dd日HH时mm分". */
    static String callTime(String sent) throws ParseException {
        if (sent.contains("年")) {
            return Clock.format(new SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA).parse(sent).getTime());
        }
        return Clock.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sent).getTime());
    }
}
