/*
 * Lays children out left to right in rows and starts a new row when the next child would reach the
 * container's width. onMeasure works out each child's rectangle, stores it in childPositions keyed
 * by the child view, and sets the container height. onLayout then places each child from that
 * table, so measuring must come before layout. Children in a row are 10 pixels apart, and so are
 * the rows.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.videolibrary.util.DebugLog;

import java.util.Hashtable;

public class AutoLineView extends RelativeLayout
{

    /**
     * <default constructor>
     */
    public AutoLineView(Context context)
    {
        super(context);
    }

    /**
     * <default constructor>
     */
    public AutoLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * <default constructor>
     */
    public AutoLineView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    
    private class Position
    {
        int left;

        int top;

        int right;

        int bottom;
    }

    private static String logTag = AutoLineView.class.getSimpleName();
    
    /**
     * onMeasure fills this table and onLayout reads it; each measure replaces the entries but
     * never removes any.
     */
    private Hashtable childPositions = new Hashtable();

    public int getPosition(int i, int j)
    {
        // Returns the left edge of child j when it is the i-th child in its row: the widths of the
        // i children before it plus 10 for each. Example: i 2 and j 5 give width(3) + width(4) +
        // 20; i 0 gives 0.
        if (i > 0)
        {
            return getPosition(i - 1, j - 1) + getChildAt(j - 1).getMeasuredWidth() + 10;
        }
        else
        {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.RelativeLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        for (int index = 0; index < count; index++)
        {
            View view = getChildAt(index);
            Position position = (Position) childPositions.get(view);
            // A child with no stored rectangle is logged and left where it is.
            if (position != null)
            {
                // The l, t, r and b arguments are not used; the stored coordinates are relative to
                // this container.
                view.layout(position.left, position.top, position.right, position.bottom);
            }
            else
            {
                DebugLog.i(logTag, "error");
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewTop = 0;
        int viewHeight = 0;
        int viewBottom = 0;
        int childCount = getChildCount();
        // Index of the first child in the current row, so index - offsetIndex is the child's place
        // within that row.
        int offsetIndex = 0;
        int rowHeight = 0;

        for (int index = 0; index < childCount; index++)
        {
            Position position = new Position();

            View view = getChildAt(index);
            int viewLeft = getPosition(index - offsetIndex, index);         
            viewHeight = view.getMeasuredHeight();
            // shrink children wider than the available width
            if ((view.getMeasuredWidth() + 10) > totalWidth)
            {
                // setLayoutParams does not change the measured width used below, so the narrower
                // width (10 less than the container, with a margin of 5 on each side) takes effect
                // from a later measure.
                LayoutParams params = new LayoutParams(new ViewGroup.MarginLayoutParams(totalWidth - 10, viewHeight));
                params.setMargins(5, 0, 5, 0);
                view.setLayoutParams(params);
            }
            int viewRight = view.getMeasuredWidth() + viewLeft + 5;

            if (viewRight >= totalWidth)
            {

                // This child starts a new row at left 0, and the top moves down by the tallest
                // height in the previous row plus 10.
                offsetIndex = index;
                // reset viewleft
                viewLeft = getPosition(index - offsetIndex, index);
                viewRight = viewLeft + view.getMeasuredWidth();
                viewTop += rowHeight + 10;
                rowHeight = 0;
            }

            viewBottom = viewTop + viewHeight;
            rowHeight = Math.max(rowHeight, viewHeight);

            position.left = viewLeft;
            position.top = viewTop;
            position.right = viewRight;
            position.bottom = viewBottom;

            childPositions.put(view, position);
        }

        // Caps the height at three times the last child's height plus 20, so with children of
        // equal height at most three rows and their two 10-pixel gaps are shown.
        if (viewBottom > 3 * viewHeight + 20)
        {
            viewBottom = 3 * viewHeight + 20;
        }
        this.setMeasuredDimension(totalWidth, viewBottom);
    }
}
