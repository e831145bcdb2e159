/*
 * Each public call is forwarded by name through invoke, which looks the method up on the plugin's
 * runtime class using exact parameter types. Any failure, including a missing method, is logged
 * and swallowed, so callers get no error back.
 */
package com.huawei.mediawork.analyser;

import java.lang.reflect.Method;

/**
 * 插件分析器的包装。插件的类来自插件自己的ClassLoader，不是本应用的类型，所以它的IAnalyser方法
 * 通过反射调用；插件也通过反射回调本对象的OnAnalyseFinish(String, String)，再转给监听者。
 */
public class Analyser implements OnAnalyseFinishListener {

    private static final String TAG = "Analyser";

    private Object mPlugin = null;

    private OnAnalyseFinishListener mListener = null;

    public Analyser(Object pluginInstance) {
        mPlugin = pluginInstance;
    }

    public void startAnalyse(String webUrl) {
        invoke("startAnalyse", new Class<?>[] { String.class }, webUrl);
    }

    public void cancelAnalyse() {
        invoke("cancelAnalyse", new Class<?>[0]);
    }

    /**
     * A null listener detaches: the plugin then has no one to call back.
     */
    public void setOnAnalyseFinishListener(OnAnalyseFinishListener listener) {
        mListener = listener;
        // The lookup uses an Object parameter, so it only succeeds if the plugin declares the
        // method that way. This wrapper, not the listener, is passed so that results arrive
        // through OnAnalyseFinish.
        invoke("setOnAnalyseFinishListener", new Class<?>[] { Object.class },
                listener == null ? null : this);
    }

    public void release() {
        invoke("release", new Class<?>[0]);
    }

    /**
     * Called back by the plugin, on its own thread.
     */
    @Override
    public void OnAnalyseFinish(String pageUrl, String resultJsonStr) {
        // Read once into a local so that a concurrent setOnAnalyseFinishListener(null) between the
        // check and the call cannot cause a NullPointerException.
        OnAnalyseFinishListener listener = mListener;
        if (listener != null) {
            listener.OnAnalyseFinish(pageUrl, resultJsonStr);
        }
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods, including inherited ones.
            Method method = mPlugin.getClass().getMethod(name, types);
            method.invoke(mPlugin, args);
        } catch (Exception e) {
            Log.E(TAG, name + " failed", e);
        }
    }
}
