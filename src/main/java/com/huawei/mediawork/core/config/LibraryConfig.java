/*
 * Exposes the library name constant through a static getter; the private constructor prevents
 * instances.
 */
package com.huawei.mediawork.core.config;

/**
 * 库的配置信息。
 */
public final class LibraryConfig {

    /** 库名，也是库配置文件名的前缀 */
    private static final String LIBRARY_NAME = "MediaworksLib";

    private LibraryConfig() {
    }

    public static String getLibraryName() {
        return LIBRARY_NAME;
    }
}
