/*
 * Stores playback history rows in the SQLite table "historys" through MediaWorkSQLiteHelper and
 * mirrors added entries in an in-memory list. addHistoryInfo stamps the creation time, removes any
 * older row and list entry with the same content id through delHistoryInfo, inserts the new row,
 * sorts the list, and then trims both stores to HistoryManager.MAX_HISTORYINFO_COUNT through
 * adjustHistoryNum. adjustHistoryNum reads the stored rows newest first with procLoadData.
 * getAllHistoryInfo works from the in-memory list, while procLoadData reads the database. Each
 * database method opens its own handle and closes it in a finally block.
 */
package com.huawei.mediawork.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.lib.tools.DateUtil;
import com.huawei.mediawork.logic.MediaWorkSQLiteHelper;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 操作历史管理
 */
public class HistoryLocalManager
{
    private static final String TAG = "History.HistoryLocalManager";
    
    private Context mContext;
    
    public HistoryLocalManager(Context context)
    {
        // The application context outlives any Activity, so the helper built from it does not pin
        // a shorter-lived context.
        mContext = context.getApplicationContext();
        // Field initializers run before the constructor body, so the "= null" initializer on the
        // helper field does not overwrite this assignment.
        helper = new MediaWorkSQLiteHelper(mContext);
    }
    
    /**
     * In this class, entries are added to this list only by addHistoryInfo. After each add, the
     * list is kept in HistoryInfo's natural order.
     */
    private List<HistoryInfo> historyInfoList = new ArrayList<HistoryInfo>();
    
    private MediaWorkSQLiteHelper helper = null;
    
    /**
     * Clears only the in-memory list and always reports true. Rows in the database are left
     * untouched.
     */
    public boolean init()
    {
        historyInfoList.clear();
        return true;
    }
    
    /**
     * 根据ContentID查找浏览历史信息
     * 
     * @param contentID
     *            回看内容ID
     * @return HistoryInfo 找到的历史信息，未找到时为null
     */
    public HistoryInfo getHistoryInfoByContentID(String contentID)
    {
        // A null contentID returns null without scanning. Otherwise the first entry whose content
        // id is equal is returned.
        if (null != contentID)
        {
            for (HistoryInfo item : historyInfoList)
            {
                if (contentID.equals(item.getContentId()))
                {
                    return item;
                }
            }
        }
        
        return null;
    }
    
    /**
     * 添加浏览历史
     * 
     * @param info
     *            回看内容信息
     * @return boolean 操作结果
     */
    public boolean addHistoryInfo(HistoryInfo info)
    {
        // Entries without a content id are rejected before the database is touched, because that
        // id is the key used for deleting and for de-duplication.
        if (info == null || info.getContentId() == null)
        {
            return false;
        }
        // The timestamp is set before the insert, so the stored creationtime places this entry
        // first when procLoadData orders rows by creationtime descending.
        info.setCreationTime(DateUtil.getTimeNow());
        // Removing any existing row with the same content id makes a re-add replace the old record
        // rather than duplicate it. This call returns false when nothing matched, and that result
        // is ignored here.
        delHistoryInfo(info);
        
        SQLiteDatabase db = null;
        try
        {
            db = helper.getWritableDatabase();
            // These column names must match the names that procLoadData reads back with
            // getColumnIndex.
            ContentValues cv = new ContentValues();
            cv.put("contentname", info.getContentName());
            cv.put("contentrefid", info.getContentId());
            cv.put("cpid", info.getCpId());
            cv.put("creationtime", info.getCreationTime());
            cv.put("customerid", info.getCustomerId());
            cv.put("originaldeviceid", info.getOriginalDeviceId());
            cv.put("stopposition", info.getPosition());
            cv.put("totaltimeinsec", info.getDuration());
            cv.put("username", info.getUserName());
            cv.put("viewrecordid", info.getViewRecordId());
            cv.put("esipodeId", info.getEpisodeId());
            cv.put("esipodeNum", info.getEpisodeId());
            cv.put("esipodeName", info.getEpisodeName());
            cv.put("programCategory", info.getProgramCategory());
            cv.put("summaryMedium", info.getSummaryMedium());
            // SQLiteDatabase.insert returns -1 when the row could not be written. In that case the
            // list is left unchanged.
            long raw = db.insert("historys", null, cv);
            if (raw == -1)
            {
                DebugLog.d(TAG, " add the local history info failed!");
                return false;
            }
            else
            {
                DebugLog.d(TAG, " add the local history info success!");
                historyInfoList.add(info);
                // Sorting relies on HistoryInfo's compareTo. Only entries that actually reached
                // the database are added and sorted.
                Collections.sort(historyInfoList);
                // The trim runs after every successful insert, so the stores never stay above the
                // cap. The trim's result becomes this method's result.
                if (!adjustHistoryNum())
                {
                    return false;
                }
                return true;
            }
        }
        catch (Exception e)
        {
            // Any exception from opening or writing the database is only logged, and the method
            // then falls through to return false.
            e.printStackTrace();
        }
        finally
        {
            // db is still null when getWritableDatabase itself threw, so the null check avoids a
            // second exception inside finally.
            if (null != db)
            {
                db.close();
            }
        }
        
        return false;
    }
    
