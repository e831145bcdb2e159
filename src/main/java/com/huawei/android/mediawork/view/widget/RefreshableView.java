/*
 * Wraps its content in a pull-to-refresh gesture. A header inflated in init is added as the first
 * child and hidden by a negative top margin, and the content is expected as the second child.
 * onInterceptTouchEvent takes over a gesture only when the content is at its top and the finger
 * moves down. onTouchEvent then passes each move to lapMove, which shifts the header margin and
 * flips the arrow and hint. On release the header either animates to the threshold and the
 * listener is notified, or it slides back. One Scroller drives every animation through
 * computeScroll, and finishRefresh hides the header and re-enables dragging.
 */
package com.huawei.android.mediawork.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.videolibrary.util.DensityUtil;

/**
 * 类似于ListView的下拉滑动，松开后，进度条旋转，返回隐藏的控件。
 * 
 */
public class RefreshableView extends LinearLayout
{
    private static final String TAG = "RefreshableView";
    
    /**
     * 用于接收是否下拉或上拉
     */
    private boolean mIsPullDown;
    
    /**
     * 刷新控件的值
     */
    private int refreshViewTopMargin = -0;
    
    /**
     * 拉动下拉框的距离
     */
    private int refreshTopMargin = 0;
    
    /**
     * 刷新控件
     */
    private View mRefreshView;
    
    /**
     * 进行滚动过度的类
     */
    private Scroller mScroller;
    
    /**
     * 上一次的y坐标
     */
    int mLastY = 0;
    
    /**
     * 上一次的x坐标
     */
    int mLastX = 0;
    
    private ImageView refreshIndicatorView;
    
    private TextView downTextView;
    
    private TextView timeTextView;
    
    private ImageView bar;
    
    private Context mContext;
    
    private OnRefreshListener mRefreshListener;
    
    /**
     * 是否正在拖动
     */
    private boolean isDragging = false;
    
    /**
     * 标志是否正在刷新
     */
    private boolean isRefreshing = false;
    
    /**
     * 标记是否正在滚动
     */
    private boolean isChildrenMoving = false;
    
    /**
     * 标志是否已启动箭头动画
     */
    private boolean mIsAnimation = false;
    
    /**
     * 上次刷新时间
     */
    private long mLastRefreshTime;
    
    /**
     * 此时刷新的位置
     */
    private int mCurrentMargin = 0;
    
    /**
     * isCanRefresh is consulted before any drag can start, and onRefresh runs on a release past
     * the threshold. finishRefresh must then be called, because isRefreshing blocks new drags
     * until it is cleared.
     */
    public interface OnRefreshListener
    {
        /**
         * 刷新触发函数
         * 
         * @param view 被刷新的控件
         */
        public void onRefresh(View view);
        
        /**
         * 检测是否可以刷新
         * 
         * @return true或false
         */
        public boolean isCanRefresh();
    }
    
    public RefreshableView(Context context)
    {
        super(context);
        mContext = context;
        // The header's hidden margin is minus 38 dp and the refresh threshold is 10 dp, both
        // converted to pixels by DensityUtil. The worked numbers below assume pixel values of -76
        // and 20.
        refreshViewTopMargin = -DensityUtil.dp2px(mContext, 38);
        refreshTopMargin = DensityUtil.dp2px(mContext, 10);
        init();
    }
    
