/*
 * An empty type with no state or behavior of its own.
 */
package com.huawei.mediawork.entity;

public class LotteryInfo
{
}
