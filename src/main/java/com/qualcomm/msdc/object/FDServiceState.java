package com.qualcomm.msdc.object;

/**
 * State of a file delivery service in the model: capturing or not.
 */
public enum FDServiceState {
	STATE_RUNNING, STATE_STOPPED
}
