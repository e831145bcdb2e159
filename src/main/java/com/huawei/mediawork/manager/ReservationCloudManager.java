/*
 * Keeps an in-memory, sorted copy of the logged-in user's program reservations in step with a
 * cloud service, and fires a reminder shortly before the nearest upcoming one. Adding, deleting
 * and clearing call the cloud client on the caller's thread and update the local list only when
 * the returned opcode is 1200. Full reloads run in procLoadData on a handler looper, queued by
 * init, login and each refresh tick. The list is also the lock guarding itself, the nearest
 * reminder and the reminder timer. Changes end with a data-change callback, and the reminder is
 * rescheduled through getNearestRemindInfo and startRemindTimer.
 */
package com.huawei.mediawork.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReservationCloudManager implements OnLoginChangedListener, OnRefreshListener {
    private static final String TAG = "ReservationCloudManager";

    /**
     * Message codes dispatched by mReservationCallback on the handler thread.
     */
    private static final int MSG_PRO_SYNC_DATA = 0x1001;
    private static final int MSG_PRO_BOOK_REMIND = 0x1002;

    /**
     * One day in milliseconds; a program counts as "playback" for this long after it ends and as
     * "played" after that.
     */
    private static final long EXPRIRED_TIME = 24 * 60 * 60 * 1000;

    /**
     * Three minutes in milliseconds; the reminder fires this long before a reservation's start
     * time.
     */
    private static final long RESERVATION_TIME = 3 * 60 * 1000;

    // 预约数据List
    private List<ReservationInfo> mReservationProgramInfoList = new ArrayList<ReservationInfo>();

    private OnDataChangeListener mOnDataChangeListener = null;

    private OnReservationRemindListener mOnReservationRemindListener = null;

    /**
     * The reservation the reminder timer is currently set for, or null when none is pending; read
     * and replaced under the list lock.
     */
    private ReservationInfo mNearestBookRemindInfo = null;

    /**
     * Replaced rather than reused after each cancel, because a cancelled java.util.Timer rejects
     * new tasks.
     */
    private Timer mReservationRemindTimer = new Timer("ReservationRemindTimer", true);

    private static ReservationCloudManager singleInstance = null;

    /**
     * Bound to the shared looper from MyHandlerThreadManager, so procLoadData runs on that
     * looper's thread and not on the caller's.
     */
    private Handler mProHandler;

    private ReservationCloudManager() {
        Looper looper = MyHandlerThreadManager.getInstance().getMyLooper();
        mProHandler = new Handler(looper, mReservationCallback);
        // Registering for login events makes each sign-in trigger a sync and each sign-out clear
        // local data.
        LoginManager.getInstance().registerOnLoginCallback(this);
    }

    /**
     * 获取单例
     * 
     * @return 单例对象
     */
    public static synchronized ReservationCloudManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new ReservationCloudManager();
        }
        return singleInstance;
    }

    /**
     * 数据初始化
     */
    public void init() {
        // Only queues a full reload on the handler thread and returns at once.
        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
    }

    /**
     * 添加预约
     * 
     * @param channelInfo 频道信息
     * @param liveProgramInfo 直播节目
     * @return 操作结果码
     */
    public int addReservationProgramInfo(ChannelInfo channelInfo, LiveProgramInfo liveProgramInfo) {
        // 1401 is returned unchanged when either argument is null or no operation result is
        // parsed; otherwise the server's opcode is returned.
        int resultCode = 1401;
        if (null == channelInfo || null == liveProgramInfo) {
            return resultCode;
        }
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();

        try {
            // The network call runs on the caller's thread, outside the list lock.
            String json = CloudClientFactory.getCloudClient().createUserReservation(userInfo,
                    channelInfo, liveProgramInfo);
            OperationResult operationResult = OperationResultUtils.getOperationResult(json);
            if (null != operationResult) {
                resultCode = operationResult.getOpCode();
                switch (resultCode) {
                    // Only opcode 1200 changes local state; any other opcode is just returned to
                    // the caller.
                    case 1200:
                        synchronized (mReservationProgramInfoList) {
                            ReservationInfo reservationInfo = new ReservationInfo();
                            reservationInfo.setUserId(userInfo.getUserId());
                            reservationInfo.setChannelId(channelInfo.getId());
                            reservationInfo.setChannelName(channelInfo.getName());
                            reservationInfo.setLiveProgramId(liveProgramInfo.getId());
                            reservationInfo.setLiveProgramName(liveProgramInfo.getName());
                            // The reservation id comes from the result's attribute; delete and
                            // sync later match entries on this id.
                            reservationInfo.setReservationctntId(operationResult.getAttribute());
                            reservationInfo.setStartTime(liveProgramInfo.getStartTime());
                            reservationInfo.setDuration(liveProgramInfo.getDuration());

                            Log.D(TAG, "addReservation name = " + reservationInfo.getLiveProgramName() + " id = " + reservationInfo.getReservationctntId());

                            String status = "";
                            // Times are millisecond values and duration is in seconds. Example:
                            // start 1,000,000 and duration 3,600 give end 4,600,000; at current
                            // 5,000,000 the status is "playback" until 90,400,000 and "played"
                            // after that. When current equals the start or the end exactly, no
                            // branch matches and the status is "-1". A non-numeric string makes
                            // Long.valueOf throw NumberFormatException, which the catches below do
                            // not handle.
                            long current = Long.valueOf(DateUtil.getTimeNow());
                            long liveStart = Long.valueOf(liveProgramInfo.getStartTime());
                            long liveEnd =
                                    liveStart
                                            + Long.valueOf(liveProgramInfo.getDuration()) * 1000;

                            if (liveStart > current) {
                                status = "reservated";
                            } else if (liveStart < current && liveEnd > current) {
                                status = "playing";
                            } else if (liveEnd < current && (liveEnd + EXPRIRED_TIME) > current) {
                                status = "playback";
                            } else if ((liveEnd + EXPRIRED_TIME) < current) {
                                status = "played";
                            } else {
                                status = "-1";
                            }
                            reservationInfo.setStatus(status);

                            mReservationProgramInfoList.add(reservationInfo);
                            // Keeps the list in ReservationInfo's natural order after each
                            // insertion.
                            Collections.sort(mReservationProgramInfoList);

                            // When no reminder is pending, a future reservation is scheduled here.
                            long current1 = Long.valueOf(DateUtil.getTimeNow());
                            // Long.MAX_VALUE is used when no reminder is pending, so any future
                            // start wins. The reminder moves only to a start that is both earlier
                            // than the pending one and still in the future.
                            long firstRemindTime = null == mNearestBookRemindInfo ? Long.MAX_VALUE
                                    : Long.valueOf(mNearestBookRemindInfo.getStartTime());
                            long addRemindTime = Long.valueOf(reservationInfo.getStartTime());
                            if (addRemindTime < firstRemindTime && addRemindTime > current1) {
                                mNearestBookRemindInfo = reservationInfo;
                                startRemindTimer(mNearestBookRemindInfo);
                            }
                        }
                        // Called after the lock is released, so the listener runs without holding
                        // the list.
                        notifyDataChanged();
                        break;
                    default:
                        break;
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        } catch (TokenException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 删单个预约
     * 
     * @param reservationInfo 预约信息
     * @return 操作结果码
     */
    public int delReservationProgramInfo(ReservationInfo reservationInfo) {
        
        // Same return rule as adding: 1401 for a null argument or an unparsed result, otherwise
        // the server's opcode.
        int resultCode = 1401;
        if (null == reservationInfo) {
            return resultCode;
        }

        try {
            String json = CloudClientFactory.getCloudClient().deleteUserReservation(LoginManager.getInstance().getUserInfo(),
                    reservationInfo);

            OperationResult operationResult = OperationResultUtils.getOperationResult(json);
            if (null != operationResult) {
                resultCode = operationResult.getOpCode();
                switch (resultCode) {
                    case 1200:

                        synchronized (mReservationProgramInfoList) {
                            ReservationInfo removeInfo = null;
                            for (ReservationInfo reserContent : mReservationProgramInfoList) {
                                Log.D(TAG, "delReservation name = " + reserContent.getLiveProgramName() + " id = " + reserContent.getReservationctntId());
                                // Matches on the reservation id and skips entries with an empty
                                // id; only the first match is removed.
                                if (!TextUtils.isEmpty(reserContent.getReservationctntId())
                                        && reserContent.getReservationctntId().equals(
                                                reservationInfo.getReservationctntId())) {
                                    removeInfo = reserContent;
                                    break;
                                }
                            }

                            if (null != removeInfo) {
                                mReservationProgramInfoList.remove(removeInfo);
                            }

                            // The reminder is recomputed only when the deleted reservation is the
                            // one currently scheduled; otherwise the pending timer is left as it
                            // is.
                            if (null != mNearestBookRemindInfo
                                    && mNearestBookRemindInfo.getReservationctntId().equals(
                                            reservationInfo.getReservationctntId())) {
                                mNearestBookRemindInfo = getNearestRemindInfo();
                                startRemindTimer(mNearestBookRemindInfo);
                            }
                        }
                        notifyDataChanged();
                        break;
                    default:
                        break;
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        } catch (TokenException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 清空预约
     * 
     * @return 操作结果码
     */
    public int delAllReservationProgramInfos() {
        int resultCode = 1401;

        try {
            String json = CloudClientFactory.getCloudClient().deleteUserReservations(LoginManager.getInstance().getUserInfo());
            OperationResult operationResult = OperationResultUtils.getOperationResult(json);
            if (null != operationResult) {
                resultCode = operationResult.getOpCode();
                switch (resultCode) {
                    case 1200:

                        synchronized (mReservationProgramInfoList) {
                            mReservationProgramInfoList.clear();
                            // Cancels without creating a new timer; the next startRemindTimer call
                            // builds a fresh one.
                            mReservationRemindTimer.cancel();
                            mNearestBookRemindInfo = null;
                        }

                        notifyDataChanged();
                        break;
                    default:
                        break;
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        } catch (TokenException e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    /**
     * 重新计算预约提醒
     */
    public void startNextRemind() {
        synchronized (mReservationProgramInfoList) {
            // Recomputes the nearest future reservation under the lock and replaces any pending
            // reminder with one for it.
            mNearestBookRemindInfo = getNearestRemindInfo();
            startRemindTimer(mNearestBookRemindInfo);
        }
    }

    /**
     * 获取所有的预约
     * 
     * @return 预约列表
     */
    public List<ReservationInfo> getAllReservationProgramInfos() {
        // Returns null rather than an empty list. Otherwise it returns a copy of the internal
        // list.
        synchronized (mReservationProgramInfoList) {
            if (mReservationProgramInfoList.isEmpty()) {
                return null;
            } else {
                // The copy is shallow: callers share the stored ReservationInfo objects, so
                // changing one changes the stored entry.
                return new ArrayList<ReservationInfo>(mReservationProgramInfoList);
            }
        }
    }

    /**
     * 根据id获取预约
     * 
     * @param programInfoId 预约Id
     * @return 预约信息
     */
    public ReservationInfo getReservationById(String programInfoId) {
        synchronized (mReservationProgramInfoList) {
            if (null != mReservationProgramInfoList && !mReservationProgramInfoList.isEmpty()) {
                // Looks up by live program id, not by reservation id; entries with a null program
                // id are skipped, and the first match is returned.
                for (ReservationInfo reservationInfo : mReservationProgramInfoList) {
                    if (null == reservationInfo.getLiveProgramId()) {
                        continue;
                    }
                    if (reservationInfo.getLiveProgramId().equals(programInfoId)) {
                        return reservationInfo;
                    }
                }
                return null;
            }
            return null;
        }
    }

    /**
     * 获取回调Listener
     * 
     * @return mOnDataChangeListener 回调
     */
    public OnDataChangeListener getOnDataChangeListener() {
        return mOnDataChangeListener;
    }

    /**
     * 注册回调
     * 
     * @param onDataChangeListener
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        // Holds a single listener; setting another replaces it, and null stops data-change
        // callbacks.
        this.mOnDataChangeListener = onDataChangeListener;
    }

    /**
     * 注册预约提醒回调
     * 
     * @param onBookRemindListener 提醒回调
     */
    public void setOnBookRemindListener(OnReservationRemindListener onBookRemindListener) {
        // Single reminder listener, read only when a reminder fires, so replacing it affects a
        // timer that is already pending.
        this.mOnReservationRemindListener = onBookRemindListener;
    }

    /**
     * 拉取预约信息
     */
    private void procLoadData() {
        // Runs on the handler thread and holds the list lock for the whole reload, network calls
        // included, so adding, deleting and the getters block until it finishes.
        synchronized (mReservationProgramInfoList) {
            if (null == mReservationProgramInfoList) {
                mReservationProgramInfoList = new ArrayList<ReservationInfo>();
            }
            List<ReservationInfo> reservationInfos = new ArrayList<ReservationInfo>();
            try {
                reservationInfos = CloudClientFactory.getCloudClient().getUserReservationInfoList(
                        LoginManager.getInstance().getUserInfo());

                // The server reply decides: a null or empty list clears local data and cancels the
                // reminder, with a callback only if something was actually removed.
                if (null == reservationInfos || reservationInfos.isEmpty()) {
                    Log.D(TAG, "reservationProgramInfo is null");
                    if (!mReservationProgramInfoList.isEmpty()) {
                        // 删除
                        mReservationProgramInfoList.clear();
                        mReservationRemindTimer.cancel();
                        mNearestBookRemindInfo = null;
                        notifyDataChanged();
                    }
                    return;
                }
                Log.D(TAG, "getReservationProgramInfo successful");
                // Counts as changed when the local list is empty or the sizes differ; with equal
                // sizes, every server id must appear among the local ids, so server ids a,b
                // against local ids b,a counts as unchanged.
                boolean isChange = false;
                if (mReservationProgramInfoList.isEmpty()) {
                    isChange = true;
                } else {
                    if (mReservationProgramInfoList.size() == reservationInfos.size()) {
                        int sizeTmp = reservationInfos.size();
                        int localSize = mReservationProgramInfoList.size();
                        for (int i = 0; i < sizeTmp; i++) {
                            boolean isFind = false;
                            for (int j = 0; j < localSize; j++) {
                                if (reservationInfos
                                        .get(i)
                                        .getReservationctntId()
                                        .equals(
                                                mReservationProgramInfoList.get(j)
                                                        .getReservationctntId())) {
                                    isFind = true;
                                    break;
                                }
                            }
                            if (!isFind) {
                                isChange = true;
                                break;
                            }
                        }
                    } else {
                        isChange = true;
                    }

                }

                if (isChange) {// 数据变化
                    if (!mReservationProgramInfoList.isEmpty()) {
                        // On a change, the local entries are replaced wholesale by the server's
                        // objects rather than merged.
                        mReservationProgramInfoList.clear();
                    }

                    // Program ids are collected so that current start times and durations can be
                    // fetched in one call.
                    List<String> liveProgramIds = new ArrayList<String>();
                    for (ReservationInfo reservationInfo : reservationInfos) {
                        liveProgramIds.add(reservationInfo.getLiveProgramId());
                    }

                    long current = Long.valueOf(DateUtil.getTimeNow());

                    // 更新直播节目本地属性
                    List<LiveProgramInfo> liveProgramInfos = CloudClientFactory.getCloudClient()
                            .getLiveProgramsById(liveProgramIds);
                    // Times and statuses are refreshed only when the lookup returns exactly one
                    // program per reservation; otherwise the server entries are stored with the
                    // times and status they arrived with.
                    if (null != liveProgramInfos && liveProgramInfos.size() == reservationInfos.size()) {
                        for (int i = 0; i < reservationInfos.size(); i++) {
                            ReservationInfo reservationInfo = reservationInfos.get(i);
                            for (int j = 0; j < liveProgramInfos.size(); j++) {
                                LiveProgramInfo liveProgramInfo = liveProgramInfos.get(j);
                                if (reservationInfo.getLiveProgramId().equals(
                                        liveProgramInfo.getId())) {
                                    reservationInfo.setStartTime(liveProgramInfo.getStartTime());
                                    reservationInfo.setDuration(liveProgramInfo.getDuration());
                                    break;
                                }
                            }

                            String status = "";
                            long liveStart = Long.valueOf(reservationInfo.getStartTime());
                            long liveEnd = liveStart + Long.valueOf(reservationInfo.getDuration()) * 1000;

                            if (liveStart > current) {
                                status = "reservated";
                            } else if (liveStart < current && liveEnd > current) {
                                status = "playing";
                            } else if (liveEnd < current && (liveEnd + EXPRIRED_TIME) > current) {
                                status = "playback";
                            } else if ((liveEnd + EXPRIRED_TIME) < current) {
                                status = "played";
                            } else {
                                status = "-1";
                            }
                            reservationInfo.setStatus(status);
                        }
                    }
                    mReservationProgramInfoList.addAll(reservationInfos);
                    // Sorting comes before the callback, so listeners see the final order.
                    Collections.sort(mReservationProgramInfoList);
                    notifyDataChanged();
                    mNearestBookRemindInfo = getNearestRemindInfo();
                    startRemindTimer(mNearestBookRemindInfo);
                } else {
                    // 判断是否需要回调
                    boolean isNeedNotify = false;
                    // Membership is unchanged, so statuses are recomputed from the stored times;
                    // the callback and rescheduling happen only if at least one status moved, for
                    // example from "reservated" to "playing".
                    long current = Long.valueOf(DateUtil.getTimeNow());
                    for (int i = 0; i < mReservationProgramInfoList.size(); i++) {
                        String status = "";
                        ReservationInfo reservationInfo = mReservationProgramInfoList.get(i);
                        String startTimeStr = reservationInfo.getStartTime();
                        String durationStr = reservationInfo.getDuration();
                        // The scan stops at the first entry that lacks a start time or a duration,
                        // leaving the statuses of later entries as they were.
                        if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(durationStr)) {
                            break;
                        }
                        long liveStart = Long.valueOf(startTimeStr);
                        long liveEnd = liveStart + Long.valueOf(durationStr) * 1000;
                        if (liveStart > current) {
                            status = "reservated";
                        } else if (liveStart < current && liveEnd > current) {
                            status = "playing";
                        } else if (liveEnd < current && (liveEnd + EXPRIRED_TIME) > current) {
                            status = "playback";

                        } else if ((liveEnd + EXPRIRED_TIME) < current) {
                            status = "played";
                        } else {
                            status = "-1";
                        }

                        if (!reservationInfo.getStatus().equals(status)) {
                            isNeedNotify = true;
                            reservationInfo.setStatus(status);
                        }
                    }
                    if (isNeedNotify) {
                        notifyDataChanged();
                        mNearestBookRemindInfo = getNearestRemindInfo();
                        startRemindTimer(mNearestBookRemindInfo);
                    }
                }

            } catch (EpgHttpException e) {
                e.printStackTrace();
            } catch (TokenException e) {
                e.printStackTrace();
                // Only an invalid-token error queues another sync; other token errors and HTTP
                // errors just print and leave the local list as it was.
                if (e.getError_code() == TokenException.MSE_TOKEN_INVALID) {
                    Log.D(TAG,
                            "catch TokenException: token is invalid,send msg and get reservation data again");
                    mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
                }
            }
        }
    }

    /**
     * 获取离当前时间最近的预约
     * 
     * @return 最近的预约信息
     */
    private ReservationInfo getNearestRemindInfo() {
        // Callers already hold this lock, and re-entry is allowed. Finds the smallest start time
        // strictly later than now, and a tie keeps the earlier entry. Returns null when the list
        // is empty or no start lies in the future.
        synchronized (mReservationProgramInfoList) {
            if (!mReservationProgramInfoList.isEmpty()) {
                long current = Long.valueOf(DateUtil.getTimeNow());
                // -1 marks that no future start has been found yet.
                long min = -1;
                ReservationInfo reservationInfo = null;
                for (ReservationInfo candidate : mReservationProgramInfoList) {
                    long starTime = Long.valueOf(candidate.getStartTime());
                    if (starTime == -1) {
                        // The scan stops at the first entry whose start time is -1, so entries
                        // after it are never considered.
                        break;
                    }
                    if (min == -1) {
                        if (starTime > current) {
                            min = starTime;
                            reservationInfo = candidate;
                        }
                    } else {
                        if (starTime > current && starTime < min) {
                            min = starTime;
                            reservationInfo = candidate;
                        }
                    }
                }
                return reservationInfo;
            }
        }
        return null;
    }

    /**
     * 开启定时器：超过预约节目提前3分钟提醒
     * 
     * @param reservationInfo 当前预约信息
     */
    private void startRemindTimer(final ReservationInfo reservationInfo) {
        if (null != reservationInfo) {
            Date remindTime;
            // Example: a start of 1,000,000,000 gives a reminder at 999,820,000. A non-positive
            // result uses the current time. java.util.Timer runs a task whose time has passed at
            // once, so a start less than three minutes away also fires immediately.
            long startTime = Long.valueOf(reservationInfo.getStartTime()) - RESERVATION_TIME;
            if (startTime <= 0) {
                remindTime = new Date();
            } else {
                remindTime = new Date(startTime);
            }
            // The old timer is cancelled and a new one built because a cancelled Timer cannot take
            // new tasks; this keeps at most one reminder pending.
            mReservationRemindTimer.cancel();
            mReservationRemindTimer = new Timer("ReservationRemindTimer", true);
            mReservationRemindTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The listener is read when the task fires, so a listener set after scheduling
                    // still receives the reminder.
                    if (null != mOnReservationRemindListener) {
                        mOnReservationRemindListener.onReservationRemind(reservationInfo);
                    }
                }
            }, remindTime);
        } else {
            // With no reservation the timer is only cancelled; the next non-null call creates a
            // fresh one.
            mReservationRemindTimer.cancel();
        }
    }

    /**
     * 数据变化通知
     */
    private void notifyDataChanged() {
        // Runs on whichever thread made the change: the handler thread for syncs, the caller's
        // thread for add and delete.
        if (null != mOnDataChangeListener) {
            mOnDataChangeListener.onDataChange();
        }
    }

    /**
     * 相应消息
     */
    private Handler.Callback mReservationCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the handler's looper thread; returning false for unknown codes lets the
            // Handler fall back to its own handleMessage.
            switch (msg.what) {
                case MSG_PRO_SYNC_DATA:// 获取数据
                    procLoadData();
                    break;
                case MSG_PRO_BOOK_REMIND:
                    // Takes the list lock because add and delete change the same state from other
                    // threads.
                    synchronized (mReservationProgramInfoList) {
                        mNearestBookRemindInfo = getNearestRemindInfo();
                        startRemindTimer(mNearestBookRemindInfo);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * Each login queues a reload of the new user's reservations.
     */
    @Override
    public void onLogin(OperationResult operationResult, UserInfo userInfo) {
        // 获取预约数据
        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
    }

    /**
     * Clears local state under the lock, then removes queued sync and reminder messages so a
     * reload still waiting in the queue cannot refill the list; a reload that is already running
     * is not stopped.
     */
    @Override
    public void onLoginOut() {
        // 用户退出时，清空数据
        synchronized (mReservationProgramInfoList) {
            mReservationRemindTimer.cancel();
            mNearestBookRemindInfo = null;
            if (!mReservationProgramInfoList.isEmpty()) {
                mReservationProgramInfoList.clear();
                notifyDataChanged();
            }
        }
        mProHandler.removeMessages(MSG_PRO_SYNC_DATA);
        mProHandler.removeMessages(MSG_PRO_BOOK_REMIND);
    }

    /**
     * Each refresh tick only queues a sync, so the network work runs on the handler thread instead
     * of the caller's.
     */
    @Override
    public void onRefresh() {
        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
    }
}
