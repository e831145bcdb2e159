/*
 * Single entry point that routes comment reads and writes to a client chosen by type code on each
 * call. Each public method first asks CommentClientFactory for a client and keeps it in
 * mMovieCommentClient, then forwards the request. When no client exists for the code, it only logs
 * a warning. Both methods return 0 whatever happens, so real results reach the caller only through
 * the callback.
 */
package com.huawei.mediawork.comment;

import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.PageInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

public class CommentManager {
    
    private static final String TAG = "CommentManager";
    
    private static CommentManager instance = null;
    
    private IMovieComment mMovieCommentClient ;

    /**
     * synchronized stops concurrent first calls from creating two managers.
     */
    public static synchronized CommentManager getInstance(){
        
        if(null == instance){
            instance = new CommentManager();
        }
        
        return instance;
    }
    
    private IMovieComment createMovieCommentClient(int clientType)
    {
        mMovieCommentClient = CommentClientFactory.getInstance().createCommentClient(clientType);
        return mMovieCommentClient; 
    }
    
    /**
     * 获取影评
     * @param reviewId
     * @param pageInfo
     * @param iGetCommentsCallback
     * @return
     */
    public int getComments(int commentClientType, String programId, String reviewId, PageInfo pageInfo, IGetCommentsCallback iGetCommentsCallback){
        
        // Called for its side effect: it replaces mMovieCommentClient, which the null check below
        // reads, so each request of a known type is served by a freshly built client with empty
        // state.
        createMovieCommentClient(commentClientType);
        
        if (null != mMovieCommentClient){
            mMovieCommentClient.getComments(programId, reviewId, pageInfo, iGetCommentsCallback);
        }else{
            Log.W(TAG, "movieComment client is null");
        }
        
        return 0;
        
    }
    
    /**
     * 发表影评
     * @param movieComment
     * @return
     */
    public int publishComment(int commentClientType, MovieComment movieComment){
        createMovieCommentClient(commentClientType);
        
        if (null != mMovieCommentClient){
            // The client's boolean publish result is not passed back; this method still returns 0.
            mMovieCommentClient.publishComment(movieComment);
        }else{
            Log.W(TAG, "movieComment client is null");
        }
        
        return 0;
        
    }
}
