/*
 * Controller contract for file delivery: initialize and terminate with parameter objects, delete
 * one file or all captured files for a service handle, start or stop capture for a handle, with or
 * without a session id, and add or remove listeners for events.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;

public interface IMSDCFileDeliveryController {

	public void initializeFileDeliveryService(FileDeliveryInitParams fileDeliveryInitParams);

	public void terminateFileDeliveryService(FileDeliveryTerminateParams fileDeliveryTerminateParams);

	public void deleteFile(int serviceHandle, String fileId);

	public void deleteAllCapturedFiles(int serviceHandle);

	public void startFileCapture(int serviceHandle);

	public void stopFileCapture(int serviceHandle);

	public void startFileCapture(int serviceHandle, String sessionId);

	public void stopFileCapture(int serviceHandle, String sessionId);

	public void addFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener fileDeliveryControllerEventListener);

	public void removeFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener fileDeliveryControllerEventListener);
}
