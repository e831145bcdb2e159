/*
 * Carries a statement batch from the XML parser to BrowseResultDao.insertData, which runs
 * sqls.get(i) with values.get(i). Both lists are kept as the references given, not copied.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import java.util.List;

/**
 * 一个DIDL-Lite文档的解析结果：要执行的SQL语句和各自的参数（下标一一对应），以及受影响的媒体类别
 */
public class ParseResult {

    private final List<String> sqls;

    private final List<String[]> values;

    /** 受影响的类别位：目录1，图片2，视频4，音频8 */
    private final byte event;

    public ParseResult(List<String> sqls, List<String[]> values, byte event) {
        this.sqls = sqls;
        this.values = values;
        this.event = event;
    }

    public List<String> getSqls() {
        return sqls;
    }

    public List<String[]> getValues() {
        return values;
    }
}
