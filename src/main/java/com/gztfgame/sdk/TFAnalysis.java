/*
 * Reports game login and payment events to the TF server. Both public methods start from base(),
 * which stamps the app id, channel id, device id and a time in whole seconds. They then add event
 * fields read from the shared TFAppInfo and TFPayInfo state and post asynchronously through
 * SdkToServerService. The shared callback only logs the outcome. TFSDK.init must have filled the
 * config fields before these run, and the token or bill fields must be set before the matching
 * call, or null or empty values are sent.
 */
package com.gztfgame.sdk;

import android.content.Context;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.AndroidTools;
import com.gztfgame.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏行为统计
 */
public class TFAnalysis {

    /**
     * One callback shared by every report, so nothing about the outcome reaches the game beyond
     * the log line.
     */
    private static final TFHttpCallBack LOG_RESULT = new TFHttpCallBack() {
        @Override
        public void onSuccess(JSONObject response) {
            LogUtil.d("统计上报成功");
        }

        @Override
        public void onFailure(JSONObject response) {
            LogUtil.e("统计上报失败：" + response);
        }
    };

    public static void analysisLogin(Context context) {
        JSONObject json = base(context);
        try {
            // With org.json, putting a null value removes the key, so a login report made before a
            // token exists simply has no token field.
            json.put("token", TFAppInfo.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkToServerService.post("analysisLogin", json, LOG_RESULT);
    }

    public static void analysisPay(Context context) {
        JSONObject json = base(context);
        try {
            json.put("order_num", TFAppInfo.BILL_NO);
            json.put("pay_type", TFAppInfo.PAY_TYPE);
            json.put("is_new", TFAppInfo.IS_NEW);
            // total_fee is the string the game stored in TFPayInfo, in fen, sent without parsing.
            // It is null if the game never set it.
            json.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkToServerService.post("analysisPay", json, LOG_RESULT);
    }

    /**
     * Builds the fields common to every report; callers add their own fields to the returned
     * object and then post it.
     */
    private static JSONObject base(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", TFAppInfo.CP_APPID);
            json.put("channel_id", TFAppInfo.CHANNEL_ID);
            json.put("device_id", AndroidTools.getAndroidID(context));
            // Milliseconds divided by 1000 with integer division gives whole seconds, e.g.
            // 12345678 ms becomes 12345.
            json.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // A failed put is only printed, so the object is still returned with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }
        return json;
    }
}
