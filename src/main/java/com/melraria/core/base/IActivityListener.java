/*
 * Callback set that mirrors an Activity's lifecycle, result, new-intent and back events, so a
 * listener registered through IU7Sdk.addActivityListener can react to each one as the host
 * activity forwards it.
 */
package com.melraria.core.base;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityListener {
    void onResume();

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onStop();
}
