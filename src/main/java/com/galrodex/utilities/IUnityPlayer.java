/*
 * Registered through DodBaseContext.SetUnityPlayer, which routes every game message and activity
 * lookup here.
 */
package com.galrodex.utilities;

import android.app.Activity;

/**
 * The activity that hosts the Unity player: messages for the game go through it.
 */
public interface IUnityPlayer {
    void UnitySendMessage(String obj, String method, String msg);

    Activity GetGameActivity();
}
