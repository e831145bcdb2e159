/*
 * Encrypts and decrypts with Triple-DES ("DESede") through javax.crypto. The String forms turn
 * ENCRYPTION_KEY into a 24-byte key with generateKeyBytes, encrypt the default-charset bytes of
 * the text and carry the cipher text as uppercase hex; decryption runs the same path backwards
 * through hexToBytes. The byte-array forms print and swallow every exception and return null
 * instead.
 */
package com.huawei.videolibrary.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <ul>
 * des加密工具
 * </ul>
 * 
 * <ul>
 * 使用方法:
 * <li>加密:encryptDES("要加密的源数据")
 * <li>解密:decryptDES("要解密的数据")
 * </ul>
 */
public class DESUtil {
    
    // 生成密钥的字符串
    private static final String ENCRYPTION_KEY = "PLACEHOLDER_KEY";
    private static final String ALGORAITHM = "DESede";
    private static final String CHARSET = "UTF-8";
    
    /**
     * 将二进制数据转换成16进制字符串表示
     * 
     * @param key 二进制数据
     * @return 字符串表示 
     */
    protected static String bytesToHex(byte[] key) {
        // Each byte becomes two hex digits: 0x0A gives "a", padded to "0a", and the final
        // toUpperCase makes it "0A".
        String result = "";
        for (int i = 0; i < key.length; i++) {
            String temp = Integer.toHexString(key[i] & 0xFF);
            if(temp.length() == 1) {
                result  +="0"+ temp;
            }else {
                result  +=temp;
            }
        }
        return result.toUpperCase();
    }
    
    /**
     * 将hex字符串转换成二进制数据
     * 
     * @param hex 十六进制字符串
     * @return 字符串转换结果，长度为奇数时返回null
     */
    private static byte[] hexToBytes(String hex) {
        byte[] bytes=null;
        // An odd-length string cannot hold whole bytes, so null is returned.
        if (hex.length()%2!=0){
            return null;
        }
        bytes = new byte[hex.length() / 2];
        // j steps over the input two characters at a time while i fills one output byte; "3F"
        // decodes as "0X3F" to 63. Non-hex characters make Integer.decode throw
        // NumberFormatException, caught neither here nor in decryptDES(String).
        for (int i = 0,j=0; j < hex.length(); i++,j+=2) {
            String subStr = hex.charAt(j)+""+hex.charAt(j+1);
            bytes[i] = (byte) (Integer.decode("0X" + subStr).intValue() & 0xFF);
        }
        return bytes;
    }

    /**
     * 解密
     * 
     * @param encodeStr 加密之后的字符串
     * @return 解密之后的字符串
     */
    public static String decryptDES(String encodeStr) {
        byte[] result = decryptDES(generateKeyBytes(ENCRYPTION_KEY), hexToBytes(encodeStr));
        if (result == null) {
            return null;
        }
        // Uses the platform default charset, matching the default-charset getBytes in
        // encryptDES(String), so text survives a round trip on the same platform.
        return new String(result);
    }
    
    /**
     * des解密
     * 
     * @param keybyteSrc 密钥 
     * @param srcBytes 原始加密数据
     * @return 解密之后的二进制数据
     */
    public static byte[] decryptDES(byte[] keybyteSrc,byte[] srcBytes) {
        try {
            // The transformation names only the algorithm, so mode and padding are the provider's
            // defaults and must match on both sides.
            SecretKey key = new SecretKeySpec(keybyteSrc, ALGORAITHM);
            Cipher cipher = Cipher.getInstance(ALGORAITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(srcBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception, such as a bad key length or damaged cipher text; callers
        // must treat null as failure.
        return null;
    }

    /**
     * 加密
     * 
     * @param srcStr 待加密的明文数据
     * @return 加密之后的字符串
     */
    public static String encryptDES(String srcStr) {
        return bytesToHex(encryptDES(generateKeyBytes(ENCRYPTION_KEY), srcStr.getBytes()));
    }

    /**
     * 加密
     * 
     * @param keyByteSrc 密钥
     * @param srcBytes 待加密的明文数据
     * @return 密文数据
     */
    public static byte[] encryptDES(byte[] keyByteSrc,byte[] srcBytes) {
        try {
            SecretKey key = new SecretKeySpec(keyByteSrc, ALGORAITHM);
            Cipher cipher = Cipher.getInstance(ALGORAITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(srcBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
     
    /**
     * 生成加密秘钥
     * 
     * @param keyStr 密钥明文
     * @return 24位密钥数据
     */
    public static byte[] generateKeyBytes(String keyStr) {
        // The result always has 24 bytes; when StringUtil.isEmpty reports keyStr empty, the array
        // is returned as allocated.
        byte[] returnByte = new byte[24];
        if (!StringUtil.isEmpty(keyStr)) { 
            try {
                byte[] srcByte = keyStr.getBytes(CHARSET);
                Arrays.fill(returnByte, Byte.valueOf("0"));
                if (srcByte != null) {
                    // A 10-byte UTF-8 key fills positions 0 to 9 and leaves 10 to 23 at zero; one
                    // longer than 24 bytes is cut to its first 24.
                    if (srcByte.length <=24) {
                        System.arraycopy(srcByte, 0, returnByte, 0, srcByte.length);
                    } else {
                        System.arraycopy(srcByte, 0, returnByte, 0, 24);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace(); 
            }
        }
        return returnByte;
    }
   
    /**
     * Encrypts sample text with a key from generateKeyBytes and decrypts it again, without
     * checking or printing the result.
     */
    public static void main(String args[]){
        byte[] keyT = new byte[24];
        
        byte[] keyByte2;
        keyByte2 = generateKeyBytes("PLACEHOLDER_TEST_KEY");
        byte[] encoded;
        encoded = encryptDES(keyByte2, "This is a 3DES test. 测试".getBytes());
        decryptDES(keyByte2, encoded);
    }
}
