/*
 * Reads one value from the application's manifest meta-data, reaching the package manager through
 * the activity held by DodBaseContext.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galrodex.utilities.DodBaseContext;

public class PlatformConfig {

    /**
     * The value of the application's manifest meta-data under key, as a string; "" when absent.
     */
    public static String GetMetaDataValue(String key) {
        try {
            // Before SetUnityPlayer runs, act is null; the NullPointerException this causes is
            // caught below, so the caller gets "".
            Activity act = DodBaseContext.GetGameActivity();
            Bundle metaData = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
