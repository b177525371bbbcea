/*
 * Tests the login paths. login() opens DodYSDKLoginActivity, whose two buttons call the platform's
 * dodWXLogin or dodQQLogin. The outcome comes from the record placeRecord leaves in YSDKApi. A
 * success sends PlatformLoginSuccess with the openid, the access token as openkey, and the route.
 * Failure flags reach the game negated inside PlatformLoginCancel, and some flags also send a
 * logout or nothing at all.
 */
package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.thirdPlatform.DodYSDKCallback;
import com.galrodex.thirdPlatform.DodYSDKLoginActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login through the chooser, quick login and logout. */
public class LoginTest extends GameTestBase {

    /** Opens the chooser from the game's login() and taps one of its two buttons. */
    private DodYSDKLoginActivity loginWith(IThirdPlatform platform, String button) {
        assertEquals(1, platform.login());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(DodYSDKLoginActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is built from the captured intent, because Robolectric only records started
        // activities and does not run them.
        DodYSDKLoginActivity screen = Robolectric.buildActivity(DodYSDKLoginActivity.class, chooser).setup().get();
        // The button is found by resource name through getIdentifier, so the test needs no R
        // class.
        screen.findViewById(screen.getResources().getIdentifier(button, "id", screen.getPackageName())).performClick();
        idle();
        return screen;
    }

    @Test
    public void chooserLogsInThroughWeChatOrQQ() {
        IThirdPlatform platform = startGame();
        placeRecord(0, 2);
        DodYSDKLoginActivity screen = loginWith(platform, "dod_ysdk_wx_login");
        // The chooser finishes itself after a button is tapped.
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList("PlatformLoginSuccess {\"openid\":\"openid-1\",\"openkey\":\"access-1\",\"route\":\"wx\"}"), messages());

        // Record and button now both name QQ, and the route becomes qq.
        placeRecord(0, 1);
        screen = loginWith(platform, "dod_ysdk_qq_login");
        assertTrue(screen.isFinishing());
        assertEquals("PlatformLoginSuccess {\"openid\":\"openid-1\",\"openkey\":\"access-1\",\"route\":\"qq\"}", messages().get(1));
    }

    @Test
    public void failedLoginFlagsReachTheGameNegated() {
        DodYSDKCallback platform = (DodYSDKCallback) startGame();
        // With no record the login fails and is reported as ret -1 with the SDK's message.
        platform.dodWXLogin();
        idle();
        assertEquals(Collections.singletonList("PlatformLoginCancel {\"ret\":-1,\"msg\":\"not logged in: no sign-in service here\"}"), messages());

        // Flag 3103 sends nothing at all, so the count stays at 1.
        placeRecord(3103, 0);
        platform.dodQQLogin();
        idle();
        assertEquals(1, messages().size());

        // Flag 3105 first sends PlatformLogout, then the cancel with ret -3105.
        placeRecord(3105, 0);
        platform.dodWXLogin();
        idle();
        assertEquals(Arrays.asList("PlatformLogout {}", "PlatformLoginCancel {\"ret\":-3105,\"msg\":\"flag 3105\"}"),
                messages().subList(1, 3));
    }

    @Test
    public void quickLoginUsesTheStoredRecord() {
        IThirdPlatform platform = startGame();
        // Without a stored record, quickLogin returns false and sends nothing.
        assertFalse(platform.quickLogin());
        assertTrue(messages().isEmpty());

        placeRecord(0, 1);
        assertTrue(platform.quickLogin());
        assertEquals(Collections.singletonList("PlatformLoginSuccess {\"openid\":\"openid-1\",\"openkey\":\"access-1\",\"route\":\"qq\"}"), messages());
    }

    @Test
    public void logoutClearsTheRecordAndTellsTheGame() {
        IThirdPlatform platform = startGame();
        placeRecord(0, 2);
        // Logout sends PlatformLogout synchronously and clears the stored record, so quickLogin
        // then fails.
        platform.GameToPlatformLogout();
        assertEquals(Collections.singletonList("PlatformLogout {}"), messages());
        assertFalse(platform.quickLogin());
    }
}
