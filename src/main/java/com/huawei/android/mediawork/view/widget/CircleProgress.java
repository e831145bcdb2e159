/*
 * Draws a circular progress ring with the percentage in its center, and redraws whenever
 * setMainProgress sets a new value.
 */
package com.huawei.android.mediawork.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放器缓冲进度圈：灰色圆环上用白色圆弧画出主进度（0–100），中间显示百分比。
 */
public class CircleProgress extends View {
    private static final int MAX_PROGRESS = 100;

    private int mainProgress;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Ring and text sizes scale with screen density; for example, 3 dp at density 2 gives a 6
        // px stroke.
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public int getMainProgress() {
        return mainProgress;
    }

    public void setMainProgress(int progress) {
        mainProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring inside the square; the ring fills the
        // top-left square of side min(width, height).
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(0x66ffffff);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xffffffff);
        // Starts at 12 o'clock and sweeps clockwise: progress 25 gives 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * mainProgress / MAX_PROGRESS, false, ringPaint);
        // Ascent is negative, so subtracting half of descent plus ascent centers the text
        // vertically on the circle's middle.
        float textY = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(mainProgress + "%", size / 2, textY, textPaint);
    }
}