    /**
     * 删除浏览历史
     * 
     * @param info
     *            回看内容信息
     * @return boolean 操作结果
     */
    public boolean delHistoryInfo(HistoryInfo info)
    {
        if (info == null || info.getContentId() == null)
        {
            return false;
        }
        
        SQLiteDatabase db = null;
        try
        {
            db = helper.getWritableDatabase();
            String sql = "contentrefid=?";
            String[] args = new String[] { info.getContentId() };
            
            // Every row with this content id is deleted, and the number of rows removed is
            // returned.
            int delRaw = db.delete("historys", sql, args);
            // When no row matched, the method returns false and the in-memory list is not scanned.
            if (delRaw <= 0)
            {
                return false;
            }
            
            // With an empty list the method reports false, even though rows were already removed
            // from the database.
            if (null == historyInfoList || historyInfoList.isEmpty())
            {
                return false;
            }
            
            // The size is re-read after each removal, so the loop bound shrinks along with the
            // list and get(i) stays in range.
            int size = historyInfoList.size();
            for (int i = 0; i < size; i++)
            {
                if (historyInfoList.get(i).getContentId().equals(info.getContentId()))
                {
                    historyInfoList.remove(i);
                    size = historyInfoList.size();
                }
            }
            
        }
        catch (Exception e)
        {
            // On failure the database and the list may disagree, because the row delete may
            // already have happened.
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (null != db)
            {
                db.close();
            }
        }
        
        return true;
    }
    
    /**
     * 查找所有浏览历史
     * 
     * @return List<HistoryInfo> 回看内容信息列表
     */
    public List<HistoryInfo> getAllHistoryInfo()
    {
        
        // A new list is returned, so callers can change it without altering historyInfoList.
        List<HistoryInfo> mHistoryInfoList = new ArrayList<HistoryInfo>();
        
        if (historyInfoList != null && !historyInfoList.isEmpty())
        {
            int size = historyInfoList.size();
            for (int i = 0; i < size; i++)
            {
                HistoryInfo hisInfo = historyInfoList.get(i);
                if (hisInfo != null)
                {
                    // The episode id is captured before the cloud lookup and written back
                    // afterwards, so the lookup cannot change what the entry reports.
                    String episodeId = hisInfo.getEpisodeId();
                    // Entries with an empty content id go through a cloud program lookup and are
                    // kept only when that lookup returns a program with a non-empty content id.
                    // Entries that have a content id are copied as they are.
                    if ((TextUtils.isEmpty(hisInfo.getContentId())))
                    {
                        try
                        {
                            // This is a network request made on the calling thread, once for each
                            // qualifying entry.
                            ProgramInfo programInfo = CloudClientFactory.getCloudClient()
                                    .getProgramInfo(hisInfo.getContentId(),
                                            hisInfo.getProgramCategory());
                            if (programInfo != null
                                    && !TextUtils.isEmpty(programInfo.getContentId()))
                            {
                                programInfo.doGetFullEpisodeInfo();
                            }
                            else
                            {
                                continue;
                            }
                            hisInfo.setEpisodeId(episodeId);
                            mHistoryInfoList.add(hisInfo);
                        }
                        catch (EpgHttpException e)
                        {
                            // On an HTTP failure the entry is left out of the result, and the loop
                            // continues with the next entry.
                            e.printStackTrace();
                        }
                        catch (TokenException e)
                        {
                            e.printStackTrace();
                            // Token failures are handed to LoginManager for handling. The entry is
                            // still left out of the result.
                            LoginManager.getInstance().tokenExceptionOperation(e);
                        }
                        
                    }
                    else
                    {
                        mHistoryInfoList.add(hisInfo);
                    }
                }
            }
        }
        
        DebugLog.d(TAG, "HistoryLocalManager--getAllHistoryInfo(): " + mHistoryInfoList.size());
        return mHistoryInfoList;
    }
    
