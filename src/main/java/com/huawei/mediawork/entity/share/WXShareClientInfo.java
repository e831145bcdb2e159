package com.huawei.mediawork.entity.share;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat settings; the app id is the param "appId".
 */
public class WXShareClientInfo extends ShareClientInfo {
    public static final String PARAM_APP_ID = "appId";

    public IWXAPI initWXAPI(Context context) {
        String appId = getParamValue(PARAM_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    /**
     * WeChat is installed and can take both the session and the timeline messages.
     */
    public boolean isWXAppInstalledAndSupported(Context context) {
        IWXAPI api = initWXAPI(context);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }
}
