/*
 * Computes a 64-bit table-driven CRC over the chars of a string, as a raw long or as hex text. The
 * static 256-entry table is filled on the first non-empty input and reused by later calls.
 */
package com.huawei.videolibrary.util;

/**
 * crc64工具类
 */
public class Crc64Util
{
    /** CRC表 */
    private static long[] crcTable = new long[256];
    
    /** 是否初始化 */
    private static volatile boolean initialized = false;
    
    /**
     * crc校验
     * 
     * @param src 原始字符串
     * @return String 校验结果
     */
    public static final String Crc64(String src)
    {
        // Null maps to null; an empty string gets 0 from Crc64Long and comes back as "00".
        if (src == null)
        {
            return null;
        }
        
        long ret = Crc64Long(src);
        
        // Prints the high 32 bits, then the low 32 bits, each as hex without leading zeros.
        return Integer.toHexString((int)(ret >> 32) & 0xFFFFFFFF) + Integer.toHexString((int)ret & 0xFFFFFFFF);
    }
    
    /**
     * crc校验逻辑
     * 
     * @param src 原始字符串
     * @return long 校验结果数值
     */
    public static final long Crc64Long(String src)
    {
        
        long crc = 0;
        
        if (src != null && src.length() != 0)
        {
            if (!initialized)
            {
                // Each entry is byte value i shifted right eight times, XORing the constant
                // whenever the dropped bit is 1.
                for (int i = 0; i < 256; ++i)
                {
                    long part = i;
                    for (int j = 0; j < 8; ++j)
                    {
                        int value = ((int)part & 1);
                        if (value != 0)
                            part = (part >> 1) ^ 0x95AC9329AC4BC9B5L;
                        else
                            part = (part >> 1);
                    }
                    crcTable[i] = part;
                }
                
                initialized = true;
            }
            
            crc = 0xFFFFFFFFFFFFFFFFL;
            
            for (int i = 0, len = src.length(); i < len; i++)
            {
                char ch = src.charAt(i);
                // Only the low byte of each char reaches the index, and the result is returned
                // with no final XOR.
                crc = crcTable[((int)crc ^ ch) & 0xff] ^ (crc >> 8);
            }
        }
        
        return crc;
    }
}
