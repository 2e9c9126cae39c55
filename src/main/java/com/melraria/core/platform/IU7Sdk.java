/*
 * Platform contract that a host relays application and activity events into. The application*
 * methods carry the Application lifecycle, and the remaining methods repeat IActivityListener plus
 * the result and login notifications of MelraRiaListener. addActivityListener and
 * addApplicationListener register listeners of the matching kinds, and runOnMainThread gives
 * callers a way back to the UI thread.
 */
package com.melraria.core.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melraria.core.base.IActivityListener;
import com.melraria.core.base.IApplicationListener;

public interface IU7Sdk {
    void addActivityListener(IActivityListener listener);

    void addApplicationListener(IApplicationListener listener);

    void applicationOnCreate();

    void applicationOnTerminate();

    void applicationOnConfigurationChanged(Configuration newConfig);

    void applicationAttachBaseContext(Context base);

    void onResume();

    void onConfigurationChanged(Configuration newConfig);

    void onResult(int what, String result);

    void onStart();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onStop();

    void runOnMainThread(Runnable runnable);

    void onLoginResult(int code, String userId, String channelId, String areaId, String cpId, String extraInfo);
}
