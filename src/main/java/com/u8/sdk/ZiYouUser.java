/*
 * Connects the U8 user interface to ZiYouSDK: the constructor initializes that SDK, and several
 * calls forward straight to its singleton while others are left empty. When submitExtraData gets
 * data type 3, it also sends server and role details to the U8 server with an HTTP GET on a
 * background AsyncTask, then forwards the data to ZiYouSDK.
 */
package com.u8.sdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.u8.sdk.log.Log;
import com.u8.sdk.utils.Arrays;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ZiYouUser implements IUser {
	
	/**
	 * isSupportMethod checks names against this list, so a method missing from it is reported as
	 * unsupported even if it is implemented.
	 */
	private String[] supportedMethods = new String[]{
			"login",
			"switchLogin",
			"submitExtraData",
			"showAccountCenter",
			"logout",
			"exit",
	};
	
	public ZiYouUser(Activity context){
		// Initialization runs once per instance, using U8SDK's current SDK params; the context
		// argument is unused.
		ZiYouSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public void exit() {
		ZiYouSDK.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String funcName) {
		return Arrays.contain(supportedMethods, funcName);
	}

	@Override
	public void login() {
		ZiYouSDK.getInstance().login();
	}

	@Override
	public void loginCustom(String customParams) {
		
	}

	@Override
	public void logout() {
		ZiYouSDK.getInstance().logout();
	}

	@Override
	public void postGiftCode(String code) {

	}

	@Override
	public void queryAntiAddiction() {

	}

	@Override
	public void realNameRegister() {
		
	}

	@Override
	public boolean showAccountCenter() {
		ZiYouSDK.getInstance().showUserCenter();
		// Returns false even after opening the user center.
		return false;
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		// Only type 3 sends the server report; every type still reaches ZiYouSDK below.
		if(data.getDataType() == 3){
			final String url = U8SDK.getInstance().getU8ServerURL() + "/user/upserveruser";
			final Map<String, String> params = new HashMap<>();
			params.put("userID", "" + U8SDK.getInstance().getUToken().getUserID());
			params.put("appID", ""+U8SDK.getInstance().getAppID());
			params.put("ServerID", ""+data.getServerID());
			params.put("ServerName", data.getServerName());
			params.put("ServerType", "1");
			params.put("roleID", data.getRoleID());
			params.put("roleName", data.getRoleName());
			params.put("roleLevel", data.getRoleLevel());
			
			params.put("channelIDA", ""+U8SDK.getInstance().getCurrChannel());
			
			try{
				// A level of "5" gives firstLogin "0", "1" gives "1", and an unparsable level
				// falls to the catch and gives "0".
				if(Integer.parseInt(data.getRoleLevel()) > 1){
					params.put("firstLogin", "0");
				}else{
					params.put("firstLogin", "1");
				}
			} catch(Exception e){
				params.put("firstLogin", "0");
			}
			// 运行在分线程中
			new SubmitTask(new ISubmitListener(){
				@Override
				public void run() {
					// Runs in doInBackground off the UI thread; the response is only logged.
					String result = U8HttpUtils.httpGet(url, params);
					Log.e("U8SDK", "result=="+result);
				}
			}).execute();
		}
		// Runs as soon as the report task starts, without waiting for it to finish.
		ZiYouSDK.getInstance().submitGameData(data);
	}

	@Override
	public void switchLogin() {
		ZiYouSDK.getInstance().switchLogin();
	}

	/**
	 * Runs the listener in doInBackground; with a null listener the task does nothing.
	 */
	class SubmitTask extends AsyncTask<Void, Void, Void>{
		
		private ISubmitListener runListener;
		
		public SubmitTask(ISubmitListener listener){
			this.runListener = listener;
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(runListener != null){
				runListener.run();
			}
			return null;
		}
	}
	
	interface ISubmitListener{
		public void run();
	}
}
