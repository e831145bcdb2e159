/*
 * Wraps a GridView that measures to its full content height inside a vertical child layout, and
 * adds an edge bounce to horizontal drags. On each touch move the horizontal scroll offset is
 * read; at the left edge (0) or the right edge (mWidth minus measured width), the first move
 * records the finger's raw X. Later moves shift the whole view by half the drag with setX and hold
 * back superclass scrolling. On release the translation animates back to zero, and a Handler loop
 * with constant acceleration can also step setX back to zero frame by frame. The inner adapter
 * binds live or regular program data into horizontal or vertical poster items.
 */
package com.huawei.android.mediawork.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.PosterInfoUtil;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.util.DateUtil;

import java.util.List;

@SuppressLint("NewApi")
public class HomeGridView extends LinearLayout {
    private MyAdapter mAdapter;

    /**
     * When false, onTouchEvent consumes events itself instead of passing them to the superclass;
     * the edge-bounce logic sets it false while the view is displaced.
     */
    private boolean mCanScroll = false;

    private boolean mIsTouching = false;

    /**
     * Raw screen X where the finger was when an edge was first reached during the current gesture;
     * -1 means no edge start is recorded.
     */
    private float mBounceX = -1;

    /**
     * Read from the required first styled attribute; init throws if it is absent.
     */
    private int mItemWidth;

    private int mNumRows;

    private int mNumColumns;

    /**
     * Horizontal scroll offset sampled on each touch event and compared with 0 and with mWidth
     * minus the measured width to detect the edges.
     */
    private int mOffset;

    /**
     * Set once the left edge is reached in a gesture, so the start X is recorded only on the first
     * arrival; cleared by adjustOffset when the offset moves away.
     */
    private boolean mBeLeft;

    private boolean mBeRight;

    /**
     * Chooses the horizontal poster layout in getView instead of the vertical one; it only takes
     * effect for views inflated after it changes.
     */
    private boolean isHorzontial = false;

    private GridView mGridView;

    private LinearLayout mChild;

    /**
     * Right-edge test value: the offset counts as the right edge when it equals mWidth minus
     * getMeasuredWidth().
     */
    private int mWidth;

    private Context mContext;

    /**
     * Base value scaled by screen density in init before it is handed to computeCurrentVelocity.
     */
    private static final int VELOCITY_UNITS = 1000;

    private static final float MAXIMUM_ACCELERATION = 2500;

    /**
     * Integer division gives 16 ms per frame, roughly 60 frames per second.
     */
    private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
    
    // Current position in pixels
    private float mAnimationPosition;

    // Current velocity in pixels per second
    private float mAnimatedVelocity;

    // Constant acceleration applied
    private float mAnimatedAcceleration;

    // Current animation time
    private long mAnimationLastTime;

    /**
     * Uptime in milliseconds at which the next frame message is scheduled; it advances by a fixed
     * 16 ms so the schedule does not drift with handler delays.
     */
    private long mCurrentAnimationTime;

    private int mMaximumAcceleration;

    private int mVelocityUnits;

    private static final int MSG_BOUNCE_LEFT = 1;

    private static final int MSG_BOUNCE_RIGHT = 2;

    /**
     * Guards bounce so a second call does not start another animation; the Handler clears it when
     * the position reaches zero.
     */
    private boolean isAnimationRunning = false;

    private VelocityTracker mVelocityTracker;

