/*
 * Gives the app one lazily created helper that passes ad calls on to a single IDodAD. Init first
 * picks the implementation through InitChannel and then initializes it. Until InitChannel has run,
 * every forwarding method does nothing.
 */
package com.galrodex.ad;

import android.app.Activity;

public class DodADHelper {
    private IDodAD mDodAd;


    private static DodADHelper _instance = null;

    /**
     * Creates the instance on the first call, and the null check has no locking.
     */
    public static DodADHelper getInstance() {
        if (_instance == null) {
            _instance = new DodADHelper();
        }
        return _instance;
    }

    public void Init(Activity mActivity, String mCallbackGoName) {
        InitChannel();
        if (mDodAd != null) {
            mDodAd.Init(mActivity, mCallbackGoName);
        }

    }


    public void ShowVideoAD(String param) {
        if (mDodAd != null) {
            mDodAd.ShowVideoAD(param);
        }
    }

    public void onResume() {
        if (mDodAd != null) {
            mDodAd.onResume();
        }
    }

    public void onPause() {
        if (mDodAd != null) {
            mDodAd.onPause();
        }
    }

    public void onDestroy() {
        if (mDodAd != null) {
            mDodAd.onDestroy();
        }
    }

    public void InitChannel() {
        // Init calls this on each run, so every Init replaces the previous AdImpl with a fresh
        // one.
        mDodAd = new AdImpl();
    }
}
