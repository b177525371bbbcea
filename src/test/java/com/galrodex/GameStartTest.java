/*
 * Tests startup. The Application alone sets up the ad SDK with the configured app id. The launcher
 * activity waits for consent before adding the UnityPlayer and creating the platform. Each launch
 * builds a fresh activity through GameTestBase. Consent stored in shared preferences carries over
 * to later launches in the same test.
 */
package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.qq.e.comm.managers.GDTAdSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app start and the game start. The README's start command runs this class with
 * the log printed.
 */
public class GameStartTest extends GameTestBase {

    @Test
    public void appStartInitialisesAdSdkWithConfiguredId() {
        // No launch here: the Application by itself has set the ad app id and logged the GDTAction
        // init call.
        assertEquals("1100000001", GDTAdSdk.getAppId());
        assertTrue(logs("Unity").contains("call GDTAction.init"));
    }

    @Test
    public void agreeShowsUnityPlayerAndCreatesPlatform() {
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Agreeing adds a UnityPlayer as the first content view and publishes a ThirdPlatform in
        // PlatformInterface.
        answerConsent(AlertDialog.BUTTON_POSITIVE);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(PlatformInterface.getPlatform() instanceof ThirdPlatform);
        assertEquals("ysdk", PlatformInterface.getPlatform().getChannelName());

        // The consent is remembered: the next start shows the game at once.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void declineLeavesNoContent() {
        launch();
        answerConsent(AlertDialog.BUTTON_NEGATIVE);
        // Declining runs cancel, which leaves the content view with no children.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void focusAndVolumeKeysAreHandledByTheActivity() {
        startGame();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Gaining focus applies immersive sticky mode to the player view.
        activity.onWindowFocusChanged(true);
        assertTrue((player.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        // Volume keys are consumed by the activity; other keys go to the player, which leaves them.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A false return means the key was consumed by neither the activity nor the player.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
