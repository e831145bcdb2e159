package org.videolan.libvlc;

import android.view.Surface;

/**
 * Stand-in for LibVLC's video-player callback (the name is that of the obfuscated LibVLC build that
 * VLCVideoPlayer was written against). The engine tells the player the video's size through it.
 */
public interface c {
    int configureSurface(Surface surface, int width, int height, int type);

    void eventHardwareAccelerationError();

    void setSurfaceLayout(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
