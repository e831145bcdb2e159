/*
 * Pairs a service's info, fixed once constructed, with a state that only setState changes
 * afterwards.
 */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.ServiceInfo;

/**
 * Streaming service info and its state in the model.
 */
public class StreamingService {

	private ServiceInfo serviceInfo;
	private StreamingServiceState state;

	public StreamingService(final ServiceInfo serviceInfo,
	        final StreamingServiceState state) {
		super();
		this.serviceInfo = serviceInfo;
		this.state = state;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public StreamingServiceState getState() {
		return state;
	}

	/**
	 * Changes the state on this shared object, so every holder of the same instance sees the new
	 * state.
	 */
	public void setState(final StreamingServiceState state) {
		this.state = state;
	}
}
