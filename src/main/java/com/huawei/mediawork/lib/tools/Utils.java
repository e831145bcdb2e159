/*
 * Static helpers that parse text into numbers and read this app's own version from the package
 * manager; nothing is kept between calls.
 */
package com.huawei.mediawork.lib.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.mediawork.data.LibVersion;

/**
 * 数字解析与应用版本工具。
 * 解析方法对 null 或非数字文本抛出 NumberFormatException，由调用方决定默认值。
 */
public final class Utils {

    private Utils() {
    }

    public static int parseInt(String value) {
        return Integer.parseInt(value);
    }

    public static long parseLong(String value) {
        return Long.parseLong(value);
    }

    public static float parseFloat(String value) {
        // Float.parseFloat would throw NullPointerException on null, so null is turned into
        // NumberFormatException here, as parseInt and parseLong already do for null.
        if (value == null) {
            throw new NumberFormatException("null");
        }
        return Float.parseFloat(value);
    }

    public static double parseDouble(String value) {
        if (value == null) {
            throw new NumberFormatException("null");
        }
        return Double.parseDouble(value);
    }

    /**
     * @return 本应用的版本号与版本名，取不到包信息时为 null
     */
    public static LibVersion getLocalAppVersion(Context context) {
        try {
            // Flags 0 asks for the basic package info; the version code and name are copied into a
            // LibVersion keyed by the package name.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LibVersion libVersion = new LibVersion(context.getPackageName(), packInfo.versionCode);
            libVersion.setVersionName(packInfo.versionName);
            return libVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager doesn't know the name it was given; callers
            // must handle the null.
            return null;
        }
    }
}
