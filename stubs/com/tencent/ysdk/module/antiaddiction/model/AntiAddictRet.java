// Part of the YSDK stand-in (see com.tencent.ysdk.api.YSDKApi).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret = 0;
    public int type = 0;
    public String title = "";
    public String content = "";
    public int modal = 0;
    public String url = "";
}
