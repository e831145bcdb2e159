/*
 * A RecyclerView subclass that adds no behavior: its three constructors only pass through, so
 * scrolling and layout come from whatever layout manager and adapter are set on it.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 首页横向滚动的栏目列表，HomeActivity 为它设置横向的 LinearLayoutManager 和 HorizontalScrollviewAdapter。
 */
public class HorizontalScrollview extends RecyclerView {

    public HorizontalScrollview(Context context) {
        super(context);
    }

    public HorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
