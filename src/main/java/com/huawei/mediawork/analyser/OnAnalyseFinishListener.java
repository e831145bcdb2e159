package com.huawei.mediawork.analyser;

/**
 * Results follow the AnalyserRuntimeResultUtils shapes, in which errorCode and level are JSON
 * numbers rather than quoted strings.
 */
public interface OnAnalyseFinishListener {

    /**
     * @param pageUrl
     *            原网页URL
     * @param resultJsonStr
     *            成功与失败的结果的json格式,
     *            exp: {"result":"success","videoUrl":[{"url":"",
     *            "level":"2"}]}, 或，exp
     *            {"result":"failed","errorCode":"1","errorInfo":"unknown error"}
     * 
     *            errorCode解释 UNKNOWN_ERROR = 0x1; NETWORK_ERROR = 0x2;
     *            NETWORK_TIMEOUT = 0x3; VIDEO_VIP = 0x4;
     *            VIDEOINFO_NOTFOUND = 0x5;
     * 
     */
    void OnAnalyseFinish(final String pageUrl, final String resultJsonStr);

}
