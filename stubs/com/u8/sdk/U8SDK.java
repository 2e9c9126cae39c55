/*
 * Stand-in for the U8 channel framework's core: keeps the activity, the settings from the
 * u8sdk.properties asset, the channel's user plugin and the listener, and exchanges a channel
 * login at the U8 server for a U8 token.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class U8SDK {

    private static final String TAG = "U8SDK";
    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private IUser user;
    private U8InitListener listener;
    private String u8ServerURL;
    private volatile UToken uToken;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** Loads the settings, makes the user plugin named by U8_USER_PLUGIN and reports the result. */
    public void init(Activity activity, U8InitListener listener) {
        this.context = activity;
        this.listener = listener;
        try (InputStream in = activity.getAssets().open("u8sdk.properties")) {
            Properties props = new Properties();
            props.load(in);
            sdkParams = new SDKParams(props);
            u8ServerURL = sdkParams.getString("U8_SERVER_URL");
            String plugin = sdkParams.getString("U8_USER_PLUGIN");
            user = (IUser) Class.forName(plugin).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "init failed: " + e);
            listener.onInitResult(2, "init failed: " + e);
            return;
        }
        listener.onInitResult(1, "init success");
    }

    public IUser getUser() {
        return user;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getU8ServerURL() {
        return u8ServerURL;
    }

    public void setU8ServerURL(String url) {
        this.u8ServerURL = url;
    }

    public UToken getUToken() {
        return uToken;
    }

    public int getAppID() {
        return sdkParams.getInt("U8_APPID");
    }

    public int getCurrChannel() {
        return sdkParams.getInt("U8_CHANNEL");
    }

    /** The channel signed in; the U8 token is fetched off the main thread. */
    public void onLoginResult(String channelAccountId) {
        exchange(channelAccountId, false);
    }

    /** The channel switched account; the U8 token is fetched off the main thread. */
    public void onSwitchAccount(String channelAccountId) {
        exchange(channelAccountId, true);
    }

    private void exchange(final String channelAccountId, final boolean switched) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UToken token = fetchToken(channelAccountId);
                uToken = token;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == null) {
                            listener.onLoginResult(5, null);
                        } else if (switched) {
                            listener.onSwitchAccount(token);
                        } else {
                            listener.onLoginResult(4, token);
                        }
                    }
                });
            }
        }).start();
    }

    public void onLogout() {
        uToken = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void onPayResult(final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(code, msg);
            }
        });
    }

    private UToken fetchToken(String channelAccountId) {
        Map<String, String> params = new HashMap<>();
        params.put("appID", "" + getAppID());
        params.put("channelID", "" + getCurrChannel());
        params.put("extension", channelAccountId);
        String result = U8HttpUtils.httpGet(u8ServerURL + "/user/getToken", params);
        Log.d(TAG, "getToken result: " + result);
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("ret") != 0) {
                return null;
            }
            JSONObject msg = json.getJSONObject("msg");
            return new UToken(msg.getInt("userID"), msg.getString("token"));
        } catch (Exception e) {
            Log.e(TAG, "bad getToken answer: " + e);
            return null;
        }
    }

    private void post(Runnable task) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * These activity callbacks only log here, unlike the U8 framework's U8SDK, which passes each
     * one on to the activity callbacks its plugins register.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode + " " + java.util.Arrays.toString(permissions)
                + " " + java.util.Arrays.toString(grantResults));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
