package com.huawei.videolibrary.platformCommon.mediawork.tracelog;

/**
 * Trace日志参数，由参数名和参数值组成。
 */
public class TraceParam {
    private String name;
    private String value;

    /**
     * 构造函数
     *
     * @param name  日志参数值对应的名字
     * @param value 日志参数值
     */
    public TraceParam(String name, String value) {
        // Name and value are stored as given; null or empty strings are not rejected here.
        this.name = name;
        this.value = value;
    }

    /**
     * 获取日志参数名
     *
     * @return 返回一个 日志参数名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取日志参数值
     *
     * @return 返回一个 日志参数值
     */
    public String getValue() {
        return value;
    }
}
