package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.FileInfo;

/**
 * A file received by a file delivery service, under the id the shared FDFileId counter gave it.
 */
public class FDFile {

	private int fileId;
	private FileInfo fileInfo;
	private int serviceHandle;

	public FDFile(final int fileId, final FileInfo fileInfo,
	        final int serviceHandle) {
		super();
		this.fileId = fileId;
		this.fileInfo = fileInfo;
		this.serviceHandle = serviceHandle;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public int getServiceHandle() {
		return serviceHandle;
	}
}
