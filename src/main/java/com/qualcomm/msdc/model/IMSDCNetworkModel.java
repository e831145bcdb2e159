package com.qualcomm.msdc.model;

/**
 * Public interface corresponding to MSDCNetworkModelImpl.java
 */
public interface IMSDCNetworkModel {
	/**
	 * Returns the current signal Level
	 */
	public int getSignalLevel();
	/**
	 * Returns the current broadcast coverage.
	 */
	public int getBroadcastCoverage();
}
