package com.huawei.PEPlayerInterface;

/**
 * Stand-in for the PE player SDK's event callback (the SDK is native and not available here).
 * The event numbers are the SDK's, as PEVideoPlayerImpl and NativePlayer use them.
 */
public interface OnPEPlayerEventListener {
	void onPEPlayerEvent(int event);
}
