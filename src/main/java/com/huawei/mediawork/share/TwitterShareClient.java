/*
 * Posts and reads Twitter statuses for the share framework through twitter4j, keeping the OAuth
 * token and user profile in an AccessTokenKeeper store named per bound user. The constructor
 * builds one Twitter instance from the client info's keys. isLogin attaches a held or stored token
 * to that instance, so it should run before any network call. Share, delete and timeline requests
 * each run on a new thread and report through handleComplete or handleError with a CMD_ code.
 * Timelines are filtered to statuses containing the #OTT mark and converted to ShareInfo, with a
 * program id taken from the text between ' #ID=' and '#OTT'.
 */
package com.huawei.mediawork.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.mediawork.entity.share.ShareInfo;
import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.huawei.mediawork.entity.share.TwitterShareClientInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import twitter4j.IDs;
import twitter4j.MediaEntity;
import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShareClient extends ShareClient{

	/**
	 * filterStatusAboutApp keeps only statuses whose text contains this mark, and it also ends the
	 * program id span read in getTwitterSucceed.
	 */
	public static final String MEDIAWORK_MARK = "#OTT";

	/**
	 * The program id runs from just after this mark up to MEDIAWORK_MARK; for example, 'Film
	 * #ID=123#OTT' gives start 4+5=9 and end 12, so the id is '123'.
	 */
	public static final String PROGRAM_ID_MARK = " #ID=";
	
	private static final String TAG = "TwitterShareClient";
	
	private TwitterShareClientInfo	twitterShareClientInfo;

	private Twitter twitter;

	/**
	 * The bound user id is appended to this prefix, so each bound user has its own store.
	 */
	private static final String TWITTER_KEEPER_FILENAME = "twitter_keeper_";// 登录共享参数文件名前缀

	/**
	 * Reads appKey, appSecret and appMediaProviderApiKey from the client info and builds the
	 * single Twitter instance that every later call uses; no access token is set on it yet.
	 */
	public TwitterShareClient(TwitterShareClientInfo twitterShareClientInfo) {
		this.twitterShareClientInfo = twitterShareClientInfo;
		// android平台通过Configuration来设置
		ConfigurationBuilder builder = new ConfigurationBuilder();
		String appKey = this.twitterShareClientInfo
				.getParamValue("appKey");
		String appSecret = this.twitterShareClientInfo
				.getParamValue("appSecret");
		String mediaProviderApiKey = this.twitterShareClientInfo
				.getParamValue("appMediaProviderApiKey");
		builder.setOAuthConsumerKey(appKey);
		builder.setOAuthConsumerSecret(appSecret);
		builder.setMediaProviderAPIKey(mediaProviderApiKey);
		Configuration conf = builder.build();
		setTwitter(new TwitterFactory(conf).getInstance());
	}
	
	/**
	 * Set and read under the object lock because the worker threads started by the share and data
	 * requests reach the instance through getTwitter.
	 */
	private synchronized void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}


	private synchronized Twitter getTwitter() {
		return twitter;
	}

	/**
	 * Uses the in-memory token first; if there is none, it rebuilds one from the stored token,
	 * secret and user id, which must all be non-empty with a numeric id. A token that is found is
	 * attached to the Twitter instance, and a missing profile is restored from the store. The
	 * result is whether a token is now held.
	 */
	@Override
	public boolean isLogin(Context context) {
		// 从 AccessTokenKeeper 中读取上次已保存的 AccessToken 等信息，
		// 第一次启动本应用，AccessToken 不可用
		AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(TWITTER_KEEPER_FILENAME+this.getBindUserId());
		AccessToken mAccessToken = (AccessToken) super.getToken();

		if (mAccessToken == null) {
			String token = accessTokenKeeper.readToken(context);
			Log.D(TAG, "share: accessToken empty: " + TextUtils.isEmpty(token));

			String secretToken = accessTokenKeeper.readTokenSecret(context);
			Log.D(TAG, "share: accessTokenSecret empty: " + TextUtils.isEmpty(secretToken));

			String userid = accessTokenKeeper.readUserID(context);
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secretToken)
					&& !TextUtils.isEmpty(userid)) {
				try {
					// Long.valueOf throws NumberFormatException on a non-numeric id; the catch
					// leaves the token null, so the method returns false.
					mAccessToken = new AccessToken(token, secretToken,
							Long.valueOf(userid));
					setToken(mAccessToken);
				} catch (NumberFormatException e) {
					Log.D(TAG, "share: stored user id is not numeric");
				}
			}
		}
		if (mAccessToken != null) {
			Log.D(TAG, "share: accessToken!=null ");
			getTwitter().setOAuthAccessToken(mAccessToken);

			// 用户信息为空时，从本地保存的数据恢复
			if (super.getShareUserInfo() == null) {

				ShareUserInfo twitterUserInfo = new ShareUserInfo();
				twitterUserInfo.setId(accessTokenKeeper.readUserID(context));
				twitterUserInfo.setName(accessTokenKeeper
						.readUserName(context));
				Log.D(TAG, "share: userName= "
						+ accessTokenKeeper.readUserName(context));
				twitterUserInfo.setGender(accessTokenKeeper
						.readUserGender(context));

				super.setShareUserInfo(context, twitterUserInfo);
			}

		}

		return isSessionValid();
	}

	/**
     * 判断是否已有 token
     */
    private boolean isSessionValid() {
    	if(null==getToken()){
        	return false;
        }
        return true;
    }

	/**
	 * Posts only the title, as status text with no media, on a new thread; state, bitmap, url and
	 * description are not read here.
	 */
	@Override
	public void share(int state, Bitmap bmp, String url, final String title,String description) {
		// The text is the fourth argument, as WeiboShareClient names it (shareText).
		new Thread() {
			public void run() {
				doShare(title, null, null, null, null);
			}
		}.start();
	}

	/**
	 * Builds a StatusUpdate from content and attaches the file at picpath only when the path is
	 * non-null and the file exists, then posts it. On success the returned status's string form
	 * goes to handleComplete; a TwitterException goes to handleError with its error message.
	 */
	private void doShare(String content, String picpath, String latitude,
			String longitude, String extra) {

		try {
			Log.V(TAG, "share: message text = " + content);

			StatusUpdate status = new StatusUpdate(content);
			if (picpath != null) {
				Log.E(TAG, "share: media url = " + picpath);

				File picfile = new File(picpath);
				if(picfile.exists()){
					status.setMedia(picfile);
				}
			} else {
				Log.V(TAG, "share:　media url == null ");
			}
			Status tStatus = getTwitter().updateStatus(status);
			handleComplete(CMD_SHARE_MESSAGE, tStatus.toString());

		} catch (TwitterException e2) {
			Log.E(TAG, "share: TwitterException" + e2.toString(), e2);
			handleError(CMD_SHARE_MESSAGE, e2.getErrorMessage());
		}

	}


	@Override
	public String getUserName() {
		return super.getShareUserInfo()==null?null:super.getShareUserInfo().getName();
	}

	/**
	 * Destroys the status with the given id on a worker thread, then reports CMD_DEL_SHAREDATA
	 * with "success" or with the Twitter error message.
	 */
	@Override
	public void delUserShare(final long statuId) {
		new Thread() {
			public void run() {
				com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log.D(TAG,
						"twitterDelete,destroyStatus, statuId=" + statuId);
				try {
					getTwitter().destroyStatus(statuId);
					handleComplete(CMD_DEL_SHAREDATA, "success");

				} catch (TwitterException e2) {
					com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log.I(TAG,
							"share: TwitterException : " + e2);
					e2.printStackTrace();
					handleError(CMD_DEL_SHAREDATA, e2.getErrorMessage());
				}
			}
		}.start();
	}

	/**
	 * count is not read; page selects a 24-status page of the user's own timeline. When nothing
	 * matches, handleComplete receives null rather than an empty list.
	 */
	@Override
	public void getUserShareDatas(final int count, final int page) {
		Log.D(TAG, "share: getUserShareDatas");
		new Thread() {
			public void run() {
				try {
					List<ShareInfo> shares = getTwitterSharedDatas(page, false);

					handleComplete(CMD_REQUEST_USER_SHAREDATA, shares);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					handleError(CMD_REQUEST_USER_SHAREDATA, e.getMessage());
				} catch (TwitterException e) {
					e.printStackTrace();
					handleError(CMD_REQUEST_USER_SHAREDATA, e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Reports a 100-status home timeline page with the user's own statuses removed and only
	 * app-marked statuses kept.
	 */
	@Override
	public void getFriendsShareDatas(final int count, final int page) {

			Log.D(TAG, "share: getFriendsShareDatas");

			new Thread() {
				public void run() {
					try {
						List<ShareInfo> weiboInfos = getTwitterSharedDatas(page, true);
						handleComplete(CMD_REQUEST_FRIENDS_SHAREDATA, weiboInfos);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						handleError(CMD_REQUEST_FRIENDS_SHAREDATA, e.getMessage());
					} catch (TwitterException e) {
						e.printStackTrace();
						handleError(CMD_REQUEST_FRIENDS_SHAREDATA, e.getMessage());
					}
				}
			}.start();

	}

	/**
	 * Fetches the user page and then the friends page on the same thread, merges the lists that
	 * are non-null, and sorts them by ShareInfo's natural ordering. An exception from either fetch
	 * reports an error, and no partial list is sent.
	 */
	@Override
	public void getAllShareDatas(final int count, final int page) {
		Log.D(TAG, "share: getAllShareDatas");
		new Thread() {
			public void run() {
				try {

					List<ShareInfo> weiboInfos = new ArrayList<ShareInfo>();

					List<ShareInfo> userShareList = getTwitterSharedDatas(page,false);
					if (userShareList != null) {
						weiboInfos.addAll(userShareList);
					}

					List<ShareInfo> friendShareList = getTwitterSharedDatas(page, true);
					if (friendShareList != null) {
						for (ShareInfo share : friendShareList) {
							weiboInfos.add(share);
						}
					}
					
					Collections.sort(weiboInfos);

					handleComplete(CMD_REQUEST_ALL_DATA, weiboInfos);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					handleError(CMD_REQUEST_ALL_DATA, e.getMessage());
				} catch (TwitterException e) {
					e.printStackTrace();
					handleError(CMD_REQUEST_ALL_DATA, e.getErrorMessage());
				}
			}
		}.start();
	}

	/**
	 * Clears the token and profile in memory, then deletes the per-user store. The null profile
	 * writes nothing because saveUserInfo skips null. handleComplete runs on the calling thread.
	 */
	@Override
	public void logOut(Context context) {
		setToken(null);
		setShareUserInfo(context, null);
		// 删除保存的accessToken等信息
		AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(TWITTER_KEEPER_FILENAME+this.getBindUserId());
		accessTokenKeeper.clear(context);

		handleComplete(CMD_LOGINOUT, "");
	}

	/**
	 * 获取当前用户或关注的人的分享列表
	 * 
	 * @param page
	 * @param isFriend
	 * @return
	 * @throws IllegalStateException
	 * @throws TwitterException
	 */
	private List<ShareInfo> getTwitterSharedDatas(int page, boolean isFriend)
			throws IllegalStateException, TwitterException {

		// Both branches use the same page number; the friends branch replaces this page size of 24
		// with 100.
		Paging p;
		//不是好友分享,获取用户自己的分享
		p = new Paging(page, 24);
		List<Status> statuses=null;
		if(isFriend){
			p = new Paging(page, 100);
			statuses = getFriendsStatus(p);
		}else{
			// Needs the profile that isLogin restores or that is set after login. An empty id
			// leaves statuses null, so the method returns null.
			String userID = getShareUserInfo().getId();
			if (!TextUtils.isEmpty(userID)) {
				statuses = getTwitter().getUserTimeline(Long.valueOf(userID), p);
				statuses = filterStatusAboutApp(statuses);
			}
		}
		return getTwitterSucceed(statuses);
	}
	
	/**
	 * 将statuses解析封装到ShareInfo List中
	 * @param statuses
	 * @return
	 */
	private List<ShareInfo> getTwitterSucceed(List<Status> statuses) {
		// Returns null, not an empty list, when statuses is null or empty; getAllShareDatas checks
		// for that null.
		List<ShareInfo> weiboInfos = null;
		if (statuses != null && !statuses.isEmpty()) {
			weiboInfos = new ArrayList<ShareInfo>();

			Log.E(TAG, "in getTwitterSucceed(), statuses.size()=="
					+ statuses.size());
			for (int i = 0; i < statuses.size(); i++) {
				Status statu = statuses.get(i);
				ShareInfo weiboInfo = new ShareInfo();
				com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log.D(TAG, "share: statu.getText()="+statu.getText());
				weiboInfo.setContentText(statu.getText());
				weiboInfo.setUserId(statu.getUser().getId() + "");
				weiboInfo.setUserName(statu.getUser().getName());
				weiboInfo.setUserImgSource(statu.getUser().getProfileImageURL());
				Date date = new Date(statu.getCreatedAt().getTime());
				com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log.D(TAG, "date.getTime()="+date.getTime());
				weiboInfo.setCreateTime(date.getTime());
				weiboInfo.setId(statu.getId() + "");
				//获取节目id
				if (!TextUtils.isEmpty(statu.getText())) {
					String text = statu.getText();
					int index = statu.getText().indexOf(PROGRAM_ID_MARK);
					int indexMark = statu.getText().indexOf(MEDIAWORK_MARK);
					// Requires both marks, with the id mark ending at or before #OTT, so substring
					// never gets an end below its start. For example, '#OTT #ID=5' has indexMark 0
					// and index 4, and 0 < 9, so no id is set.
					if (index != -1
							&& indexMark != -1
							&& indexMark >= PROGRAM_ID_MARK.length() + index) {
						String contentID = text.substring(index
								+ PROGRAM_ID_MARK.length(), indexMark);
						Log.E(TAG, "share: contentID=" + contentID);
						weiboInfo.setContentId(contentID);
					}
				}

				// 获取图片资源
				MediaEntity[] mediaEntity = statu.getMediaEntities();
				// Only the first media entity's URL is kept as the image source.
				if(mediaEntity!=null&&mediaEntity.length>0&& !TextUtils.isEmpty((mediaEntity[0].getMediaURL()))){
					weiboInfo.setImgSource(mediaEntity[0].getMediaURL());// 图片来源
				}
				weiboInfos.add(weiboInfo);
			}
		}

		return weiboInfos;
	}

	/**
	 * 获取关注的人的微薄列表
	 * 
	 * @param p
	 * @return
	 * @throws IllegalStateException
	 * @throws TwitterException
	 */
	private List<Status> getFriendsStatus(Paging p)	throws IllegalStateException, TwitterException {

		// The home timeline holds statuses of the user and of followed accounts. Entries whose
		// author id string equals the stored user id are dropped, then only app-marked ones are
		// kept. An empty timeline gives an empty list.
		List<Status> friendsOtherStatus = new ArrayList<Status>();
		List<Status> friendsStatus;
		{
			// 获取的是当前用户及关注的人的分享
			List<Status> statusesItem = getTwitter().getHomeTimeline(p);
			Log.D(TAG, "share: TT getTwitter().getHomeTimeline()");
			if (!statusesItem.isEmpty()) {
				friendsStatus = new ArrayList<Status>();
				String userID = getShareUserInfo().getId();

				for (Status statu : statusesItem) {
					long statusUserId = statu.getUser().getId();
					Log.D(TAG, "share : statusUserId=" + statusUserId
							+ ";userId=" + userID);
					// Compares as strings because the stored profile id is a String.
					if (!userID.equals(statusUserId + "")) {
						friendsStatus.add(statu);
					}
				}
				friendsOtherStatus.addAll(friendsOtherStatus.size(),
						friendsStatus);

			} else
				Log.D(TAG, "share: statusesItem is empty");

		}
		return filterStatusAboutApp(friendsOtherStatus);		
	}
	
	/**
	 * 过滤非app生成的分享
	 * @param statusList
	 * @return
	 */
	private List<Status> filterStatusAboutApp(List<Status> statusList){
		// Keeps, in their original order, the statuses whose text contains #OTT; null input gives
		// an empty list.
		List<Status> returnList = new ArrayList<Status>();
		if(statusList!=null){
			for(Status status:statusList){
				String text = status.getText();
				if(!TextUtils.isEmpty(text)&&text.contains(MEDIAWORK_MARK)){
					returnList.add(status);
				}
			}
			return returnList;
		}
		return returnList;
	}

	@SuppressWarnings("unused")
	private long[] getFriendIds() throws IllegalStateException, TwitterException {
		IDs friendsIds = getTwitter().getFriendsIDs(-1L);
		long[] friendIds = friendsIds.getIDs();

		Log.D(TAG, "share: twitter.getFriendsIDs=" + friendIds);

		return friendIds;
	}

	/**
	 * 保存鉴权获得的 AccessToken 并通知登录完成
	 * 
	 * @param context
	 * @param token
	 */
	@Override
	public void setShareLoginToken(Context context, Object token) {
		// Ignores any value that is not an AccessToken. It holds the token in memory and in the
		// per-user store, then reports CMD_LOGIN with the token string. Attaching the token to the
		// Twitter instance happens in isLogin.
		if (token != null && token instanceof AccessToken) {
			setToken(token);
			saveToken(context);
			handleComplete(CMD_LOGIN, ((AccessToken)token).getToken());
		}
	}

	/**
	 * Updates the base profile and then persists it; a null profile only clears memory.
	 */
	@Override
	public void setShareUserInfo(Context context, ShareUserInfo shareUserInfo) {

		super.setShareUserInfo(context, shareUserInfo);
		saveUserInfo(context, shareUserInfo);
	}

	@Override
	protected void stopFacebookAccessTokenTracking() {
		
	}

	/**
	 * Writes only the token and secret. The user id, name and gender come from saveUserInfo, and
	 * isLogin needs the id as well to rebuild the token.
	 */
	@Override
	protected void saveToken(Context context) {
		AccessToken mAccessToken = (AccessToken) getToken();
		AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(TWITTER_KEEPER_FILENAME+this.getBindUserId());
		accessTokenKeeper.keepToken(context, mAccessToken.getToken());
		accessTokenKeeper.keepTokenSecret(context, mAccessToken.getTokenSecret());
	}

	@Override
	protected void saveUserInfo(Context context, ShareUserInfo shareUserInfo) {
		if(shareUserInfo!=null){
			AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(TWITTER_KEEPER_FILENAME+this.getBindUserId());
			// String.valueOf turns a null id into the text "null", which isLogin's numeric parse
			// rejects.
			accessTokenKeeper.keepUserID(context, String.valueOf(shareUserInfo.getId()));
			accessTokenKeeper.keepUserName(context, shareUserInfo.getName());
			accessTokenKeeper.keepUserGender(context, shareUserInfo.getGender());
		}
	}
	
}
