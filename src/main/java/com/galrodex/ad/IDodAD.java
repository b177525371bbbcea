/*
 * Contract for a rewarded-video ad provider that follows the host activity's lifecycle.
 */
package com.galrodex.ad;

import android.app.Activity;

public interface IDodAD {
    void Init(Activity mActivity, String mCallbackGoName);

    void ShowVideoAD(String param);

    void onResume();

    void onPause();

    void onDestroy();
}
