/*
 * Declares an empty public class with no fields or methods, so it holds nothing and does nothing.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http;

public class RequestHeader
{
}
