package org.videolan.a.a;

import org.videolan.libvlc.LibVLC;

/**
 * Stand-in for the VLC instance holder (obfuscated name): hands out the one LibVLC engine.
 */
public class e {
    private static LibVLC libVlc;

    public static synchronized LibVLC a() {
        if (libVlc == null) {
            libVlc = new LibVLC();
        }
        return libVlc;
    }
}
