/*
 * Stand-in for the U8 channel framework's user plugin interface: the methods a channel's user
 * plugin implements.
 */
package com.u8.sdk;

public interface IUser {

    void exit();

    boolean isSupportMethod(String funcName);

    void login();

    void loginCustom(String customParams);

    void logout();

    void postGiftCode(String code);

    void queryAntiAddiction();

    void realNameRegister();

    boolean showAccountCenter();

    void submitExtraData(UserExtraData data);

    void switchLogin();
}
