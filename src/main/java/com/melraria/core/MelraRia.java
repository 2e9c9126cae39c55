/*
 * Singleton facade between the host activity and the SDK. It relays activity lifecycle calls to
 * registered IActivityListeners, and forwards login and result events to one MelraRiaListener on
 * the UI thread. u7Init must run before anything else, because runOnMainThread relies on the
 * stored activity. setSdkListener must be called before onResult or onLoginResult runs, otherwise
 * the posted task throws. Lifecycle relays run synchronously on the calling thread, in the order
 * the listeners were registered.
 */
package com.melraria.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melraria.android.network.NetworkHelper;
import com.melraria.core.base.IActivityListener;
import com.melraria.core.base.IApplicationListener;
import com.melraria.core.base.MelraRiaListener;
import com.melraria.core.data.MelraRiaParams;
import com.melraria.core.impl.MelraRiaPhoto;
import com.melraria.core.impl.MelraRiaSpeech;
import com.melraria.core.impl.MelraRiaUserPay;
import com.melraria.core.platform.IU7Sdk;

import java.util.ArrayList;
import java.util.List;

public class MelraRia implements IU7Sdk{

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MelraRia _instance;

    private MelraRiaListener melraRiaListener;
    private Activity activity;
    /**
     * Dispatch order is registration order, and duplicates are not filtered, so a listener added
     * twice is called twice.
     */
    private List<IActivityListener> activityListeners = new ArrayList<IActivityListener>();

    /**
     * Lets each lifecycle method supply only the single call to make on each listener, while the
     * iteration stays in one place.
     */
    interface CallRunn<T> {
        void run(T obj);
    }

    /**
     * Iterates the live ArrayList, so adding a listener from inside a callback throws
     * ConcurrentModificationException.
     */
    private void callActivityListener(List<IActivityListener> list, CallRunn<IActivityListener> runn) {
        for (IActivityListener l: list) {
            runn.run(l);
        }
    }

    /**
     * Posts to the UI thread and passes the singleton in, so every callback reaches the same
     * instance.
     */
    private void callMainThread(final CallRunn<IU7Sdk> r) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                r.run(getInstance());
            }
        });

    }

    public static MelraRia getInstance(){
        if(_instance == null){
            _instance = new MelraRia();
        }
        return _instance;
    }

    @Override
    public void addActivityListener(IActivityListener listener) {
        activityListeners.add(listener);
    }

    @Override
    public void addApplicationListener(IApplicationListener listener) {
    }

    /**
     * 回调activity 的 applicationOnCreate 方法
     *
     * @param context
     */
    public void applicationOnCreate(final Context context) {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                    }
                });
    }

    public void attachBaseContext(final Context base) {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                    }
                });
    }

    public Activity getActivity(){
        return activity;
    }

    public MelraRiaParams getSdkParams(){
        // Null until PluginFactory.u7Init has parsed the asset config.
        return PluginFactory.getSdkParams();
    }

    @Override
    public void applicationOnCreate() {

    }

    @Override
    public void applicationOnTerminate() {


    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void applicationAttachBaseContext(Context base) {

    }

    @Override
    public void onResume() {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onResume();
                    }
                });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onConfigurationChanged(newConfig);
                    }
                });
    }

    @Override
    public void onResult(final int what, final String result) {
        callMainThread(new CallRunn<IU7Sdk>() {
            @Override
            public void run(IU7Sdk obj) {
                // The listener field is read when the posted task runs, not when onResult is
                // called.
                melraRiaListener.onResult(what, result);
            }
        });



    }

    @Override
    public void onStart() {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onStart();
                    }
                });
    }

    @Override
    public void onPause() {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onPause();
                    }
                });

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onActivityResult(requestCode, resultCode, data);
                    }
                });

    }

    @Override
    public void onNewIntent(final Intent newIntent) {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onNewIntent(newIntent);
                    }
                });

    }

    @Override
    public void onDestroy() {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onDestroy();
                    }
                });
    }

    @Override
    public void onRestart() {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onRestart();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // 通知各个sdk回退动作
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {

                    @Override
                    public void run(IActivityListener obj) {
                        obj.onBackPressed();
                    }

                });
        // The listeners are notified immediately, but the exit step is queued on the UI thread, so
        // it always runs after them.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelraRiaUserPay.getInstance().onExitGame();
            }
        });
    }

    @Override
    public void onStop() {
        callActivityListener(activityListeners,
                new CallRunn<IActivityListener>() {
                    @Override
                    public void run(IActivityListener obj) {
                        obj.onStop();
                    }
                });
    }

    @Override
    public void runOnMainThread(Runnable runnable) {

        // 主线程分发的方法
        activity.runOnUiThread(runnable);
    }

    public void onDataEvent(String oid, String text) {

    }

    @Override
    public void onLoginResult(final int code, final String userId, final String channelId, final String areaId, final String cpId, final String extraInfo) {
        callMainThread(new CallRunn<IU7Sdk>() {
            @Override
            public void run(IU7Sdk obj) {
                melraRiaListener.onLoginResult(code, userId, channelId, areaId, cpId, extraInfo);
            }
        });

    }

    public void setSdkListener(MelraRiaListener l) {

        this.melraRiaListener = l;
    }

    /**
     * The activity is stored first so later steps can post to the UI thread. The network queue is
     * created before any plugin or singleton runs its own u7Init.
     */
    public void u7Init(Activity a, Bundle savedInstanceState) {
        this.activity = a;
        NetworkHelper.initNetwork(activity);
        PluginFactory.u7Init(activity, savedInstanceState);
        MelraRiaUserPay.getInstance().u7Init(a, savedInstanceState);
        MelraRiaSpeech.getInstance().u7Init(a, savedInstanceState);
        MelraRiaPhoto.getInstance().u7Init(a, savedInstanceState);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            // Unlike onBackPressed, this calls the exit step directly on the caller's thread and
            // does not notify the activity listeners.
            MelraRiaUserPay.getInstance().onExitGame();
        }
    }
}
