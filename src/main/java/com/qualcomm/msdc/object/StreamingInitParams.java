/*
 * Carries the service class names for streaming setup; the field is null when none are given.
 */
package com.qualcomm.msdc.object;

import java.util.List;

public class StreamingInitParams {
	public StreamingInitParams() {
		this.serviceClassNames = null;
	}

	public List<String> serviceClassNames = null;
}
