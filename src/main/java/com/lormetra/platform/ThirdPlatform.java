/*
 * Connects the game-facing TF SDK to the U8 channel platform: the game registers one static
 * callback through setCallBack, and each login, logout and exit result is reported to it as a
 * JSONObject whose "type" names the event. onCreate initializes U8Platform with u8InitListener, so
 * it must run before login; login then opens the U8 login, and the listener trades the U8 token
 * with the game server before telling the game. pay first requests an order through TFSDK, then
 * starts the U8 payment with the returned bill number. Login and pay write their results to the
 * static fields TFAppInfo.token and TFAppInfo.BILL_NO, and the Activity lifecycle methods forward
 * to U8SDK.
 */
package com.lormetra.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.gztfgame.sdk.TFAnalysis;
import com.gztfgame.sdk.TFSDK;
import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.AndroidTools;
import com.gztfgame.sdk.utils.LogUtil;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ThirdPlatform instance = null;
	/**
	 * Holds the Activity passed to init and is returned by getContext; the U8 and server calls
	 * below use TFSDK's context instead.
	 */
	private Activity context;
	private static final String TAG = "TFSDK";
	/**
	 * Static and assigned only by setCallBack; every login, logout and exit result dereferences it
	 * directly, so setCallBack must run before any of them can fire.
	 */
	static TFHttpCallBack tfsdkCallBack;
	Application mApplication;
	/**
	 * The server and role fields are overwritten by each subData call, so they hold the most
	 * recent role report.
	 */
	String CP_ServerID;
	String CP_ServerName;
	String RoleID;
	String RoleName;
	String Level;
	String OutPayNo;
	String evenType;
	String ServerNo;
	/**
	 * Holds the last value read by getChildChannel; it stays null until one read succeeds.
	 */
	String childChannel;

	/**
	 * U8 SDK 回调
	 * 
	 */
	U8InitListener u8InitListener = new U8InitListener() {

		// Init results are only logged, and the game is not told of them.
		@Override
		public void onInitResult(int result, String msg) {
			Log.d("U8SDK", "init result." + "code:" + result + ";msg:" + msg);
			switch (result) {
			default:

				break;
			}
		}

		@Override
		public void onLoginResult(int result, UToken token) {
			switch (result) {
			// Code 4 starts the server token exchange. The game hears of success only after that
			// request succeeds. A failed exchange is reported as code 5 is.
			case 4:
				// 渠道登录成功，向服务器换取token
				JSONObject jsondata = new JSONObject();
				// The exchange body carries the app and channel ids, os "2", the U8 user id and
				// token, and the child channel as "num".
				try {
					jsondata.put("app_id", TFAppInfo.CP_APPID);
					jsondata.put("channelId", TFAppInfo.CHANNEL_ID);
					jsondata.put("os", "2");
					jsondata.put("userID", token.getUserID());
					jsondata.put("token", token.getToken());
					jsondata.put("num", getChildChannel());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SdkToServerService.ThirdLogin(TFSDK.getInstance().getContext(),
						jsondata, new TFHttpCallBack() {

							@Override
							public void onSuccess(JSONObject respose) {
								JSONObject result = new JSONObject();
								// The response must carry a "msg" object, because optJSONObject
								// returns null otherwise and the next line dereferences it.
								JSONObject msg = respose.optJSONObject("msg");
								TFAppInfo.token = msg.optString("token");
								try {
									result.put("type", "2");
									result.put("nick_name",
											msg.optString("nick_name"));
									result.put("time", msg.optString("time"));
									result.put("token", TFAppInfo.token);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The login analytics event is sent before the game's callback
								// receives the result.
								TFAnalysis.analysisLogin(TFSDK.getInstance()
										.getContext());
								tfsdkCallBack.onSuccess(result);

							}

							@Override
							public void onFailure(JSONObject respose) {
								// Re-entering with code 5 and a null token is allowed because case
								// 5 never reads the token.
								onLoginResult(5, null);
							}
						});
				break;
			// The failure object holds only type "2", which tells the game that the login failed.
			case 5:
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("type", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tfsdkCallBack.onFailure(jsonObj);

				break;
			default:

				break;
			}
		}

		@Override
		public void onLogout() {
			// Here the type is the integer 5, while the login and exit results use string types.
			JSONObject result = new JSONObject();
			try {
				result.put("type", 5);// 5 代表登出
				result.put("result", "true");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tfsdkCallBack.onSuccess(result);

		}

		@Override
		public void onPayResult(int result, String msg) {
			Log.d("U8SDK", "pay result. code:" + result + ";msg:" + msg);
			// Pay results are only logged; the game's callback is not called from here.
			switch (result) {
			case 10:
				Log.d(TAG, "支付成功");
				break;
			case 11:
				Log.d(TAG, "支付失败");
				break;
			case 33:
				Log.d(TAG, "支付取消");
				break;
			case 34:
				Log.d(TAG, "未知错误");
				break;
			default:
				break;
			}
		}

		// A switched account goes through the same token exchange as a fresh login, and the game
		// receives the same type "2" result, or the same failure.
		@Override
		public void onSwitchAccount(UToken token) {
			JSONObject jsondata = new JSONObject();
			try {
				jsondata.put("app_id", TFAppInfo.CP_APPID);
				jsondata.put("channelId", TFAppInfo.CHANNEL_ID);
				jsondata.put("os", "2");
				jsondata.put("userID", token.getUserID());
				jsondata.put("token", token.getToken());
				jsondata.put("num", getChildChannel());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SdkToServerService.ThirdLogin(TFSDK.getInstance().getContext(),
					jsondata, new TFHttpCallBack() {

						@Override
						public void onSuccess(JSONObject respose) {
							JSONObject result = new JSONObject();
							JSONObject msg = respose.optJSONObject("msg");
							TFAppInfo.token = msg.optString("token");
							try {
								result.put("type", "2");
								result.put("nick_name", msg.optString("nick_name"));
								result.put("time", msg.optString("time"));
								result.put("token", TFAppInfo.token);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							TFAnalysis.analysisLogin(TFSDK.getInstance().getContext());
							tfsdkCallBack.onSuccess(result);
							
						}

						@Override
						public void onFailure(JSONObject respose) {
							onLoginResult(5, null);
						}
					});

		}

	};

	// 获取子渠道号
	private String getChildChannel() {
		// Reads the asset file again on every call. If the open or the load throws IOException,
		// the previous cached value is returned, which may be null.
		Properties props = new Properties();
		try (InputStream is = TFSDK.getInstance().getContext().getAssets()
					.open("tfchildchannel.properties")) {
			props.load(is);
			childChannel = props.getProperty("childchannel");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return childChannel;
	}

	public static ThirdPlatform getInstance() {
		if (null == instance) {
			instance = new ThirdPlatform();
		}
		return instance;
	}

	/**
	 * Lists only the asset root and logs each entry name. It returns true on the first entry equal
	 * to the trimmed filename, and false on no match or on IOException.
	 */
	private boolean isFileExists(String filename) {
		AssetManager assetManager = TFSDK.getInstance().getContext()
				.getAssets();
		try {
			String[] fileNames = assetManager.list("");
			for (int i = 0; i < fileNames.length; i++) {
				LogUtil.e(fileNames[i]);
				if (fileNames[i].equals(filename.trim())) {
					LogUtil.d(filename + "存在");

					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(filename + "不存在");
			return false;
		}
		LogUtil.d(filename + "不存在");
		return false;
	}

	// 传递结果给游戏的回调
	public static void setCallBack(TFHttpCallBack tfcallBack) {

		tfsdkCallBack = tfcallBack;
	}

	private void u8login() {
		U8Platform.getInstance().login(TFSDK.getInstance().getContext());
	}

	public Activity getContext() {
		return this.context;
	}

	/*
	 * 将application 对象传递给渠道接入方
	 */
	public void appOnCreate(Application app) {
		Log.d(TAG, "渠道类APPonCreate");

		this.mApplication = app;
	}

	/*
	 * 将activity对象传递给渠道接入方
	 */

	public void init(Activity act) {
		Log.d(TAG, "渠道类init");
		this.context = act;
	}

	/*
	 * 渠道处理登陆的方法
	 */
	public final void login(JSONObject param, TFHttpCallBack callBack) {
		// The param and callBack arguments are ignored, and the outcome comes back through
		// u8InitListener.onLoginResult.
		Log.d(TAG, "点击三方登录");
		u8login();
	}

	/**
	 * 渠道处理登出的方法
	 */
	public void logout(TFHttpCallBack callBack) {
		Log.d(TAG, "点击登出");
		// The game is told of the logout right away, without waiting for U8; the listener's
		// onLogout sends the same object again if the platform reports a logout.
		U8Platform.getInstance().logout();
		JSONObject result = new JSONObject();
		try {
			result.put("type", 5);// 5 代表登出
			result.put("result", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tfsdkCallBack.onSuccess(result);
	}

	/**
	 * 渠道处理支付的方法
	 */
	public void pay() {
		Log.d(TAG, "点击三方充值");
		// pay_type is set to the channel id here and read back below as the top-level pay_type.
		TFPayInfo.getInstance().setPay_type(TFAppInfo.CHANNEL_ID);
		
		JSONObject jsondata = new JSONObject();// 上行数据对象
		JSONObject jsondata_order = new JSONObject();// 上行数据order下单接口对象
		JSONObject jsondata_extra = new JSONObject();// 上行数据extra下单接口对象
		
		try {
			jsondata.put("app_id", TFAppInfo.CP_APPID);
			jsondata.put("platform", TFAppInfo.CHANNEL_ID);
			// Integer division gives whole seconds, so 1700000000999 ms becomes 1700000000.
			jsondata.put("time", System.currentTimeMillis() / 1000);// 单位：秒
			
			jsondata_order.put("extra", TFPayInfo.getInstance().getExtra());
			jsondata_order.put("notify_url", TFPayInfo.getInstance().getNotify_urla());
			jsondata_order.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
			jsondata_order.put("server_id", TFPayInfo.getInstance().getServer_id());
			// serverName and role_name go into the order only at API level KITKAT_WATCH or above;
			// on older devices the order omits them.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH) {
				Log.i(TAG, "系统版本21或以上:"+Build.VERSION.SDK_INT);
				jsondata_order.put("serverName", TFPayInfo.getInstance().getServerName());
				jsondata_order.put("role_name", TFPayInfo.getInstance().getRole_name());
			}else {
				Log.i(TAG, "系统版本20或以下:"+Build.VERSION.SDK_INT);
			}
			jsondata_order.put("cp_trade_id", TFPayInfo.getInstance().getCp_trade_id());
			jsondata_order.put("role_id", TFPayInfo.getInstance().getRole_id());
			
			jsondata.put("pay_type", TFPayInfo.getInstance().getPay_type());
			
			jsondata_extra.put("system", AndroidTools.getAndroidSDKVersion());
			jsondata_extra.put("os", "2");
			jsondata_extra.put("device_id",
					AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
			jsondata_extra.put("version", "1");
			jsondata.put("extra", jsondata_extra);
			jsondata.put("order", jsondata_order);
			// The order request sits inside the same try block as the puts, so a JSONException
			// from any put skips the request entirely.
			TFSDK.getInstance().getPayOrder(TFSDK.getInstance().getContext(), jsondata,
					new TFHttpCallBack() {

						@Override
						public void onSuccess(JSONObject respose) {
							Log.i(TAG, "下单成功" + respose.toString());
							// The bill number is the server response's "msg" string, stored
							// globally for later use.
							TFAppInfo.BILL_NO = respose.optString("msg");
							Log.i(TAG, "订单号：" + TFAppInfo.BILL_NO);
							PayParams params = new PayParams();
							params.setBuyNum(1);  //购买数量
							params.setCoinNum(0);  //当前游戏货币总数
							// The extension joins the app id, bill number, the literal "2" and the
							// child channel with underscores, for example app "A", bill "B" and
							// channel "c" give "A_B_2_c".
							params.setExtension(TFAppInfo.CP_APPID + "_" + TFAppInfo.BILL_NO + "_" + "2" +"_"+getChildChannel());
							// total_fee must parse as an integer, and the division truncates:
							// "650" gives 650/100 = 6.
							params.setPrice(Integer.parseInt(TFPayInfo.getInstance().getTotal_fee())/100);  //价格
							params.setProductId(TFPayInfo.getInstance().getProductId());  //商品Id
							params.setProductName(TFPayInfo.getInstance().getProductName());  //商品名称
							params.setProductDesc("购买元宝");  //商品描述
							params.setRoleId(TFPayInfo.getInstance().getRole_id());  //角色id
							params.setRoleLevel(1);  //角色等级
							params.setRoleName(TFPayInfo.getInstance().getRole_name());  //角色名称
							params.setServerId(TFPayInfo.getInstance().getServer_id());  //服务器id
							params.setServerName(TFPayInfo.getInstance().getServerName());  //游戏服务器名
							params.setVip("0");  //角色vip等级
							params.setPayNotifyUrl("http://sdk-pay.example/ChannelNotify");
							U8Platform.getInstance().pay(TFSDK.getInstance().getContext(), params);
						}

						// A failed order request does nothing, so U8 payment is not started and
						// the game hears nothing.
						@Override
						public void onFailure(JSONObject respose) {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void doSpecial(JSONObject param, TFHttpCallBack callBack) {
		// Every type value falls to the default branch, so the call has no effect.
		switch (param.optInt("type")) {

		default:
			break;
		}

	}

	public void exit(JSONObject param, TFHttpCallBack callBack) {
		// Exit goes through U8, and the game learns of it only when onGameExit fires.
		U8Platform.getInstance().exitSDK(new U8ExitListener(){

			@Override
			public void onGameExit() {
				JSONObject result = new JSONObject();
				try {
					// The exit type is the string "19".
					result.put("type", "19");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tfsdkCallBack.onSuccess(result);
			}
			
		});
	}

	public void userCenter(JSONObject param) {

	}

	public void subData(JSONObject param) {

		Log.d(TAG, "点击上传角色信息");

		// A missing dataType gives 0, which matches no case below, so nothing is submitted.
		int dataType = param.optInt("dataType");
		CP_ServerID = param.optString("CP_ServerID");
		CP_ServerName = param.optString("CP_ServerName");
		RoleID = param.optString("roleID");
		RoleName = param.optString("roleName");
		Level = param.optString("roleLevel");
		String CreateTime = param.optString("roleCreateTime");
		String RoleLevelUpTime = param.optString("roleLevelUpTime");

		UserExtraData data = new UserExtraData();
		data.setMoneyNum(param.optInt("moneyNum"));
		// An absent or non-numeric roleCreateTime, roleLevelUpTime or CP_ServerID makes the parse
		// throw NumberFormatException before anything is submitted.
		data.setRoleCreateTime(Long.parseLong(CreateTime));
		data.setRoleID(RoleID);
		data.setRoleName(RoleName);
		data.setRoleLevel(Level);
		data.setRoleLevelUpTime(Long.parseLong(RoleLevelUpTime));
		data.setServerID(Integer.parseInt(CP_ServerID));
		data.setServerName(CP_ServerName);

		// Types 1 through 5 are each set on the data and submitted the same way, and any other
		// value submits nothing.
		switch (dataType) {
		case 1:
			data.setDataType(dataType);
			U8Platform.getInstance().submitExtraData(data);
			break;
		case 2:
			data.setDataType(dataType);
			U8Platform.getInstance().submitExtraData(data);
			break;
		case 3:
			data.setDataType(dataType);
			U8Platform.getInstance().submitExtraData(data);
			break;
		case 4:
			data.setDataType(dataType);
			U8Platform.getInstance().submitExtraData(data);
			break;
		case 5:
			data.setDataType(dataType);
			U8Platform.getInstance().submitExtraData(data);
			break;
		}
	}

	/**
	 * This method and the other lifecycle methods below, except onBackPressed, log and then pass
	 * their arguments unchanged to the matching U8SDK method.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "渠道类onConfigurationChanged");
		U8SDK.getInstance().onConfigurationChanged(newConfig);

	}

	/**
	 * U8 is initialized with TFSDK's context and u8InitListener, which is what routes the later
	 * login, logout and pay events to the handlers above.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "渠道类onCreate");
		U8Platform.getInstance()
				.init(TFSDK.getInstance().getContext(), u8InitListener);
	}

	public void onDestroy() {
		Log.d(TAG, "渠道类onDestroy");
		U8SDK.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "渠道类onNewIntent");
		U8SDK.getInstance().onNewIntent(intent);
	}

	public void onPause() {
		Log.d(TAG, "渠道类onPause");
		U8SDK.getInstance().onPause();
	}

	public void onResume() {
		Log.d(TAG, "渠道类onResume");
		U8SDK.getInstance().onResume();
	}

	public void onStop() {
		Log.d(TAG, "渠道类onStop");
		U8SDK.getInstance().onStop();
	}

	public void onRestart() {
		Log.d(TAG, "渠道类onRestart");
		U8SDK.getInstance().onRestart();
	}

	public void onStart() {
		Log.d(TAG, "渠道类onStart");
		U8SDK.getInstance().onStart();
	}

	/**
	 * Only logs; the back press is not passed on to U8SDK.
	 */
	public void onBackPressed() {
		Log.d(TAG, "渠道类onBackPressed");
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.d(TAG, "渠道类onRequestPermissionsResult");
		// The U8SDK method takes the same three arguments under the singular name
		// onRequestPermissionResult.
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions,
				grantResults);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "渠道类onActivityResult");
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

}
