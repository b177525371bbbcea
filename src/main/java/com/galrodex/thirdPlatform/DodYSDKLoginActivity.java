/*
 * Shows a screen with two buttons for choosing WeChat or QQ login, records the choice in a static
 * flag and passes the click to a statically registered callback. setDodYSDKLoginCallback must be
 * called before a click for any login to start. A WeChat click closes the screen at once. A QQ
 * click keeps it open until onActivityResult forwards the result to YSDKApi and then closes it.
 * finishActivity lets outside code close the screen through a weak reference.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galrodex.thirdPlatform.util.ResourceUtils;
import com.galrodex.utils.DodLog;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.ref.WeakReference;

public class DodYSDKLoginActivity extends Activity implements View.OnClickListener {
    //登陆按钮
    private Button wxLogin;
    private Button qqLogin;
    /**
     * Static so it can be set before the activity exists; while it is null, clicks only update the
     * flag, and a WeChat click still closes the screen.
     */
    private static DodYSDKCallback dodYSDKCallback;
    /**
     * Weak so this static field does not keep a destroyed activity alive; it is set in onCreate.
     */
    private static WeakReference<DodYSDKLoginActivity> sActivityRef;
    private View mView;

    /**
     * Read in onActivityResult to decide whether an incoming result belongs to QQ login.
     */
    public static String LOGINFLAG = "qq";  // 全局定义qq登录还是微信登录

    /**
     * Does nothing if no instance has been created yet or the instance has already been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_ysdk_login"),null);
        super.onCreate(savedInstanceState);
        setContentView(mView);
        wxLogin = mView.findViewById(ResourceUtils.getId(getApplicationContext(),"dod_ysdk_wx_login"));
        qqLogin = mView.findViewById(ResourceUtils.getId(getApplicationContext(),"dod_ysdk_qq_login"));
        wxLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        sActivityRef = new WeakReference<>(this);
    }

    @Override
    public void onClick(View v) {
        if(v == wxLogin)
        {
            LOGINFLAG = "wx";
            if (null != dodYSDKCallback) {
                dodYSDKCallback.dodWXLogin();
            }
            // WeChat closes the screen right away, while QQ waits for its activity result before
            // closing.
            finish();
        }else if(v == qqLogin)
        {
            LOGINFLAG = "qq";
            if (null != dodYSDKCallback) {
                dodYSDKCallback.dodQQLogin();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(DodLog.TAG, "onActivityResult >>>>>LOGINFLAG:" + LOGINFLAG);
        // Only when the last choice was QQ is the result passed to YSDK and the screen closed;
        // otherwise the result is ignored and the screen stays open.
        if (LOGINFLAG == "qq")
        {
            super.onActivityResult(requestCode, resultCode, data);
            //有可能是QQ登录的回调，必须回调此接口
            YSDKApi.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }

    public static void setDodYSDKLoginCallback(DodYSDKCallback callback){
        dodYSDKCallback = callback;
    }
}
