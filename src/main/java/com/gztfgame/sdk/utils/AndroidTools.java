/*
 * Static helpers that read device and app facts from the Android framework: the SDK level, the
 * Settings.Secure ANDROID_ID that TFAnalysis sends as the device id, the package's version name
 * and label, and today's date as text.
 */
package com.gztfgame.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidTools {

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidID(Context context) {
        // Reads the ID from the secure settings provider. Settings.Secure.getString returns null
        // when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" instead of throwing when the package is not found.
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * 今日日期 yyyy-MM-dd
     */
    public static String getDay() {
        // A new formatter is built on every call. The result uses the default time zone and is ten
        // characters, year-month-day with dashes.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
