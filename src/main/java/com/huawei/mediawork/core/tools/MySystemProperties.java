/*
 * Resolves the class and its get(String) method on each call without caching, then invokes the
 * method statically with a null receiver; any failure, such as the class being absent off Android,
 * is rethrown as IllegalStateException naming the key.
 */
package com.huawei.mediawork.core.tools;

import java.lang.reflect.Method;

/**
 * 通过反射读取 android.os.SystemProperties（非公开接口）。
 */
public final class MySystemProperties {

    private MySystemProperties() {
    }

    /**
     * @return 属性值，未设置时为空串
     * @throws IllegalStateException 无法调用 SystemProperties 时
     */
    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            throw new IllegalStateException("SystemProperties.get(" + key + ") failed", e);
        }
    }
}
