/*
 * Picks the VideoPlayer implementation for a video. When a debug config flag is set, the
 * configured player index decides, except that OS releases below 5.0 are forced to the
 * software-decoding PE player. Otherwise the choice rests on the client type, content provider and
 * URL suffix, with the hardware-decoding PE player as the fallback.
 */
package com.huawei.android.mediawork.player;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.player.MediaVideoPlayer;
import com.huawei.videolibrary.player.PEVideoPlayerImpl;
import com.huawei.videolibrary.player.VLCVideoPlayer;
import com.huawei.videolibrary.player.VideoPlayer;
import com.huawei.videolibrary.util.StringUtil;

public class NormalPlayerFactory implements VideoPlayerFactory {

    @Override
    public VideoPlayer createVideoPlayer(CloudVideoInfo playInfo, ViewGroup parent, Context ctx) {
        VideoPlayer mVideoPlayer = null;

        // Config is read through the application context; while this flag is off, the configured
        // player index is ignored and playInfo decides.
        boolean use_debug_player = ConfigManager.get(ctx.getApplicationContext(), "debug_use_config_player", false);
        if (use_debug_player) {
            int videoPlayerIndex = ConfigManager.get(ctx.getApplicationContext(), "debug_video_player", ConfigManager.SYS_VIDEO_PLAYER);
            String osId = Build.VERSION.RELEASE;
            // Overrides whatever player index is configured when the release number parses below
            // 5.0.
            if (!TextUtils.isEmpty(osId) && Utils.parseFloat(osId.substring(0)) < 5.0F) {
                videoPlayerIndex = ConfigManager.PE_VIDEO_PLAYER_SOFT;
            }
            switch (videoPlayerIndex) {
            case ConfigManager.SYS_VIDEO_PLAYER:
                mVideoPlayer = new MediaVideoPlayer(parent, ctx, null);
                break;
            case ConfigManager.PE_VIDEO_PLAYER_HARD:
                mVideoPlayer = new PEVideoPlayerImpl(parent, ctx, null, PEVideoPlayerImpl.DECODER_TYPE.HARD_SOLUTION);
                break;
            case ConfigManager.PE_VIDEO_PLAYER_SOFT:
                mVideoPlayer = new PEVideoPlayerImpl(parent, ctx, null, PEVideoPlayerImpl.DECODER_TYPE.SOFT_SOLUTION);
                break;
            case ConfigManager.VLC_VIDEO_PLAYER:
                mVideoPlayer = new VLCVideoPlayer(parent, ctx, null);
                break;
            // An index that matches no case leaves the player null, and null is returned as is.
            default:
                break;
            }
        } else if ((CloudClientFactory.getCloudClient().getCloudClientType() == CloudClientType.OTT_EN
                && "youtube".equals(playInfo.getCPName()) && StringUtil.isNotEmpty(playInfo.getVideoURL())
                && !playInfo.getVideoURL().endsWith("m3u8")) || "mtime".equals(playInfo.getCPName())
                || (StringUtil.isNotEmpty(playInfo.getVideoURL())
                        && playInfo.getVideoURL().toLowerCase().endsWith("mp4"))) {
            // The system player is used for an OTT_EN client with the youtube provider and a URL
            // not ending in m3u8 (case-sensitive), for any mtime video, or for a URL ending in mp4
            // in any case. For example, ".../clip.MP4" lands here, while ".../index.m3u8" from
            // another provider goes to the PE player below.
            mVideoPlayer = new MediaVideoPlayer(parent, ctx, null);
        } else {
            mVideoPlayer = new PEVideoPlayerImpl(parent, ctx, null, PEVideoPlayerImpl.DECODER_TYPE.HARD_SOLUTION);
        }
        return mVideoPlayer;
    }
}
