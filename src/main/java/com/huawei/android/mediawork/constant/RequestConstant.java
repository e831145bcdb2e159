/*
 * Supplies server and request defaults: host-and-port strings for the server paths, the default
 * area, client setting and client type, page sizes for home and recommend requests, and program
 * type labels.
 */
package com.huawei.android.mediawork.constant;

import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.data.ContentProviderInfo;

import java.util.ArrayList;
import java.util.List;

public class RequestConstant {

	/**
	 * All three path constants hold the same value, so every path reaches the same server.
	 */
	public static final String RELEASE_PATH_STANDALONE = "203.0.113.11:33200";
	public static final String UNICOM_PATH = "203.0.113.11:33200";
	public static final String TELECOM_PATH = "203.0.113.11:33200";


	public static final String UGC = "UGC";

	public static final int HOME_REQUEST_COUNT = 3;

    public static String getDefaultAreaSetting() {
        return "China";
    }

    public static String getDefaultClientSetting() {
        return "OTT_ZH";
    }
	public static final int RECOMMEND_REQUEST_COUNT = 20;
	private static String sCpId = "10000100000000090000000000002448";
	private static ContentProviderInfo sCPEntry = null;

	public static CloudClientType getDefaultClientType(){
		return CloudClientType.IPTV_C70;
	}

	public interface ProgramType {
		public static final String PAY_TV = "Pay TV";
		public static final String UGC = "UGC";
		public static final String VIDEO = "video";
		public static final String GAMING = "Gaming";
		public static final String SPORTS = "Sports";
		public static final String SERIES = "series";
		public static final String MUSIC = "Music";
		public static final String NEWS = "News";
	}

	/**
	 * Builds a new list on each call, with three entries, each the constant's name, a colon, then
	 * its value.
	 */
	public static List<String> getUsedUrlList() {
		final List<String> list = new ArrayList<String>();
		list.add("UNICOM_PATH:" + UNICOM_PATH);
		list.add("TELECOM_PATH:" + TELECOM_PATH);
		list.add("RELEASE_PATH_STANDALONE:" + RELEASE_PATH_STANDALONE);
		return list;
	}

	public static String getCurServerpath() {
		return "http://" + RELEASE_PATH_STANDALONE;
	}
}
