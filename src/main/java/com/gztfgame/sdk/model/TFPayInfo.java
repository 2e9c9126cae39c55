/*
 * Singleton holder for the current purchase, filled by the game through setters before a payment
 * starts. TFAnalysis reads total_fee from it when it reports a payment. Every field is a String
 * that starts as null, and the one instance is reused, so values from an earlier purchase remain
 * until they are overwritten.
 */
package com.gztfgame.sdk.model;

/**
 * 支付信息，由游戏在打开支付前填写；total_fee 单位为分
 */
public class TFPayInfo {

    /**
     * Created on the first getInstance call and never replaced, so every caller shares the same
     * fields.
     */
    private static TFPayInfo instance;

    private String extra;
    private String notify_urla;
    /**
     * Amount in fen kept as text, e.g. "650" for 6.50 yuan. Nothing here parses or checks it.
     */
    private String total_fee;
    private String server_id;
    private String serverName;
    private String role_name;
    private String cp_trade_id;
    private String role_id;
    private String productId;
    private String productName;
    /**
     * Kept as a String; it is separate from TFAppInfo.PAY_TYPE, the int that TFAnalysis reports.
     */
    private String pay_type;

    /**
     * Lazily creates the shared instance; there is no reset, so clearing values means calling the
     * setters again.
     */
    public static TFPayInfo getInstance() {
        if (instance == null) {
            instance = new TFPayInfo();
        }
        return instance;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotify_urla() {
        return notify_urla;
    }

    public void setNotify_urla(String notify_urla) {
        this.notify_urla = notify_urla;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    /**
     * Stores the text unchanged, without any format check, so a malformed amount is passed on as
     * it is.
     */
    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getCp_trade_id() {
        return cp_trade_id;
    }

    public void setCp_trade_id(String cp_trade_id) {
        this.cp_trade_id = cp_trade_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
