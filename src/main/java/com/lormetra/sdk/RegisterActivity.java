/*
 * Creates an account in one of two ways: account name and password (mode 1), or phone number, SMS
 * code and password (mode 2, the starting mode). onCreate binds the views and calls visibleMode.
 * click dispatches on view ids to switch mode, fetch a generated account through mkAccount, ask
 * for an SMS code, or submit SdkToServerService.Register. Both entering mode 1 and pressing
 * mk_button call mkAccount, whose reply fills the name and password fields. After a successful
 * registration the name and hashed password go into TFAppInfo and the "config" SharedPreferences
 * with the remember and auto-login flags set, and the screen closes.
 */
package com.lormetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gztfgame.sdk.TFSDK;
import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.AndroidTools;
import com.gztfgame.sdk.utils.LogUtil;
import com.gztfgame.sdk.utils.MD5Util;
import com.reyun.sdk.TrackingIO;
import com.lormetra.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity{
    /**
     * 1 registers with a typed account name, 2 with the phone number as the name plus an SMS code.
     * It starts at 2, and click only ever sets 1 or 2.
     */
    int registerMode=2;
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;
    Button nomalRegisterButton;
    Button phRegisterButton;
    Button getPhCodeButton;
    Button RegisterButton;
    Button registerBack;
    /**
     * Button that asks for a generated account; visibleMode shows it in modes 1 and 3 and hides it
     * in mode 2.
     */
    Button mkButton;
    Toast toast;
    /**
     * Set when the user submits, and read again in the success callback to report and store the
     * account.
     */
    String acc_name;
    /**
     * Asks the server for a ready-made account; the request carries only a seconds timestamp. On
     * success the reply's msg object supplies account_name, which goes straight into
     * TFAppInfo.LOGIN_USERNAME, and password, which is placed as plain text in the password field
     * so the user sees it before registering with it.
     */
    private void mkAccount(){

        JSONObject obj_header = new JSONObject();
        try {

            obj_header.put("time",System.currentTimeMillis()/1000);
            SdkToServerService.mkAccAndPwd(TFSDK.getInstance().getContext(), obj_header, new TFHttpCallBack() {
                @Override
                public void onFailure(JSONObject objData) {
                }

                @Override
                public void onSuccess(JSONObject objData) {
                    JSONObject msgObj=objData.optJSONObject("msg");
                    TFAppInfo.LOGIN_USERNAME=msgObj.optString("account_name");
                    final String madePassword=msgObj.optString("password");
                    // View.post runs the Runnable on the main thread, so the fields can be updated
                    // whichever thread delivers the callback. madePassword is final so the
                    // anonymous Runnable may capture it.
                    editText1.post(new Runnable() {
                        @Override
                        public void run() {
                            editText1.setText(TFAppInfo.LOGIN_USERNAME);
                        }
                    });
                    editText4.post(new Runnable() {
                        @Override
                        public void run() {
                            editText4.setText(madePassword);
                        }
                    });

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Handles every button on the screen by comparing the view id; an id that matches no branch is
     * ignored.
     */
    public void click(View view){
        int id=view.getId();
        if(R.id.nomal_register==id){
            registerMode=1;
            visibleMode(registerMode);
            Log.i("TFSDK", "点击事件，普通注册"+registerMode );
        }else if(R.id.register_back==id){
            finish();
        }else if(R.id.phone_register==id){
            registerMode=2;
            visibleMode(registerMode);
            Log.i("TFSDK", "点击事件，手机号注册"+registerMode );
        }else if(R.id.mk_button==id){
            // Can be pressed repeatedly; each successful reply overwrites the name and password
            // fields again.
            mkAccount();
        }else if(R.id.code_button==id){
            Log.i("TFSDK", "点击事件，获取验证码");
            String phnumber=""+editText2.getText();
            // Any entry shorter than 11 characters, such as a 10-digit number, is rejected locally
            // and no request is sent; longer entries pass.
            if(phnumber.isEmpty()||phnumber.length()<11){
                Log.i("TFSDK", "请输入正确的手机号码");
                toast=Toast.makeText(TFSDK.getInstance().getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT);
                toast.show();
            }else {
                JSONObject obj_header = new JSONObject();
                try {

                    obj_header.put("app_id", TFAppInfo.CP_APPID);
                    obj_header.put("tel",phnumber);
                    obj_header.put("time", System.currentTimeMillis() / 1000);
                    // Type sent as a string; the password reset screen sends the same request with
                    // a different type value.
                    obj_header.put("type","1");
                    SdkToServerService.SendMsg(TFSDK.getInstance().getContext(), obj_header, new TFHttpCallBack() {
                        @Override
                        public void onFailure(JSONObject objData) {
                            // Failure is only logged; the user sees no message.
                            LogUtil.e("请求发送验证码失败："+ objData.toString());

                        }
                        @Override
                        public void onSuccess(JSONObject objData) {
                            LogUtil.e("验证码发送申请成功，正在发送");
                            toast=Toast.makeText(TFSDK.getInstance().getContext(),"验证码已发送",Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(R.id.btn_register==id){
            Log.i("TFSDK", "点击事件，申请注册");
            // In phone mode the phone number itself becomes account_name; in mode 1 the typed or
            // generated name is used.
            if(registerMode==1){
                LogUtil.w("普通注册");
                acc_name=""+editText1.getText();
            }else {
                LogUtil.w("手机号注册");
                acc_name=""+editText2.getText();
            }
            JSONObject obj_header=new JSONObject();
            JSONObject extra_data=new JSONObject();
            try {
                obj_header.put("app_id", TFAppInfo.CP_APPID);
                obj_header.put("platform","android");
                obj_header.put("account_name",acc_name);
                // The password is sent as its MD5 hash, not as typed text, in both modes.
                obj_header.put("password", MD5Util.toMD5(""+editText4.getText()));
                obj_header.put("time", System.currentTimeMillis()/1000);
                // Only phone registration sends code; mode 1 leaves the key out entirely rather
                // than sending an empty value.
                if(registerMode!=1) {
                    obj_header.put("code", "" + editText3.getText());
                }
                // extra_data is nested inside the request and carries the SDK version and device
                // id from AndroidTools, plus fixed os and version strings.
                extra_data.put("system", AndroidTools.getAndroidSDKVersion());
                extra_data.put("os","2");
                extra_data.put("device_id",AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
                extra_data.put("version","1");
                obj_header.put("extra_data",extra_data);
                // If any put above throws, Register is never called, and the exception is only
                // printed below.
                SdkToServerService.Register(TFSDK.getInstance().getContext(), obj_header, new TFHttpCallBack() {
                    @Override
                    public void onFailure(JSONObject objData) {
                        // Failure shows a toast but keeps the screen open, so the user can change
                        // the input and submit again.
                        LogUtil.e("======================注册大失败=====================");
                        toast=Toast.makeText(TFSDK.getInstance().getContext(),"注册失败",Toast.LENGTH_SHORT);
                        toast.show();

                    }

                    @Override
                    public void onSuccess(JSONObject objData) {
                        LogUtil.e("注册成功");
                        toast=Toast.makeText(TFSDK.getInstance().getContext(),"注册成功",Toast.LENGTH_SHORT);
                        toast.show();
                        // Reports the new account to the TrackingIO library before the credentials
                        // are stored locally.
                        TrackingIO.setRegisterWithAccountID(acc_name);
                        TFAppInfo.LOGIN_USERNAME=acc_name;
                        // Hashed the same way as the request's password, so the stored value
                        // matches what was sent while the field is unchanged.
                        TFAppInfo.LOGIN_PASSWORD=MD5Util.toMD5(""+editText4.getText());
                        // Name of the private SharedPreferences file that receives the saved
                        // login.
                        String configFile =  "config";
                    /* 获得SharedPreferences实例 */
                        SharedPreferences sp = TFSDK.getInstance().getContext().getSharedPreferences(configFile, Context.MODE_PRIVATE);
                    /* 存入键值对 */
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("username", TFAppInfo.LOGIN_USERNAME);
                        editor.putString("password", TFAppInfo.LOGIN_PASSWORD);
                        // Besides the credentials, the file records the value of
                        // AndroidTools.getDay and both flags as true.
                        editor.putString("date", AndroidTools.getDay());
                        editor.putBoolean("rememberPwd", true);
                        editor.putBoolean("autoLogin", true);
                    /* 提交更改 */
                        editor.commit();
                        // commit writes synchronously, so the preferences are saved before finish
                        // closes the screen.
                        finish();

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TFSDK", "注册activity==>onCreate");
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tfregister);
        nomalRegisterButton=findViewById(R.id.nomal_register);
        phRegisterButton=findViewById(R.id.phone_register);
        getPhCodeButton=findViewById(R.id.code_button);
        RegisterButton=findViewById(R.id.btn_register);
        registerBack=findViewById(R.id.register_back);
        mkButton=findViewById(R.id.mk_button);
        editText1=findViewById(R.id.account);
        // setCompoundDrawables draws each icon within the drawable's own bounds, so each icon
        // first gets a 40x50 px box; without setBounds it would not show.
        Drawable userDrawable01=getResources().getDrawable( R.drawable.icon_user);
        userDrawable01.setBounds(0,0,40,50);
        editText1.setCompoundDrawables(userDrawable01,null,null,null);
        editText2=findViewById(R.id.ph_no);
        Drawable userDrawable02=getResources().getDrawable( R.drawable.icon_user);
        userDrawable02.setBounds(0,0,40,50);
        editText2.setCompoundDrawables(userDrawable02,null,null,null);
        editText3=findViewById(R.id.tfcode);
        editText4=findViewById(R.id.password_edit);
        Drawable userDrawable03=getResources().getDrawable( R.drawable.icon_password);
        userDrawable03.setBounds(0,0,40,50);
        editText4.setCompoundDrawables(userDrawable03,null,null,null);
        // Runs after every view is bound, because visibleMode touches them all; with registerMode
        // still 2 it shows the phone layout and does not call mkAccount.
        visibleMode(registerMode);

    }
    /**
     * These lifecycle overrides only call through to Activity and add no behaviour.
     */
    protected void onDestroy(){
        super.onDestroy();
    }
    protected void onPause(){
        super.onPause();
    }
    protected void onStop(){
        super.onStop();
    }

    /**
     * Sets every field and button in modes 1 to 3, so each switch fully replaces the previous
     * layout. Hidden views are INVISIBLE rather than GONE, so the form keeps its shape.
     */
    public void visibleMode(int mode)
    {
        switch(mode)
        {
            case 1: editText1.setVisibility(View.VISIBLE);
                    editText2.setVisibility(View.INVISIBLE);
                    editText3.setVisibility(View.INVISIBLE);
                    editText4.setVisibility(View.VISIBLE);
                    getPhCodeButton.setVisibility(View.INVISIBLE);
                    registerBack.setVisibility(View.VISIBLE);
                    mkButton.setVisibility(View.VISIBLE);
                    RegisterButton.setVisibility(View.VISIBLE);
                    // Entering mode 1 sends a generated-account request every time, so tapping the
                    // normal tab again asks the server again and refills the fields.
                    mkAccount();
                    // The unselected tab gets the white background with grey text; the selected
                    // tab gets blue with white text.
                    phRegisterButton.setBackgroundResource(R.drawable.white_shape);
                    phRegisterButton.setTextColor(Color.parseColor("#999999"));
                    nomalRegisterButton.setBackgroundResource(R.drawable.blue_shape);
                    nomalRegisterButton.setTextColor(Color.parseColor("#ffffff"));
                    editText1.requestFocus();
                    break;
            case 2: editText1.setVisibility(View.INVISIBLE);
                    editText2.setVisibility(View.VISIBLE);
                    editText3.setVisibility(View.VISIBLE);
                    editText4.setVisibility(View.VISIBLE);
                    getPhCodeButton.setVisibility(View.VISIBLE);
                    registerBack.setVisibility(View.VISIBLE);
                    mkButton.setVisibility(View.INVISIBLE);
                    RegisterButton.setVisibility(View.VISIBLE);
                    nomalRegisterButton.setBackgroundResource(R.drawable.white_shape);
                    nomalRegisterButton.setTextColor(Color.parseColor("#999999"));
                    phRegisterButton.setBackgroundResource(R.drawable.blue_shape);
                    phRegisterButton.setTextColor(Color.parseColor("#ffffff"));
                    editText2.requestFocus();
                    break;
            // Mode 3 leaves only the name field and the generate and back buttons visible; like
            // the default case, it leaves tab colours and focus unchanged.
            case 3: editText1.setVisibility(View.VISIBLE);
                    editText2.setVisibility(View.INVISIBLE);
                    editText3.setVisibility(View.INVISIBLE);
                    editText4.setVisibility(View.INVISIBLE);
                    getPhCodeButton.setVisibility(View.INVISIBLE);
                    registerBack.setVisibility(View.VISIBLE);
                    mkButton.setVisibility(View.VISIBLE);
                    RegisterButton.setVisibility(View.INVISIBLE);
                    break;
            // Any other value only shows the name and phone inputs and the code button, hiding
            // nothing.
            default:editText1.setVisibility(View.VISIBLE);
                    editText2.setVisibility(View.VISIBLE);
                    editText3.setVisibility(View.VISIBLE);
                    getPhCodeButton.setVisibility(View.VISIBLE);
                    break;
        }
    }
}
