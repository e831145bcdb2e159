/*
 * Mutable holder for a share post's body text, media URL and an extra string, set in the
 * constructor and changeable through setters; nothing is checked, so any field may be null.
 */
package com.huawei.mediawork.share;

public class ShareMessage {

    private String mBody;
    
    private String mMediaUrl;
    
    private String mExtra;
    
    
    public ShareMessage(String body, String mediaUrl, String extra){
        mBody = body;
        mMediaUrl = mediaUrl;
        mExtra = extra;
    }
    
    public String getBody() {
        return mBody;
    }
    
    public void setBody(String body) {
        this.mBody = body;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        mMediaUrl = mediaUrl;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
    
    
}
