/*
 * Lets a logged-in user attach a phone number. One button asks the server to text a verification
 * code to the number typed in editText1. Another submits that number and the code from editText2,
 * together with the account name and password that login stored in TFAppInfo. A third button just
 * closes the screen. Server replies come back through TFHttpCallBack handlers, which show a toast
 * and, for the bind request, close the activity.
 */
package com.lormetra.sdk;

import android.app.Activity;
import android.os.Bundle;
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
import com.lormetra.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends Activity {

	Button complete;
	Button cannel;
	Button getCode;

	EditText editText1;
	EditText editText2;

	Toast toast;
	
	/**
	 * Dispatches on the tapped view's id. A view whose id matches none of the three buttons is
	 * ignored.
	 */
	public void click(View view) {

		int id = view.getId();
		if (R.id.btn_bind_phone == id) {

			LogUtil.e("开始绑定手机");

			JSONObject json = new JSONObject();
			try {
				// The account is identified by the name and password kept in TFAppInfo after
				// login, so this screen depends on a prior successful login in the same process.
				json.put("account_name", TFAppInfo.LOGIN_USERNAME);
				json.put("password", TFAppInfo.LOGIN_PASSWORD);
				json.put("app_id", TFAppInfo.CP_APPID);
				json.put("platform", "android");
				json.put("tel", "" + editText1.getText());
				// The timestamp is sent in whole seconds, e.g. 12345678 ms becomes 12345.
				json.put("time", System.currentTimeMillis() / 1000);
				json.put("code", "" + editText2.getText());

				SdkToServerService.BandPhoneByAccountName(TFSDK.getInstance().getContext(), json, new TFHttpCallBack() {
					@Override
					public void onFailure(JSONObject response) {
						// Success and failure both close the screen, so a failed bind is not
						// retried here.
						toast = Toast.makeText(TFSDK.getInstance().getContext(), "绑定失败", Toast.LENGTH_SHORT);
						toast.show();
						finish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						toast = Toast.makeText(TFSDK.getInstance().getContext(), "绑定成功", Toast.LENGTH_SHORT);
						toast.show();
						finish();
					}

				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (R.id.btn_bind_phone_next_time == id) {
			finish();
		} else if (R.id.bind_phone_button == id) {
			LogUtil.e("获取验证码");
			JSONObject json = new JSONObject();
			try {
				json.put("app_id", TFAppInfo.CP_APPID);
				json.put("tel", "" + editText1.getText());
				json.put("time", System.currentTimeMillis() / 1000);
				// Only the app id, phone number, time and type are sent, so a code can be
				// requested before the code field is filled.
				json.put("type", "2");
				SdkToServerService.SendMsg(TFSDK.getInstance().getContext(), json, new TFHttpCallBack() {
					@Override
					public void onFailure(JSONObject response) {
						// A failed code request is only logged. The activity stays open so the
						// button can be pressed again.
						LogUtil.e("请求发送验证码失败：" + response.toString());
					}

					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.e("验证码发送申请成功，正在发送");
						toast = Toast.makeText(TFSDK.getInstance().getContext(), "验证码已发送", Toast.LENGTH_SHORT);
						toast.show();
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.activity_bindphone);

		complete = findViewById(R.id.btn_bind_phone);

		cannel = findViewById(R.id.btn_bind_phone_next_time);

		getCode = findViewById(R.id.bind_phone_button);
		editText1 = findViewById(R.id.ph_bind);
		editText2 = findViewById(R.id.bind_ph_code);
	}

}
