/*
 * Subclass of ShareClientInfo with no added members; all behaviour is inherited.
 */
package com.huawei.mediawork.entity.share;

public class TwitterShareClientInfo extends ShareClientInfo {
}
