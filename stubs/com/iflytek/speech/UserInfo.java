/* Stand-in for the iFlytek speech SDK's signed-in user; no one signs in to the speech cloud here. */
package com.iflytek.speech;

public class UserInfo {

    private static String uid;

    public static String getUid() {
        return uid;
    }
}
