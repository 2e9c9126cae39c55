/*
 * Lets a user set a new password in one of two ways: by account name plus old password (mode 1),
 * or by phone number plus an SMS code (mode 2, the starting mode). onCreate binds the views and
 * calls visibleMode, which shows only the fields the current mode reads. click dispatches on the
 * tapped view's id: it switches mode, asks for a code through SdkToServerService.SendMsg, or
 * builds the reset request for SdkToServerService.ResetPwd. reSetMode is the state shared by click
 * and visibleMode, so the fields read at submit time follow whichever mode tab was pressed last.
 * Server replies arrive in TFHttpCallBack callbacks, which show toasts and close the screen on
 * success.
 */
package com.lormetra.sdk;

import android.app.Activity;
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
import com.gztfgame.sdk.utils.LogUtil;
import com.gztfgame.sdk.utils.MD5Util;
import com.lormetra.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPwdActivity extends Activity {
    /**
     * Current mode: 1 reads the account name and old password, 2 reads the phone number and code.
     * It starts at 2, so the phone form shows first, and click only ever sets 1 or 2.
     */
    int reSetMode=2;
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;
    EditText editText6;
    Button nomalReSetPWDButton;
    Button phReSetPWDButton;
    Button getPhCodeButton;
    Button ReSetPWDButton;
    Button resetBack;
    /**
     * One reference shared by every toast on this screen; each new message replaces it.
     */
    Toast toast;
    /**
     * Account name for the reset request, taken from the account field in mode 1 or the phone
     * field in mode 2.
     */
    String acc_name;
    /**
     * Handles every button on the screen by comparing the view id; an id that matches no branch is
     * ignored.
     */
    public void click(View view){
        int id=view.getId();
        if(R.id.nomal_reset==id){
            reSetMode=1;
            visibleMode(reSetMode);
            Log.i("TFSDK", "点击事件，普通找回"+reSetMode );
        }else if(R.id.phone_reset==id){
            reSetMode=2;
            visibleMode(reSetMode);
            Log.i("TFSDK", "点击事件，手机号找回"+reSetMode );
        }else if(R.id.resetpwd_back==id){
            finish();
        }else if(R.id.reset_code_button==id){
            Log.i("TFSDK", "点击事件，获取验证码");
            String phnumber=""+editText2.getText();
            // Any entry shorter than 11 characters, such as a 10-digit number, is rejected locally
            // and no request is sent. Only the minimum length is checked, so longer entries pass.
            if(phnumber.isEmpty()||phnumber.length()<11){
                Log.i("TFSDK", "请输入正确的手机号码");
                toast=Toast.makeText(TFSDK.getInstance().getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT);
                toast.show();
            }else {
                JSONObject obj_header = new JSONObject();
                try {
                    obj_header.put("app_id", TFAppInfo.CP_APPID);
                    obj_header.put("tel",phnumber);
                    // Timestamp in whole seconds: integer division drops the milliseconds, e.g.
                    // 12345 ms becomes 12.
                    obj_header.put("time", System.currentTimeMillis() / 1000);
                    // The type is sent as a string; the registration screen's code request has the
                    // same shape with a different type value.
                    obj_header.put("type","3");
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
                    // If any put throws, SendMsg is never called, and the exception is only
                    // printed.
                    e.printStackTrace();
                }
            }
        }else if(R.id.btn_resetpwd==id){
            // The mode decides which field names the account; in phone mode the phone number
            // itself is sent as account_name.
            if(reSetMode==1){
                LogUtil.w("普通修改密码");
                acc_name=""+ editText1.getText();
            }else {
                LogUtil.w("手机号修改密码");
                acc_name=""+ editText2.getText();
            }
            JSONObject obj_header=new JSONObject();
            try {
                obj_header.put("account_name",acc_name);
                // Mode 1 proves identity with the MD5 of the old password, mode 2 with the SMS
                // code exactly as typed.
                if(reSetMode==1) {
                    obj_header.put("password", MD5Util.toMD5("" + editText6.getText()));
                }else {
                    obj_header.put("code",""+ editText3.getText());
                }
                // npassword and rpassword are both hashed from the one new-password field, so the
                // two values in the request are always equal.
                obj_header.put("npassword",""+ MD5Util.toMD5(""+editText4.getText()));
                obj_header.put("rpassword",""+MD5Util.toMD5(""+editText4.getText()));
                obj_header.put("time", System.currentTimeMillis()/1000);
                SdkToServerService.ResetPwd(TFSDK.getInstance().getContext(), obj_header, new TFHttpCallBack() {
                    @Override
                    public void onFailure(JSONObject objData) {

                        toast = Toast.makeText(TFSDK.getInstance().getContext(), "修改失败，请检查后再修改。", Toast.LENGTH_SHORT);
                        toast.show();

                    }

                    @Override
                    public void onSuccess(JSONObject objData) {
                            toast = Toast.makeText(TFSDK.getInstance().getContext(), "修改成功", Toast.LENGTH_SHORT);
                            toast.show();
                        // finish runs only on success, so after a failure the entered values stay
                        // in place for correction.
                        finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TFSDK", "密码重置activity==>onCreate");
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resetpwd);
        nomalReSetPWDButton=findViewById(R.id.nomal_reset);
        phReSetPWDButton=findViewById(R.id.phone_reset);
        getPhCodeButton=findViewById(R.id.reset_code_button);
        ReSetPWDButton=findViewById(R.id.btn_resetpwd);
        resetBack=findViewById(R.id.resetpwd_back);
        editText1=findViewById(R.id.acc);
        // setCompoundDrawables draws each icon within the drawable's own bounds, so each icon
        // first gets a 40x50 px box; without setBounds the bounds would be empty and the icon
        // would not show.
        Drawable userDrawable01=getResources().getDrawable( R.drawable.icon_user);
        userDrawable01.setBounds(0,0,40,50);
        editText1.setCompoundDrawables(userDrawable01,null,null,null);
        editText2=findViewById(R.id.ph);
        Drawable userDrawable02=getResources().getDrawable( R.drawable.icon_user);
        userDrawable02.setBounds(0,0,40,50);
        editText2.setCompoundDrawables(userDrawable02,null,null,null);
        editText3=findViewById(R.id.reset_code);
        editText4=findViewById(R.id.reset_password_edit);
        Drawable userDrawable03=getResources().getDrawable( R.drawable.icon_password);
        userDrawable03.setBounds(0,0,40,50);
        editText4.setCompoundDrawables(userDrawable03,null,null,null);
        editText6=findViewById(R.id.old_pwd);
        Drawable userDrawable04=getResources().getDrawable( R.drawable.icon_password);
        userDrawable04.setBounds(0,0,40,50);
        editText6.setCompoundDrawables(userDrawable04,null,null,null);
        // Runs after all views are bound, because visibleMode touches most of them; with reSetMode
        // still 2 it shows the phone layout.
        visibleMode(reSetMode);

    }
    /**
     * Shows the inputs a mode reads and highlights that mode's tab. Hidden views are INVISIBLE
     * rather than GONE, so they keep their space and the form does not reflow between modes.
     */
    public void visibleMode(int mode)
    {
        switch(mode)
        {
            case 1: editText1.setVisibility(View.VISIBLE);
                    editText6.setVisibility(View.VISIBLE);
                    editText2.setVisibility(View.INVISIBLE);
                    editText3.setVisibility(View.INVISIBLE);
                    getPhCodeButton.setVisibility(View.INVISIBLE);
                    // The unselected tab gets the white background with grey text; the selected
                    // tab gets blue with white text.
                    phReSetPWDButton.setBackgroundResource(R.drawable.white_shape);
                    phReSetPWDButton.setTextColor(Color.parseColor("#999999"));
                    nomalReSetPWDButton.setBackgroundResource(R.drawable.blue_shape);
                    nomalReSetPWDButton.setTextColor(Color.parseColor("#ffffff"));
                    // Moves focus to the first input of the chosen mode.
                    editText1.requestFocus();
                    break;
            case 2: editText1.setVisibility(View.INVISIBLE);
                editText6.setVisibility(View.INVISIBLE);
                editText2.setVisibility(View.VISIBLE);
                editText3.setVisibility(View.VISIBLE);
                getPhCodeButton.setVisibility(View.VISIBLE);
                nomalReSetPWDButton.setBackgroundResource(R.drawable.white_shape);
                nomalReSetPWDButton.setTextColor(Color.parseColor("#999999"));
                phReSetPWDButton.setBackgroundResource(R.drawable.blue_shape);
                phReSetPWDButton.setTextColor(Color.parseColor("#ffffff"));
                editText2.requestFocus();
                break;
            // Mode 3 and other values only change visibility: tab colours, focus and the
            // old-password field keep their previous state.
            case 3: editText1.setVisibility(View.VISIBLE);
                editText2.setVisibility(View.INVISIBLE);
                editText3.setVisibility(View.INVISIBLE);
                getPhCodeButton.setVisibility(View.INVISIBLE);
                phReSetPWDButton.setVisibility(View.INVISIBLE);
                break;
            default:editText1.setVisibility(View.VISIBLE);
                editText2.setVisibility(View.VISIBLE);
                editText3.setVisibility(View.VISIBLE);
                getPhCodeButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
