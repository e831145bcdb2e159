/*
 * A custom-drawn horizontal tab strip that paints labels, a background and an underline indicator,
 * and that pans and selects on touch. initVew supplies labels and selectable flags. Each draw()
 * recomputes slot width and maximum scroll, then draws background, labels and indicator shifted by
 * -scrollX. A GestureDetector maps taps to selectItem and drags to scrollX. selectItem starts a
 * worker thread that steps animPosition and scrollX every 28 ms and posts invalidate messages to
 * the handler. The volatile animating flag blocks a new selection until the thread ends, and the
 * listener gets onItemClick after each selection attempt.
 */
package com.huawei.videolibrary.widget;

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
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.videolibrary.util.DebugLog;
import com.huawei.videolibrary.util.DensityUtil;

public class TabScrollView extends View {

    private String[] itemNames;

    private Paint paint;

    private Context context;

    private TextPaint textPaint;

    /**
     * Slot width per label, recomputed in every draw(); hit-testing in selectItemAt divides the
     * strip into slots of this size.
     */
    private int itemWidth;

    /**
     * 导航条高度
     */
    private float viewHeight;

    private float viewWidth;

    /**
     * 滚动到的实际位置X坐标
     */
    private float scrollX;

    /**
     * View的最大可滑动距离 (除去可视区域的宽度)
     */
    private float maxScrollX;

    private GestureDetector gestureDetector;

    private LinearLayout container;

    /**
     * 背景
     */
    private Bitmap mBgBitmap;

    /**
     * 箭头
     */
    private Bitmap mGreenBitmap;

    private Bitmap mRefferBitmap;

    /**
     * 一般状态下文字的大小
     */
    private int normalTextSize = 16;

    /**
     * 选中时文字的大小
     */
    private int focusTextSize = 16;

    /**
     * 一般状态文字颜色
     */
    private int normalTextColor = 0xff666666;

    /**
     * 选中时文字的颜色
     */
    private int focusTextColor = 0xffd34d58;

    /**
     * 导航条高度
     */
    private float height = 0.0f;

    /**
     * 自动滚动时的位置,时时更新该属性,当滚动完毕时正好等于要滚动到的目的位置
     */
    private float animPosition;

    /**
     * 需要滚动到的目标位置
     */
    private float targetPosition;

    /**
     * 动画的单位移动幅度
     */
    private float animStep;

    /**
     * 滚动的单位移动幅度
     */
    private float scrollStep = 0;

    /**
     * 标识是否在运动
     */
    private volatile boolean animating;

    /**
     * 滚动动画时间内谢必须尽快更新位置,时时刷新屏幕
     */
    private boolean autoScroll;

    /**
     * 选中项字符串左右的间距
     */
    private float textMargin = 30;

    /**
     * 选中项的下标
     */
    private int currentIndex = 0;

    /**
     * 是否可以滚动
     */
    private boolean canScroll = false;

    /**
     * 平分
     */
    private boolean equalParts = false;

    /**
     * 每个item的起始x坐标
     */
    private int[] itemLeftMargins;

    /**
     * Per-item tap gate checked in selectItem; this may be the caller's own array, which
     * setOnItemClickEnable changes in place.
     */
    private boolean[] selectable;

    /**
     * 动画时长(毫秒)
     */
    private int animLength = 150;

    /**
     * Bound to the looper of the thread that builds the view. Messages with what 0 let the
     * animation thread trigger invalidate without touching the view itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TabScrollView.this.invalidate();
            }
        }
    };

    public TabScrollView(Context context) {
        super(context);
        init(context);
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Needs layout params to be present. When a background bitmap exists, the height is forced to
     * DensityUtil.dp2px(context, 44); otherwise it is set only if it was never set. Selection,
     * animation position and scroll are all reset.
     */
    public void initVew(String[] itemNames, boolean[] selectable) {
        if (mBgBitmap != null) {
            height = DensityUtil.dp2px(context, 44);

            ViewGroup.LayoutParams lastParams = this.getLayoutParams();
            lastParams.height = (int) height;
            this.setLayoutParams(lastParams);
        } else if (height == 0.0f) {
            setHeight(DensityUtil.dp2px(context, 44));
        }

        currentIndex = 0;
        viewHeight = height;
        animPosition = 0.0f;
        scrollX = 0.0f;

        this.itemNames = itemNames;
        this.selectable = selectable;
        invalidate();
    }

