/* Stand-in for the iFlytek speech SDK's error: an error code and the group it belongs to. */
package com.iflytek.speech;

public class SpeechError extends Exception {

    private final int errorCode;
    private final int errorType;

    public SpeechError(int errorCode, int errorType) {
        super("error " + errorCode);
        this.errorCode = errorCode;
        this.errorType = errorType;
    }

    public SpeechError(Exception e) {
        super(e);
        this.errorCode = -1;
        this.errorType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
