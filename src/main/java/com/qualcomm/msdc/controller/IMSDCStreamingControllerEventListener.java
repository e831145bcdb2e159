/*
 * Listener callbacks for streaming: initialization confirmation, per-handle start, stop, stall and
 * MPD updates, errors with an optional handle, resets and list updates.
 */
package com.qualcomm.msdc.controller;

public interface IMSDCStreamingControllerEventListener {

	public void mpdUpdated(int serviceHandle);
	public void streamingServiceInitializeConfirmation();
	public void streamingServiceStarted(int serviceHandle);
	public void streamingServiceStopped(int serviceHandle);
	public void streamingServiceStalled(int serviceHandle);
	public void streamingServiceError(int err,String errReason,Integer serviceHandle);
	public void resetStreamingNotification();
	public void streamingServiceListUpdate();



}
