/*
 * Holds the current content provider as one lazily created shared instance. The first read builds
 * it from the id and name stored in Configuration, and setting a non-null provider writes its id
 * and name back there.
 */
package com.huawei.mediawork.manager;

import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.data.ContentProviderInfo;

public class CPEntryManager {
    public static final String CP_ID_KEY = "CP_ID";
    private static CPEntryManager mCpEntryManager = null;
    private ContentProviderInfo mCpInfo = null;

    private CPEntryManager() {
    }

    public static synchronized CPEntryManager getInstance() {
        if (null == mCpEntryManager) {
            mCpEntryManager = new CPEntryManager();
        }
        return mCpEntryManager;
    }

    /**
     * get current CP info.
     * 
     * @return ContentProviderInfo
     */
    public ContentProviderInfo getCurrentCpInfo() {
        // Passing null to setCurrentCpInfo clears this cache without touching Configuration, so
        // the next call rebuilds the provider from the last stored id and name.
        if (null == mCpInfo) {
            String id = Configuration.getCurrentCpId();
            String name = Configuration.getCurrentCpName();
            mCpInfo = new ContentProviderInfo(name, id);
        }
        return mCpInfo;
    }

    /**
     * set current cp info.
     * 
     * @param cpInfo
     *            ContentProviderInfo
     */
    public void setCurrentCpInfo(ContentProviderInfo cpInfo) {
        this.mCpInfo = cpInfo;
        if (null != cpInfo) {
            Configuration.setCurrentCpId(cpInfo.getId());
            Configuration.setCurrentCpName(cpInfo.getName());
        }
    }

}
