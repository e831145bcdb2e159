/*
 * Reads and writes named boolean guide flags, such as playGuide and AppGuide, in a
 * CollectionsManager store named mediawork_Guide, through a lazily created shared instance.
 */
package com.huawei.mediawork.manager;

import android.content.Context;
import android.text.TextUtils;

/**
 * 向导管理类
 */
public class GuideManager
{
    public static final String TAG = "Guide.GuideManager";

    public static final String SHARE_GUIDE_PLAY = "playGuide";
    public static final String SHARE_GUIDE_APP = "AppGuide";
    
    private static final String GUIDE_SHARE = "mediawork_Guide";

    private static GuideManager sInstance = null;
    
    public synchronized static GuideManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new GuideManager();
        }
        
        return sInstance;
    }

    public boolean getGuide(Context context, String key)
    {
        boolean result = true;
        // An empty key or a null context yields false, while a key that was never written yields
        // true, the default passed to readBooleanData.
        if (TextUtils.isEmpty(key) || context == null)
        {
            return false;
        }
        
        result = CollectionsManager.getInstance(context, GUIDE_SHARE).readBooleanData(key, true);
        return result;
    }

    public void setGuide(Context context, String key, boolean value)
    {
        // Unlike getGuide, this applies no checks and passes the key and context straight through.
        CollectionsManager.getInstance(context, GUIDE_SHARE).writeBooleanData(key, value);
    }
}
