// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
package com.tencent.ysdk.module.share;

public class ShareApi {
    private static final ShareApi sInstance = new ShareApi();
    private ShareCallBack mCallBack;

    public static ShareApi getInstance() {
        return sInstance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        // The callback is kept but never called here, unlike YSDK, which reports each share
        // through it.
        mCallBack = callBack;
    }
}
