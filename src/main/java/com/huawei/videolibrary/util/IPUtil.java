/*
 * Checks that a string is a dotted IPv4 address of exactly four decimal parts, each from 0 to 255,
 * using StringUtil.isNum for the digit test.
 */
package com.huawei.videolibrary.util;

/**
 * IP地址校验
 */
public final class IPUtil
{
    private IPUtil()
    {
    }

    /**
     * 是否为合法的点分十进制IPv4地址，四段均为0-255
     */
    public static boolean isIpNumLegal(String ip)
    {
        if (ip == null)
        {
            return false;
        }
        // A limit of -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // rejected instead of being accepted as four.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4)
        {
            return false;
        }
        for (String part : parts)
        {
            // The three-character cap is checked before parseInt, so parseInt never sees an
            // oversized number; "256" fails the range check, while "010" passes as 10.
            if (part.length() == 0 || part.length() > 3 || !StringUtil.isNum(part)
                    || Integer.parseInt(part) > 255)
            {
                return false;
            }
        }
        return true;
    }
}
