/*
 * Holds the descriptive data of one cloud video and resolves its page URL into a list of playable
 * definitions. startAnalysisAndParseUrl checks its arguments and posts a UrlParseTask to a worker
 * handler. The task takes a cached play URL from PlayUrlManager or asks a PlayUrlAnalyser for one.
 * Either way, onAnalysisFinished handles the result on the worker thread. That method rebuilds
 * mDefinitions from an m3u8 playlist or from the analyser's URL list, retries fresh failures, and
 * reports through VideoUrlAnalysisCallback.
 */
package com.huawei.android.mediawork.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.mediawork.util.M3u8Util;
import com.huawei.mediawork.analyser.OnAnalyseFinishListener;
import com.huawei.mediawork.analyser.PlayUrlAnalyser;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.analyser.AnalyserErrorInfo;
import com.huawei.videolibrary.platformCommon.analyser.AnalyserResultInfo;
import com.huawei.videolibrary.platformCommon.analyser.ParseUtils;
import com.huawei.videolibrary.platformCommon.analyser.VideoUrlInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.player.PlayUrlManager;
import com.huawei.videolibrary.player.entity.Definition;
import com.huawei.videolibrary.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class CloudVideoInfo implements Serializable {
    private static final String TAG = "CloudVideoInfo";

    private VideoType mVideoType = VideoType.Type_Ott_Video;
    private String mVideoName;
    private String mVideoURL;
    private String mCPName;// video content provider name
    private String mContentID;// video content id
    private String mVid;// video inner id
    private String mContentProviderId; // content provider id
    private ChannelInfo mChannelInfo;
    private String mTimeShiftUrl;
    /**
     * Starts true; a successful analysis that did not come from the cache sets it false.
     */
    private boolean mNeedAnalyse = true;
    /**
     * Null until the first readable analysis result, then cleared and refilled on each one;
     * addDefinition appends to it and getDefinitionByLevel reads it.
     */
    private List<Definition> mDefinitions;

    public VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(VideoType mVideoType) {
        this.mVideoType = mVideoType;
    }

    public enum VideoType {
        Type_General, Type_Ott_Video, Type_Ott_Live
    }

    public String getVideoName() {
        return mVideoName;
    }

    public void setVideoName(String mVideoName) {
        this.mVideoName = mVideoName;
    }

    public String getVideoURL() {
        return mVideoURL;
    }

    public void setVideoURL(String mVideoURL) {
        this.mVideoURL = mVideoURL;
    }

    public String getCPName() {
        return mCPName;
    }

    public void setCPName(String mCPName) {
        this.mCPName = mCPName;
    }

    public String getContentID() {
        return mContentID;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String mVid) {
        this.mVid = mVid;
    }

    public String getContentProviderId() {
        return mContentProviderId;
    }

    public void setContentProviderId(String mContentProviderId) {
        this.mContentProviderId = mContentProviderId;
    }

    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }

    public void setChannelInfo(ChannelInfo mChannelInfo) {
        this.mChannelInfo = mChannelInfo;
    }

    public String getTimeShiftUrl() {
        return mTimeShiftUrl;
    }

    public void setTimeShiftUrl(String timeShiftUrl) {
        mTimeShiftUrl = timeShiftUrl;
    }

    public boolean isNeedAnalyse() {
        return mNeedAnalyse;
    }

    public void setNeedAnalyse(boolean mNeedAnalyse) {
        this.mNeedAnalyse = mNeedAnalyse;
    }

    public CloudVideoInfo() {
        ;
    }

    @Override
    public String toString() {
        return "CloudVideoInfo [mVideoType=" + mVideoType + ", mVideoName=" + mVideoName + ", mVideoURL=" + mVideoURL
                + ", mCPName=" + mCPName + ", mContentID=" + mContentID + ", mVid=" + mVid + ", mContentProviderId="
                + mContentProviderId + ", mChannelInfo=" + mChannelInfo + ", mTimeShiftUrl=" + mTimeShiftUrl
                + ", mNeedAnalyse=" + mNeedAnalyse + ", mDefinitions=" + mDefinitions + "]";
    }

    /**
     * Wraps one playable URL as a Definition with its level and bandwidth and appends it to
     * mDefinitions. Levels 1 to 6 each get a fixed label, with 5 and 6 labelled "2K" and "4K"; any
     * other level, such as 0 or 7, gets the default label.
     */
    public void addDefinition(Context context, int level, int bandWidth, String url) {
        Definition df = new Definition(level, bandWidth);
        switch (level) {
        case 1:
            df.setDefinition("流畅");
            break;
        case 2:
            df.setDefinition("标清");
            break;
        case 3:
            df.setDefinition("高清");
            break;
        case 4:
            df.setDefinition("蓝光");
            break;
        case 5:
            df.setDefinition("2K");
            break;
        case 6:
            df.setDefinition("4K");
            break;
        default:
            df.setDefinition("未知");
        }
        df.setUrl(url);

        mDefinitions.add(df);
    }

    public List<Definition> getDefinitions() {
        return mDefinitions;
    }

    /**
     * Returns the first entry whose level matches, or else the first entry in the list; it returns
     * null only when the list is null or empty. Example: with entries at levels 2 and 3, asking
     * for level 4 returns the level-2 entry.
     */
    public Definition getDefinitionByLevel(int level) {
        Definition definition = null;

        if (mDefinitions != null && mDefinitions.size() > 0) {
            for (Definition tmpdf : mDefinitions) {
                if (tmpdf.getLevel() == level) {
                    definition = tmpdf;
                    break;
                }
            }
            // default return first item
            if (definition == null) {
                definition = mDefinitions.get(0);
            }
        }

        return definition;
    }

    public interface VideoUrlAnalysisCallback {
        void onUrlAnalysisComplete(CloudVideoInfo videoInfo);

        void onUrlAnalysisError(CloudVideoInfo videoInfo, AnalyserErrorInfo error);
    }

    /**
     * One analysis request: it holds the caller's context, handler, analyser and callback until a
     * final result is reported, and mCurTryCount counts retries against mRetryCount.
     */
    class UrlParseTask implements Runnable {

        private Context mContext;
        private Handler mWorkerHandler;
        private VideoUrlAnalysisCallback mCallback;
        private PlayUrlAnalyser mPlayUrlAnalyser;
        private int mRetryCount;
        private int mCurTryCount;

        public UrlParseTask(Context ctx, Handler workerHandler, PlayUrlAnalyser mPlayUrlAnalyser,
                VideoUrlAnalysisCallback callback, int retryCount) {
            this.mContext = ctx;
            this.mWorkerHandler = workerHandler;
            this.mCallback = callback;
            this.mPlayUrlAnalyser = mPlayUrlAnalyser;
            this.mRetryCount = retryCount;
        }

        @Override
        public void run() {
            // Locks on the enclosing CloudVideoInfo, the same monitor startAnalysisAndParseUrl
            // uses; the lock covers only starting the lookup, not the later result handling, which
            // runs as a separately posted runnable.
            synchronized (CloudVideoInfo.this) {
                startAnalysisUrl();
            }
        }

        public void startAnalysisUrl() {
            DebugLog.d(TAG, "startAnalysisUrl");

            // A URL already resolved by an earlier fresh successful analysis is reused from
            // PlayUrlManager, keyed by the page URL.
            String cacheUrl = PlayUrlManager.getInstance().getPlayUrl(mVideoURL);
            if (StringUtil.isNotEmpty(cacheUrl)) {
                final String finalUrl = cacheUrl;
                // Posted rather than called directly, so the cached path, like the analyser path,
                // finishes in its own message on the worker thread, with fromCache set.
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnalysisFinished(mVideoURL, finalUrl, true);
                    }
                });
            } else {
                mPlayUrlAnalyser.setOnAnalyseFinishListener(new OnAnalyseFinishListener() {
                    @Override
                    public void OnAnalyseFinish(final String pageURL, final String movieURL) {
                        // Reposting makes result handling run on the worker handler's thread,
                        // whichever thread the analyser calls back on.
                        mWorkerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAnalysisFinished(pageURL, movieURL, false);
                            }
                        });
                    }
                });

                // The result arrives through the listener set just above, so that listener has to
                // be registered before this call.
                mPlayUrlAnalyser.startAnalyse(2, mCPName, mVideoURL);
            }
        }

        private void onAnalysisFinished(String pageUrl, String resultUrl, boolean fromCache) {
            DebugLog.d(TAG, "onAnalysisFinished");
            AnalyserResultInfo parseResult = ParseUtils.parseAnalyserResult(resultUrl);
            // Goes ahead when there is a result that carries URLs or is a failure; a missing
            // result, or a success without a URL list, goes to the error callback in the else
            // branch.
            if (parseResult != null && (parseResult.getVideoUrlList() != null || !parseResult.isSuccess())) {
                if (mDefinitions == null) {
                    mDefinitions = new ArrayList<Definition>();
                }
                // Old definitions are dropped before refilling, so entries never build up across
                // analyses or retries.
                mDefinitions.clear();
                if (parseResult.getVideoUrlList() == null) {
                    // a failed result has no URLs; it is retried or reported below
                } else if (" .m3u8".contains(PlayUrlAnalyser.getSuffix(pageUrl))) {
                    // This branch is reached by a substring test on the page URL's suffix: any
                    // suffix contained in " .m3u8", an empty one included, sends the highest-level
                    // URL through playlist parsing, while other suffixes use the URL list as
                    // given.
                    String m3u8Url = ParseUtils.getHighLevelVideoUrl(parseResult);
                    parseM3u8Url(m3u8Url);
                } else {
                    parseAnalysisResult(parseResult);

                }

                // Cached results skip the success check, the retries and re-caching, and are
                // always reported as complete.
                if (fromCache) {
                    mCallback.onUrlAnalysisComplete(CloudVideoInfo.this);
                } else {
                    if (parseResult.isSuccess()) {
                        // Only fresh successes are cached, so a later request for the same page
                        // URL takes the cached path.
                        PlayUrlManager.getInstance().addUrl(pageUrl, resultUrl);
                        mNeedAnalyse = false;
                        mCallback.onUrlAnalysisComplete(CloudVideoInfo.this);
                    } else {
                        // Trace with retryCount 3: failures at counts 0, 1 and 2 each start
                        // another analysis, and the fourth failure, at count 3, reports the error,
                        // so at most four analyses run.
                        if (mCurTryCount < mRetryCount) {
                            mCurTryCount++;
                            mPlayUrlAnalyser.startAnalyse(2, mCPName, mVideoURL);
                            // Returning keeps the listener and references in place, since the
                            // retry's result comes back through this same method.
                            return;
                        } else {
                            // Falls back to an empty AnalyserErrorInfo, so the callback never
                            // receives a null error.
                            mCallback.onUrlAnalysisError(CloudVideoInfo.this, parseResult.getErrorInfo() != null
                                    ? parseResult.getErrorInfo() : new AnalyserErrorInfo());
                        }
                    }

                }
            } else {
                mCallback.onUrlAnalysisError(CloudVideoInfo.this, new AnalyserErrorInfo());
            }
            // release context and play Analyser
            mContext = null;
            // This is reached on success, on final failure and when the result can't be read (no
            // result, or success without a URL list). In the last case the error callback fires.
            mCallback = null;
            // Detaching the listener stops this analyser from calling back into the finished task.
            mPlayUrlAnalyser.setOnAnalyseFinishListener(null);
            mPlayUrlAnalyser = null;
        }

        // returns the first bandwidth whose url list contains the url, or 0
        private int findBandwidth(String url, TreeMap<Integer, List<String>> bandMap) {
            // TreeMap keys iterate in ascending order, so a URL listed under several bandwidths
            // gets the lowest one.
            for (Integer band : bandMap.keySet()) {
                List<String> list = bandMap.get(band);
                for (String bandUrl : list) {
                    if (url.equals(bandUrl)) {
                        return band;
                    }
                }
            }
            return 0;
        }

        /**
         * Levels come from the definition map in ascending order, and each URL under a level
         * becomes its own entry, so a level with two URLs yields two Definitions; a URL missing
         * from the bandwidth map gets bandwidth 0.
         */
        private void parseM3u8Url(String m3u8Url) {
            DebugLog.d(TAG, "parseM3u8Url");
            M3u8Util m3u8Util = new M3u8Util(m3u8Url);
            TreeMap<Integer, List<String>> definitionsMap = m3u8Util.getDefinitionMap();
            Set<Integer> definitions = definitionsMap.keySet();

            for (Integer level : definitions) {
                List<String> urlList = m3u8Util.getUrlByDefinition(level);
                for (String url : urlList) {
                    int bandwidth = findBandwidth(url, m3u8Util.getBandwidthMap());
                    // create definition item
                    addDefinition(mContext, level, bandwidth, url);
                }
            }

        }

        /**
         * Adds one Definition per analyser URL in list order, with level and bandwidth as
         * reported; the caller reaches this only when the URL list is non-null.
         */
        private void parseAnalysisResult(AnalyserResultInfo parseResult) {
            DebugLog.d(TAG, "parseAnalysisResult");
            List<VideoUrlInfo> urlInfos = parseResult.getVideoUrlList();
            for (VideoUrlInfo videoUrlInfo : urlInfos) {
                DebugLog.d(TAG, "videoUrlInfo:" + videoUrlInfo.getVideoUrl());

                // create definition item
                addDefinition(mContext, videoUrlInfo.getLevel(), videoUrlInfo.getBandwidth(),
                        videoUrlInfo.getVideoUrl());
            }
        }

    }

    /**
     * Returns at once and reports later through the callback on the worker thread. A handler on
     * the main looper is rejected, which keeps the analysis work off the UI thread. Each call
     * builds a new task with its own retry counter.
     */
    public synchronized void startAnalysisAndParseUrl(final Context ctx, Handler workerHandler,
            PlayUrlAnalyser playUrlAnalyser, VideoUrlAnalysisCallback callback, int retryCount) {
        if (ctx == null || callback == null || workerHandler == null || workerHandler.getLooper() == Looper
                .getMainLooper() || playUrlAnalyser == null) {
            throw new IllegalArgumentException();
        }
        // A zero or negative retry count falls back to 3 retries.
        if (retryCount <= 0) {
            retryCount = 3;
        }
        UrlParseTask urlParseTask = new UrlParseTask(ctx, workerHandler, playUrlAnalyser, callback, retryCount);
        workerHandler.post(urlParseTask);
    }

}
