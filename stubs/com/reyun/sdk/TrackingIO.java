/*
 * Stand-in for the Reyun analytics SDK (TrackingIO): it logs each event it is given and keeps
 * it in events, so a caller can see what was tracked. The device id is made once and kept in the
 * app's preferences, so it stays the same for an install.
 */
package com.reyun.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TrackingIO {

    public static final List<String> events = new ArrayList<>();
    public static synchronized String getDeviceId() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("trackingio", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        track("login " + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        track("register " + accountId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float amount) {
        track("paymentStart " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        track("payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    /**
     * Events are only logged and kept in the list below, not sent anywhere, unlike the Reyun SDK,
     * which reports them to its service.
     */
    private static synchronized void track(String event) {
        Log.i("TrackingIO", event);
        events.add(event);
    }
}
