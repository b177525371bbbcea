/*
 * Thin wrapper over android.util.Log, where callers pass their own tag on every line.
 */
package com.galrodex.utils;

import android.util.Log;

/**
 * SDK log. Info and debug lines are written only once enableLog(true) was called (the IsDebug
 * setting); errors always are.
 */
public class DodLog {
    /**
     * Shared tag that the SDK's classes can pass so their lines group together in logcat.
     */
    public static final String TAG = "DodSdk";
    private static boolean mEnable = false;

    public static void enableLog(boolean enable) {
        mEnable = enable;
    }

    public static void i(String tag, String msg) {
        if (mEnable) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (mEnable) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
