/*
 * Groups a file-delivery service's ServiceInfo with its current state, its file list and its
 * running-service info. All four fields are plain references set through the constructor or
 * setters, with no copying, so callers share the lists they pass in.
 */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfo;

import java.util.List;

public class FDService {

	private ServiceInfo serviceInfo;
	private FDServiceState state;
	private List<FDFile> files;
	/**
	 * Not set by the constructor, so it stays null until setRunningFdServiceInfo is called.
	 */
	private List<RunningFdServiceInfo> runningFdServiceInfo;

	public FDService(final ServiceInfo serviceInfo,
	        final FDServiceState state, final List<FDFile> files) {
		super();
		this.serviceInfo = serviceInfo;
		this.state = state;
		this.files = files;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public FDServiceState getState() {
		return state;
	}

	public void setState(final FDServiceState state) {
		this.state = state;
	}

	public List<FDFile> getFiles() {
		return files;
	}

	public void setFiles(final List<FDFile> files) {
		this.files = files;
	}

	/**
	 * Changes the list given to the constructor or setFiles directly, so that list must be
	 * non-null and modifiable.
	 */
	public void addFile(final FDFile file) {
		this.files.add(file);
	}

	public void deleteFile(final FDFile file) {
		// List.remove drops only the first element equal to file and does nothing if none matches.
		this.files.remove(file);
	}

	public List<RunningFdServiceInfo> getRunningFdServiceInfo() {
		return runningFdServiceInfo;
	}

	public void setRunningFdServiceInfo(
	        final List<RunningFdServiceInfo> runningFdServiceInfo) {
		this.runningFdServiceInfo = runningFdServiceInfo;
	}

}
