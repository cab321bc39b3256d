/*
 * Checks the requests CustomizeHttp sends by pointing it at a loopback HttpServer on a
 * system-chosen port. The server logs each request it receives into a queue as one line: the
 * method, the URI, the body in brackets and the Content-Type. It answers every request with 200
 * and the bytes in reply. Tests call sendHttp or sendHttpStream and then take the next line with a
 * five-second wait, so lines are matched in arrival order. The application's network flag is
 * switched on before each test; one test switches it off to show that nothing is sent.
 */
package com.app.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.Constant;
import com.app.lib.core.MyAjaxParams;
import com.garveto.core.NetCmd;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What CustomizeHttp puts on the wire, seen by a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomizeApplication.class)
public class CustomizeHttpTest {
    private HttpServer server;
    /**
     * One line per request, added on the server's handler thread and drained by next() in arrival
     * order.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
    /**
     * Response body for every request; a test may replace it before sending, as the stream test
     * does with a zlib container.
     */
    private byte[] reply = "ok".getBytes();
    private CustomizeHttp http;
    private final NetCmd cmd = new NetCmd();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // An empty body gives [] and a missing Content-Type header gives the text null, which
            // is how the GET, PUT and DELETE lines in the assertions end.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " [" + new String(
                    ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "] " + type);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        http = new CustomizeHttp();
        http.setDomain("127.0.0.1");
        // The port is read after start because the system only assigns it then.
        http.setPort(String.valueOf(server.getAddress().getPort()));
        http.setC(cmd);
        // With this flag off, sendHttp reports a failure instead of sending, as
        // noNetworkAnswers20004WithoutSending checks.
        CustomizeApplication.getInstance().setNetWork(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String next() throws InterruptedException {
        // Returns null after five seconds with no request, so a missing request fails the
        // assertEquals instead of hanging the test.
        return seen.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void getPutsTheParamsInTheUrl() throws Exception {
        MyAjaxParams p = new MyAjaxParams();
        p.put("x", "1.5");
        p.put("y", "2");
        // The params become a query string in insertion order: x=1.5, then y=2.
        http.sendHttp(cmd.GetLBSShops, p, null);
        assertEquals("GET /api/ShopInfo/PostShopByLBS?x=1.5&y=2 [] null", next());
        // With no params the path is sent bare, with no trailing question mark.
        http.sendHttp(cmd.GetUserInfo, null);
        assertEquals("GET /api/Account/UserInfo [] null", next());
    }

    @Test
    public void bareAnnotationPostsAForm() throws Exception {
        MyAjaxParams p = new MyAjaxParams();
        p.put("grant_type", "password");
        p.put("username", "13800000000");
        // GetTonken is sent as a POST whose body is the params, form-encoded in insertion order,
        // on the path /Token with no api prefix.
        http.sendHttp(cmd.GetTonken, p, new AjaxCallbackImpl<String>());
        assertEquals("POST /Token [grant_type=password&username=13800000000] "
                + "application/x-www-form-urlencoded", next());
    }

    @Test
    public void explicitMethodSendsThePathAsGivenWithoutBody() throws Exception {
        // The given path, including any query, is sent unchanged and no body is sent.
        http.sendHttp(Constant.NetArg.delete, "api/UserFamilies/g1", null);
        assertEquals("DELETE /api/UserFamilies/g1 [] null", next());
        http.sendHttp(Constant.NetArg.put, "api/UserFamilies/g1?age=3", null);
        assertEquals("PUT /api/UserFamilies/g1?age=3 [] null", next());
    }

    @Test
    public void noNetworkAnswers20004WithoutSending() throws Exception {
        // With the flag off, no request may reach the server and the callback must get error
        // 20004.
        CustomizeApplication.getInstance().setNetWork(false);
        final int[] errorNo = {0};
        http.sendHttp(cmd.GetUserInfo, new AjaxCallbackImpl<String>() {
            @Override
            public void onFailure(Throwable t, int no, String strMsg) {
                errorNo[0] = no;
            }
        });
        // The failure is delivered through the main looper, so the looper must be idled before
        // errorNo is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20004, errorNo[0]);
        assertNull(seen.poll(200, TimeUnit.MILLISECONDS));
    }

    /** Value mode, the zlib container MainSurfaceView reads, and the cache key getUrl gives. */
    @Test
    public void streamUnpacksTheModelAndCachesItUnderTheUrl() throws Exception {
        // Each byte is i*7 truncated to a byte, so the pattern repeats every 256 bytes and
        // deflates well.
        byte[] model = new byte[1000];
        for (int i = 0; i < model.length; i++)
            model[i] = (byte) (i * 7);
        Deflater d = new Deflater();
        d.setInput(model);
        d.finish();
        byte[] buf = new byte[2000];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Eight-byte little-endian header: the int 0x01FFFFFF, then the uncompressed length 1000,
        // followed by the raw zlib stream.
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0x01FFFFFF).putInt(model.length).array());
        out.write(buf, 0, n);
        reply = out.toByteArray();

        final byte[][] got = new byte[1][];
        final String[] key = new String[1];
        // The first value, f1, fills the path and flag stays in the query, as the asserted URL
        // shows; the callback gets the unpacked bytes and the key f1.
        http.sendHttpStream(cmd.GetFoot, new MyAjaxParams().inputValue("id", "f1").inputValue("flag", "0")
                .setFileName("f1"), new java.util.HashMap<String, String>(), (ok, data, k) -> {
                    got[0] = data;
                    key[0] = k;
                });
        assertEquals("GET /api/GetFootDat/f1?flag=0 [] null", next());
        // The callback comes through the main looper after background work, so the loop sleeps and
        // idles for up to 100 rounds of 20 ms, about two seconds, until the key is set.
        for (int i = 0; i < 100 && key[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("f1", key[0]);
        assertArrayEquals(model, got[0]);

        // Rebuilds the same URL with getUrl, inputRast and the query string, and checks that the
        // disk cache holds an entry under it.
        MyAjaxParams p = new MyAjaxParams();
        p.inputRast("f1");
        p.inputValue("flag", "0");
        StringBuilder url = http.getUrl(false, cmd.GetFoot, p).append(p.getParamString());
        assertNotNull(CustomizeApplication.getInstance().getfBitmap().getDateFromDiskCache(url.toString()));
    }

    @Test
    public void valueModeJoinsTheLaterQueryPairsWithAmpersands() throws Exception {
        // Only the first value fills the path; each later pair joins the query with &, giving
        // flag=0&side=left.
        http.sendHttp(cmd.GetFoot, new MyAjaxParams().inputValue("id", "f1").inputValue("flag", "0")
                .inputValue("side", "left"), null);
        assertEquals("GET /api/GetFootDat/f1?flag=0&side=left [] null", next());
    }
}
