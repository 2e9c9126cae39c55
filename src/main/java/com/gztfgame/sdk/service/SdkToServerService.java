/*
 * Sends JSON requests to the TF server and hands each reply to a callback. The named helpers only
 * choose the path. post does the work: it runs the blocking NetUtils.post on a new thread against
 * SERVER_URL plus "/" plus the path, then posts deliver to the main looper. deliver turns a
 * missing or unparsable reply into ret -1 and routes on ret, so each callback runs exactly once
 * and always on the main thread.
 */
package com.gztfgame.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.utils.LogUtil;
import com.melraria.android.network.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与 TF 服务器的通讯：子线程提交，主线程回调；ret 为 0 时 onSuccess，否则 onFailure
 */
public class SdkToServerService {

    /**
     * Like every named helper here, it passes json and callBack through to the endpoint with the
     * same name; context plays no part in the request.
     */
    public static void Login(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("Login", json, callBack);
    }

    public static void Register(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("Register", json, callBack);
    }

    public static void SendMsg(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("SendMsg", json, callBack);
    }

    public static void mkAccAndPwd(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("mkAccAndPwd", json, callBack);
    }

    public static void ResetPwd(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("ResetPwd", json, callBack);
    }

    public static void RealNameAuth(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("RealNameAuth", json, callBack);
    }

    public static void BandPhoneByAccountName(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("BandPhoneByAccountName", json, callBack);
    }

    public static void ThirdLogin(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("ThirdLogin", json, callBack);
    }

    public static void getOrderStatu(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("getOrderStatu", json, callBack);
    }

    public static void weixin(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("weixin", json, callBack);
    }

    public static void zhifubao(Context context, JSONObject json, TFHttpCallBack callBack) {
        post("zhifubao", json, callBack);
    }

    public static void post(final String path, final JSONObject json, final TFHttpCallBack callBack) {
        // Each request gets its own thread. Requests are not queued, so their replies can arrive
        // in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // json must not be null, because its compact string form is the request body. The
                // URL is plain concatenation, e.g. a base URL followed by "/Login".
                final String answer = NetUtils.post(TFAppInfo.SERVER_URL + "/" + path, json.toString());
                // The reply is handed back to the main looper so callbacks can touch views;
                // deliver never runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(path, answer, callBack);
                    }
                });
            }
        }).start();
    }

    private static void deliver(String path, String answer, TFHttpCallBack callBack) {
        JSONObject response;
        try {
            // Any parse failure, such as an empty or non-JSON body, falls into the catch below
            // instead of escaping.
            response = new JSONObject(answer);
        } catch (Exception e) {
            response = new JSONObject();
            try {
                // Builds a failure reply with ret -1 and a msg naming the path, e.g.
                // "服务器无响应：Login".
                response.put("ret", -1);
                response.put("msg", "服务器无响应：" + path);
            } catch (JSONException ignored) {
            }
        }
        LogUtil.d(path + " => " + response);
        // optInt returns -1 when ret is missing and also accepts numeric strings, so "0" counts as
        // success. Any other value, such as 1, goes to onFailure.
        if (response.optInt("ret", -1) == 0) {
            callBack.onSuccess(response);
        } else {
            callBack.onFailure(response);
        }
    }
}
