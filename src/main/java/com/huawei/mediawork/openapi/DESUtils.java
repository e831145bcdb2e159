/*
 * Thin wrappers that forward to the inherited DESUtil methods under the names this package uses,
 * adding null and empty handling for the string forms.
 */
package com.huawei.mediawork.openapi;

import android.text.TextUtils;

import com.huawei.videolibrary.util.DESUtil;

/**
 * 3DES 加解密，实现在 DESUtil，这里提供本包调用方所用的方法名。
 */
public class DESUtils extends DESUtil {

    /**
     * @return 固定密钥加密后的十六进制串，null 时返回 null
     */
    public static String encryptMode(String src) {
        return src == null ? null : encryptDES(src);
    }

    /**
     * @return 解密后的明文，null 或空串原样返回
     */
    public static String decryptMode(String src) {
        return TextUtils.isEmpty(src) ? src : decryptDES(src);
    }

    /**
     * Key and data pass straight through to encryptDES.
     */
    public static byte[] encryptMode(byte[] key, byte[] src) {
        return encryptDES(key, src);
    }

    public static String byte2hex(byte[] bytes) {
        return bytesToHex(bytes);
    }
}
