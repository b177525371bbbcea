// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
