/*
 * Keeps a visible device list that is rebuilt from a ring of two candidate lists, so that a device
 * is shown if it was found in either of the last two discovery rounds. During a round, add() puts
 * devices into the current candidate list. notifyAddFinished() then merges every candidate list
 * into the visible list, removing duplicates by IP. After that it moves to the other candidate
 * list and clears it, dropping the round before last. mCandidateLock guards the candidate lists
 * and the index, and mListLock guards the visible list. Readers only ever touch the visible list
 * under mListLock.
 */
package com.huawei.remote.liveroom;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceInfoList {
	/**
	 * Zero-length arrays used purely as monitors; when both locks are needed they are always taken
	 * candidate lock first, then list lock.
	 */
	private final byte[] mCandidateLock;
	private List mDeviceInfoList;
	private List mDeviceInfoListCandidates;
	private final byte[] mListLock;
	/**
	 * Index of the candidate list that receives add() calls; it stays in 0..MAX_CANDIDATE_NUM-1
	 * and wraps in notifyAddFinished().
	 */
	private int mCandidateIndex = 0;
	private final static int MAX_CANDIDATE_NUM = 2;   //候选器个数
	private static final String TAG = "Demo.DeviceInfoList";
	
	public DeviceInfoList() {
		mDeviceInfoList = new ArrayList();
		mListLock = new byte[0];
		mCandidateLock = new byte[0];
		mDeviceInfoListCandidates = new ArrayList();
		// Needed so that mDeviceInfoListCandidates holds MAX_CANDIDATE_NUM empty lists; without
		// them get(mCandidateIndex) in add() would fail.
		reset();
	}
	
	/**
	 * Linear search returning the first entry whose IP equals ip, or null when ip is null or empty
	 * or nothing matches.
	 */
	private DeviceInfo findDeviceByIp(List list, String ip) {
		DeviceInfo ret = null;
		if (!TextUtils.isEmpty(ip)) {
			int size = list.size();
			int i = 0;
			while (i < size) {
				DeviceInfo info = (DeviceInfo) list.get(i);
				if (ip.equals(info.getIp())) {
					ret = info;
					break;
				}
				i++;
			}
		}
		return ret;
	}
	
	/**
	 * Membership is by IP only; a null list, a null device or a device with a null IP gives false.
	 */
	private boolean isContainInList(List deviceList, DeviceInfo device) {
		boolean ret = false;
		if (deviceList != null && device != null && device.getIp() != null) {
			int size = deviceList.size();
			int i = 0;
			while (i < size) {
				if (device.getIp().equals(((DeviceInfo) deviceList.get(i)).getIp())) {
					ret = true;
					break;
				}
				i++;
			}
		}
		return ret;
	}
	
	// Collects the devices of all candidate lists, starting with the current one, into the visible list
	private void mergeDeviceList() 
	{
		List tempList = new ArrayList();
	   
		for(int i = mCandidateIndex;i >= 0; i--)
		{
			List tempBuildinList = (List)mDeviceInfoListCandidates.get(i);
			 
			int len = tempBuildinList.size();
			
			for(int j =0;j< len;j++){
			   
				DeviceInfo device =(DeviceInfo)tempBuildinList.get(j);
				
				if(!isContainInList(tempList,device)){
					tempList.add(device);
				}
			}
		}
		
		for(int i = mDeviceInfoListCandidates.size()-1;i > mCandidateIndex; i--)
		{
			List tempBuildinList = (List)mDeviceInfoListCandidates.get(i);
			int len = tempBuildinList.size();
			
			for(int j =0;j< len; j++){

			    DeviceInfo device =(DeviceInfo)tempBuildinList.get(j);
				if(!isContainInList(tempList,device))
					tempList.add(device);
			}
		} 

		// The visible list is updated in place rather than replaced, so any reference to it stays
		// valid.
		synchronized(mListLock)
		{
			syncDeviceList(mDeviceInfoList, tempList); 
		}
    
	}
	
	/**
	 * Removes destination entries whose IP is gone from srcList and copies over any changed name.
	 * Then it appends source entries with new IPs in source order. Surviving entries keep their
	 * object and position.
	 */
	private void syncDeviceList(List dstList, List srcList) {
		for (Iterator iter = dstList.iterator(); iter.hasNext();) {
			DeviceInfo device = (DeviceInfo) iter.next();
			if (isContainInList(srcList, device)) {
				DeviceInfo sameDevice = findDeviceByIp(srcList, device.getIp());
				if (!device.getName().equals(sameDevice.getName())) {
					device.setName(sameDevice.getName());
				}
			} else {
				iter.remove();
			}
		}

		int size = srcList.size();
		for (int i = 0; i < size; i++) {
			DeviceInfo device = (DeviceInfo)srcList.get(i);
			if (!isContainInList(dstList, device)) {
				dstList.add(device);
			}
		}
	}

	public void add(DeviceInfo device) {
		synchronized (mCandidateLock) {
			device.setName(new StringBuilder(String.valueOf(device.getName())).append("[").append(device.getIp()).append("]").toString());
			List candidate = (List) mDeviceInfoListCandidates.get(mCandidateIndex);
			if (!isContainInList(candidate, device)) {
				candidate.add(device);
			}
			Log.d(TAG, "candidate-----$" + candidate);
		}
	}

	public DeviceInfo get(int position) {
		DeviceInfo deviceInfo;

		synchronized (mListLock) {
			// An out-of-range position throws IndexOutOfBoundsException from the list.
			deviceInfo = (DeviceInfo)mDeviceInfoList.get(position);
		}
		return deviceInfo;
	}

	/**
	 * For the first entry whose IP equals deviceKey, returns "name:ip/port Feture:feature";
	 * returns null for an empty key or no match.
	 */
	public String getDeviceInfo(String deviceKey) {
		if (!TextUtils.isEmpty(deviceKey)) {
			synchronized (mListLock) {
				int size = mDeviceInfoList.size();
				for (int i = 0; i < size; i++) {
					DeviceInfo deviceInfo = (DeviceInfo) mDeviceInfoList.get(i);
					if (deviceKey.equals(((DeviceInfo)mDeviceInfoList.get(i)).getIp()))
						return new StringBuilder(String.valueOf(deviceInfo.getName())).append(":").append(deviceInfo.getIp())
								.append("/").append(deviceInfo.getPort())
								.append(" Feture:")
								.append(deviceInfo.getFeature()).toString();
				}
			}
		}

		return null;
	}

	public List getDeviceList() {
		List list;
		synchronized (mListLock) {
			// Returns a copy, so callers can iterate it without holding mListLock while the merge
			// changes the original.
			list = new ArrayList();
			list.addAll(mDeviceInfoList);
		}
		return list;
	}

	public void notifyAddFinished() {
		Log.d(TAG, "notifyAddFinished-----");
		synchronized (mCandidateLock) {
			Log.d(TAG, "mDeviceInfoList-----$" + mDeviceInfoList);
			Log.d(TAG, "mDeviceInfoListCandidates-----$" + mDeviceInfoListCandidates);
			
			mergeDeviceList();
	        
			Log.d(TAG, "mDeviceInfoList end-----$" + mDeviceInfoList);
			// With two candidates the index goes 0→1, then 1→2, which wraps to 0. The newly
			// current list, which holds the round before last, is then cleared for the next round.
			mCandidateIndex++;
			if (mCandidateIndex == MAX_CANDIDATE_NUM) {
				mCandidateIndex = 0;
			}
			Log.d(TAG, "mCandidateIndex-----$" + mCandidateIndex);
			((List) mDeviceInfoListCandidates.get(mCandidateIndex)).clear();
		}
	}

	public void reset() {
		Log.d(TAG, "reset-----");
		// Same lock order as notifyAddFinished(), which reaches mListLock through
		// mergeDeviceList().
		synchronized (mCandidateLock) {
			synchronized (mListLock) {
				mDeviceInfoList.clear();
			}

			mDeviceInfoListCandidates.clear();
			for (int i = 0; i < MAX_CANDIDATE_NUM; i++) {
				mDeviceInfoListCandidates.add(new ArrayList());
			}
			mCandidateIndex = 0;
		}
	}

	public int size() {
		synchronized (mListLock) {
			return mDeviceInfoList.size();
		}
	}
}