    /**
     * Runs one animation frame per message: advances the physics, then either snaps to 0 and
     * stops, or applies the new X and schedules the next frame on the same looper.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BOUNCE_LEFT:
                incrementAnimation();
                // A left bounce starts right of zero with negative acceleration, so crossing or
                // touching zero ends it exactly at 0 instead of overshooting.
                if (mAnimationPosition <= 0) {
                    setX(0);
                    isAnimationRunning = false;
                } else {
                    setX(mAnimationPosition);
                    // The next frame time is derived from the previous schedule rather than from
                    // now, while incrementAnimation uses the real elapsed time, so late frames
                    // still move the correct distance.
                    mCurrentAnimationTime += ANIMATION_FRAME_DURATION;
                    // Sends the next frame animation
                    myHandler.sendMessageAtTime(myHandler.obtainMessage(MSG_BOUNCE_LEFT), mCurrentAnimationTime);
                }
                break;
            case MSG_BOUNCE_RIGHT:
                incrementAnimation();
                // Mirror of the left case: the position starts negative and positive acceleration
                // pulls it up until it reaches zero.
                if (mAnimationPosition >= 0) {
                    setX(0);
                    isAnimationRunning = false;
                } else {
                    setX(mAnimationPosition);
                    mCurrentAnimationTime += ANIMATION_FRAME_DURATION;
                    // Sends the next frame animation
                    myHandler.sendMessageAtTime(myHandler.obtainMessage(MSG_BOUNCE_RIGHT), mCurrentAnimationTime);
                }
                break;
            default:
                break;
            }

        }

    };

    public HomeGridView(Context context) {
        super(context);
        init(context, null);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setIsHorzontial(boolean b) {
        isHorzontial = b;
    }

    public void setCanScroll(boolean b) {
        mCanScroll = b;
    }

    /**
     * Builds the view tree once: the vertical child is added at index 0 of this layout, and the
     * grid is later added at index 0 of that child.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mChild = new LinearLayout(getContext());
        mChild.setOrientation(LinearLayout.VERTICAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(mChild, 0, params);

        // Disables the platform over-scroll glow so only this view's own bounce is shown.
        setOverScrollMode(OVER_SCROLL_NEVER);

        mGridView = new MyGridView(getContext());

        if (attrs != null) {
            // Load the item's width
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.HGridView);
            // The first attribute is mandatory; a layout without it fails at inflation with a
            // RuntimeException.
            if (a.hasValue(0)) {
                mItemWidth = a.getDimensionPixelOffset(0, 0);
            } else {
                throw new RuntimeException("You must supply a item_width attribute.");
            }
            mNumRows = a.getInt(2, 1);
            // The same attribute is read again below with default 1 and applied to the grid
            // directly; this field, defaulting to 2, is what resetLayout and setNumColumns apply
            // later.
            mNumColumns = a.getInt(6, 2);

            int horizontalSpacing = a.getDimensionPixelOffset(3, 0);
            mGridView.setHorizontalSpacing(horizontalSpacing);

            int verticalSpacing = a.getDimensionPixelOffset(4, 0);
            mGridView.setVerticalSpacing(verticalSpacing);

            int requestedColumnWidth = a.getDimensionPixelOffset(5, -1);
            // Only positive values are applied, so the -1 default leaves the grid's own column
            // width.
            if (requestedColumnWidth > 0) {
                mGridView.setColumnWidth(requestedColumnWidth);
            }
            int numColumns = a.getInt(6, 1);
            mGridView.setNumColumns(numColumns);

            Drawable selector = a.getDrawable(7);
            if (selector != null) {
                mGridView.setSelector(selector);
            }

            boolean stackFromBottom = a.getBoolean(8, false);
            mGridView.setStackFromBottom(stackFromBottom);

            boolean scrollingCache = a.getBoolean(9, true);
            mGridView.setScrollingCacheEnabled(scrollingCache);

            boolean textFilterEnabled = a.getBoolean(10, false);
            mGridView.setTextFilterEnabled(textFilterEnabled);

            int transcriptMode = a.getInt(11, GridView.TRANSCRIPT_MODE_DISABLED);
            mGridView.setTranscriptMode(transcriptMode);

            int color = a.getColor(12, 0);
            mGridView.setCacheColorHint(color);

            boolean enableFastScroll = a.getBoolean(13, false);
            mGridView.setFastScrollEnabled(enableFastScroll);

            boolean smoothScroller = a.getBoolean(14, true);
            mGridView.setSmoothScrollbarEnabled(smoothScroller);

            // Recycling returns the TypedArray to the framework pool; it must not be read after
            // this.
            a.recycle();
        }

        mChild.addView(mGridView, 0);

        final float density = getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 1000 becomes
        // 1500 and 2500 becomes 3750.
        mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);
        mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);

    }

    /**
     * A null adapter is ignored, leaving any earlier adapter in place; the layout is reset before
     * the grid receives the adapter.
     */
    public void setAdapter(MyAdapter adapter) {

        if (adapter != null) {
            mAdapter = adapter;
            resetLayout();
            mGridView.setAdapter(adapter);
        }

    }

