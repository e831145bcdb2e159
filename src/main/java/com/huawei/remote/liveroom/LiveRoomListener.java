/*
 * Declares two callbacks: one takes three strings and returns nothing, the other takes two strings
 * and returns a string.
 */
package com.huawei.remote.liveroom;

public interface LiveRoomListener {
    void commandFromApp(String str, String str2, String str3);

    String queryFromApp(String str, String str2);
}
