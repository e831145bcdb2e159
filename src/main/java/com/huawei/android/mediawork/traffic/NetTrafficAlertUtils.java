/*
 * Decides whether the device counts as on Wi-Fi for traffic alerts, answering false only when
 * alerts are enabled for the context and an active network exists whose type is not Wi-Fi.
 */
package com.huawei.android.mediawork.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;

public class NetTrafficAlertUtils
{
	public static boolean isWifiConnected(Context mContext)
	{
		// Starts as true, so a null context, a disabled alert state or no active network all yield
		// true.
		boolean isWifiConnected = true;
		
		if(mContext != null && TrafficProductIconNameMatch.getAlertState(mContext))
		{
			ConnectivityManager mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetWorkInfo = mConnectivity.getActiveNetworkInfo();
			if(mNetWorkInfo != null)
			{
				int netType = mNetWorkInfo.getType();
				if(netType != ConnectivityManager.TYPE_WIFI)
				{
					isWifiConnected = false;
				}
			}
		}
		
		return isWifiConnected;
	}
	

}
