/*
 * News client that points the inherited JSON file-name fields at the local video news and
 * play-info data files.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;

public class LocalEnNewsClient extends LocalNewsClient {

    public LocalEnNewsClient(Context context) {
        super(context);
        mLocalNewsJsonFileName = "local_video_news_data.json";
        mLocalNewsPlayInfoJsonFileName = "local_video_news_playinfo_data.json";
    }
}
