/*
 * Declares an interface with no methods, so implementing it adds no obligations to a class.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http.cache;

public interface ICacheProvider
{
}
