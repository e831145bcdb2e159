/*
 * Enumerates three share client kinds; ordinal() and values() follow declaration order.
 */
package com.huawei.mediawork.entity.share;

public enum ShareClientType {
    TWITTER, SINA, WX
}
