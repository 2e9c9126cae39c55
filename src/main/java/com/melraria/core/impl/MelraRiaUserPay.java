/*
 * Singleton component bound to the "login_pay" plugin key that adds an exit confirmation.
 * onExitGame builds its dialog on the activity stored by u7Init, so it must be called after u7Init
 * and from the UI thread. Confirming finishes that activity.
 */
package com.melraria.core.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class MelraRiaUserPay extends MelraRiaComponent {

    private static MelraRiaUserPay instance;

    private MelraRiaUserPay() {
        super("login_pay");
    }

    public static MelraRiaUserPay getInstance() {
        if (instance == null) {
            instance = new MelraRiaUserPay();
        }
        return instance;
    }

    /**
     * 询问是否退出游戏，确定后关闭游戏activity
     */
    public void onExitGame() {
        // If u7Init has not run, activity is null here. The dialog is built and shown at once.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button finishes the game activity. Cancel has no
                        // listener, so it just closes the dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
