/*
 * Encodes both data and key as UTF-8 before hashing, so the same text gives the same result on any
 * platform. The 32-byte output always becomes 64 hex characters.
 */
package com.huawei.mediawork.iptv.v1r5.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：密钥为空时取 SHA-256 摘要，否则为 HMAC-SHA256，结果为小写十六进制串。
 */
public class AddSHA256 {

    public static String Encrypt(String data, String key) {
        try {
            byte[] src = data.getBytes("UTF-8");
            byte[] digest;
            // A null key also takes the plain digest path, since TextUtils.isEmpty treats null as
            // empty.
            if (TextUtils.isEmpty(key)) {
                digest = MessageDigest.getInstance("SHA-256").digest(src);
            } else {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
                digest = mac.doFinal(src);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns a negative byte into the range 0 to 255. For example, -1 becomes
                // 255 and prints as "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // Checked exceptions are rethrown unchecked, so callers do not have to declare them.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
