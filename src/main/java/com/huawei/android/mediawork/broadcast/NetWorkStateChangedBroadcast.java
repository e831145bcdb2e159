package com.huawei.android.mediawork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.huawei.android.mediawork.listner.NetWorkStateManager;

/**
 * Turns connectivity broadcasts into one of the type codes below for NetWorkStateManager
 * listeners. The static last-known states mean repeated broadcasts for an unchanged network notify
 * nothing.
 */
public class NetWorkStateChangedBroadcast extends BroadcastReceiver {
	// last known wifi and mobile states, used to filter out repeated broadcasts
	private static State mLastWifiState = State.UNKNOWN;
	private static State mLastMobileState = State.UNKNOWN;
	/**
	 * Every branch that notifies or sees an unchanged connection clears this flag. While it is
	 * true, a missing active network is reported even though no state was recorded before.
	 */
	private static boolean mIsFirstTime = true;

	public static final int DISABLE_NETWORK = 4;
	public static final int WIFI_TYPE = 1;
	public static final int MOBILE_TYPE_2G = 2;
	public static final int MOBILE_TYPE_3G = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();

		if (mIsFirstTime && null == networkInfo) {                                       //first time send broadcast, and there is no active network
			mLastMobileState = State.UNKNOWN;
			mLastWifiState = State.UNKNOWN;
			NetWorkStateManager.getInstace().notifyAllOnNetWorkStateChangeListners(DISABLE_NETWORK);
			mIsFirstTime = false;
			return;
		}    //no active network any more while exactly one of wifi and mobile was connected before
		else if (null == networkInfo
				&& (((mLastMobileState == State.DISCONNECTED) && (mLastWifiState == State.CONNECTED)) || (mLastMobileState == State.CONNECTED && mLastWifiState == State.DISCONNECTED))) {
			// With both states reset to UNKNOWN, another broadcast with no active network fails
			// both checks above, so DISABLE_NETWORK is sent only once per loss.
			mLastMobileState = State.UNKNOWN;
			mLastWifiState = State.UNKNOWN;
			NetWorkStateManager.getInstace().notifyAllOnNetWorkStateChangeListners(DISABLE_NETWORK);
			mIsFirstTime = false;
			return;
		}

		NetworkInfo networkWIFIInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkWIFIInfo != null) {
			State wifiState = networkWIFIInfo.getState();
			// CONNECTING already counts as connected. Setting mobile to DISCONNECTED here is what
			// lets a later loss of the active network pass the check above and be reported.
			if (mLastWifiState != State.CONNECTED && ((wifiState == State.CONNECTED || wifiState == State.CONNECTING))) {
				mLastWifiState = State.CONNECTED;
				mLastMobileState = State.DISCONNECTED;
				NetWorkStateManager.getInstace().notifyAllOnNetWorkStateChangeListners(WIFI_TYPE);
				mIsFirstTime = false;
				return;
			} else if (mLastWifiState == State.CONNECTED && (wifiState == State.CONNECTED || wifiState == State.CONNECTING)) {//the broadcast can arrive although the state hasn't changed
				mIsFirstTime = false;
				return;
			}
		}

		NetworkInfo networkMOBILEInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkMOBILEInfo != null) {
			State mobileState = networkMOBILEInfo.getState();
			// Reached only when wifi did not return above. The code sent is 2G or 3G,
			// depending on the subtype.
			if (mLastMobileState != State.CONNECTED && (mobileState == State.CONNECTED || mobileState == State.CONNECTING)) {

				mLastMobileState = State.CONNECTED;
				mLastWifiState = State.DISCONNECTED;

				// For the mobile info the type is TYPE_MOBILE, so the subtype decides the code.
				int type = isConnectionType(networkMOBILEInfo.getType(), networkMOBILEInfo.getSubtype());
				NetWorkStateManager.getInstace().notifyAllOnNetWorkStateChangeListners(type);
				mIsFirstTime = false;
			} else if (mLastMobileState == State.CONNECTED && (mobileState == State.CONNECTED || mobileState == State.CONNECTING)) {
				mIsFirstTime = false;
			}
		}
	}


	/*
	 *  returns the type of connection
	 */
	private int isConnectionType(int networkType, int subtype) {
		int state = 1;
		// Wifi gives WIFI_TYPE, mobile defers to the subtype, and any other type gives
		// DISABLE_NETWORK.
		switch (networkType) {
			case ConnectivityManager.TYPE_WIFI:
				state = WIFI_TYPE;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				return(checkNetWorkType(subtype));
			default:
				state = DISABLE_NETWORK;
				break;
		}
		return state;
	}

	// maps a mobile network subtype to 2G or 3G, unknown subtypes count as 3G
	private int checkNetWorkType(int type){
		int networkState = DISABLE_NETWORK;
		switch (type) {
			case TelephonyManager.NETWORK_TYPE_GPRS: //0x0001
				networkState = MOBILE_TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE: //0x0002
				networkState = MOBILE_TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA: //0x0004
			case TelephonyManager.NETWORK_TYPE_1xRTT: //0x0007
				networkState = MOBILE_TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS://0x0003
				networkState = MOBILE_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA://0x0008
				networkState = MOBILE_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA://0x000a
				networkState = MOBILE_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN: //0x000b
				networkState = MOBILE_TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0://0x0005
				networkState = MOBILE_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A://0x0006
				networkState = MOBILE_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA://0x0009
				networkState = MOBILE_TYPE_3G;
				break;
			// There is no 4G code, so LTE, EHRPD, EVDO_B and HSPAP all count as 3G.
			case TelephonyManager.NETWORK_TYPE_EVDO_B://0x000c
			case TelephonyManager.NETWORK_TYPE_LTE://0x000d
			case TelephonyManager.NETWORK_TYPE_EHRPD://0x000e
				networkState = MOBILE_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkState = MOBILE_TYPE_3G;
				break;
			// A subtype not listed here still means the mobile network is connected, so it
			// counts as 3G.
			default:
				networkState = MOBILE_TYPE_3G;
				break;
		}
		return networkState;
	}
}
