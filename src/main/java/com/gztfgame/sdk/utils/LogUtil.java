/*
 * Thin wrappers over android.util.Log that write every SDK message at the chosen level under the
 * single tag TFAppInfo.TAG.
 */
package com.gztfgame.sdk.utils;

import android.util.Log;

import com.gztfgame.sdk.model.TFAppInfo;

public class LogUtil {

    public static void e(String msg) {
        Log.e(TFAppInfo.TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TFAppInfo.TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TFAppInfo.TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TFAppInfo.TAG, msg);
    }
}
