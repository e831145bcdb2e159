/*
 * Keeps progress within 0..max and turns it into a drawable level. When the drawable is a
 * LayerDrawable with a layer whose id is progress, the level goes on that layer; otherwise it goes
 * on the whole drawable. At construction, ProgressBar style attributes seed the drawable, size
 * limits, max and progress. onDraw only translates by the padding and draws, so the drawable's
 * bounds must be set before drawing. Subclasses hear every effective change through
 * onProgressRefresh.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.R;

/**
 * Vertical progress bar: progress runs 0..max and is shown through the drawable's level
 * (0..10000), so a bottom-gravity vertical ClipDrawable fills from the bottom up. Subclasses lay
 * the drawable out in onSizeChanged and measure in onMeasure.
 */
public class VerticalProgressBar extends View
{
    /**
     * Drawable levels span 0..10000, so a full bar is level 10000 and half progress is 5000.
     */
    private static final int MAX_LEVEL = 10000;

    /**
     * Pixel defaults, which the constructor replaces with the style's minWidth, maxWidth,
     * minHeight and maxHeight when those attributes are present.
     */
    protected int minWidth = 24;

    protected int maxWidth = 48;

    protected int minHeight = 24;

    protected int maxHeight = 48;

    private int progress;

    private int max = 100;

    private Drawable progressDrawable;

    public VerticalProgressBar(Context context)
    {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyle, 0);
        Drawable drawable = a.getDrawable(R.styleable.ProgressBar_progressDrawable);
        if (drawable != null)
        {
            // The callback lets the drawable ask this view to redraw; verifyDrawable below must
            // accept it for those requests to take effect.
            drawable.setCallback(this);
            progressDrawable = drawable;
        }
        minWidth = a.getDimensionPixelSize(R.styleable.ProgressBar_minWidth, minWidth);
        maxWidth = a.getDimensionPixelSize(R.styleable.ProgressBar_maxWidth, maxWidth);
        minHeight = a.getDimensionPixelSize(R.styleable.ProgressBar_minHeight, minHeight);
        maxHeight = a.getDimensionPixelSize(R.styleable.ProgressBar_maxHeight, maxHeight);
        // Max is applied before progress so that progress is clamped against the styled max. With
        // max 500 and progress 300, the reverse order would cut progress to the default 100.
        setMax(a.getInt(R.styleable.ProgressBar_max, max));
        setProgress(a.getInt(R.styleable.ProgressBar_progress, progress));
        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();
    }

    public synchronized int getMax()
    {
        return max;
    }

    /**
     * A negative max counts as 0; progress above the new max is cut to it.
     */
    public synchronized void setMax(int max)
    {
        if (max < 0)
        {
            max = 0;
        }
        // An unchanged max skips the refresh, so no level update or onProgressRefresh call
        // happens.
        if (max != this.max)
        {
            this.max = max;
            if (progress > max)
            {
                progress = max;
            }
            refreshProgress(false);
        }
    }

    public synchronized int getProgress()
    {
        return progress;
    }

    public synchronized void setProgress(int progress)
    {
        setProgress(progress, false);
    }

    /**
     * Progress is kept within 0..max; the drawable and onProgressRefresh follow only a change.
     */
    synchronized void setProgress(int progress, boolean fromUser)
    {
        if (progress < 0)
        {
            progress = 0;
        }
        if (progress > max)
        {
            progress = max;
        }
        if (progress != this.progress)
        {
            this.progress = progress;
            refreshProgress(fromUser);
        }
    }

    private void refreshProgress(boolean fromUser)
    {
        // A max of 0 gives scale 0 instead of dividing by zero; progress 30 of 120 gives 0.25,
        // which becomes level 2500 below.
        float scale = max > 0 ? (float) progress / (float) max : 0;
        Drawable d = progressDrawable;
        if (d != null)
        {
            Drawable progressLayer = null;
            if (d instanceof LayerDrawable)
            {
                // Only the layer with id progress gets the level, so the other layers of a
                // LayerDrawable keep theirs; without such a layer, the whole drawable is leveled.
                progressLayer = ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress);
            }
            (progressLayer != null ? progressLayer : d).setLevel((int) (scale * MAX_LEVEL));
        }
        else
        {
            // With no drawable there is no level change to trigger a redraw, so the view
            // invalidates itself.
            invalidate();
        }
        onProgressRefresh(scale, fromUser);
    }

    /**
     * Called after each progress change with progress/max.
     */
    void onProgressRefresh(float scale, boolean fromUser)
    {
    }

    public Drawable getProgressDrawable()
    {
        return progressDrawable;
    }

    Drawable getCurrentDrawable()
    {
        return progressDrawable;
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Stateful drawables follow the view's drawable state, such as pressed or focused.
        if (progressDrawable != null && progressDrawable.isStateful())
        {
            progressDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        // Accepting the progress drawable here lets its invalidation requests redraw this view.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Drawable d = progressDrawable;
        if (d != null)
        {
            // Padding is applied by translating the canvas, and the canvas is restored afterwards
            // so later drawing is not shifted.
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restore();
        }
    }
}
