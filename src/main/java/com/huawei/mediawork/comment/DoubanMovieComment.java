/*
 * Fetches movie comments by merging locally published ones with a page read from a remote comment
 * API, and publishes new comments to local storage through UserInteractionManager. getComments
 * saves the review ID, page info and callback in fields and loads the local list on the caller's
 * thread. It then starts a worker thread that performs the HTTP GET, parses the JSON and reports
 * the merged list through the callback. The worker reads those instance fields when it runs, not
 * copies, so they must stay unchanged until it finishes.
 */
package com.huawei.mediawork.comment;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.mediawork.business.IUserInteractionManager;
import com.huawei.mediawork.business.manager.UserInteractionManager;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.http.UrlUtils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoubanMovieComment implements IMovieComment {
    
    private static final String TAG = "DoubanMovieComment";
    
    /**
     * Holds local comments first, with any fetched page appended; this same list object is what
     * the callback receives.
     */
    private List<Comment> mLocalComments = new ArrayList<Comment>();
    
    /**
     * Created lazily on first use by either publishComment or getPublishLocalComments.
     */
    private IUserInteractionManager mUserConmentManager;
    
    /** 电影的ID */
    private String mReviewId;
    /** 翻页和裁剪类 */
    private PageInfo mPageInfo;
    /**接口的回调类 */
    private IGetCommentsCallback mIGetCommentsCallback;

    @Override
    public int getComments(String programId, String reviewId, PageInfo pageInfo,
            IGetCommentsCallback iGetCommentsCallback) {
        // These assignments must happen before the thread starts below, since requestMovieComments
        // reads the fields rather than taking arguments.
        mReviewId = reviewId;
        mPageInfo = pageInfo;
        mIGetCommentsCallback = iGetCommentsCallback;

        // Runs synchronously, so the local store is queried before the network request begins.
        getPublishLocalComments(programId);
        
        // 去服务器拉取评论数据
        Log.e(TAG, "in getComments, start to RequestMovieComments!");
        RequestMovieComments requestMovieComments = new RequestMovieComments();
        // Returns at once; the callback fires later on the worker thread, not on the caller's
        // thread.
        requestMovieComments.start();
        
        return 0;
    }

    @Override
    public boolean publishComment(MovieComment movieComment) {
        if (null == mUserConmentManager) {
            mUserConmentManager = UserInteractionManager.getInstance(OTTLibrary.getInstance().getContext());
        }
        // Passes null as the second argument; the returned flag is the only outcome reported.
        boolean result = mUserConmentManager.addMovieComment(movieComment, null);
        
        return result;
    }
    
    /**
     * 
     * 功能简述：获取本地的影评
     * @param programId 影片ID
     */
    private void getPublishLocalComments(String programId) {

        if (null == mUserConmentManager) {
            mUserConmentManager = UserInteractionManager.getInstance(OTTLibrary.getInstance().getContext());
        }
        
        // A null or empty programId leaves mLocalComments untouched, so comments from an earlier
        // call remain and are sent again.
        if (StringUtils.isNotEmpty(programId)) {
            mLocalComments.clear();
            List<Comment> temp = mUserConmentManager.getMovieCommentList(programId, null);
            if (null != temp) {
                // The field now refers to the returned list itself, and the later addAll appends
                // to that object.
                mLocalComments = temp;
                Log.e(TAG, "in getMovieComments()....mLocalComments.size==" + mLocalComments.size());
            }
        } else {
            Log.e(TAG, "in getMovieComments()....mContentId==null!!");
        }
    }

    private void requestMovieComments() {
        // count and start come from mPageInfo, e.g. count 20 and start 40 give count=20&start=40;
        // this default and the config key go to UrlUtils.server to produce the URL actually
        // requested.
        String url = UrlUtils.server("douban_url", "http://api.douban.com/v2/movie/subject/" + mReviewId + "/comments?count="
                + mPageInfo.getCount() + "&start=" + mPageInfo.getStartIndex()
                + "&udid=YOUR_DEVICE_UDID&client=s%3Amobile%7Cy%3AAndroid"
                + "+4.0.4%7Co%3ACHNC00B018%7Cf%3A48%7Cv%3A2.6.2%7Cm%3ADouban%7Cd%3AYOUR_DEVICE_ID"
                + "%7Ce%3AHUAWEI+hwu9508%7Css%3A720x1280&apikey=YOUR_API_KEY");
        // A mobile browser User-Agent is the only header sent with the request.
        BasicHeader basicHeader = new BasicHeader("User-Agent", "Mozilla/5.0 (Linux; U; "
                + "Android 4.0.4; zh-cn; HUAWEI U9508 Build/HuaweiU9508) AppleWebKit/534.30"
                + " (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        Header[] headers = new Header[]{basicHeader};
        
        EpgHttpResult result = null;
        try {
            Log.e(TAG, "before execute..");
            result = EpgHttpUtils.doHttpGet(url,headers);
            int statusCode = result.getHttpStatus();
            String entity = result.getHttpContent();
            Log.d(TAG, "after execute..statusCode==" + statusCode + "---entity==" + entity);
            // A non-200 status is reported as an error together with the local comments. A body
            // without a comments array yields an empty list.
            if (statusCode == 200) {
                //成功
            } else {
                Log.d(TAG, "1--DoubanReviewId=" + mReviewId + " statusCode=" + statusCode + ";entity=" + entity);
                if (mIGetCommentsCallback != null) {
                    mIGetCommentsCallback.onGetComments(mLocalComments, null,
                            ReqResultConstant.ResultCode.ERROR_CODE_002);
                }
                return;
            }
            
            // Null comes back only for an empty body; malformed JSON gives an empty list or the
            // entries read before the failure.
            List<Comment> parseResult = parseComments(entity);
            
            Log.e(TAG, "parseResult==" + parseResult);
                        
            if(null!=parseResult){
                // Fetched comments go after the local ones, e.g. 3 local plus 20 fetched gives 23
                // items reported with RESULT_SUCCESS.
                mLocalComments.addAll(parseResult);
                if (mIGetCommentsCallback != null) {
                    new PageInfo().setCount(20);
                    mIGetCommentsCallback.onGetComments(mLocalComments, null,
                            ReqResultConstant.ResultCode.RESULT_SUCCESS);

                } else {
                    Log.e(TAG,"1-mIGetCommentsCallback is null!");
                }
                // Clearing parseResult leaves mLocalComments intact, because addAll already copied
                // its references.
                parseResult.clear();  //清空list
                Log.e(TAG,"1-call back to UI");

            }else{//无网络连接情况 
                // An empty body still reports success, carrying only the local comments.
                if (mIGetCommentsCallback != null) {
                    mIGetCommentsCallback.onGetComments(mLocalComments, null,
                            ReqResultConstant.ResultCode.RESULT_SUCCESS);

                } else {
                    Log.e(TAG,"2-mIGetCommentsCallback is null!");
                }
                Log.e(TAG,"2-call back to UI");
            }
            
        } catch (EpgHttpException e) {
            // A transport failure reports the local comments with ERROR_CODE_002, the same code
            // used for a non-200 status.
            if (mIGetCommentsCallback != null) {
                mIGetCommentsCallback.onGetComments(mLocalComments, null,
                        ReqResultConstant.ResultCode.ERROR_CODE_002);
            }
            Log.e(TAG,"EpgHttpException 请求发出时异常");
            e.printStackTrace();
        }
    }
    
    /**
     * 解析从网络上获取的影评数据
     * @param entity 影评数据
     * @return
     */
    public List<Comment> parseComments(String entity) {
        List<Comment> commentList = null;
        // An empty or null body yields null, which requestMovieComments treats as local-only
        // success.
        if(TextUtils.isEmpty(entity)) {
            Log.e(TAG, "parseComments()  return entity is null!");
        }else{
            commentList = new ArrayList<Comment>();
            JSONArray commentArray;
            JSONObject json;
    
            try {
                Log.e(TAG, "parseComments()  return entity is not null!");
                json = new JSONObject(entity);
                // optJSONArray returns null instead of throwing when the key is absent or not an
                // array.
                commentArray = json.optJSONArray("comments");
                if (commentArray != null) {
                    int length = commentArray.length();
                    Log.e(TAG, "parseComments()  commentArray.length==" + length);
                    for (int i = 0; i < length; i++) {
                        JSONObject commentJson = (JSONObject) commentArray.get(i);
                        Comment comment = new Comment();
                        String content = commentJson.optString("content");
                        comment.setSummary(content);//影评内容
                        JSONObject authorJson = commentJson.optJSONObject("author");
                        // A missing author object gives an empty author name rather than an error.
                        comment.setAuthor(authorJson != null ? authorJson.optString("name") : "");//影评发表人
                        comment.setDate(commentJson.optString("created_at"));//影评发表时间
                        // The count is kept as text; optString converts a number, e.g. 7 becomes
                        // "7", and gives "" when the key is absent.
                        comment.setVotes(commentJson.optString("useful_count"));//有用的数目
                        commentList.add(comment);
                    }
                }
            } catch (JSONException e) {
                // The list built so far is still returned, not null.
                Log.e(TAG,"Douban parseComments JSONException:");
            }
        }
          return commentList;
    }

    
    /**
     * Worker thread whose run delegates to requestMovieComments, which reads the outer instance's
     * fields.
     */
    private class RequestMovieComments extends Thread {
        private String reviewId;
        private PageInfo pageInfo;
        private IGetCommentsCallback iGetCommentsCallback;
        
        public RequestMovieComments() {
        }
        
        public RequestMovieComments(String _reviewId, PageInfo _pageInfo,
                IGetCommentsCallback _iGetCommentsCallback) {
            reviewId = _reviewId;
            pageInfo = _pageInfo;
            iGetCommentsCallback = _iGetCommentsCallback;
        }
        
        @Override
        public void run() {
            requestMovieComments();
        }   
    }
}
