/*
 * Error codes and messages used to build failure results, plus a fixed user-agent string.
 */
package com.huawei.mediawork.analyser;

public class AnalyseConstants {
    /**
     * Codes 1 to 7 pair by name with the ErrorInfo message of the same name; for example,
     * WEBURL_EMPTY is code 6 with "The web url is empty.".
     */
    public static interface ErrorCode {
        public static final int UNKNOWN_ERROR = 1;
        public static final int NETWORK_ERROR = 2;
        public static final int NETWORK_TIMEOUT = 3;
        public static final int VIDEO_VIP = 4;

        public static final int VIDEOINFO_NOTFOUND = 5;
        public static final int WEBURL_EMPTY = 6;
        public static final int UNSUPPORTED_CP = 7;
    }

    /**
     * HTML_NOTFOUND, IOEXCEPTION and VIDEO_OFFLINE have no matching ErrorCode, so a caller using
     * them must pick a code itself.
     */
    public static interface ErrorInfo {
        public static final String UNKNOWN_ERROR = "Unknown error.";
        public static final String NETWORK_ERROR = "Network error.";
        public static final String NETWORK_TIMEOUT = "Timeout.";
        public static final String VIDEO_VIP = "Sorry,this is a vip video.";

        public static final String VIDEOINFO_NOTFOUND = "The video information has not been found.";
        public static final String WEBURL_EMPTY = "The web url is empty.";
        public static final String HTML_NOTFOUND = "The html has not been found.";
        public static final String IOEXCEPTION = "IOException .";
        public static final String UNSUPPORTED_CP = "Unsupported content provider";
        public static final String VIDEO_OFFLINE = "The video has been offline.";

    }

    /**
     * Public and static, so any analyser can send the same user-agent value without building it.
     */
    public static final String IPAD_USER_AGENT = "Mozilla/5.0(iPad; U; CPU iPhone OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B314 Safari/531.21.10";

}
