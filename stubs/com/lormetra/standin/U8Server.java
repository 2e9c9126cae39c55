/*
 * Stand-in for the U8 server: gives each channel account a U8 user id and fresh tokens, takes
 * role reports, makes orders and answers an order's state, which is unpaid until markPaid.
 */
package com.lormetra.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class U8Server extends StandInServer {

    /** The params of each role report, in arrival order. */
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The params of each order, by order id. */
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    private final String appId;
    private final Map<String, String> users = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private int nextUserId = 1;
    private long nextOrderId = 1000;

    public U8Server(int port, String appId) throws IOException {
        super(port);
        this.appId = appId;
    }

    public synchronized void markPaid(String orderID) {
        paid.add(orderID);
    }

    @Override
    protected String handle(String path, Map<String, String> query, String body) throws Exception {
        switch (path) {
            case "user/getToken":
                return getToken(query).toString();
            case "user/upserveruser":
                return upServerUser(query).toString();
            case "pay/getOrderID":
                return getOrderId(query).toString();
            case "pay/state":
                return state(query).toString();
            default:
                return fail("unknown path " + path).toString();
        }
    }

    private JSONObject getToken(Map<String, String> query) throws Exception {
        if (!appId.equals(query.get("appID"))) {
            return fail("wrong appID");
        }
        String extension = query.get("extension");
        if (extension == null || extension.isEmpty()) {
            return fail("no extension");
        }
        String userId = users.get(extension);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            users.put(extension, userId);
        }
        JSONObject msg = new JSONObject();
        msg.put("userID", Integer.parseInt(userId));
        msg.put("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(msg);
    }

    private JSONObject upServerUser(Map<String, String> query) {
        if (!users.containsValue(query.get("userID"))) {
            return fail("unknown user");
        }
        String roleId = query.get("roleID");
        if (roleId == null || roleId.isEmpty()) {
            return fail("no roleID");
        }
        roles.add(query);
        return ok("role saved");
    }

    private JSONObject getOrderId(Map<String, String> query) {
        String orderId = String.valueOf(nextOrderId++);
        orders.put(orderId, query);
        return ok(orderId);
    }

    private JSONObject state(Map<String, String> query) {
        String orderId = query.get("orderID");
        if (!orders.containsKey(orderId)) {
            return fail("unknown order");
        }
        if (!paid.contains(orderId)) {
            return fail("unpaid");
        }
        return ok("paid");
    }

    public static void main(String[] args) throws IOException {
        Properties settings = assetSettings("u8sdk.properties");
        U8Server server = new U8Server(port(settings, "U8_SERVER_URL"), settings.getProperty("U8_APPID"));
        System.out.println("U8 stand-in server listening on " + server.url());
    }
}