    /**
     * Requires an adapter already set through setAdapter, because mAdapter is dereferenced first.
     * Forces the grid to fill the width, wrap its height, and use mNumColumns.
     */
    public void resetLayout() {
        mAdapter.getCount();
        // Sets GridView layout
        LayoutParams params = (LayoutParams) mGridView.getLayoutParams();
        // Falls back to new params when the grid has none; otherwise the existing LinearLayout
        // params are reused and only their size changes.
        if (params == null) {
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            params.width = LayoutParams.FILL_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
        }
        mGridView.setLayoutParams(params);
        mGridView.setNumColumns(mNumColumns);
    }

    /**
     * Assumes the grid already has layout params, which it gets when it is added to the child
     * layout in init.
     */
    public void setNumColumns(int number) {
        mNumColumns = number;

        // Sets gridView layout
        LayoutParams params = (LayoutParams) mGridView.getLayoutParams();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        mGridView.setLayoutParams(params);
        mGridView.setNumColumns(mNumColumns);
    }

    public MyAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    /**
     * Starts a fresh velocity tracker on every down event so onTouchEvent can add moves to it; the
     * intercept decision itself is left to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Add a user's movement to the tracker.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down event opens a gesture; events arriving without a preceding down are swallowed by
        // the final return true.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouching = true;
        }
        if(mIsTouching) {
            int action = ev.getAction();
            // Sampling the offset before the switch lets both the move and up branches compare it
            // against the edges.
            mOffset = computeHorizontalScrollOffset();
            mVelocityTracker.addMovement(ev);
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Clears an edge flag once the offset has left that edge, so returning to it
                    // later records a new start X.
                    adjustOffset(mOffset);
                    mIsTouching = true;
    
                    // The first move at an edge only records the start X and is passed to the
                    // superclass; displacement begins on the next move.
                    if (0 == mOffset) {// 判断是否在最左侧
                        if (!mBeLeft) { // 仅在首次到达最左侧时记录起点
                            mBeLeft = true;
                            mBounceX = ev.getRawX();
                            // 回退滑动处理
                            return super.onTouchEvent(ev);
                        }
                    } else if (mOffset == (mWidth - getMeasuredWidth())) {// 判断是否在最右侧
                        if (!mBeRight) { // 仅在首次到达最右侧时记录起点
                            // 回退滑动处理
                            mBeRight = true;
                            mBounceX = ev.getRawX();
                            return super.onTouchEvent(ev);
                        }
                    }
    
                    if (mBeLeft) {// 左侧回弹处理
                        // Half of the drag is applied as translation. Example: start at raw X 100
                        // and finger at 160 gives desX 60, so the view shifts 30 px right and
                        // scrolling is suppressed.
                        float desX = ev.getRawX() - mBounceX;
                        if (desX >= 0) {
                            setX(desX / 2);
                            mCanScroll = false;
                        } else {
                            // Dragging back past the start point snaps the view to 0 and hands
                            // events to the superclass scroll again.
                            setX(0);
                            mCanScroll = true;
                        }
    
                    } else if (mBeRight) {// 右侧回弹处理
                        float desX = ev.getRawX() - mBounceX;
                        // At the right edge only leftward drags (negative desX) displace the view;
                        // the left branch takes precedence if both flags are set.
                        if (desX <= 0) {
                            setX(desX / 2);
                            mCanScroll = false;
                        } else {// 往右一定距离后马上恢复列表区域的滑动
                            setX(0);
                            mCanScroll = true;
                        }
                    }
                    break;
    
                // 回退区域回弹效果处理
                case MotionEvent.ACTION_UP:
                    // On release a displaced view animates back to zero translation, and all
                    // per-gesture state is reset so the next down starts clean.
                    adjustOffset(mOffset);
                    if (mBeLeft || mBeRight) {
                        animate().translationX(0f);
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    mCanScroll = true;
                    mBounceX = -1;
                    mBeLeft = false;
                    mBeRight = false;
                    mIsTouching = false;
                    break;
                default:
                    break;
            }
    
            // Superclass handling runs only when scrolling is allowed; an IllegalArgumentException
            // from it is absorbed and the event is still reported as consumed.
            try {
                if (mCanScroll) {
                    return super.onTouchEvent(ev);
                } else {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                return true;
            }
        }

        return true;
    }

    /**
     * Each flag is cleared independently, so at the right edge mBeLeft is cleared while mBeRight
     * is kept.
     */
    private void adjustOffset(int offset) {
        if (offset != 0) {
            mBeLeft = false;
        }
        if (offset != (mWidth - getMeasuredWidth())) {
            mBeRight = false;
        }
    }

