/*
 * Hands out file ids from one shared counter that starts at 1. incrementFileId returns the current
 * value and then advances it, so the first two calls return 1 and 2, and setFdFileid resets the
 * next value returned.
 */
package com.qualcomm.msdc.object;

import com.qualcomm.msdc.logger.MSDCLog;

public class FDFileId {
	
	protected static FDFileId fdFileIdInstance = null;
	private int fdFileid ;
	
	public FDFileId(){
		fdFileid = 1;
	}

	public static FDFileId getInstance() {
		MSDCLog.i("FDFileId getInstance");
		if(null == fdFileIdInstance) {
			fdFileIdInstance = new FDFileId();
		} 
		return fdFileIdInstance;
	}
	
	public synchronized int incrementFileId(){
		MSDCLog.i("FDFileId incrementFileId : "+fdFileid);
		return fdFileid++;
	}
	
	public synchronized int getFdFileid() {
		return fdFileid;
	}

	public synchronized void setFdFileid(int fdFileid) {
		this.fdFileid = fdFileid;
	}
	
	
}
