/*
 * Inherits all behaviour from ShareClientInfo and declares no members of its own.
 */
package com.huawei.mediawork.entity.share;

public class WeiboShareClientInfo extends ShareClientInfo {
}
