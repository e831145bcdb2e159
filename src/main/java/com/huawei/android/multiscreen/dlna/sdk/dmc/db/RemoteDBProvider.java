/*
 * Reads one device's cached media from the browse_result table, mapping an EMediaInfoType to one
 * or more table_type values. Every query starts from SELECT, whose first placeholder is the device
 * ID, then adds a generated IN list and an optional tail; args builds the arguments in that same
 * order. Listing a folder's children is the only path that also fetches from the device. It pages
 * through BrowseDirectChildren results and stores them via XmlSAXParser and BrowseResultDao, then
 * reads the folder's rows back. Returned cursors belong to the caller.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.db;

import android.database.Cursor;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSearchResultInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;
import com.huawei.android.multiscreen.dlna.sdk.xml.XmlSAXParser;

/**
 * 读取缓存在数据库中的远端媒体；目录的孩子在读取前先从设备浏览一遍
 */
public class RemoteDBProvider {

    /** 浏览目录时每次请求的条数 */
    private static final int BROWSE_SIZE = 30;

    /**
     * The selected columns are exactly the ones MediaInfoUtil reads by name.
     */
    private static final String SELECT = "SELECT table_type, " + BrowseResultDao.COLUMNS + " FROM "
            + BrowseResultDao.TABLE + " WHERE device_id = ?";

    public Cursor getMediaInfoListByDeviceId(EMediaInfoType type, int deviceId) {
        return query(type, deviceId, " ORDER BY rowid");
    }

    /**
     * @param start 从0开始的位置
     * @param limit 最多条数
     */
    public Cursor getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType type, int deviceId, int start,
            int limit) {
        // SQLite's syntax puts LIMIT before OFFSET, so limit goes first. For example, start 60
        // with limit 30 gives the 61st to 90th rows in rowid order.
        return query(type, deviceId, " ORDER BY rowid LIMIT ? OFFSET ?", String.valueOf(limit),
                String.valueOf(start));
    }

    public int getTotalMediaByDeviceId(EMediaInfoType type, int deviceId) {
        Cursor cursor = BrowseResultDao.getIntance().query(
                "SELECT COUNT(*) FROM " + BrowseResultDao.TABLE + " WHERE device_id = ? AND table_type IN "
                        + inClause(type), args(type, deviceId));
        try {
            // An empty result set gives 0. Unlike the methods that return a cursor, this one
            // closes its cursor itself.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 标题中含有关键字的图片、音频、视频
     */
    public Cursor getMediaBySearchQuery(int deviceId, String keyword) {
        // The keyword is bound as a parameter, but any % or _ inside it still acts as a LIKE
        // wildcard.
        return BrowseResultDao.getIntance().query(
                SELECT + " AND table_type IN (?, ?, ?) AND title LIKE ? ORDER BY table_type, title",
                new String[] {String.valueOf(deviceId), String.valueOf(BrowseResultDao.TABLE_VIDEO),
                    String.valueOf(BrowseResultDao.TABLE_AUDIO), String.valueOf(BrowseResultDao.TABLE_IMAGE),
                    "%" + keyword + "%"});
    }

    /**
     * 从设备浏览该目录的直接孩子写入数据库，再读出该目录下的目录和媒体项（目录在前）
     */
    public Cursor getChildrenByDeviceIdAndFolderId_together(int deviceId, String folderId) {
        // Pages in steps of BROWSE_SIZE until the device returns no rows or start reaches
        // TotalMatches. For example, with 70 children the requests start at 0, 30 and 60; the
        // third returns 10 rows, start becomes 70, and the loop ends.
        int start = 0;
        DlnaSearchResultInfo info;
        do {
            info = DlnaUniswitch.getInstance().DlnaApiDmcBrowse(deviceId, folderId, "BrowseDirectChildren", start,
                    BROWSE_SIZE, "*", "");
            // A null reply from the stack ends paging early, and whatever was stored before it is
            // still read back.
            if (null == info) {
                break;
            }
            ParseResult result = XmlSAXParser.parseXML(info.getSearchResult(), deviceId, true);
            if (null != result) {
                BrowseResultDao.getIntance().insertData(result);
            }
            // Advancing by NumberReturned rather than BROWSE_SIZE keeps offsets right when a
            // server returns fewer rows than asked. A count of 0 ends the loop, so a server that
            // returns nothing cannot keep it spinning.
            start += info.getResultCount();
        } while (info.getResultCount() > 0 && start < info.getMediaTotalCount());
        // Folders sort before media because TABLE_FOLDER is 1 and the media types are 2 to 4.
        return BrowseResultDao.getIntance().query(SELECT + " AND parent_id = ? ORDER BY table_type, title",
                new String[] {String.valueOf(deviceId), folderId});
    }

    /**
     * 已浏览过的目录的信息
     */
    public Cursor getFolderInfoByFolderId(int deviceId, String folderId) {
        // Finds only folders already stored by an earlier browse or search; otherwise the cursor
        // is empty.
        return BrowseResultDao.getIntance().query(SELECT + " AND table_type = ? AND object_id = ?",
                new String[] {String.valueOf(deviceId), String.valueOf(BrowseResultDao.TABLE_FOLDER), folderId});
    }

    private Cursor query(EMediaInfoType type, int deviceId, String tail, String... tailArgs) {
        return BrowseResultDao.getIntance().query(SELECT + " AND table_type IN " + inClause(type) + tail,
                args(type, deviceId, tailArgs));
    }

    /**
     * Any type other than AUDIO, IMAGE, VIDEO and IMAGE_VIDEO maps to TABLE_FOLDER. A null type
     * throws NullPointerException from the switch.
     */
    private static int[] tableTypes(EMediaInfoType type) {
        switch (type) {
            case AUDIO:
                return new int[] {BrowseResultDao.TABLE_AUDIO};
            case IMAGE:
                return new int[] {BrowseResultDao.TABLE_IMAGE};
            case VIDEO:
                return new int[] {BrowseResultDao.TABLE_VIDEO};
            case IMAGE_VIDEO:
                return new int[] {BrowseResultDao.TABLE_IMAGE, BrowseResultDao.TABLE_VIDEO};
            default:
                return new int[] {BrowseResultDao.TABLE_FOLDER};
        }
    }

    private static String inClause(EMediaInfoType type) {
        // One placeholder per table type: IMAGE_VIDEO gives (?, ?) and every other type gives (?).
        StringBuilder sb = new StringBuilder("(?");
        for (int i = 1; i < tableTypes(type).length; i++) {
            sb.append(", ?");
        }
        return sb.append(')').toString();
    }

    /**
     * @return 设备ID、各类别、再接tailArgs
     */
    private static String[] args(EMediaInfoType type, int deviceId, String... tailArgs) {
        int[] types = tableTypes(type);
        // The layout follows the order of the SQL text. For IMAGE_VIDEO, device 7 and a paging
        // tail of limit 30 and start 60, the result is {7, 4, 2, 30, 60}.
        String[] args = new String[types.length + 1 + tailArgs.length];
        args[0] = String.valueOf(deviceId);
        for (int i = 0; i < types.length; i++) {
            args[i + 1] = String.valueOf(types[i]);
        }
        System.arraycopy(tailArgs, 0, args, types.length + 1, tailArgs.length);
        return args;
    }
}
