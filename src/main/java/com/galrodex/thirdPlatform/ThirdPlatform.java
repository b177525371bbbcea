/*
 * Connects the game's IThirdPlatform bridge to the YSDK channel SDK. initWithInstance must run
 * first: it stores the Activity in the static mContext that later calls depend on, and registers
 * this object as the SDK's user, anti-addiction, crash-message and window-close listener. Login
 * results arrive in OnLoginNotify, which reports success or cancel to the game and records the
 * route that later pay requests carry. A payment opens the SDK recharge screen and also polls the
 * pay server's balance on a Timer; either the pay callback or a positive balance reply can post
 * the notify request. AnalyzeAction turns string commands from the game into clipboard, browser,
 * anti-addiction, ad and analytics calls, and the static mAntiAddictExecuteState flag limits how
 * often anti-addiction results reach the game.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.galrodex.ad.DodADHelper;
import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.CommonUtil;
import com.galrodex.utils.DodLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the SDK's listener for users, anti-addiction, crash messages, pay results
 * and the real-name window, and as DodYSDKLoginActivity's callback, so these callbacks all land in
 * the methods below and share this object's fields.
 */
public class ThirdPlatform implements IThirdPlatform, DodYSDKCallback, AntiRegisterWindowCloseListener, AntiAddictListener,
        UserListener, BuglyListener, PayListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Static so that the static executeInstruction can start a browser; it stays null until
     * initWithInstance succeeds.
     */
    static Activity mContext = null;
    /**
     * Starts false, becomes true on a successful login and false again on flag 3103; onWindowClose
     * reads it.
     */
    private boolean isRealName;
    /**
     * Set by the public doSdkPay and read later by requestNotify and by every balance poll on the
     * Timer thread.
     */
    private String mPayUrl;
    /**
     * Holds "qq", "wx" or DodYSDKLoginActivity.LOGINFLAG after a login; before any login it is
     * null, and the string concatenation in pay requests then sends "null".
     */
    private String mRoute;
    /**
     * Number of balance requests sent for the current payment. It is capped at 9 and reset by
     * CheckBalanceStop.
     */
    private int reqNum = 0;
    private String TA_SERVER_URL = "https://analytics.example:8991";
    /**
     * Stays null unless a non-empty ssID is configured.
     */
    private ThinkingAnalyticsSDK ss_instance;
    private String mSSID;
    /**
     * Replaced with a new Timer by each CheckBalanceStart and cancelled by CheckBalanceStop.
     */
    private Timer m_timer;

    @Override
    public void initWithInstance(Activity instance, Bundle bundle) {
        // Cleared first, so a rejected argument leaves no Activity from an earlier init behind.
        mContext = null;
        if (null != instance && instance instanceof Activity) {
            mContext = instance;
        } else {
            throw new RuntimeException("init on ThirdPlatform should be Activity");
        }

        // Logging is turned on only when the IsDebug config value is exactly "true".
        boolean isDebug = PlatformInterface.GetDodSdkCfg("IsDebug").equals("true");
        if (isDebug) DodLog.enableLog(true);

        // Starts the balance poll counter from zero for this session.
        reqNum = 0;
        YSDKApi.init();
        YSDKApi.setMainActivity("com.galrodex.unityplayer.DodUnityPlayerActivity");
        YSDKApi.setBuglyListener(this);
        YSDKApi.setAntiAddictListener(this);
        YSDKApi.setAntiAddictLogEnable(true);
        YSDKApi.setAntiRegisterWindowCloseListener(this);
        YSDKApi.setUserListener(this);

        // The game, not this code, writes the screenshot. This sends the game the file name to
        // save under, then blocks for up to 10 s until that file in the app's external files
        // directory decodes, and returns null if it never does.
        // The image is scaled to 810 wide and placed in an 810x1440 frame.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                // The name changes only once per second, so two captures in the same second share
                // one file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                String imageFileName = "jpg_" + dateFormat.format(new Date()) + ".jpg";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("filePath", imageFileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the bare file name is sent, so the game has to save the image into the
                // app's external files directory, where the loop below looks.
                PlatformInterface.sendU3dMessage("DoScreenCapture", jsonObject);

                // The worker thread is joined at once, so caputureImage blocks whichever thread
                // the SDK calls it on for up to the full wait.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mContext.getExternalFilesDir(null), imageFileName);
                        // Checks every 500 ms, 20 times, and exits early once the file is there
                        // and fully written. The join below keeps the capture waiting on this loop.
                        for (int i = 0; i < 20; i++){
                            if (file.isFile() && BitmapFactory.decodeFile(file.getAbsolutePath()) != null)break;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Decodes again after the wait; if the file never appeared or never decoded, the
                // capture returns null.
                Bitmap bitmap = BitmapFactory.decodeFile(new File(mContext.getExternalFilesDir(null),imageFileName).getAbsolutePath(), new BitmapFactory.Options());
                if (bitmap == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                int targetWidth = 810;
                // Scale comes from width alone so the result is always 810 wide, e.g. a 1080-wide
                // source gives 0.75 and a 540-wide source 1.5.
                float scale = targetWidth / (float) bitmap.getWidth();
                matrix.postScale(scale, scale);
                Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The frame size is fixed; for wide images the bands outside dst keep the new
                // bitmap's initial pixels.
                Bitmap resultBitmap = Bitmap.createBitmap(810, 1440, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                Rect src;
                Rect dst;
                int h = 1440;
                int w = 810;
                // Vertical offset of the scaled image in the 1440-high frame. A 1080x1920 source
                // scales by 0.75 to 810x1440, so top is 0. A 1080x2400 source gives 810x1800 and
                // top -180, so rows 180 to 1620 fill the frame. A 1920x1080 source gives about
                // 810x456 and top 492, so it is centred with empty bands above and below.
                int top = (h - scaleBitmap.getHeight()) / 2;
                if (top >= 0) {
                    src = new Rect(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
                    dst = new Rect(0, top, w, scaleBitmap.getHeight() + top);
                } else {
                    // Here -top is positive, so src keeps the middle 1440 rows of the scaled image
                    // and dst covers the whole frame at 1:1.
                    src = new Rect(0, -top, scaleBitmap.getWidth(), h - top);
                    dst = new Rect(0, 0, w, h);
                }
                canvas.drawBitmap(scaleBitmap, src, dst, paint);
                return resultBitmap;
            }
        });


        // Share outcomes reach these callbacks but nothing is passed on to the game.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

            @Override
            public void onCancel(ShareRet ret) {
                //取消回调
            }

            @Override
            public void onError(ShareRet ret) {
                //错误回调
            }

            @Override
            public void onSuccess(ShareRet ret) {
                //分享成功回调
            }
        });

        // Without ssID this returns early. ss_instance then stays null, and the "shushu" action
        // tracks nothing. DodADHelper is not initialised here, though initThirdSdk initialises it
        // as well.
        mSSID = PlatformInterface.GetDodSdkCfg("ssID");
        if (TextUtils.isEmpty(mSSID)) {
            DodLog.i(DodLog.TAG, "mSSID 配置错误 ");
            return;
        }
        // Creates the analytics instance from the configured app id and the server address in
        // TA_SERVER_URL.
        ss_instance = ThinkingAnalyticsSDK.sharedInstance(mContext, mSSID, TA_SERVER_URL );
        DodADHelper.getInstance().Init(mContext,"");
    }

    @Override
    public void preventIndulge() {

    }

    @Override
    public void initThirdSdk() {
        DodLog.i(DodLog.TAG, getChannelName() + "on init third sdk");
        // Runs the ad helper's Init again, so it is initialised even when initWithInstance
        // returned early for a missing ssID.
        DodADHelper.getInstance().Init(mContext,"");
    }

    @Override
    public String getChannelName() {
        return "ysdk";
    }

    @Override
    public String getUpdateUrl() {
        return "http://cdn.example/ygame/android_cfzl_hf2_zs/";
    }

    @Override
    public int login() {
        DodLog.i(DodLog.TAG, getChannelName() + " login");
        try {
            // The login screen starts first and this object is registered as its callback right
            // after; if starting it throws, a direct WeChat login is tried instead. The return
            // value is 1 either way, and the real result arrives in OnLoginNotify.
            Intent i = new Intent(mContext, DodYSDKLoginActivity.class);
            mContext.startActivity(i);
            DodYSDKLoginActivity.setDodYSDKLoginCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            YSDKApi.login(ePlatform.WX);
        }
        return 1;
    }

    @Override
    public int login2(String param) {
        return 0;
    }

    @Override
    public void GameToPlatformLogout() {
        // The SDK session is cleared before the game is told about the logout.
        YSDKApi.logout();
        PlatformInterface.PlatformToGameLogout();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the notify request for a payment. The account fields come from the SDK's stored login
     * record, getblance "0" tells it apart from the balance query's "1", and only this request
     * carries cpOrderid. The reply is only logged.
     */
    private void requestNotify(final String cpOrderId, final float final_amount_value) {
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills the passed object in place, so ret is read only after this call.
        YSDKApi.getLoginRecord(ret);
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>(0);
        params.add(new Pair("channel", getChannelName()));
        params.add(new Pair("getblance", "0"));
        params.add(new Pair("cpOrderid", cpOrderId));
        params.add(new Pair("worldid", "1"));
        params.add(new Pair("openid", ret.open_id));
        params.add(new Pair("pf", ret.pf));
        params.add(new Pair("pfkey", ret.pf_key));
        params.add(new Pair("openkey", ret.getPayToken()));
        // The float is sent as text, e.g. a productPrice of 6 gives 60.0 here and "60.0" on the
        // wire.
        params.add(new Pair("amt", "" + final_amount_value));
        params.add(new Pair("route", "" + mRoute));

        DodRequest.request(mPayUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(DodLog.TAG, getChannelName() + "：RequestCallback  onSuccess");
            }

            @Override
            public void onFail(Object data) {
                Log.i(DodLog.TAG, getChannelName() + "：RequestCallback onFail");
            }
        });
    }

    /**
     * Runs on the UI thread: it loads the dod_ysdk_yuanbao drawable as PNG bytes for the recharge
     * screen, opens the recharge, and starts balance polling straight away instead of waiting for
     * the pay result.
     */
    private void doSdkPay(final String cpOrderId, final float final_amount_value) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = mContext.getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier("dod_ysdk_yuanbao", "drawable", mContext.getPackageName()));
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                byte[] picture = output.toByteArray();

                // The amount is truncated to an int string, so 60.0 becomes "60".
                YSDKApi.recharge("1", "" + (int) final_amount_value, false, picture, "ysdkExt", new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet ret) {
                        // Polling stops as soon as the SDK reports back, whatever the outcome.
                        CheckBalanceStop();

                        // Only ret 0 is handled; within it, payState 0 and -1 both post the notify
                        // and -2 posts nothing.
                        if (ret.ret == 0) {
                            Log.e(DodLog.TAG, "Pay RET_SUCC ");
                            switch (ret.payState) {
                                case 0:
                                    requestNotify(cpOrderId, final_amount_value);
                                    break;
                                case -1:
                                    requestNotify(cpOrderId, final_amount_value);
                                    break;
                                case -2:
                                    break;
                            }
                        }
                    }
                });
                CheckBalanceStart(cpOrderId, final_amount_value);
            }
        });
    }

    @Override
    public void doSdkPay(String cpProductId, String productName, String payUrl, int byAmount, float productPrice, String cpOrderId) {
        mPayUrl = payUrl;
        // Multiplies the price by 10 for the SDK amount, e.g. productPrice 6.0 gives 60.0.
        final float final_amount_value = productPrice * 10.0f;
        doSdkPay(cpOrderId, final_amount_value);
    }

    /**
     * Also resets reqNum for the next payment. A cancelled Timer cannot be scheduled again, so
     * CheckBalanceStart always creates a new one.
     */
    private void CheckBalanceStop() {
        reqNum = 0;
        if (m_timer != null) {
            m_timer.cancel();
        }
    }

    /**
     * The first poll runs 2 s after the start, then every 15 s, all on the Timer's thread. Runs 1
     * to 9 each send one query, so the last goes out at 2 + 8 × 15 = 122 s and the tenth run, at
     * 137 s, stops the timer.
     */
    private void CheckBalanceStart(final String cpOrderId, final float final_amount_value) {
        m_timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // reqNum counts sent queries: at 9 the run stops the timer instead of sending,
                // otherwise it counts this query and goes on.
                if (reqNum >= 9) {
                    CheckBalanceStop();
                    return;
                } else {
                    reqNum++;
                }

                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>(0);
                params.add(new Pair("channel", getChannelName()));
                // A getblance "1" query carries no cpOrderid; the order id is used only in the
                // notify the reply may trigger.
                params.add(new Pair("getblance", "1"));
                params.add(new Pair("worldid", "1"));
                params.add(new Pair("openid", ret.open_id));
                params.add(new Pair("pf", ret.pf));
                params.add(new Pair("pfkey", ret.pf_key));
                params.add(new Pair("openkey", ret.getPayToken()));
                params.add(new Pair("amt", "" + final_amount_value));
                params.add(new Pair("route", "" + mRoute));

                DodLog.d(DodLog.TAG, "CheckBalanceStart:" + mPayUrl);
                DodRequest.request(mPayUrl, params, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {
                            JSONObject jsonObject = (JSONObject) data;
                            try {
                                // A reply without an int "ret" or a numeric "isneed" throws here;
                                // the exception is logged and polling goes on.
                                int retCode = jsonObject.getInt("ret");
                                double balance = jsonObject.getDouble("isneed");

                                // {"ret":0,"isneed":0} posts the notify and ends polling, while
                                // {"ret":0,"isneed":-1} leaves the timer running.
                                if (retCode == 0 && balance >= 0) {
                                    requestNotify(cpOrderId, final_amount_value);
                                    CheckBalanceStop();
                                }
                            } catch (Exception ex) {
                                Log.e(DodLog.TAG, "check blanance error " + ex);
                            }
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                        // A failed request is only logged; the next tick still runs while reqNum
                        // is below 9.
                        Log.e(DodLog.TAG, "check blanance error " + data);
                    }
                });
            }
        };
        m_timer.schedule(timerTask, 2000, 1000 * 15);
    }

    /**
     * Appends key to a fixed deep link. If no installed app handles it, startActivity throws, a
     * toast is shown and false is returned.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq"
                        + ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Request code 111 comes back through onActivityResult, which only passes it on to YSDKApi.
     */
    public void startPhoto() {
        Log.d("unity", "打开相册");

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 选择图片
        try {
            mContext.startActivityForResult(intent, 111);
        } catch (Exception ex) {
            Toast.makeText(mContext, "打开相册出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches on exact, case-sensitive action names; names with no branch, and several
     * branches, only produce the log line above.
     */
    @Override
    public void AnalyzeAction(String action, String data) {
        DodLog.i(DodLog.TAG, " AnalyzeAction:" + action + ",data:" + data);
        if (action.equals("register")) {
            JSONObject json = new JSONObject();
            // Expects "key=value". Without "=", datas[1] throws ArrayIndexOutOfBoundsException,
            // which is caught with the JSONException.
            String[] datas = data.split("=");
            try {
                json.put(datas[0], datas[1]);
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (action.equals("pay")) {
            // Expects comma-separated "key=value" pairs. Parsing stops at the first pair without
            // "=".
            String[] datas = data.split(",");
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < datas.length; i++) {
                    String[] arr = datas[i].split("=");
                    json.put(arr[0], arr[1]);
                }
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (action.equals("url")) {
            // Opens data in whatever app handles ACTION_VIEW for that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data));
            mContext.startActivity(intent);
        } else if (action.equals("AntiStart")) {
            YSDKApi.setAntiAddictGameStart();
        } else if (action.equals("AntiEnd")) {
            YSDKApi.setAntiAddictGameEnd();
        } else if (action.equals("changeAntiState")) {
            // Clearing the flag lets the next type 1 or 2 anti-addiction instruction, or the next
            // real-name window close, reach the game again.
            changeExecuteState(false);
        } else if (action.equals("login")) {
            DodLog.e("Unity", "login数据上报");
        } else if (action.equals("levelup")) {
            DodLog.e("Unity", "等级改变数据上报");
        } else if (action.equals("joinqq")) {
            joinQQGroup(data);
        } else if (action.equals("accountLogin")) {

        } else if (action.equals("copy")) {
            // Puts data on the clipboard and echoes the copied text in the toast.
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", data);
            clipboardManager.setPrimaryClip(mClipData);
            Toast.makeText(mContext, "复制成功(" + data + ")", Toast.LENGTH_SHORT).show();
        } else if (action.equals("bangding")) {

        } else if (action.equals("Photo")) {
            startPhoto();
        } else if (action.equals("showvideo")) { //广告平台
            DodADHelper.getInstance().ShowVideoAD(data);
        } else if (action.equals("shushu")) {
            DodLog.d(DodLog.TAG, "shushuDataReport:" + data);
            try {
                JSONObject jsonMap = new JSONObject();
                // Event properties are the SubChannel metadata value, the device id and the time
                // in milliseconds; data itself is the event name.
                jsonMap.put("channelid", PlatformConfig.GetMetaDataValue("SubChannel"));
                jsonMap.put("device", PlatformInterface.getPhoneIMEI());
                jsonMap.put("eventtime", System.currentTimeMillis());
                // ss_instance exists only when ssID was configured at init; without it nothing is
                // tracked.
                if (ss_instance != null) {
                    ss_instance.track(data,jsonMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("taptap")) {
            DodLog.d("unity", "taptap:" + data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(DodLog.TAG, getChannelName() + "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(DodLog.TAG, getChannelName() + "onActivityResult");
        // Every result, including the photo picker's request code 111, is handed to YSDK.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(DodLog.TAG, getChannelName() + "on save instance state");
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(DodLog.TAG, getChannelName() + " on configuration");
    }

    /**
     * Reuses the SDK's stored login record without UI. Flag 0 reports success at once with the
     * same JSON fields as OnLoginNotify, and the route falls back to "wx" for platforms other than
     * 1 and 2 without checking LOGINFLAG. Any other flag returns false and reports nothing,
     * leaving the caller to start a full login.
     */
    @Override
    public boolean quickLogin() {
        final UserLoginRet r = new UserLoginRet();
        YSDKApi.getLoginRecord(r);
        mRoute = "wx";

        Log.d(DodLog.TAG, "quickLogin>>>>>ret.flag:" + r.flag);

        if (r.flag == 0) {

            JSONObject data = new JSONObject();
            try {
                if (1 == r.platform) {
                    mRoute = "qq";
                } else if (2 == r.platform) {
                    mRoute = "wx";
                }
                data.put("openid", "" + r.open_id);
                data.put("openkey", "" + r.getAccessToken());
                data.put("route", "" + mRoute);
            } catch (Exception e) {
                e.printStackTrace();
            }

            PlatformInterface.onLoginSuccess(data);
            return true;
        }
        return false;
    }

    @Override
    public void DealMessage(int cmd, String jsonData) {
        Log.i(DodLog.TAG, getChannelName() + " DealMessage type:" + cmd);
    }

    @Override
    public int exitGame() {
        // Reports exit to the game right away with true and returns 1; no SDK exit dialog is
        // involved.
        PlatformInterface.OnPlatformExit(true);
        return 1;
    }

    @Override
    public void dodWXLogin() {
        YSDKApi.login(ePlatform.WX);
    }

    @Override
    public void dodQQLogin() {
        Log.d(DodLog.TAG, "dodQQLogin");
        YSDKApi.login(ePlatform.QQ);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public int IsAdult() {
        // Always 0, whatever the SDK knows about the user.
        return 0;
    }

    @Override
    public boolean supportSwitchAccount() {
        return true;
    }

    /**
     * Flag 0 closes the login screen, marks the user as real-named and reports openid, access
     * token and route. For other platform values the route comes from LOGINFLAG, or stays "wx" if
     * that is null. Any nonzero flag also reaches the block below, so 3105 first tells the game
     * about the logout and then sends a cancel.
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {

        Log.d(DodLog.TAG, "OnLoginNotify >>>>>ret.flag:" + ret.flag + " platform:" + ret.platform);
        mRoute = "wx";
        switch (ret.flag) {
            case 0:
                DodYSDKLoginActivity.finishActivity();
                isRealName = true;

                JSONObject data = new JSONObject();
                try {
                    if (1 == ret.platform) {
                        mRoute = "qq";
                    } else if (2 == ret.platform) {
                        mRoute = "wx";
                    } else {
                        if (DodYSDKLoginActivity.LOGINFLAG != null) {
                            mRoute = DodYSDKLoginActivity.LOGINFLAG;
                        }
                    }
                    data.put("openid", "" + ret.open_id);
                    data.put("openkey", "" + ret.getAccessToken());
                    data.put("route", "" + mRoute);
                    PlatformInterface.onLoginSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3105: {
                PlatformInterface.PlatformToGameLogout();
            }
        }

        if (ret.flag != 0) {
            JSONObject json = new JSONObject();
            try {
                // The flag goes back negated, e.g. 3105 is sent as ret -3105.
                json.put("ret", -ret.flag);
                json.put("msg", ret.msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 3103: 需要实名认证
            if (ret.flag == 3103) {
                // No cancel is sent for 3103; with isRealName false, closing the real-name window
                // later makes onWindowClose send PlatformAntiFail.
                isRealName = false;
            } else {
                PlatformInterface.onLoginCancel(json);
            }
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {

    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(TAG, "OnCrashExtMessageNotify called");
        Date now = new Date();
        // Uses the default locale and time zone for the timestamp in the crash message.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(now);

        return "new Upload extra crashing message for bugly on " + dateString;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports.
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // Results of recharges started in doSdkPay go to the listener passed with each recharge;
        // this one only logs.
        Log.d(TAG, ret.toString());
    }

    @Override
    public String getChannelId() {
        return "0";
    }

    @Override
    public String getIMEI() {
        // Joins three device identifiers with "_", in the order IMEI, Android id, MAC address.
        return CommonUtil.getImei(mContext) + "_" + CommonUtil.getAndroid(mContext)
                + "_" + CommonUtil.getLocalMacAddressForAndroid6(mContext);
    }

    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * Shared by all instances. Once true, further type 1 and 2 instructions and window closes are
     * not forwarded until changeAntiState clears it.
     */
    public static boolean mAntiAddictExecuteState = false;

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        Log.i(DodLog.TAG, "onLoginLimitNotify:" + ret.ret);
        // Only ret 0 results carry an instruction to run; others are just logged.
        if (ret.ret == 0) {
            // 处理防沉迷指令
            executeInstruction(ret);
        }
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        Log.i(DodLog.TAG, "onTimeLimitNotify:" + ret.ret);
        // Same handling as for login limits: only ret 0 goes on to executeInstruction.
        if (ret.ret == 0) {
            // 处理防沉迷指令
            executeInstruction(ret);
        }
    }

    // 处理防沉迷指令
    private static void executeInstruction(AntiAddictRet arg) {
        // Types 1 and 2 reach the game once, guarded by the flag. Type 3 opens a URL on every
        // call, regardless of the flag. Other types do nothing, and both handled cases report
        // execution to the SDK with the current time in milliseconds.
        if (arg.type == 1 || arg.type == 2) {
            Log.i(DodLog.TAG, "mAntiAddictExecuteState:" + mAntiAddictExecuteState);
            if (!mAntiAddictExecuteState) {
                mAntiAddictExecuteState = true;

                JSONObject json = new JSONObject();
                try {
                    json.put("title", arg.title);
                    json.put("content", arg.content);
                    json.put("modal", arg.modal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PlatformInterface.sendU3dMessage("PlatformAntiExecute", json);
                // 上报给防沉迷系统收到指令并执行了
                YSDKApi.reportAntiAddictExecute(arg, System.currentTimeMillis());
            }
        }

        if (arg.type == 3) {
            // arg.url表示需要打开的url
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
            launchBrowser.setData(Uri.parse(arg.url));
            mContext.startActivity(launchBrowser);
            // 上报给防沉迷系统收到指令并执行了
            YSDKApi.reportAntiAddictExecute(arg, System.currentTimeMillis());
        }
    }

    // 防沉迷登录窗口关闭回调，未实名且未执行过防沉迷指令时通知游戏
    @Override
    public void onWindowClose() {
        // isRealName starts false, so a close before any successful login also sends the failure;
        // the flag then makes this happen only once.
        if (!isRealName && !mAntiAddictExecuteState) {
            PlatformInterface.sendU3dMessage("PlatformAntiFail", new JSONObject());
            mAntiAddictExecuteState = true;
        }
    }
}
