/*
 * Declares one operation that takes a bitmap and returns a processed bitmap.
 */
package com.android.lyq.imageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
   Bitmap process(Bitmap bitmap);
}
