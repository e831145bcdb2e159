/*
 * Declares INewsInfoManager, an interface with no methods of its own.
 */
package com.huawei.mediawork.business;

public interface INewsInfoManager {
}
