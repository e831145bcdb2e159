/*
 * A horizontally scrolling row of tabs that draws an underline, an indicator bar under the
 * selected tab and dividers between tabs. Tabs come from a ViewPager's page titles through
 * setViewPager or from an adapter's views through setAdapter, and both rebuild the row from
 * scratch. A tab click moves the bound pager, whose page-change events then call select; with no
 * pager bound, the click selects directly. select restyles the tabs, scrolls the chosen one into
 * view and redraws. The selected color takes precedence over the current-time color.
 */
package com.huawei.android.mediawork.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.PagerSlidingAdapter;

/**
 * 可滑动的标签条：每页一个标签，点击标签切换页面，选中标签下画指示线并滚动到可见处。
 * setCurrentTimePosition 标出当前时段的标签。Tabs come from the bound ViewPager's page titles, or
 * from a PagerSlidingAdapter's views.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#1E90FF");
    private static final int CURRENT_TIME_TEXT_COLOR = Color.parseColor("#FF8C00");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    /**
     * Tab index given the selected color and the indicator bar; onLayout scrolls to it.
     */
    private int selectedPosition = 0;
    /**
     * -1 means no tab is marked as the current time.
     */
    private int currentTimePosition = -1;

    private int indicatorColor;
    private int underlineColor;
    private int dividerColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * Pixels kept to the left of the selected tab when scrolling to it, except for the first tab.
     */
    private int scrollOffset;
    private int tabBackgroundResId;
    private boolean shouldExpand;
    private boolean textAllCaps;

    private Paint rectPaint;
    private Paint dividerPaint;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row across the whole width when the tabs are narrower;
        // willNotDraw must be false, or onDraw is never called for this view group.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, SELECTED_TEXT_COLOR);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, Color.parseColor("#1A000000"));
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, Color.parseColor("#1A000000"));
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dp(3));
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dp(1));
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dp(12));
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dp(16));
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, dp(52));
        // 0 means no background resource, which addTab checks.
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, false);
        a.recycle();

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Converts dp to pixels and truncates; for example, 3 dp at density 1.5 is 4.5 and becomes 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page title and follows the pager's page changes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // This replaces whatever listener the pager had; other code gets page events through
        // setOnPageChangeListener on the strip, and PageListener forwards them.
        pager.setOnPageChangeListener(pageListener);
        selectedPosition = pager.getCurrentItem();
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A page without a title gets an empty tab, so tab indices still match page indices.
            addTab(i, newTextTab(title == null ? "" : title.toString()));
        }
        updateTabStyles();
    }

    /**
     * Builds one tab per view of the adapter; a tab click only moves the selection.
     */
    public void setAdapter(PagerSlidingAdapter adapter) {
        // The pager field keeps any earlier setViewPager value, and in that case clicks still move
        // that pager.
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addTab(i, adapter.getItemAtPosition(i));
        }
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Marks the tab of the current time; an index outside the tabs marks none.
     */
    public void setCurrentTimePosition(int position) {
        this.currentTimePosition = position;
        updateTabStyles();
    }

    private TextView newTextTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(textAllCaps ? title.toUpperCase() : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        return tab;
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pager bound, the selection follows from PageListener.onPageSelected, so
                // select is called here only when no pager is bound.
                if (pager != null) {
                    pager.setCurrentItem(position);
                } else {
                    select(position);
                }
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        if (tabBackgroundResId != 0) {
            tab.setBackgroundResource(tabBackgroundResId);
        }
        // With shouldExpand, every tab gets equal weight and zero width and they share the row
        // evenly; otherwise each tab wraps its content.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserting at position keeps the child index equal to the page index while tabs are added
        // in order.
        tabsContainer.addView(tab, position, params);
    }

    private void select(int position) {
        selectedPosition = position;
        updateTabStyles();
        scrollToChild(position);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            // Only text tabs get colors; views from an adapter keep their own. Example: with
            // selected 2 and current time 2, tab 2 gets the selected color; with current time 3,
            // tab 3 gets the current-time color.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR
                        : i == currentTimePosition ? CURRENT_TIME_TEXT_COLOR : TEXT_COLOR);
            }
        }
    }

    private void scrollToChild(int position) {
        // Out-of-range indices are ignored, which also covers an empty row.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Example: a tab at left 300 px with a 104 px offset scrolls to 196, leaving room for the
        // previous tab; the first tab keeps its own left edge.
        int newScrollX = tabsContainer.getChildAt(position).getLeft();
        if (position > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolling must follow layout, because tab left edges are known only once the children
        // are laid out.
        scrollToChild(selectedPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or when there are no tabs.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than this view when it
        // scrolls.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Guards against a pager position outside the rebuilt tab row.
        if (selectedPosition >= 0 && selectedPosition < count) {
            View selected = tabsContainer.getChildAt(selectedPosition);
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, rectPaint);
        }

        dividerPaint.setColor(dividerColor);
        // Draws count - 1 dividers, one at each tab's right edge except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Updates the strip on selection and forwards all three callbacks to delegatePageListener when
     * one is set.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip is updated before the delegate hears of the change.
            select(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
