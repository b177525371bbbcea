// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
// A new record is not logged in; platform 1 is QQ, 2 WeChat.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = 1;
    public String msg = "not logged in: no sign-in service here";
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String access_token = "";
    public String pay_token = "";

    public String getAccessToken() {
        return access_token;
    }

    public String getPayToken() {
        return pay_token;
    }
}
