/* Stand-in for the iFlytek speech SDK's configuration: the parameters the engine starts with. */
package com.iflytek.speech;

public class SpeechConfig {

    private static String initParams = "";

    public static String getInitParams() {
        return initParams;
    }
}
