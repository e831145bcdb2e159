package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.StreamingInitParams;

/**
 * Starts and stops the streaming service and its broadcast services by service handle, and keeps
 * the event listeners.
 */
public interface IMSDCStreamingController {

	public void initializeStreamingService(StreamingInitParams streamingInitParams);

	public void terminateStreamingService();

	public void startStreamingService(int serviceId);

	public void switchStreamingService(int fromServiceId, int toServiceId);

	public void stopStreamingService(int serviceId);

	public void addStreamingEventListener(IMSDCStreamingControllerEventListener streamingControllerEventListener);

	public void removeStreamingEventListener(IMSDCStreamingControllerEventListener streamingControllerEventListener);
}
