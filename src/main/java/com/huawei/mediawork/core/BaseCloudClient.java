/*
 * Supplies the shared base for every backend client. It keeps the backend's CloudClientInfo and
 * the library's Android context, checks EpgHttpResult status codes and builds paged query URLs. It
 * also gives default bodies for the many interface methods, so a concrete client overrides only
 * what its backend supports. Paging runs from createPagerUrl to createPagerMap, which shifts the
 * start index for IPTV backends and clamps the count, and then to addUrlParameters, which joins
 * the pairs onto the base URL. Defaults return empty lists, null, an empty string or their own
 * argument, so callers must handle each of these.
 */
package com.huawei.mediawork.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.core.context.ClientContext;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.data.CategoryFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.CinemaCondition;
import com.huawei.mediawork.data.CinemaInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.FilmPlayInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ModCondition;
import com.huawei.mediawork.data.ModInfo;
import com.huawei.mediawork.data.PVRDiskInfo;
import com.huawei.mediawork.data.ProductCondition;
import com.huawei.mediawork.data.ProductInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.RegisterInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseCloudClient implements ICloudClient, Searchable, IRecommend,
        IDeviceServer, ISystemUpdate, IUser, IUserFavourite, IUserBookmark,
        IOrder, Extensible,ILiveTV, IUserReservation, IUserPVR, IPlayRateConfige,
        ILog {
	/** 基本信息 */
	protected final CloudClientInfo mCloudClient;
	protected final Context mContext;
	/** 获取基本信息 */
	public CloudClientInfo getCloudClientInfo() {
        return mCloudClient;
    }
    public CloudClientType getCloudClientType() {
        // Reads the type from the stored info on every call, so a setCcType on that shared info
        // object changes how createPagerMap pages.
        return mCloudClient.getCcType();
    }

    public Context getContext() {
        return mContext;
    }

    /** 初始化基本信息 */
    public BaseCloudClient(CloudClientInfo cloudClient) {
        mCloudClient = cloudClient;
        // The context is read once from the OTTLibrary singleton here and kept, final, for this
        // client's lifetime.
        mContext = OTTLibrary.getInstance().getContext();
    }
    
    /**获取clientContext**/
	protected ClientContext getClientContext(){
        return OTTLibrary.getInstance().getClientContext();
    }
    
    /**获取设备类型**/
    protected int getClientDeviceType(){
        return OTTLibrary.getInstance().getClientContext().getDeviceType();
    }
    /** 判断http访问结果是否为返回码为200且内容不为空 */
    public boolean isRequest200(EpgHttpResult result) {
        // A 200 whose body is null or empty still counts as failure here; the 201 and 400 checks
        // below look only at the status code.
        return null != result && 200 == result.getHttpStatus() && !TextUtils.isEmpty(result.getHttpContent());
    }

    /** 判断http访问结果是否为返回码为201 */
    public boolean isRequest201(EpgHttpResult result) {
        return null != result && 201 == result.getHttpStatus();
    }

    /** 判断http访问结果是否为返回码为400 */
    public boolean isRequest400(EpgHttpResult result) {
        return null != result && 400 == result.getHttpStatus();
    }

    /** 根据EPG分页起始位置(startIndex)和[1~1000]区间内的分页记录条数(count),创建分页地址 */
    public String createPagerUrl(String baseURL, int startIndex,
            int count) {
        Map<String, String> pagerMap = createPagerMap(startIndex, count);
        // Uses '?' as the separator, so baseURL must not already carry a query string; appendParas
        // picks the separator itself instead.
        return addUrlParameters(baseURL, pagerMap, '?');
    }

    /** 根据EPG分页起始位置(startIndex)和[1~1000]区间内的分页记录条数(count),创建分页地址 */
    public String createPagerUrl(String baseURL, Map<String, String> paramMap,
            int startIndex, int count) {
        String url = createPagerUrl(baseURL, startIndex, count);
        // Extra parameters follow the paging pairs after '&'; a null or empty paramMap returns the
        // paging URL unchanged.
        return addUrlParameters(url, paramMap, '&');
    }

    /** 根据EPG分页起始位置(startIndex)和[1~1000]区间内的分页记录条数(count),创建分页参数Map */
    public Map<String, String> createPagerMap(int startIndex, int count) {
        Map<String, String> pagerMap = new HashMap<String, String>();
        // IPTV_C60, IPTV_C58 and IPTV_V1R5 count records from 1, so they raise startIndex by one;
        // every other type, OTT_ZH included, keeps the zero-based value.
        switch (getCloudClientType()) {
            case IPTV_C60:
			case IPTV_C58:
            case IPTV_V1R5:
                // IPTV系统分页浏览记录顺序从1开始
                startIndex = startIndex + 1;
            // The IPTV cases have no break of their own and end here after the increment.
            case OTT_ZH:
                break;
            default:
                break;
        }
        // Count is clamped to 1..1000, but values under 1 become 10, not 1. IPTV_C58 with
        // startIndex 0 and count 0 gives start-index=1 and max-results=10. OTT_ZH with startIndex
        // 20 and count 5000 gives start-index=20 and max-results=1000.
        if (count < 1) {
            count = 10;
        } else if (count > 1000) {
            count = 1000;
        }
        pagerMap.put("start-index",
                String.valueOf(startIndex));
        pagerMap.put("max-results", String.valueOf(count));
        return pagerMap;
    }

    /** 把请求参数列表拼接到基本URL后面成为完整的URL */
    public String addUrlParameters(String baseURL,
            Map<String, String> paramMap, char paramSplit) {
        // With no parameters the base URL comes back untouched, without any separator added.
        if (null == paramMap || paramMap.isEmpty()) {
            return baseURL;
        }
        StringBuffer sbQueryParams = new StringBuffer(baseURL);
        // The separator is appended once before the loop. Entries with a null or empty value are
        // skipped, so if all of them are empty a lone separator is left for the trim below to
        // remove.
        sbQueryParams.append(paramSplit);
        Set<String> keySet = paramMap.keySet();
        for (String key : keySet) {
            String value = paramMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // Pairs are added in the map's iteration order, which for a HashMap is not the
            // insertion order. Keys and values are appended exactly as given.
            sbQueryParams.append(key + '=' + value + '&');
        }
        String url = sbQueryParams.toString();
        // Removes a single trailing character: the '&' after the last pair, or the bare separator
        // when every value was skipped.
        if (url.charAt(url.length() - 1) == '?'
                || url.charAt(url.length() - 1) == '&') {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
    
    /**对url参数中的空格进行替发换*/
    public String replaceSpecialParams(String url){
    	// Null or empty input yields "", never null; only spaces become %20 and all other
    	// characters are kept.
    	if (TextUtils.isEmpty(url)){
        	return "";
        }
        return url.replaceAll(" ", "%20");
    }
    
    /** 对URL中问号后参数部分的空格进行替换，不含参数时返回空串 */
    public String replaceSpecialCharacter(String fileName) {
		String tempUrl = "";
		// Unlike replaceSpecialParams, null or empty input is returned as is, so null comes back
		// as null.
		if (fileName == null || fileName.length() == 0) {
			return fileName;
		}
		int paramIndex = fileName.indexOf("?");
		// Only a '?' after the first character counts, and the path part is left alone: "a b?x y"
		// becomes "a b?x%20y". A URL with no '?', or one starting with '?', skips this block and
		// yields "".
		if (paramIndex > 0) {
			String paramUrl = fileName.substring(paramIndex + 1);
			tempUrl = fileName.substring(0, paramIndex + 1)
					+ replaceSpecialParams(paramUrl);
		}
		return tempUrl;
	}

    /** 把请求参数列表拼接到基本URL后面成为完整的URL */
    protected String appendParas(String baseURL, Map<String, String> paramMap) {
        // Chooses the separator itself: '&' when baseURL already contains '?', otherwise '?', so
        // it can extend a URL that already has a query. Empty values are skipped and the trailing
        // separator is trimmed as in addUrlParameters.
        if (null == paramMap || paramMap.isEmpty()) {
            return baseURL;
        }
        StringBuffer sbQueryParams = new StringBuffer(baseURL);
        if (!baseURL.contains("?")) {
            sbQueryParams.append("?");
        } else {
            sbQueryParams.append("&");
        }

        Set<String> keySet = paramMap.keySet();
        for (String key : keySet) {
            String value = paramMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            sbQueryParams.append(key + '=' + value + '&');
        }
        String url = sbQueryParams.toString();
        if (url.charAt(url.length() - 1) == '?'
                || url.charAt(url.length() - 1) == '&') {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Interface defaults start here. The list queries answer with a new empty list, so a backend
     * without the feature looks like one with no data.
     */
    @Override
    public List<ChannelInfo> getChannelList(CategoryInfo categoryInfo) {
        return new ArrayList<ChannelInfo>();
    }

    @Override
    public List<ChannelInfo> getLiveChannelsByCategoryInfo(
            CategoryInfo categoryInfo) {
        return new ArrayList<ChannelInfo>();
    }

    public List<ChannelInfo> getChannelsById(List<String> chArray) {
        return new ArrayList<ChannelInfo>();
    }

    public List<ChannelInfo> getEMbMsChannelList(CategoryInfo categoryInfo) {
        return new ArrayList<ChannelInfo>();
    }

    @Override
    public List<CategoryInfo> getLiveSubCategories(CategoryInfo topCategoryInfo) {
        return new ArrayList<CategoryInfo>();
    }

    public List<LiveProgramInfo> getLivePrograms(ChannelInfo channelInfo) {
        return new ArrayList<LiveProgramInfo>();
    }

    public List<LiveProgramInfo> getLiveProgramsById(List<String> liveProgram) {
        return new ArrayList<LiveProgramInfo>();
    }

    public List<LiveProgramInfo> getEMbMsLivePrograms(ChannelInfo channelInfo) {
        return new ArrayList<LiveProgramInfo>();
    }

    public List<ProductInfo> getProductsList(String user, int seat,
            int currentTime) throws EpgHttpException, TokenException {

        return new ArrayList<ProductInfo>();
    }

    public PVRDiskInfo getPVRDiskInfo(UserInfo userInfo) {
        // Object-returning defaults such as this one give null, so callers must check before use.
        return null;
    }

    public String doLiveTimeShift(ChannelInfo channel, long startPosition) {
        // Time shift defaults to an empty string rather than null.
        return new String();
    }
	@Override
	public Object getCloudConfig(String configFact) {
		return null;
	}
	   
	@Override
	public List<CategoryFilter> getCategoryFilterList(CategoryInfo categoryInfo) throws TokenException {
		return new ArrayList<CategoryFilter>();
	}

	public List<ModInfo> getMods(ProgramInfo programInfo)
			throws EpgHttpException, TokenException {
		// Unlike the channel and program lists above, these product, mod and cinema queries
		// default to null, not an empty list.
		return null;
	}

	public List<ModCondition> getUICondition(String modUrl, String key)
			throws EpgHttpException, TokenException {
		return null;
	}

	public List<ProductInfo> getProductList(Context mContext,
			ProductCondition condition, UserInfo userInfo,
			ProgramInfo programInfo) throws EpgHttpException, TokenException {
		return null;
	}

	public List<CinemaInfo> getCinemaList(CinemaCondition condition)
			throws EpgHttpException, TokenException {
		return null;
	}

	public CinemaInfo getDetailCinemaInfo(String getDetCinemaInfo)
			throws EpgHttpException, TokenException {
		return null;
	}
	public FilmPlayInfo getFilmSchedule(String programId, String scheduleID)
			throws EpgHttpException, TokenException {
		return null;
	}
	public String getLiveProgramPhotoJson(LiveProgramInfo aInfo)
			throws EpgHttpException, TokenException {
		return null;
	}
	public List<LiveProgramInfo> getLiveProgramList(ChannelInfo chInfo) {
		// Delegates, so overriding getLivePrograms also changes what this method returns.
		return getLivePrograms(chInfo);
	}
    
    /** ChannelInfo信息携带播放url */
	@Override
	public ChannelInfo AuthorizeChannelPlayUrl(ChannelInfo channelInfo) throws EpgHttpException{
		// Hands back its argument unchanged, so no play URL is added. The episode variant below
		// does the same, while the live-program variant returns null.
		return channelInfo;
	}
    
    /** liveProgramInfo携带播放url */
	@Override
	public LiveProgramInfo AuthorizeLiveProgramInfoPlayUrl(LiveProgramInfo liveProgramInfo) throws EpgHttpException{
		return null;
	}
	/** ProgramInfo和EpisodeInfo携带播放url */
	@Override
	public EpisodeInfo AuthorizeProgramPlayUrl(ProgramInfo programInfo, EpisodeInfo episode)
			throws EpgHttpException {
		return episode;
	}

	/**
	 * Does nothing and throws nothing, so the log is dropped unless a subclass sends it.
	 */
	@Override
	public void SubmitOperationLog(String userId, String operationType,
			String operationDesc, String operationTime,
			String operationResult, String extParam) throws EpgHttpException {
		
	}
	
	@Override
	public RegisterInfo registerUser(String phone, String pwd, String sessionId,
			String randCode, int eventType, String timestamp)
			throws EpgHttpException{
		return null;
	}


	@Override
	public RegisterInfo applyRegister(String phone, int eventType,
			String timestamp) throws EpgHttpException {
		return null;
	}


	@Override
	public com.huawei.mediawork.data.UserInfo queryUserInfo(String phone,
			String pwd) throws EpgHttpException {
		return null;
	}
}
