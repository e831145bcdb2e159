/*
 * Two independent string scans: one cuts the DIDL-Lite root start tag out of an XML text, and the
 * other finds the first character that is not in a given set.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final String DIDL_LITE_START = "<DIDL-Lite";

    /**
     * 取DIDL-Lite文档的根元素开始标签，例如 {@code <DIDL-Lite xmlns="...">}
     *
     * @return 开始标签，没有时为null
     */
    public static String getDIDLITEHeader(String xml) {
        if (null == xml) {
            return null;
        }
        int start = xml.indexOf(DIDL_LITE_START);
        if (start < 0) {
            return null;
        }
        int end = xml.indexOf('>', start);
        // end + 1 keeps the closing '>'. Text that opens <DIDL-Lite but never closes the tag gives
        // null.
        return end < 0 ? null : xml.substring(start, end + 1);
    }

    /**
     * 查找第一个不在chars中的字符
     *
     * @return 其下标，str全部由chars中的字符组成时为-1
     */
    public static int findFirstNotOf(String str, String chars) {
        // An empty str returns -1 at once; a null str or chars throws.
        for (int i = 0; i < str.length(); i++) {
            if (chars.indexOf(str.charAt(i)) < 0) {
                return i;
            }
        }
        return -1;
    }
}
