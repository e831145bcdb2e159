/*
 * Keeps a local SQLite copy of live-channel data (categories, channels, programs and their play
 * sources) and reads it back as data objects. Loading runs as a chain of messages on one Handler.
 * A category request stores each category and queues a channel request per category; each channel
 * request stores its channels with their play sources and queues a program request per channel. A
 * finished message, always moved behind the latest queued requests, then sets the isFinished flag.
 * The singleton empties all four tables when created, and reader methods rebuild objects row by
 * row, attaching play sources found in the contentprovider table by channel id or program id.
 */
package com.huawei.android.mediawork.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.MyHandlerThreadManager;
import com.huawei.mediawork.manager.OnRefreshListener;
import com.huawei.mediawork.manager.RefreshTimerManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.Base.BaseApp;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered during init as a login listener and a refresh listener; logout reopens the database,
 * and refresh only logs.
 */
public class LiveDBManager implements OnLoginChangedListener,OnRefreshListener {
    private static final String TAG = "LiveDBManager";

    /**
     * Single shared instance created lazily by getInstance; creating it empties the tables, so it
     * must exist before any data is loaded.
     */
    private static LiveDBManager instance = null;

    private Context mContext = null;

    /**
     * Kept after init so onLoginOut can obtain a new writable handle once closeDB has closed the
     * old one.
     */
    private LiveDBHelper helper = null;

    /**
     * Handle used by every insert and query in this class; replaced on logout.
     */
    private SQLiteDatabase db = null;

    /**
     * Dispatches the four loading messages and returns false for any other what, so the Handler
     * treats those as unhandled.
     */
    private Handler.Callback mLiveDBCallback = null;

    /**
     * Every loading step after beginLoadData's category request runs on the looper from
     * MyHandlerThreadManager, in the order the messages were queued.
     */
    private Handler mProHandler = null;

    /**
     * The four message codes are consecutive values from this base, and only this class's handler
     * receives them.
     */
    private static final int MSG_PRO_GET_LIVECATEGORY_DATA = 17895425;
    private static final int MSG_PRO_GET_LIVECHANNEL_DATA = 17895425 + 1;
    private static final int MSG_PRO_GET_LIVEPROGRAM_DATA = 17895425 + 2;
    private static final int MSG_PRO_DATA_LOAD_FINISHED = 17895425 + 3;

    /**
     * Held while a channel batch is inserted and while getAllChannelFromDB reads, so a full
     * channel read never interleaves with a batch insert.
     */
    private static final Object LOCK_CHANNEL = new Object();

    /**
     * Same role for programs: taken by the two-argument addLiveProgramList2DB and by
     * getAllLiveProgramFromDB.
     */
    private static final Object LOCK_LIVE_PROGRAM = new Object();

    /**
     * Set true when the finished message is handled; within this class only setFinished changes
     * it, and it stays false if loading never produces a channel request.
     */
    private boolean isFinished = false;

