/*
 * Mutable result container that pairs a success flag with an AnalyserErrorInfo and a raw list of
 * video URLs. Nothing here enforces which of these is set: success starts false and both
 * references start null until setters run.
 */
package com.huawei.videolibrary.platformCommon.analyser;

import java.util.List;

public class AnalyserResultInfo {
    // 是否成功
    private boolean success;
    // 错误信息
    private AnalyserErrorInfo errorInfo;
    // 视频url列表
    private List videoUrlList;

    public AnalyserErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public List getVideoUrlList() {
        return videoUrlList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorInfo(AnalyserErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setVideoUrlList(List videoUrlList) {
        this.videoUrlList = videoUrlList;
    }

}
