/*
 * Stand-in for the ZiYou channel's sign-in SDK: one channel account id kept per install,
 * reported to U8SDK as a login, a switch or a logout.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.u8.sdk.log.Log;

import java.util.UUID;

public class ZiYouSDK {

    private static final String TAG = "ZiYouSDK";
    private static ZiYouSDK instance;

    private SDKParams params;

    public static ZiYouSDK getInstance() {
        if (instance == null) {
            instance = new ZiYouSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams params) {
        this.params = params;
        Log.d(TAG, "initSDK channel " + params.getString("U8_CHANNEL"));
    }

    public void login() {
        U8SDK.getInstance().onLoginResult(accountId(false));
    }

    public void switchLogin() {
        U8SDK.getInstance().onSwitchAccount(accountId(true));
    }

    public void logout() {
        U8SDK.getInstance().onLogout();
    }

    public void exit() {
        Log.d(TAG, "exit");
    }

    public void showUserCenter() {
        Log.d(TAG, "showUserCenter");
    }

    public void submitGameData(UserExtraData data) {
        Log.d(TAG, "submitGameData type " + data.getDataType() + " role " + data.getRoleID()
                + " " + data.getRoleName() + " level " + data.getRoleLevel()
                + " server " + data.getServerID() + " " + data.getServerName());
    }

    /** The account id kept in prefs "ziyou"; a new one is made the first time or when fresh. */
    private String accountId(boolean fresh) {
        SharedPreferences prefs = U8SDK.getInstance().getContext()
                .getSharedPreferences("ziyou", Context.MODE_PRIVATE);
        String id = prefs.getString("accountId", null);
        if (fresh || id == null) {
            id = "zy" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("accountId", id).commit();
        }
        return id;
    }
}
