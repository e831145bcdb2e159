package com.huawei.mediawork.comment;

import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.PageInfo;

import java.util.List;

public interface IGetCommentsCallback {
    
    /**
     * 获取影评回调函数
     * @param commentList 影评列表
     * @param pageInfo 翻页信息
     * @param errorCode
     */
    void onGetComments(List<Comment> commentList, PageInfo pageInfo, int errorCode);
}
