/*
 * Carries optional file-delivery start-up settings as public fields, where null means the setting
 * was not given. The constructor sets all four fields to null.
 */
package com.qualcomm.msdc.object;

import java.util.List;

public class FileDeliveryInitParams {
	public FileDeliveryInitParams() {
		this.regTimeToLive = null;
		this.cancelCaptureHistory = null;
		this.serviceClassNames = null;
		this.enableWakeupNotification = null;
	}

	public List<String> serviceClassNames = null;
	public Integer regTimeToLive = null;
	public Boolean cancelCaptureHistory = null;
	public Boolean enableWakeupNotification = null;
}
