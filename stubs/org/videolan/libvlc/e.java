package org.videolan.libvlc;

import android.os.Build;

/**
 * Stand-in for LibVLC's platform check (obfuscated name): true on Android 4.0 and later, where the
 * surface is sized by the platform rather than configured by the engine.
 */
public class e {
    public static boolean c() {
        return Build.VERSION.SDK_INT >= 14;
    }
}
