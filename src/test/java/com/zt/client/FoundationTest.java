/*
 * Exercises the app's base building blocks under Robolectric: parsing a server reply into a
 * Response, sending a HackRequest through the in-process Host server, EventBus delivery by event
 * type, the setup order BaseActivity drives for a subclass, and how HttpHelper encodes a POST. The
 * HackRequest test registers an "echo" command on the shared Host server and collects the
 * callback's results in a list that Host.until waits on. The HttpHelper tests go through
 * postWithHttpHelper instead, which starts a throwaway JDK HttpServer on a free port and returns
 * exactly what arrived there.
 */
package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.event.LoginEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.HttpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import host.Server;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void responseReadsCodeMessageAndData() {
        // The numeric code is given as the string "1" and still reads as the int 1, and the nested
        // data object comes back as its raw JSON text.
        Response ok = new Response("{\"code\":\"1\",\"msg\":\"好\",\"data\":{\"a\":1}}", null);
        assertEquals(1, ok.code);
        assertEquals("好", ok.msg);
        assertEquals("{\"a\":1}", ok.data);
        Response expired = new Response("{\"code\":-10,\"msg\":\"会话已过期\"}", null);
        assertEquals(-10, expired.code);
        // A reply with no "data" field leaves data as an empty string, not null.
        assertEquals("", expired.data);
        Response broken = new Response("<html>", null);
        // Non-JSON input must yield a non-positive code that differs from -10, so a broken reply
        // is never taken for an expired session.
        assertTrue(broken.code <= 0 && broken.code != -10);
        assertEquals("", broken.data);
    }

    @Test
    public void hackRequestReachesTheServerAndAnswersOnTheMainThread() throws Exception {
        Server server = Host.server();
        // The handler returns the request's "word" field as the data, so the assertion below can
        // check that the JSON body reached the command intact.
        server.commands.put("echo", (req, files) -> Server.ok("回声", req.getString("word")));
        final List<Object> answer = new ArrayList<>();
        new HackRequest().request(new JSONObject().put("command", "echo").put("word", "你好").toString(),
                new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        answer.add(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Entry 0 records whether onResponse ran on the main looper; if onError
                        // fires instead, entry 0 is the exception and the first assertion fails
                        // showing it.
                        answer.add(Looper.myLooper() == Looper.getMainLooper());
                        answer.add(new Response(response, null).data);
                    }
                }, "http://203.0.113.10:80/user.php");
        // The callback arrives asynchronously, so the test holds here until one of the two
        // callbacks has added something.
        Host.until(() -> !answer.isEmpty());
        assertEquals(true, answer.get(0));
        assertEquals("你好", answer.get(1));
    }

    /**
     * Records every LoginEvent it receives; it has no handler for any other event type.
     */
    public static class Listener {
        final List<Object> got = new ArrayList<>();

        @Subcriber
        public void onLogin(LoginEvent event) {
            got.add(event);
        }
    }

    @Test
    public void eventBusDeliversOnlyToSubscribersOfTheEventsType() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        LoginEvent login = new LoginEvent(2400);
        // The ExitEvent is posted to a bus that has only a LoginEvent subscriber, so it must not
        // reach the listener.
        EventBus.getDefault().post(new ExitEvent(500));
        EventBus.getDefault().post(login);
        EventBus.getDefault().unregister(listener);
        // Posted after unregister, so it must not be delivered; together the two posts leave
        // exactly one received event, the same instance that was posted.
        EventBus.getDefault().post(new LoginEvent(1));
        assertEquals(1, listener.got.size());
        assertSame(login, listener.got.get(0));
    }

    /**
     * Minimal BaseActivity subclass that logs each setup hook and click callback into calls, so
     * the test can check their order.
     */
    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setContentLayout is what should trigger the hooks below; the test expects them to
            // run in the order navbar, views, then init.
            setContentLayout(R.layout.activity_idea);
        }

        @Override
        protected void initNavBar() {
            calls.add("initNavBar");
            setLeftBtn(R.mipmap.main_back);
            setTitle("标题");
        }

        @Override
        protected void findViewByIds() {
            // Logs whether the layout's edit field is already findable, which proves the content
            // was attached before this hook ran.
            calls.add("findViewByIds:" + (findViewById(R.id.idea_edit) != null));
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        public void leftClick() {
            calls.add("left");
        }

        @Override
        public void rightClick() {
            calls.add("right");
        }
    }

    @Test
    public void setContentLayoutPutsTheLayoutUnderTheNavBarAndRunsTheSetupInOrder() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("[initNavBar, findViewByIds:true, initView]", screen.calls.toString());
        assertEquals("标题", ((TextView) screen.findViewById(R.id.nav_title_text)).getText().toString());
        // The right nav button starts hidden and only appears once setRightBtn is called below.
        assertEquals(View.GONE, screen.findViewById(R.id.nav_right_btn).getVisibility());
        screen.findViewById(R.id.nav_left_btn).performClick();
        screen.setRightBtn("保存");
        screen.findViewById(R.id.nav_right_btn).performClick();
        // Indices 3 and 4 skip the three setup entries, leaving only the click callbacks.
        assertEquals("[left, right]", screen.calls.subList(3, 5).toString());
    }

    /** Posts through HttpHelper to a bare local server; the request's headers and body as it arrived. */
    private static Object[] postWithHttpHelper(Map<String, String> headers, Map<String, String> params,
            Map<String, File> files) throws Exception {
        // Slot 0 receives the request headers and slot 1 the raw body bytes; the handler fills
        // both before it answers, so both are set by the time post returns.
        final Object[] got = new Object[2];
        // Port 0 lets the OS choose a free port, which is then read back from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            got[0] = exchange.getRequestHeaders();
            got[1] = exchange.getRequestBody().readAllBytes();
            // The declared length of 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        http.start();
        try {
            assertEquals("ok", HttpHelper.post("http://127.0.0.1:" + http.getAddress().getPort() + "/up",
                    headers, params, files));
        } finally {
            // Stopping in finally frees the port even when the assertion above fails.
            http.stop(0);
        }
        return got;
    }

    @Test
    public void httpHelperSendsHeadersAsHeadersAndFormValuesAsTyped() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sid", "s1");
        Map<String, String> params = new HashMap<>();
        // The value contains a space and non-ASCII characters, to show that a multipart part
        // carries it as raw UTF-8 and not URL-encoded.
        params.put("name", "张 三");
        Map<String, File> files = new HashMap<>();
        files.put("img", photo);
        Object[] got = postWithHttpHelper(headers, params, files);
        assertEquals("s1", ((Headers) got[0]).getFirst("X-Sid"));
        String body = new String((byte[]) got[1], StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("--===Boundary"));
        // A part's value sits between the blank line that ends the part headers and the CRLF
        // before the next boundary.
        assertTrue(body, body.contains("\r\n\r\n张 三\r\n"));
    }

    @Test
    public void httpHelperCompressesABodyLabelledGzip() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gzip");
        Map<String, String> params = new HashMap<>();
        params.put("word", "你好");
        // With no files, the form is sent URL-encoded rather than as multipart, and the
        // Content-Encoding header makes HttpHelper gzip that body.
        byte[] body = (byte[]) postWithHttpHelper(headers, params, null)[1];
        String text = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
        // Each of the two characters is three UTF-8 bytes, so the decompressed body holds six
        // percent-escapes after "word=".
        assertEquals("word=%E4%BD%A0%E5%A5%BD", text);
    }
}
