package com.huawei.mediawork.core;

import com.huawei.mediawork.data.APKVersion;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

import org.json.JSONException;

/**
 * 系统更新接口
 * 
 */
public interface ISystemUpdate {

    /**
     * 检查APK更新
     * 
     * @return 包含APK的更新信息
     */
    APKVersion checkAPKUpdate() throws EpgHttpException, JSONException;

    /**
     * 检查相关库的版本更新
     * 
     * @return 库更新信息
     */
    LibVersion checkLibUpdate(String libName, int version) throws EpgHttpException;
}
