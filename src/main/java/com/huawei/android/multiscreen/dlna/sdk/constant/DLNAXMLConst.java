/*
 * Groups the upnp:class values counted as image, audio or video items into three lists built by
 * Arrays.asList, so the lists are fixed in size.
 */
package com.huawei.android.multiscreen.dlna.sdk.constant;

import java.util.Arrays;
import java.util.List;

/**
 * DIDL-Lite中用到的常量: 各媒体类型的upnp:class（UPnP AV ContentDirectory定义的类）
 */
public final class DLNAXMLConst {

    /** 图片类 */
    public static final List<String> IMAGE_CLASS = Arrays.asList("object.item.imageItem",
            "object.item.imageItem.photo");

    /** 音频类 */
    public static final List<String> AUDIO_CLASS = Arrays.asList("object.item.audioItem",
            "object.item.audioItem.musicTrack", "object.item.audioItem.audioBroadcast",
            "object.item.audioItem.audioBook");

    /** 视频类 */
    public static final List<String> VIDEO_CLASS = Arrays.asList("object.item.videoItem",
            "object.item.videoItem.movie", "object.item.videoItem.videoBroadcast",
            "object.item.videoItem.musicVideoClip");

    /**
     * Private constructor, so the class is never instantiated outside itself.
     */
    private DLNAXMLConst() {
    }
}
