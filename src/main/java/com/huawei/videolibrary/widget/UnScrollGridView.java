/*
 * A GridView that measures itself tall enough to show every row, for use inside a scrolling
 * parent. The height spec is AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec
 * can carry, so the grid's measured height is its full content.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnScrollGridView extends GridView {
	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
