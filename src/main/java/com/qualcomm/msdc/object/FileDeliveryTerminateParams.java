package com.qualcomm.msdc.object;

/**
 * Null means not set; the constructor leaves it null.
 */
public class FileDeliveryTerminateParams {
	public FileDeliveryTerminateParams() {
		this.regTimeToLive = null;
	}

	public Integer regTimeToLive = null;
}
