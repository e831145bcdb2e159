/*
 * Declares an abstract class with no members; it cannot be instantiated and only serves as a base
 * type.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http.cache;

public abstract class CacheServicePool
{
}
