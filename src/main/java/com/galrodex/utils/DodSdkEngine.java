/*
 * Owns one background HandlerThread and its Handler as static state shared by all callers. start
 * must run before post, postDelayed, SendPost or DodRequest, because the posting methods throw if
 * the handler is missing. connect does a synchronous form-encoded POST and returns the joined body
 * lines for a 200 response, throwing otherwise. destroy quits the looper and clears both fields,
 * so a later start builds new ones.
 */
package com.galrodex.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.galrodex.utilities.RequestCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class DodSdkEngine {
	/**
	 * Lazily built singleton; volatile so a thread that sees it non-null also sees it fully
	 * constructed.
	 */
	private static volatile DodSdkEngine dodSdkEngine;
	private static HandlerThread ht;
	private static Handler dodApiHandler;
	/**
	 * Counts start calls since the handler last ran its reset runnable; the retry limit in start
	 * reads it.
	 */
	private volatile int count = 0;
	/**
	 * Zero-length array used only as a lock object by getInstance, post and postDelayed.
	 */
	private static byte[] sync = new byte[0];
	/**
	 * Running totals of post and postDelayed calls, used only in log lines; they are incremented
	 * under sync.
	 */
	private static volatile  long total = 0;
	private static volatile  long totalDelayed = 0;
    private static Random random = new Random();
    
	private DodSdkEngine (){
		DodLog.i(DodLog.TAG, "This is DodSdkEngine");
	}
	
	
	public static DodSdkEngine getInstance(){
		// The outer check avoids the lock once the instance exists; the inner check stops two
		// racing threads from both creating one.
		if (dodSdkEngine == null) {
			synchronized (sync) {
				DodLog.i(DodLog.TAG, "dodSdkEngine is null");
				if (dodSdkEngine == null) {
					dodSdkEngine = new DodSdkEngine();
				}
			}
		}
		DodLog.i(DodLog.TAG, "dodSdkEngine is ok");
		return dodSdkEngine;
	}
	
	/**
	 * Synchronized on the instance, not on sync, so concurrent start calls cannot both create a
	 * thread.
	 */
	public synchronized Handler start(){
		count++;
		try {
			if(ht == null){
				ht = new HandlerThread("api_call_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
				ht.start();
			}
			
			if(dodApiHandler == null)
				dodApiHandler = new Handler(ht.getLooper());
			// Once the background looper runs this, count drops back to 0, so it only keeps
			// growing while starts fail or before the looper processes messages.
			dodApiHandler.post(new Runnable() {
				@Override
				public void run() {
					DodLog.i(DodLog.TAG, "count:->"+count);
					count = 0;
				}
			});
		
		} catch (Exception e) {
			// On failure it tears everything down and retries through a nested start; if count is
			// above 10 afterwards, the process exits.
			e.printStackTrace();
			destroy();
			start();
			if(count > 10){	
				DodLog.i(DodLog.TAG, "DodSdkEngine is over!");
				count = 0;
				System.exit(0);
			}
		}
	
		return dodApiHandler;
	}
	
	public void destroy(){
		try {
			if(dodApiHandler != null){
				// Looper.quit discards pending messages, so requests still queued are dropped.
				dodApiHandler.getLooper().quit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cleared in finally so the next start rebuilds both, even if quit threw.
			dodApiHandler = null;
			ht = null;
		}
	}
	
	/**
	 * Null before the first start and after destroy.
	 */
	public static Handler getDodApiHandler(){
		return dodApiHandler;
	}
	
	public static void SendPost(final String url, final List<Pair<String, String>> param, final RequestCallback callback) {
		// Maps failures to the same "-1" to "-4" codes as DodRequest.request, and calls back on
		// the api thread.
		DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
            	String response = "";
                try {
                    // SendPost shows no dialog. It reports success only for a literal "success"
                    // body or for JSON with "ret" equal to 1. Any other "ret" value fails with the
                    // response.
                    response = connect(url, param, 8);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFail("-1");
                        return;
                    }
				} catch (MalformedURLException e) {
					e.printStackTrace();
					callback.onFail("-2");
					return;
				} catch (IOException e) {
					e.printStackTrace();
					callback.onFail("-3");
					return;
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFail("-4");
					return;
                }

				try {
					if(response.equals("success")){
                        callback.onSuccess(null);
					}
					else{
						JSONObject jsonParam = new JSONObject(response);
						// A missing or non-numeric "ret" makes getInt throw, which is reported
						// with its message; {"ret":0} fails with the raw body.
						if (jsonParam.getInt("ret") == 1) {
                            callback.onSuccess(null);
						} else {
							callback.onFail(response);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFail(e.getMessage());
				}
			}
		});
	}

    /**
     * Writes each pair as key=encodedValue& with a trailing ampersand, and encodes values but not
     * keys; [("a","x y")] gives "a=x+y&", and an empty list gives "".
     */
    public static String Pair2String(List<Pair<String, String>> list) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
		for (Pair<String, String> p : list) {
			stringBuilder.append(String.format("%s=%s&", p.first, URLEncoder.encode(p.second, "UTF-8")));
		}
        return stringBuilder.toString();
    }

	public static String connect(String urlStr, List<Pair<String, String>> listParam, int timeoutSec) throws Exception {
		StringBuilder stringBuilder = new StringBuilder();
		URL url = new URL(urlStr);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		/* connection timeout is given in seconds */
		urlConnection.setConnectTimeout(timeoutSec * 1000);
		// The read timeout is fixed at 3000 ms, so timeoutSec only limits connecting: 8 gives 8000
		// ms.
		urlConnection.setReadTimeout(3000);
		// Length 0 selects the default chunk size, so the body streams without a Content-Length
		// header.
		urlConnection.setChunkedStreamingMode(0);
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setRequestMethod("POST");
		urlConnection.setUseCaches(false);
		urlConnection.setInstanceFollowRedirects(true);
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		urlConnection.setRequestProperty("Charset", "UTF-8");
		urlConnection.connect();
		/* write post param with raw data */
		DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
		// writeBytes keeps only the low byte of each char; URL-encoded values are ASCII.
		out.writeBytes(Pair2String(listParam));
		out.flush();
		out.close();

		/* response code 200 means OK */
		if (urlConnection.getResponseCode() == 200) {
			/*@NOTE should close connection and input stream once request success */
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line = "";

			// readLine strips line endings, so a body of "a\nb" comes back as "ab".
			while ((line = in .readLine()) != null) {
				stringBuilder.append(line);
			}

			in .close();
			urlConnection.disconnect();
		} else {
			// The message holds the URL path and status code, and is thrown as a plain Exception.
			String str = "request url " + url.getPath() + " response code " + urlConnection.getResponseCode();
			DodLog.e(DodLog.TAG, str);
			urlConnection.disconnect();
			throw new Exception(str);
		}
		return stringBuilder.toString();
	}
	
	public static void post(Runnable r) {

		// The lock serializes the counter and the handler null check with the post itself.
		synchronized(sync) {
			DodLog.d(DodLog.TAG, "DodSdkEngine post was invoked totally:" + total++);
			if(dodApiHandler == null){
				throw new RuntimeException("dodApiHandler should not be null!");
			}

			dodApiHandler.post(r);
		}
    }
    
    public static void postDelayed(Runnable r, long delayMillis) {
		synchronized(sync) {
			DodLog.d(DodLog.TAG, "DodSdkEngine postDelayed was invoked totally:" + totalDelayed++);

			if(dodApiHandler == null){
				throw new RuntimeException("dodApiHandler should not be null!");
			}
			// Each multiplier is 1 to 10, so the delay is scaled by 1 to 100: with a 200 ms
			// request, 3 and 7 give 4200 ms.
			int randomNumber1 = random.nextInt(10) + 1;
			int randomNumber2 = random.nextInt(10) + 1;
			
			DodLog.d(DodLog.TAG, "randomNumber:" + randomNumber1);
			DodLog.d(DodLog.TAG, "randomNumber:" + randomNumber2);
			delayMillis = delayMillis * randomNumber1 * randomNumber2;
			
			dodApiHandler.postDelayed(r, delayMillis);
		}
    }
}
