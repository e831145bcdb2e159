/*
 * Converts byte arrays to Base64 text and back through android.util.Base64, with DEFAULT flags on
 * both sides.
 */
package com.huawei.videolibrary.util;

import android.util.Base64;

/**
 * Base64编码工具类
 */
public class Base64Util {

    /**
     * 二进制转换成Base64字符串
     */
    public static String binBts_to_b64Str(byte[] b64) {
        return Base64.encodeToString(b64, Base64.DEFAULT);
    }
    
    /**
     * Base64字符串转换成二进制
     */
    public static byte[] b64Str_to_binBts(String b64) {
        return Base64.decode(b64, Base64.DEFAULT);
    }
    
}
