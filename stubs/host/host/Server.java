/*
 * Stand-in for the app's server (user.php and the web-service methods of HackRequest.call), for tests
 * and the start under Robolectric. An in-memory HTTP server on 127.0.0.1 at a free port.
 * POST /user.php takes the JSON the app sends (plain body, or the "data" part of a multipart upload)
 * and answers {"code":..,"msg":..,"data":..}; POST /ws/<method> takes the form field "param".
 * Each command is a Command registered by name; an unknown command is answered as a failure.
 * Uploaded files are kept and served back under /files/<name>.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Server {
    /** One command: the request's JSON (with uploaded files under "files") in, the reply out. */
    public interface Command {
        Object run(JSONObject req, Map<String, byte[]> files) throws Exception;
    }

    private static Server running;

    public final Map<String, Command> commands = new ConcurrentHashMap<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final Store store = new Store();
    public final String url;
    private final HttpServer http;

    /** The server shared by every test and the start; zt.server points HackRequest at it. */
    public static synchronized Server get() {
        if (running == null) {
            try {
                running = new Server();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zt.server", running.url);
        }
        return running;
    }

    private Server() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        Accounts.register(this, store);
        Orders.register(this, store);
        Charter.register(this, store);
        Payments.register(this, store);
        Home.register(this, store);
        Publishing.register(this, store);
    }

    /** A success reply. */
    public static JSONObject ok(String msg, Object data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    /** The reply to a command whose sid is missing or unknown. */
    public static JSONObject expired() throws Exception {
        return fail(-10, "会话已过期，请重新登录");
    }

    /** A failure reply with the given code (-10: not logged in). */
    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                out = uploads.get(path.substring("/files/".length()));
                type = "application/octet-stream";
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
            } else {
                Map<String, byte[]> files = new HashMap<>();
                JSONObject req;
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (path.startsWith("/ws/")) {
                    String form = new String(body, StandardCharsets.UTF_8);
                    String param = form.substring(form.indexOf("param=") + "param=".length());
                    String json = URLDecoder.decode(param, "UTF-8").trim();
                    req = new JSONObject().put("command", path.substring("/ws/".length()))
                            .put("param", json.startsWith("[") ? new JSONArray(json) : new JSONObject(json));
                } else if (contentType.startsWith("multipart/")) {
                    req = new JSONObject(new String(Multipart.parse(contentType, body, files).get("data"),
                            StandardCharsets.UTF_8));
                } else {
                    req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                }
                Command command = commands.get(req.optString("command"));
                Object reply = command == null ? fail(0, "未知命令") : command.run(req, files);
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = ("{\"code\":0,\"msg\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
