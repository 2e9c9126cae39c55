/*
 * Tests ThirdPlatform, which sits between the U8 SDK and the TF server, using a U8Server alongside
 * the TfServer from TfTestCase. setUp initialises the platform with the game activity and records
 * every callback as "ok <json>" or "fail <json>". It then runs onCreate and points U8SDK at the U8
 * server. The tests check login, account switching, logout, exit, role data, payment and supported
 * methods against what each server received or what the callback got.
 */
package com.lormetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.lormetra.Await;
import com.lormetra.TfTestCase;
import com.lormetra.standin.U8Server;
import com.u8.sdk.U8SDK;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ThirdPlatformTest extends TfTestCase {

    /**
     * The callbacks write to this list and the test thread reads it while Await drains the looper.
     * A copy-on-write list keeps those reads consistent.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private U8Server u8;
    private ThirdPlatform platform;

    @Before
    public void setUp() throws Exception {
        // Port 0 again selects a free port; u8.url() gives the address.
        u8 = new U8Server(0, "1");
        platform = ThirdPlatform.getInstance();
        platform.init(game);
        ThirdPlatform.setCallBack(new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                results.add("ok " + response);
            }

            @Override
            public void onFailure(JSONObject response) {
                results.add("fail " + response);
            }
        });
        platform.onCreate(null);
        // Done last in setUp, so U8 requests made by the tests go to this U8Server.
        U8SDK.getInstance().setU8ServerURL(u8.url());
    }

    @After
    public void tearDown() {
        u8.stop();
    }

    /**
     * Clears earlier results, starts a platform login and waits for the first callback, then
     * returns its text.
     */
    private String login() {
        results.clear();
        platform.login(null, null);
        Await.until(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void loginAndSwitchExchangeTokens() throws Exception {
        // A successful login reply starts with type "2" and the nickname from U8. The token in the
        // reply must equal TFAppInfo.token, so the platform also stores it there.
        assertTrue(login().startsWith("ok {\"type\":\"2\",\"nick_name\":\"player1\""));
        assertTrue(results.get(0).contains("\"token\":\"" + TFAppInfo.token + "\""));
        // server.received holds the body last posted to each path. The ThirdLogin exchange is
        // expected to carry num "1001" and userID 1.
        JSONObject sent = server.received.get("ThirdLogin");
        assertEquals("1001", sent.getString("num"));
        assertEquals(1, sent.getInt("userID"));

        results.clear();
        // Switching accounts inside U8 must trigger a fresh exchange that reports the second
        // player through the same callback.
        U8SDK.getInstance().getUser().switchLogin();
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("ok {\"type\":\"2\",\"nick_name\":\"player2\""));
    }

    @Test
    public void failedU8ExchangeGivesFailure() {
        // With the U8 server down, the callback gets a failure whose body holds only type "2".
        u8.stop();
        assertEquals("fail {\"type\":\"2\"}", login());
    }

    @Test
    public void failedTfExchangeGivesFailure() {
        // With the TF server down instead, the second exchange fails and the result is the same.
        server.stop();
        assertEquals("fail {\"type\":\"2\"}", login());
    }

    @Test
    public void logoutAndExitReachTheGame() {
        // Logout and exit report synchronously, since results is read without Await. Logout's type
        // is the number 5, while exit's type is the string "19".
        platform.logout(null);
        assertEquals("ok {\"type\":5,\"result\":\"true\"}", results.get(0));
        results.clear();
        platform.exit(null, null);
        assertEquals("ok {\"type\":\"19\"}", results.get(0));
    }

    /**
     * Builds one role-data submission; roleID is "r" plus the level so the recorded entries can be
     * told apart.
     */
    private void subData(int dataType, String level) throws Exception {
        platform.subData(new JSONObject().put("dataType", dataType).put("CP_ServerID", "7").put("CP_ServerName", "s7")
                .put("roleID", "r" + level).put("roleName", "hero").put("roleLevel", level)
                .put("roleCreateTime", "1").put("roleLevelUpTime", "2"));
    }

    @Test
    public void roleDataOfTypeThreeReachesU8WithFirstLogin() throws Exception {
        // Three submissions are sent but only two are awaited, because only dataType 3 reaches U8.
        // The first carries firstLogin "1" and the second "0", and ServerID takes the CP_ServerID
        // value.
        login();
        subData(0, "1");
        subData(3, "1");
        subData(3, "5");
        Await.until(() -> u8.roles.size() == 2);
        assertEquals("r1", u8.roles.get(0).get("roleID"));
        assertEquals("1", u8.roles.get(0).get("firstLogin"));
        assertEquals("0", u8.roles.get(1).get("firstLogin"));
        assertEquals("7", u8.roles.get(0).get("ServerID"));
    }

    @Test
    public void payHandsU8TheBuiltParams() {
        // A total_fee of 650 is expected to reach U8 as price "6", with productID passed through.
        TFPayInfo.getInstance().setTotal_fee("650");
        TFPayInfo.getInstance().setProductId("p1");
        platform.pay();
        Await.until(() -> !u8.orders.isEmpty());
        Map<String, String> order = u8.orders.values().iterator().next();
        // BILL_NO starts as "" in TfTestCase and is read only after pay, so the expected extension
        // depends on the bill number that pay itself recorded.
        assertEquals("10001_" + TFAppInfo.BILL_NO + "_2_1001", order.get("extension"));
        assertEquals("6", order.get("price"));
        assertEquals("p1", order.get("productID"));
    }

    @Test
    public void ziYouUserListsItsMethods() {
        // The U8 user is expected to report support for "exit" and not for "loginCustom".
        assertTrue(U8SDK.getInstance().getUser().isSupportMethod("exit"));
        assertFalse(U8SDK.getInstance().getUser().isSupportMethod("loginCustom"));
    }
}
