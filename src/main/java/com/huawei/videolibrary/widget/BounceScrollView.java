/*
 * Lets the scrolled content be dragged past its top or bottom edge and springs it back on release.
 * onLayout records the first child and its bounds after layout. While a drag pulls away from an
 * edge, dispatchTouchEvent shifts that child from those bounds, then restores them on release.
 * Every event still goes on to the normal ScrollView handling.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	
	private View contentView;
	private Rect originalBounds = new Rect();
	private boolean wasAtTop = false;
	private boolean wasAtBottom = false;
	private float touchStartY;
	private boolean bounced = false;
	
	public BounceScrollView(Context context) {
		super(context);
	}
	
	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isAtTop() {
		// Also true when the content's bottom sits above the visible bottom, so content shorter
		// than the view can be pulled either way.
		return (getScrollY() == 0 ||
				contentView.getHeight() < getHeight() + getScrollY());
	}
	
	private boolean isAtBottom() {
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (null == contentView) {
			return super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					wasAtTop = isAtTop();
					wasAtBottom = isAtBottom();
					touchStartY = ev.getY();
					break;
					
				case MotionEvent.ACTION_MOVE:
					// While not at an edge, the start point keeps moving with the finger, so the
					// bounce distance is measured only from where an edge was reached.
					if (wasAtTop || wasAtBottom) {
						int delta = (int) (ev.getY() - touchStartY);
						boolean allowBounce = (wasAtTop && delta > 0)
								|| (wasAtBottom && delta < 0)
								|| (wasAtTop && wasAtBottom);
						if (allowBounce) {
							// The content moves half as far as the finger; an 80-pixel drag shifts
							// it 40.
							delta *= 0.5f;
							contentView.layout(originalBounds.left,
									originalBounds.top + delta,
									originalBounds.right,
									originalBounds.bottom + delta);
							bounced = true;
						}
					} else {
						touchStartY = ev.getY();
						wasAtTop = isAtTop();
						wasAtBottom = isAtBottom();
					}
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (bounced) {
						TranslateAnimation anim =
								new TranslateAnimation(0f, 0f, contentView.getTop(), originalBounds.top);
						anim.setDuration(300l);
						contentView.startAnimation(anim);
						
						contentView.layout(originalBounds.left, originalBounds.top,
								originalBounds.right, originalBounds.bottom);

						wasAtTop = false;
						wasAtBottom = false;
						bounced = false;
					}
					break;
			}
			return super.dispatchTouchEvent(ev);
		}
		
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		
		if (null != contentView) {
			// Recorded after every layout so that bounce offsets start from where the ScrollView
			// placed the child.
			originalBounds.set(contentView.getLeft(),
					contentView.getTop(),
					contentView.getRight(),
					contentView.getBottom());
		}
	}
	
}
