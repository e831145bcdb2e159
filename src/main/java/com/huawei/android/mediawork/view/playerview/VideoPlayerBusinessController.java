/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.android.mediawork.view.playerview;

public class VideoPlayerBusinessController {
}
