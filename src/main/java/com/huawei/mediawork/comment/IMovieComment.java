package com.huawei.mediawork.comment;

import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.PageInfo;

/**
 * Implementations report comments asynchronously through IGetCommentsCallback. getComments returns
 * before they arrive.
 */
public interface IMovieComment {
    
    /**
     * The only type CommentClientFactory builds a client for.
     */
    public static final int DOUBAN = 4097;//豆瓣评论客户端 
    
    /**
     * 获取影评
     * @param programId 电影的ID
     * @param reviewId 评论ID
     * @param pageInfo 翻页和裁剪类
     * @param iGetCommentsCallback 返回结果
     * @return 处理结果返回码
     */
    int getComments(String programId, String reviewId, PageInfo pageInfo, IGetCommentsCallback iGetCommentsCallback);
    
    /**
     * 发表影评  
     * @param movieComment 影评
     * @return 是否发表成功
     */
    boolean publishComment(MovieComment movieComment);
}
