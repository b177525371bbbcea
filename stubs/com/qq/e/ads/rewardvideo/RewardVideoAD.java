// Part of the GDT ad service stand-in (see GDTAdSdk): a rewarded video that loads when the SDK has
// an id and the placement is named, and plays a blank ad straight to its end.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    /** A loaded ad may be shown for this long. */
    private static final long VALID_MS = 30 * 60 * 1000;

    private final String mPosId;
    private final RewardVideoADListener mListener;
    private long mExpireTimestamp = 0;
    private boolean mHasShown = false;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(GDTAdSdk.getAppId())) {
                    mListener.onError(new AdError(2001, "ad SDK not initialised with an id"));
                } else if (TextUtils.isEmpty(mPosId)) {
                    mListener.onError(new AdError(4001, "empty placement id"));
                } else {
                    mExpireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                    mListener.onADLoad();
                }
            }
        });
    }

    /**
     * Runs every callback at once, whether or not a load succeeded, and never calls onVideoCached;
     * the real SDK reports these as the video plays.
     */
    public void showAD() {
        mHasShown = true;
        mListener.onADShow();
        mListener.onADExpose();
        mListener.onVideoComplete();
        mListener.onReward(new HashMap<String, Object>());
        mListener.onADClose();
    }

    public boolean hasShown() {
        return mHasShown;
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }
}
