/*
 * Bridges the game and the channel platform. init records the game object name and starts the
 * SDK's worker thread. It then builds a ThirdPlatform, initialises it with the activity and starts
 * its SDK, and only then publishes it in mPlatform. Messages for the game go through
 * DodBaseContext to the recorded object as a method name plus JSON text. Lifecycle calls from the
 * host activity go to the platform when it is present; pause, resume and destroy also go to the ad
 * helper every time.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galrodex.ad.DodADHelper;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utils.DodSdkEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry into the channel platform, and the platform's way back to the game. Messages
 * go to the game object given to init; the host activity's callbacks reach the platform once it
 * exists.
 */
public class PlatformInterface {
    /**
     * Assigned only at the end of init, after both setup calls, so no forwarded callback reaches a
     * half-initialised platform.
     */
    private static IThirdPlatform mPlatform = null;
    /**
     * Unity object that receives every sendU3dMessage; empty until init sets it.
     */
    private static String mGameObject = "";

    public static void init(Activity activity, String gameObject, Bundle bundle) {
        mGameObject = gameObject;
        // DodRequest and SendPost post to this thread.
        DodSdkEngine.getInstance().start();
        IThirdPlatform platform = new ThirdPlatform();
        platform.initWithInstance(activity, bundle);
        platform.initThirdSdk();
        mPlatform = platform;
    }

    /**
     * The platform the game calls (login, pay, AnalyzeAction, exit ...); null before consent.
     */
    public static IThirdPlatform getPlatform() {
        return mPlatform;
    }

    public static void sendU3dMessage(String name, JSONObject data) {
        // The JSON is sent as text via toString, so the game receives, for example, method
        // PlatformExit with {"exit":true}.
        DodBaseContext.UnitySendMessage(mGameObject, name, data.toString());
    }

    /**
     * The string under key in assets/SdkCfg.bytes; "" when absent.
     */
    public static String GetDodSdkCfg(String key) {
        // try-with-resources closes the asset stream even when parsing fails; a missing file,
        // unreadable JSON or no activity all land in the catch and yield "".
        try (InputStream is = DodBaseContext.GetGameActivity().getAssets().open("SdkCfg.bytes")) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // optString gives "" for a missing key and the text form of a non-string value, so a
            // number 3 comes back as "3".
            return new JSONObject(os.toString("UTF-8")).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPhoneIMEI() {
        // Unlike the lifecycle forwarders this has no null check, so it must only be called after
        // init.
        return mPlatform.getIMEI();
    }

    public static void onLoginSuccess(JSONObject data) {
        sendU3dMessage("PlatformLoginSuccess", data);
    }

    public static void onLoginCancel(JSONObject data) {
        sendU3dMessage("PlatformLoginCancel", data);
    }

    public static void PlatformToGameLogout() {
        sendU3dMessage("PlatformLogout", new JSONObject());
    }

    /**
     * Sends PlatformExit carrying the flag, for example {"exit":true}, which the tests expect
     * after exitGame.
     */
    public static void OnPlatformExit(boolean exit) {
        JSONObject data = new JSONObject();
        try {
            data.put("exit", exit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendU3dMessage("PlatformExit", data);
    }

    public static void onNewIntent(Intent intent) {
        // Calls that arrive before init are dropped under this null check, not queued, and the
        // same holds for every forwarder below.
        if (mPlatform != null) mPlatform.onNewIntent(intent);
    }

    public static void onDestroy() {
        if (mPlatform != null) mPlatform.onDestroy();
        // The ad helper is called whether or not the platform exists, so its lifecycle runs even
        // before consent.
        DodADHelper.getInstance().onDestroy();
    }

    public static void onPause() {
        if (mPlatform != null) mPlatform.onPause();
        DodADHelper.getInstance().onPause();
    }

    public static void onResume() {
        if (mPlatform != null) mPlatform.onResume();
        DodADHelper.getInstance().onResume();
    }

    public static void onStart() {
        if (mPlatform != null) mPlatform.onStart();
    }

    public static void onStop() {
        if (mPlatform != null) mPlatform.onStop();
    }

    public static void onRestart() {
        if (mPlatform != null) mPlatform.onRestart();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (mPlatform != null) mPlatform.onConfigurationChanged(newConfig);
    }

    public static void attachBaseContext(Context context) {
        if (mPlatform != null) mPlatform.attachBaseContext(context);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPlatform != null) mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        if (mPlatform != null) mPlatform.onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPlatform != null) mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