    public void initVew(String[] itemNames) {
        // Marks every item as tappable.
        selectable = new boolean[itemNames.length];
        for (int i = 0; i < selectable.length; i++) {
            selectable[i] = true;
        }
        initVew(itemNames, selectable);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(normalTextSize);
        textPaint.setColor(Color.BLACK);
        // One Rect reused by drawIndicator on every frame.
        textBounds = new Rect();

        gestureDetector = new GestureDetector(gestureListener);
        container = new LinearLayout(getContext());
        container.setBackgroundColor(Color.parseColor("#FF0000"));
    }

    /**
     * Hit-tests content x (touch x plus scrollX) against equal slots. With itemWidth 200, x 450
     * gives slot 2, because 400 < 450 < 600. If no slot matches, the loop ends with i equal to the
     * item count, lastChecked holds the last index, and the last item is selected.
     */
    private void selectItemAt(float x) {

        int i;
        int index = 0;
        // 最后一个检查过的下标，未命中任何item时使用
        int lastChecked = 0;
        if (itemNames != null) {

            for (i = 0; i < itemNames.length; i++) {

                if (itemLeftMargins != null && i <= itemLeftMargins.length) {

                    if (x > getItemStart(i)
                            && getItemStart(i) + itemWidth > x) {
                        DebugLog.i(TabScrollView.class.getSimpleName(),
                                "-     i =" + i + "---itemClickRange(i)="
                                        + getItemStart(i) + "--max="
                                        + (getItemStart(i) + itemWidth));
                        break;
                    }
                    lastChecked = i;
                } else {
                    if (itemLeftMargins != null) {
                        DebugLog.i(TabScrollView.class.getSimpleName(),
                                "-----------mLeftMargin =" + itemLeftMargins
                                        + "---i=" + i + "---mLeftMargin.length="
                                        + itemLeftMargins.length);
                    }
                }
            }

            if (i >= itemNames.length) {
                i = lastChecked;
            }

            if (i > itemNames.length) {
                i = itemNames.length - 1;
            }

            if (i < 0) {
                i = index;
            }
            selectItem(i);
        }
    }

    // 第i项item的起始x坐标
    private float getItemStart(int i) {

        float value = 0;

        for (int j = 0; j < i; j++) {
            value = value + itemWidth;
        }
        return value;
    }

    private void drawBackground(Canvas canvas) {
        // Clears to transparent, then fills the light grey base colour.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 默认加上底色
        canvas.drawColor(0xfff0f0f0);

        if (this.mBgBitmap != null) {
            Rect rect = new Rect(0, 0, mBgBitmap.getWidth(),
                    mBgBitmap.getHeight());
            // The canvas is already shifted by -scrollX, so stretching the bitmap to width +
            // scrollX covers the visible area.
            RectF rec = new RectF(0, 0, this.getWidth() + scrollX,
                    this.getHeight());
            canvas.drawBitmap(mBgBitmap, rect, rec, paint);
        }
    }

    private void drawItems(Canvas canvas) {
        String text;
        textPaint.setTextSize(normalTextSize);
        float ascentt = textPaint.ascent();
        float descentt = textPaint.descent();
        // Baseline that centres text vertically, since ascent is negative. With height 132, ascent
        // -40 and descent 10, y = (132 + 30) / 2 = 81. It always uses the normal text size.
        float y = (viewHeight - (ascentt + descentt)) / 2;

        if (itemNames != null) {
            itemLeftMargins = new int[itemNames.length];

            for (int i = 0; i < itemNames.length; i++) {
                if (currentIndex == i) {
                    textPaint.setColor(focusTextColor);
                    textPaint.setTextSize(focusTextSize);
                } else {
                    textPaint.setColor(normalTextColor);
                    textPaint.setTextSize(normalTextSize);
                }

                text = itemNames[i];
                float textWidth = textPaint.measureText(text);
                // 每个item左右各一半内边距
                float x = (int) ((itemWidth - textWidth) / 2) + itemWidth * i;
                canvas.drawText(text, x, y, textPaint);
                // x起始坐标
                itemLeftMargins[i] = (int) x;
            }
        }
    }

