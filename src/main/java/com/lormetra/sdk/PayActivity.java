/*
 * Runs an in-app checkout and reports the result once it closes. A hosted payment page is loaded
 * into a WebView, and its script calls back into the activity through the "android" bridge
 * (JsInteration) to pick a payment method, cancel, or confirm success. Picking a method creates a
 * server order; the order number goes into the static TFAppInfo.BILL_NO and the flow goes to
 * zhiFuBao (paytype 2) or weiXin (paytype 3). Both of those swap the content view for nWebView or
 * open an external app. The static TFAppInfo.PAY_STATUS and the TFPayInfo singleton carry state
 * across the external app and activity lifecycles. When the activity is destroyed, a timer queries
 * the order status and, on success, sends tracking and analytics.
 */
package com.lormetra.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gztfgame.sdk.TFAnalysis;
import com.gztfgame.sdk.TFSDK;
import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.AndroidTools;
import com.reyun.sdk.TrackingIO;
import com.lormetra.platform.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用微信、支付宝，并向服务器获取是否订单成功的信息
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayActivity extends Activity {
    /**
     * Main view that shows the hosted payment page; onDestroy blanks, destroys and nulls it, and
     * onPause and onResume forward to it while it is non-null.
     */
    WebView webview;
    Activity context;
    SharedPreferences sharedPre;
    Toast toast;
    // 新支付跳转
    WebView nWebView;
    /**
     * Scheduled only from onDestroy and cancelled by the task itself once the countdown passes
     * zero.
     */
    Timer timer = new Timer();
    // 是否当日注册用户（1是，2否）
    int is_new = 2;
    /**
     * Countdown in timer ticks; at 3 the order query runs on the fourth tick, about four seconds
     * after onDestroy.
     */
    int recLen = 3;
    int width;
    int height;
    //人民币，单位为元
    float yuan;
    //打点渠道
    String paymentType;
    /**
     * Value the page passes to TFPayType; only 2 and 3 lead to a payment hand-off, and
     * uploadPayInfo later copies it into TFAppInfo.PAY_TYPE.
     */
    int paytype;

    /**
     * Fires once per second; each run posts to the UI thread, so recLen is only changed there.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {    // UI thread
                @Override
                public void run() {
                    // Trace: recLen goes 3→2 at 1s, 1 at 2s, 0 at 3s and -1 at 4s, and only the -1
                    // tick enters the branch below.
                    recLen--;
                    if (recLen < 0) {
                        timer.cancel();
                        // The order number only exists after TFPayType's order request succeeded;
                        // without it no status query is possible.
                        if (!TFAppInfo.BILL_NO.isEmpty()) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("order_num", TFAppInfo.BILL_NO);
                                object.put("time", System.currentTimeMillis() / 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i(TFAppInfo.TAG, "pay-----------上报数据");
                            SdkToServerService.getOrderStatu(TFSDK.getInstance().getContext(), object, new TFHttpCallBack() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    Log.i(TFAppInfo.TAG, object.toString());
                                    // ret 0 counts as a paid order; total_fee is divided by 100
                                    // for the amount, so a fee of "600" is reported as 6.0 RMB.
                                    if (object.optInt("ret") == 0) {
                                        //打点
                                        TrackingIO.setPayment(TFAppInfo.BILL_NO,paymentType, "RMB",
                                                Float.parseFloat(TFPayInfo.getInstance().getTotal_fee()) / 100.0f);
                                        //游戏行为统计-上传充值信息
                                        uploadPayInfo();
                                    }
                                }

                                @Override
                                public void onFailure(JSONObject object) {
                                    Log.i(TFAppInfo.TAG, "pay-----------上报失败");
                                }
                            });
                        } else {
                            // With no order, PAY_STATUS goes back to 100 so a later onResume does
                            // not treat the flow as pending.
                            TFAppInfo.PAY_STATUS = 100;
                            Log.i(TFAppInfo.TAG, "pay-----------订单信息为空");
                        }
                    }
                }
            });
        }
    };

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which leaves packageInfo
     * null and yields false; any installed package yields true.
     */
    private boolean isPkgInstalled(String pkgName) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 上报充值信息
     *
     */
    private void uploadPayInfo() {
        Log.d(TFAppInfo.TAG, "充值上报");
        // The "config" preferences hold the stored registration day under "date"; if it is
        // missing, the empty default never equals today.
        sharedPre = getSharedPreferences("config", MODE_PRIVATE);
        String date = sharedPre.getString("date", "");
        //判断是否为首日注册
        if (date.equals(AndroidTools.getDay())) {
            Log.d(TFAppInfo.TAG, "当日注册充值===注册日：" + date + "--今日：" + AndroidTools.getDay());
            is_new = 1;
        } else {
            Log.d(TFAppInfo.TAG, "非当日注册充值===注册日：" + date + "--今日：" + AndroidTools.getDay());
        }
        // The static fields must be written before analysisPay runs, because they are what it gets
        // for this payment.
        TFAppInfo.PAY_TYPE = paytype;
        TFAppInfo.IS_NEW = is_new;
        TFAnalysis.analysisPay(TFSDK.getInstance().getContext());
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Stores the caller's activity so getContext can return it.
     */
    public void init(Activity context) {
        this.context = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only wider-than-tall screens are resized: on a 1920x1080 display the window becomes 1000
        // px wide and centered, while a portrait screen keeps its default layout.
        if (width > height) {
            //屏幕宽大于高的情况
            Window window = getWindow();

            View decor = window.getDecorView();
            WindowManager.LayoutParams wl = (WindowManager.LayoutParams) decor
                    .getLayoutParams();
            //这句是使该Activity居中显示
            wl.gravity = Gravity.CENTER;
            //设置宽度为1000像素
            wl.width = 1000;
            WindowManager wm = getWindowManager();
            // The decor view is already attached here, so its changed layout params take effect
            // only through updateViewLayout.
            wm.updateViewLayout(decor, wl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TFSDK", "pay-----------onCreate");
        // This layout is replaced right away when the WebView is set as the content view further
        // down.
        setContentView(R.layout.activity_tfpay);
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        Log.d("TFSDK", "payactivity:   width=" + width + "\t\theight=" + height);
        // total_fee is a string in the smallest unit; "600" parses to 600.0 and becomes 6.0 yuan
        // for the page.
        yuan = Float.parseFloat(TFPayInfo.getInstance().getTotal_fee());
        yuan = yuan / 100;
        webview = new WebView(this);
        setContentView(webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // 创建对象实体 并且以android为名跟js交互
        webview.addJavascriptInterface(new JsInteration(), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load and fills in the role name and the yuan amount. Both
                // are placed inside double-quoted JS string literals, so a 6.0 amount arrives as
                // the string "6.0".
                webview.loadUrl("javascript:changeTFPayNumber(\"" + TFPayInfo.getInstance().getRole_name() + "\")");
                webview.loadUrl("javascript:changeTFPayMoney(\"" + yuan + "\")");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps in the bundled error page from the assets folder.
                super.onReceivedError(view, errorCode, description, failingUrl);
                //重定向到错误状态页面
                view.loadUrl("file:///android_asset/lormetraErrorHandle.html");
            }

            /**
             * 截取跳转链接，主动请求URL，微信才能支付
             * @param view WebView控件对象
             * @param url  页面即将跳转的URL地址
             * @return     true表示由自己处理URL，false表示不处理（由webView控件默认处理）
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // weixin pay links are passed to the system through ACTION_VIEW, and every other
                // URL is reloaded in the same view. Returning true in both cases means the WebView
                // never navigates on its own.
                if (url.startsWith("weixin://wap/pay?")) {
                    //这里用url直接启动微信支付
                    Intent weiXinIntent = new Intent();
                    weiXinIntent.setAction(Intent.ACTION_VIEW);
                    weiXinIntent.setData(Uri.parse(url));
                    startActivity(weiXinIntent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Entry point of the checkout page; everything after this is driven by page callbacks into
        // JsInteration.
        webview.loadUrl("https://sdk-pay.example/payPage/");
    }

    @Override
    protected void onDestroy() {
        Log.i("TFSDK", "pay-----------onDestroy");
        // Scheduled here so the status check starts once the activity is gone: first run after
        // 1000 ms, then every 1000 ms until the task cancels the timer.
        timer.schedule(task, 1000, 1000);
        if (webview != null) {
            // Loading empty HTML before clearHistory and destroy stops the current page; the same
            // steps are repeated for nWebView.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            webview.destroy();
            webview = null;
        }
        if (nWebView != null) {
            nWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            nWebView.clearHistory();
            nWebView.destroy();
            nWebView = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        Log.i("TFSDK", "pay-----------onPause");
        if (webview != null) {
            webview.onPause();
        }
        if (nWebView != null) {
            nWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TFAppInfo.TAG, "pay-----------onResume");
        // weiXin sets 200 after handing off to the external app. When the user comes back, the
        // flag is reset to 100 and the activity finishes, which triggers the status check in
        // onDestroy.
        if (TFAppInfo.PAY_STATUS == 200) {
            TFAppInfo.PAY_STATUS = 100;
            finish();
        }
        if (webview != null) {
            webview.onResume();
        }
        if (nWebView != null) {
            nWebView.onResume();
        }
        super.onResume();
    }

    /**
     * Bridge object exposed to page script. Each of its methods returns a fixed string that the
     * page can read, and each new WebView gets its own instance.
     */
    public class JsInteration {
        /**
         * 点击返回按钮
         */
        @JavascriptInterface
        public String backBtnClick() {
            Log.i("TFSDK", "成功调用Android方法,backBtnClick");
            // Closes the checkout from the page's back button; onDestroy still schedules the
            // status check.
            finish();
            return "我是java里的方法返回值";
        }

        @JavascriptInterface
        public String TFPayWithAndroid(String url) {
            // Loads whatever URL the page supplies into the main view, which then goes through the
            // same shouldOverrideUrlLoading rules.
            webview.loadUrl(url);
            Log.i("TFSDK", "成功调用Android方法TFPayWithAndroid");

            return "java 返回";
        }

        @JavascriptInterface
        public String TFPayCancel(int type) {
            Log.i("TFSDK", "成功调用Android方法,backBtnClick");
            // Only type 2 closes the activity; any other type just logs and the page stays open.
            if (type == 2) {
                finish();
            }
            return "我是java里的方法返回值";
        }

        @JavascriptInterface
        public String TFPaySuccess(int type) {
            Log.i("TFSDK", "成功调用Android方法,backBtnClick");
            // For type 2 the success is reported right away, and the activity finishes whatever
            // the type is.
            if (type == 2) {
                JSONObject object = new JSONObject();
                try {
                    object.put("order_num", TFAppInfo.BILL_NO);
                    object.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //游戏行为统计-上传充值信息
                uploadPayInfo();
                // uploadPayInfo has already run before this query and does not wait for its
                // result; the query only decides whether TrackingIO gets a payment record.
                SdkToServerService.getOrderStatu(TFSDK.getInstance().getContext(), object, new TFHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.i("TFSDK", object.toString());
                        if (object.optInt("ret") == 0) {
                            //打点
                            TrackingIO.setPayment(TFAppInfo.BILL_NO,paymentType, "RMB",
                                    Float.parseFloat(TFPayInfo.getInstance().getTotal_fee()) / 100.0f);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject object) {
                    }
                });

            }
            // Runs for every type, so the destroy-time timer check follows any success callback.
            finish();
            return "我是java里的方法返回值";
        }


        @JavascriptInterface
        public String TFPayType(int type) {
            // Stored before the request is built, because both the request body and the
            // asynchronous callback read the field.
            paytype = type;
            Log.d("TFSDK","获取支付方式"+type);
            TFPayInfo.getInstance().setPay_type(type + "");
            JSONObject json = new JSONObject();
            JSONObject jsonOrder = new JSONObject();
            JSONObject jsonExtra = new JSONObject();
            try {
                // The request has a top-level app/platform/time envelope, an "order" object copied
                // from TFPayInfo, and an "extra" object describing the device.
                json.put("app_id", TFAppInfo.CP_APPID);
                json.put("platform", "2");
                json.put("time", System.currentTimeMillis() / 1000);
                jsonOrder.put("extra", TFPayInfo.getInstance().getExtra());
                jsonOrder.put("notify_url", TFPayInfo.getInstance().getNotify_urla());
                jsonOrder.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
                jsonOrder.put("server_id", TFPayInfo.getInstance().getServer_id());
                jsonOrder.put("cp_trade_id", TFPayInfo.getInstance().getCp_trade_id());
                jsonOrder.put("role_id", TFPayInfo.getInstance().getRole_id());
                // pay_type is sent as a string at the top level, next to the nested order.
                json.put("pay_type", paytype + "");
                jsonExtra.put("system", AndroidTools.getAndroidSDKVersion());
                jsonExtra.put("os", "2");
                jsonExtra.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
                jsonExtra.put("version", AndroidTools.getVersionName(TFSDK.getInstance().getContext()));
                json.put("extra", jsonExtra);
                json.put("order", jsonOrder);
                TFSDK.getInstance().getPayOrder(TFSDK.getInstance().getContext(), json, new TFHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {

                        Log.i("TFSDK", "下单成功" + object.toString());
                        // The server returns the new order number in "msg". It overwrites the
                        // static BILL_NO that the timer task and the payment calls read later.
                        TFAppInfo.BILL_NO = object.optString("msg");
                        Log.i("TFSDK", "成功调用Android方法TFPayType,传来值:" + paytype);
                        // An empty number stops here with a toast. Types other than 2 and 3 fall
                        // through all branches, so no payment starts and no tracking is sent.
                        if (TFAppInfo.BILL_NO.isEmpty()) {
                            Log.i("TFSDK", "订单号为空，无法支付。");
                            Toast.makeText(TFSDK.getInstance().getContext(), "未知错误，无法支付。", Toast.LENGTH_SHORT).show();
                        } else if (2 == paytype) {
                            paymentType = "alipay";
                            TrackingIO.setPaymentStart(TFAppInfo.BILL_NO, paymentType, "RMB",
                                    Float.parseFloat(TFPayInfo.getInstance().getTotal_fee()) / 100.0f);
                            zhiFuBao();
                        } else if (3 == paytype) {
                            paymentType = "weixinpay";
                            TrackingIO.setPaymentStart(TFAppInfo.BILL_NO, paymentType, "RMB",
                                    Float.parseFloat(TFPayInfo.getInstance().getTotal_fee()) / 100.0f);
                            weiXin();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject object) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "我是java里的方法返回值";
        }
    }

    /**
     * Returns true if the URL contains "platformapi/startapp". On API levels above 23 it is also
     * enough for "platformapi" and "startapp" to appear separately, so "platformapi/x/startapp"
     * matches on API 24 but not on 23.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains("platformapi")
                && (url.contains("startapp"))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Asks the server for a weixin web-pay link for the current BILL_NO and total_fee and opens
     * the returned link in the external app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void weiXin() {
        JSONObject json = new JSONObject();
        try {
            json.put("attach", TFAppInfo.CP_APPID);
            json.put("body", "游戏币购买");
            json.put("out_trade_no", TFAppInfo.BILL_NO);
            json.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
            json.put("device_info", "AND_WAP");
            json.put("mch_app_name", AndroidTools.getAppName(TFSDK.getInstance().getContext()));
            SdkToServerService.weixin(TFSDK.getInstance().getContext(), json, new TFHttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {

                    Log.i("TFSDK", "==============================webview请求成功：" + object.optString("msg"));
                    // Set before the install check, so the flag holds in both branches and the
                    // next onResume finishes the activity.
                    TFAppInfo.PAY_STATUS = 200;
                    // Checks for the weixin app's package; if it is missing, the user only sees a
                    // toast.
                    if (isPkgInstalled("com.tencent.mm")) {
                        nWebView = new WebView(getApplicationContext());
                        setContentView(nWebView);
                        nWebView.getSettings().setJavaScriptEnabled(true);
                        // 创建对象实体 并且以android为名跟js交互
                        nWebView.addJavascriptInterface(new JsInteration(), "android");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(object.optString("msg")));
                        // The link from "msg" is opened through ACTION_VIEW, which hands the
                        // payment to the external app while nWebView stays blank as the content
                        // view.
                        startActivity(intent);
                        nWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                super.onReceivedError(view, errorCode, description, failingUrl);
                            }


                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Pay-scheme links loaded in this view go to the system;
                                // everything else uses default WebView handling.
                                if (url.startsWith("weixin://wap/pay?")) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                    return true;
                                }

                                return super.shouldOverrideUrlLoading(view, url);
                            }

                        });
                    } else {
                        toast = Toast.makeText(TFSDK.getInstance().getContext(), "请安装微信", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(JSONObject object) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void zhiFuBao() {
        // Builds the alipay order request from the same BILL_NO and the raw total_fee string as
        // the weixin path.
        JSONObject object = new JSONObject();
        try {
            object.put("out_trade_no", TFAppInfo.BILL_NO);
            object.put("subject", "游戏币购买");
            object.put("total_amount", TFPayInfo.getInstance().getTotal_fee());
            object.put("app_id", TFAppInfo.CP_APPID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkToServerService.zhifubao(TFSDK.getInstance().getContext(), object, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.i("TFSDK", "==============================webview请求成功：" + object.optString("msg"));
                // The server's "msg" is wrapped as the body of a minimal HTML page, which nWebView
                // renders directly.
                String html = "<html><header></header><body>"+object.optString("msg")+"</body></html>";
                Log.i("TFSDK", "==============================webview请求成功：" + html);
                nWebView = new WebView(getApplicationContext());
                setContentView(nWebView);
                nWebView.getSettings().setJavaScriptEnabled(true);
                // 创建对象实体 并且以android为名跟js交互
                nWebView.addJavascriptInterface(new JsInteration(), "android");
                // With a null base URL the markup loads as a standalone document, and it can call
                // back through the "android" bridge attached just above.
                nWebView.loadDataWithBaseURL(null,html,"text/html","utf-8", null);
                nWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Unlike the other views, no scheme is handled here; every navigation gets
                        // the default behavior.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                });
            }

            @Override
            public void onFailure(JSONObject object) {
                Log.i("TFSDK", object.toString());
            }
        });
    }
}
