/*
 * Hosts a Unity player in an Android activity and registers itself with DodBaseContext. It shows
 * the game view and starts the platform layer only after the privacy helper reports agreement.
 * Each lifecycle callback goes first to the superclass, then to the Unity player where it has a
 * counterpart, then to PlatformInterface. Input events go to the player, except volume keys, which
 * change the voice-call and music streams directly. Destroying the activity quits the player and
 * then kills the whole process.
 */
package com.galrodex.unityplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.DodPrivacyHelper;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utilities.IUnityPlayer;
import com.unity3d.player.UnityPlayer;

public class DodUnityPlayerActivity extends Activity implements IUnityPlayer
{
	/**
	 * Built in onCreate and used by every lifecycle and input handler from then on, but it becomes
	 * the content view only after privacy agreement.
	 */
	protected UnityPlayer mUnityPlayer;
    /**
     * Holds the result of GetGameActivity, which is this activity; the agree callback passes it to
     * PlatformInterface.init.
     */
    private Activity mActivity;

    @Override
    public void UnitySendMessage(String obj, String method, String msg)
    {
        // The send itself is static on UnityPlayer, so the instance check only skips messages that
        // arrive before onCreate has built the player.
        if(mUnityPlayer != null)
        {
            UnityPlayer.UnitySendMessage(obj, method, msg);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate and the later setContentView in agree.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

        DodBaseContext.SetUnityPlayer(this);

        mActivity = GetGameActivity();
		mUnityPlayer = new UnityPlayer(mActivity);
        // Platform init, the content view and focus all wait for agree; cancel does nothing, so
        // after a cancel the player exists but is never shown.
        DodPrivacyHelper.getInstance().Init(this,new DodPrivacyCallback() {

            @Override
            public void agree() {
                // savedInstanceState is the bundle captured from onCreate, passed through
                // unchanged.
                PlatformInterface.init(mActivity,"",savedInstanceState);
                DodUnityPlayerActivity.this.setContentView(mUnityPlayer);
                mUnityPlayer.requestFocus();
            }

            @Override
            public void cancel() {
            }
        });
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // launching intent.
        super.setIntent(intent);
        PlatformInterface.onNewIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        PlatformInterface.onDestroy();
        super.onDestroy();
        mUnityPlayer.quit();
        // Ends the entire app process right after the player quits, so nothing in the process
        // outlives this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        PlatformInterface.onPause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        PlatformInterface.onResume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
        PlatformInterface.onStart();
    }

    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
        PlatformInterface.onStop();
    }

    @Override protected void onRestart()
    {
        super.onRestart();
        // Unity has no restart counterpart, so only the platform layer is told.
        PlatformInterface.onRestart();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical trim level triggers lowMemory; all other levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        PlatformInterface.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        PlatformInterface.attachBaseContext(newBase);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        if(hasFocus){
            // Immersive flags are applied again each time the window regains focus.
            HideNaviBar();
        }
    }

    private void HideNaviBar(){
        // These flags need API 19 (KITKAT); on older devices the system bars are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hide both the navigation bar and the status bar, in sticky immersive mode.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Set on the player view, which is the content view once the user has agreed.
            mUnityPlayer.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformInterface.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call runs first, which by default finishes the activity, and only then is
        // the platform layer notified.
        PlatformInterface.onBackPressed();
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean		dispatchKeyEvent(KeyEvent event)                { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event); }
    /**
     * Volume keys are consumed here by returning true, so Unity never sees their key-down; every
     * other key goes to the player.
     */
    @Override public boolean		onKeyDown(int keyCode, KeyEvent event)			{ switch (keyCode) {
                                                                case KeyEvent.KEYCODE_VOLUME_UP:
                                                                    AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
                                                                    // Flag 0 changes the voice-call stream silently; the
                                                                    // music stream change below shows the volume UI and
                                                                    // plays a sound.
                                                                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_RAISE, 0);
                                                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                                                    return true;
                                                                case KeyEvent.KEYCODE_VOLUME_DOWN:
                                                                    AudioManager audioManager1 = (AudioManager)getSystemService(AUDIO_SERVICE);
                                                                    audioManager1.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_LOWER, 0);
                                                                    audioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                                                    return true;
                                                                default:
                                                                    return mUnityPlayer.injectEvent(event);
                                                            } }
    /**
     * Key-ups, including those of volume keys, always go to the player.
     */
    @Override public boolean		onKeyUp(int keyCode, KeyEvent event)			{ return mUnityPlayer.injectEvent(event); }
    @Override public boolean		onTouchEvent(MotionEvent event)					{ return mUnityPlayer.injectEvent(event); }
    @Override public boolean		onGenericMotionEvent(MotionEvent event)			{ return mUnityPlayer.injectEvent(event); }

    @Override public void onRequestPermissionsResult (int requestCode,
                                                      String permissions[],
                                                      int[] grantResults){
        // The superclass is not called; results go only to the platform layer.
        PlatformInterface.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public Activity GetGameActivity() {
        // Returns this activity itself, so mActivity and anything asking through IUnityPlayer get
        // the same object.
        return this;
    }
}
