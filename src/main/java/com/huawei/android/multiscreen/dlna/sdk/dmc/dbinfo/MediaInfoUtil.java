/*
 * Maps rows from the browse_result queries onto DmsMediaInfo objects and closes any non-null
 * cursor it is given. convert walks every row, and convertFromFolderInfo reuses it and keeps only
 * the first. Columns are looked up by name, so any query feeding these methods must select
 * object_id, parent_id, title, upnp_class, url, protocol_info and table_type, as
 * RemoteDBProvider's SELECT does.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 把数据库查询结果转换为DmsMediaInfo
 */
public class MediaInfoUtil {

    /**
     * 转换并关闭cursor
     *
     * @return 每行一个DmsMediaInfo，cursor为null时为空列表
     */
    public static List<DmsMediaInfo> convert(Cursor cursor) {
        List<DmsMediaInfo> list = new ArrayList<DmsMediaInfo>();
        if (null == cursor) {
            return list;
        }
        try {
            // The finally closes the cursor even if a row fails to convert; the exception then
            // propagates and no partial list is returned.
            while (cursor.moveToNext()) {
                list.add(toMediaInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 转换并关闭cursor
     *
     * @return 第一行的目录信息，没有时为null
     */
    public static DmsMediaInfo convertFromFolderInfo(Cursor cursor) {
        List<DmsMediaInfo> list = convert(cursor);
        // Any extra rows are read and discarded. A folder query filters on device and object ID,
        // the primary key, so it returns at most one row.
        return list.isEmpty() ? null : list.get(0);
    }

    private static DmsMediaInfo toMediaInfo(Cursor cursor) {
        DmsMediaInfo info = new DmsMediaInfo();
        info.setItemId(cursor.getString(cursor.getColumnIndex("object_id")));
        info.setItemParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        info.setUpnpClass(cursor.getString(cursor.getColumnIndex("upnp_class")));
        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        // protocolInfo形如 "http-get:*:image/png:*"，第三段为MIME类型
        String protocolInfo = cursor.getString(cursor.getColumnIndex("protocol_info"));
        // For example, http-get:*:video/mp4:* splits into four fields and gives video/mp4. A NULL
        // value, or one with fewer than three fields, gives a null MIME type.
        String[] fields = null == protocolInfo ? new String[0] : protocolInfo.split(":");
        info.setMimeType(fields.length > 2 ? fields[2] : null);
        // TABLE_FOLDER and any unknown value both map to FOLDER.
        switch (cursor.getInt(cursor.getColumnIndex("table_type"))) {
            case BrowseResultDao.TABLE_VIDEO:
                info.setMediaInfoType(EMediaInfoType.VIDEO);
                break;
            case BrowseResultDao.TABLE_AUDIO:
                info.setMediaInfoType(EMediaInfoType.AUDIO);
                break;
            case BrowseResultDao.TABLE_IMAGE:
                info.setMediaInfoType(EMediaInfoType.IMAGE);
                break;
            default:
                info.setMediaInfoType(EMediaInfoType.FOLDER);
                break;
        }
        return info;
    }
}
