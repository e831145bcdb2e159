/*
 * Declares an empty public class with no fields or methods, so only the default constructor
 * exists.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http.cache;

public class CacheProviderFactory
{
}
