/* Stand-in for the iFlytek SDK's built-in resources: the texts and link shown when no ad config came. */
package com.iflytek.resource;

public class DefaultResources {

    private static final String[][] TEXTS = { { "语音服务" }, { "语音服务", "正在合成" } };

    public static String[] getTexts(int style) {
        return TEXTS[style >= 0 && style < TEXTS.length ? style : 0];
    }

    public static String getAdLink(int index) {
        return "http://localhost/speech/ad.html";
    }
}
