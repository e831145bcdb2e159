/*
 * Makes a LinearLayout whose height always equals its width. onMeasure takes the default width
 * from the incoming spec and lays out the children with an EXACTLY spec of that width on both
 * axes, so the parent's height constraint is ignored.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeightEqualWidthLinearLayout extends LinearLayout {
	public HeightEqualWidthLinearLayout(Context context) {
		super(context);
	}

	public HeightEqualWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightEqualWidthLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