    public GridView getGirdView() {
        return mGridView;
    }

    /**
     * Consumes the current velocity tracker and sets it to null, so it must only run while a
     * tracker exists. Example: xVel -3000 and yVel 4000 give magnitude 5000, negated to -5000,
     * divided by 5 to -1000, which is within the ±1000 clamp.
     */
    private void bounce(boolean isLeft) {
        if (!isAnimationRunning) {
            isAnimationRunning = true;

            final VelocityTracker velocityTracker = mVelocityTracker;
            velocityTracker.computeCurrentVelocity(mVelocityUnits);
            final float xVel = velocityTracker.getXVelocity();
            final float yVel = velocityTracker.getYVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;

            float velocity = (float) Math.hypot(xVel, yVel);
            if (xVel < 0) {
                velocity = -velocity;
            }

            velocity = velocity / 5;
            if (Math.abs(velocity) > 1000) {
                velocity = velocity > 0 ? 1000 : -1000;
            }
            if (isLeft) {
                performFling(getX(), velocity, MSG_BOUNCE_LEFT);
            } else {
                performFling(getX(), velocity, MSG_BOUNCE_RIGHT);
            }

        }
    }

    /**
     * Primes the physics state and schedules the first frame 16 ms ahead; pending messages of the
     * same kind are removed first so two loops never run together.
     */
    private void performFling(float position, float velocity, int msg_what) {
        isAnimationRunning = true;
        mAnimationPosition = position;

        // Velocity of the fling as position change per second
        mAnimatedVelocity = velocity;

        if (msg_what == MSG_BOUNCE_LEFT) {
            // Acceleration always points back toward zero: negative for a left bounce, which
            // starts at or right of zero, and positive for a right bounce.
            mAnimatedAcceleration = -mMaximumAcceleration;
        } else {
            mAnimatedAcceleration = mMaximumAcceleration;
        }

        mAnimationLastTime = SystemClock.uptimeMillis();
        mCurrentAnimationTime = mAnimationLastTime + ANIMATION_FRAME_DURATION;

        myHandler.removeMessages(msg_what);
        myHandler.sendMessageAtTime(myHandler.obtainMessage(msg_what), mCurrentAnimationTime);
    }

    /**
     * Integrates constant acceleration over the real elapsed time. Example at density 2
     * (acceleration -5000) starting at 0 with 500 px/s: after 16 ms the position is 8 - 0.64 =
     * 7.36 and the velocity is 420; the position returns to zero after about 0.2 s.
     */
    private void incrementAnimation() {
        final long now = SystemClock.uptimeMillis();

        final float t = (now - mAnimationLastTime) / 1000.0f; // Time in
        // seconds
        final float p = mAnimationPosition; // Current position
        final float v = mAnimatedVelocity; // Current velocity
        final float a = mAnimatedAcceleration; // Current acceleration
        mAnimationPosition = p + (v * t) + (0.5f * a * t * t); // p + vt + 1/2at^2
        mAnimatedVelocity = v + (a * t); // v + at
        mAnimationLastTime = now; // Update for next frame
    }

    /**
     * When no finger is down, reaching either edge starts a 500 px/s bounce from position 0,
     * outward from that edge, which the Handler brings back to 0.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!mIsTouching) {
            if (l <= 0) {
                performFling(0, 500, MSG_BOUNCE_LEFT);
            } else if (l >= (mWidth - getMeasuredWidth())) {
                performFling(0, -500, MSG_BOUNCE_RIGHT);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Supplies poster items to the inner grid; live data, when it covers a position, takes
     * precedence over regular program data.
     */
    public class MyAdapter extends BaseAdapter {
        private static final String TAG = "HGridView.MyAdapter";

        private List<ProgramInfo> mDatas;

        private List<LiveProgramInfo> mLiveDatas;

        Context mContext;

        int mAdapterPosition; // Adapter在ListView中的位置 ,用于ItemClickListener用

        String mCategoryID;

