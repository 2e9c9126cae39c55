/*
 * Tests NetworkHelper's queued calls and NetUtils' direct calls against a local JDK HTTP server.
 * Its /echo path answers with the request method, a space and the request body. Any query string
 * turns the status from 200 to 500, which is how the tests get a failing answer.
 */
package com.melraria.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lormetra.Await;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url then reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void asyncAndSyncRequestsDeliverTheBody() throws Exception {
        NetworkHelper.initNetwork(RuntimeEnvironment.getApplication());
        AtomicReference<String> get = new AtomicReference<>();
        AtomicReference<String> post = new AtomicReference<>();
        // The async calls follow initNetwork. A GET has no body, so its echo is exactly "GET ",
        // and the POST form is checked only as a prefix.
        NetworkHelper.httpGet(url, get::set);
        NetworkHelper.httpPost(url, Collections.singletonMap("name", "lor"), post::set);
        Await.until(() -> get.get() != null && post.get() != null);
        assertEquals("GET ", get.get());
        assertTrue(post.get().startsWith("POST name=lor"));

        AtomicReference<String> syncGet = new AtomicReference<>();
        AtomicReference<String> syncPost = new AtomicReference<>();
        // syncGet is set before syncPost on the same thread, so waiting for syncPost alone is
        // enough to read both.
        new Thread(() -> {
            syncGet.set(NetworkHelper.httpGetSync(url));
            syncPost.set(NetworkHelper.httpPostSync(url, Collections.singletonMap("k", "v")));
        }).start();
        Await.until(() -> syncPost.get() != null);
        assertEquals("GET ", syncGet.get());
        assertTrue(syncPost.get().startsWith("POST k=v"));
    }

    @Test
    public void callsBeforeInitThrow() throws Exception {
        // Nulls the private static queue by reflection, so the uninitialised state holds no matter
        // which test ran initNetwork first.
        java.lang.reflect.Field queue = NetworkHelper.class.getDeclaredField("queue");
        queue.setAccessible(true);
        queue.set(null, null);
        assertThrows(RuntimeException.class, () -> NetworkHelper.httpGet(url, s -> { }));
        assertThrows(RuntimeException.class, () -> NetworkHelper.httpPostSync(url, null));
    }

    @Test
    public void netUtilsGivesBodyOn200AndNullOtherwise() {
        // NetUtils is used without initNetwork. The ?fail query gives status 500, for which both
        // calls are expected to return null.
        assertEquals("GET ", NetUtils.get(url));
        assertEquals("POST {}", NetUtils.post(url, "{}"));
        assertNull(NetUtils.get(url + "?fail"));
        assertNull(NetUtils.post(url + "?fail", "{}"));
    }
}
