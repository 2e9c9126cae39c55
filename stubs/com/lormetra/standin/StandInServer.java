/*
 * Base of the stand-in servers: a JDK HTTP server on 127.0.0.1 that hands each request's
 * path, query parameters and body to its subclass and answers the JSON text it returns.
 */
package com.lormetra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public abstract class StandInServer {

    private final HttpServer http;

    protected StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Answers one request; the returned text is sent with status 200. */
    protected abstract String handle(String path, Map<String, String> query, String body) throws Exception;

    private void serve(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = read(exchange.getRequestBody());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                answer = handle(path, query, body);
            }
        } catch (Exception e) {
            answer = fail("bad request: " + e.getMessage()).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static JSONObject ok(Object msg) {
        return answer(0, msg);
    }

    static JSONObject fail(String reason) {
        return answer(1, reason);
    }

    private static JSONObject answer(int ret, Object msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** A settings asset of the project, for a server started by hand from the project folder. */
    static Properties assetSettings(String asset) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/" + asset)) {
            props.load(in);
        }
        return props;
    }

    /** The port of the URL under key in those settings. */
    static int port(Properties settings, String key) {
        return URI.create(settings.getProperty(key)).getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }
}
