/*
 * Declares one call that sets the playback rate, passing two extra string settings, and returns
 * whether it succeeded.
 */
package com.huawei.mediawork.core;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

public interface IPlayRateConfige {
	
	/**
	 * 设置播放速率
	 * 
	 * @param playRate
	 *            设置的播放速率
     * @return boolean
	 */
	boolean setPlayRate(int playRate,String seekActionCustomProps,String msService) throws EpgHttpException;
}
