/*
 * Tests the MelraRia singleton, which setUp gives a fresh listener and activity before each test.
 * The listener appends each result to calls with whether it ran on the main looper. The tests
 * check that init reads the shipped config, that lifecycle calls reach activity listeners in
 * order, that results from other threads reach the game on the main thread, and that the back key
 * asks before finishing.
 */
package com.melraria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.lormetra.Await;
import com.melraria.core.base.IActivityListener;
import com.melraria.core.base.MelraRiaListener;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MelraRiaTest {

    /**
     * Synchronized because results may be added from threads other than the test's.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private MelraRia sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = MelraRia.getInstance();
        sdk.setSdkListener(new MelraRiaListener() {
            @Override
            public void onResult(int what, String result) {
                calls.add("result " + what + " " + result + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onLoginResult(int code, String userId, String channelId, String areaId, String cpId, String extraInfo) {
                calls.add("login " + code + " " + userId + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        sdk.u7Init(activity, null);
    }

    @Test
    public void initReadsTheShippedConfig() throws Exception {
        // The path is relative, so the test must run from the module folder. Each of the four keys
        // must be in the file and come back unchanged from getSdkParams.
        JSONObject shipped = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/melraria_config"))));
        for (String key : Arrays.asList("login_pay", "speech", "push", "photo")) {
            assertTrue(shipped.has(key));
            assertEquals(shipped.getString(key), sdk.getSdkParams().getClassStr(key));
        }
    }

    @Test
    public void lifecycleReachesActivityListeners() {
        // A dynamic proxy records the name of every listener method called, so the list shows the
        // exact order. Any extra call, including a result callback, fails the equality.
        sdk.addActivityListener((IActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onNewIntent(null);
        sdk.onActivityResult(1, 2, null);
        sdk.onConfigurationChanged(null);
        sdk.onDestroy();
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "onConfigurationChanged", "onDestroy"), calls);
    }

    @Test
    public void resultsReachTheGameOnTheMainThread() {
        // Both calls come from a new thread, yet each record must end with true, meaning the
        // listener ran on the main looper, and in the order the calls were made.
        new Thread(() -> {
            sdk.onLoginResult(1, "u1", "c", "a", "cp", "x");
            sdk.onResult(7, "ok");
        }).start();
        Await.until(() -> calls.size() == 2);
        assertEquals(Arrays.asList("login 1 u1 true", "result 7 ok true"), calls);
    }

    @Test
    public void backKeyAsksAndYesFinishes() {
        // The dialog must be showing after the back key, and a click on its positive button must
        // lead to the activity finishing.
        sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(activity::isFinishing);
    }
}
