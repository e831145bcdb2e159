/*
 * Holds one page of news programs together with paging numbers and a total count. Both
 * constructors create an empty ArrayList, so addNewsProgram can append at once. The no-argument
 * form leaves page index and page size at 0.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsInfoList implements Serializable {
    /**
     * Changed only through setDataSize and not tied to the size of newsList, which toString
     * reports separately.
     */
    private int dataSize;
    private int pageIndex;
    private int pageSize;
    private List<NewsProgram> newsList;
    public NewsInfoList(){
        this.newsList = new ArrayList<NewsProgram>();
    }
    public NewsInfoList(int pageIndex,int pageSize){
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.newsList = new ArrayList<NewsProgram>();
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<NewsProgram> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsProgram> newsList) {
        this.newsList = newsList;
    }
    public void addNewsProgram(NewsProgram news){
        // Requires newsList to be non-null, which holds unless setNewsList was passed null.
        // toString needs the same, because it calls newsList.size().
        newsList.add(news);
    }

    @Override
    public String toString() {
        return "NewsInfoList{" +
                "dataSize=" + dataSize +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                "  pageNewsSize="+newsList.size()+
                '}';
    }
}
