/*
 * Lifecycle contract for analysers: start, cancel, listener, cancel status and release.
 */
package com.huawei.mediawork.analyser;

public interface IAnalyser{
    public void startAnalyse(String webUrl);
    public void cancelAnalyse();
    public void setOnAnalyseFinishListener(Object l);
    public boolean isAnalyseCanceled();
    public void release();
}