    private Rect textBounds;

    /**
     * 根据当前选中项的位置,动态显示导航条上的移动箭头
     *
     * @param canvas 画布
     */
    private void drawIndicator(Canvas canvas) {
        if (itemNames == null) {
            return;
        }

        textPaint.setTextSize(focusTextSize);
        currentIndex = currentIndex > itemNames.length - 1 ? itemNames.length - 1 : currentIndex;
        if (currentIndex != -1) {// -1No items of option
            if (mGreenBitmap != null) {
                String selectedText = itemNames[currentIndex];
                float selectedTextWidth = textPaint.measureText(selectedText);
                canvas.save();
                canvas.translate(itemLeftMargins[currentIndex] - 10,
                        viewHeight - mGreenBitmap.getHeight() + 0);
                canvas.clipRect(0, 0, selectedTextWidth + 20,
                        mGreenBitmap.getHeight());
                textBounds.left = 0;
                textBounds.top = 0;
                textBounds.right = (int) selectedTextWidth * 2 * 10;
                textBounds.bottom = mGreenBitmap.getHeight();

                Drawable d = new BitmapDrawable(mGreenBitmap);
                d.setBounds(textBounds);
                d.draw(canvas);
                canvas.restore();
            } else {
                textBounds.bottom = DensityUtil.dp2px(getContext(), 2);
                String selectedText = itemNames[currentIndex];
                float selectedTextWidth = textPaint.measureText(selectedText);
                canvas.save();
                // The plain bar is DensityUtil.dp2px(2) tall and starts DensityUtil.dp2px(3) above
                // the bottom, leaving a gap below it.
                canvas.translate(itemLeftMargins[currentIndex] - 10, viewHeight
                        - DensityUtil.dp2px(getContext(), 3));
                canvas.clipRect(0, 0, selectedTextWidth + 20,
                        DensityUtil.dp2px(getContext(), 2));
                textBounds.left = 0;
                textBounds.top = 0;
                textBounds.right = (int) selectedTextWidth * 2 * 10;

                paint.setColor(focusTextColor);
                canvas.drawRect(textBounds, this.paint);
                canvas.restore();
            }

        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        viewWidth = getWidth();
        if (itemNames != null) {

            // Maximum scroll is the natural width of all labels minus the view width, and never
            // less than 0.
            maxScrollX = measureItemsWidth(itemNames.length) - viewWidth > 0 ? measureItemsWidth(itemNames.length)
                    - viewWidth
                    : 0;
            int itemsWidth = (int) measureItemsWidth(itemNames.length);
            // 计算item平均宽度
            if (itemsWidth > viewWidth) {
                itemWidth = itemsWidth / itemNames.length;
            } else {
                itemWidth = (int) (viewWidth / itemNames.length);
            }
        }
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        canvas.save();
        canvas.translate(-scrollX, 0);

        drawBackground(canvas);
        drawItems(canvas);
        drawIndicator(canvas);

        canvas.restore();
    }

    private static final String SMART_TAG = "TabScrollView";

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Converts the touch to content coordinates so taps still hit the right item while the
            // strip is scrolled.
            selectItemAt(e.getX() + scrollX);
            // Returning true from onDown is what makes GestureDetector deliver the rest of the
            // gesture.
            return true;
        }

