/*
 * Static fields holding SDK configuration and session state, shared across the whole SDK.
 * TFSDK.init fills the ids and the server URL, and the analytics and network classes read them
 * directly.
 */
package com.gztfgame.sdk.model;

/**
 * SDK 运行时信息，配置来自 assets/tfsdk.properties
 */
public class TFAppInfo {
    /**
     * Tag that LogUtil attaches to every SDK log line.
     */
    public static final String TAG = "TFSDK";
    public static String CP_APPID;
    public static String CHANNEL_ID;
    // TF 服务器地址
    public static String SERVER_URL;
    public static String token;
    /**
     * Defaults to "" rather than null, so string building and comparisons work before any order
     * exists.
     */
    public static String BILL_NO = "";
    public static String LOGIN_USERNAME = "";
    // 登录密码的 MD5，不保存明文
    public static String LOGIN_PASSWORD = "";
    /**
     * These booleans start false until something sets them.
     */
    public static boolean BIND_PHONE;
    public static boolean BIND_REAL_NAME;
    public static boolean IS_OUR_USER_CENTER;
    // 100 无支付进行中，200 已跳转微信支付
    public static int PAY_STATUS = 100;
    public static int PAY_TYPE;
    // 是否当日注册用户（1是，2否）
    public static int IS_NEW;
}
