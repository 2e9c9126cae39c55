/*
 * Process-wide entry point that keeps the game activity and loads the SDK configuration. init
 * reads assets/tfsdk.properties into TFAppInfo's static fields, which every server call builds its
 * URL and payload from, so init must run before any request. getPayOrder forwards to the
 * "getPayOrder" endpoint, and its reply reaches the callback on the main thread.
 */
package com.gztfgame.sdk;

import android.app.Activity;
import android.content.Context;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class TFSDK {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TFSDK instance;
    private Activity context;

    public static TFSDK getInstance() {
        if (instance == null) {
            instance = new TFSDK();
        }
        return instance;
    }

    /**
     * 保存游戏activity，读取 assets/tfsdk.properties
     */
    public void init(Activity activity) {
        this.context = activity;
        Properties props = new Properties();
        // try-with-resources closes the asset stream. A missing or unreadable file is only logged,
        // and props stays empty.
        try (InputStream is = activity.getAssets().open("tfsdk.properties")) {
            props.load(is);
        } catch (IOException e) {
            LogUtil.e("读取tfsdk.properties失败：" + e);
        }
        // After a failed load, these getProperty calls return null and overwrite any earlier
        // values with null.
        TFAppInfo.CP_APPID = props.getProperty("app_id");
        TFAppInfo.CHANNEL_ID = props.getProperty("channel_id");
        TFAppInfo.SERVER_URL = props.getProperty("server_url");
    }

    public Activity getContext() {
        return context;
    }

    /**
     * 下单
     */
    public void getPayOrder(Context context, JSONObject json, TFHttpCallBack callBack) {
        SdkToServerService.post("getPayOrder", json, callBack);
    }
}
