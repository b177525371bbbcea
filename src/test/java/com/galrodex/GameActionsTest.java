/*
 * Robolectric tests that drive the started game through IThirdPlatform.AnalyzeAction and through
 * the listeners the platform registers with YSDKApi. They then check what reached the game, the
 * clipboard, started intents and tagged logs. Each test calls startGame first, so the platform
 * exists. messages() lists the game's messages in order as "method json" lines. Where results are
 * posted to the main looper, idle() runs before the messages are read.
 */
package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.thirdPlatform.DodYSDKCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the game asks of the platform, and what YSDK and the crash reporter call. */
public class GameActionsTest extends GameTestBase {

    @Test
    public void rewardedVideoTellsTheGameTheOutcome() {
        // showvideo with a position yields a success and then a close; with an empty position it
        // yields PlayVideoError, which becomes the third message.
        IThirdPlatform platform = startGame();
        platform.AnalyzeAction("showvideo", "pos-1");
        // Drains the main looper so the posted ad callbacks have run before the messages are read.
        idle();
        assertEquals(Arrays.asList("PlayVideoAdSuccess {}", "PlayVideoAdClose {}"), messages());

        platform.AnalyzeAction("showvideo", "");
        idle();
        assertEquals("PlayVideoError {}", messages().get(2));
    }

