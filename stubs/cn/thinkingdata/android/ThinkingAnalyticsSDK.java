// Small replacement for the ThinkingAnalytics client, which no registry here serves. It sends
// nothing: each tracked event is logged with its app id and properties.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    private final String mAppId;

    private ThinkingAnalyticsSDK(String appId) {
        mAppId = appId;
    }

    /**
     * context and serverUrl are ignored here; the real SDK sends tracked events to serverUrl.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = sInstances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId);
            sInstances.put(appId, instance);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, mAppId + " " + eventName + " " + properties);
    }
}
