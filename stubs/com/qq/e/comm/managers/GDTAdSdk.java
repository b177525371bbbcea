// Stand-in for the GDT ad service, whose SDK no registry here serves: it only remembers the id.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String sAppId = "";

    public static void init(Context context, String appId) {
        sAppId = appId == null ? "" : appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}
