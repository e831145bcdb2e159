/*
 * Base analyser state. startAnalyse records the page URL; a subclass later reports the stream
 * through setVideoUrl, which stores it and, unless cancelAnalyse has set the flag, hands both URLs
 * to the listener. The listener may be any object and is reached by reflection. Any lookup or call
 * failure is printed and swallowed, so a missing or throwing OnAnalyseFinish never reaches the
 * caller.
 */
package com.huawei.mediawork.analyser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AbsAnalyser implements IAnalyser {
    private String mWebUrl;
    private String mVideoUrl;
    private Object mOnAnalyseFinishListener;
    /**
     * Only ever set to true; nothing here clears it.
     */
    private boolean mAnalyseCanceled = false;

    @Override
    public void startAnalyse(String webUrl) {
        mWebUrl = webUrl;
    }

    @Override
    public void cancelAnalyse() {
        mAnalyseCanceled = true;
    }

    @Override
    public void release() {

    }

    @Override
    public void setOnAnalyseFinishListener(Object listener) {
        mOnAnalyseFinishListener = listener;
    }

    public void notifyAnalyseResult(String webUrl, String videoUrl) {
        if (mOnAnalyseFinishListener != null) {
            // the listener is called reflectively through its OnAnalyseFinish(String, String) method
            try {
                // getMethod sees only public methods, inherited ones included, so OnAnalyseFinish
                // must be public on the listener's class.
                Method OnAnalyseFinishMethod = mOnAnalyseFinishListener.getClass()
                    .getMethod("OnAnalyseFinish", String.class, String.class);
                OnAnalyseFinishMethod.invoke(mOnAnalyseFinishListener, getWebUrl(), mVideoUrl);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    protected void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
        // The video URL is kept even after a cancel; only the callback is skipped.
        if (!isAnalyseCanceled()) {
            notifyAnalyseResult(getWebUrl(), mVideoUrl);
        }
    }

    @Override
    public boolean isAnalyseCanceled() {
        return mAnalyseCanceled;
    }
}
