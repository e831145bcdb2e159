package com.huawei.videolibrary.platformCommon.mediawork.tracelog;

/**
 * Trace日志对象，一个对象表示 用户一个操作(事件) 在Trace日志中的记录
 */
public class TraceInfo {
    private String event;
    private String eventLog;
    private long timestamp;

    /**
     * 构造方法，时间戳取创建时的当前时间
     *
     * @param event    用户操作
     * @param eventLog 日志内容
     */
    public TraceInfo(String event, String eventLog) {
        this.event = event;
        this.eventLog = eventLog;
        // Epoch milliseconds taken when the object is built, not when the record is written out.
        timestamp = System.currentTimeMillis();
    }

    /**
     * 获取用户操作
     *
     * @return 返回一个 用户操作
     */
    public String getEvent() {
        return event;
    }

    /**
     * 获取用户操作日志内容
     *
     * @return 返回一个 用户操作日志内容
     */
    public String getEventLog() {
        return eventLog;
    }

    /**
     * 获取用户操作时间戳
     *
     * @return 返回一个 用户操作时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }
}
