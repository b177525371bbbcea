/*
 * Runs an HTTP POST on the DodSdkEngine background handler while a modal progress dialog shows on
 * the game activity, then reports through RequestCallback. Failures map to string codes: "-1" for
 * an empty body, "-2" for a malformed URL, "-3" for an IO error and "-4" for any other exception.
 * A body that does not parse as JSON fails with the parser message. A dialog hide is posted on
 * each path before the callback runs, and callbacks run on the background thread.
 */
package com.galrodex.utilities;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galrodex.utils.DodLog;
import com.galrodex.utils.DodSdkEngine;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONObject;

public class DodRequest {
	/**
	 * Single dialog shared by all requests; it is read and written only inside runOnUiThread
	 * runnables.
	 */
	private static DodProgressDialog  mProgressDialog;

	public static void request(final String url, final List<Pair<String, String>> listParams, final RequestCallback callback) {
		// Uses an 8-second connect timeout.
		request(url, listParams, 8, callback);
	}

	public static void request(final String url, final List<Pair<String, String>> listParams,  final int timeoutSec, final RequestCallback callback){
		// DodSdkEngine.start must already have created the handler, or post throws a
		// RuntimeException.
		showProgressDialog();

		DodSdkEngine.post(new Runnable() {
			@Override
			public void run() {
				DodLog.d(DodLog.TAG, "DodSdkEngine.post callback");
				String response = "";
				try {
					// A non-200 status throws a plain Exception and ends in the "-4" branch; a
					// socket timeout is an IOException and ends in "-3".
					response = DodSdkEngine.connect(url, listParams, timeoutSec);
                    if (TextUtils.isEmpty(response)) {
                    	hideProgressDialog();
                        callback.onFail("-1");
                        return;
                    }
				} catch (MalformedURLException e) {
					hideProgressDialog();
					e.printStackTrace();
					callback.onFail("-2");
					return;
				} catch (IOException e) {
					hideProgressDialog();
					e.printStackTrace();
					callback.onFail("-3");
					return;
				} catch (Exception e) {
					hideProgressDialog();
					e.printStackTrace();
					callback.onFail("-4");
					return;
				}

				// Hiding before the parse closes the dialog for both a successful parse and a
				// failed one.
				hideProgressDialog();
			/* server return request json data */
                try {
                    JSONObject jsonParam = new JSONObject(response);
                    callback.onSuccess(jsonParam);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                }
			}
		});
	} 

	private static void showProgressDialog() {  
        // The hide is queued on the UI thread ahead of the show, so an older dialog is dismissed
        // before its reference is replaced.
        hideProgressDialog();  
        final Activity currAct = DodBaseContext.GetGameActivity();
        // Without an activity no dialog is shown, but the request is still sent.
        if(currAct == null) {
			Log.e("Unity", "SDK showProgressDialog faield, no game activity found ");
			return;
		}
        currAct.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
                mProgressDialog = null;
                try {
                    mProgressDialog = new DodProgressDialog(currAct);
                    // Only a touch outside is blocked from cancelling; the back key is not
                    // configured here.
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                }
                catch (Exception e1) {
                	e1.printStackTrace();
                }
            }  
        });
    }  
  
    private static void hideProgressDialog() {
        Activity currAct = DodBaseContext.GetGameActivity();
        if (currAct == null) return;
        currAct.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
                // isShowing guards against a dialog that failed to show or was already dismissed.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {  
                	mProgressDialog.dismiss();
                } 
            }  
        });
     }  
 }