        /**
         * distanceX :两次ACTION_MOVE之间移动的距离 distanceX较大,移动的距离就打; +distanceX:scrollX负向移动
         * -distanceX:scrollX正向移动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // 范围控制
            if (canScroll) {
                // distanceX is the previous x minus the current x, so a leftward finger move
                // increases scrollX. The result is clamped to 0..maxScrollX.
                if (scrollX + distanceX > maxScrollX) {
                    scrollX = maxScrollX;
                } else {
                    if (scrollX + distanceX < 0) {
                        scrollX = 0f;

                    } else {
                        scrollX = scrollX + distanceX;
                    }
                }
                handler.sendEmptyMessage(0);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            DebugLog.i("TabScrollView", "-----------onSingleTapUp x="
                    + e.getX());
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All touch handling goes through the detector; scrolling and selection happen only in its
        // callbacks.
        return gestureDetector.onTouchEvent(ev);
    }

    public void setTextMargin(float margin) {
        textMargin = margin;
    }

    public void setEqualParts(boolean equal) {
        equalParts = equal;
    }

    /**
     * 计算前<i>count</i>项的item总长度
     */
    private float measureItemsWidth(int count) {
        float value = 0;
        for (int i = 0; i < count; i++) {
            value = value + textPaint.measureText(itemNames[i]);
        }
        return count * textMargin * 2 + count * 2 + value;
    }

    /**
     * 以当前动画位置为可视区域的中部参照，计算scrollX
     */
    private void updateScrollFromPosition() {

        // Centres animPosition in the view, clamped to 0..maxScrollX. With a view width of 1080
        // and animPosition 900, scrollX becomes 360.
        float realScrollX = animPosition - (viewWidth / 2);

        if (realScrollX <= 0) {
            scrollX = 0;
        } else if (realScrollX >= maxScrollX) {
            scrollX = maxScrollX;
        } else {
            scrollX = realScrollX;
        }
    }

