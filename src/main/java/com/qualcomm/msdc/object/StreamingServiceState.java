package com.qualcomm.msdc.object;

/**
 * State of a streaming service in the model. The SENT states last from the request to the
 * service's notification.
 */
public enum StreamingServiceState {
	STATE_SENT_START_SERVICE, STATE_STARTED, STATE_STALLED, STATE_SENT_STOP_SERVICE, STATE_STOPPED
}
