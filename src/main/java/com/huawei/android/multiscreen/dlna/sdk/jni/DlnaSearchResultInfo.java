/*
 * Immutable holder for one page of a ContentDirectory Browse or Search reply. RemoteDBProvider
 * advances its offset by resultCount, stops paging on mediaTotalCount, and hands searchResult to
 * the XML parser.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * ContentDirectory的Search/Browse结果，由协议栈填写
 */
public class DlnaSearchResultInfo {

    /** DIDL-Lite文档（Result） */
    private final String searchResult;

    /** 本页的条数（NumberReturned） */
    private final int resultCount;

    /** 符合条件的总数（TotalMatches） */
    private final int mediaTotalCount;

    /** 服务器的更新号（UpdateID） */
    private final int systemUpdateId;

    /**
     * The counts are stored as given, with no range check.
     */
    public DlnaSearchResultInfo(String searchResult, int resultCount, int mediaTotalCount, int systemUpdateId) {
        this.searchResult = searchResult;
        this.resultCount = resultCount;
        this.mediaTotalCount = mediaTotalCount;
        this.systemUpdateId = systemUpdateId;
    }

    public String getSearchResult() {
        return searchResult;
    }

    public int getResultCount() {
        return resultCount;
    }

    public int getMediaTotalCount() {
        return mediaTotalCount;
    }

    public int getSystemUpdateId() {
        return systemUpdateId;
    }
}
