/*
 * Writes an error line to android.util.Log under the tag the caller passes in.
 */
package com.melraria.util;

import android.util.Log;

public class MelraRiaLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
