/*
 * Listener callbacks for network service initialization, errors, signal level and broadcast
 * coverage status.
 */
package com.qualcomm.msdc.controller;

public interface IMSDCNetworkControllerEventListener {
	public void networkServiceInitializeConfirmation();

	public void networkServiceError(int err, String errReason);

	public void signalLevelNotification(int snr);

	public void broadcastCoverageNotification(int bcStatus);
}
