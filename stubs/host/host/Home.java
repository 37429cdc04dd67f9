/*
 * Part of the server stand-in (see Server): the home feed (banners and articles from data.json's "home"),
 * one article's details, the user's messages, and feedback. The banner and article pictures are small
 * generated PNGs served under /files/. Each user's messages are kept here: a new user is given the
 * welcome messages of data.json; a test adds more through addMessage.
 */
package host;

import static host.Server.expired;
import static host.Server.fail;
import static host.Server.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Home {
    /** Each user's messages by phone number, newest first (MessageResponse fields). */
    private static final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private static final AtomicInteger lastMessageId = new AtomicInteger();
    /** The feedback texts sent, in order. */
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    static void register(Server server, Store store) {
        JSONObject home = Store.data().optJSONObject("home");
        Color[] colors = {new Color(0x4862FE), new Color(0xFF9800), new Color(0x43A047), new Color(0x8E99A8)};
        for (int i = 0; i < colors.length; i++) {
            server.uploads.put(i < 3 ? "banner" + (i + 1) + ".png" : "news.png",
                    png(i < 3 ? 720 : 160, i < 3 ? 300 : 120, colors[i]));
        }
        server.commands.put("homePage", (req, files) -> {
            String hasNewMsg = "0";
            if (req.has("sid")) {
                JSONObject user = store.user(req);
                if (user == null) {
                    return expired();
                }
                for (JSONObject message : messages(user.getString("tel"))) {
                    if ("0".equals(message.getString("isRead"))) {
                        hasNewMsg = "1";
                    }
                }
            }
            JSONArray banners = new JSONArray();
            for (int i = 0; i < home.getJSONArray("banners").length(); i++) {
                JSONObject b = home.getJSONArray("banners").getJSONObject(i);
                banners.put(new JSONObject().put("id", b.getInt("id")).put("bigImg", server.url + "/files/" + b.getString("bigImg")));
            }
            JSONArray all = home.getJSONArray("articles");
            JSONArray articles = new JSONArray();
            int limit = req.optInt("limit", 10);
            for (int i = (req.optInt("page", 1) - 1) * limit; i < all.length() && articles.length() < limit; i++) {
                articles.put(article(server, all.getJSONObject(i)));
            }
            return ok("获取成功", new JSONObject().put("banners", banners).put("articles", articles).put("hasNewMsg", hasNewMsg));
        });
        server.commands.put("articleDetail", (req, files) -> {
            JSONArray all = home.getJSONArray("articles");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(req.optString("articleId"))) {
                    return ok("获取成功", new JSONObject().put("article", article(server, all.getJSONObject(i))));
                }
            }
            return fail(0, "活动不存在");
        });
        server.commands.put("messageList", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            List<JSONObject> mine = messages(user.getString("tel"));
            int perpage = req.optInt("perpage", 10);
            JSONArray page = new JSONArray();
            synchronized (mine) {
                for (int i = (req.optInt("page", 1) - 1) * perpage; i < mine.size() && page.length() < perpage; i++) {
                    page.put(mine.get(i));
                }
            }
            return ok("获取成功", new JSONObject().put("messageList", page));
        });
        server.commands.put("messageDetail", (req, files) -> {
            JSONObject user = store.user(req);
            if (user == null) {
                return expired();
            }
            for (JSONObject message : messages(user.getString("tel"))) {
                if (message.getString("messageId").equals(req.optString("messageId"))) {
                    message.put("isRead", "1");
                    return ok("获取成功", new JSONObject().put("messageDetail", message));
                }
            }
            return fail(0, "消息不存在");
        });
        server.commands.put("proposedFeedback", (req, files) -> {
            if (req.optString("advice").trim().isEmpty()) {
                return fail(0, "请输入建议内容");
            }
            feedback.add(req.getString("advice"));
            return ok("感谢您的反馈", null);
        });
    }

    /** The user's messages, newest first; a user seen for the first time gets the welcome messages. */
    public static List<JSONObject> messages(String tel) throws Exception {
        List<JSONObject> mine = messages.get(tel);
        if (mine == null) {
            mine = Collections.synchronizedList(new ArrayList<JSONObject>());
            if (messages.putIfAbsent(tel, mine) == null) {
                JSONArray welcome = Store.data().getJSONObject("home").getJSONArray("messages");
                for (int i = welcome.length() - 1; i >= 0; i--) {
                    addMessage(tel, welcome.getJSONObject(i).getString("title"), welcome.getJSONObject(i).getString("content"));
                }
            }
        }
        return messages.get(tel);
    }

    /** Sends the user a new unread message and returns it. */
    public static JSONObject addMessage(String tel, String title, String content) throws Exception {
        JSONObject message = new JSONObject().put("messageId", String.valueOf(lastMessageId.incrementAndGet()))
                .put("title", title).put("content", content).put("msg", "").put("issueTime", Clock.now())
                .put("isRead", "0");
        messages(tel).add(0, message);
        return message;
    }

    private static JSONObject article(Server server, JSONObject a) throws Exception {
        return new JSONObject(a.toString()).put("smallImg", server.url + "/files/news.png");
    }

    private static byte[] png(int w, int h, Color color) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter());
        g.fillOval(w - h, h / 4, h, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
