/*
 * Tracks devices reported by the native stack and fetches media lists from media servers into the
 * database. onDeviceUp records each device by ID and, when auto-search is on, starts caching a
 * server's four searchable media kinds. getPartMedia runs one synchronous search for a kind,
 * stores the parsed items through BrowseResultDao, records the total count, search state and
 * system update ID in DmsDeviceDataStateManager, and may broadcast ACTION_MEDIA_CHANGED. Each
 * fetch must first win a per-device, per-kind lock from that state manager; a call that loses
 * returns at once.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSearchResultInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.GlobalVariables;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;
import com.huawei.android.multiscreen.dlna.sdk.xml.XmlSAXParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DMC（控制点）管理类：协议栈发现的远端设备，以及各DMS的媒体缓存状态
 */
public class DmcManager {

    /** 协议栈上报的设备类型：媒体服务器 */
    public static final int DEVICE_TYPE_DMS = 1;

    /** 协议栈上报的设备类型：渲染设备 */
    public static final int DEVICE_TYPE_DMR = 2;

    /** 某设备的媒体缓存有变化时发出的广播，extra {@link #EXTRA_DEVICE_ID} 为设备ID */
    public static final String ACTION_MEDIA_CHANGED = "com.huawei.android.multiscreen.dlna.sdk.MEDIA_CHANGED";

    /**
     * Key of the int device ID in the ACTION_MEDIA_CHANGED broadcast.
     */
    public static final String EXTRA_DEVICE_ID = "deviceId";

    /** getPartMedia一次请求的条数 */
    private static final int PART_SIZE = 30;

    /**
     * Keyed by stack device ID; a device reported again under the same ID replaces the earlier
     * entry. ConcurrentHashMap allows stack callbacks and list reads on different threads.
     */
    private final Map<Integer, IRemoteDevice> devices = new ConcurrentHashMap<Integer, IRemoteDevice>();

    private final DmsDeviceDataStateManager dmsDeviceDataStateManager = new DmsDeviceDataStateManager();

    /**
     * 协议栈发现设备时调用。设置了发现DMS即自动缓存时，开始缓存该DMS的全部媒体。
     *
     * @param deviceId 协议栈分配的设备ID
     * @param deviceType {@link #DEVICE_TYPE_DMS} 或 {@link #DEVICE_TYPE_DMR}
     * @param udn 设备的UDN
     */
    public void onDeviceUp(int deviceId, int deviceType, String udn) {
        // Any type other than DMR, DMS included, becomes a plain RemoteDevice; only DMR devices
        // appear in getRemoteDmrDeviceList.
        IRemoteDevice device = deviceType == DEVICE_TYPE_DMR
                ? new RemoteDmrDevice(deviceId, udn, EDlnaProductType.Unknown)
                : new RemoteDevice(deviceId, udn, EDlnaProductType.Unknown);
        devices.put(deviceId, device);
        if (deviceType == DEVICE_TYPE_DMS && GlobalVariables.isAutoSearchWhenDmsDeviceUp()) {
            MediaManager mediaManager = new MediaManager(deviceId);
            // Caches the four kinds that have search criteria; FOLDER is not among them.
            for (EMediaInfoType type : new EMediaInfoType[] {EMediaInfoType.AUDIO, EMediaInfoType.IMAGE,
                EMediaInfoType.VIDEO, EMediaInfoType.IMAGE_VIDEO}) {
                mediaManager.cacheAllMedia(type);
            }
        }
    }

    /**
     * @return 该ID的设备，未发现时为null
     */
    public IRemoteDevice getDeviceById(int deviceId) {
        return devices.get(deviceId);
    }

    public List<IRemoteDmrDevice> getRemoteDmrDeviceList() {
        // Builds a new list on each call, filtered by type, so callers may change it freely.
        List<IRemoteDmrDevice> list = new ArrayList<IRemoteDmrDevice>();
        for (IRemoteDevice device : devices.values()) {
            if (device instanceof IRemoteDmrDevice) {
                list.add((IRemoteDmrDevice) device);
            }
        }
        return list;
    }

    public DmsDeviceDataStateManager getDmsDeviceDataStateManager() {
        return dmsDeviceDataStateManager;
    }

