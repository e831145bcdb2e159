/* Stand-in for the iFlytek MSC SDK's heartbeat: remembers when the session last showed life. */
package com.iflytek.msc.util;

import android.os.SystemClock;

public class Heartbeat {

    private static volatile long lastTick;

    public static void tick() {
        lastTick = SystemClock.elapsedRealtime();
    }
}
