/*
 * Declares the media operations for one DMS device: listing by type, paging, counting, caching,
 * keyword search, and walking the folder tree from its root folder ID down through children and
 * folder details.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;

import java.util.List;

/**
 * 一个DMS设备的媒体：列表、数量、缓存、搜索和目录
 */
public interface IMediaManager {

    List<DmsMediaInfo> getMediaInfo(EMediaInfoType mediaType);

    List<DmsMediaInfo> getMediaInfoWithPagination(EMediaInfoType mediaType, int start, int size);

    int getMediaTotalCount(EMediaInfoType mediaType, int cacheSize);

    void cacheAllMedia(EMediaInfoType mediaType);

    List<DmsMediaInfo> searchMediaInfo(EMediaInfoType mediaType, String searchConditions);

    String getRootFolderId();

    List<DmsMediaInfo> getChildren(String folderId);

    DmsMediaInfo getFolderInfoByFolderId(String folderId);
}
