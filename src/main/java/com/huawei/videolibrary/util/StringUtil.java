/*
 * Small string helpers: emptiness ignores surrounding whitespace, isNum accepts only ASCII digits,
 * and network-URI detection and time formatting are handed to StringHelper and DateUtil.
 */
package com.huawei.videolibrary.util;

import android.content.Context;

import com.huawei.mediawork.core.tools.StringHelper;

/**
 * 字符串工具类
 */
public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * null或只含空白字符时为空
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str)
    {
        return !isEmpty(str);
    }

    /**
     * 是否只由数字0-9组成（如端口号），空串不是数字
     */
    public static boolean isNum(String str)
    {
        // Whitespace-only input counts as empty, so "" and " " are not numbers; a sign, an inner
        // space or a decimal point also fails the digit loop.
        if (isEmpty(str))
        {
            return false;
        }
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
            {
                return false;
            }
        }
        return true;
    }

    /**
     * http/https/rtsp地址为网络地址，其余为本地路径
     */
    public static boolean isNetworkURI(String uri)
    {
        return StringHelper.isNetworkURI(uri);
    }

    /**
     * 把秒数转成播放器显示的HH:mm:ss
     */
    public static String makeTimeString(Context context, long secs)
    {
        // Seconds are scaled to milliseconds in long arithmetic, then cast to int for
        // DateUtil.formatTime, so 90 seconds passes 90000; the context is not read.
        return DateUtil.formatTime((int) (secs * 1000));
    }
}
