/*
 * A popup window that is as tall as the screen and as wide as its content, with a white layout as
 * its only child, shown against the right edge of a parent's window. addContentView replaces
 * whatever that layout held with one view. Touches outside the popup dismiss it.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class RightPopupWindow extends PopupWindow {
	private LinearLayout contentLayout;

	private Context context;

	@SuppressWarnings("deprecation")
	public RightPopupWindow(Context context) {
		super(context);
		this.context = context;
		initLayout();

	}

	private void initLayout() {
		// 使用LinearLayout作为父View
		contentLayout = new LinearLayout(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(layoutParams);
		contentLayout.setBackgroundColor(Color.WHITE);
		setContentView(contentLayout);
		// 设置弹出窗口的宽
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口的高
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setTouchable(true); // 设置可以获得点击事件
		setOutsideTouchable(true);// 点击外侧消失
		// The popup needs a non-null background, here an empty ColorDrawable, so that outside
		// touches reach its dismiss handling.
		setBackgroundDrawable(new ColorDrawable());// 背景透明 点击外侧消失
	}

	public void addContentView(View view) {
		// Clears the layout first, so the popup shows only the newest view.
		contentLayout.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(view, layoutParams);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * show在屏幕右侧
	 */
	public void showPopWindowAtRight(View parent) {
		// The parent only supplies the window token; Gravity.RIGHT with zero offsets pins the
		// popup to the right edge.
		this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}

}
