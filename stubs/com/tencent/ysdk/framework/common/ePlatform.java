// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
