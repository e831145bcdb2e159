/*
 * Wraps a ListView, built from the same XML attributes and filling the layout. It intercepts a
 * touch move once the move is more horizontal than vertical, so this layout handles sideways
 * swipes while vertical drags and small jitter stay with the list. The down position is kept in
 * startX and startY and exposed through getsX and getsY.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HorizontalSwipListView extends LinearLayout {
    private static String TAG = "HorizontalSwipListView";
    final int actionDown = 0;
    final int actionUp = 1;
    final int actionMove = 99;
    private ListView listView;
    private float startX = 0;
    private float startY = 0;
    private int touchState = 99;

    public HorizontalSwipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context, attrs);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        listView.setFadingEdgeLength(0);
        addView(listView);
    }

    public ListView getListView() {
        return listView;
    }

    public float getsX() {
        return startX;
    }

    public float getsY() {
        return startY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Boolean mark = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture began; each later move is measured from this point.
                startX = ev.getX();
                startY = ev.getY();
                Log.d(TAG, "ACTION_DOWN \nsX:" + startX + "\nsY :" + startY);
                mark = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Moves under 4 px both vertically and sideways are never intercepted.
                if (Math.abs(moveY - startY) < 4 && Math.abs(moveX - startX) < 4) {
                    mark = false;
                } else if (Math.abs(moveX - startX) > Math.abs(moveY - startY)) {
                    Log.d(TAG, "ACTION_MOVE 横向滑动 \nx:" + moveX + "\nsX:" + startX + "\ny:" + moveY + "\nsY :" + startY);
                    mark = true;
                } else {
                    Log.d(TAG, "ACTION_MOVE 纵向滑动 \nx:" + moveX + "\nsX:" + startX + "\ny:" + moveY + "\nsY :" + startY);
                    mark = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP \nsX:" + startX + "\nsY :" + startY);
                mark = super.onInterceptTouchEvent(ev);
                break;
        }
        return mark;
    }

    /**
     * Only replaces the reference returned by getListView; the list added in the constructor stays
     * in the layout.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
