/*
 * Stand-in for the U8 channel framework's facade: init, login, logout, role data and exit go to
 * U8SDK and the channel's user plugin; pay asks the U8 server for an order and its state.
 */
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.IUser;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class U8Platform {

    private static final String TAG = "U8SDK";
    private static U8Platform instance;

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        U8SDK.getInstance().init(activity, listener);
    }

    public void login(Activity activity) {
        IUser user = U8SDK.getInstance().getUser();
        if (user != null) {
            user.login();
        }
    }

    public void logout() {
        IUser user = U8SDK.getInstance().getUser();
        if (user != null) {
            user.logout();
        }
    }

    public void submitExtraData(UserExtraData data) {
        IUser user = U8SDK.getInstance().getUser();
        if (user != null) {
            user.submitExtraData(data);
        }
    }

    public void exitSDK(U8ExitListener listener) {
        IUser user = U8SDK.getInstance().getUser();
        if (user != null && user.isSupportMethod("exit")) {
            user.exit();
        }
        listener.onGameExit();
    }

    /** Off the main thread: gets an order id, then the order's state; 10 paid, 11 not, 34 no answer. */
    public void pay(Activity activity, final PayParams data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                U8SDK sdk = U8SDK.getInstance();
                Map<String, String> params = new HashMap<>();
                UToken token = sdk.getUToken();
                if (token != null) {
                    params.put("userID", "" + token.getUserID());
                }
                params.put("appID", "" + sdk.getAppID());
                params.put("channelID", "" + sdk.getCurrChannel());
                params.put("price", "" + data.getPrice());
                params.put("buyNum", "" + data.getBuyNum());
                params.put("coinNum", "" + data.getCoinNum());
                params.put("productID", data.getProductId());
                params.put("productName", data.getProductName());
                params.put("productDesc", data.getProductDesc());
                params.put("roleID", data.getRoleId());
                params.put("roleName", data.getRoleName());
                params.put("roleLevel", "" + data.getRoleLevel());
                params.put("serverID", data.getServerId());
                params.put("serverName", data.getServerName());
                params.put("vip", data.getVip());
                params.put("extension", data.getExtension());
                params.put("notifyUrl", data.getPayNotifyUrl());

                JSONObject order = ask(sdk.getU8ServerURL() + "/pay/getOrderID", params);
                if (order == null) {
                    sdk.onPayResult(34, "no answer for order");
                    return;
                }
                if (order.optInt("ret", 1) != 0) {
                    sdk.onPayResult(11, order.optString("msg"));
                    return;
                }
                Map<String, String> stateParams = new HashMap<>();
                stateParams.put("orderID", order.optString("msg"));
                JSONObject state = ask(sdk.getU8ServerURL() + "/pay/state", stateParams);
                if (state == null) {
                    sdk.onPayResult(34, "no answer for order state");
                } else if (state.optInt("ret", 1) == 0) {
                    sdk.onPayResult(10, state.optString("msg"));
                } else {
                    sdk.onPayResult(11, state.optString("msg"));
                }
            }
        }).start();
    }

    private static JSONObject ask(String url, Map<String, String> params) {
        String result = U8HttpUtils.httpGet(url, params);
        Log.d(TAG, url + " result: " + result);
        if (result == null) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            Log.e(TAG, "bad answer from " + url + ": " + e);
            return null;
        }
    }
}