    /**
     * 同步取该类型媒体的第一页写入数据库，记下服务器给出的总数。
     * 之后状态为PART_SEARCH（还有未取的）或COMPLETED；请求失败时仍为NO_SEARCH。
     *
     * @param deviceId 设备ID
     * @param type 媒体类型
     * @param isNotify 写入后是否发出媒体变化通知
     */
    public void getPartMedia(int deviceId, EMediaInfoType type, boolean isNotify) {
        String criteria = getSearchCriteria(type);
        // Returning before the try means unLock in finally runs only for a lock this call took; a
        // kind without criteria, FOLDER, does nothing.
        if (null == criteria || !dmsDeviceDataStateManager.lock(deviceId, type)) {
            return;
        }
        try {
            // Checked under the lock, so a call that follows a successful fetch sees PART_SEARCH
            // or COMPLETED and returns without searching again.
            if (getSearchState(deviceId, type) != ESearchState.NO_SEARCH) {
                return;
            }
            // Requests only the first page of at most PART_SIZE (30) items, with all properties
            // and no sort order.
            DlnaSearchResultInfo info = DlnaUniswitch.getInstance().DlnaApiDmcSearch(deviceId, "0", 0, PART_SIZE,
                    "*", criteria, "");
            if (null == info) {
                return;
            }
            // A null parse result skips the insert, but the counts and state below are still
            // recorded.
            ParseResult result = XmlSAXParser.parseXML(info.getSearchResult(), deviceId, false);
            if (null != result) {
                BrowseResultDao.getIntance().insertData(result);
            }
            int total = info.getMediaTotalCount();
            // Example: 30 returned of a total of 120 gives PART_SEARCH; 12 of 12 gives COMPLETED.
            ESearchState state = info.getResultCount() < total ? ESearchState.PART_SEARCH : ESearchState.COMPLETED;
            switch (type) {
                case AUDIO:
                    dmsDeviceDataStateManager.setAudioSearchCount(deviceId, total);
                    dmsDeviceDataStateManager.setAudioSearchState(deviceId, state);
                    break;
                case IMAGE:
                    dmsDeviceDataStateManager.setImageSearchCount(deviceId, total);
                    dmsDeviceDataStateManager.setImageSearchState(deviceId, state);
                    break;
                case VIDEO:
                    dmsDeviceDataStateManager.setVideoSearchCount(deviceId, total);
                    dmsDeviceDataStateManager.setVideoSearchState(deviceId, state);
                    break;
                // The default covers IMAGE_VIDEO, because FOLDER never gets past the null-criteria
                // check.
                default:
                    dmsDeviceDataStateManager.setImageVideoSearchCount(deviceId, total);
                    dmsDeviceDataStateManager.setImageVideoSearchState(deviceId, state);
                    break;
            }
            dmsDeviceDataStateManager.setSystemUpdateID(deviceId, info.getSystemUpdateId());
            if (isNotify) {
                notifyMediaChanged(deviceId);
            }
        } finally {
            dmsDeviceDataStateManager.unLock(deviceId, type);
        }
    }

    /**
     * 广播 {@link #ACTION_MEDIA_CHANGED}，通知本应用该设备的媒体缓存有变化
     */
    public void notifyMediaChanged(int deviceId) {
        Context context = DlnaManager.getInstance().getContext();
        if (null == context) {
            return;
        }
        Intent intent = new Intent(ACTION_MEDIA_CHANGED);
        // setPackage limits delivery to receivers in this app; before DlnaManager.init the context
        // is null and nothing is sent.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the state for the kind; the default branch is IMAGE_VIDEO, matching the setters in
     * getPartMedia.
     */
    private ESearchState getSearchState(int deviceId, EMediaInfoType type) {
        switch (type) {
            case AUDIO:
                return dmsDeviceDataStateManager.getAudioSearchState(deviceId);
            case IMAGE:
                return dmsDeviceDataStateManager.getImageSearchState(deviceId);
            case VIDEO:
                return dmsDeviceDataStateManager.getVideoSearchState(deviceId);
            default:
                return dmsDeviceDataStateManager.getImageVideoSearchState(deviceId);
        }
    }

    private static String getSearchCriteria(EMediaInfoType type) {
        switch (type) {
            case AUDIO:
                // Each criterion matches items whose upnp:class derives from the base class and
                // leaves out reference items, which carry a refID, so shared items are not listed
                // twice.
                return "upnp:class derivedfrom \"object.item.audioItem\" and @refID exists false";
            case IMAGE:
                return "upnp:class derivedfrom \"object.item.imageItem\" and @refID exists false";
            case VIDEO:
                return "upnp:class derivedfrom \"object.item.videoItem\" and @refID exists false";
            case IMAGE_VIDEO:
                return "(upnp:class derivedfrom \"object.item.imageItem\" or upnp:class derivedfrom "
                        + "\"object.item.videoItem\") and @refID exists false";
            default:
                // FOLDER and any other kind get null, which getPartMedia treats as nothing to
                // search.
                return null;
        }
    }
}
