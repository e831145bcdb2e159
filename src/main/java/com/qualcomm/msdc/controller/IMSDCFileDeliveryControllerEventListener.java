/*
 * Listener callbacks for file delivery: initialization confirmation, per-handle file arrival,
 * errors, resets and list updates.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.FDFile;

public interface IMSDCFileDeliveryControllerEventListener {

	public void fileDeliveryServiceInitializeConfirmation();

	public void fileAvailable(int serviceHandle, FDFile fileObj);

	public void fileDeliveryServiceError(int err, String errReason, Integer fileHandle);

	public void resetFileDeliveryNotification();

	public void fileDeliveryServiceListUpdate();

}
