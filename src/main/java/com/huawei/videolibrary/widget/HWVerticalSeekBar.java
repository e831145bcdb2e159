/*
 * Turns a horizontal AbsSeekBar into a vertical one by swapping axes. onMeasure swaps the specs
 * and the measured size, onSizeChanged passes width and height swapped, and onDraw rotates the
 * canvas -90 degrees before the parent draws. Touch is handled here: down, move and up map y to
 * progress, from 0 at the bottom to max at the top, and set it through a setProgress(int, boolean)
 * found by reflection. Each change is reported to OnVerticalSeekBarChangeListener, with start and
 * stop tracking callbacks around the gesture.
 */
package com.huawei.videolibrary.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HWVerticalSeekBar extends AbsSeekBar {
    private OnVerticalSeekBarChangeListener changeListener;
    private Drawable thumb;

    /**
     * Set by initReflection; while it is null, touches change neither progress nor listeners.
     */
    private Method setProgressMethod;

    public HWVerticalSeekBar(Context context) {
        this(context, null);
        initReflection();
    }

    public HWVerticalSeekBar(Context context, AttributeSet attribute) {
        this(context, attribute, android.R.attr.seekBarStyle);
        initReflection();
    }

    public HWVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initReflection();
    }

    /**
     * Maps y inside the padded track to a fraction of max. For example, height 400 with 20 px
     * padding on top and bottom leaves 360 px, and a touch at y = 110 gives (400 - 20 - 110) / 360
     * = 0.75, which is 75 of max 100. Points below or above the track give 0 or max, and the value
     * is truncated to int.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        int measuredHeight = getHeight();
        int drawingAvaliableHeight = measuredHeight - getPaddingBottom() - getPaddingTop();
        int touchY = (int) event.getY();
        float scale;
        float value;
        if (touchY > measuredHeight - getPaddingBottom()) {
            scale = 0.0f;
        } else if (touchY < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (measuredHeight - getPaddingBottom() - touchY) / drawingAvaliableHeight;
        }
        int max = getMax();
        value = scale * max;

        try {
            if (setProgressMethod != null) {
                setProgressMethod.invoke(this,(int) value, true);
                if (changeListener != null) {
                    // The listener receives the progress as read back after setting and is always
                    // told the change came from the user.
                    changeListener.onProgressChanged(this, getProgress(), true);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initReflection() {
        thumb = getThumb();
        try {
            // Searches two superclass levels above the runtime class, which for this class itself
            // is ProgressBar. The method is made accessible because its access level is not
            // public.
            setProgressMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("setProgress", int.class, boolean.class);
            setProgressMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void requestDisallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void notifyStartTrackingTouch() {

        if (changeListener != null) {
            changeListener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTrackingTouch() {
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After rotating, the bar's length runs from bottom to top; the shift by -getHeight along
        // the rotated x axis brings the drawing back inside the bounds.
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the result back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch pass on to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                notifyStartTrackingTouch();
                updateProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                this.updateProgressFromTouch(event);
                // Stops a scrolling parent from taking over the drag once the thumb is moving.
                this.requestDisallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP:
                this.updateProgressFromTouch(event);
                this.notifyStopTrackingTouch();
                this.setPressed(false);
                this.invalidate();
                break;

            // A cancel ends tracking without changing the progress.
            case MotionEvent.ACTION_CANCEL:
                this.notifyStopTrackingTouch();
                this.setPressed(false);
                this.invalidate();
                break;
        }
        // Consuming every event keeps the whole gesture on this view.
        return true;
    }

    public void setOnSeekBarChangeListener(OnVerticalSeekBarChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    public interface OnVerticalSeekBarChangeListener {
        void onProgressChanged(HWVerticalSeekBar seekBar, int progress,
                               boolean fromUser);

        void onStartTrackingTouch(HWVerticalSeekBar seekBar);

        void onStopTrackingTouch(HWVerticalSeekBar seekBar);
    }
}
