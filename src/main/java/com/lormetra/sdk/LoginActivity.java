/*
 * Shows the SDK login form and stores the remember-password and auto-login choices and the
 * credentials in the private "config" preferences. It then posts the account name, password and
 * device data to the server. The static tfsdkCallBack, set through setCallBack, receives either
 * the token or the failure response. After a success the activity records the user in TFAppInfo,
 * may open the real-name screen, shows a progress dialog and finishes. A one-second timer then
 * counts down recLen, dismisses the dialog and, when the phone is unbound, opens
 * BindPhoneActivity. onResume refills the fields from TFAppInfo and logs in by itself when both
 * boxes are saved as checked.
 */
package com.lormetra.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.gztfgame.sdk.TFAnalysis;
import com.gztfgame.sdk.TFSDK;
import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.AndroidTools;
import com.gztfgame.sdk.utils.LogUtil;
import com.gztfgame.sdk.utils.MD5Util;
import com.reyun.sdk.TrackingIO;
import com.lormetra.platform.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Static, so it outlives the activity. It must be set before a login reply arrives, because
	 * both reply handlers call it without a null check.
	 */
	static TFHttpCallBack tfsdkCallBack;
	
	Toast toast;

	String username;
	String password;

	TimerTask task;
	Timer timer;

	ProgressDialog dialog;// 等待进度框
	/**
	 * Countdown ticks left. The timer decrements it every second and acts once it drops below
	 * zero, so starting from 3 the dialog closes on the fourth tick, about four seconds after a
	 * successful login.
	 */
	int recLen = 3;

	CheckBox rememberPwd;// 记住密码
	CheckBox autoLoginCheckBox;
	boolean autoFill;
	boolean autoLogin;

	SharedPreferences sharedPre;

	EditText editText1;
	EditText editText2;
	int width;
	int height;

	/**
	 * True after a successful login. It guards the one-time timer start and tells onDestroy
	 * whether the countdown must keep running.
	 */
	boolean loginStatu = false;

	public LoginActivity() {
		timer = new Timer();
		// Created in the constructor, so every login on this instance shares one timer and one
		// task; a TimerTask can be scheduled only once.
		task = new TimerTask() {
			public void run() {// 每秒倒计时，结束后关闭等待框，未绑定手机时跳转绑定页
				// The tick runs on the timer thread, so the dialog and activity calls are moved
				// onto the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						recLen--;
						if (recLen < 0) {
							timer.cancel();
							// Opens the phone-binding screen only when a login succeeded and the
							// server reported no bound phone.
							if(!TFAppInfo.BIND_PHONE && loginStatu){
								TFAppInfo.BIND_PHONE = false;
								autoLogin = false;
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, BindPhoneActivity.class);
								startActivity(intent);
							}
							dialog.dismiss();
						}
					}
				});
			}
		};
	}

	/*
	 * 保存登录信息
	 */
	public static void saveLoginInfo(Context context, String username, String password) {
		// Writes to the same "config" file that onCreate reads back; commit writes synchronously
		// before returning.
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.commit();
	}

	public static void setCallBack(TFHttpCallBack callback) {
		tfsdkCallBack = callback;
	}

	// 界面控件点击事件
	public void click(View view) {
		int btnId = view.getId();
		if (btnId == R.id.btn_login) {
			Log.i("TFSDK", "点击事件，登录");
			 login();
		} else if (btnId == R.id.btn_register) {
			Log.i("TFSDK", "点击事件，注册");
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
		} else if (btnId == R.id.pwd_reset) {
			Log.i("TFSDK", "点击事件，密码重置");
			Intent intent = new Intent();
			intent.setClass(this, ReSetPwdActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 登录
	 */
	public void login() {

		// 记住的密码以 MD5 保存并原样发送，输入的密码先做 MD5
		String typed = "" + editText2.getText();
		// If the field still holds the stored value that onCreate or onResume placed there, it
		// equals LOGIN_PASSWORD and is sent unchanged. Any other text, including an empty field,
		// goes through MD5Util.toMD5 first.
		password = typed.isEmpty() || !typed.equals(TFAppInfo.LOGIN_PASSWORD) ? MD5Util.toMD5(typed) : typed;

		if (rememberPwd.isChecked()) {
			autoFill = true;
			sharedPre = this.getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putBoolean("rememberPwd", autoFill);
			editor.commit();
			// The remembered password is the value computed above, which is why a prefilled field
			// matches LOGIN_PASSWORD on the next login.
			saveLoginInfo(TFSDK.getInstance().getContext(), "" + editText1.getText(), password);
		} else {
			autoFill = false;
			sharedPre = this.getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putBoolean("rememberPwd", autoFill);
			editor.commit();
			// Without remember-password the name is kept but the stored password is cleared.
			saveLoginInfo(TFSDK.getInstance().getContext(), "" + editText1.getText(), "");
		}

		if (autoLoginCheckBox.isChecked()) {
			autoLogin = true;
			sharedPre = this.getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putBoolean("autoLogin", autoLogin);
			editor.commit();

		} else {
			autoLogin = false;
			sharedPre = this.getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putBoolean("autoLogin", autoLogin);
			editor.commit();
		}

		JSONObject json = new JSONObject();
		JSONObject extra_data = new JSONObject();
		username = "" + editText1.getText();

		Log.i("TFSDK", "当前密码：******=============="+MD5Util.toMD5("123456"));

		try {
			json.put("app_id", TFAppInfo.CP_APPID);
			json.put("platform", "android");
			json.put("account_name", username);
			json.put("password", password);
			json.put("pwd_ext", "");

			// Device details travel in a nested extra_data object inside the request.
			extra_data.put("system", AndroidTools.getAndroidSDKVersion());
			extra_data.put("os", "2");
			extra_data.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
			extra_data.put("version", "1");
			json.put("extra_data", extra_data);

			SdkToServerService.Login(TFSDK.getInstance().getContext(), json, new TFHttpCallBack() {

				@Override
				public void onSuccess(JSONObject response) {

					LogUtil.i("登录成功：" + response.toString());

					TrackingIO.setLoginSuccessBusiness(TrackingIO.getDeviceId());

					TFAnalysis.analysisLogin(TFSDK.getInstance().getContext());

					JSONObject msg = response.optJSONObject("msg");
					// The token and the credentials just used are kept in TFAppInfo, where
					// BindPhoneActivity reads the name and password for its request.
					TFAppInfo.token = msg.optString("token");
					TFAppInfo.IS_OUR_USER_CENTER = true;
					TFAppInfo.LOGIN_USERNAME = username;
					TFAppInfo.LOGIN_PASSWORD = password;

					JSONObject sendData = new JSONObject();
					try {
						sendData.put("token", TFAppInfo.token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TrackingIO.setLoginSuccessBusiness(username);

					// The caller receives only the token, not the full server response.
					tfsdkCallBack.onSuccess(sendData);

					// An id_is_band of 0 opens the real-name screen; any other value sets
					// BIND_REAL_NAME instead.
					if (msg.optInt("id_is_band") == 0) {
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, VerifiedActivity.class);
						startActivity(intent);
					} else {
						TFAppInfo.BIND_REAL_NAME = true;
						if (msg.optInt("phone_is_band") == 0) {
							LogUtil.e("未绑定手机");
						} 
					}

					// BIND_PHONE is read later by the countdown task to decide whether to open
					// BindPhoneActivity.
					if (msg.optInt("phone_is_band") == 0) {
						TFAppInfo.BIND_PHONE = false;
					} else {
						TFAppInfo.BIND_PHONE = true;
					}

					dialog.show();
					// A repeated login on the same instance reuses the running countdown instead
					// of scheduling the task a second time.
					if (!loginStatu) {// 倒计时只启动一次
						timer.schedule(task, 1000, 1000);
					}
					loginStatu = true;

					// The activity finishes while the dialog and timer keep running. onDestroy
					// leaves the timer alone because loginStatu is now true.
					finish();
				}

				@Override
				public void onFailure(JSONObject response) {
					LogUtil.e("登陆失败：" + response.toString());
					
					toast = Toast.makeText(TFSDK.getInstance().getContext(), "用户名或密码错误", Toast.LENGTH_SHORT);
					toast.show();

					// On failure the activity stays open so the fields can be edited and the login
					// retried.
					tfsdkCallBack.onFailure(response);
				}

			});
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TFSDK", "登录activity==>onCreate");
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_tflogin);

		// Builds the progress dialog before any login can need it.
		switchUser();

		rememberPwd = findViewById(R.id.remember_pwd);
		autoLoginCheckBox = findViewById(R.id.aotu_login);

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		Log.d("TFSDK", "width="+width+"\t\theight="+height);
		sharedPre = this.getSharedPreferences("config", MODE_PRIVATE);

		autoFill = sharedPre.getBoolean("rememberPwd", false);
		autoLogin = sharedPre.getBoolean("autoLogin", false);

		if (autoFill) {
			rememberPwd.setChecked(true);
			// Saved credentials are loaded only when TFAppInfo holds no user yet, so a name
			// already set in this process wins over the stored one.
			if(TFAppInfo.LOGIN_USERNAME.isEmpty()){
				TFAppInfo.LOGIN_USERNAME = sharedPre.getString("username", "");
				TFAppInfo.LOGIN_PASSWORD = sharedPre.getString("password", "");
			}
		} else {
			rememberPwd.setChecked(false);
		}

		if (autoLogin) {
			autoLoginCheckBox.setChecked(true);
		} else {
			autoLoginCheckBox.setChecked(false);
		}

		editText1 = findViewById(R.id.login_edit);
		Drawable drawable1 = getResources().getDrawable(R.drawable.icon_user);
		// Fixed 40 by 50 pixel bounds are needed because setCompoundDrawables draws the icon using
		// the bounds as given.
		drawable1.setBounds(0, 0, 40, 50);
		editText1.setCompoundDrawables(drawable1, null, null, null);

		editText1.setText(TFAppInfo.LOGIN_USERNAME);

		editText2 = findViewById(R.id.pwd_edit);
		Drawable drawable2 = getResources().getDrawable(R.drawable.icon_password);
		drawable2.setBounds(0, 0, 40, 50);
		editText2.setCompoundDrawables(drawable2, null, null, null);
		
		editText2.setText(TFAppInfo.LOGIN_PASSWORD);

		rememberPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					autoFill = true;
					if(autoLogin){
						LogUtil.i("勾选了自动登录");
					}
				} else {
					autoFill = false;
				}
			}
		});
		autoLoginCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					autoLogin = true;
				} else {
					autoLogin = false;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// After a successful login the activity has already finished, but the countdown must still
		// dismiss the dialog, so the timer is left to cancel itself.
		if (!loginStatu) {// 未登录成功时没有倒计时，结束计时线程
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TFAppInfo.TAG, "登录activity-------onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TFAppInfo.TAG, "登录activity-------onResume");
		// The flags are reread on every resume, so a change saved elsewhere, such as by the
		// switch-account button, takes effect here.
		autoFill = sharedPre.getBoolean("rememberPwd", false);
		autoLogin = sharedPre.getBoolean("autoLogin", false);
		// Posted to the views' message queues, so the text is set after onResume returns.
		editText1.post(new Runnable() {
			@Override
			public void run() {
				editText1.setText(TFAppInfo.LOGIN_USERNAME);
				Log.d(TFAppInfo.TAG, "登录activity-------用户名行重写");
			}
		});
		editText2.post(new Runnable() {
			@Override
			public void run() {
				editText2.setText(TFAppInfo.LOGIN_PASSWORD);
				Log.d(TFAppInfo.TAG, "登录activity-------密码行重写");
				// Auto-login fires only when both remember-password and auto-login were saved as
				// on. login() then saves both flags again.
				if (autoFill) {
					rememberPwd.setChecked(true);
					if (autoLogin) {
						autoLoginCheckBox.setChecked(true);
						login();
					} else {
						autoLoginCheckBox.setChecked(false);
					}
				} else {
					rememberPwd.setChecked(false);
				}
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/*
	 * 初始化登录等待框，提供切换账号按钮
	 */
	public void switchUser(){
		dialog = new ProgressDialog(TFSDK.getInstance().getContext());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The back key can cancel the dialog but a touch outside cannot. The listeners below add
		// nothing beyond the default handling.
		dialog.setCancelable(true);
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				return false;
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Switch account clears loginStatu and the saved auto-login flag before opening a fresh
		// LoginActivity, so the new screen's onResume does not log in again by itself.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"切换账号",new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginStatu = false;
				autoLogin = false;
				autoLoginCheckBox.setChecked(false);
				sharedPre = LoginActivity.this.getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPre.edit();
				editor.putBoolean("autoLogin", autoLogin);
				editor.commit();
				
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		
		dialog.setMessage("正在登录…");
	}
}
