/* Stand-in for the iFlytek MSC SDK's helpers for parameter texts, byte buffers and links. */
package com.iflytek.msc.util;

import java.util.Random;

public class MscUtils {

    private static final Random random = new Random();

    /** The integer after key (e.g. "timeout=") in a comma-separated parameter text, or def. */
    public static int getIntParam(String params, String key, int def) {
        if (params != null) {
            for (String pair : params.split(",")) {
                if (pair.trim().startsWith(key)) {
                    try {
                        return Integer.parseInt(pair.trim().substring(key.length()).trim());
                    } catch (NumberFormatException e) {
                        return def;
                    }
                }
            }
        }
        return def;
    }

    /** A 4-byte big-endian integer at offset. */
    public static int readInt(byte[] buf, int offset) {
        return (buf[offset] & 0xff) << 24 | (buf[offset + 1] & 0xff) << 16 | (buf[offset + 2] & 0xff) << 8
                | (buf[offset + 3] & 0xff);
    }

    /** A random integer from min up to, not including, max. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /** Adds a query parameter to a link; unless encoded, it is URL-encoded first. */
    public static String appendParam(String link, String param, boolean encoded) {
        if (!encoded) {
            param = android.net.Uri.encode(param, "=");
        }
        return link + (link.indexOf('?') < 0 ? "?" : "&") + param;
    }
}
