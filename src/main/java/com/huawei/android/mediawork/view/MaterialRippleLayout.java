/*
 * Touch down records the ripple origin and starts a ValueAnimator that grows the radius from half
 * the diameter to the distance of the farthest corner, invalidating on each frame. dispatchDraw
 * then paints the ripple under or over the children, clipped to the rounded bounds. Whether
 * anything is painted depends on the pressed flag and on the animator still running. On a release
 * inside the frame with delayed clicks on, the child's gesture is cancelled and its click is
 * posted for when the ripple ends. RippleBuilder converts its dp settings with the child's density
 * before the frame takes the child's place.
 */
package com.huawei.android.mediawork.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that draws a touch ripple over (or under) its child. It is used as a container in
 * layouts, or wrapped around an existing view with on(view)...create(), which puts the frame in
 * the view's place in its parent.
 */
public class MaterialRippleLayout extends FrameLayout {

    /**
     * Length of the ripple animation in ms, and also the delay before a deferred click fires, so
     * the click lands as the ripple finishes.
     */
    private static final int RIPPLE_DURATION = 350;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and reset before each use, so drawing allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    private int rippleColor = Color.BLACK;
    /**
     * Fraction of full opacity. 0.2 gives paint alpha 51, and the hover fill uses half of that,
     * 25.
     */
    private float rippleAlpha = 0.2f;
    private boolean rippleOverlay = false;
    private boolean rippleHover = true;
    private boolean rippleDelayClick = true;
    private boolean rippleCentered = false;
    private float rippleRoundedCorners = 0;
    /**
     * In pixels. The ripple starts at half of this, capped by the farthest-corner radius.
     */
    private float rippleDiameter;

    private float touchX;
    private float touchY;
    /**
     * Written by the animator's update listener and read by drawRipple.
     */
    private float radius;
    /**
     * True from down until up or cancel. It keeps the ripple and the hover fill drawn after the
     * animation has ended.
     */
    private boolean pressed;
    private ValueAnimator animator;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 35 dp in pixels. At density 3 that is 105 px, so a ripple starts at radius 52.5 px.
        rippleDiameter = 35 * getResources().getDisplayMetrics().density;
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    /**
     * Takes effect on the next press, moving the origin to the middle of the frame.
     */
    public void setRippleCentered(boolean centered) {
        rippleCentered = centered;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first child receives a deferred click.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // Bounds are inclusive and in this view's coordinates. A release outside the frame skips
        // the deferred click and goes through normal dispatch.
        boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // With centering on, a 200 x 100 frame starts every ripple at (100, 50).
                touchX = rippleCentered ? getWidth() / 2f : event.getX();
                touchY = rippleCentered ? getHeight() / 2f : event.getY();
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                // With delayed clicks the child gets a cancel now and its click once the ripple
                // has spread.
                if (rippleDelayClick && inside && child != null && child.isClickable()) {
                    // A copy of the up event is sent as CANCEL so the child drops its pressed
                    // state and does not click by itself.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    final View target = child;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            target.performClick();
                        }
                    }, RIPPLE_DURATION);
                    // The original up never reaches the children, so the parent sees the gesture
                    // as handled here.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }
        // Down, move and non-deferred up events reach the children normally, so their own press
        // handling still works.
        return super.dispatchTouchEvent(event);
    }

    private void startRipple() {
        // A new press restarts the ripple from the new origin instead of running two animations at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        // Radius that reaches the farthest corner. For a touch at (30, 40) in a 200 x 100 frame,
        // max = hypot(170, 60) ≈ 180.3.
        float max = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
                Math.max(touchY, getHeight() - touchY));
        // The start is capped at max, so in a very small view the ripple never starts larger than
        // it ends.
        animator = ValueAnimator.ofFloat(Math.min(rippleDiameter / 2, max), max);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without overlay the ripple is painted before the children, so opaque children cover it.
        // With overlay it is painted on top.
        if (!rippleOverlay) {
            drawRipple(canvas);
        }
        super.dispatchDraw(canvas);
        if (rippleOverlay) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        // After release the ripple keeps drawing until the animator finishes.
        boolean spreading = animator != null && animator.isRunning();
        if (!pressed && !spreading) {
            return;
        }
        // save and restore keep the rounded clip from reaching the children drawn afterwards.
        canvas.save();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, rippleRoundedCorners, rippleRoundedCorners, Path.Direction.CW);
        canvas.clipPath(clipPath);
        int alpha = (int) (255 * rippleAlpha);
        paint.setColor(rippleColor);
        if (rippleHover && pressed) {
            paint.setAlpha(alpha / 2);
            canvas.drawRect(bounds, paint);
        }
        // setColor also sets alpha from the color itself, so the ripple alpha has to be applied
        // after it.
        paint.setAlpha(alpha);
        canvas.drawCircle(touchX, touchY, radius, paint);
        canvas.restore();
    }

    public static class RippleBuilder {
        private final View child;
        private final float density;
        private int color = Color.BLACK;
        private float alpha = 0.2f;
        private boolean overlay = false;
        private boolean hover = true;
        private boolean delayClick = true;
        private int roundedCornersDp = 0;
        private int diameterDp = 35;

        /**
         * Density comes from the child's resources, so dp values convert with the child's display
         * metrics.
         */
        private RippleBuilder(View child) {
            this.child = child;
            this.density = child.getResources().getDisplayMetrics().density;
        }

        public RippleBuilder rippleColor(int color) {
            this.color = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.hover = hover;
            return this;
        }

        public RippleBuilder rippleDelayClick(boolean delayClick) {
            this.delayClick = delayClick;
            return this;
        }

        /**
         * A dp value, converted to pixels in create().
         */
        public RippleBuilder rippleRoundedCorners(int radiusDp) {
            this.roundedCornersDp = radiusDp;
            return this;
        }

        public RippleBuilder rippleDiameterDp(int diameterDp) {
            this.diameterDp = diameterDp;
            return this;
        }

        public MaterialRippleLayout create() {
            // The diameter that the constructor sets by default is overwritten a few lines below.
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.rippleColor = color;
            layout.rippleAlpha = alpha;
            layout.rippleOverlay = overlay;
            layout.rippleHover = hover;
            layout.rippleDelayClick = delayClick;
            layout.rippleRoundedCorners = roundedCornersDp * density;
            layout.rippleDiameter = diameterDp * density;

            // The child's slot and layout params are read before removal, so the frame can take
            // the same place under the same rules.
            ViewGroup parent = (ViewGroup) child.getParent();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            // The child fills the frame, so the ripple covers the area the child had.
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (parent != null) {
                if (params != null) {
                    // The frame replaces the child in the same slot. For example, a child at index
                    // 2 is replaced by the frame at index 2, with the child's old params.
                    parent.addView(layout, index, params);
                } else {
                    parent.addView(layout, index);
                }
            }
            // If the child had no parent it is only wrapped, and the caller has to add the
            // returned frame.
            return layout;
        }
    }
}
