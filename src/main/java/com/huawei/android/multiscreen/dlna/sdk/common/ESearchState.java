package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * 一种媒体在一个设备上的缓存（搜索）状态
 */
public enum ESearchState {
    /** 尚未搜索 */
    NO_SEARCH,
    /** 只缓存了一部分 */
    PART_SEARCH,
    /** 正在缓存 */
    IN_SEARCH,
    /** 已全部缓存 */
    COMPLETED
}
