/*
 * Shared Robolectric base for the game tests. resetSdk clears static state between tests. launch
 * builds and resumes the host activity. startGame also taps agree and returns PlatformInterface's
 * platform. YSDKApi and UnityPlayer take test records and listeners and log what they receive, and
 * messages() and logs() read those lines back from ShadowLog.
 */
package com.galrodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.unityplayer.DodUnityPlayerActivity;
import com.galrodex.utilities.DodRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as the host does: the launcher activity, then a tap on the consent dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected DodUnityPlayerActivity activity;

    @Before
    public void resetSdk() {
        // A new process in each test: DodRequest's progress dialog belonged to the last one.
        ReflectionHelpers.setStaticField(DodRequest.class, "mProgressDialog", null);
        // Clears any login record and sets a default pay answer, so one test's login or payment
        // does not reach the next.
        YSDKApi.logout();
        YSDKApi.setPayAnswer(new PayRet());
    }

    protected DodUnityPlayerActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so the consent
        // dialog is already showing when this returns.
        activity = Robolectric.buildActivity(DodUnityPlayerActivity.class).setup().get();
        return activity;
    }

    protected static void answerConsent(int button) {
        // Clicks through the real button listener, then drains the looper so the work posted by
        // agree or cancel runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Launches the game, agrees to the privacy terms and returns the platform the game calls. */
    protected IThirdPlatform startGame() {
        launch();
        answerConsent(AlertDialog.BUTTON_POSITIVE);
        return PlatformInterface.getPlatform();
    }

    /** Places the record YSDK's sign-in screen would leave (platform 1 QQ, 2 WeChat). */
    protected static void placeRecord(int flag, int platform) {
        // Flag 0 means success in the login tests and any other flag is a failure; msg echoes the
        // flag, for example "flag 3105".
        UserLoginRet record = new UserLoginRet();
        record.flag = flag;
        record.msg = "flag " + flag;
        record.platform = platform;
        record.open_id = "openid-1";
        record.pf = "pf-1";
        record.pf_key = "pfkey-1";
        record.access_token = "access-1";
        record.pay_token = "pay-1";
        YSDKApi.setLoginRecord(record);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, which Robolectric otherwise holds back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game received, one "method json" line a message. */
    protected static List<String> messages() {
        return logs(UnityPlayer.TAG);
    }

    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // Keeps only the message text, in logging order; level and tag are dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
}
