/*
 * Media kinds; IMAGE_VIDEO searches images and videos together, while FOLDER has no search
 * criteria.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * 媒体信息的类型
 */
public enum EMediaInfoType {
    AUDIO, IMAGE, VIDEO, IMAGE_VIDEO, FOLDER
}
