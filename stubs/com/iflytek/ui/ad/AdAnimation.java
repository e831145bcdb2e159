/* Stand-in for the iFlytek SDK's ad animation: its link and the animation data that came with it. */
package com.iflytek.ui.ad;

public class AdAnimation {

    private final String link;
    private final byte[] data;

    public AdAnimation(String link, byte[] data) {
        this.link = link;
        this.data = data;
    }

    public boolean isValid() {
        return link != null && link.length() > 0 && data != null && data.length > 0;
    }
}
