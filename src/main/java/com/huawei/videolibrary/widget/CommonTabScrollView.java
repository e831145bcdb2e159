/*
 * Draws a row of text tabs onto a canvas, with optional background, separator and indicator
 * bitmaps, lets the row be dragged sideways, and slides an indicator under the chosen tab. A down
 * or single tap maps x plus scrollOffsetX to a tab index via getItemOffset, and a drag moves
 * scrollOffsetX when canScroll is on. Choosing a tab sets per-frame steps in prepareScrollTo; a
 * new thread then runs scrollRunnable, which moves indicatorX and scrollOffsetX under this view's
 * monitor and posts redraws through redrawHandler. drawAll reads those fields under the same lock.
 * initVew must run, with layout params already set, before taps select anything.
 */
package com.huawei.videolibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.videolibrary.util.DebugLog;
import com.huawei.videolibrary.util.DensityUtil;

public class CommonTabScrollView extends View {
    private static final String TAG = CommonTabScrollView.class.getSimpleName();

    private Context context;
    /**
     * Null until initVew; drawing and tap handling skip their work while it is null.
     */
    private String[] itemNames;
    /**
     * Per-tab flags; selectItem ignores an index whose flag is false or that lies past the array's
     * end.
     */
    private boolean[] selectable;

    private int backgroundColor = 0xfff0f0f0;
    private int fontSize = 16;
    private int textColor = 0xff666666;
    private int focusFontSize = 16;
    private int focusTextColor = 0xffd34d58;

    /**
     * Pixel padding on each side of every tab's text; initVew may widen it so the tabs fill the
     * screen width.
     */
    private float itemPadding = 30;
    private float tabHeight;
    private int currentIndex = 0;
    private Paint paint;
    private TextPaint textPaint;
    private Bitmap backgroundBitmap;
    private Bitmap separatorBitmap;
    private Bitmap focusIndicatorBitmap;
    /**
     * Refreshed from getWidth on every draw, so gestures and the animation use the width from the
     * last frame.
     */
    private float viewWidth;
    private float viewHeight;

    /**
     * Left edge of the indicator in content coordinates; once an animation ends it equals
     * getItemOffset of the selected tab.
     */
    private float indicatorX;
    /**
     * How far the content is shifted left; onScroll and the animation keep it within 0 to
     * maxScrollOffset.
     */
    private float scrollOffsetX;
    /**
     * Indicator distance moved per 28 ms frame, set by prepareScrollTo.
     */
    private float scrollStep;
    /**
     * Scroll distance per frame; it is zero when the selected tab is already fully visible.
     */
    private float offsetStep = 0;
    private boolean isScrolling = false;
    /**
     * Total animation time in ms; prepareScrollTo divides distances by it.
     */
    private int scrollDuration = 150;
    private float targetIndicatorX;
    private float targetOffsetX;
    /**
     * Recomputed on each draw as the total content width minus the view width, floored at 0.
     */
    private float maxScrollOffset;
    private LinearLayout backgroundLayout;

