// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack {
    void onCancel(ShareRet ret);

    void onError(ShareRet ret);

    void onSuccess(ShareRet ret);
}
