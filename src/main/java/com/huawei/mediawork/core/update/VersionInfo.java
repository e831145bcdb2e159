package com.huawei.mediawork.core.update;

/**
 * 待升级的版本 (SystemUpgrade.upgrade 的参数)
 */
public class VersionInfo {
}