    public RefreshableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        refreshViewTopMargin = -DensityUtil.dp2px(mContext, 38);
        refreshTopMargin = DensityUtil.dp2px(mContext, 10);
        init();
    }
    
    /**
     * 
     * 获取是否向下拖动的标志
     * 
     * @return 是否向下拖动
     */
    public boolean isIsPullDown()
    {
        return mIsPullDown;
    }
    
    /**
     * 
     * 设置是否向下拖动的标志
     * 
     * @param isPullDown 上下拉标识
     */
    public void setIsPullDown(boolean isPullDown)
    {
        // When the flag is true, this view's touch handling is switched off entirely:
        // onInterceptTouchEvent and onTouchEvent both return false at once.
        this.mIsPullDown = isPullDown;
    }
    
    /**
     * 初始化方法
     */
    private void init()
    {
        // The last-refresh time starts at construction, so the first pull reports the time elapsed
        // since the view was built.
        mLastRefreshTime = System.currentTimeMillis();
        mScroller = new Scroller(mContext);
        mRefreshView = LayoutInflater.from(mContext).inflate(
            R.layout.sub_refresh_top_item, null);
        refreshIndicatorView = (ImageView)mRefreshView.findViewById(R.id.refresh_indicator_arrow);
        bar = (ImageView)mRefreshView.findViewById(R.id.progress);
        downTextView = (TextView)mRefreshView.findViewById(R.id.refresh_hint);
        timeTextView = (TextView)mRefreshView.findViewById(R.id.refresh_time);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        lp.topMargin = refreshViewTopMargin;
        lp.gravity = Gravity.CENTER;
        // The header becomes child 0, so content added afterwards, including children inflated
        // from XML, sits at index 1, which is where canScroll and onInterceptTouchEvent look.
        addView(mRefreshView, lp);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean consumed = false;
        // When mIsPullDown is false, every event is consumed so the whole gesture stays with this
        // view.
        if (!mIsPullDown)
        {
            int y = (int)event.getRawY();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // 记录下ACTION_DOWN有效的Y坐标
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指抬起，判断状态
                    onTouchUp();
                    // Cleared only after onTouchUp, which reads isDragging to decide whether to
                    // animate the header back.
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // mLastY is refreshed on every move, so yDiff is the step since the previous
                    // event. After an intercept, the first step is measured from the DOWN
                    // position, which carries the initial pull into the header.
                    int yDiff = (y - mLastY);
                    // 如果是向下拉，试验拉动
                    if (isDragging)
                    {
                        lapMove(yDiff);
                    }
                    // 更新最新的y坐标
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    isDragging = false;
                    break;
                default:
                    break;
            }
            consumed = true;
        }
        return consumed;
    }
    
    /**
     * 
     * 手指抬起检测下拉状态，自动恢复或进行刷新
     * 
     */
    private void onTouchUp()
    {
        LayoutParams lp = (LayoutParams)mRefreshView.getLayoutParams();
        // Strictly greater than the threshold starts a refresh. With a threshold of 20, a margin
        // of 20 is put back and a margin of 21 refreshes.
        if (lp.topMargin > refreshTopMargin)
        {
            // 当拉动距离大于预设的距离时进行刷新
            if (!isRefreshing)
            {
                refresh();
            }
        }
        else
        {
            // 进行初始化恢复
            if (isDragging)
            {
                // Only a real drag is undone here, so a plain tap starts no animation.
                initState();
            }
        }        
    }
    
    /**
     * 
     * 初始化刷新拉动状态
     * 
     */
    private void initState()
    {
        // The scroller's Y runs from the view's scroll offset over a distance equal to the hidden
        // margin, for 500 ms. computeScroll copies those values onto the header margin, clamped at
        // the hidden margin, until the header is hidden.
        mScroller.startScroll(0, getScrollY(), 0, refreshViewTopMargin, 500);
        mScroller.computeScrollOffset();
        invalidate();
    }
    
    /**
     * 
     * 拉动满足刷新高度，松开手指后进行刷新
     * 
     */
    private void refresh()
    {
        LayoutParams lp = (LayoutParams)mRefreshView.getLayoutParams();
        int topmargin = lp.topMargin;
        refreshIndicatorView.setVisibility(View.GONE);
        downTextView.setText(R.string.refresh_loading);
        bar.setVisibility(View.VISIBLE);
        // The cast requires the progress image in the header layout to be an AnimationDrawable.
        AnimationDrawable background = (AnimationDrawable)bar.getDrawable();
        background.start();
        timeTextView.setVisibility(View.INVISIBLE);
        // Animates the margin from where the finger left it back to the threshold. For example,
        // going from 60 to 20 is a delta of -40, which leaves the header showing during the
        // refresh.
        mScroller.startScroll(0, topmargin, 0, 0
            - (topmargin - refreshTopMargin), 500);
        invalidate();
        if (mRefreshListener != null)
        {
            mRefreshListener.onRefresh(this);
            // isRefreshing is set only when a listener exists. It blocks new drags in
            // onInterceptTouchEvent and repeat refreshes in onTouchUp until finishRefresh clears
            // it.
            isRefreshing = true;
        }    
    }
    
    /**
     * Called on each draw pass. While the scroller is active, this maps the scroller's current Y
     * onto the header's top margin, and the closing invalidate schedules the next pass until the
     * animation ends.
     */
    @Override
    public void computeScroll()
    {
        // 检测刷新高度已经恢复结束运动判断，如果没有，处理滚动操作
        if (!mScroller.isFinished())
        {
            if (mScroller.computeScrollOffset())
            {
                int currY = mScroller.getCurrY();
                LayoutParams lp = (LayoutParams)mRefreshView.getLayoutParams();
                int topMargin = lp.topMargin;
                // 记录滚动的位置，使之不能超过Refresh初始位置
                int newTopMargin = Math.max(currY, refreshViewTopMargin);
                // 当刷新高度大于等于0时，直接跟随滚动位置
                if (topMargin >= 0)
                {
                    // From zero upward the margin follows the scroller directly. This covers
                    // refresh() sliding from 60 down to 20, and the first frames of hiding a
                    // visible header.
                    lp.topMargin = newTopMargin;
                }
                // 向上拉动或恢复原始位置时，判断可以下拉至什么位置
                else if (topMargin <= refreshViewTopMargin
                    && newTopMargin <= refreshViewTopMargin
                    && newTopMargin > topMargin)
                {
                    lp.topMargin = newTopMargin;
                }
                // 向下拉动时，判断是否可以拉动至高度大于0
                else if (refreshViewTopMargin < topMargin && topMargin < 0
                    && newTopMargin < topMargin && newTopMargin != 0)
                {
                    // In the negative range the margin only moves further up toward the hidden
                    // value, and a new value of exactly 0 is not applied.
                    lp.topMargin = newTopMargin;
                }
                // The params are reassigned on every frame, even when no branch changed them,
                // which requests a new layout each time.
                mRefreshView.setLayoutParams(lp);
                int oldX = getScrollX();
                int oldY = getScrollY();
                int currentX = mScroller.getCurrX();
                int currentY = mScroller.getCurrY();
                if (oldX != currentX || oldY != currentY)
                {
                    scrollTo(currentX, currentX);
                }
                awakenScrollBars();
                invalidate();
            }
        }
    }
    
    /**
     * 
     * 拉动的具体操作方法
     * 
     * @param moveY 拉动的距离
     */
    private void lapMove(int moveY)
    {
        // Half of the finger movement is applied, so a 30 px move shifts the margin by 15. Because
        // of integer division, a 1 px step adds nothing. The result is clamped so it never goes
        // above the hidden position.
        LayoutParams lp = (LayoutParams)mRefreshView.getLayoutParams();
        if (lp.topMargin >= refreshViewTopMargin)
        {
            int newTopMargin = lp.topMargin + (moveY / 2);
            lp.topMargin = Math.max(newTopMargin, refreshViewTopMargin);
            mRefreshView.setLayoutParams(lp);
            mRefreshView.invalidate();
            invalidate();
        }
        
        timeTextView.setVisibility(View.VISIBLE);
        downTextView.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
        refreshIndicatorView.setVisibility(View.VISIBLE);
        
        timeTextView.setText(getRefreshTime());
        // 如果下拉距离超过刷新阈值，调整箭头
        if (lp.topMargin >= (refreshTopMargin + 5))
        {
            // 如果箭头停留在向下的状态，设置箭头方向向上
            if (!downTextView.getText().toString().equals(
                getContext().getString(R.string.refresh_release_text)))
            {
                mIsAnimation = true;
                downTextView.setText(R.string.refresh_release_text);
                Animation animation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.arrowheader_rote);
                // setFillAfter keeps the arrow in its rotated position after the animation ends.
                animation.setFillAfter(true);
                refreshIndicatorView.startAnimation(animation);
            }
        }
        else
        {
            // 如果箭头停留在向上的状态，设置箭头方向向下
            if (!downTextView.getText().toString().equals(
                getContext().getString(R.string.refresh_down_text)))
            {
                mIsAnimation = true;
                downTextView.setText(R.string.refresh_down_text);
                timeTextView.setText(getRefreshTime());
                Animation animation2 = AnimationUtils.loadAnimation(
                    getContext(), R.anim.arrowheader_rote_back);
                animation2.setFillAfter(true);
                refreshIndicatorView.startAnimation(animation2);
            }
        }
    }
    
    /**
     * 
     * 获取本次刷新时间
     * 
     * @return 刷新时间字符串
     */
    private CharSequence getRefreshTime()
    {
        // Picks the largest whole unit of elapsed time. For example, 7,500,000 ms is under a day
        // but gives 2 hours after integer division, so the hour string is formatted with 2.
        // Anything under 60,000 ms uses the fixed moment string.
        long curTime = System.currentTimeMillis();
        long dTime = curTime - mLastRefreshTime;
        CharSequence value;
        if (dTime / 24 / 60 / 60 / 1000 > 0)
        {
            dTime = dTime / 24 / 60 / 60 / 1000;
            value = String.format(getResources().getString(
                R.string.refresh_time_day), dTime);
        }
        else if (dTime / 60 / 60 / 1000 > 0)
        {
            dTime = dTime / 60 / 60 / 1000;
            value = String.format(getResources().getString(
                R.string.refresh_time_hour), dTime);
        }
        else if (dTime / 60 / 1000 > 0)
        {
            dTime = dTime / 60 / 1000;
            value = String.format(getResources().getString(
                R.string.refresh_time_minute), dTime);
        }
        else
        {
            value = getResources().getString(R.string.refresh_time_moment);
        }
        return value;
    }
    
    /**
     * 
     * 设置onRefreshListener接口
     * 
     * @param refreshListener 待设置的接口
     */
    public void setRefreshListener(OnRefreshListener refreshListener)
    {
        this.mRefreshListener = refreshListener;
    }
    
    /**
     * 
     * 设置刷新时间
     * 
     * @param refreshTime 刷新时间
     */
    public void setRefreshTime(long refreshTime)
    {
        mLastRefreshTime = refreshTime;
    }
    
    /**
     * 
     * 获取上次刷新时间
     * 
     * @return 上次刷新时间
     */
    public long getLastRefreshTime()
    {
        return mLastRefreshTime;
    }
    
    /**
     * 完成刷新操作， 显示复位动画， 并把刷新头和尾隐藏
     */
    public void finishRefresh()
    {
        // Scrolls from the current margin to the hidden margin, a delta of hidden minus current.
        // For example, going from 20 to -76 is a delta of -96 over 500 ms.
        mLastRefreshTime = System.currentTimeMillis();
        LayoutParams lp = (LayoutParams)mRefreshView.getLayoutParams();
        int topMargin = lp.topMargin;
        mScroller.startScroll(0, topMargin, 0, refreshViewTopMargin
            + (-topMargin), 500);
        mScroller.computeScrollOffset();
        invalidate();
        AnimationDrawable backgroud = (AnimationDrawable)bar.getDrawable();
        backgroud.stop();
        bar.setVisibility(View.GONE);
        // Clearing the flag lets the next pull start a drag again.
        isRefreshing = false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        boolean intercepted = false;
        if (!mIsPullDown)
        {
            int action = e.getAction();
            // Y is taken in screen coordinates and X relative to this view. mLastX is compared
            // only with getX, and mLastY only with getRawY.
            int y = (int)e.getRawY();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // 记录按下时的坐标
                    mLastY = y;
                    mLastX = (int)e.getX();
                    // 判断是否滚动
                    View childView = getChildAt(1);
                    // If the content child is already scrolled down at touch-down, pulling is
                    // blocked for the whole gesture.
                    if (childView != null && childView.getScrollY() > 0)
                    {
                        isChildrenMoving = true;
                    }
                    else
                    {
                        isChildrenMoving = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A downward move must exceed 10 px from the DOWN point before a drag starts.
                    // mLastY is not updated during interception, so the distance accumulates
                    // across moves.
                    int yDiff = 10;
                    if (!isChildrenMoving && !isRefreshing && canScroll(e)
                        && Math.abs(e.getRawY() - mLastY) > Math.abs(e.getX() - mLastX))
                    {
                        if (e.getRawY() - mLastY > yDiff)
                        {
                            // The listener is called here and in canScroll, so one must be set
                            // before the content can be dragged.
                            if (mRefreshListener.isCanRefresh())
                            {
                                // 如果第一个view能够刷新那么拖动它
                                isDragging = true;
                                // Returning true sends the rest of the gesture to onTouchEvent and
                                // cancels it for the children.
                                return true;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    isDragging = false;
                    break;
                default:
                    break;
            }
            // In every other case LinearLayout's default decides, so the children keep the events.
            intercepted = super.onInterceptTouchEvent(e);
        }
        return intercepted;
    }
    
    /**
     * 
     * 检测此控件内部的子控件是否可以向上刷新
     * 
     * @param event 触屏事件
     * @return true或false
     * 
     */
    private boolean canScroll(MotionEvent event)
    {
        // Only child 1, the content below the header, is checked. With fewer than two children, or
        // a child that is neither a list nor a ViewGroup, no drag can start.
        if (getChildCount() > 1)
        {
            View childView = getChildAt(1);
            if (childView instanceof AbsListView)
            {
                // An empty list has no child 0, so top stays 0 and the list counts as being at its
                // top.
                int top = 0;
                if (((AbsListView)childView).getChildAt(0) != null)
                {
                    top = ((AbsListView)childView).getChildAt(0).getTop();
                }
                return top == 0
                    && ((AbsListView)childView).getFirstVisiblePosition() == 0
                    && mRefreshListener.isCanRefresh();
            }
            else if (childView instanceof ViewGroup)
            {
                // For other containers, being scrolled to the top is not enough: the finger must
                // also be moving down and more vertically than horizontally.
                return ((ViewGroup)childView).getScrollY() <= 0
                    && mRefreshListener.isCanRefresh()
                    && event.getRawY() > mLastY
                    && Math.abs(event.getX() - mLastX) < Math.abs(event.getRawY()
                        - mLastY);
            }
        }
        return false;
    }
    
}
