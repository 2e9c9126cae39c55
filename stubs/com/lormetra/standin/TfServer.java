/*
 * Stand-in TF account and pay server. It keeps accounts (MD5 passwords), SMS codes, tokens,
 * orders and the statistics it is sent, and checks each request against them. An order is
 * unpaid until a test calls markPaid on this server.
 */
package com.lormetra.standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TfServer extends StandInServer {

    static class Account {
        String password;
        String phone;
        boolean realName;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> orderFees = new HashMap<>();
    private final Map<String, Boolean> orderPaid = new HashMap<>();
    /** The last request received on each path. */
    public final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextOrder = 1;

    public TfServer(int port) throws IOException {
        super(port);
    }

    public static void main(String[] args) throws IOException {
        TfServer server = new TfServer(port(assetSettings("tfsdk.properties"), "server_url"));
        System.out.println("TF stand-in server listening on " + server.url());
    }

    /** The SMS code last sent to this phone number, as the user would read it. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void markPaid(String billNo) {
        orderPaid.put(billNo, true);
    }

    @Override
    protected String handle(String path, Map<String, String> query, String body) throws Exception {
        JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        received.put(path, in);
        return answer(path, in).toString();
    }

    private JSONObject answer(String path, JSONObject in) throws Exception {
        String name = in.optString("account_name");
        Account account = accounts.get(name);
        boolean passwordOk = account != null && account.password.equals(in.optString("password"));
        switch (path) {
            case "mkAccAndPwd": {
                String made;
                do {
                    made = "tf" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(made));
                JSONObject msg = new JSONObject();
                msg.put("account_name", made);
                msg.put("password", String.valueOf(100000 + random.nextInt(900000)));
                return ok(msg);
            }
            case "SendMsg": {
                String tel = in.optString("tel");
                if (!tel.matches("\\d{11}")) {
                    return fail("bad phone number");
                }
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(tel, code);
                System.out.println("SMS to " + tel + ": code " + code);
                return ok("sent");
            }
            case "Register": {
                if (name.isEmpty() || in.optString("password").isEmpty()) {
                    return fail("account and password required");
                }
                if (account != null) {
                    return fail("account taken");
                }
                Account made = new Account();
                if (in.has("code")) {
                    if (!codeMatches(name, in)) {
                        return fail("wrong code");
                    }
                    made.phone = name;
                }
                made.password = in.optString("password");
                accounts.put(name, made);
                return ok("registered");
            }
            case "Login": {
                if (!passwordOk) {
                    return fail("wrong account or password");
                }
                JSONObject msg = new JSONObject();
                msg.put("token", UUID.randomUUID().toString());
                msg.put("id_is_band", account.realName ? 1 : 0);
                msg.put("phone_is_band", account.phone != null ? 1 : 0);
                return ok(msg);
            }
            case "ResetPwd": {
                if (account == null) {
                    return fail("no such account");
                }
                boolean allowed = in.has("password") ? passwordOk : account.phone != null && codeMatches(account.phone, in);
                if (!allowed) {
                    return fail("not allowed");
                }
                String npassword = in.optString("npassword");
                if (npassword.isEmpty() || !npassword.equals(in.optString("rpassword"))) {
                    return fail("new passwords differ");
                }
                account.password = npassword;
                return ok("reset");
            }
            case "RealNameAuth": {
                if (!passwordOk) {
                    return fail("wrong account or password");
                }
                if (in.optString("true_name").isEmpty() || in.optString("id_number").isEmpty()) {
                    return fail("name and id number required");
                }
                account.realName = true;
                return ok("verified");
            }
            case "BandPhoneByAccountName": {
                String tel = in.optString("tel");
                if (!passwordOk || !codeMatches(tel, in)) {
                    return fail("wrong password or code");
                }
                account.phone = tel;
                return ok("bound");
            }
            case "ThirdLogin": {
                if (in.optString("userID").isEmpty() || in.optString("token").isEmpty()) {
                    return fail("channel user required");
                }
                JSONObject msg = new JSONObject();
                msg.put("token", UUID.randomUUID().toString());
                msg.put("nick_name", "player" + in.optString("userID"));
                msg.put("time", System.currentTimeMillis() / 1000);
                return ok(msg);
            }
            case "getPayOrder": {
                JSONObject order = in.optJSONObject("order");
                String fee = order == null ? "" : order.optString("total_fee");
                if (!fee.matches("\\d+")) {
                    return fail("bad total_fee");
                }
                String billNo = System.currentTimeMillis() / 1000 + "" + nextOrder++;
                orderFees.put(billNo, fee);
                orderPaid.put(billNo, false);
                return ok(billNo);
            }
            case "weixin": {
                String billNo = in.optString("out_trade_no");
                if (!orderFees.containsKey(billNo)) {
                    return fail("unknown order");
                }
                return ok("weixin://wap/pay?prepayid=" + billNo + "&total_fee=" + orderFees.get(billNo));
            }
            case "zhifubao": {
                String billNo = in.optString("out_trade_no");
                if (!orderFees.containsKey(billNo)) {
                    return fail("unknown order");
                }
                return ok("<form name=\"alipaysubmit\" method=\"post\" action=\"alipay\">"
                        + "<input type=\"hidden\" name=\"out_trade_no\" value=\"" + billNo + "\"/>"
                        + "<input type=\"hidden\" name=\"total_amount\" value=\"" + orderFees.get(billNo) + "\"/>"
                        + "<input type=\"submit\" value=\"支付宝支付\"/></form>");
            }
            case "getOrderStatu": {
                Boolean paid = orderPaid.get(in.optString("order_num"));
                if (paid == null) {
                    return fail("unknown order");
                }
                return paid ? ok("paid") : fail("unpaid");
            }
            case "analysisLogin":
            case "analysisPay":
                return ok("kept");
            default:
                return fail("unknown path " + path);
        }
    }

    private boolean codeMatches(String phone, JSONObject in) {
        String code = codes.get(phone);
        if (code == null || !code.equals(in.optString("code"))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }
}
