/*
 * Thin wrappers over inherited DESUtil helpers, plus a random-number string built with RandomUtil.
 * Each method only forwards its arguments, so its behaviour is defined by DESUtil and RandomUtil.
 */
package com.huawei.mediawork.iptv.v1r5.utils;

import com.huawei.videolibrary.util.DESUtil;
import com.huawei.videolibrary.util.RandomUtil;

/**
 * 登录认证串的 3DES 加密，实现在 DESUtil。
 */
public class Add3DES extends DESUtil {

    /**
     * 由密码生成 24 字节 3DES 密钥；只支持 3DES，加密类型不改变密钥。
     */
    public byte[] getKey(String algorithmType, String password) {
        return generateKeyBytes(password);
    }

    /**
     * @return 认证串首段的随机数
     */
    public String getRandaom() {
        // The value is formatted in decimal with no padding, so its length can vary.
        return String.valueOf(RandomUtil.nextInt(100000000));
    }

    public byte[] encrypt3DESMode(byte[] key, byte[] src) {
        // Delegates to encryptDES with the same key and source bytes.
        return encryptDES(key, src);
    }

    /**
     * @return 每字节两位（不足补 0）的十六进制串
     */
    public static String to0HexString(byte[] bytes) {
        return bytesToHex(bytes);
    }
}
