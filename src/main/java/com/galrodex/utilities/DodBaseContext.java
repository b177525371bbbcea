/*
 * Static holder of the Unity player host set by SetUnityPlayer. Until it is set, GetGameActivity
 * returns null and UnitySendMessage drops messages without error.
 */
package com.galrodex.utilities;

import android.app.Activity;

/**
 * Holds the Unity player host, through which the platform layer reaches the game activity and
 * sends messages to the game.
 */
public class DodBaseContext {
    private static IUnityPlayer mUnityPlayer;

    public static void SetUnityPlayer(IUnityPlayer unityPlayer) {
        mUnityPlayer = unityPlayer;
    }

    public static Activity GetGameActivity() {
        return mUnityPlayer == null ? null : mUnityPlayer.GetGameActivity();
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        if (mUnityPlayer != null) {
            mUnityPlayer.UnitySendMessage(obj, method, msg);
        }
    }
}
