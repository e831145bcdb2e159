/*
 * Serves the media lists and counts of one DLNA media server from a local database, and fills that
 * database from the server in the background. The read methods query RemoteDBProvider for the
 * current deviceId. When a type's state is PART_SEARCH with its failed flag set, they restart
 * caching through cacheAllMedia. cacheAllMedia moves the type's state to IN_SEARCH and starts a
 * thread that pages through UPnP Search results, parses and stores each page, updates counts and
 * notifies listeners, then marks the state COMPLETED or PART_SEARCH. Search state, counts, failed
 * flags, the continue flag and the locks all live in DmsDeviceDataStateManager, keyed by device id
 * and media type. getMediaTotalCount reads the database count once a type is COMPLETED and the
 * server-reported total otherwise.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.RemoteDBProvider;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.MediaInfoUtil;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSearchResultInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DIDLiteHeaderManager;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.util.GlobalVariables;
import com.huawei.android.multiscreen.dlna.sdk.util.StringUtil;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;
import com.huawei.android.multiscreen.dlna.sdk.xml.XmlSAXParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体管理类，用来从数据提供当前设备的媒体信息
 */
public class MediaManager implements IMediaManager {

    /** 媒体播放列表的根目录容器id */
    private static final String ROOT_FOLDERID = "0";

    /** 日志TAG */
    private static final String TAG = "MeidaManager";

    /**
     * Local database view of the cached results. Every read method queries it by deviceId, and
     * cacheAllMedia asks it how many rows are already stored so it can choose the resume offset.
     */
    private RemoteDBProvider provider = new RemoteDBProvider();

    /** 用来缓存操作设备的ID */
    private int deviceId = -1;

    /** 当前设备所属的管理类 */
    private DmsDeviceDataStateManager dmsDeviceDataStateManager;

    /** 异步缓存时每次get请求的数据条数 */
    private int cacheSize;

    /** 异步缓存数据时数据存取开始位置 */
    private int cacheStartIndex;

    /** 搜索结果的过滤条件 */
    private static final String filter = "*";

    /** 搜索时的父节点，表示根目录节点 */
    private static final String parentNodeID = "0";

    /** 需要指定的排序字段 */
    private static final String sortCriteria = "";

    /**
     * 浏览图片的条件
     */
    private static final String imageSearchCriteria = "upnp:class derivedfrom \"object.item.imageItem\" and @refID exists false";

    /**
     * 浏览音频的条件
     */
    private static final String audioSearchCriteria = "upnp:class derivedfrom \"object.item.audioItem\" and @refID exists false";

    /**
     * 浏览视频的条件
     */
    private static final String videoSearchCriteria = "upnp:class derivedfrom \"object.item.videoItem\" and @refID exists false";

    /**
     * 浏览图片和视频的条件
     */
    private static final String image_videoSearchCriteria = "(upnp:class derivedfrom \"object.item.imageItem\"  or upnp:class derivedfrom \"object.item.videoItem\") and @refID exists false";

    /**
     * 媒体管理类构造函数
     *
     * @param deviceId 设备ID
     */
    public MediaManager(int deviceId) {
        // The field initializer sets the id to -1 and it is replaced here. It keys every provider
        // query and every state lookup below.
        this.deviceId = deviceId;
        // Page size for each background search request. With 30, a server holding 75 items is read
        // as pages of 30, 30 and 15, and then one empty page ends the loop.
        this.cacheSize = 30;
        // Resume offset written by cacheAllMedia just before it starts a thread. It is an instance
        // field shared by all calls, so each thread receives whatever value the latest branch set,
        // passed by value as an argument.
        this.cacheStartIndex = 0;
        // The state manager comes from the DmcManager held by the DlnaManager singleton. Search
        // state, counts, flags and locks therefore live there, keyed by device id, and not in this
        // object.
        this.dmsDeviceDataStateManager = DlnaManager.getInstance().getDmcManager()
                .getDmsDeviceDataStateManager();
    }

