/*
 * A mutable holder for one queued action. It holds the action code, service id, file URI,
 * periodicity, termination TTL and a list of files to delete. Int fields default to -1 and object
 * fields to null, which stands for "not set". The message handler fills only the action, service
 * id and file URI.
 */
package com.qualcomm.msdc.comm;

import com.qualcomm.msdc.object.FDFile;

import java.util.List;

public class MSDCRequest {
	
	
	
	private List<FDFile> deleteFileList = null;
	
	public List<FDFile> getDeleteFileList() {
		return deleteFileList;
	}
	public void setDeleteFileList(List<FDFile> deleteFileList) {
		this.deleteFileList = deleteFileList;
	}
	public int getPeriodicity() {
		return periodicity;
	}
	public void setPeriodicity(int periodicity) {
		this.periodicity = periodicity;
	}
	public Integer getTerminateTTL() {
		return terminateTTL;
	}
	public void setTerminateTTL(Integer terminateTTL) {
		this.terminateTTL = terminateTTL;
	}
	/**
	 * -1 is the default for any field a caller leaves unset.
	 */
	private int serviceId = -1;
	private int action = -1;
	private String fileUri = null;
	/**
	 * An Integer rather than an int, so null can mean no TTL was given.
	 */
	private Integer terminateTTL = null;
	private int periodicity = -1;
	
	public int getServiceId() {
		return serviceId;
	}
	
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
	
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public String getFileUri() {
		return fileUri;
	}
	public void setFileUri(String fileUri) {
		this.fileUri = fileUri;
	}
	
	

}
