/*
 * Keeps one process-wide factory holding the share client built for the most recent client info.
 * createClientFactory creates the factory on the first call and, on later calls, rebuilds the
 * client inside the existing instance. Every caller therefore shares one object, and each call
 * replaces the client that earlier holders will get back. The client class is picked from the
 * runtime type of the info, and only the WeChat client receives the Context.
 */
package com.huawei.mediawork.share;

import android.content.Context;

import com.huawei.mediawork.entity.share.ShareClientInfo;
import com.huawei.mediawork.entity.share.TwitterShareClientInfo;
import com.huawei.mediawork.entity.share.WXShareClientInfo;
import com.huawei.mediawork.entity.share.WeiboShareClientInfo;

public class ShareClientFactory {

    private static ShareClientFactory mShareClientFactory = null;

    private ShareClientInfo mShareClientInfo = null;

    private ShareClient mShareClient;

    private static final byte[] mLock = new byte[0];

    private ShareClientFactory(Context context, ShareClientInfo shareClinetInfo) {
        createShareClient(context, shareClinetInfo);
    }

    /**
     * When the info matches none of the three subclasses, or is null, mShareClient keeps its
     * previous value, which is null on first use.
     */
    private void createShareClient(Context context, ShareClientInfo shareClientInfo) {
        mShareClientInfo = shareClientInfo;
        if (shareClientInfo instanceof TwitterShareClientInfo) {
            mShareClient = new TwitterShareClient((TwitterShareClientInfo) shareClientInfo);
            
        } else if (shareClientInfo instanceof WeiboShareClientInfo) {
            mShareClient = new WeiboShareClient((WeiboShareClientInfo) shareClientInfo);
        } else if (shareClientInfo instanceof WXShareClientInfo) {
            mShareClient = new WXShareClient(context, (WXShareClientInfo) shareClientInfo);
        }

    }

    public static ShareClientFactory createClientFactory(Context context, ShareClientInfo shareClientInfo) {
        // Holding mLock for the whole check-and-create means two threads can't both build a
        // factory, and a rebuild can't run alongside a first creation.
        synchronized (mLock) {
            if (mShareClientFactory == null) {
                synchronized (mLock) {
                    mShareClientFactory = new ShareClientFactory(context, shareClientInfo);
                }
            } else {
                mShareClientFactory.createShareClient(context, shareClientInfo);
            }
        }

        return mShareClientFactory;
    }

    /**
     * Builds nothing; returns the client made by the last createClientFactory call.
     */
    public ShareClient createShareClient() {

        return mShareClient;
    }

    public ShareClientInfo getShareClientInfo() {
        return mShareClientInfo;
    }

}
