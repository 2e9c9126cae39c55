/*
 * Collects account, password, real name and ID number from a form and sends them to the server for
 * real-name verification. The click method branches on the tapped view's id: the submit button
 * builds a JSON request and the other button just closes the screen. Every way out of the screen
 * ends in onDestroy, which opens BindPhoneActivity when TFAppInfo.BIND_PHONE is false.
 */
package com.lormetra.sdk;

import android.app.Activity;
import android.content.Intent;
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

public class VerifiedActivity extends Activity {
	Button complete,cannel;
	EditText editText1,editText2,editText3,editText4;
	/**
	 * Reassigned by each server callback, so it always holds the most recently shown toast.
	 */
	Toast toast;//吐司
	public  void click(View view){
		if(R.id.btn_real_name==view.getId()){
			Log.i("TFSDK","点击事件，完成认证");
			JSONObject jsonObject=new JSONObject();
			try {
				// Concatenating with "" turns the Editable into a String, and an empty field
				// becomes an empty string rather than null.
				jsonObject.put("account_name",""+editText1.getText());
				jsonObject.put("app_id", TFAppInfo.CP_APPID);
				// Only the MD5 of the typed password goes into the request, never the raw text.
				jsonObject.put("password",MD5Util.toMD5(""+editText2.getText()));
				jsonObject.put("platform","");
				// Whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
				jsonObject.put("time",System.currentTimeMillis()/1000);
				jsonObject.put("true_name",""+editText3.getText());
				jsonObject.put("id_number",""+editText4.getText());
				// The request runs asynchronously: on success the screen shows a toast and closes,
				// and on failure it stays open so the user can retry.
				SdkToServerService.RealNameAuth(TFSDK.getInstance().getContext(), jsonObject, new TFHttpCallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						toast=Toast.makeText(TFSDK.getInstance().getContext(), "认证成功", Toast.LENGTH_SHORT);
						toast.show();
						// Closing here also triggers the bind-phone check in onDestroy.
						finish();

					}

					@Override
					public void onFailure(JSONObject response) {
						toast=Toast.makeText(TFSDK.getInstance().getContext(), "认证出错", Toast.LENGTH_SHORT);
						toast.show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(R.id.btn_next_time==view.getId()){
			Log.i("TFSDK","点击事件，取消认证");
			// Cancelling sends nothing, but onDestroy still runs the bind-phone check.
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verified);
		complete=findViewById(R.id.btn_real_name);
		cannel=findViewById(R.id.btn_next_time);
		editText1=findViewById(R.id.verified_acc);
		Drawable drawable=getResources().getDrawable(R.drawable.icon_user);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is given a fixed
		// 40x50 px box.
		drawable.setBounds(0, 0, 40, 50);
		editText1.setCompoundDrawables(drawable,null,null,null);
		editText2=findViewById(R.id.verified_pwd);
		drawable=getResources().getDrawable(R.drawable.icon_password);
		drawable.setBounds(0, 0, 40, 50);
		editText2.setCompoundDrawables(drawable,null,null,null);
		editText3=findViewById(R.id.verified_name_edit);
		editText4=findViewById(R.id.verified_id_edit2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit (success, cancel or back press), so a user without a bound phone is
		// always sent on to binding.
		if(!TFAppInfo.BIND_PHONE){
			LogUtil.e("未绑定手机");
			Intent intent=new Intent();
			intent.setClass(VerifiedActivity.this,BindPhoneActivity.class);
			startActivity(intent);
		}
	}
}
