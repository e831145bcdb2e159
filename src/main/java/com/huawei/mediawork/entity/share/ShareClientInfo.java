package com.huawei.mediawork.entity.share;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one share provider (app key, secret, app id ...), read by name by its client.
 */
public class ShareClientInfo {
    private final Map<String, String> params = new HashMap<String, String>();

    public String getParamValue(String name) {
        return params.get(name);
    }

    public void setParamValue(String name, String value) {
        params.put(name, value);
    }
}