    /**
     * Reused by drawIndicator for every frame instead of allocating a new Rect.
     */
    private Rect drawBounds;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Selection happens on touch-down, before the finger lifts. Returning true here makes
            // GestureDetector report the down as handled, so onTouchEvent returns true and the
            // view keeps getting the rest of the gesture.
            onSingleTapAt(motionEvent.getX());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
            // Returning false means a fling adds no momentum; the row moves only while the finger
            // drags.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // A positive distanceX (finger moving left) raises the offset, clamped to the valid
            // range; for example, with maxScrollOffset 200, offset 190 and distanceX 25, the
            // result is 200.
            if (canScroll) {
                // Shares this view's monitor with scrollRunnable and drawAll, so a frame never
                // sees a half-updated offset.
                synchronized (CommonTabScrollView.this) {
                    if (scrollOffsetX + distanceX > maxScrollOffset) {
                        scrollOffsetX = maxScrollOffset;
                    } else if (scrollOffsetX + distanceX < 0) {
                        scrollOffsetX = 0;
                    } else {
                        scrollOffsetX += distanceX;
                    }
                }
                DebugLog.i(TAG, "onScroll--offsetX=" + scrollOffsetX);
                // The Handler is bound to the looper of the thread that built the view, so
                // invalidate runs there.
                redrawHandler.sendEmptyMessage(0);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            onSingleTapAt(motionEvent.getX());
            return true;
        }
    };

    /**
     * Walks the tab boundaries from getItemOffset(0) = 0 to getItemOffset(length) and keeps the
     * last boundary at or left of the content x. For example, with boundaries 0, 100 and 220, a
     * content x of 150 stops at i = 2 and selects tab 1. A tap past the last boundary ends the
     * loop at i = length and picks the last tab.
     */
    private void onSingleTapAt(float x) {
        DebugLog.i(TAG, "-----------doOnSingleTapStuff x = " + x);
        int itemIndex = 0;
        if (null != itemNames) {
            for (int i = 0; i < itemNames.length + 1; i++) {
                if (getItemOffset(i) > (scrollOffsetX + x)) {
                    itemIndex = i - 1;
                    break;
                } else {
                    itemIndex = i - 1;
                }
            }

            if (itemIndex > itemNames.length) {
                itemIndex = itemNames.length - 1;
            }
            // A negative index, which comes from a point left of boundary 0, falls back to the
            // first tab.
            selectItem(itemIndex >= 0 ? itemIndex : 0);
        }
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                invalidate();
            }
        }
    };

    // Moves the indicator toward its target in steps of about 28 ms, scrolling along as needed.
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // The loop ends only on exact equality; the overshoot clamps below snap indicatorX
            // onto the target, so the loop ends.
            while (targetIndicatorX != indicatorX) {
                long time = System.currentTimeMillis();
                synchronized (CommonTabScrollView.this) {
                    // The offset is clamped to the scroll range first and then stopped at
                    // targetOffsetX in the direction of travel.
                    indicatorX += scrollStep;
                    if (scrollOffsetX + offsetStep > maxScrollOffset) {
                        scrollOffsetX = maxScrollOffset;
                    } else if (scrollOffsetX + offsetStep < 0) {
                        scrollOffsetX = 0;
                    } else {
                        scrollOffsetX += offsetStep;
                    }

                    if (offsetStep > 0 && scrollOffsetX > targetOffsetX) {
                        scrollOffsetX = targetOffsetX;
                    }

                    if (offsetStep < 0 && scrollOffsetX < targetOffsetX) {
                        scrollOffsetX = targetOffsetX;
                    }

                    if (scrollStep > 0 && indicatorX > targetIndicatorX) {
                        indicatorX = targetIndicatorX;
                    }

                    if (scrollStep < 0 && indicatorX < targetIndicatorX) {
                        indicatorX = targetIndicatorX;
                    }

                    if (autoCenter) {
                        centerIndicator();
                    }
                }
                redrawHandler.sendEmptyMessage(0);
                long usingTime = System.currentTimeMillis() - time;
                // The sleep time subtracts the frame's own work time, which keeps frames about 28
                // ms apart; a frame that takes longer does not sleep.
                long sleepDelta = 28 - usingTime;
                try {
                    Thread.sleep(Math.max(0, sleepDelta));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // isScrolling is cleared before the callback, and onItemClick runs on this animation
            // thread, not the thread that owns the view.
            isScrolling = false;
            if (tabScrollListener != null) {
                tabScrollListener.onItemClick(currentIndex);
            }
        }
    };

    private boolean autoCenter;

    public CommonTabScrollView(Context context) {
        super(context);

        init(context);
    }

    public CommonTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CommonTabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * getScreenWidth casts the context to Activity, so every constructor needs an Activity
     * context.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(0xff000000);
        drawBounds = new Rect();

        gestureDetector = new GestureDetector(gestureListener);
        backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setBackgroundColor(Color.parseColor("#ff0000"));
        screenWidth = getScreenWidth();
    }

    /**
     * getLayoutParams must already be non-null, which means the view has been inflated or added
     * with params.
     */
    public void setHeight(int height) {
        tabHeight = height;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) tabHeight;
        setLayoutParams(layoutParams);
    }

    public void setisCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Set background
     * @param backgroundId background
     * @param focusIndicatorId focusIndicator
     * @param separatorId separator
     */
    public void setBackgroundId(int backgroundId, int focusIndicatorId, int separatorId) {
        // A non-null background bitmap makes initVew force a 44 dp height, so this must be called
        // before initVew to take effect there.
        Resources res = getResources();
        backgroundBitmap = BitmapFactory.decodeResource(res, backgroundId);
        focusIndicatorBitmap = BitmapFactory.decodeResource(res, focusIndicatorId);
        separatorBitmap = BitmapFactory.decodeResource(res, separatorId);

    }

    public void setFocusItemFontStyle(int fontSize, int textColor) {
        // Both setters take dp and convert to pixels; colours are applied as given.
        focusFontSize = DensityUtil.dp2px(context, fontSize);
        focusTextColor = textColor;
    }

    /**
     * Uses one size and one colour for both normal and focused tabs.
     */
    public void setFontStyle(int fontSize, int textColor) {
        this.fontSize = DensityUtil.dp2px(context, fontSize);
        focusFontSize = DensityUtil.dp2px(context, fontSize);
        focusTextColor = textColor;
        this.textColor = textColor;
        textPaint.setTextSize(this.fontSize);
        textPaint.setColor(textColor);
    }

    public void setFontStyle(int fontSize) {
        this.fontSize = DensityUtil.dp2px(context, fontSize);
        focusFontSize = DensityUtil.dp2px(context, fontSize);
        textPaint.setTextSize(this.fontSize);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the colour for drawBackground; View's own background is left as is, and the
        // change shows on the next draw.
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        focusTextColor = color;
        this.textColor = color;
        textPaint.setColor(color);
    }

    public void setIsSelectable(boolean[] selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickEnable(boolean isEnable) {
        // selectable must already exist, from initVew or setIsSelectable.
        for (int i = 0; i < selectable.length; i++) {
            selectable[i] = isEnable;
        }
    }

    /**
     * Marks every tab selectable and delegates to the two-argument form.
     */
    public void initVew(String[] itemNames) {
        selectable = new boolean[itemNames.length];
        for (int i = 0; i < selectable.length; i++) {
            selectable[i] = true;
        }
        initVew(itemNames, selectable);
    }

    /**
     * With a background bitmap, the height is forced to 44 dp; without one, 44 dp is used only if
     * no height has been set yet.
     */
    public void initVew(String[] itemNames, boolean[] select) {
        if (null != backgroundBitmap) {
            tabHeight = DensityUtil.dp2px(context, 44);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (int) tabHeight;
            setLayoutParams(layoutParams);
        } else if (tabHeight == 0.0f) {
            setHeight(DensityUtil.dp2px(context, 44));
        }
        // Resets selection, indicator and scroll, so a new list always starts at tab 0.
        currentIndex = 0;
        viewHeight = tabHeight;
        indicatorX = 0;
        scrollOffsetX = 0;

        this.itemNames = itemNames;
        this.selectable = select;

        int tempItemCount = itemNames.length;
        // Padding is recomputed only when the tab count changes. It is reset to 30, and if the
        // tabs then fit on screen it is widened and the count is remembered. If they do not fit,
        // lastItemCount stays unchanged, so the next call measures again. Widths use textPaint's
        // current size, so font setters called earlier affect the result.
        if (tempItemCount != lastItemCount) {
            setTextMargin(30);
            if (getItemOffset(itemNames.length) <= screenWidth) {
                DebugLog.d(TAG, "initVew -->itemMgLeft <= screenWidth1 , textMargin = " + itemPadding);
                setTextMargin(getAutoAdaptTextMargin(itemNames));
                this.lastItemCount = tempItemCount;
                DebugLog.d(TAG, "initVew -->itemMgLeft <= screenWidth1 , textMargin = " + itemPadding);
            }
        }
        invalidate();
    }

    /**
     * Starts at -1, so the first initVew always computes the padding.
     */
    private int lastItemCount = -1;

    /**
     * Each tab has two pads, so the leftover screen width divided by twice the tab count is added
     * to every pad. For example, a 1080 px screen, 780 px of content and 3 tabs give 300 / 6 = 50,
     * which turns padding 30 into 80.
     */
    private float getAutoAdaptTextMargin(String[] itemNames) {
        return (screenWidth - getItemOffset(itemNames.length)) / (itemNames.length * 2) + itemPadding;
    }


    /**
     * Gives the left edge of tab indexItem: the text widths of the earlier tabs, plus two pads and
     * a 2 px separator per tab. For example, widths 40 and 60 with padding 30 give offset(1) = 60
     * + 2 + 40 = 102 and offset(2) = 120 + 4 + 100 = 224. It measures with textPaint's current
     * size, which is focusFontSize after a draw.
     */
    private float getItemOffset(int indexItem) {
        DebugLog.d(TAG, "itemMarginLeft -->index=" + indexItem);
        float result = 0;
        for (int i = 0; i < indexItem; i++) {
            result += textPaint.measureText(itemNames[i]);
        }
        return indexItem * itemPadding * 2 + indexItem * 2 + result;
    }

    /**
     * Ignored while an animation runs, or when the index is current, out of range or unselectable.
     * A negative index must not reach here, which is why callers clamp it. currentIndex changes
     * before the thread starts, so the new tab's text is highlighted while the indicator is still
     * sliding.
     */
    private void selectItem(int clickIndex) {
        if (!isScrolling) {
            DebugLog.i(TAG, "itemOnClick --- currentIndex / clickIndex==>" + currentIndex + " / " + clickIndex);
            if (currentIndex != clickIndex && clickIndex < selectable.length && selectable[clickIndex]) {
                autoCenter = false;
                prepareScrollTo(clickIndex);
                currentIndex = clickIndex;
                startScrollAnimation();
            }
        }
    }

    public void setTextMargin(float textMargin) {
        itemPadding = textMargin;
    }

    /**
     * Puts the indicator's left edge at the view's horizontal centre, clamped to 0 to
     * maxScrollOffset.
     */
    private void centerIndicator() {
        float indicatorOffset = indicatorX - viewWidth / 2;
        if (indicatorOffset <= 0) {
            scrollOffsetX = 0;
        } else if (indicatorOffset >= maxScrollOffset) {
            scrollOffsetX = maxScrollOffset;
        } else {
            scrollOffsetX = indicatorOffset;
        }
    }

    /**
     * Splits each distance into 28 ms frames so that the move takes about scrollDuration ms. For
     * example, going from 0 to 224 with duration 150 gives a step of about 41.8 px, so roughly six
     * frames. right is the tab's right edge less 2 px.
     */
    private void prepareScrollTo(int indexSelected) {
        targetIndicatorX = getItemOffset(indexSelected);
        scrollStep = (targetIndicatorX - indicatorX) / scrollDuration * 28;
        offsetStep = 0;
        float right = targetIndicatorX + textPaint.measureText(itemNames[indexSelected]) + itemPadding * 2 - 2;

        // Scroll only when the selected item is not fully visible.
        if (!(targetIndicatorX + itemPadding - 2 > scrollOffsetX) || !(right - itemPadding < scrollOffsetX + viewWidth)) {
            // The scroll target lines the tab's right edge up with the view's right edge.
            // offsetStep is negative when the tab lies left of the view, and the runnable then
            // clamps the offset at 0.
            offsetStep = (right - scrollOffsetX - viewWidth) / scrollDuration * 28;
            targetOffsetX = right - viewWidth;
        }
    }

    /**
     * isScrolling is set before the thread starts, so taps arriving in the meantime are ignored by
     * selectItem.
     */
    private void startScrollAnimation() {
        isScrolling = true;
        new Thread(scrollRunnable).start();
    }

    /**
     * Refreshes viewWidth and maxScrollOffset before drawing, since the gesture and animation code
     * read them.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        viewWidth = getWidth();
        if (null != itemNames) {
            maxScrollOffset = (getItemOffset(itemNames.length) - viewWidth) > 0 ? (getItemOffset(itemNames.length) - viewWidth) : 0;
        }

        drawAll(canvas);

    }

    private void drawAll(Canvas canvas) {
        // Everything is drawn in content coordinates, and the translation by -scrollOffsetX shifts
        // it into view. The lock keeps the animation thread from moving the fields mid-frame.
        synchronized (this) {
            canvas.save();
            canvas.translate(-scrollOffsetX, 0);
            drawBackground(canvas);
            drawItemTexts(canvas);
            drawIndicator(canvas);
            canvas.restore();
        }
    }

    private void drawBackground(Canvas canvas) {
        // Clears to transparent, then fills with backgroundColor, so earlier frames never show
        // through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(backgroundColor);
        if (null != backgroundBitmap) {
            Rect srcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            // The bitmap is stretched to width plus scrollOffsetX, so after the translation it
            // spans from content 0 to the visible right edge.
            RectF dstF = new RectF(0, 0, getWidth() + scrollOffsetX, getHeight());
            canvas.drawBitmap(backgroundBitmap, srcRect, dstF, paint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        if (null != itemNames) {
            textPaint.setTextSize(focusFontSize);
            // Clamps currentIndex to the last tab in case the list shrank.
            currentIndex = (currentIndex > (itemNames.length - 1)) ? (itemNames.length - 1) : currentIndex;
            if (currentIndex != -1) {
                if (null != focusIndicatorBitmap) {
                    float textWidth = textPaint.measureText(itemNames[currentIndex]);
                    canvas.save();
                    // The indicator starts 10 px left of the text, is clipped to the text width
                    // plus 20 px, and sits on the bottom edge. The bounds set next are wider and
                    // are cut back by the clip.
                    canvas.translate(indicatorX + itemPadding - 10, viewHeight - focusIndicatorBitmap.getHeight());
                    canvas.clipRect(0, 0, textWidth + 20, focusIndicatorBitmap.getHeight());
                    drawBounds.left = 0;
                    drawBounds.top = 0;
                    drawBounds.right = (int) textWidth * 2 * 10;
                    drawBounds.bottom = focusIndicatorBitmap.getHeight();
                    Drawable focusIndicator = new BitmapDrawable(focusIndicatorBitmap);
                    focusIndicator.setBounds(drawBounds);
                    focusIndicator.draw(canvas);
                    canvas.restore();

                } else {
                    // Without a bitmap, draws a 2 dp bar in the focus colour whose bottom sits 1
                    // dp above the view's bottom.
                    drawBounds.bottom = DensityUtil.dp2px(getContext(), 2);

                    float textWidth = textPaint.measureText(itemNames[currentIndex]);
                    canvas.save();
                    canvas.translate(indicatorX + itemPadding - 10, viewHeight - DensityUtil.dp2px(getContext(), 3));
                    canvas.clipRect(0, 0, textWidth + 20, DensityUtil.dp2px(getContext(), 2));
                    drawBounds.left = 0;
                    drawBounds.top = 0;
                    drawBounds.right = (int) textWidth * 2 * 10;
                    paint.setColor(focusTextColor);
                    canvas.drawRect(drawBounds, paint);
                    canvas.restore();
                }
            }

        }

    }

    private void drawItemTexts(Canvas canvas) {
        textPaint.setTextSize(fontSize);
        // ascent is negative, so the baseline (viewHeight - (ascent + descent)) / 2 centres the
        // glyph box. For example, height 132, ascent -30 and descent 8 give baseline 77, and the
        // box from 47 to 85 is centred on 66.
        float top = textPaint.ascent();
        float bottom = textPaint.descent();
        float textHeight = top + bottom;
        if (null != itemNames) {
            float result = 0;
            for (int i = 0; i < itemNames.length; i++) {
                if (currentIndex == i) {
                    textPaint.setColor(focusTextColor);
                    textPaint.setTextSize(focusFontSize);
                } else {
                    textPaint.setColor(textColor);
                    textPaint.setTextSize(fontSize);
                }
                float tempLen = textPaint.measureText(itemNames[i]);
                result += tempLen;
                // result - tempLen is the sum of the earlier widths, so x equals getItemOffset(i)
                // + itemPadding, but each tab is measured at its own focused or normal size.
                canvas.drawText(itemNames[i], result + itemPadding + itemPadding * 2 * i + 2 * i - tempLen,
                        (viewHeight - textHeight) / 2, textPaint);

                // This equals getItemOffset(i + 1) - 2, so the 2 px separator fills the gap right
                // before the next tab. It is drawn only between tabs, from a 2 px slice of the
                // bitmap, centred vertically.
                float separatorOffset = result + itemPadding * (i + 1) * 2 + 2 * i;
                if (i < itemNames.length - 1 && null != separatorBitmap) {
                    Rect srcRect = new Rect(0, 0, 2, separatorBitmap.getHeight());
                    RectF dstF = new RectF(separatorOffset, (viewHeight - separatorBitmap.getHeight()) / 2, separatorOffset + 2, (viewHeight - separatorBitmap.getHeight()) / 2 + separatorBitmap.getHeight());
                    canvas.drawBitmap(separatorBitmap, srcRect, dstF, paint);
                }

            }
        }
    }

    private float screenWidth;

    /**
     * Returns the default display's width in pixels, which is used to decide whether the tabs fit
     * on one screen.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private ITabScrollListener tabScrollListener;
    /**
     * False by default, so drags are ignored until setisCanScroll(true) is called.
     */
    private boolean canScroll = false;

    public void setTabScrollListener(ITabScrollListener tabScrollListener) {
        this.tabScrollListener = tabScrollListener;
    }

    /**
     * Clamps to the valid range, which needs itemNames to be set. It goes through selectItem, so
     * the change is animated and is dropped while another animation runs.
     */
    public void setItemFocus(int index) {
        index = index > (itemNames.length - 1) ? (itemNames.length - 1) : index;
        index = index < 0 ? 0 : index;
        if (index != currentIndex) {
            selectItem(index);
        }
    }

    public String[] getItemNames() {
        return this.itemNames;
    }
}