    /**
     * 选中item
     */
    private void selectItem(int index) {
        // 防止滚动条在滑动的过程中重复进入
        if (!animating && currentIndex != index && index < selectable.length
                && selectable[index]) {
            autoScroll = false;
            computeScrollStep(index);
            currentIndex = index;
            startAnimation();
        }

        // The listener fires even after a rejected selection, and then receives the unchanged
        // currentIndex.
        if (tabScrollListener != null)
            tabScrollListener.onItemClick(currentIndex);
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread. After a step overshoots, it snaps animPosition to
            // targetPosition so the equality test can end the loop.
            while (targetPosition != animPosition) {// 动画是否没有达到预期效果
                long start = System.currentTimeMillis();

                animPosition += animStep;

                // 控制边界处理ViewPager快速滑动时
                if (scrollX + scrollStep > maxScrollX) {
                    scrollX = maxScrollX;
                } else {
                    if (scrollX + scrollStep < 0) {
                        scrollX = 0f;

                    } else {
                        scrollX += scrollStep;
                    }
                }

                // 控制ViewPager滑动精度
                if (animStep > 0 && animPosition > targetPosition) {
                    animPosition = targetPosition;
                }
                if (animStep < 0 && animPosition < targetPosition) {
                    animPosition = targetPosition;
                }

                if (autoScroll) {
                    updateScrollFromPosition();
                }
                handler.sendEmptyMessage(0);

                long used = System.currentTimeMillis() - start;

                // 28ms更新一次动画
                long sleep = Math.max(28 - used, 0);
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps going until the target is
                    // reached.
                    e.printStackTrace();
                }
            }
            animating = false;
        }
    };

    private void startAnimation() {
        // The flag is set before the thread starts, so a second selectItem is rejected right away.
        animating = true;
        new Thread(animRunnable).start();
    }

    /**
     * 计算移动到第index项时动画和滚动的单位幅度
     */
    private void computeScrollStep(int index) {
        // The target is the natural left edge of item index, measured as the width of all items
        // before it.
        targetPosition = measureItemsWidth(index);
        float start = itemLeftMargins != null ? itemLeftMargins[index] : animPosition;
        // 每次的移动的距离(注意不包括第index项的item.widht)
        animStep = ((targetPosition - start) / animLength) * 28;

        scrollStep = 0;
        // 当前选中项的item.width长度
        float itemTextWidth = textPaint.measureText(itemNames[index]);

        // 每项item.width+左右两边间距(textMargin*2)
        float itemTotalWidth = targetPosition + itemTextWidth + textMargin * 2
                - 2;

        // 选中项不完全在可视区域内时才需要滚动
        if (!(targetPosition + textMargin - 2 > scrollX && itemTotalWidth
                - textMargin < scrollX + viewWidth)) {
            // 滑动的幅度 = 两个item可视部分的宽度
            scrollStep = (itemTotalWidth - scrollX - viewWidth) / animLength
                    * 28;
        } else {
            DebugLog.e("TabScrollView", "zz--- doComputeMoveVal");
        }

    }

    private ITabScrollListener tabScrollListener;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setTabScrollListener(ITabScrollListener tabScrollListener) {
        this.tabScrollListener = tabScrollListener;
    }

    /**
     * 主动设置选中的item
     */
    public void setItemFocus(int index) {
        // Needs initVew first. Out-of-range indices are clamped to the first or last item, and
        // selectItem can still reject the result.
        if (index > itemNames.length - 1) {
            index = itemNames.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        if (index != currentIndex)
            selectItem(index);
    }

    public void setIsSelectable(boolean selectable[]) {

        this.selectable = selectable;
    }

    public void setOnItemClickEnable(boolean enable) {
        // Writes into the array already held, so an array the caller passed in changes too.
        for (int i = 0; i < selectable.length; i++) {
            selectable[i] = enable;
        }
    }

    /**
     * 设置TabScrollView的高度
     */
    public void setHeight(int height) {
        this.height = height;
        // Layout params must already exist, for example from inflation or from being added to a
        // parent.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        this.setLayoutParams(lp);
    }

    public void setFontStyle(int size, int color) {
        // Normal and focused sizes both get the same converted value. textPaint is updated now so
        // measurements before the next draw use the new size.
        this.normalTextSize = DensityUtil.dp2px(this.context, size);
        this.focusTextSize = DensityUtil.dp2px(this.context, size);
        this.focusTextColor = color;
        this.normalTextColor = color;

        textPaint.setTextSize(normalTextSize);
        textPaint.setColor(color);
    }

    public String[] getItemNames() {
        return itemNames;
    }

    public void setFontStyle(int size) {
        this.normalTextSize = DensityUtil.dp2px(this.context, size);
        this.focusTextSize = DensityUtil.dp2px(this.context, size);

        textPaint.setTextSize(normalTextSize);
    }

    public void setFocusItemFontStyle(int size, int focuscolor) {
        this.focusTextSize = DensityUtil.dp2px(this.context, size);
        this.focusTextColor = focuscolor;
    }

    public void setTextColor(int color) {
        this.focusTextColor = color;
        this.normalTextColor = color;

        textPaint.setColor(color);
    }

    public void setisCanScroll(boolean value) {
        this.canScroll = value;
    }

    /**
     * Call before initVew, because initVew checks mBgBitmap to decide the height.
     */
    public void setBackgroundId(int id, int greenId, int refferId) {
        Resources res = this.getResources();
        mBgBitmap = BitmapFactory.decodeResource(res, id);
        mGreenBitmap = BitmapFactory.decodeResource(res, greenId);
        mRefferBitmap = BitmapFactory.decodeResource(res, refferId);
    }

    /**
     * 根据目标位置输出切换方向日志
     *
     * @param index 要切换到到位置下标
     * @param xScale 滚动比例
     */
    public void setFocusWithParameters(int index, float xScale) {
        // Only logs the direction of the change; it does not touch currentIndex or scrollX.
        Log.d(SMART_TAG, "setFocusWithParameters xScale : " + xScale);

        if (currentIndex > index) {
            Log.d(SMART_TAG, "setFocusWithParameters 向左");
        } else if (currentIndex < index) {
            Log.d(SMART_TAG, "setFocusWithParameters 向右");
        } else {
            Log.d(SMART_TAG, "setFocusWithParameters 原地不动");
        }
    }

}
