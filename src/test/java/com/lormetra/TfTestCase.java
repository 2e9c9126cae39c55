/*
 * Base class for SDK tests. Before each test it starts a TfServer on a free port, builds a game
 * activity, runs TFSDK.init, points TFAppInfo.SERVER_URL at that server and resets the static
 * login and bill fields. Helpers post requests straight to the server, hashing passwords the way
 * the SDK does, and drive views by id. The server is stopped after each test.
 */
package com.lormetra;

import android.app.Activity;
import android.widget.TextView;

import com.gztfgame.sdk.TFSDK;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.utils.MD5Util;
import com.lormetra.standin.TfServer;
import com.melraria.android.network.NetUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game activity with TFSDK initialised against a TF stand-in server on an ephemeral port. */
@RunWith(RobolectricTestRunner.class)
public abstract class TfTestCase {

    protected TfServer server;
    protected Activity game;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel or repeated runs don't collide;
        // url() then reports the address in use.
        server = new TfServer(0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // init reads tfsdk.properties and sets SERVER_URL from it, so the override to the test
        // server has to come after it.
        TFSDK.getInstance().init(game);
        TFAppInfo.SERVER_URL = server.url();
        // TFAppInfo fields are static and survive from one test to the next, so they are cleared
        // here. TFAppInfo.token is not cleared.
        TFAppInfo.LOGIN_USERNAME = "";
        TFAppInfo.LOGIN_PASSWORD = "";
        TFAppInfo.BILL_NO = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts to the stand-in directly, as another device would. */
    protected JSONObject call(String path, Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Runs on the test thread and parses the reply directly, unlike SdkToServerService.post,
        // so no Await is needed.
        return new JSONObject(NetUtils.post(server.url() + "/" + path, json.toString()));
    }

    protected void register(String name, String password) throws Exception {
        // Sends the MD5 of the password, the same form the SDK uses, so accounts made here can log
        // in through the screens.
        call("Register", "account_name", name, "password", MD5Util.toMD5(password));
    }

    protected JSONObject login(String name, String password) throws Exception {
        return call("Login", "account_name", name, "password", MD5Util.toMD5(password));
    }

    /**
     * Casts the view to TextView, so the id must name a text field in the activity's current
     * layout.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