    @Test
    public void gameActionsReachTheirTargets() {
        IThirdPlatform platform = startGame();
        // copy puts the data on the clipboard and shows a toast that echoes it.
        platform.AnalyzeAction("copy", "code-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功(code-123)", ShadowToast.getTextOfLatestToast());

        // url opens the link through an ACTION_VIEW intent.
        platform.AnalyzeAction("url", "https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // Photo opens the image picker for any image type, started for a result with request code
        // 111.
        platform.AnalyzeAction("Photo", "");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(111, pick.requestCode);

        // joinqq starts a view intent whose URI begins with the QQ open-SDK scheme.
        platform.AnalyzeAction("joinqq", "group-key");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        // shushu records an event; the logged line holds the app id, the event name and properties
        // with the channel id, the device from getIMEI and an event time.
        platform.AnalyzeAction("shushu", "enter_shop");
        assertTrue(logs(ThinkingAnalyticsSDK.TAG).get(0).startsWith("placeholder-ss-app-id enter_shop {\"channelid\":\"ysdk\",\"device\":\""
                + platform.getIMEI() + "\",\"eventtime\":"));

        // register and pay with data lacking the expected pairs must not throw; nothing else is
        // asserted for them.
        platform.AnalyzeAction("register", "no-pair");
        platform.AnalyzeAction("pay", "amount=6,no-pair");

        // AntiStart and AntiEnd must become the last two YSDK log lines, in that order.
        platform.AnalyzeAction("AntiStart", "");
        platform.AnalyzeAction("AntiEnd", "");
        List<String> ysdk = logs(YSDKApi.TAG);
        assertEquals(Arrays.asList("anti-addiction game start", "anti-addiction game end"), ysdk.subList(ysdk.size() - 2, ysdk.size()));
    }

    @Test
    public void antiAddictionInstructionsAreHeldUntilTheGameClearsThem() {
        IThirdPlatform platform = startGame();
        // Arms the anti-addiction listener: the time-limit notice below is forwarded, but the
        // login-limit notice right after it is not, leaving one message.
        platform.AnalyzeAction("changeAntiState", "");
        AntiAddictListener anti = YSDKApi.getAntiAddictListener();
        AntiAddictRet rest = new AntiAddictRet();
        rest.type = 1;
        rest.title = "Rest";
        rest.content = "Time for a break";
        rest.modal = 1;
        anti.onTimeLimitNotify(rest);
        anti.onLoginLimitNotify(rest);
        // The forwarded message carries title, content and modal from the notice; type is not
        // included.
        String execute = "PlatformAntiExecute {\"title\":\"Rest\",\"content\":\"Time for a break\",\"modal\":1}";
        assertEquals(Collections.singletonList(execute), messages());

        platform.AnalyzeAction("changeAntiState", "");
        AntiAddictRet failed = new AntiAddictRet();
        // A notice with a nonzero ret is skipped without using up the armed state, so the next
        // good notice still reaches the game.
        failed.ret = 1;
        failed.type = 1;
        anti.onLoginLimitNotify(failed);
        anti.onLoginLimitNotify(rest);
        assertEquals(Arrays.asList(execute, execute), messages());

        // A type-3 notice opens its url in a view intent instead of messaging the game, even
        // though no changeAntiState is pending here.
        AntiAddictRet open = new AntiAddictRet();
        open.type = 3;
        open.url = "https://example.com/limit";
        anti.onTimeLimitNotify(open);
        assertEquals("https://example.com/limit", shadowOf(activity).getNextStartedActivity().getDataString());

        platform.AnalyzeAction("changeAntiState", "");
        // Closing the window while armed reports PlatformAntiFail once; the second close adds
        // nothing.
        YSDKApi.getWindowCloseListener().onWindowClose();
        YSDKApi.getWindowCloseListener().onWindowClose();
        assertEquals(Arrays.asList(execute, execute, "PlatformAntiFail {}"), messages());

        // After a real-name login, closing the window sends nothing.
        platform.AnalyzeAction("changeAntiState", "");
        placeRecord(0, 2);
        ((DodYSDKCallback) platform).dodWXLogin();
        idle();
        YSDKApi.getWindowCloseListener().onWindowClose();
        // The login success is the fourth message and the list stops there, so the close sent
        // nothing.
        assertTrue(messages().get(3).startsWith("PlatformLoginSuccess "));
        assertEquals(4, messages().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenCaptureWaitsForTheGamesFileAndFitsIt() throws Exception {
        startGame();
        // Runs on its own thread because the call blocks until the file is ready, while this
        // thread must go on to write it.
        FutureTask<Bitmap> capture = new FutureTask<>(() -> YSDKApi.getScreenCapturer().caputureImage());
        new Thread(capture).start();
        // Polls for up to 100 × 50 ms = 5 s until the capture request has reached the game.
        for (int i = 0; i < 100 && messages().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Removes the "DoScreenCapture " prefix to parse the JSON, then reads the name the game
        // must write; it is expected as jpg_ plus an 8-digit date and 6-digit time.
        String name = new JSONObject(messages().get(0).substring("DoScreenCapture ".length())).getString("filePath");
        assertTrue(name.matches("jpg_\\d{8}_\\d{6}\\.jpg"));

        // The game's screenshot, 1080x2400. Scaled to 810x1800, its middle 1440 rows fill the frame:
        // the red bands at the top and bottom are cropped off, the green one ends the frame.
        Bitmap shot = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        Canvas canvas = new Canvas(shot);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 240, 1080, 1680, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 1680, 1080, 2160, paint);
        // The game creates the file first and writes it a moment later.
        File written = new File(activity.getExternalFilesDir(null), name);
        assertTrue(written.createNewFile());
        // The file sits empty for a second, so the capturer must not decode it as soon as it
        // appears.
        Thread.sleep(1000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Files.write(written.toPath(), jpeg.toByteArray());

        Bitmap framed = capture.get(10, TimeUnit.SECONDS);
        assertEquals(810, framed.getWidth());
        assertEquals(1440, framed.getHeight());
        // Rows 2 and 1437 sit just inside the top and bottom edges; the loose colour thresholds
        // allow for JPEG and scaling blur.
        int top = framed.getPixel(400, 2);
        int bottom = framed.getPixel(400, 1437);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 60);
        assertTrue(Color.green(bottom) > 200 && Color.blue(bottom) < 60);

        // A file the game never writes ends the wait with no image.
        FutureTask<Bitmap> missing = new FutureTask<>(() -> YSDKApi.getScreenCapturer().caputureImage());
        new Thread(missing).start();
        // The capturer gives up on its own within the 15 s bound and returns null.
        assertNull(missing.get(15, TimeUnit.SECONDS));
    }

    @Test
    public void crashExtrasCarryTheDateAndNoData() {
        startGame();
        BuglyListener bugly = YSDKApi.getBuglyListener();
        assertTrue(bugly.OnCrashExtMessageNotify().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // Only the message hook carries text; the data hook returns null.
        assertNull(bugly.OnCrashExtDataNotify());
    }

    @Test
    public void exitTellsTheGame() {
        IThirdPlatform platform = startGame();
        // exitGame returns 1 and sends PlatformExit at once, with no idle needed.
        assertEquals(1, platform.exitGame());
        assertEquals(Collections.singletonList("PlatformExit {\"exit\":true}"), messages());
    }

    @Test
    public void channelAndDeviceInfo() {
        IThirdPlatform platform = startGame();
        // Channel values are fixed for this build: ysdk, id 0, not adult, account switching
        // supported.
        assertEquals("ysdk", platform.getChannelName());
        assertEquals("0", platform.getChannelId());
        assertTrue(platform.getUpdateUrl().startsWith("http"));
        assertEquals(0, platform.IsAdult());
        assertTrue(platform.supportSwitchAccount());

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // Without the phone permission the system refuses the device id.
        assertTrue(platform.getIMEI().startsWith("_android-1_"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        // The MAC part is optional in the pattern because wlan0 may have no address in the test
        // environment.
        assertTrue(platform.getIMEI().matches("imei-1_android-1_(([0-9a-f]{2}:){5}[0-9a-f]{2})?"));
        // PlatformInterface.getPhoneIMEI passes through to the same platform, so both return the
        // same value.
        assertEquals(platform.getIMEI(), PlatformInterface.getPhoneIMEI());
    }
}