    /**
     * 设置媒体列表的设备ID，此设备的媒体信息将被获取
     *
     * @param deviceId 设备的ID
     */
    public void setDeviceId(int deviceId) {
        // Worker threads keep their own copy taken when they are created, so changing it while a
        // cache thread runs affects only requests and threads started afterwards.
        this.deviceId = deviceId;
    }

    /**
     * 根据指定的媒体类型，获取对应类型的媒体信息列表
     *
     * @param mediaType 媒体类型，例如音频，视频，图片
     * @return 请求的媒体信息列表，没有数据时返回null
     */
    @Override
    public List<DmsMediaInfo> getMediaInfo(EMediaInfoType mediaType) {
        // A null type returns null before any database access or resume attempt.
        if (null == mediaType) {
            return null;
        }
        // The default branch leaves this empty list in place, so an unsupported type returns null
        // through the size check below.
        List<DmsMediaInfo> list = new ArrayList<DmsMediaInfo>();

        switch (mediaType) {
            case AUDIO:
                // Rows come from the local cache only and the server is not contacted here. The
                // list holds whatever the background thread has stored so far.
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.AUDIO, deviceId));
                // The cache thread leaves this pair (PART_SEARCH plus the failed flag) after a
                // page came back with no result. Only then is caching restarted, continuing from
                // the number of rows already stored. The rows read above are returned without
                // waiting for that thread.
                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsAudioSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.AUDIO);
                }
                break;
            case IMAGE:
                // Same read-then-resume pattern as the audio branch, using the image state and the
                // image failed flag.
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.IMAGE, deviceId));
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsImageSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.IMAGE);
                }
                break;
            case VIDEO:
                // Same read-then-resume pattern, using the video state and the video failed flag.
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.VIDEO, deviceId));
                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsVideoSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.VIDEO);
                }
                break;
            case IMAGE_VIDEO:
                // Reads rows stored under IMAGE_VIDEO and checks the combined state. For an
                // Unknown product type, cacheAllMedia splits the resumed work into separate image
                // and video threads.
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.IMAGE_VIDEO, deviceId));
                if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsImage_VideoSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.IMAGE_VIDEO);
                }
                break;
            default:
                DebugLog.d(TAG, "GetMediaInfo MediaType Err");
                break;
        }
        // An empty result becomes null, so callers test for null and never receive an empty list.
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * 根据指定的媒体类型，从指定位置开始获取对应类型的媒体信息列表
     *
     * 说明：数据库获取数据的位置是从0开始，如果返回的数据条数小于请求条数，是因为数据库中的总条数不够。
     * @param mediaType 媒体类型，例如音频，视频，图片
     * @param start 请求数据的起始位置，从0开始
     * @param size 请求数据最大条数
     * @return 请求的媒体信息列表，没有数据或参数不合法时返回null
     */
    @Override
    public List<DmsMediaInfo> getMediaInfoWithPagination(EMediaInfoType mediaType, int start, int size) {
        // The type check runs before the range check, so a null type also returns null.
        if (null == mediaType) {
            return null;
        }
        List<DmsMediaInfo> list = new ArrayList<DmsMediaInfo>();
        // A negative start or a non-positive size returns null before any query. For example,
        // start -1 or size 0 both end here.
        if (start < 0 || size <= 0) { // 数据参数不合法
            return null;
        }
        switch (mediaType) {
            case AUDIO:
                // The provider applies start as the offset and size as the limit on the cached
                // rows. Start 30 with size 30 gives rows 30 to 59, or fewer if the cache holds
                // fewer.
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.AUDIO,
                        deviceId, start, size));
                // Paging through a partially cached type also triggers the resume, so any page
                // request can restart a failed fetch.
                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsAudioSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.AUDIO);
                }
                break;
            case IMAGE:
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.IMAGE,
                        deviceId, start, size));
                // Image page, same resume test as the audio branch.
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsImageSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.IMAGE);
                }
                break;
            case VIDEO:
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.VIDEO,
                        deviceId, start, size));
                // Video page, same resume test as the audio branch.
                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsVideoSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.VIDEO);
                }
                break;
            case IMAGE_VIDEO:
                list = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.IMAGE_VIDEO,
                        deviceId, start, size));
                // Combined page, resumed under the combined state and failed flag.
                if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.PART_SEARCH
                        && dmsDeviceDataStateManager.getIsImage_VideoSearchFailed(deviceId)) {
                    // 如果未缓存了所有媒体信息的请求，则继续缓存剩余媒体数据
                    this.cacheAllMedia(EMediaInfoType.IMAGE_VIDEO);
                }
                break;
            default:
                DebugLog.w(TAG, "getMediaInfoWithPagination MediaType Err");
                break;
        }
        // A page past the end of the cache also comes back as null, not as an empty list.
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * 根据指定的媒体类型，获取媒体的数量 说明：如果已经缓存了所有的，此接口将获取数据库中媒体的数量，否则获取搜索得到的媒体数量
     *
     * @param mediaType 可以是视频、音频、图片，也可以是图片和视频的混合
     * @param cacheSize 未使用
     * @return 当前媒体数量
     */
    @Override
    public int getMediaTotalCount(EMediaInfoType mediaType, int cacheSize) {
        // Zero is the result for a device the DmcManager does not know and for a type that matches
        // no branch. The cacheSize parameter is never read.
        int mediaCount = 0;
        // Every branch below depends on the device being known. Without it, 0 is returned and no
        // state is touched.
        if (DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId) == null) {
            return mediaCount;
        }
        if (mediaType == EMediaInfoType.AUDIO) {
            // NO_SEARCH means no fetch has started for this type. The code then either goes
            // through the lock or, without auto search, asks the DmcManager for part of the media,
            // before reading a count.
            if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.NO_SEARCH) {
                if (GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
                    // The lock is released as soon as it is taken, so nothing runs under it here.
                    // The count is read below whether or not lock returned true.
                    if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.AUDIO)) {
                        dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.AUDIO);
                    }
                } else {
                    // 如果没有启动自动同步数据的功能，则此处必须有一个接口用来完成这个功能
                    DlnaManager.getInstance().getDmcManager().getPartMedia(deviceId,
                            EMediaInfoType.AUDIO,false);
                }
            }
            // Once COMPLETED, the count is the number of rows stored locally. In any other state
            // it is the total the server reported in the latest search page, so the two can differ
            // while a fetch runs.
            mediaCount = dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.COMPLETED ? provider
                    .getTotalMediaByDeviceId(mediaType, deviceId)
                    : dmsDeviceDataStateManager.getAudioSearchCount(deviceId);
        } else if (mediaType == EMediaInfoType.IMAGE_VIDEO) {
            int totalImageCount = 0;
            // For an Unknown product type, images and videos are counted under their own states
            // and added together. This matches cacheAllMedia, which caches them separately for
            // such devices.
            if (DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId).getProductType() == EDlnaProductType.Unknown) {
                int imageCount = 0;
                int videoCount = 0;
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH) {
                    if (GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
                        // In the auto-search case imageCount is set only when lock returns true.
                        // Otherwise it stays 0 and adds nothing to the sum.
                        if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.IMAGE)) {
                            dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.IMAGE);
                            imageCount = dmsDeviceDataStateManager.getImageSearchCount(deviceId);
                        }
                    } else {
                        // 如果没有启动自动同步数据的功能，则此处必须有一个接口用来完成这个功能
                        DlnaManager.getInstance().getDmcManager().getPartMedia(deviceId,
                                EMediaInfoType.IMAGE,false);
                        // Read right after the partial fetch request, so it is whatever total the
                        // state manager holds at that moment.
                        imageCount = dmsDeviceDataStateManager.getImageSearchCount(deviceId);
                    }
                } else if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.COMPLETED) {
                    // A finished image fetch is counted from the database rows.
                    imageCount = provider.getTotalMediaByDeviceId(EMediaInfoType.IMAGE, deviceId);
                } else {
                    // IN_SEARCH or PART_SEARCH: the server-reported total from the latest page.
                    imageCount = dmsDeviceDataStateManager.getImageSearchCount(deviceId);
                }

                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH) {
                    if (GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
                        // As with images, videoCount stays 0 when lock returns false.
                        if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.VIDEO)) {
                            dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.VIDEO);
                            videoCount = dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
                        }
                    } else {
                        // 如果没有启动自动同步数据的功能，则此处必须有一个接口用来完成这个功能
                        DlnaManager.getInstance().getDmcManager()
                                .getPartMedia(deviceId, EMediaInfoType.VIDEO,false);
                        videoCount = dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
                    }
                } else if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.COMPLETED) {
                    // A finished video fetch is counted from the database rows.
                    videoCount = provider.getTotalMediaByDeviceId(EMediaInfoType.VIDEO, deviceId);
                } else {
                    videoCount = dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
                }

                // Example: 40 stored images (COMPLETED) plus a reported video total of 25 gives
                // 65.
                totalImageCount = videoCount + imageCount;
            } else {
                // Other product types use the single combined IMAGE_VIDEO state and count.
                if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.NO_SEARCH) {
                    if (GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
                        if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.IMAGE_VIDEO)) {
                            dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.IMAGE_VIDEO);
                        }
                    } else {
                        // 如果没有启动自动同步数据的功能，则此处必须有一个接口用来完成这个功能
                        DlnaManager.getInstance().getDmcManager().getPartMedia(deviceId,
                                EMediaInfoType.IMAGE_VIDEO,false);
                    }
                } else if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.COMPLETED) {
                    // A completed combined fetch returns the database count directly and skips the
                    // reported count below.
                    mediaCount = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                    return mediaCount;
                }
                // Reached for NO_SEARCH, IN_SEARCH and PART_SEARCH alike, including straight after
                // the NO_SEARCH handling above.
                totalImageCount = dmsDeviceDataStateManager.getImageVideoSearchCount(deviceId);
            }
            mediaCount = totalImageCount;
        } else if (mediaType == EMediaInfoType.IMAGE) {
            // Image count follows the audio pattern: lock-and-release or a partial fetch when
            // nothing has started, then the database or the reported count.
            if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH) {
                if (GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
                    if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.IMAGE)) {
                        dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.IMAGE);
                    }
                } else {
                    // 如果没有启动自动同步数据的功能，则此处必须有一个接口用来完成这个功能
                    DlnaManager.getInstance().getDmcManager().getPartMedia(deviceId,
                            EMediaInfoType.IMAGE,false);
                }
            }
            // The database count is used when COMPLETED, otherwise the last total the server
            // reported for images.
            mediaCount = dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.COMPLETED ? provider
                    .getTotalMediaByDeviceId(mediaType, deviceId)
                    : dmsDeviceDataStateManager.getImageSearchCount(deviceId);
        } else if (mediaType == EMediaInfoType.VIDEO) {
            // Video count follows the same pattern as audio and image.
            if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH) {
                if (GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
                    if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.VIDEO)) {
                        dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.VIDEO);
                    }
                } else {
                    // 如果没有启动自动同步数据的功能，则此处必须有一个接口用来完成这个功能
                    DlnaManager.getInstance().getDmcManager().getPartMedia(deviceId,
                            EMediaInfoType.VIDEO,false);
                }
            }
            // The database count is used when COMPLETED, otherwise the last total the server
            // reported for videos.
            mediaCount = dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.COMPLETED ? provider
                    .getTotalMediaByDeviceId(mediaType, deviceId)
                    : dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
        }
        return mediaCount;
    }

    /**
     * 缓存所有指定类型的媒体信息
     *
     * @param mediaType 媒体数据的类型。可能是音频、图片、视频的任意一个或者图片和视频的组合。
     */
    @Override
    public void cacheAllMedia(EMediaInfoType mediaType) {
        // A null type or a device the DmcManager does not know returns without changing any state.
        if (null == mediaType) {
            return;
        }
        if (DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId) == null) {
            return;
        }
        switch (mediaType) {
            case AUDIO:
                // A type already IN_SEARCH or COMPLETED is left alone, so repeated calls from the
                // read methods start no further thread while a fetch is marked as running or
                // finished.
                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) != ESearchState.IN_SEARCH
                        && dmsDeviceDataStateManager.getAudioSearchState(deviceId) != ESearchState.COMPLETED) {
                    if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.NO_SEARCH) {
                        // A fresh fetch starts at server index 0.
                        cacheStartIndex = 0;
                    } else if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.PART_SEARCH) {
                        // The resume offset equals the rows already stored. With 60 audio rows
                        // cached and a page size of 30, the new thread first asks the server for
                        // items 60 to 89.
                        cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                    }
                    // The state turns IN_SEARCH before the thread is started, so a later call is
                    // already filtered by the check above.
                    dmsDeviceDataStateManager.setAudioSearchState(deviceId, ESearchState.IN_SEARCH);
                    createCacheAllThread(mediaType, cacheStartIndex, cacheSize, audioSearchCriteria);
                }
                break;
            case IMAGE:
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) != ESearchState.IN_SEARCH
                        && dmsDeviceDataStateManager.getImageSearchState(deviceId) != ESearchState.COMPLETED) {
                    if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH) {
                        cacheStartIndex = 0;
                    } else if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH) {
                        // Image resume offset: the number of image rows already stored for this
                        // device.
                        cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                    }
                    dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.IN_SEARCH);
                    createCacheAllThread(mediaType, cacheStartIndex, cacheSize, imageSearchCriteria);
                }
                break;
            case VIDEO:
                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) != ESearchState.IN_SEARCH
                        && dmsDeviceDataStateManager.getVideoSearchState(deviceId) != ESearchState.COMPLETED) {
                    if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH) {
                        cacheStartIndex = 0;
                    } else if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH) {
                        // Video resume offset: the number of video rows already stored for this
                        // device.
                        cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                    }
                    dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.IN_SEARCH);
                    createCacheAllThread(mediaType, cacheStartIndex, cacheSize, videoSearchCriteria);
                }
                break;
            case IMAGE_VIDEO:
                // This dereferences the device again. It relies on the lookup at the top of the
                // method having returned non-null.
                if (DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId).getProductType() == EDlnaProductType.Unknown) {
                    // 设备类型未知时，图片和视频分别缓存
                    if (dmsDeviceDataStateManager.getImageSearchState(deviceId) != ESearchState.IN_SEARCH
                            && dmsDeviceDataStateManager.getImageSearchState(deviceId) != ESearchState.COMPLETED) {
                        if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH) {
                            cacheStartIndex = 0;
                        } else if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH) {
                            cacheStartIndex = provider.getTotalMediaByDeviceId(EMediaInfoType.IMAGE, deviceId);
                        }
                        dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.IN_SEARCH);
                        // The image thread receives cacheStartIndex as an argument at this point,
                        // so the video branch can reuse the field without changing the image
                        // thread's offset.
                        createCacheAllThread(EMediaInfoType.IMAGE, cacheStartIndex, cacheSize, imageSearchCriteria);
                    }
                    if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) != ESearchState.IN_SEARCH
                            && dmsDeviceDataStateManager.getVideoSearchState(deviceId) != ESearchState.COMPLETED) {
                        if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH) {
                            // Overwriting the shared field here does not affect the image thread
                            // started above. Each thread keeps the copy it was given.
                            cacheStartIndex = 0;
                        } else if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH) {
                            cacheStartIndex = provider.getTotalMediaByDeviceId(EMediaInfoType.VIDEO, deviceId);
                        }
                        dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.IN_SEARCH);
                        createCacheAllThread(EMediaInfoType.VIDEO, cacheStartIndex, cacheSize, videoSearchCriteria);
                    }
                } else {
                    // Devices with a known product type use one search covering both classes,
                    // tracked under the IMAGE_VIDEO state, with the combined criteria string.
                    if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) != ESearchState.IN_SEARCH
                            && dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) != ESearchState.COMPLETED) {
                        if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.NO_SEARCH) {
                            cacheStartIndex = 0;
                        } else if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.PART_SEARCH) {
                            // Combined resume offset: rows already stored under IMAGE_VIDEO for
                            // this device.
                            cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                        }
                        dmsDeviceDataStateManager.setImageVideoSearchState(deviceId, ESearchState.IN_SEARCH);
                        createCacheAllThread(mediaType, cacheStartIndex, cacheSize, image_videoSearchCriteria);
                    }
                }
                break;
            default:
                // Types outside the four handled values only log a warning.
                DebugLog.w(TAG, "cacheAllMedia MediaType Err");
                break;
        }
    }

    /**
     * 根据关键字从当前设备已缓存的媒体信息中搜索
     *
     * @param mediaType 媒体类型，例如音频，视频，图片
     * @param searchConditions 搜索内容的关键字
     * @see MediaManager#getMediaInfo(EMediaInfoType)
     * @return 搜索结果，没有数据时返回null
     */
    @Override
    public List<DmsMediaInfo> searchMediaInfo(EMediaInfoType mediaType, String searchConditions) {
        // Only a null keyword is rejected. mediaType takes no part in the query, which passes just
        // the device id and the keyword to the provider.
        if (searchConditions == null) {
            return null;
        }
        List<DmsMediaInfo> list = new ArrayList<DmsMediaInfo>();
        // Searches the local cache only; nothing is sent to the server.
        list.addAll(MediaInfoUtil.convert(provider.getMediaBySearchQuery(deviceId, searchConditions)));
        // No match gives null, as in the other list methods.
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * 获取指定数据
     *
     * @param deviceId 设备ID
     * @param searchCriteria 搜索条件
     * @param startIndex 开始位置
     * @param requestCount 请求个数
     * @param sortCriteria 排序字段
     * @return 指定数据的查询结果
     */
    private DlnaSearchResultInfo cacheMedia(int deviceId,
            String searchCriteria, int startIndex, int requestCount, String sortCriteria) {
        DebugLog.d(TAG, "cacheAllMedia" + " searchCriteria:" + searchCriteria);
        long startTime = System.currentTimeMillis();
        // One UPnP Search request on the root container 0, with filter "*" for all properties.
        // startIndex and requestCount select the page. The returned info carries the DIDL-Lite
        // XML, the page's item count, the server's total and its system update id, which the
        // caching thread uses.
        DlnaSearchResultInfo searchResultInfo = DlnaUniswitch.getInstance().DlnaApiDmcSearch(deviceId, parentNodeID,
                startIndex, requestCount, filter, searchCriteria, sortCriteria);
        DebugLog.d(TAG, "搜索 "+searchCriteria + " id="+deviceId+" 条件： 用时:" + (System.currentTimeMillis() - startTime));
        if (searchResultInfo != null && searchResultInfo.getSearchResult() != null) {
            // The DIDL-Lite header of every page is stored per device before parsing, so the
            // latest page's header is the one kept.
            String didlHeader = StringUtil.getDIDLITEHeader(searchResultInfo.getSearchResult());
            DIDLiteHeaderManager.getInstance().setDeviceDIDLLiteHeader(deviceId, didlHeader);
            // Parses the page's XML into a result tied to this device id, ready for the database
            // insert.
            ParseResult result = XmlSAXParser.parseXML(searchResultInfo.getSearchResult(), deviceId, false);

            // 已取消缓存时，就不再写入数据
            if (result != null && dmsDeviceDataStateManager.getIsContinue(deviceId)) {
                BrowseResultDao.getIntance().insertData(result);
            }
        }

        DebugLog.d(TAG, "cacheAllMedia" + "   cacheMedia end");
        // The raw search info is returned even when parsing yields nothing or the write is
        // skipped, so the thread still advances by the page's result count.
        return searchResultInfo;
    }

    /**
     * 创建一个线程，用来请求获取指定类型的所有媒体信息，可能是音频、图片、视频的任意一个或者图片和视频的组合。
     * 说明： 可能有些DMS不支持此操作
     *
     * @param mediaType 媒体类型，例如音频，视频，图片
     * @param startIndex 媒体数据的起始索引
     * @param cacheSize 每次请求的条数
     * @param searchCriteria 搜索条件
     */
    private void createCacheAllThread(
            final EMediaInfoType mediaType, final int startIndex, final int cacheSize, final String searchCriteria) {
        // The continue flag is set before the thread starts. It is read between pages and before
        // each database write, so clearing it elsewhere stops the loop after the current page and
        // keeps that page out of the database.
        dmsDeviceDataStateManager.setIsContinue(deviceId, true);
        Thread t = new Thread(new Runnable() {
            // Each thread keeps its own position, starting from the offset passed in.
            int currentIndex = startIndex;
            // Every state call inside run uses this copy and not the field.
            final int deviceId = MediaManager.this.deviceId;

            @Override
            public void run() {
                try {
                    // The lock is keyed by device id and media type. When it is refused, run
                    // returns at once, the state stays IN_SEARCH as cacheAllMedia set it, and the
                    // finally block still calls unLock.
                    if(!dmsDeviceDataStateManager.lock(deviceId, mediaType)) {
                        return;
                    }
                    DlnaSearchResultInfo searchResultInfo;
                    // The loop ends on a null result, a page with zero items, or a cleared
                    // continue flag. With startIndex 0, cacheSize 30 and 75 items on the server,
                    // requests go to 0, 30, 60 and 75, and the last one returns 0 items.
                    do {
                        try {
                            // The empty sort string asks for no particular order.
                            searchResultInfo = cacheMedia(deviceId, searchCriteria, currentIndex, cacheSize, "");
                        } catch (Exception e) {
                            DebugLog.e(TAG, "createCacheAllThread error", e);
                            // A page that throws is treated like a missing result: the loop ends
                            // and the failure state below is set.
                            searchResultInfo = null;
                        }
                        if (searchResultInfo != null) {
                            // The position advances by the number of items the page actually held,
                            // not by cacheSize. With 30 requested and 20 returned, the next
                            // request starts 20 further on, so no items are skipped.
                            currentIndex += searchResultInfo.getResultCount();
                            switch (mediaType) {
                                case IMAGE:
                                    // A successful page clears the failed flag and stores the
                                    // server's total, which getMediaTotalCount reports until the
                                    // state is COMPLETED.
                                    dmsDeviceDataStateManager.setIsImageSearchFailed(deviceId, false);
                                    dmsDeviceDataStateManager.setImageSearchCount(deviceId,
                                            searchResultInfo.getMediaTotalCount());
                                    break;
                                case AUDIO:
                                    // Audio: the failed flag is cleared and the server total
                                    // stored.
                                    dmsDeviceDataStateManager.setIsAudioSearchFailed(deviceId, false);
                                    dmsDeviceDataStateManager.setAudioSearchCount(deviceId,
                                            searchResultInfo.getMediaTotalCount());
                                    break;
                                case VIDEO:
                                    // Video: the failed flag is cleared and the server total
                                    // stored.
                                    dmsDeviceDataStateManager.setIsVideoSearchFailed(deviceId, false);
                                    dmsDeviceDataStateManager.setVideoSearchCount(deviceId,
                                            searchResultInfo.getMediaTotalCount());
                                    break;
                                case IMAGE_VIDEO:
                                    // Combined: the failed flag is cleared and the server total
                                    // stored.
                                    dmsDeviceDataStateManager.setIsImage_VideoSearchFailed(deviceId,false);
                                    dmsDeviceDataStateManager.setImageVideoSearchCount(deviceId,
                                            searchResultInfo.getMediaTotalCount());
                                    break;
                                default:
                                    break;
                            }
                            // Listeners hear about a new page only while the run is still wanted.
                            // The server's system update id is stored before they are notified.
                            if (dmsDeviceDataStateManager.getIsContinue(deviceId)) {
                                DmcManager dmcManager = DlnaManager.getInstance().getDmcManager();
                                dmsDeviceDataStateManager.setSystemUpdateID(deviceId,
                                        searchResultInfo.getSystemUpdateId());
                                dmcManager.notifyMediaChanged(deviceId);
                            }
                        }
                    } while (searchResultInfo != null && searchResultInfo.getResultCount() > 0 && dmsDeviceDataStateManager.getIsContinue(deviceId));
                    // COMPLETED is set only when the last call returned a result and the run was
                    // not cancelled. A null result instead marks PART_SEARCH with the failed flag,
                    // and that pair is what lets getMediaInfo resume later; a page that throws counts
                    // as a null result. A cancelled run leaves the state as cacheAllMedia set it.
                    if (searchResultInfo != null && dmsDeviceDataStateManager.getIsContinue(deviceId)) {
                        switch (mediaType) {
                            case IMAGE:
                                dmsDeviceDataStateManager.setImageSearchState(deviceId,
                                        ESearchState.COMPLETED);
                                break;
                            case AUDIO:
                                dmsDeviceDataStateManager.setAudioSearchState(deviceId,
                                        ESearchState.COMPLETED);
                                break;
                            case VIDEO:
                                dmsDeviceDataStateManager.setVideoSearchState(deviceId,
                                        ESearchState.COMPLETED);
                                break;
                            case IMAGE_VIDEO:
                                dmsDeviceDataStateManager.setImageVideoSearchState(deviceId,
                                        ESearchState.COMPLETED);
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (searchResultInfo == null) {
                            switch (mediaType) {
                                case IMAGE:
                                    dmsDeviceDataStateManager.setIsImageSearchFailed(deviceId,
                                            true);
                                    dmsDeviceDataStateManager.setImageSearchState(deviceId,
                                            ESearchState.PART_SEARCH);
                                    break;
                                case AUDIO:
                                    dmsDeviceDataStateManager.setIsAudioSearchFailed(deviceId,
                                            true);
                                    dmsDeviceDataStateManager.setAudioSearchState(deviceId,
                                            ESearchState.PART_SEARCH);
                                    break;
                                case VIDEO:
                                    dmsDeviceDataStateManager.setIsVideoSearchFailed(deviceId,
                                            true);
                                    dmsDeviceDataStateManager.setVideoSearchState(deviceId,
                                            ESearchState.PART_SEARCH);
                                    break;
                                case IMAGE_VIDEO:
                                    dmsDeviceDataStateManager.setIsImage_VideoSearchFailed(deviceId,
                                            true);
                                    dmsDeviceDataStateManager.setImageVideoSearchState(deviceId,
                                            ESearchState.PART_SEARCH);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from outside the per-page try, such as those thrown by the state
                    // manager, are logged here. The state then stays whatever was last set.
                    DebugLog.e(TAG, "createCacheAllThread error", e);
                } finally {
                    // unLock runs on every exit path, including the early return after a refused
                    // lock.
                    dmsDeviceDataStateManager.unLock(deviceId, mediaType);
                }
            }
        });
        // Nothing keeps a reference to the thread. Its progress shows only through the state
        // manager, the database and notifyMediaChanged.
        t.start();
    }

    /**
     * 获取根目录的容器id
     *
     * @return 根目录的容器id，为固定值0
     * @see MediaManager#getChildren(String)
     */
    @Override
    public String getRootFolderId() {
        // Same value "0" that the background search uses as its parent node, so browsing and
        // searching start from the same root container.
        return ROOT_FOLDERID;
    }

    /**
     * 获取指定目录的孩子节点
     *
     * @param folderId 目录的id
     * @return 目录结构列表，没有数据时返回null
     */
    @Override
    public List<DmsMediaInfo> getChildren(String folderId) {
        List<DmsMediaInfo> list = new ArrayList<DmsMediaInfo>();
        // Children come from the local cache for this device and folder. The folder id is passed
        // on as given, with no null check here.
        list.addAll(MediaInfoUtil.convert(provider.getChildrenByDeviceIdAndFolderId_together(deviceId, folderId)));
        // An empty folder, or one not cached yet, gives null.
        if (list.size() <= 0) {
            list = null;
        }
        return list;

    }

    /**
     * 依靠Folder的id来获取Folder的节点信息。
     *
     * @param folderId 文件夹的标识
     * @return 对应目录的基本信息
     */
    @Override
    public DmsMediaInfo getFolderInfoByFolderId(String folderId) {
        // Looks up the folder row for the current device and converts it. What comes back when no
        // row matches is decided by the provider and MediaInfoUtil.
        return MediaInfoUtil.convertFromFolderInfo(provider.getFolderInfoByFolderId(deviceId, folderId));
    }
}
