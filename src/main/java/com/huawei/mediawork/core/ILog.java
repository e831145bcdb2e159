/*
 * Declares one call for submitting an operation log entry.
 */
package com.huawei.mediawork.core;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

public interface ILog {
    /**
     * Takes every field, even the time, as a string.
     */
    void SubmitOperationLog(String token, String logID, String logType, String channelID, String logTime,
            String stbID) throws EpgHttpException;
}
