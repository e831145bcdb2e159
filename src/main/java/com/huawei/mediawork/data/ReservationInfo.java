/*
 * Holds one user's reservation of a live TV schedule item: who reserved it, the channel, the
 * schedule item and its CP, the start time, the duration and the status. Every field is a string
 * that the setters store as given. Only getStartTime, which reads an unset time as "-1", and
 * compareTo, which orders reservations by numeric start time so that a sorted list runs earliest
 * first, go beyond plain storage.
 */
package com.huawei.mediawork.data;

import android.text.TextUtils;

import com.huawei.mediawork.lib.tools.Utils;

import java.io.Serializable;

import org.jsoup.helper.StringUtil;

/**
 * The natural order looks only at the start time, so two reservations for different programs that
 * share a start time compare as 0.
 */
public class ReservationInfo implements Serializable, Comparable<ReservationInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * 节目单已预定
     */
    public final static String RESERVATION_STATUS_RESERVATED = "reservated";

    /**
     * 节目单已播放
     */
    public final static String RESERVATION_STATUS_PLAYED = "played";

    /**
     * 节目单正在播放
     */
    public final static String RESERVATION_STATUS_PLAYING = "playing";

    /**
     * 节目单为预定且正在回看中
     */
    public final static String RESERVATION_STATUS_PLAYBACK = "playback";

    /**
     * 未进行取消预定
     */
    public final static String INVALIDATE_STRING = "-1";

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 预定内容ID
     */
    private String reservationctntId;

    /**
     * 频道Id
     */
    private String channelId;

    /**
     * 频道名
     */
    private String channelName;

    /**
     * 根据阶段送审代码字段说明，TV节目的节目单ID的取值信息
     */
    private String liveProgramId;

    /**
     * 节目单名
     */
    private String liveProgramName;

    /**
     * 根据阶段送审代码字段说明，TV节目的直播CP ID的取值信息
     */
    private String cpId;

    /**
     * 节目时间
     */
    private String startTime;

    /**
     * 预定时长
     */
    private String duration;

    /**
     * 预定状态
     */
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReservationctntId() {
        return reservationctntId;
    }

    public void setReservationctntId(String reservationctntId) {
        this.reservationctntId = reservationctntId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLiveProgramId() {
        return liveProgramId;
    }

    public void setLiveProgramId(String liveProgramId) {
        this.liveProgramId = liveProgramId;
    }

    public String getLiveProgramName() {
        return liveProgramName;
    }

    public void setLiveProgramName(String liveProgramName) {
        this.liveProgramName = liveProgramName;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    /**
     * An unset start time reads as INVALIDATE_STRING, "-1".
     */
    public String getStartTime() {
        return startTime != null ? startTime : INVALIDATE_STRING;
    }

    public void setStartTime(String startTime) {
        // compareTo orders only values made entirely of digits. A value such as "12:00" makes
        // every comparison involving this object return 0.
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Any string is accepted. Nothing here checks it against the RESERVATION_STATUS constants.
        this.status = status;
    }

    /**
     * 按照开始时间正序排列
     */
    @Override
    public int compareTo(ReservationInfo another) {
        int result = 0;
        // The other object's time comes through the getter, but this object's own time is read
        // from the raw field, so a null on this side is never turned into "-1".
        String anotherStartTime = another.getStartTime();
        // Times are compared only when both are numeric strings. Otherwise the pair compares as
        // equal (0). An unset time on the other object reads as "-1", which is not numeric, so it
        // also yields 0.
        if (!TextUtils.isEmpty(anotherStartTime) && StringUtil.isNumeric(this.startTime)
                && !TextUtils.isEmpty(anotherStartTime) && StringUtil.isNumeric(anotherStartTime)) {
            // Example: this time "1700" against another time "1500" parses to 1700 > 1500 and
            // returns 1. The reverse pair returns -1.
            final long anotherTime = Utils.parseLong(anotherStartTime);
            final long thisTime = Utils.parseLong(this.startTime);
            // A later start time on this object sorts it after the other, giving ascending order
            // by start time.
            if (thisTime > anotherTime) {
                result = 1;
            } else if (thisTime == anotherTime) {
                result = 0;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
