/*
 * Gates the game start on privacy consent. Init reads a flag from private shared preferences. When
 * the flag is set, Init calls agree synchronously. Otherwise it shows a dialog whose two buttons
 * call agree or cancel.
 */
package com.galrodex.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Asks for privacy consent once. The answer "agree" is remembered, and later starts agree at once.
 */
public class DodPrivacyHelper {
    /**
     * Preference file and key for the stored consent; renaming either makes every user see the
     * dialog again.
     */
    private static final String PREFS = "dod_privacy";
    private static final String KEY_AGREED = "agreed";

    private static DodPrivacyHelper _instance = null;

    public static DodPrivacyHelper getInstance() {
        if (_instance == null) {
            _instance = new DodPrivacyHelper();
        }
        return _instance;
    }

    public void Init(Activity activity, final DodPrivacyCallback callback) {
        final SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_AGREED, false)) {
            callback.agree();
            return;
        }
        // With setCancelable(false), back or an outside tap cannot dismiss the dialog, so only one
        // of the two buttons closes it.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎进入游戏！我们会依据隐私政策收集和使用设备信息、登录信息与支付信息，用于登录、支付、广告、防沉迷及数据统计。请阅读并同意后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written before agree runs, with apply saving to disk in the background;
                        // a decline is never stored, so the dialog returns on the next start.
                        sp.edit().putBoolean(KEY_AGREED, true).apply();
                        callback.agree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }
}
