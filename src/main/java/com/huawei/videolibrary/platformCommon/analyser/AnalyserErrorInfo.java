/*
 * Mutable holder for an error code and its description. The no-argument constructor leaves the
 * code at 0 and the description null, so both are then filled through the setters.
 */
package com.huawei.videolibrary.platformCommon.analyser;

/**
 * @Description: 调用解析接口错误信息
 */
public class AnalyserErrorInfo {
    private int errorCode;
    private String errorDesc;

    public AnalyserErrorInfo() {
    }

    public AnalyserErrorInfo(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

}
