/*
 * Lazily holds one process-wide factory that maps a client-type code to a movie-comment client.
 * Each createCommentClient call builds a new client for a recognised code, stores it in a field
 * and returns that field.
 */
package com.huawei.mediawork.comment;

public class CommentClientFactory {
    
    private static CommentClientFactory mCommentClientFactory;
    
    private static final byte[] mLock = new byte[0];
    
    private IMovieComment mMovieCommentClient;
    
    public static CommentClientFactory getInstance()
    {
        synchronized(mLock)
        {
            if(mCommentClientFactory != null)
            {
                return mCommentClientFactory;
            }else
            {
                synchronized(mLock){
                    mCommentClientFactory = new CommentClientFactory();
                }
            }
        }
        return mCommentClientFactory;
    }
    
    /**
     * For an unrecognised code nothing is assigned, so the result is whatever client an earlier
     * call stored, or null if none was ever built.
     */
    public IMovieComment createCommentClient(int clientType)
    {
        switch (clientType)
        {
            case IMovieComment.DOUBAN:
                mMovieCommentClient  = new DoubanMovieComment();
                break;
        }
        return mMovieCommentClient;
    }
}