    /**
     * 清除所有浏览历史
     * 
     * @return boolean 操作结果
     */
    public boolean delAllHistoryInfo()
    {
        // Unlike the other methods, the database is opened outside the try block, so a failure to
        // open it reaches the caller as an exception.
        SQLiteDatabase db = helper.getWritableDatabase();
        try
        {
            int delRaw = db.delete("historys", null, null);
            // An already empty table deletes zero rows, so the method returns false and the
            // in-memory list is not cleared.
            if (delRaw <= 0)
            {
                return false;
            }
            
            historyInfoList.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            db.close();
        }
        
        return true;
    }
    
    /**
     * 加载浏览历史数据
     */
    public List<HistoryInfo> procLoadData()
    {
        // Rows are read straight from the database, not from historyInfoList. The result is a
        // fresh list every time, and it is empty when the table is empty or the query fails.
        List<HistoryInfo> ret = new ArrayList<HistoryInfo>();
        UserInfo user = LoginManager.getInstance().getUserInfo();
        
        String accountName = "";
        if (LoginManager.getInstance().isLogin() && null != user)
        {
            accountName = user.getUserId();
        }
        
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;
        try
        {
            // All columns of all rows are read with no filter, ordered by the stored creationtime
            // text from newest to oldest.
            c = db.query("historys", null, null, null, null, null, "creationtime DESC");
            if (c != null)
            {
                // With zero rows, control skips to the final return and yields the empty list.
                if (c.getCount() > 0)
                {
                    while (c.moveToNext())
                    {
                        HistoryInfo info = new HistoryInfo();
                        // Column indexes are looked up by name, so each name must match the one
                        // used by the insert in addHistoryInfo.
                        info.setContentName(c.getString(c.getColumnIndex("contentname")));
                        info.setContentId(c.getString(c.getColumnIndex("contentrefid")));
                        info.setCpId(c.getString(c.getColumnIndex("cpid")));
                        info.setCreationTime(c.getString(c.getColumnIndex("creationtime")));
                        info.setCustomerId(c.getString(c.getColumnIndex("customerid")));
                        info.setOriginalDeviceId(c.getString(c.getColumnIndex("originaldeviceid")));
                        info.setPosition(c.getInt(c.getColumnIndex("stopposition")));
                        info.setDuration(c.getInt(c.getColumnIndex("totaltimeinsec")));
                        info.setUserName(c.getString(c.getColumnIndex("username")));
                        info.setViewRecordId(c.getString(c.getColumnIndex("viewrecordid")));
                        info.setEpisodeId(c.getString(c.getColumnIndex("esipodeId")));
                        // Both episode columns go through setEpisodeId. The esipodeNum value is
                        // read last, so it is the one that is kept.
                        info.setEpisodeId(c.getString(c.getColumnIndex("esipodeNum")));
                        info.setProgramCategory(c.getString(c.getColumnIndex("programCategory")));
                        info.setSummaryMedium(c.getString(c.getColumnIndex("summaryMedium")));
                        ret.add(info);
                    }
                    // The finally block below still runs after this return, so the cursor and the
                    // database are closed.
                    return ret;
                }
                
            }
        }
        catch (Exception e)
        {
            // If a row fails to read, the rows already added to ret are still returned by the
            // final return.
            e.printStackTrace();
        }
        finally
        {
            if (null != c)
            {
                c.close();
            }
            if (null != db)
            {
                db.close();
            }
        }
        
        return ret;
    }
    
    /**
     * 记录历史上限
     */
    private boolean adjustHistoryNum()
    {
        // Stored rows come back newest first, so indexes from MAX_HISTORYINFO_COUNT upward are the
        // oldest. For example, with a cap of 50 and 52 rows, the rows at indexes 50 and 51 are
        // deleted.
        List<HistoryInfo> stored = procLoadData();
        for (int k = HistoryManager.MAX_HISTORYINFO_COUNT; k < stored.size(); k++)
        {
            delHistoryInfo(stored.get(k));
        }
        // The size is read after the database trim, which through delHistoryInfo also drops the
        // matching list entries.
        int size = historyInfoList.size();
        // For example, a list of 51 entries gives delNum 1, so the entry at index 50 - 0 = 50 is
        // deleted.
        int delNum = size - HistoryManager.MAX_HISTORYINFO_COUNT;
        if (delNum > 0)
        {
            for (int j = 0; j < delNum; j++)
            {
                delHistoryInfo(historyInfoList.get(HistoryManager.MAX_HISTORYINFO_COUNT - j));
            }
            return true;
            
        }
        else
        {
            return true;
        }
    }
}
