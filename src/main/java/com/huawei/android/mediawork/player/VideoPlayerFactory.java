/*
 * Contract for building a VideoPlayer for a given video, parent view group and context.
 */
package com.huawei.android.mediawork.player;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.videolibrary.player.VideoPlayer;

public interface VideoPlayerFactory {

    public VideoPlayer createVideoPlayer(CloudVideoInfo videoInfo, ViewGroup parent, Context context);
}
