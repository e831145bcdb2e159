/*
 * Holds ad settings decoded from a binary response. The response starts with a 4-byte length, then
 * that many bytes of UTF-8 JSON, and any bytes after the JSON are animation data. The JSON
 * supplies a version, a list of link objects, a list of text objects and an optional animation
 * link. Parse errors leave the version at "0.0". getTexts and getAdLink fall back to
 * DefaultResources when nothing was parsed, and getAdLink appends the user id when one is set.
 */
package com.iflytek.ui.ad;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.util.DebugLog;
import com.iflytek.msc.util.MscUtils;
import com.iflytek.resource.DefaultResources;
import com.iflytek.speech.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdConfig
{
	private static String versionKey = "version";
	private static String adLinksKey = "adlinks";
	private static String adLinkKey = "link";
	private static String lsTextsKey = "lstexts";
	private static String textKey = "text";
	private static String animationKey = "animation";
	private static String animationLinkKey = "link";
	
	private String version = "0.0";
	private ArrayList<String> adLinks = new ArrayList<String>();
	private String[] texts = null;
	private AdAnimation animation = null;
	private Context context = null;
	
	/**
	 * Builds an empty config with version "0.0". Texts and links then come only from
	 * DefaultResources.
	 */
	public AdConfig(Context context)
	{
		this.context = context;
		resetVersion();
	}
	
	/**
	 * A null response only resets the version. context stays null on this path.
	 */
	public AdConfig(byte[] response)
	{
		if (null != response)
		{
			parseResponse(response);
		} else
		{
			resetVersion();
		}

	}

	/**
	 * If the length prefix is 100, the JSON is bytes 4 to 103. A length larger than the remaining
	 * bytes makes the String constructor throw, and that exception lands in the catch.
	 */
	private void parseResponse(byte[] response)
	{
		try
		{
			// Json head
			int nLengthJason = MscUtils.readInt(response,0);
			String jsonText = new String(response,4,nLengthJason,"utf-8");

			DebugLog.log("json length = " + nLengthJason + "Str = " + jsonText);

			// Json object
			JSONTokener jsonParser = new JSONTokener(jsonText);
			JSONObject root = new JSONObject(jsonParser);

			// version is required. If it is missing, the catch runs, and the same happens for a
			// link or text entry that lacks its key.
			version = root.getString(versionKey);
			if (root.has(adLinksKey))
			{
				JSONArray lsAdsObj = root.getJSONArray(adLinksKey);
				for (int i = 0; i < lsAdsObj.length(); i++)
				{
					JSONObject objAd = lsAdsObj.getJSONObject(i);
					String displayURL = objAd.getString(adLinkKey);
					adLinks.add(displayURL);
				}
			}

			if (root.has(lsTextsKey))
			{
				JSONArray lsTextsObj = root.getJSONArray(lsTextsKey);
				texts = new String[lsTextsObj.length()];
				for (int i = 0; i < lsTextsObj.length(); i++)
				{
					JSONObject objText = lsTextsObj.getJSONObject(i);
					String strTxt = objText.getString(textKey);
					texts[i] = strTxt;
				}
			}

			// Animation
			if (root.has(animationKey))
			{
				JSONObject animationObj = root.getJSONObject(animationKey);
				String animationLink = animationObj.getString(animationLinkKey);
				// The animation takes every byte after the JSON. For a 500-byte response with a
				// 100-byte JSON section, that is 500 - 104 = 396 bytes.
				byte[] animationBuf = new byte[response.length - (nLengthJason + 4)];
				System.arraycopy(response, nLengthJason + 4, animationBuf, 0,
						animationBuf.length);
				animation = new AdAnimation(animationLink, animationBuf);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.log(e.toString());
			// Only the version is reset here. Links or texts parsed before the failure are kept.
			resetVersion();
		}
	}
	
	private void resetVersion()
	{
		version = "0.0";
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * style is used only when choosing the default texts. Parsed texts are returned as-is whatever
	 * style is passed.
	 */
	public String[] getTexts(int style)
	{
		if (null != texts  &&  0 < texts.length)
		{
			return texts;
		} else
		{
			return DefaultResources.getTexts(style);
		}
	}

	public AdAnimation getAnimation()
	{
		return animation;
	}

	public boolean hasAnimation()
	{
		return null != animation && animation.isValid();
	}

	/**
	 * Picks one parsed link by MscUtils.randomInt over the list size, or default link 0 if none
	 * were parsed. A non-empty user id is then appended through MscUtils.appendParam.
	 */
	public String getAdLink()
	{
		String adLink = "";
		if (null != adLinks  &&  0 < adLinks.size())
		{
			int nIndex = MscUtils.randomInt(0, adLinks.size());
			adLink = adLinks.get(nIndex);
		}
		else adLink = DefaultResources.getAdLink(0);
		
	    if (!TextUtils.isEmpty(UserInfo.getUid()))
	    	adLink = MscUtils.appendParam(adLink,UserInfo.getUid(),false);
	    
	    return adLink;
	}
}
