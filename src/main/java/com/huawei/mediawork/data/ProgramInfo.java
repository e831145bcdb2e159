/*
 * Holds one serializable program record whose metadata is set field by field, with actor and
 * director values joined by slashes and thumbnail getters falling back through alternative image
 * URLs. Episode data is lazy: mEpisodeCount stays -1 until doGetFullEpisodeInfo loads every
 * episode from the cloud client into mEpisodeList, and the paging, lookup and provider-summary
 * methods read the server or that cache depending on this flag. getPlaySummaryInfoList, when no
 * list was set, builds provider summaries from the play info of up to three cached episodes,
 * merging matching names to the higher definition. Equality and hashing rest on the content id
 * alone.
 */
package com.huawei.mediawork.data;

import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 节目信息
 */
public class ProgramInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String DEFINITION_2K = "2K";

    public static final String DEFINITION_4K = "4K";

    /**
     * Ranks returned by convertDefinitionToInt, where a larger number means a higher definition:
     * 4K (5) beats 2K (4), BD (3), HD (2) and SD (1).
     */
    public static final int DEFINITION_LEVEL_2K = 4;

    public static final int DEFINITION_LEVEL_4K = 5;

    public static final int DEFINITION_LEVEL_BD = 3;

    public static final int DEFINITION_LEVEL_HD = 2;

    public static final int DEFINITION_LEVEL_SD = 1;

    public static final String DEFINITION_BD = "BD";

    public static final String DEFINITION_HD = "HD";

    public static final String DEFINITION_SD = "SD";

    private static final String TAG = "ProgramInfo";

    public static final String SERIES = "series";

    public static final String VIDEO = "video";

    /**
     * One-decimal pattern that setScore formats every score through, so stored scores keep at most
     * one fractional digit.
     */
    public static final DecimalFormat SCORE_DF = new DecimalFormat("0.0");

    public static final String BUNDLE_KEY = "PROGRAM_INFO";

    private String superCid;

    private String parentContentId;

    @Deprecated
    private String cpNameList;
    private String mThumbnail;
    private String mTitle;
    private String mDefinition;
    private int mNum;
    private String mRunLength;
    private String mContentId;
    private String mReviewId;
    private String esipodeNum;

    private String sortname;
    private long playNumber;

    private String programCategory;

    /**
     * desc:显示标签为电视剧上映日期
     */
    private String produceDate;

    /**
     * @Description:当前电视剧已经更新到多少集，是否完结根据tvUpdate 或者 tvTotal两个字段中最大的值决定
     */
    private int tvUpdate;
    /**
     * Total episode count as supplied by a setter; getTvTotal reports the larger of this and
     * tvUpdate.
     */
    private int tvTotal;
    /**
     * Boxed, so setAdjustSpeed may store null, which isCanAdjustSpeed hands back unchanged; a new
     * object starts at false.
     */
    private Boolean mAdjustSpeed = false;

    private String mCountryOfOrigin = "";
    private String mCreationDate = "";
    @Deprecated
    private String mDefaultUrl;
    @Deprecated
    private String programType;// "series" OR "..."
    private String produceYear;
    /**
     * Gathers every non-empty value passed to setDirector, each followed by a slash; getDirector
     * removes the last slash when reading.
     */
    private StringBuffer sbDirectors = new StringBuffer();
    private String mGenre = "";
    private String mHot;
    private boolean mIsOrderable;
    private String mLanguageType;
    /**
     * Gathers every non-empty value passed to setActor, each followed by a slash; getActor removes
     * the last slash when reading.
     */
    private StringBuffer sbActors = new StringBuffer();
    /**
     * Only setScore writes this, so it always holds a value already rounded to one decimal.
     */
    private double mScore;

    private String mSummaryMedium;
    private String mDescription = "";


    /**
     * Alternative image URLs; getThumbnail tries them from Level4 down to Level1 when mThumbnail
     * is empty, and each level getter falls back to that chain.
     */
    private String mThumbnailUrl_Level1;
    private String mThumbnailUrl_Level2;
    private String mThumbnailUrl_Level3;
    private String mThumbnailUrl_Level4;

    private String mCategoryId;
    private float mPrice;
    //电视台
    private String mTvStation;
    private String mPag;

    @Deprecated
    private String mDirector;
    @Deprecated
    private String mActor;

    /**
     * Never reassigned: setEpisodeList only replaces its contents, and getEpisodeList hands out
     * this same instance.
     */
    private List<EpisodeInfo> mEpisodeList = new ArrayList<EpisodeInfo>();
    // 分集信息的总数量，-1表示尚未获取完整
    private int mEpisodeCount = -1;

    /**
     * While null, getPlaySummaryInfoList derives a fresh list on every call without storing it
     * here.
     */
    private List<CpPlaySummaryInfo> mPlaySummaryInfoList = null;

    public String getSuperCid() {
        return superCid;
    }

    public void setSuperCid(String superCid) {
        this.superCid = superCid;
    }

    public String getParentContentId() {
        return parentContentId;
    }

    public void setParentContentId(String parentContentId) {
        this.parentContentId = parentContentId;
    }

    public String getPag() {
        return mPag;
    }

    public void setPag(String pag) {
        this.mPag = pag;
    }

    public boolean isOrderable() {
        return mIsOrderable;
    }

    public void setOrderable(boolean isOrderable) {
        this.mIsOrderable = isOrderable;
    }

    public void setContentId(String hContentId) {
        mContentId = hContentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setCountryOfOrigin(String hCountryOfOrigin) {
        mCountryOfOrigin = hCountryOfOrigin;
    }

    public String getCountryOfOrigin() {
        return mCountryOfOrigin;
    }

    /**
     * Copies the given elements into the existing list instead of keeping the caller's list;
     * passing null just empties it. The lock on the list makes clear and refill a single step for
     * any code synchronizing on the same list.
     */
    public void setEpisodeList(List<EpisodeInfo> hEpisodeList) {
        synchronized (mEpisodeList) {
            mEpisodeList.clear();
            if (hEpisodeList != null) {
                mEpisodeList.addAll(hEpisodeList);
            }
        }
    }

    /**
     * Returns the live internal list, not a copy, so a later setEpisodeList changes what an
     * earlier caller holds.
     */
    public List<EpisodeInfo> getEpisodeList() {
        return mEpisodeList;
    }

    public void setCreationDate(String hCreationDate) {
        mCreationDate = hCreationDate;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    @Deprecated
    public void setDefaultUrl(String hDefaultUrl) {
        mDefaultUrl = hDefaultUrl;
    }

    @Deprecated
    public String getDefaultUrl() {
        return mDefaultUrl;
    }

    public void setDescription(String hDescription) {
        this.mDescription = hDescription;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Appends rather than replaces: calling with "A" and then "B" makes getActor return "A/B";
     * null or empty values are ignored.
     */
    public void setActor(String hActor) {
        if (!TextUtils.isEmpty(hActor)) {
            sbActors.append(hActor);
            sbActors.append("/");
        }
    }

    /**
     * Strips one trailing slash, so the buffer "A/B/" is returned as "A/B", and an empty buffer
     * gives an empty string.
     */
    public String getActor() {
        String actor = sbActors.toString();
        if (actor.length() > 0 && actor.endsWith("/")) {
            actor = actor.substring(0, actor.length() - 1);
        }
        return actor;
    }

    /**
     * Appends like setActor: "X" then "Y" makes getDirector return "X/Y"; null or empty values are
     * ignored.
     */
    public void setDirector(String hDirector) {
        if (!TextUtils.isEmpty(hDirector)) {
            sbDirectors.append(hDirector);
            sbDirectors.append("/");
        }
    }

    public String getDirector() {
        String director = sbDirectors.toString();
        if (director.length() > 0 && director.endsWith("/")) {
            director = director.substring(0, director.length() - 1);
        }
        return director;
    }

    public void setGenre(String hGenre) {
        mGenre = hGenre;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setHot(String hHot) {
        mHot = hHot;
    }

    public String getHot() {
        return mHot;
    }

    public void setLanguageType(String hLanguageType) {
        mLanguageType = hLanguageType;
    }

    public String getLanguageType() {
        return mLanguageType;
    }

    /**
     * Rounds by formatting to text and parsing it back, so 8.46 is formatted as "8.5" before being
     * stored; NaN is replaced by 0.0 first.
     */
    public void setScore(double score) {
        if (Double.isNaN(score)) {
            mScore = Utils.parseDouble(SCORE_DF.format(0.0));
        } else {
            mScore = Utils.parseDouble(SCORE_DF.format(score));
        }
    }

    public double getScore() {
        return mScore;
    }

    public void setSummaryMedium(String hSummaryMedium) {
        mSummaryMedium = hSummaryMedium;
    }

    public String getSummaryMedium() {
        return mSummaryMedium;
    }

    public void setTitle(String hTitle) {
        mTitle = hTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public void setDefinition(String hDefinition) {
        mDefinition = hDefinition;
    }

    public void setNum(int num) {
        mNum = num;
    }

    public int getNum() {
        return mNum;
    }

    public void setRunLength(String hRunLength) {
        mRunLength = hRunLength;
    }

    public String getRunLength() {
        return mRunLength;
    }

    public void setReviewId(String id) {
        mReviewId = id;
    }

    public String getReviewId() {
        return mReviewId;
    }

    @Deprecated
    public String getCpNameList() {
        return cpNameList;
    }

    @Deprecated
    public void setCpNameList(String cpNameList) {
        this.cpNameList = cpNameList;
    }

    /**
     * 获取当前电视剧更新的集数
     */
    public int getTvTotal() {
        // Uses whichever count is larger, for example tvUpdate 12 and tvTotal 10 give 12.
        return tvUpdate > tvTotal ? tvUpdate : tvTotal;
    }

    public void setTvTotal(int tvTotal) {
        this.tvTotal = tvTotal;
    }

    public void setTvTotal(String tvTotal) {
        // Anything empty or not made only of digits becomes 0, so "24" gives 24 while "-1", "2.5"
        // or " 24" give 0.
        if (TextUtils.isEmpty(tvTotal) || !NumberUtils.isDigits(tvTotal)) {
            setTvTotal(0);
        } else {
            setTvTotal(Utils.parseInt(tvTotal.trim()));
        }
    }

    /**
     * 当前电视剧项目更新到多少集
     */
    public int getTvUpdate() {
        return tvUpdate;
    }

    public void setTvUpdate(String tvUpdate) {
        // Same rule as setTvTotal(String): only a digits-only string is parsed, everything else
        // stores 0.
        if (TextUtils.isEmpty(tvUpdate) || !NumberUtils.isDigits(tvUpdate)) {
            setTvUpdate(0);
        } else {
            setTvUpdate(Utils.parseInt(tvUpdate.trim()));
        }
    }

    public void setTvUpdate(int tvUpdate) {
        this.tvUpdate = tvUpdate;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public void setThumbnailUrl_Level1(String url) {
        mThumbnailUrl_Level1 = url;
    }

    public void setThumbnailUrl_Level2(String url) {
        mThumbnailUrl_Level2 = url;
    }

    public void setThumbnailUrl_Level3(String url) {
        mThumbnailUrl_Level3 = url;
    }

    public void setThumbnailUrl_Level4(String url) {
        mThumbnailUrl_Level4 = url;
    }

    public String getEsipodeNum() {
        return esipodeNum;
    }

    public void setEsipodeNum(String esipodeNum) {
        this.esipodeNum = esipodeNum;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public long getPlayNumber() {
        return playNumber;
    }

    public void setPlayNumber(long playNumber) {
        this.playNumber = playNumber;
    }

    public String getProduceYear() {
        return produceYear;
    }

    public void setProduceYear(String produceYear) {
        this.produceYear = produceYear;
    }

    /**
     * 获取当前节目类型
     */
    public String getProgramCategory() {
        return programCategory;
    }

    /**
     * 设置当前节目类型
     */
    public void setProgramCategory(String programCategory) {
        this.programCategory = programCategory;
    }

    /**
     * 获取产品包ID
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * 设置产品包ID
     */
    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    @Deprecated
    public String getProgramType() {
        return programType;
    }

    @Deprecated
    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    /**
     * Returns the first non-empty value among mThumbnail, Level4, Level3, Level2 and Level1; if
     * all are empty it returns mThumbnail as it is, which may be null or empty.
     */
    public String getThumbnail() {
        if (!TextUtils.isEmpty(mThumbnail)) {
            return mThumbnail;
        } else if (!TextUtils.isEmpty(mThumbnailUrl_Level4)) {
            return mThumbnailUrl_Level4;
        } else if (!TextUtils.isEmpty(mThumbnailUrl_Level3)) {
            return mThumbnailUrl_Level3;
        } else if (!TextUtils.isEmpty(mThumbnailUrl_Level2)) {
            return mThumbnailUrl_Level2;
        } else if (!TextUtils.isEmpty(mThumbnailUrl_Level1)) {
            return mThumbnailUrl_Level1;
        }

        return mThumbnail;
    }

    /**
     * Logs the stored level value, then returns it if non-empty or otherwise the getThumbnail
     * result; the other three level getters follow the same pattern.
     */
    public String getThumbnailUrl_Level1() {
        Log.V(TAG, "getThumbnailUrl_Level1() level1_url=" + mThumbnailUrl_Level1);
        return !TextUtils.isEmpty(mThumbnailUrl_Level1) ? mThumbnailUrl_Level1 : getThumbnail();
    }

    public String getThumbnailUrl_Level2() {
        Log.V(TAG, "getThumbnailUrl_Level2() level2_url=" + mThumbnailUrl_Level2);
        return !TextUtils.isEmpty(mThumbnailUrl_Level2) ? mThumbnailUrl_Level2 : getThumbnail();
    }

    public String getThumbnailUrl_Level3() {
        Log.V(TAG, "getThumbnailUrl_Level3() level3_url=" + mThumbnailUrl_Level3);
        return !TextUtils.isEmpty(mThumbnailUrl_Level3) ? mThumbnailUrl_Level3 : getThumbnail();
    }

    public String getThumbnailUrl_Level4() {
        Log.V(TAG, "getThumbnailUrl_Level4() level4_url=" + mThumbnailUrl_Level4);
        return !TextUtils.isEmpty(mThumbnailUrl_Level4) ? mThumbnailUrl_Level4 : getThumbnail();
    }

    @Override
    public String toString() {
        // The part labelled mEpisodeCount shows the current size of the cached episode list, not
        // the mEpisodeCount field.
        return "ProgramInfo [mContentId=" + mContentId + ", mTitle=" + mTitle + ", mSummaryMedium="
                + mSummaryMedium + ", mEpisodeCount=" + mEpisodeList.size() + ", mPlaySummaryInfoList=" + mPlaySummaryInfoList
                + ", tvUpdate=" + tvUpdate + ", tvTotal=" + tvTotal
                + ", mNum=" + mNum + ", esipodeNum=" + esipodeNum + ", sortname=" + sortname
                + ", playNumber=" + playNumber + ", programCategory=" + programCategory + ", mCategoryId=" + mCategoryId
                + ", mPrice=" + mPrice + ", mTvStation=" + mTvStation
                + ", parentContentId=" + parentContentId + ", superCid="+superCid+"]";
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else {
            if (o instanceof ProgramInfo) {
                ProgramInfo programInfo = (ProgramInfo) o;
                if (programInfo.getContentId() != null
                        && programInfo.getContentId().equals(this.getContentId())) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }

            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses only mContentId, matching equals; the content id has to be set before the object is
        // hashed or stored in a hash-based collection.
        return mContentId.hashCode();
    }

    private boolean isInfoFull() {
        // True once doGetFullEpisodeInfo has stored a server total, which can be 0.
        return mEpisodeCount >= 0;
    }

    public float getPrice() {
        // 返回存储的价格
        return mPrice;
    }

    public void setPrice(float mPrice) {
        this.mPrice = mPrice;
    }

    /**
     * Does nothing once the count is known. Otherwise it requests page index 0 with a page size of
     * 1000000 so the whole list comes back in one call, replaces the cache and records the total.
     * A null response leaves the count at -1 so the next call tries again; a TokenException goes
     * to LoginManager, while EpgHttpException reaches the caller.
     */
    public void doGetFullEpisodeInfo() throws EpgHttpException {
        DebugLog.d(TAG, "doGetFullEpisodeInfo..." + getProgramCategory());
        if (!isInfoFull()) {
            try {
                // 获取所有分集的信息
                EpisodeListInfo hEpisodeList = CloudClientFactory.getCloudClient().getEpisodeList(this, null, "0", 0, 1000000, -1);
                if (hEpisodeList != null) {
                    this.setEpisodeList(hEpisodeList.getEpisodeList());
                    mEpisodeCount = hEpisodeList.getTotal();
                    // Overwrites tvUpdate with the fetched total, so getTvTotal then reports at
                    // least this many episodes.
                    tvUpdate = mEpisodeCount;
                }
            } catch (TokenException e) {
                e.printStackTrace();
                LoginManager.getInstance().tokenExceptionOperation(e);
            }
        }
    }

    /**
     * Fetches a single page straight from the server without caching it; either exception is
     * logged and yields null, and the token case is also passed to LoginManager.
     */
    private List<EpisodeInfo> doGetEpisodeList(int pageIndex, int pageSize) {
        EpisodeListInfo hEpisodeListInfo = null;
        try {
            hEpisodeListInfo = CloudClientFactory.getCloudClient().getEpisodeList(this, null, "0", pageIndex, pageSize, -1);
        } catch (EpgHttpException e) {
            Log.E("ProgramInfo", "Fill program's info with exception.");
            e.printStackTrace();
        } catch (TokenException e) {
            e.printStackTrace();
            LoginManager.getInstance().tokenExceptionOperation(e);
        }
        return hEpisodeListInfo != null ? hEpisodeListInfo.getEpisodeList() : null;
    }

    /**
     * Forces the full fetch first and swallows its EpgHttpException, then scans the cache for an
     * id matching ignoring case; returns null when nothing matches or the fetch did not fill the
     * cache.
     */
    public EpisodeInfo getEpisodeInfo(String episodeId) {

        try {
            doGetFullEpisodeInfo();
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        if (mEpisodeList != null) {
            for (int i = 0; i < mEpisodeList.size(); ++i) {
                if (mEpisodeList.get(i).getId().equalsIgnoreCase(episodeId)) {
                    return mEpisodeList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Before the full fetch, returns whatever the server gives for this page. Afterwards pageIndex
     * is used as the position of the first cached item: with 30 cached episodes, (25, 10) returns
     * items 25 to 29, and a start outside 0 to 29 returns null.
     */
    public List<EpisodeInfo> getEpisodeList(int pageIndex, int pageSize) {

        List<EpisodeInfo> episodeInfoList;
        if (!isInfoFull()) {
            // 分集信息不完整,需要重新获取
            episodeInfoList = doGetEpisodeList(pageIndex, pageSize);
        } else {
            if (mEpisodeList != null && pageIndex >= 0
                    && pageIndex < mEpisodeList.size()) {
                episodeInfoList = new ArrayList<EpisodeInfo>();
                for (int i = pageIndex; i < mEpisodeList.size()
                        && i - pageIndex < pageSize; ++i) {
                    episodeInfoList.add(mEpisodeList.get(i));
                }
            } else {
                episodeInfoList = null;
            }

        }

        return episodeInfoList;
    }

    /**
     * Stays -1 until the full fetch has succeeded.
     */
    public int getEpisodeCount() {
        return mEpisodeCount;
    }


    public String getTvStation() {
        return mTvStation;
    }

    public void setTvStation(String mTvStation) {
        this.mTvStation = mTvStation;
    }

    /**
     * Also resets this object's own count to -1, so its next episode call goes back to the server.
     * The copy carries the descriptive metadata but no episodes, play summaries, price, language
     * type, play number, parent or super ids or thumbnail levels, and its count stays -1.
     */
    public ProgramInfo getSimpleProgramInfo() {
        mEpisodeCount = -1;

        final ProgramInfo simpleProgramInfo = new ProgramInfo();

        simpleProgramInfo.setActor(sbActors.toString());
        simpleProgramInfo.setContentId(mContentId);
        simpleProgramInfo.setCountryOfOrigin(mCountryOfOrigin);
        simpleProgramInfo.setCreationDate(mCreationDate);
        simpleProgramInfo.setDefinition(mDefinition);
        simpleProgramInfo.setDescription(mDescription);
        simpleProgramInfo.setDirector(sbDirectors.toString());
        simpleProgramInfo.setEpisodeList(null);
        simpleProgramInfo.setEsipodeNum(esipodeNum);
        simpleProgramInfo.setGenre(mGenre);
        simpleProgramInfo.setHot(mHot);
        simpleProgramInfo.setNum(mNum);
        simpleProgramInfo.setOrderable(mIsOrderable);
        simpleProgramInfo.setProduceYear(produceYear);
        simpleProgramInfo.setProduceDate(produceDate);
        simpleProgramInfo.setProgramCategory(programCategory);
        simpleProgramInfo.setReviewId(mReviewId);
        simpleProgramInfo.setRunLength(mRunLength);
        simpleProgramInfo.setScore(mScore);
        simpleProgramInfo.setSortname(sortname);
        simpleProgramInfo.setSummaryMedium(mSummaryMedium);
        simpleProgramInfo.setThumbnail(mThumbnail);
        simpleProgramInfo.setTitle(mTitle);
        simpleProgramInfo.setTvStation(mTvStation);
        simpleProgramInfo.setTvTotal(tvTotal);
        simpleProgramInfo.setTvUpdate(tvUpdate);
        simpleProgramInfo.setAdjustSpeed(mAdjustSpeed);
        simpleProgramInfo.setCategoryId(mCategoryId);

        return simpleProgramInfo;
    }

    public Boolean isCanAdjustSpeed() {
        return mAdjustSpeed;
    }

    public void setAdjustSpeed(Boolean hAdjustSpeed) {
        this.mAdjustSpeed = hAdjustSpeed;
    }

    /**
     * Returns a set list as it is; otherwise derives a new list from the cached episodes on each
     * call, which is empty when nothing is cached, since no fetch is triggered here.
     */
    public List<CpPlaySummaryInfo> getPlaySummaryInfoList() {
        if (mPlaySummaryInfoList != null) {
            return mPlaySummaryInfoList;
        }
        return getAllCpPlaySummaryInfoList();
    }

    public void setPlaySummaryInfoList(List<CpPlaySummaryInfo> playSummaryInfoList) {
        this.mPlaySummaryInfoList = playSummaryInfoList;
    }

    /**
     * Samples at most three episodes, in the order first, last, middle, with the middle at (size -
     * 1) / 2: ten episodes give indexes 0, 9 and 4, two give 0 and 1, and one gives only 0.
     */
    private List<CpPlaySummaryInfo> getAllCpPlaySummaryInfoList() {
        List<CpPlaySummaryInfo> cpPlaySummaryInfoList = new ArrayList<CpPlaySummaryInfo>();
        List<EpisodeInfo> episodeInfoList = getEpisodeList();
        if (episodeInfoList != null && episodeInfoList.size() > 0) {
            final int size = episodeInfoList.size();
            updateCPList(cpPlaySummaryInfoList, episodeInfoList.get(0).getPlayInfo());
            if (size > 1) {
                updateCPList(cpPlaySummaryInfoList, episodeInfoList.get(size - 1).getPlayInfo());
            }
            if (size > 2) {
                updateCPList(cpPlaySummaryInfoList, episodeInfoList.get((size - 1) / 2).getPlayInfo());
            }
        }
        return cpPlaySummaryInfoList;
    }

    /**
     * Builds a summary from each play entry's name and definition. New entries are appended; when
     * contains reports one already present, the first entry whose name matches ignoring case is
     * raised to the higher definition if the two differ.
     */
    private void updateCPList(List<CpPlaySummaryInfo> cpPlaySummaryInfoList, List<CpPlayInfo> cpPlayInfoList) {
        if (null != cpPlayInfoList) {
            for (CpPlayInfo cp : cpPlayInfoList) {
                CpPlaySummaryInfo cpPlaySummaryInfo = new CpPlaySummaryInfo(cp.getName());
                cpPlaySummaryInfo.setDefinition(cp.getDefinition());
                if (!cpPlaySummaryInfoList.contains(cpPlaySummaryInfo)) {
                    cpPlaySummaryInfoList.add(cpPlaySummaryInfo);
                } else {
                    for (CpPlaySummaryInfo cpDefinition : cpPlaySummaryInfoList) {
                        if (cpDefinition.getName().equalsIgnoreCase(cp.getName())) {
                            if (!cpDefinition.getDefinition().equalsIgnoreCase(cp.getDefinition())) {
                                cpDefinition.setDefinition(getHigherDefinition(cpDefinition.getDefinition(), cp.getDefinition()));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ties go to definition2, so "HD" against "hd" returns the second; unknown labels rank as SD.
     */
    private String getHigherDefinition(String definition1, String definition2) {
        final int level1 = convertDefinitionToInt(definition1);
        final int level2 = convertDefinitionToInt(definition2);
        if (level1 > level2) {
            return definition1;
        }

        return definition2;
    }

    /**
     * Compares ignoring case; null or any label that is not 4K, 2K, BD or HD maps to the SD level
     * 1.
     */
    public static int convertDefinitionToInt(String definition) {
        if (DEFINITION_4K.equalsIgnoreCase(definition)) {
            return DEFINITION_LEVEL_4K;
        } else if (DEFINITION_2K.equalsIgnoreCase(definition)) {
            return DEFINITION_LEVEL_2K;
        } else if (DEFINITION_BD.equalsIgnoreCase(definition)) {
            return DEFINITION_LEVEL_BD;
        } else if (DEFINITION_HD.equalsIgnoreCase(definition)) {
            return DEFINITION_LEVEL_HD;
        }
        return DEFINITION_LEVEL_SD;
    }

}