        /**
         * One holder shared across getView calls and reassigned each time, so it reflects only the
         * view most recently bound.
         */
        private Holder holder = null;

        /**
         * Only stored and returned here; callers decide what it means.
         */
        private boolean mIsNeedToRefresh;
        
        private OnTouchHandler mOnTouchHandler = new OnTouchHandler();
        
        /**
         * Child index inside the grid, not adapter position, of the item last touched; -1 means
         * none.
         */
        private int mCurrentItem = -1;
        
        /**
         * Reused across hit tests to avoid allocating a Rect on every touch.
         */
        private Rect mTouchFrame;

        public MyAdapter(Context context, int adapterPositon, String categoryId, List<ProgramInfo> datas) {
            mContext = context;
            mAdapterPosition = adapterPositon;
            mCategoryID = categoryId;
            mDatas = datas;
        }

        public void setData(List<ProgramInfo> mDatas) {
            this.mDatas = mDatas;
        }

        public List<ProgramInfo> getData() {
            return mDatas;
        }

        public void setLiveDate(List<LiveProgramInfo> mLiveDate) {
            this.mLiveDatas = mLiveDate;
        }

        public List<LiveProgramInfo> getLiveDatas() {
            return mLiveDatas;
        }

        public void setIsNeedToRefresh(boolean isNeedToRefresh) {
            mIsNeedToRefresh = isNeedToRefresh;
        }

        public boolean getIsNeedToRefresh() {
            return mIsNeedToRefresh;
        }

        @Override
        public int getCount() {
            // With no data set the grid still shows three items; their getItem is null and getView
            // binds nothing into them.
            return (mDatas == null) ? 3 : mDatas.size();

        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions yield null instead of throwing.
            return (mDatas != null && position < mDatas.size()) ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds live programs when present, otherwise regular programs, to a
         * horizontal or vertical poster item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both layouts expose the same view ids, so one Holder shape serves either
            // orientation; recycled views keep the holder stored in their tag.
            if (isHorzontial) {
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.home_horizon_list_item, null);
                    holder = new Holder();
                    holder.aboveIcon = (RemoteImageView) convertView.findViewById(R.id.item_above_img);
                    holder.aboveName = (TextView) convertView.findViewById(R.id.item_above_tv_name);
                    holder.aboveTime = (TextView) convertView.findViewById(R.id.item_above_tv_time);
                    holder.aboveNew = (ImageView) convertView.findViewById(R.id.item_above_new);
                    holder.adove2K = (ImageView) convertView.findViewById(R.id.item_above_2k);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
            } else {
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.home_vertical_list_item, null);
                    holder = new Holder();
                    holder.aboveIcon = (RemoteImageView) convertView.findViewById(R.id.item_above_img);
                    holder.aboveName = (TextView) convertView.findViewById(R.id.item_above_tv_name);
                    holder.aboveTime = (TextView) convertView.findViewById(R.id.item_above_tv_time);
                    holder.aboveNew = (ImageView) convertView.findViewById(R.id.item_above_new);
                    holder.adove2K = (ImageView) convertView.findViewById(R.id.item_above_2k);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
            }

