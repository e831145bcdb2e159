/*
 * Works out the EPG server address from the "eds_url" setting. A value starting with "EDS:" goes
 * through getEpgIp, which for the IPTV_C58, C60 and C70 client types sends a login dispatch
 * request to the EDS and takes host and port from its 302 redirect. It falls back to the address
 * without the prefix. The resolved value is also kept in the static epgServer field, which each
 * getServerIp call rewrites.
 */
package com.huawei.mediawork.core.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
	public static final String IPVIDEO = "";
	private static final String EDS_DISPATCH_URL = "/EDS/jsp/AuthenticationURL?Action=Login&UserID=[replace]";
	private static final String REPLACE_PART = "[replace]";
	private static final String EDS_PREFIX = "EDS:";
	private static String epgServer;

	public static String getServerIp() throws EpgHttpException {
		CloudClientType ccType = Configuration.getCloudClientType();
		epgServer = Configuration.getServerPath();
		
		// Overwrites the configured server path just read, so the "eds_url" setting (with its
		// built-in default) decides the address.
		epgServer=ConfigManager.get(OTTLibrary.getInstance().getContext(), "eds_url", "EDS:http://203.0.113.90:8082");
		
		if (!TextUtils.isEmpty(epgServer)) {
			if (isEdsIp(epgServer)) {
				epgServer = getEpgIp(ccType, epgServer);
			}
			return epgServer;
		}
		return null;
	}

	public static boolean isEdsIp(String ip) {
		return ip.startsWith(EDS_PREFIX);
	}

	/**
	 * 处理反馈数据
	 * 
	 * @param context
	 * @param response
	 * @return true: 以"reason:"开头或不是合法的JSON, false: 以"http://"开头或是合法的JSON
	 */
	public static boolean dealResponse(Context context, String response) {
		if (response.startsWith("reason:")) {
			return true;
		}

		if (response.startsWith("http://")) {
			return false;
		}

		try {
			// Only a JSON object passes; a JSON array or any other text throws here and the method
			// returns true.
			new JSONObject(response);
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 获取EPG服务器地址
	 */
	private static String getEpgIp(CloudClientType type, String serverIp) throws EpgHttpException {

		String edsNewIp = serverIp;
		switch (type) {
		case IPTV_C58:
		case IPTV_C60:
		case IPTV_C70:
			String oldEpgServer = edsNewIp;
			// eds url
			oldEpgServer = oldEpgServer.substring(EDS_PREFIX.length());
			// A non-HTTP address is returned at once, already without the "EDS:" prefix.
			if (!URLUtil.isHttpUrl(oldEpgServer)) {
				Log.E("epg", "invalid server config");
				Log.V("epg", "Exit confEpgServer");
				return oldEpgServer;
			}
			// 用户id需要传值去EDS
			String userid = "";
			if (LoginManager.getInstance().getUserInfo() != null) {
				userid = LoginManager.getInstance().getUserInfo().getUserId();
			}
			// Makes a null user id an empty string so the dispatch URL never contains "null".
			if (TextUtils.isEmpty(userid)) {
				userid = "";
			}
			Log.V("epg", "userid: " + userid);
			String url = getEdsDispatchUrl(oldEpgServer, userid);
			Log.V("epg", "edsDispatchUrl: " + url);
			try {
				EpgHttpResult result = EpgHttpUtils.doHttpGet(url);
				// Only a redirect counts; any other status, or a Location without
				// "AuthenticationURL", falls through to the stripped EDS address.
				if (result != null && result.getHttpStatus() == 302) {
					String epgUrl = (String) result.getHeaders()
							.get("Location");
					if (epgUrl != null && URLUtil.isHttpUrl(epgUrl)
							&& epgUrl.contains("AuthenticationURL")) {
						URL aURL = new URL(epgUrl);
						epgServer = "http://" + aURL.getHost() + ":"
								+ (aURL.getPort() != -1 ? aURL.getPort() : aURL.getDefaultPort());
						Log.V("epg", "Exit confEpgServer");
						return epgServer;
					}
				}
			} catch (EpgHttpException e) {
				// HTTP failures reach the caller as a new EpgHttpException with the same message;
				// any other exception is dropped and the fallback below is used.
				throw new EpgHttpException(e.getMessage());
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

		// Fallback for other client types and for a failed dispatch: the EDS address minus its
		// "EDS:" prefix.
		edsNewIp = edsNewIp.substring(EDS_PREFIX.length());
		return edsNewIp;
	}

	/** A fixed address with its scheme, host and port taken from the setting key when it is set. */
	public static String server(String key, String url) {
		String host = url.substring(0, url.indexOf('/', "http://".length()));
		return ConfigManager.get(OTTLibrary.getInstance().getContext(), key, host) + url.substring(host.length());
	}

	private static String getEdsDispatchUrl(String edsIp, String userid) {
		return new StringBuilder(edsIp)
				.append(EDS_DISPATCH_URL.replace(REPLACE_PART, userid))
				.toString();
	}
}
