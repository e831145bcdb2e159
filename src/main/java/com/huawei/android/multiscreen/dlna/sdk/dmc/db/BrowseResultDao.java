/*
 * Stores browsed DIDL-Lite objects in one SQLite table and builds the parameterized statements
 * that fill it. The XML handlers call createDelDataForLastChangeSql and createInsertDataSql for
 * each object to get {sql, args} pairs and collect them into a ParseResult. insertData then runs
 * the whole batch in one transaction, and readers run raw SELECTs through query. The singleton is
 * tied to DlnaManager's Context; when that Context changes, it is rebuilt and the old database is
 * closed.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;

import java.util.List;

/**
 * 浏览/搜索结果的数据库：每个目录和媒体项一行，主键为(设备ID, 对象ID)
 */
public class BrowseResultDao {

    /** 类别：目录 */
    public static final int TABLE_FOLDER = 1;

    /** 类别：视频 */
    public static final int TABLE_VIDEO = 2;

    /** 类别：音频 */
    public static final int TABLE_AUDIO = 3;

    /** 类别：图片 */
    public static final int TABLE_IMAGE = 4;

    /**
     * The table name is package-visible so that RemoteDBProvider can build its SELECTs against the
     * same table.
     */
    static final String TABLE = "browse_result";

    /** 除device_id和table_type外的列 */
    static final String COLUMNS = "object_id, parent_id, title, upnp_class, url, protocol_info";

    /** 与COLUMNS一一对应的DIDL-Lite属性/元素名 */
    private static final String[] TAGS = {"id", "parentID", "dc:title", "upnp:class", "res", "protocolInfo"};

    /**
     * Replaced in getIntance whenever the manager's Context differs; it is guarded by the class
     * lock of that synchronized method.
     */
    private static BrowseResultDao instance;

    private final Context context;

    private final SQLiteOpenHelper helper;

    private BrowseResultDao(Context context) {
        this.context = context;
        // 内存数据库：设备ID只在一次启动内有效，缓存不跨启动保存
        helper = new SQLiteOpenHelper(context, null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (device_id INTEGER NOT NULL, table_type INTEGER NOT NULL, "
                        + "object_id TEXT NOT NULL, parent_id TEXT, title TEXT, upnp_class TEXT, url TEXT, "
                        + "protocol_info TEXT, PRIMARY KEY (device_id, object_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * @return 当前DlnaManager的Context所用的实例，DLNA重新启动后为新实例
     */
    public static synchronized BrowseResultDao getIntance() {
        Context context = DlnaManager.getInstance().getContext();
        // The Context is compared by reference, so any different Context object causes a rebuild
        // and an empty cache. Closing the old helper discards its in-memory database.
        if (null == instance || instance.context != context) {
            if (null != instance) {
                instance.helper.close();
            }
            instance = new BrowseResultDao(context);
        }
        return instance;
    }

    /**
     * @return upnp:class对应的类别，不是目录、视频、音频、图片时为-1
     */
    public static int getTableType(String upnpClass) {
        // Prefix matching also accepts subclasses. For example, object.item.videoItem.movie gives
        // TABLE_VIDEO, object.container.storageFolder gives TABLE_FOLDER, and object.item.textItem
        // gives -1.
        if (null == upnpClass) {
            return -1;
        } else if (upnpClass.startsWith("object.container")) {
            return TABLE_FOLDER;
        } else if (upnpClass.startsWith("object.item.videoItem")) {
            return TABLE_VIDEO;
        } else if (upnpClass.startsWith("object.item.audioItem")) {
            return TABLE_AUDIO;
        } else if (upnpClass.startsWith("object.item.imageItem")) {
            return TABLE_IMAGE;
        }
        return -1;
    }

    /**
     * 在一个事务中执行解析结果中的全部SQL
     */
    public void insertData(ParseResult result) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // sqls and values must have the same size and order. A failing statement throws out of
            // the loop, so setTransactionSuccessful is skipped and endTransaction rolls back the
            // whole batch.
            for (int i = 0; i < result.getSqls().size(); i++) {
                db.execSQL(result.getSqls().get(i), result.getValues().get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除对象旧记录的SQL（对象有变化时先删后插）
     *
     * @return {{sql}, 参数}，没有对象ID时为null
     */
    public String[][] createDelDataForLastChangeSql(List<String[]> tagAttrList, int tableType, int deviceId) {
        // The row is matched by device ID and object ID alone, which is exactly the table's
        // primary key.
        String objectId = find(tagAttrList, TAGS[0]);
        if (null == objectId) {
            return null;
        }
        return new String[][] {{"DELETE FROM " + TABLE + " WHERE device_id = ? AND object_id = ?"},
            {String.valueOf(deviceId), objectId}};
    }

    /**
     * 写入一个对象的SQL，已有同一对象时替换
     *
     * @return {{sql}, 参数}，类别不明或没有对象ID时为null
     */
    public String[][] createInsertDataSql(List<String[]> tagAttrList, int tableType, int deviceId) {
        // Only types 1 to 4 are accepted, so the -1 from getTableType produces null here.
        if (tableType < TABLE_FOLDER || tableType > TABLE_IMAGE || null == find(tagAttrList, TAGS[0])) {
            return null;
        }
        // The array has two leading slots plus one per tag, giving eight values for the eight
        // placeholders in the order device_id, table_type, then COLUMNS. A tag missing from
        // tagAttrList is bound as NULL.
        String[] value = new String[TAGS.length + 2];
        value[0] = String.valueOf(deviceId);
        value[1] = String.valueOf(tableType);
        for (int i = 0; i < TAGS.length; i++) {
            value[i + 2] = find(tagAttrList, TAGS[i]);
        }
        return new String[][] {{"INSERT OR REPLACE INTO " + TABLE + " (device_id, table_type, " + COLUMNS
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)"}, value};
    }

    /**
     * 只读查询
     */
    public Cursor query(String sql, String[] args) {
        // The caller owns the returned Cursor and has to close it.
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    /**
     * @return 第一个名为name的属性/元素的值，没有时为null
     */
    private static String find(List<String[]> tagAttrList, String name) {
        // The scan returns the first match, so when a name appears more than once, as with several
        // res entries, only the first value is kept. Each pair needs at least two elements.
        for (String[] pair : tagAttrList) {
            if (name.equals(pair[0])) {
                return pair[1];
            }
        }
        return null;
    }
}
