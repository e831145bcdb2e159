/*
 * Android Handler subclass that only keeps the Context passed to its constructor, with no message
 * handling of its own.
 */
package com.huawei.android.mediawork.view.ad_view;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
