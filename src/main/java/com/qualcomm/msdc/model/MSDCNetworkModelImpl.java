/*
 * Holds the latest signal level, broadcast coverage and excess SNR in one shared instance. Other
 * code writes them through the setters, and the getters return the last stored values, all of
 * which start at zero. cleanNetworkService resets signal level and coverage to 0 but leaves excess
 * SNR as it was.
 */
package com.qualcomm.msdc.model;

import com.qualcomm.msdc.logger.MSDCLog;

public class MSDCNetworkModelImpl implements IMSDCNetworkModel {
	/**
	 * Singleton object
	 */
	private static MSDCNetworkModelImpl sNetworkServiceModel = null;
	/**
	 * Signal level
	 */
	private int signalLevel = 0;
	/**
	 * BroadCast coverage
	 */
	private int broadCastState = 0;
	/**
	 * Excess SNR
	 */
	private double excessSNR = 0;
	
	/**
	 * Private constructor for the MSDCNetworkModelImpl
	 */
	private MSDCNetworkModelImpl() {};

	/**
	 * @return singleton instance for the MSDCNetworkModelImpl
	 */
	public static MSDCNetworkModelImpl getInstance() {
		// Created on the first call; every later call returns the same object.
		if (sNetworkServiceModel == null) {
			sNetworkServiceModel = new MSDCNetworkModelImpl();
		}
		return sNetworkServiceModel;
	}

	@Override
	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}
	
	public void setBroastCastState (int broadState) {
		this.broadCastState = broadState;
	}

	@Override
	public int getBroadcastCoverage() {
		return broadCastState;
	}

	public double getExcessSNR() {
		return excessSNR;
	}

	public void setExcessSNR(double excessSNR) {
		this.excessSNR = excessSNR;
	}

	public void cleanNetworkService()  {
		broadCastState = 0;
		signalLevel = 0;
		MSDCLog.i("cleanServiceListStreaming : " );
	}

}
