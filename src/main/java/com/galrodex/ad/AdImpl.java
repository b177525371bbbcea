/*
 * Plays a rewarded video ad for a Unity game. ShowVideoAD stores the given placement id and, on
 * the UI thread, builds a new RewardVideoAD with this object as its listener and starts loading
 * it. When the SDK reports onADLoad, showAD checks the loaded flag, whether the ad was already
 * shown, and its expiry, and either plays it or shows a toast. Reward, close and error callbacks
 * are passed to the game through PlatformInterface.sendU3dMessage with an empty JSON payload. Init
 * must run before ShowVideoAD, because both loading and the toasts use mActivity.
 */
package com.galrodex.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utils.DodLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class AdImpl implements IDodAD, RewardVideoADListener {
    private static final String TAG = "unity";
    /**
     * Static, so it is shared by all instances, and each loadAd call replaces it with a new ad
     * object.
     */
    private static RewardVideoAD rewardVideoAD;
    private Activity mActivity;
    private String mCallbackGoName;
    private String posId = "";
    private boolean adLoaded = false;

    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int LoadAdError = -2;
    private static final int PlayVideoError = -3;
    private static String RewardParam = "";


    @Override
    public void Init(Activity mActivity, String mCallbackGoName) {
        this.mActivity = mActivity;
        this.mCallbackGoName = mCallbackGoName;
    }

    @Override
    public void ShowVideoAD(final String param) {
        // The placement id and the new ad object are both set on the UI thread, so a load that
        // follows reads the id set by the same call.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdImpl.this.posId = param;
                loadAd();
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    private void loadAd() {
        // Passing this as the listener makes the SDK report to the callbacks below, and onADLoad
        // then plays the ad without a separate show call.
        rewardVideoAD = new RewardVideoAD(mActivity, posId, this);
        rewardVideoAD.loadAD();
    }

    private void showAD() {
        // The checks run in order: loaded, not yet shown, not near expiry, and each failure shows
        // its own long toast instead of the ad.
        if (adLoaded) {
            if (!rewardVideoAD.hasShown()) {
                // Only show while the ad is still valid for at least one more second
                if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
                    // With an expire timestamp of 60000 ms, a call at 58999 plays the ad, while
                    // one at 59000 fails the check and shows the expiry toast.
                    rewardVideoAD.showAD();
                } else {
                    Toast.makeText(mActivity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mActivity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mActivity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onADLoad() {
        DodLog.i(TAG, "onADLoad");
        // The flag must be set before showAD, or its first check would fail and show the
        // not-loaded toast.
        this.adLoaded = true;
        showAD();
    }

    @Override
    public void onVideoCached() {
        DodLog.i(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        DodLog.i(TAG, "onADShow");
    }

    @Override
    public void onADExpose() {
        DodLog.i(TAG, "onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        DodLog.i(TAG, "onReward");
        // The reward signal carries no data, only the message name.
        PlatformInterface.sendU3dMessage("PlayVideoAdSuccess", new JSONObject());
    }

    @Override
    public void onADClick() {
        DodLog.i(TAG, "onADClick");
    }

    @Override
    public void onVideoComplete() {
        DodLog.i(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        DodLog.i(TAG, "onADClose");
        PlatformInterface.sendU3dMessage("PlayVideoAdClose", new JSONObject());
    }

    @Override
    public void onError(AdError adError) {
        DodLog.d(TAG, "onError：" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
        PlatformInterface.sendU3dMessage("PlayVideoError", new JSONObject());
    }

    /**
     * Sends ret, stored as a string, and msg as JSON to the OnMessage method of the callback
     * object, then clears RewardParam. An exception from building or sending the message is caught
     * and only printed.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject message = new JSONObject();
            message.put("ret", String.valueOf(ret));
            message.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", message.toString());
            RewardParam = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
