/*
 * Builds and caches two news clients, each a NewsClientManager that pairs a local client with a
 * remote feed client. The cache uses soft references, so a client is reused until the garbage
 * collector clears it and is then rebuilt on the next call.
 */
package com.huawei.mediawork.business.manager;

import android.content.Context;

import com.huawei.mediawork.business.INewsClient;
import com.huawei.mediawork.business.cloud.newscctv.CCTVNewsFeedClient;
import com.huawei.mediawork.business.cloud.newsfh.FHNewsFeedClient;
import com.huawei.mediawork.business.local.LocalCnNewsClient;
import com.huawei.mediawork.business.local.LocalEnNewsClient;

import java.lang.ref.SoftReference;

public class NewsClientFactory {

    private static SoftReference<INewsClient> mCNClient;
    private static SoftReference<INewsClient> mENClient;

    public static synchronized INewsClient newChineseClient(Context ctx) {
        // A cached client is reused whatever ctx is passed, so its local client keeps the context
        // from the call that built it, passed as given.
        INewsClient client = mCNClient == null ? null : mCNClient.get();
        if(client == null) {
            client = new NewsClientManager(new LocalCnNewsClient(ctx), new FHNewsFeedClient());
            mCNClient = new SoftReference<INewsClient>(client);
        }
        return client;
    }

    public static synchronized INewsClient newEnlishClient(Context ctx) {
        INewsClient client = mENClient == null ? null : mENClient.get();
        if(client == null) {
            client = new NewsClientManager(new LocalEnNewsClient(ctx), new CCTVNewsFeedClient());
            mENClient = new SoftReference<INewsClient>(client);
        }
        return client;
    }
}
