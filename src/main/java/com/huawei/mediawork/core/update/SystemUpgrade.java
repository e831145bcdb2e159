/*
 * Implements ISystemUpdate. As written, checkLibUpdate and checkAPKUpdate return null without
 * making any request or throwing, and dispatchUpgrade and upgrade return without doing anything.
 */
package com.huawei.mediawork.core.update;

import com.huawei.mediawork.core.ISystemUpdate;
import com.huawei.mediawork.data.APKVersion;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

import org.json.JSONException;

public class SystemUpgrade implements ISystemUpdate {

    private boolean isRunning = false;

    public void dispatchUpgrade() {
    }

    @Override
    public LibVersion checkLibUpdate(String libName,
            int verCode) throws EpgHttpException {
        // The result is null for every libName and verCode.
        return null;
    }

    public void upgrade(VersionInfo version) {
    }

    @Override
    public APKVersion checkAPKUpdate() throws EpgHttpException, JSONException {
        return null;
    }
}