            convertView.setVisibility(View.VISIBLE);
            // A live entry needs a non-empty list that covers this position; otherwise regular
            // data is used for the same position.
            if (mLiveDatas != null && mLiveDatas.size() > 0 && position < mLiveDatas.size()) {
                LiveProgramInfo item = mLiveDatas.get(position);

                holder.aboveName.setText(item.getName());
                holder.aboveTime.setTextColor(mContext.getResources().getColor(R.color.poster_text_gray));
                holder.aboveTime.setVisibility(View.VISIBLE);
                // The time line shows an end time derived from the parsed start time and duration.
                holder.aboveTime.setText(DateUtil.getEndTimeByStartAndDuration(Utils.parseLong(item.getStartTime()),
                        Utils.parseLong(item.getDuration())));

                if (!TextUtils.isEmpty(item.getPhotopath())) {
                    holder.aboveIcon.setDefaultImageUrl(item.getPhotopath());
                } else {
                    holder.aboveIcon.setDefaultImage(R.drawable.icon_h_loadfailed);
                }
                if (holder.aboveNew != null) {
                    holder.adove2K.setImageResource(R.drawable.icon_fullhd);
                }
            } else if (mDatas != null && mDatas.size() > 0) {
                ProgramInfo item = mDatas.get(position);
                // Null entries keep their grid slot but are hidden, so the layout of the other
                // items is preserved.
                if (item == null) {
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    // Image
                    String iconUrl = item.getThumbnail();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        holder.aboveIcon.setDefaultImageUrl(iconUrl);
                    } else {
                        holder.aboveIcon.setDefaultImage(R.drawable.icon_v_loadfailed);
                    }
                    // Orderable items get both badge images; others have both cleared, so recycled
                    // views do not keep stale badges.
                    if (holder.aboveNew != null && holder.adove2K != null) {
                        if (item.isOrderable()) {
                            holder.aboveNew.setImageResource(R.drawable.poster_vip);
                            holder.adove2K.setImageResource(R.drawable.icon_2k);
                        } else {
                            holder.aboveNew.setImageDrawable(null);
                            holder.adove2K.setImageDrawable(null);
                        }
                    }

                    // Name
                    holder.aboveName.setText(item.getTitle());


                    // Time
                    String medium = item.getSummaryMedium();
                    // Movie, user-generated and trailer media compare their resource strings
                    // without regard to case; for these the time line is hidden yet its text is
                    // still set.
                    if (mContext.getString(R.string.movie).equalsIgnoreCase(medium)
                            || mContext.getString(R.string.ugc).equalsIgnoreCase(medium)
                            || mContext.getString(R.string.trailer).equalsIgnoreCase(medium)) {
                        holder.aboveTime.setTextColor(mContext.getResources().getColor(R.color.poster_text_red));
                        holder.aboveTime.setVisibility(View.INVISIBLE);
                    } else {
                        holder.aboveTime.setTextColor(mContext.getResources().getColor(R.color.poster_text_gray));
                        holder.aboveTime.setVisibility(View.VISIBLE);
                    }
                    holder.aboveTime.setText(PosterInfoUtil.getInfo(item));
                }
            }
            return convertView;

        }

        /**
         * getChildCount and getChildAt resolve to the enclosing layout. The list emptied is that
         * of the adapter set on the enclosing view, cleared in place, so it must be a modifiable
         * list.
         */
        public void clear() {
            RemoteImageView iconImageView = null;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                iconImageView = (RemoteImageView) getChildAt(i).findViewById(R.id.item_above_img);
            }
            getAdapter().mDatas.clear();
        }

        public class Holder {
            RemoteImageView aboveIcon;

            TextView aboveName, aboveTime;

            ImageView aboveNew, adove2K;
        }

        /**
         * Searches from the last child to the first so the top-most visible child wins;
         * coordinates are in the grid's space, and the result is a child index or -1, which equals
         * AdapterView.INVALID_POSITION.
         */
        public int pointToPosition(int x, int y) {

            Rect frame = mTouchFrame;
            if (frame == null) {
                mTouchFrame = new Rect();
                frame = mTouchFrame;
            }
            final int count = mGridView.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = mGridView.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.getHitRect(frame);
                    if (frame.contains(x, y)) {
                        return i;
                    }
                }
            }
            return -1;
        
        }

        /**
         * Resets the touched-item index to -1 when one is recorded.
         */
        private void resumeItemBackground() {
            if (mCurrentItem != -1) {
                ViewGroup child = (ViewGroup) mGridView.getChildAt(mCurrentItem);
                if (child != null) {
                    Holder tag = (Holder) child.getTag();
                }
                mCurrentItem = -1;
            }
        }

        private class OnTouchHandler implements OnTouchListener {

            private Holder holder;

            /**
             * On down it records the touched child index and that child's holder; returning false
             * lets the event continue to normal click and scroll handling.
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                       
                        mCurrentItem = pointToPosition((int)event.getX(),(int)event.getY());
                        if (mCurrentItem != AdapterView.INVALID_POSITION){
                            holder = (Holder) mGridView.getChildAt(mCurrentItem).getTag();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        }

    }

    private class MyGridView extends GridView {

        public MyGridView(Context context) {
            super(context);
        }

        public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MyGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measure with an unbounded height so every row is laid out
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            // Shifting by two keeps the size within the 30 bits a MeasureSpec leaves below its two
            // mode bits; with AT_MOST the grid reports its whole content height, so the
            // wrap_content parent shows all rows.
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

}
