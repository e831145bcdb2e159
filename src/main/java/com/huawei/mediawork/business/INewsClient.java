package com.huawei.mediawork.business;

import com.huawei.mediawork.entity.NewsCategory;
import com.huawei.mediawork.entity.NewsInfoList;
import com.huawei.mediawork.entity.NewsPlayInfo;

import java.util.List;

/**
 * Reads news categories, paged news lists and play links. Categories are fetched by parent id,
 * starting from the top level.
 */
public interface INewsClient
{
    /**
     * 针对指定的分类id,获取对应的子分类列表
     * @param parentID 要查询子分类的指定分类id,最顶层
     * @return  子分类列表
     */
    List<NewsCategory> getCategoryList(String parentID);

    /**
     * 获取指定分类id的新闻列表
     * @param categoryID        分类ID
     * @param pageIndex         分页索引
     * @param pageSize          分页大小
     * @return                  返回新闻的列表
     */
    NewsInfoList getNewsList(String categoryID, int pageIndex,  int pageSize);

    /**
     * 获取指定新闻的播放列表
     * @param newsID            新闻ID
     * @return  对应的播放链接列表
     */
    List<NewsPlayInfo> getNewsPlayInfoList(String newsID);

}
