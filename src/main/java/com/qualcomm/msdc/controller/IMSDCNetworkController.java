package com.qualcomm.msdc.controller;

/**
 * Starts and stops the network service, turns signal level monitoring on and off, and keeps the
 * event listeners.
 */
public interface IMSDCNetworkController {

	public void initializeNetworkService();

	public void terminateNetworkService();

	/**
	 * @param periodicity - interval between signal level notifications, in milliseconds
	 */
	public void enableSignalLevelMonitoring(int periodicity);

	public void disableSignalLevelMonitoring();

	public void addNetworkEventListener(IMSDCNetworkControllerEventListener networkControllerEventListener);

	public void removeNetworkEventListener(IMSDCNetworkControllerEventListener networkControllerEventListener);
}