    /**
     * Private so instances come only from getInstance; the context is stored before init because
     * LiveDBHelper is built from it.
     */
    private LiveDBManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * Order matters: the database must be open before the tables are emptied, the callback must
     * exist before the Handler that uses it is built, and the listeners are registered last so
     * their callbacks only arrive once the database and handler exist.
     */
    private void init() {
        helper = new LiveDBHelper(mContext);
        db = helper.getWritableDatabase();
        // The tables are emptied on every creation, so rows from an earlier run are never returned
        // by the readers below.
        db.execSQL("DELETE FROM livechannel");
        db.execSQL("DELETE FROM liveprogram");
        db.execSQL("DELETE FROM contentprovider");
        db.execSQL("DELETE FROM category");

        mLiveDBCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // True tells the Handler the message was consumed.
                boolean ret = true;
                switch (msg.what) {
                    // First step of beginLoadData: fetch all categories and store them, which
                    // queues one channel request per category.
                    case MSG_PRO_GET_LIVECATEGORY_DATA:
                        List<CategoryInfo> list = LiveDataManager.getInstance()
                                .getCategoryList();
                        addCategoryInfoList2DB(list);
                        break;
                    case MSG_PRO_GET_LIVECHANNEL_DATA:
                        // The category was attached as msg.obj by addCategoryInfo2DB.
                        CategoryInfo categoryInfo = (CategoryInfo) msg.obj;
                        List<ChannelInfo> channelList = LiveDataManager.getInstance()
                                .getChannelListByCategoryId(categoryInfo.getCid());
                        // A null or empty channel list stores nothing but still reschedules the
                        // finished message below.
                        if (channelList != null && channelList.size() > 0) {
                            addChannelInfoList2DB(channelList, categoryInfo.getCid());
                        }
                        // Removing any pending finished message and sending a new one moves it
                        // behind the program requests just queued. Example: with two categories,
                        // after handling the first channel request the queue is [channel2,
                        // programs of category 1, finished]; handling channel2 appends the
                        // programs of category 2, drops that finished and appends a new one, so
                        // finished runs after every program request.
                        mProHandler.removeMessages(MSG_PRO_DATA_LOAD_FINISHED);
                        mProHandler.sendEmptyMessage(MSG_PRO_DATA_LOAD_FINISHED);
                        break;
                    case MSG_PRO_GET_LIVEPROGRAM_DATA:
                        // A null channel skips the program fetch without failing.
                        ChannelInfo info = (ChannelInfo) msg.obj;
                        if (info != null) {
                            List<LiveProgramInfo> programList = LiveDataManager.getInstance()
                                    .getProgramListByChannelId(info.getId());
                            if (programList != null && programList.size() > 0) {
                                // The two-argument overload stamps each program with this
                                // channel's id before inserting, so
                                // getLiveProgramByChannelIdFromDB can find the rows by channel.
                                addLiveProgramList2DB(programList, info.getId());
                            }
                        }
                        break;
                    case MSG_PRO_DATA_LOAD_FINISHED:
                        // Reached only after all program requests queued before it, so by now
                        // every queued channel and program has been stored.
                        DebugLog.d(TAG, "handleMessage:MSG_PRO_DATA_LOAD_FINISHED...");
                        setFinished(true);
                        break;
                    default:
                        ret = false;
                        break;
                }
                return ret;

            }

        };

        // Built after the callback it needs; messages sent to it run on that looper's thread, not
        // on the sender's.
        mProHandler = new Handler(MyHandlerThreadManager.getInstance().getMyLooper(),
                mLiveDBCallback);

        // This registration is what lets onLoginOut reopen the database.
        LoginManager.getInstance().registerOnLoginCallback(this);

        RefreshTimerManager.getInstance().addOnRefreshListener(this);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the first caller's thread
     * opens the database and empties the tables.
     */
    public static synchronized LiveDBManager getInstance() {
        if (instance == null) {
            instance = new LiveDBManager(BaseApp.getAppContext());
        }
        return instance;
    }

    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    /**
     * False from construction until the finished message is handled, so a caller polling after
     * beginLoadData learns when categories, channels and programs have all been stored.
     */
    public boolean isFinished() {
        return this.isFinished;
    }

    /**
     * Runs the category step on the caller's thread instead of the handler's, while channel and
     * program steps still go through the handler; unlike beginLoadData, repeated calls are not
     * collapsed.
     */
    public void loadLiveData2DB() {
        List<CategoryInfo> list = LiveDataManager.getInstance()
                .getCategoryList();
        addCategoryInfoList2DB(list);
    }

    /**
     * Inserts one category row and queues a channel request carrying this category; categoryInfo
     * must not be null, since it is read for logging first.
     */
    public void addCategoryInfo2DB(CategoryInfo categoryInfo) {
        DebugLog.d(TAG, "addCategoryInfo2DB:cid = " + categoryInfo.getCid()
                + "======parentId:" + categoryInfo.getParentId());

        ContentValues contentValues = getCategoryInfoCV(categoryInfo);
        db.insert("category", null, contentValues);

        // A new Message is used per category because the queue holds each one until it is handled.
        Message msg = new Message();
        msg.what = MSG_PRO_GET_LIVECHANNEL_DATA;
        msg.obj = categoryInfo;
        mProHandler.sendMessage(msg);
    }

    /**
     * A null list throws NullPointerException in the loop; an empty list inserts nothing and
     * queues no channel request, so no finished message is ever sent.
     */
    public void addCategoryInfoList2DB(List<CategoryInfo> list) {
        for (CategoryInfo categoryInfo : list) {
            addCategoryInfo2DB(categoryInfo);
        }
    }

    /**
     * Inserts the channel under categoryId, then its play sources with a null programId, then
     * queues a program request for this channel.
     */
    public void addChannelInfo2DB(ChannelInfo channelInfo, String categoryId) {
        DebugLog.d(TAG, "addChannelInfo2DB:id = " + channelInfo.getId());

        ContentValues contentValues = getChannelInfoCV(channelInfo, categoryId);
        db.insert("livechannel", null, contentValues);

        // Play sources are written before the program request is queued, so they are stored ahead
        // of any of this channel's programs.
        List<CpPlayInfo> cpInfoList = channelInfo.getPlayInfoList();
        if (cpInfoList != null) {
            addCPInfoList2DB(cpInfoList, channelInfo.getId(), null);
        }

        // The channel object travels in msg.obj; the handler uses its id to fetch that channel's
        // programs.
        Message msg = new Message();
        msg.what = MSG_PRO_GET_LIVEPROGRAM_DATA;
        msg.obj = channelInfo;
        mProHandler.sendMessage(msg);
    }

    /**
     * Holds LOCK_CHANNEL for the whole batch, so getAllChannelFromDB cannot read a partly inserted
     * category.
     */
    public void addChannelInfoList2DB(List<ChannelInfo> list, String categoryId) {
        synchronized (LOCK_CHANNEL) {
            for (ChannelInfo channelInfo : list) {
                addChannelInfo2DB(channelInfo, categoryId);
            }
        }
    }

    /**
     * Each row links to either a channel (programId null) or a program (channelId null); every
     * reader looks rows up by exactly one of these two columns.
     */
    public void addCPInfo2DB(CpPlayInfo cpInfo, String channelId, String programId) {
        DebugLog.d(TAG, "addCPInfo2DB:channelId = " + channelId + "========mVideoUrl = "
                + cpInfo.getVideoUrl());

        ContentValues contentValues = getContentProviderCV(cpInfo, channelId, programId);
        db.insert("contentprovider", null, contentValues);
    }

    public void addCPInfoList2DB(List<CpPlayInfo> cpInfoList, String channelId, String programId) {
        for (CpPlayInfo cpInfo : cpInfoList) {
            addCPInfo2DB(cpInfo, channelId, programId);
        }
    }

    /**
     * Inserts the program with whatever channel id it already carries, then its play sources keyed
     * by program id only.
     */
    public void addLiveProgram2DB(LiveProgramInfo liveProgramInfo) {
        DebugLog.d(TAG, "addLiveProgram2DB:id = " + liveProgramInfo.getId()
                + "========channelId = " + liveProgramInfo.getChannelId());

        ContentValues contentValues = getLiveProgramCV(liveProgramInfo);
        db.insert("liveprogram", null, contentValues);

        List<CpPlayInfo> cpInfoList = liveProgramInfo.getPlayInfoList();
        if (cpInfoList != null) {
            addCPInfoList2DB(cpInfoList, null, liveProgramInfo.getId());
        }
    }

    /**
     * Takes no lock and does not stamp a channel id, so each item's existing channel id is stored
     * unchanged.
     */
    public void addLiveProgramList2DB(List<LiveProgramInfo> list) {
        for (LiveProgramInfo liveProgramInfo : list) {
            addLiveProgram2DB(liveProgramInfo);
        }
    }

    /**
     * Overwrites the channel id on each item, so the caller's list objects are changed too; the
     * whole batch runs under LOCK_LIVE_PROGRAM.
     */
    public void addLiveProgramList2DB(List<LiveProgramInfo> list, String channelId) {
        synchronized (LOCK_LIVE_PROGRAM) {
            for (LiveProgramInfo liveProgramInfo : list) {
                liveProgramInfo.setChannelId(channelId);
                addLiveProgram2DB(liveProgramInfo);
            }
        }
    }

    /**
     * Booleans are stored as the strings "true" or "false" via String.valueOf; readers convert
     * them back with Boolean.valueOf, which gives true only for "true" in any letter case and
     * false for null.
     */
    public ContentValues getCategoryInfoCV(CategoryInfo categoryInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cid", categoryInfo.getCid());
        contentValues.put("mName", categoryInfo.getName());
        contentValues.put("aliasName", categoryInfo.getAliasName());
        contentValues.put("parentId", categoryInfo.getParentId());
        contentValues.put("hasSubCategory",
                String.valueOf(categoryInfo.isHasSubCategory()));
        contentValues.put("isCpRootCategory",
                String.valueOf(categoryInfo.isCpRootCategory()));
        return contentValues;
    }

    /**
     * parentId holds the categoryId argument, not a value from the channel, and it is the column
     * getChannelListByCategoryFromDB filters on.
     */
    public ContentValues getChannelInfoCV(ChannelInfo channelInfo, String categoryId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", channelInfo.getId());
        contentValues.put("parentId", categoryId);
        contentValues.put("name", channelInfo.getName());
        contentValues.put("description", channelInfo.getDescription());

        contentValues.put("definition", channelInfo.getDefinition());
        contentValues.put("timeshift", String.valueOf(channelInfo.isTimeshift()));

        contentValues.put("lookback", String.valueOf(channelInfo.isLookback()));
        contentValues.put("multicode", String.valueOf(channelInfo.isMulticode()));
        contentValues.put("defaultIcon", channelInfo.getIcon());

        contentValues.put("icon_Level1", channelInfo.getIcon_Level1());
        contentValues.put("icon_Level2", channelInfo.getIcon_Level2());

        contentValues.put("icon_Level3", channelInfo.getIcon_Level3());
        contentValues.put("icon_Level4", channelInfo.getIcon_Level4());

        return contentValues;
    }

    /**
     * startTime and duration are the columns the time tests in getCurrProgramFromDB and
     * getCurrProgramListFromDB compute with; channelId is taken from the object as it stands.
     */
    public ContentValues getLiveProgramCV(LiveProgramInfo liveProgramInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", liveProgramInfo.getId());
        contentValues.put("name", liveProgramInfo.getName());
        contentValues.put("customerId", liveProgramInfo.getCustomerId());
        contentValues.put("userName", liveProgramInfo.getUserName());
        contentValues.put("channelId", liveProgramInfo.getChannelId());

        contentValues.put("description", liveProgramInfo.getDescription());
        contentValues.put("photopath", liveProgramInfo.getPhotopath());
        contentValues.put("Thumbnail_Level1",
                liveProgramInfo.getThumbnail_Level1());
        contentValues.put("startTime", liveProgramInfo.getStartTime());
        contentValues.put("duration", liveProgramInfo.getDuration());

        contentValues.put("date", liveProgramInfo.getDate());
        contentValues.put("week", liveProgramInfo.getWeek());
        contentValues.put("mHaveShopping",
                String.valueOf(liveProgramInfo.getHaveShopping()));
        contentValues.put("mHaveVote",
                String.valueOf(liveProgramInfo.getHaveVote()));
        contentValues.put("mHaveLottery",
                String.valueOf(liveProgramInfo.getHaveLottery()));

        return contentValues;
    }

    /**
     * mDuration is written as a string, and readers parse it back with Long.valueOf, which throws
     * NumberFormatException for anything but an integer string.
     */
    public ContentValues getContentProviderCV(CpPlayInfo cpInfo, String channelId,
            String programId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("mVideoUrl", cpInfo.getVideoUrl());
        contentValues.put("channelId", channelId);
        contentValues.put("programId", programId);

        contentValues.put("mCpName", cpInfo.getName());
        contentValues.put("mDefinition", cpInfo.getDefinition());
        contentValues.put("mDuration", String.valueOf(cpInfo.getDuration()));

        contentValues.put("mVideoInfo", cpInfo.getVideoInfo());

        return contentValues;
    }

    /**
     * Returns every channel sorted by the id column, each with its play sources, or null rather
     * than an empty list when the table has no rows; it waits under LOCK_CHANNEL for any channel
     * batch in progress.
     */
    public List<ChannelInfo> getAllChannelFromDB() {
        String sql = "SELECT * FROM livechannel ORDER BY id";
        DebugLog.d(TAG, "getAllChannelFromDB");
        synchronized (LOCK_CHANNEL) {
            List<ChannelInfo> result = new ArrayList<ChannelInfo>();
            Cursor c = db.rawQuery(sql, null);
            // Zero rows or a null cursor falls through to the null return below.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    ChannelInfo channelInfo = new ChannelInfo();
                    // A new list per channel, so channels never share play sources; it stays empty
                    // but non-null when no rows match.
                    List<CpPlayInfo> cpList = new ArrayList<CpPlayInfo>();
                    channelInfo.setId(c.getString(c
                            .getColumnIndex("id")));
                    channelInfo.setParentId(c.getString(c
                            .getColumnIndex("parentId")));
                    channelInfo.setName(c.getString(c
                            .getColumnIndex("name")));
                    channelInfo.setDescription(c.getString(c
                            .getColumnIndex("description")));
                    channelInfo.setDefinition(c.getString(c
                            .getColumnIndex("definition")));
                    channelInfo.setTimeshift(Boolean.valueOf(c.getString(c
                            .getColumnIndex("timeshift"))));
                    channelInfo.setLookback(Boolean.valueOf(c.getString(c
                            .getColumnIndex("lookback"))));
                    channelInfo.setMulticode(Boolean.valueOf(c.getString(c
                            .getColumnIndex("multicode"))));
                    channelInfo.setIcon(c.getString(c
                            .getColumnIndex("defaultIcon")));
                    channelInfo.setIcon_Level1(c.getString(c
                            .getColumnIndex("icon_Level1")));

                    channelInfo.setIcon_Level2(c.getString(c
                            .getColumnIndex("icon_Level2")));
                    channelInfo.setIcon_Level3(c.getString(c
                            .getColumnIndex("icon_Level3")));

                    channelInfo.setIcon_Level4(c.getString(c
                            .getColumnIndex("icon_Level4")));
                    // A row with a null id skips the play-source lookup and keeps an empty list.
                    String channelId = channelInfo.getId();
                    if (channelId != null) {
                        Cursor cpCS = null;
                        String cpQuerySql = "SELECT * FROM contentprovider WHERE channelId = ?";
                        // One extra query per channel, with the id passed as a bound parameter.
                        cpCS = db.rawQuery(cpQuerySql, new String[] {
                                channelId
                        });
                        if (cpCS != null && cpCS.getCount() > 0) {
                            while (cpCS.moveToNext()) {
                                String videoUrl = cpCS.getString(cpCS
                                        .getColumnIndex("mVideoUrl"));
                                String cpName = cpCS.getString(cpCS
                                        .getColumnIndex("mCpName"));
                                CpPlayInfo cpPlayInfo = new CpPlayInfo(cpName, videoUrl);

                                cpPlayInfo.setDefinition(cpCS.getString(cpCS
                                        .getColumnIndex("mDefinition")));
                                // A stored value that is not an integer string throws here and
                                // aborts the whole read.
                                cpPlayInfo.setDuration(Long.valueOf(cpCS.getString(cpCS
                                        .getColumnIndex("mDuration"))));
                                cpPlayInfo.setVideoInfo(cpCS.getString(cpCS
                                        .getColumnIndex("mVideoInfo")));
                                cpList.add(cpPlayInfo);
                            }
                        }

                        // The inner cursor is closed on each pass, so one cursor per channel does
                        // not stay open through the loop.
                        if (cpCS != null) {
                            cpCS.close();
                        }

                    }
                    channelInfo.setPlayInfoList(cpList);
                    result.add(channelInfo);
                }

                c.close();
                return result;
            }

            // Reached only for an empty result or a null cursor; the cursor is closed before null
            // is returned.
            if (c != null) {
                c.close();
            }
            return null;
        }
    }

    /**
     * Takes no lock and has no ORDER BY, so categories come back in whatever order SQLite yields;
     * returns null when the table is empty.
     */
    public List<CategoryInfo> getCategoryListFromDB() {
        String sql = "SELECT * FROM category";
        List<CategoryInfo> result = new ArrayList<CategoryInfo>();
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.setCid(c.getString(c.getColumnIndex("cid")));
                categoryInfo.setParentId(c.getString(c
                        .getColumnIndex("parentId")));
                categoryInfo.setName(c.getString(c
                        .getColumnIndex("mName")));
                categoryInfo.setAliasName(c.getString(c
                        .getColumnIndex("aliasName")));
                // Both flags are rebuilt from their stored "true"/"false" strings.
                categoryInfo.setCpRootCategory(Boolean.valueOf(c.getString(c
                        .getColumnIndex("isCpRootCategory"))));
                categoryInfo.setHasSubCategory(Boolean.valueOf(c.getString(c
                        .getColumnIndex("hasSubCategory"))));

                result.add(categoryInfo);
            }

            c.close();
            return result;
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * Matches channels whose stored parentId equals the category's cid as written by
     * getChannelInfoCV; categoryInfo must not be null. Play sources are attached as in
     * getAllChannelFromDB, and null is returned when nothing matches.
     */
    public List<ChannelInfo> getChannelListByCategoryFromDB(CategoryInfo categoryInfo) {
        String sql = "SELECT * FROM livechannel WHERE parentId = ?";
        List<ChannelInfo> result = new ArrayList<ChannelInfo>();
        Cursor c = db.rawQuery(sql, new String[] {
                categoryInfo.getCid()
        });
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                ChannelInfo channelInfo = new ChannelInfo();
                List<CpPlayInfo> cpList = new ArrayList<CpPlayInfo>();
                channelInfo.setId(c.getString(c.getColumnIndex("id")));
                channelInfo
                        .setParentId(c.getString(c.getColumnIndex("parentId")));
                channelInfo.setName(c.getString(c.getColumnIndex("name")));
                channelInfo.setDescription(c.getString(c
                        .getColumnIndex("description")));
                channelInfo
                        .setDefinition(c.getString(c.getColumnIndex("definition")));
                channelInfo.setTimeshift(Boolean.valueOf(c.getString(c
                        .getColumnIndex("timeshift"))));
                channelInfo.setLookback(Boolean.valueOf(c.getString(c
                        .getColumnIndex("lookback"))));
                channelInfo.setMulticode(Boolean.valueOf(c.getString(c
                        .getColumnIndex("multicode"))));
                channelInfo
                        .setIcon(c.getString(c.getColumnIndex("defaultIcon")));
                channelInfo
                        .setIcon_Level1(c.getString(c.getColumnIndex("icon_Level1")));

                channelInfo
                        .setIcon_Level2(c.getString(c.getColumnIndex("icon_Level2")));
                channelInfo
                        .setIcon_Level3(c.getString(c.getColumnIndex("icon_Level3")));

                channelInfo
                        .setIcon_Level4(c.getString(c.getColumnIndex("icon_Level4")));
                String channelId = channelInfo.getId();
                if (channelId != null) {
                    Cursor cpCS = null;
                    String cpQuerySql = "SELECT * FROM contentprovider WHERE channelId = ?";
                    cpCS = db.rawQuery(cpQuerySql, new String[] {
                            channelId
                    });
                    if (cpCS != null && cpCS.getCount() > 0) {
                        while (cpCS.moveToNext()) {
                            String videoUrl = cpCS.getString(cpCS
                                    .getColumnIndex("mVideoUrl"));
                            String cpName = cpCS.getString(cpCS
                                    .getColumnIndex("mCpName"));
                            CpPlayInfo cpPlayInfo = new CpPlayInfo(cpName, videoUrl);

                            cpPlayInfo.setDefinition(cpCS.getString(cpCS
                                    .getColumnIndex("mDefinition")));
                            cpPlayInfo.setDuration(Long.valueOf(cpCS.getString(cpCS
                                    .getColumnIndex("mDuration"))));
                            cpPlayInfo.setVideoInfo(cpCS.getString(cpCS
                                    .getColumnIndex("mVideoInfo")));
                            cpList.add(cpPlayInfo);
                        }
                    }

                    if (cpCS != null) {
                        cpCS.close();
                    }

                }
                channelInfo.setPlayInfoList(cpList);
                result.add(channelInfo);
            }

            c.close();
            return result;
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * Returns one channel, or null when no row matches; if several rows share the id, each pass
     * overwrites the fields, so the last row's values remain. parentId is left unset here.
     */
    public ChannelInfo getChannelByIdFromDB(String channelId) {
        String sql = "SELECT * FROM livechannel WHERE id = ?";
        ChannelInfo channelInfo = new ChannelInfo();
        List<CpPlayInfo> cpList = new ArrayList<CpPlayInfo>();
        Cursor c = db.rawQuery(sql, new String[] {
                channelId
        });
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                channelInfo.setId(c.getString(c.getColumnIndex("id")));
                channelInfo.setName(c.getString(c.getColumnIndex("name")));
                channelInfo.setDescription(c.getString(c
                        .getColumnIndex("description")));
                channelInfo
                        .setDefinition(c.getString(c.getColumnIndex("definition")));
                channelInfo.setTimeshift(Boolean.valueOf(c.getString(c
                        .getColumnIndex("timeshift"))));
                channelInfo.setLookback(Boolean.valueOf(c.getString(c
                        .getColumnIndex("lookback"))));
                channelInfo.setMulticode(Boolean.valueOf(c.getString(c
                        .getColumnIndex("multicode"))));
                channelInfo
                        .setIcon(c.getString(c.getColumnIndex("defaultIcon")));
                channelInfo
                        .setIcon_Level1(c.getString(c.getColumnIndex("icon_Level1")));

                channelInfo
                        .setIcon_Level2(c.getString(c.getColumnIndex("icon_Level2")));
                channelInfo
                        .setIcon_Level3(c.getString(c.getColumnIndex("icon_Level3")));

                channelInfo
                        .setIcon_Level4(c.getString(c.getColumnIndex("icon_Level4")));
                // The argument itself is the lookup key, since the outer query already matched
                // rows on it.
                if (channelId != null) {
                    Cursor cpCS = null;
                    String cpQuerySql = "SELECT * FROM contentprovider WHERE channelId = ?";
                    cpCS = db.rawQuery(cpQuerySql, new String[] {
                            channelId
                    });
                    if (cpCS != null && cpCS.getCount() > 0) {
                        while (cpCS.moveToNext()) {
                            String videoUrl = cpCS.getString(cpCS
                                    .getColumnIndex("mVideoUrl"));
                            String cpName = cpCS.getString(cpCS
                                    .getColumnIndex("mCpName"));
                            CpPlayInfo cpPlayInfo = new CpPlayInfo(cpName, videoUrl);

                            cpPlayInfo.setDefinition(cpCS.getString(cpCS
                                    .getColumnIndex("mDefinition")));
                            cpPlayInfo.setDuration(Long.valueOf(cpCS.getString(cpCS
                                    .getColumnIndex("mDuration"))));
                            cpPlayInfo.setVideoInfo(cpCS.getString(cpCS
                                    .getColumnIndex("mVideoInfo")));
                            cpList.add(cpPlayInfo);
                        }
                    }

                    if (cpCS != null) {
                        cpCS.close();
                    }

                }
                channelInfo.setPlayInfoList(cpList);
            }

            c.close();
            return channelInfo;
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * Passing null selects every program; this wrapper adds LOCK_LIVE_PROGRAM so the read does not
     * interleave with a channel's program batch.
     */
    public List<LiveProgramInfo> getAllLiveProgramFromDB() {

        synchronized (LOCK_LIVE_PROGRAM) {
            return getLiveProgramByChannelIdFromDB(null);
        }

    }

    /**
     * A null channelId returns all programs ordered by channel and then id; otherwise it returns
     * only that channel's programs ordered by id. Each program gets the play sources keyed by its
     * id, and null is returned when nothing matches.
     */
    public List<LiveProgramInfo> getLiveProgramByChannelIdFromDB(String channelId) {
        String sql = null;
        Cursor c = null;
        DebugLog.d(TAG, "getLiveProgramByChannelIdFromDB");
        List<LiveProgramInfo> result = new ArrayList<LiveProgramInfo>();
        // Null selects the unfiltered query, which is how getAllLiveProgramFromDB reads
        // everything.
        if (channelId == null) {
            sql = "SELECT * FROM liveprogram ORDER BY channelId, id";
            c = db.rawQuery(sql, null);
        } else {
            sql = "SELECT * FROM liveprogram WHERE channelId = ? ORDER BY id";
            c = db.rawQuery(sql, new String[] {
                    channelId
            });
        }

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                LiveProgramInfo liveProgramInfo = new LiveProgramInfo();
                List<CpPlayInfo> cpList = new ArrayList<CpPlayInfo>();
                liveProgramInfo.setId(c.getString(c
                        .getColumnIndex("id")));
                liveProgramInfo.setName(c.getString(c
                        .getColumnIndex("name")));
                liveProgramInfo.setCustomerId(c.getString(c
                        .getColumnIndex("customerId")));
                liveProgramInfo.setUserName(c.getString(c
                        .getColumnIndex("userName")));
                liveProgramInfo.setChannelId(c.getString(c
                        .getColumnIndex("channelId")));

                liveProgramInfo.setDescription(c.getString(c
                        .getColumnIndex("description")));
                liveProgramInfo.setPhotopath(c.getString(c
                        .getColumnIndex("photopath")));
                liveProgramInfo.setThumbnail_Level1(c.getString(c
                        .getColumnIndex("Thumbnail_Level1")));
                liveProgramInfo.setStartTime(c.getString(c
                        .getColumnIndex("startTime")));
                liveProgramInfo.setDuration(c.getString(c
                        .getColumnIndex("duration")));

                liveProgramInfo.setDate(c.getString(c
                        .getColumnIndex("date")));
                liveProgramInfo.setWeek(c.getString(c
                        .getColumnIndex("week")));
                liveProgramInfo.setHaveShopping(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveShopping"))));
                liveProgramInfo.setHaveVote(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveVote"))));
                liveProgramInfo.setHaveLottery(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveLottery"))));

                String programId = liveProgramInfo.getId();
                if (programId != null) {
                    Cursor cpCS = null;
                    // Program play sources are found by programId, the only link addLiveProgram2DB
                    // writes for them.
                    String cpQuerySql = "SELECT * FROM contentprovider WHERE programId = ?";
                    cpCS = db.rawQuery(cpQuerySql, new String[] {
                            programId
                    });
                    if (cpCS != null && cpCS.getCount() > 0) {
                        while (cpCS.moveToNext()) {
                            String videoUrl = cpCS.getString(cpCS
                                    .getColumnIndex("mVideoUrl"));
                            String cpName = cpCS.getString(cpCS
                                    .getColumnIndex("mCpName"));
                            CpPlayInfo cpPlayInfo = new CpPlayInfo(cpName, videoUrl);

                            cpPlayInfo.setDefinition(cpCS.getString(cpCS
                                    .getColumnIndex("mDefinition")));
                            cpPlayInfo.setDuration(Long.valueOf(cpCS.getString(cpCS
                                    .getColumnIndex("mDuration"))));
                            cpPlayInfo.setVideoInfo(cpCS.getString(cpCS
                                    .getColumnIndex("mVideoInfo")));
                            cpList.add(cpPlayInfo);
                        }
                    }

                    if (cpCS != null) {
                        cpCS.close();
                    }

                }
                liveProgramInfo.setPlayInfoList(cpList);
                result.add(liveProgramInfo);
            }

            c.close();
            return result;
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * The subquery takes the smallest startTime among this channel's programs whose startTime +
     * duration * 1000 exceeds now, so duration counts seconds against millisecond start times; the
     * outer query returns the rows with that start. Example: at now 1,000,000, program A (start
     * 900,000, duration 200) ends at 1,100,000 and program B (start 1,050,000, duration 60) ends
     * at 1,110,000; the smallest start is 900,000, so A is returned. With no such program, the
     * subquery yields NULL, no row matches, and null is returned.
     */
    public LiveProgramInfo getCurrProgramFromDB(String channelId) {
        String sql = "SELECT * FROM liveprogram WHERE channelId = ? AND startTime = "
                + "(SELECT MIN(startTime) FROM liveprogram WHERE channelId = ? AND "
                + "(startTime + duration * 1000) > ?)";
        // One object is reused across rows, so if several programs share that start time, the last
        // row read wins.
        LiveProgramInfo liveProgramInfo = new LiveProgramInfo();
        // The channel id is bound twice, once for each of its placeholders, followed by this
        // timestamp.
        String currTimeMillis = String.valueOf(System.currentTimeMillis());
        Cursor c = db.rawQuery(sql,
                new String[] {
                        channelId, channelId, currTimeMillis
                });
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {

                List<CpPlayInfo> cpList = new ArrayList<CpPlayInfo>();
                liveProgramInfo.setId(c.getString(c
                        .getColumnIndex("id")));
                liveProgramInfo.setName(c.getString(c
                        .getColumnIndex("name")));
                liveProgramInfo.setCustomerId(c.getString(c
                        .getColumnIndex("customerId")));
                liveProgramInfo.setUserName(c.getString(c
                        .getColumnIndex("userName")));
                liveProgramInfo.setChannelId(c.getString(c
                        .getColumnIndex("channelId")));

                liveProgramInfo.setDescription(c.getString(c
                        .getColumnIndex("description")));
                liveProgramInfo.setPhotopath(c.getString(c
                        .getColumnIndex("photopath")));
                liveProgramInfo.setThumbnail_Level1(c.getString(c
                        .getColumnIndex("Thumbnail_Level1")));
                liveProgramInfo.setStartTime(c.getString(c
                        .getColumnIndex("startTime")));
                liveProgramInfo.setDuration(c.getString(c
                        .getColumnIndex("duration")));

                liveProgramInfo.setDate(c.getString(c
                        .getColumnIndex("date")));
                liveProgramInfo.setWeek(c.getString(c
                        .getColumnIndex("week")));
                liveProgramInfo.setHaveShopping(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveShopping"))));
                liveProgramInfo.setHaveVote(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveVote"))));
                liveProgramInfo.setHaveLottery(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveLottery"))));

                String programId = liveProgramInfo.getId();
                if (programId != null) {
                    Cursor cpCS = null;
                    String cpQuerySql = "SELECT * FROM contentprovider WHERE programId = ?";
                    cpCS = db.rawQuery(cpQuerySql, new String[] {
                            programId
                    });
                    if (cpCS != null && cpCS.getCount() > 0) {
                        while (cpCS.moveToNext()) {
                            String videoUrl = cpCS.getString(cpCS
                                    .getColumnIndex("mVideoUrl"));
                            String cpName = cpCS.getString(cpCS
                                    .getColumnIndex("mCpName"));
                            CpPlayInfo cpPlayInfo = new CpPlayInfo(cpName, videoUrl);

                            cpPlayInfo.setDefinition(cpCS.getString(cpCS
                                    .getColumnIndex("mDefinition")));
                            cpPlayInfo.setDuration(Long.valueOf(cpCS.getString(cpCS
                                    .getColumnIndex("mDuration"))));
                            cpPlayInfo.setVideoInfo(cpCS.getString(cpCS
                                    .getColumnIndex("mVideoInfo")));
                            cpList.add(cpPlayInfo);
                        }
                    }

                    if (cpCS != null) {
                        cpCS.close();
                    }

                }
                liveProgramInfo.setPlayInfoList(cpList);
            }

            c.close();
            return liveProgramInfo;
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * Returns programs on every channel whose interval contains now: started before the current
     * milliseconds and ending, at startTime + duration * 1000, after it. Example: at now 1,000,000
     * a program starting at 990,000 with duration 20 ends at 1,010,000 and is included, while one
     * starting exactly at 1,000,000 is excluded because the start test is strict. Returns null
     * when none match.
     */
    public List<LiveProgramInfo> getCurrProgramListFromDB() {
        String sql = "SELECT * FROM liveprogram WHERE startTime < ? AND "
                + "(startTime + duration * 1000) > ?";
        List<LiveProgramInfo> result = new ArrayList<LiveProgramInfo>();
        String currTimeMillis = String.valueOf(System.currentTimeMillis());
        Cursor c = db.rawQuery(sql,
                new String[] {
                        currTimeMillis, currTimeMillis
                });
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                LiveProgramInfo liveProgramInfo = new LiveProgramInfo();
                List<CpPlayInfo> cpList = new ArrayList<CpPlayInfo>();
                liveProgramInfo.setId(c.getString(c
                        .getColumnIndex("id")));
                liveProgramInfo.setName(c.getString(c
                        .getColumnIndex("name")));
                liveProgramInfo.setCustomerId(c.getString(c
                        .getColumnIndex("customerId")));
                liveProgramInfo.setUserName(c.getString(c
                        .getColumnIndex("userName")));
                liveProgramInfo.setChannelId(c.getString(c
                        .getColumnIndex("channelId")));

                liveProgramInfo.setDescription(c.getString(c
                        .getColumnIndex("description")));
                liveProgramInfo.setPhotopath(c.getString(c
                        .getColumnIndex("photopath")));
                liveProgramInfo.setThumbnail_Level1(c.getString(c
                        .getColumnIndex("Thumbnail_Level1")));
                liveProgramInfo.setStartTime(c.getString(c
                        .getColumnIndex("startTime")));
                liveProgramInfo.setDuration(c.getString(c
                        .getColumnIndex("duration")));

                liveProgramInfo.setDate(c.getString(c
                        .getColumnIndex("date")));
                liveProgramInfo.setWeek(c.getString(c
                        .getColumnIndex("week")));
                liveProgramInfo.setHaveShopping(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveShopping"))));
                liveProgramInfo.setHaveVote(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveVote"))));
                liveProgramInfo.setHaveLottery(Boolean.valueOf(c.getString(c
                        .getColumnIndex("mHaveLottery"))));

                String programId = liveProgramInfo.getId();
                if (programId != null) {
                    Cursor cpCS = null;
                    String cpQuerySql = "SELECT * FROM contentprovider WHERE programId = ?";
                    cpCS = db.rawQuery(cpQuerySql, new String[] {
                            programId
                    });
                    if (cpCS != null && cpCS.getCount() > 0) {
                        while (cpCS.moveToNext()) {
                            String videoUrl = cpCS.getString(cpCS
                                    .getColumnIndex("mVideoUrl"));
                            String cpName = cpCS.getString(cpCS
                                    .getColumnIndex("mCpName"));
                            CpPlayInfo cpPlayInfo = new CpPlayInfo(cpName, videoUrl);

                            cpPlayInfo.setDefinition(cpCS.getString(cpCS
                                    .getColumnIndex("mDefinition")));
                            cpPlayInfo.setDuration(Long.valueOf(cpCS.getString(cpCS
                                    .getColumnIndex("mDuration"))));
                            cpPlayInfo.setVideoInfo(cpCS.getString(cpCS
                                    .getColumnIndex("mVideoInfo")));
                            cpList.add(cpPlayInfo);
                        }
                    }

                    if (cpCS != null) {
                        cpCS.close();
                    }

                }
                liveProgramInfo.setPlayInfoList(cpList);
                result.add(liveProgramInfo);
            }

            c.close();
            return result;
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * After this, queries and inserts fail until a new handle is assigned, which within this class
     * happens only in onLoginOut.
     */
    public void closeDB() {
        DebugLog.d(TAG, "closeDB...");
        db.close();
    }

    /**
     * Login leaves the database and any loaded rows as they are.
     */
    @Override
    public void onLogin(OperationResult result, UserInfo userInfo) {

    }

    @Override
    public void onLoginOut() {
        // Logging out closes the database and opens a fresh handle, so this instance stays usable.
        DebugLog.d(TAG, "onLoginOut...");
        closeDB();
        // Messages still queued on the handler use whichever handle db holds when they run.
        db = helper.getWritableDatabase();
    }

    /**
     * Dropping a pending category request first collapses calls made before it runs into one load.
     * Tables are emptied only in init and isFinished is not reset here, so loading again after
     * completion inserts on top of existing rows while isFinished may already be true.
     */
    public void beginLoadData() {
        mProHandler.removeMessages(MSG_PRO_GET_LIVECATEGORY_DATA);
        mProHandler.sendEmptyMessage(MSG_PRO_GET_LIVECATEGORY_DATA);
    }

    /**
     * Registered in init; a refresh only writes a log line.
     */
    @Override
    public void onRefresh() {
        DebugLog.d(TAG,"onRefresh...");
    }

}
