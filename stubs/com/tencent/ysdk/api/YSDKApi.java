// Stand-in for Tencent's YSDK (sign-in, pay, anti-addiction, crash reporting, share), which no
// registry here serves. It holds one login record, not logged in until a test places one; login
// answers with that record and recharge answers unpaid, each after the call has returned, as the
// SDK's screens would. It keeps the listeners and the capturer it is given, so a test can call
// them in the SDK's place.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    public static final String TAG = "YSDK";

    private static UserLoginRet sLoginRecord = new UserLoginRet();
    private static PayRet sPayAnswer = new PayRet();
    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    private static AntiAddictListener sAntiAddictListener;
    private static AntiRegisterWindowCloseListener sWindowCloseListener;
    private static IScreenImageCapturer sScreenCapturer;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setMainActivity(String activityName) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                getLoginRecord(ret);
                if (sUserListener != null) sUserListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        sLoginRecord = new UserLoginRet();
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.flag = sLoginRecord.flag;
        ret.msg = sLoginRecord.msg;
        ret.platform = sLoginRecord.platform;
        ret.open_id = sLoginRecord.open_id;
        ret.pf = sLoginRecord.pf;
        ret.pf_key = sLoginRecord.pf_key;
        ret.access_token = sLoginRecord.access_token;
        ret.pay_token = sLoginRecord.pay_token;
    }

    /**
     * Empty here; YSDK needs these results passed on to finish sign-in through the QQ or WeChat
     * screens.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
                                final PayListener listener) {
        // isCanChange and ysdkExt are ignored here, while YSDK uses them for the payment.
        Log.i(TAG, "recharge zone " + zoneId + " value " + saveValue + " icon " + resData.length + " bytes");
        final PayRet answer = sPayAnswer;
        if (answer == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(answer);
            }
        });
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        sWindowCloseListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        sScreenCapturer = capturer;
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "anti-addiction game start");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "anti-addiction game end");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.i(TAG, "anti-addiction executed type " + ret.type);
    }

    // For tests only: what the sign-in and pay screens would answer, and what the SDK was given.

    public static void setLoginRecord(UserLoginRet record) {
        sLoginRecord = record;
    }

    /** null: the pay screen stays open and never answers. */
    public static void setPayAnswer(PayRet answer) {
        sPayAnswer = answer;
    }

    public static BuglyListener getBuglyListener() {
        return sBuglyListener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return sAntiAddictListener;
    }

    public static AntiRegisterWindowCloseListener getWindowCloseListener() {
        return sWindowCloseListener;
    }

    public static IScreenImageCapturer getScreenCapturer() {
        return sScreenCapturer;
    }
}
