/*
 * Stand-in for the U8 channel framework's listener of init, login, logout, pay and account
 * switch results.
 */
package com.u8.sdk.platform;

import com.u8.sdk.verify.UToken;

public interface U8InitListener {

    void onInitResult(int result, String msg);

    void onLoginResult(int result, UToken token);

    void onLogout();

    void onPayResult(int result, String msg);

    void onSwitchAccount(UToken token);
}
