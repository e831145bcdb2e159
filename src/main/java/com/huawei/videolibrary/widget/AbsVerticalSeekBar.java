/*
 * Turns the vertical progress bar into a seek bar with a draggable thumb that can be moved by
 * touch or by keys. trackTouch maps the finger's Y position to a progress value, and the D-pad
 * keys step progress by keyProgressIncrement. onProgressRefresh, overridden here, moves the thumb
 * to match the new progress. onSizeChanged sets the track and thumb bounds once the size is known,
 * and onDraw paints the thumb over the track, shifted by the padding and thumbOffset. Layout,
 * measuring and drawing all read thumb and thumbOffset, so setThumb must run before those passes
 * for the thumb to appear.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.android.internal.R;
import com.huawei.videolibrary.util.DebugLog;

public class AbsVerticalSeekBar extends VerticalProgressBar
{
    /**
     * Used when moving the thumb with keyboard.
     */
    private int keyProgressIncrement = 1;
    
    /**
     * Fraction of full opacity given to the progress drawable while the view is disabled; the
     * three-argument constructor reads it from the theme, with a default of 0.5.
     */
    private float disabledAlpha;

    private Drawable thumb;
    
    /**
     * How far the thumb may hang past each edge of the track; setThumb sets it to half the thumb's
     * intrinsic width.
     */
    private int thumbOffset;

    /**
     * When false, onTouchEvent ignores every touch even if the view is enabled; keys still work.
     */
    boolean touchEnabled = true;

    public AbsVerticalSeekBar(Context context)
    {
        super(context);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Only this constructor reads the seek bar and theme attributes; the other two only call the
     * superclass.
     */
    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);      
        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.SeekBar, defStyle, 0);

        Drawable thumb = a.getDrawable(0);
        setThumb(thumb);

        // The default is the offset setThumb has just derived, so an explicit offset attribute
        // replaces half the thumb width.
        int thumbOffset = a.getDimensionPixelOffset(
            1, getThumbOffset());
        setThumbOffset(thumbOffset);

        a.recycle();
        
        a = context.obtainStyledAttributes(attrs,
                R.styleable.Theme, 0, 0);
        disabledAlpha = a.getFloat(3, 0.5f);
        a.recycle();
    }
    /**
     *This function is used to calculate the position of the thumb
     * in order to display it in SeekBar.
     */
    private void positionThumb(int height, Drawable thumb, float scale, int gap)
    {      
        // Both callers pass the view width, so the thumb moves along X between the left and right
        // padding. Example: width 60, padding 5 on each side, thumb 20 wide and offset 10 give
        // available 60-10-20+20 = 50, and scale 0.5 puts thumbPos at 25.
        int available = height - this.getPaddingLeft() - this.getPaddingRight(); 
        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;
        // The extra space for the thumb to move on the track
        available += getThumbOffset() * 2;
        int thumbPos = (int) (scale * available);
        int topBound = 0;
        int bottomBound = 0;
        // Integer.MIN_VALUE marks a progress-only update, which keeps the thumb's current top and
        // bottom and changes only its horizontal position. Any other gap becomes the new top, with
        // the bottom one thumb height below it.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            topBound = gap;
            bottomBound = gap + thumbHeight;
        }
        DebugLog.d("VerticalSeekBar", "setThumbPos:thumbPos:" + thumbPos + "topBound:" + topBound);
        thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
    }
    /**
     * This function is used to update the progress 
     * according to the position of the finger.
     */
    private void trackTouch(MotionEvent event)
    {
        final int height = getHeight();
        final int available = height - this.getPaddingBottom()
                - this.getPaddingTop();
        int touchY = (int) event.getY();
        float scale;
        float progress = 0;
        // A touch below the bottom padding gives 0 and one above the top padding gives 1, so the
        // bottom end means zero progress. Example: height 200, padding 10 at top and bottom,
        // touchY 100 gives (200-10-100)/180 = 0.5, which with max 100 sets progress 50.
        if (touchY > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (touchY < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (height - getPaddingBottom() - touchY) / available;
        }
        final int max = getMax();
        progress += scale * max;
        this.setProgress((int) progress, true);
    }
    /**
     * Informs the parent layout that this View no longer wants to receive 
     * touch events.
     */
    private void disallowParentIntercept()
    {
        final ViewParent parent = this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    /**
     * These empty hooks run when a drag starts, when it ends or is cancelled, and after a key
     * changes progress; subclasses in this package can override them.
     */
    void startTrackingTouch()
    {
    }
    void stopTrackingTouch()
    {
    }
    void notifyKeyProgressChanged()
    {
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = getProgressDrawable();
        if (d != null) {
            // Example: with disabledAlpha 0.5 a disabled bar draws its progress drawable at alpha
            // 127, because 255*0.5 is truncated.
            d.setAlpha(isEnabled() ? 0xFF : (int)(0xFF*disabledAlpha));
        }
    
        // Only a stateful thumb gets the state, so its pressed look follows the setPressed calls
        // in onTouchEvent.
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
    }
    public int getKeyProgressIncrement() {
        return keyProgressIncrement;
    }
    public int getThumbOffset() {
        return thumbOffset;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (thumb != null) {
            canvas.save();
            // Translate the padding. For the x, we need to allow the thumb to
            // draw in its extra space
            canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (isEnabled()) {
            int progress = this.getProgress();
 
            // The right key raises progress and the left key lowers it, by keyProgressIncrement
            // each time. At max or at 0 the key falls through to the superclass and this view does
            // not consume it.
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (progress < getMax()) {
                    this.setProgress(progress + keyProgressIncrement, true);
                    notifyKeyProgressChanged();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (progress > 0) {
                    this.setProgress(progress - keyProgressIncrement, true);
                    notifyKeyProgressChanged();
                    return true;
                }
                break;
            
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = this.getCurrentDrawable();
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int dw = 0;
        int dh = 0;
        if (d != null) {
            // The width is the drawable's intrinsic width held between the inherited minWidth and
            // maxWidth. The height is bounded the same way but never falls below the thumb height,
            // so a tall thumb is not clipped. With no drawable, only the padding counts.
            dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));

            dh = Math.max(thumbHeight, Math.max(minHeight,
                     Math.min(maxHeight, d.getIntrinsicHeight())));

        }
        dw += this.getPaddingLeft() + this.getPaddingRight();
        dh += this.getPaddingTop() + this.getPaddingBottom();

        // resolveSize lets the parent's measure spec limit or override the requested size.
        this.setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
                resolveSize(dh, heightMeasureSpec));
    }
    @Override
    public void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = this.thumb;
        if (thumb != null) {
            // The sentinel gap keeps the vertical bounds set in onSizeChanged and moves the thumb
            // only horizontally.
            positionThumb(getWidth(), thumb, scale, Integer.MIN_VALUE);
            // Since we draw translated, the drawable's bounds that it signals
            // for invalidation won't be the actual bounds we want invalidated,
            // so just invalidate this whole view.
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final Drawable d = this.getCurrentDrawable();

        final int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        // The max height does not incorporate padding, whereas the height
        // parameter does
        int trackHeight = Math.min(maxHeight, h - this.getPaddingTop() - this.getPaddingBottom());
        int max = this.getMax();
        // Progress as a fraction of max; a zero or negative max gives 0, so there is no division
        // by zero.
        float scale = max > 0 ? (float) this.getProgress() / (float) max : 0;
        DebugLog.d("VerticalSeekBar", "onSizeChanged1:thumbHeight;" + thumbHeight + "trackHeight" + trackHeight);
        // When the thumb is taller than the track, the thumb starts above the top edge by half the
        // difference and the track is inset by the same amount. Example: a thumb of 40 and a track
        // of 20 give a gap of -10 and a trackOffset of 10.
        if (thumbHeight > trackHeight) {
           
            if (thumb != null) {
                positionThumb(w, thumb, scale, - (thumbHeight - trackHeight) / 2);
            }
            int trackOffset = (thumbHeight - trackHeight) / 2;
            
            if (d != null) {
                final int width = w - this.getPaddingRight() - this.getPaddingLeft() ;
                DebugLog.d("VerticalSeekBar", "onSizeChanged2:thumbHeight;" + 0 + "trackHeight" + trackOffset);
                d.setBounds(0, trackOffset, width,
                        h - this.getPaddingBottom() - trackOffset - this.getPaddingTop());
            }
        } else {           
            if (d != null) {
                final int width = w - this.getPaddingRight() - this.getPaddingLeft() ;
                DebugLog.d("VerticalSeekBar", "onSizeChanged3:setThumbPos:thumbPos:" + 0 + "topBound:" + 0);
                d.setBounds(0, 0, width,
                        h - this.getPaddingBottom() - this.getPaddingTop());
            }
            // Otherwise the track fills the padded area and the thumb is centred in it; a track of
            // 100 and a thumb of 40 give a gap of 30.
            int gap = (trackHeight - thumbHeight) / 2;
            if (thumb != null) {
                DebugLog.d("VerticalSeekBar", "onSizeChanged4:setThumbPos:thumbPos:" + w + "topBound:" + (thumb) + "gap:" + gap);
                positionThumb(w, thumb, scale, gap);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or touch-disabled bar pass the event on to other views.
        if (!touchEnabled || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);           
            startTrackingTouch();
            trackTouch(event);
            break;
            
        case MotionEvent.ACTION_MOVE:

            trackTouch(event);
            // Called on every move so that a scrolling parent cannot take over the drag.
            disallowParentIntercept();
            break;

        case MotionEvent.ACTION_UP:
            // The release point is tracked as well, so the final progress is where the finger
            // lifted; a cancel leaves progress unchanged.
            trackTouch(event);
            stopTrackingTouch();
            setPressed(false);
            invalidate();
            break;

        case MotionEvent.ACTION_CANCEL:
            stopTrackingTouch();
            setPressed(false);
            invalidate();
            break;
        }
        // Consuming every event, including the down, keeps the later move and up events coming to
        // this view.
        return true;
    }

    public void setKeyProgressIncrement(int increment) {
        // A negative step is stored as its absolute value.
        keyProgressIncrement = increment < 0 ? -increment : increment;
    }
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // If the step is zero, or covering the range would take more than 20 key presses, the step
        // becomes a twentieth of max, but at least 1. Example: max 1000 with step 1 becomes step
        // 50; max 10 with step 1 stays at 1.
        if (keyProgressIncrement == 0 ||  getMax() / keyProgressIncrement > 20) {
            // It will take the user too long to change this via keys, change it
            // to something more reasonable
            setKeyProgressIncrement(Math.max(1, Math.round((float) getMax() / 20)));
        }
    }
    public void setThumb(Drawable thumb) {
         if (thumb != null) {
             // Registering this view as the callback lets the thumb ask for redraws, which
             // verifyDrawable then accepts.
             thumb.setCallback(this);
             // Assuming the thumb drawable is symmetric, set the thumb offset
             // such that the thumb will hang halfway off either edge of the
             // progress bar.
             thumbOffset = thumb.getIntrinsicWidth() / 2;
         }
         // A null thumb hides the thumb, and the previous offset is kept.
         this.thumb = thumb;
         invalidate();    
    }

    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // If the thumb were not matched here, the invalidations it requests through its callback
        // would be ignored.
        return who == thumb || super.verifyDrawable(who);
    }
}
