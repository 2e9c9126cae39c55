/*
 * Result callback for server requests: SdkToServerService calls exactly one of the two methods, on
 * the main thread, chosen by the reply's ret field.
 */
package com.gztfgame.sdk.callback;

import org.json.JSONObject;

public interface TFHttpCallBack {
    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);
}
