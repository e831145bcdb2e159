/*
 * Holds the drawing settings and scroll state of a paged tab strip: the current tab index and
 * swipe offset, the colours and sizes of indicator, underline and divider, tab padding, and tab
 * text size and colour. Defaults come from the field initialisers and can be replaced through
 * setters; the class does no drawing or unit conversion itself.
 */
package com.huawei.android.mediawork.entity;

import android.graphics.Color;
import android.graphics.Typeface;

public class PagerTabLayoutEntity {
    //点到的索引
    private int currentPosition = 0;
    //滑动的偏移量
    private float currentPositionOffset = 0;
    //指示器的颜色
    private int indicatorColor = Color.parseColor("#d34d58");
    //底部横线颜色
    private int underlineColor = 0xFF0000FF;
    //分割线的颜色
    private int dividerColor = 0x00000000;
    //指示器的高度,单位dp
    private int indicatorHeight = 2;
    //指示器的宽度
    private int indicatorWidth = 35;
    //underline高度
    private int underlineHeight = 0;
    //分割线的padding高度,单位dp
    private int dividerPadding = 12;
    //tab 的padding
    private int tabPadding = 16;
    //分割线的宽度
    private int dividerWidth = 0;
    //tab文本的大小
    private int tabTextSize = 14;
    //tab字体的颜色
    private int tabTextColor = 0xff464646;
    //标签如果能展开到壳，就是否布局的均匀
    private boolean shouldExpand = false;
    //是否出现全是大写的字母
    private boolean textAllCaps = true;
    //标签滚动到标签间距的偏移量
    private int scrollOffset = 52;

    private Typeface tabTypeface = null;

    private int tabTypefaceStyle = Typeface.BOLD;
    /**
     * Starts at 0; no method in this class changes it.
     */
    private int lastScrollX = 0;

    /**
     * Stored without checking it against the number of tabs.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getCurrentPositionOffset() {
        return currentPositionOffset;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setCurrentPositionOffset(float currentPositionOffset) {
        this.currentPositionOffset = currentPositionOffset;
    }

    /**
     * Takes a packed ARGB int like the default, which Color.parseColor builds from a hex string
     * when the object is created.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * The default has alpha 0xFF (opaque), but it pairs with underlineHeight 0 until
     * setUnderlineHeight gives a height.
     */
    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    /**
     * The default 0x00000000 has alpha 0, which is fully transparent in Android's ARGB format, and
     * dividerWidth also defaults to 0.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * Kept in dp as the field note says; no pixel conversion happens here.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    /**
     * Stored as a plain number with no unit attached in this class.
     */
    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

}
