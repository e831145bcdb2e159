/*
 * A ViewPager that shows a caller-supplied list of Views as pages, animates page switches with a
 * slower scroller swapped in by reflection, and reports gestures to two listeners. init or
 * setListView passes the list to the inner adapter, which adds and removes those same View
 * objects. The page-change listener records the selected page and forwards it to the tab listener.
 * dispatchTouchEvent measures vertical drags for the margin listener, and onInterceptTouchEvent
 * stores the down point that onTouchEvent compares on release to spot a rightward swipe on page 0.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.List;

public class PagerViewLayout extends ViewPager {
	/**
	 * Pager页卡
	 */
	private List viewList;
	/**
	 * 当前页卡的序号
	 */
	private int currentIndex;
	/**
	 * Tab滚动接口
	 */
	private ITabScrollListener tabScrollListener;
	private Context context;

	private FixedSpeedScroller scroller;
	/**
	 * Ease-out curve f(x) = (x-1)^5 + 1. It starts fast and settles: 0 maps to 0, 1 maps to 1, and
	 * 0.5 gives t = -0.5, t^5 = -0.03125, result 0.96875.
	 */
	private static final Interpolator easeOutInterpolator = new Interpolator() {

		@Override
		public float getInterpolation(float input) {
			float t = input - 1;
			return t * (t * t * t * t) + 1;
		}
	};

	// /////////// 当前页面的索引index
	private int currentPage = 0;
	/**
	 * Raw screen Y positions used only by the vertical-drag tracking in dispatchTouchEvent.
	 */
	private float currentRawY;
	private float downRawY;
	MyPagerAdapter adapter;
	private boolean scrollEnable = true;
	/**
	 * Raw down coordinates saved in onInterceptTouchEvent and compared in onTouchEvent on
	 * ACTION_UP.
	 */
	private float downY;
	private float downX;
	private OnScrollSetMaginTop marginTopListener;
	/**
	 * Last scaled drag value sent to the margin listener; a nonzero value means a final isEnd
	 * callback is still owed on release.
	 */
	private int dragStep;
	private int dragDistance;

	public PagerViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScroller();
	}

	public boolean isScrollEnable() {
		return scrollEnable;
	}

	/**
	 * The reflected field is private to ViewPager; if lookup or assignment throws, the trace is
	 * printed and the pager keeps its own scroller.
	 */
	private void initScroller() {
		// 通过反射替换ViewPager内部的Scroller以控制切换时长
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new FixedSpeedScroller(context, easeOutInterpolator);
			mScroller.set(this, scroller);
			// 800 ms applies only to scrolls of whole screen widths or heights; see
			// FixedSpeedScroller.startScroll.
			scroller.setmDuration(800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上下拖动超过50px时，通知外部调整顶部间距。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the pager's own handling and does not check scrollEnable, so margin
		// callbacks still fire when swiping is disabled.
		if (marginTopListener != null)
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawY = ev.getRawY();
				dragDistance = 0;
				break;
			case MotionEvent.ACTION_UP:
				// A tap or a drag that never passed 50 px leaves dragStep at 0, so no end callback
				// is sent.
				if (dragStep != 0) {
					marginTopListener.onScroll(true, dragStep);
					dragStep = 0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				currentRawY = ev.getRawY();
				// The distance is measured from the down point, not the previous move, so each
				// callback carries the whole drag divided by 3. A 90 px downward drag sends 30; a
				// 90 px upward drag sends -30.
				dragDistance = (int) (currentRawY - downRawY);
				if (Math.abs(dragDistance) > 50) {
					dragStep = dragDistance / 3;
					marginTopListener.onScroll(false, dragStep);
				}
				break;
			}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Pages are the caller's View objects themselves, so each View can only be in one pager at a
	 * time, and isViewFromObject compares them by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter(List mViewList) {
			this.mViewList = mViewList;
		}

		public List mViewList;

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {

			// Skips removal when the list has shrunk below position, for example after setListView
			// passes a shorter list.
			if (mViewList.size() > position) {
				((ViewPager) container).removeView((View) mViewList
						.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) mViewList.get(position), 0);
			return mViewList.get(position);

		}

		public void setmViewList(List mViewList) {
			this.mViewList = mViewList;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the
			// current list.
			return POSITION_NONE;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

	}

	public PagerViewLayout(Context context) {
		super(context);
		this.context = context;
		initScroller();
	}

	// 设置页卡并指定page的切换监听器
	@SuppressWarnings("deprecation")
	public void init(List viewList, ITabScrollListener tabScrollListener) {
		this.viewList = viewList;

		// On re-init the old page views are removed from the pager before the adapter gets the new
		// list.
		if (adapter != null) {
			removeAllViews();
			adapter.setmViewList(this.viewList);
		} else {
			adapter = new MyPagerAdapter(viewList);
		}

		this.tabScrollListener = tabScrollListener;
		setAdapter(adapter);
		currentIndex = 0;
		setCurrentItem(0);
		// The listener is attached after the adapter and the first page are set.
		setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 切换监听器
	 */
	OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Read by onTouchEvent for the page-0 back-swipe check.
			currentPage = position;
			if (tabScrollListener != null) {
				tabScrollListener.pageChange(position);
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false means child views get every event and the pager never starts a swipe.
		if (scrollEnable == false) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, so the later comparison is not affected by the pager's own
			// scroll offset.
			downY = event.getRawY();
			downX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 在第一个页卡向右滑动超过150px时，通知Tab父容器返回上一层。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rawX;
		float rawY;
		if (scrollEnable == false) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// Only ACTION_UP is checked, so the swipe is judged from its start and end points alone.
		case MotionEvent.ACTION_UP:
			rawX = event.getRawX();
			rawY = event.getRawY();
			// On page 0, dx must exceed the absolute dy and exceed 150 px. Down (100,500) and up
			// (300,520) gives dx 200 and dy 20, so it fires.
			if (currentPage == 0 && Math.abs(rawY - downY) < rawX - downX
					&& rawX - downX > 150 && tabScrollListener != null) {
				tabScrollListener.leftScrollToBack();
			}
			break;
		default:
			break;
		}

		// The pager's own swipe handling still runs after the back check.
		return super.onTouchEvent(event);
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		if (adapter != null) {

			// Indices at or beyond the page count are stored but not applied; before init the
			// adapter is null and nothing moves.
			if (this.currentIndex < adapter.getCount())
				setCurrentItem(this.currentIndex);
		}

	}

	/**
	 * Must follow init, because the adapter is created there and is used here without a null
	 * check.
	 */
	public void setListView(List viewList) {
		this.viewList = viewList;
		removeAllViews();
		adapter.setmViewList(this.viewList);

		adapter.notifyDataSetChanged();

	}

	public void setScrollEnable(boolean scrollEnable) {
		this.scrollEnable = scrollEnable;
	}

	/**
	 * A non-static inner class, so context below is the enclosing pager's field, which both
	 * constructors set before initScroller.
	 */
	public class FixedSpeedScroller extends Scroller {

		private int duration = 200;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// The 4-argument form always uses the configured duration.
			super.startScroll(startX, startY, dx, dy, duration);
		}

		/**
		 * 整屏切换时使用固定时长，否则使用传入的时长
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int minDuration) {
			DisplayMetrics metric = context.getResources().getDisplayMetrics();
			int screenWidth = metric.widthPixels;
			int screenHeight = metric.heightPixels;
			// Whole-screen moves use the fixed duration. With a width of 1080, dx -1080 gives
			// -1080 % 1080 == 0 and takes 800 ms; dx 500 uses the caller's minDuration.
			if ((dx != 0 && dx % screenWidth == 0)
					|| (dy != 0 && dy % screenHeight == 0))
				super.startScroll(startX, startY, dx, dy, duration);
			else {
				super.startScroll(startX, startY, dx, dy, minDuration);
			}

		}

		public int getmDuration() {
			return duration;
		}

		public void setmDuration(int duration) {
			this.duration = duration;
		}
	}

	/**
	 * onScroll gets isEnd false with the scaled distance while dragging past 50 px, and isEnd true
	 * once on release.
	 */
	public interface OnScrollSetMaginTop {
		public void onScroll(boolean isEnd, int dragStep);
	}

	public void setmSetMaginTop(OnScrollSetMaginTop maginTopListener) {
		this.marginTopListener = maginTopListener;
	}

}
