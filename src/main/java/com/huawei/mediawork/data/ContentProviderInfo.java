/*
 * Identifies a content provider by name and id, with optional definition and logo URL. The
 * single-string constructor matches an id case-insensitively against eight provider constants and
 * falls back to DEFAULT_CP. equals ignores case and compares names only, so id, definition and
 * logo do not affect equality or hashing.
 */
package com.huawei.mediawork.data;

import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

import java.io.Serializable;

public class ContentProviderInfo implements Serializable {

    /**
     * The fallback id and name for any input the single-string constructor does not recognize.
     */
    public final static String DEFAULT_CP = "ottagg";
    public final static String IQIYI_CP = "iqiyi";
    public final static String TENCENT_CP = "tencent";
    public final static String YOUKU_CP = "youku";
    public final static String YOUTUBE_CP = "youtube";
    public final static String TUDOU_CP = "tudou";
    public final static String PPTV_CP = "pptv";
    public final static String GITV_CP = "gitv";
    public final static String SOHU_CP = "sohu";
    public final static String LETV_CP = "letv";
    
    /**
     * DAILYMOTION_CP, IMDB_CP and YOUTUBE_CP are not in the single-string constructor's list, so
     * passing them there yields DEFAULT_CP.
     */
    public final static String DAILYMOTION_CP = "dailymotion";
    public final static String IMDB_CP = "imdb";

    private static final long serialVersionUID = 1L;
    
    private String mId;

    private String mName;

    private String mDefinition;

    private String mLogoUrl;

    public ContentProviderInfo(String hName, String hId) {
        mName = hName;
        this.mId = hId;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public String getId() {
        return mId;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getName() {
        return mName;
    }

    public void setDefinition(String hDefinition) {
        this.mDefinition = hDefinition;
    }

    public void setId(String hId) {
        this.mId = hId;
    }

    public void setLogoUrl(String hLogoUrl) {
        this.mLogoUrl = hLogoUrl;
    }

    public void setName(String hName) {
        this.mName = hName;
    }

    @Override
    public String toString() {
        return "[id: " + mId + ", name: " + mName + "]";
    }

    /**
     * Uses the play info's name as both name and id; the play info's own id, if it has one, is not
     * read here.
     */
    public ContentProviderInfo(CpPlayInfo cpPlayInfo) {
        mName = cpPlayInfo.getName();
        mId = cpPlayInfo.getName();
    }

    /**
     * The loop stores the lower-case constant that matched, so "SOHU" becomes "sohu". A null or
     * unknown id matches nothing, because equalsIgnoreCase(null) is false, and ends in DEFAULT_CP.
     */
    public ContentProviderInfo(String id) {
        String cpList[] = {
                PPTV_CP, GITV_CP, SOHU_CP, YOUKU_CP, LETV_CP, TENCENT_CP, IQIYI_CP, TUDOU_CP
        };

        for (String cid : cpList) {
            if (cid.equalsIgnoreCase(id)) {
                mName = cid;
                mId = cid;
                return;
            }
        }

        mName = DEFAULT_CP;
        mId = DEFAULT_CP;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null)
            return false;

        if (o instanceof ContentProviderInfo) {
            ContentProviderInfo another = (ContentProviderInfo) o;
            // Names are compared ignoring case. If the other instance's name is null, this call
            // throws NullPointerException.
            if (another.getName().equalsIgnoreCase(this.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Derived from mName alone, so a null name throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
