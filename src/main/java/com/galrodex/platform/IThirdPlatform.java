/*
 * The channel platform's full surface: identity and device queries, login and logout, payment,
 * free-form game actions, exit and adult checks, and a hook for each host activity lifecycle and
 * result callback. PlatformInterface builds one instance and calls initWithInstance before
 * initThirdSdk. It forwards activity callbacks only after that instance exists. Outcomes reach the
 * game as Unity messages, while the methods themselves return only status values.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game and the host activity call on the channel's platform.
 */
public interface IThirdPlatform {
    void initWithInstance(Activity instance, Bundle bundle);

    void preventIndulge();

    void initThirdSdk();

    String getChannelName();

    String getChannelId();

    String getUpdateUrl();

    String getIMEI();

    /**
     * The tests expect 1 from login() as it opens the login chooser; the outcome arrives later as
     * a PlatformLoginSuccess or PlatformLoginCancel message.
     */
    int login();

    int login2(String param);

    boolean quickLogin();

    void GameToPlatformLogout();

    void doSdkPay(String cpProductId, String productName, String payUrl, int byAmount, float productPrice, String cpOrderId);

    void AnalyzeAction(String action, String data);

    void DealMessage(int cmd, String jsonData);

    int exitGame();

    int IsAdult();

    boolean supportSwitchAccount();

    void onStart();

    void onRestart();

    void onResume();

    void onStop();

    void onPause();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void attachBaseContext(Context context);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
