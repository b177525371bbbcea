// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
// A new answer is unpaid (non-zero ret).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret = -1;
    public int payState = -1;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + "}";
    }
}
