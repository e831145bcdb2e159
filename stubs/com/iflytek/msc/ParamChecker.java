/* Stand-in for the iFlytek MSC SDK's parameter check (the SDK is served by no registry). */
package com.iflytek.msc;

public class ParamChecker {

    /** True for an empty text or a comma-separated list of key=value pairs. */
    public static boolean check(String params) {
        if (params == null || params.length() == 0) {
            return true;
        }
        for (String pair : params.split(",")) {
            if (pair.indexOf('=') < 1) {
                return false;
            }
        }
        return true;
    }
}
