/*
 * Drives PayActivity through its JavaScript bridge, an inner JsInteration made on each activity,
 * and checks the server requests, pages, intents, toasts and statistics that follow. TFPayInfo,
 * TFAppInfo and server.received are shared across activities. For that reason open fills the
 * payment fields before setup, and order resets the bill and the request record before each
 * payment.
 */
package com.lormetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.lormetra.Await;
import com.lormetra.TfTestCase;
import com.reyun.sdk.TrackingIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayActivityTest extends TfTestCase {

    private ActivityController<PayActivity> open(String fee) {
        TFPayInfo info = TFPayInfo.getInstance();
        info.setTotal_fee(fee);
        info.setRole_id("r1");
        info.setRole_name("hero");
        info.setServer_id("1");
        info.setCp_trade_id("cp-1");
        return Robolectric.buildActivity(PayActivity.class).setup();
    }

    /** Lets an answer that changes nothing reach its callback. */
    private static void settle() {
        // The condition turns true only once the clock passes a point 500 ms ahead, so this is a
        // fixed wait before checking that nothing changed.
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    private String order(PayActivity pay, int type) {
        // Resetting BILL_NO and server.received first stops a bill or request from an earlier
        // order from ending the wait. Type 2 waits for the zhifubao path and any other type waits
        // for weixin. The bill is expected to be set by the time that request arrives.
        TFAppInfo.BILL_NO = "";
        server.received.clear();
        pay.new JsInteration().TFPayType(type);
        Await.until(() -> server.received.containsKey(type == 2 ? "zhifubao" : "weixin"));
        return TFAppInfo.BILL_NO;
    }

    @Test
    public void alipayShowsTheServerForm() {
        PayActivity pay = open("650").get();
        String bill = order(pay, 2);
        // nWebView can still be null when the request lands, hence the wait. The fee 650 must then
        // appear in the event as RMB 6.5, that is, divided by 100.
        Await.until(() -> pay.nWebView != null);
        assertTrue(shadowOf(pay.nWebView).getLastLoadDataWithBaseURL().data.contains("value=\"" + bill + "\""));
        assertTrue(TrackingIO.events.contains("paymentStart " + bill + " alipay RMB 6.5"));
    }

    @Test
    public void weixinNeedsTheAppThenOpensTheLink() {
        PayActivity pay = open("650").get();
        String bill = order(pay, 3);
        // Without com.tencent.mm installed the order is expected to end in the install toast.
        // After installing it, a second order with a fresh bill must start the weixin pay link.
        Await.until(() -> "请安装微信".equals(ShadowToast.getTextOfLatestToast()));
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(pay.getPackageManager()).installPackage(weixin);
        String second = order(pay, 3);
        Await.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(shadowOf(pay).getNextStartedActivity().getDataString().startsWith("weixin://wap/pay?prepayid=" + second));
        assertFalse(bill.equals(second));
    }

    @Test
    public void refusedOrderPaysNothing() {
        // A fee of 6.5 is expected to be refused when ordering, leaving no bill, no web view and
        // no zhifubao request after a settle.
        PayActivity pay = open("6.5").get();
        pay.new JsInteration().TFPayType(2);
        Await.until(() -> server.received.containsKey("getPayOrder"));
        settle();
        assertEquals("", TFAppInfo.BILL_NO);
        assertNull(pay.nWebView);
        assertFalse(server.received.containsKey("zhifubao"));
    }

    @Test
    public void successReportsStatisticsAndCancelFinishesOnlyOnTwo() throws Exception {
        PayActivity pay = open("650").get();
        String bill = order(pay, 2);
        // isFinishing is checked without waiting, so TFPaySuccess must finish the activity at
        // once, while the analysisPay report arrives later.
        pay.new JsInteration().TFPaySuccess(2);
        assertTrue(pay.isFinishing());
        Await.until(() -> server.received.containsKey("analysisPay"));
        assertEquals(bill, server.received.get("analysisPay").getString("order_num"));
        assertEquals(2, server.received.get("analysisPay").getInt("pay_type"));

        PayActivity other = open("650").get();
        other.new JsInteration().TFPayCancel(1);
        assertFalse(other.isFinishing());
        other.new JsInteration().TFPayCancel(2);
        assertTrue(other.isFinishing());
    }

    @Test
    public void errorPageBackButtonCloses() throws Exception {
        PayActivity pay = open("650").get();
        // The shipped error page must call backBtnClick through the android object, which ties the
        // asset to this bridge method.
        String page = new String(pay.getAssets().open("lormetraErrorHandle.html").readAllBytes(), "UTF-8");
        assertTrue(page.contains("android.backBtnClick()"));
        pay.new JsInteration().backBtnClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closingAsksTheOrderStatus() {
        ActivityController<PayActivity> noBill = open("650");
        TFAppInfo.PAY_STATUS = 200;
        noBill.destroy();
        Await.until(() -> TFAppInfo.PAY_STATUS == 100);

        ActivityController<PayActivity> unpaid = open("650");
        String bill = order(unpaid.get(), 2);
        unpaid.destroy();
        // With an unpaid bill, destroy asks getOrderStatu, and after a settle no payment event may
        // follow.
        Await.until(() -> server.received.containsKey("getOrderStatu"));
        settle();
        assertFalse(TrackingIO.events.contains("payment " + bill + " alipay RMB 6.5"));

        ActivityController<PayActivity> paid = open("650");
        String paidBill = order(paid.get(), 2);
        // After markPaid, destroy must lead to the payment event and an analysisPay for this bill.
        // order cleared server.received, so that report cannot be left over from the earlier
        // cases.
        server.markPaid(paidBill);
        paid.destroy();
        Await.until(() -> TrackingIO.events.contains("payment " + paidBill + " alipay RMB 6.5"));
        Await.until(() -> server.received.containsKey("analysisPay"));
        assertEquals(paidBill, server.received.get("analysisPay").optString("order_num"));
    }
}
