/*
 * Shows banner images in a ViewPager with one indicator dot per program, reports image clicks
 * through ImageCycleViewListener, and can advance pages on a timer. onCreateView must run first,
 * because it creates the pager, the dot row and the handler that setData, setWheel and setTime
 * use. With cycle mode on and more than two views, pager position p shows program (p - 1) mod the
 * program count. When the pager rests on either end copy, it jumps without animation to the real
 * page. currentPosition is shared by the page listener, the timer and setData, and holds the
 * position last selected or set.
 */
package com.huawei.android.mediawork.view.ad_view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.data.ProgramInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播。In cycle mode the views hold a copy of the last item in front and a copy of the
 * first at the end, and the pager jumps from a copy to the item it copies, so paging never ends.
 */
public class CycleViewPager extends Fragment {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Pager pages in order, including both copies in cycle mode; ViewAdapter hands out these same
     * instances.
     */
    private List<ImageView> mViews = new ArrayList<ImageView>();
    /**
     * One entry per real program, without copies; its size sets the number of dots.
     */
    private List<ProgramInfo> mInfos = new ArrayList<ProgramInfo>();
    private ImageView[] mIndicators;
    private ImageCycleViewListener mListener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * True only while the user drags, so the timer skips a step instead of fighting the finger.
     */
    private boolean isScrolling = false;
    private int time = 5000;
    private int currentPosition = 0;
    private CycleViewPagerHandler handler;

    /** 轮播：移到下一页，然后再排下一次 */
    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the move when the fragment has no activity or there is only one page, but
            // still reschedules below while isWheel holds. Example in cycle mode with five views:
            // from 3 it moves to 4, the end copy, and the idle handler then jumps to 1.
            if (isWheel && !isScrolling && mViews.size() > 1 && getActivity() != null) {
                mViewPager.setCurrentItem((currentPosition + 1) % mViews.size(), true);
            }
            // Dropping pending posts first keeps a single chain of moves, even if both this run
            // and setWheel posted.
            handler.removeCallbacks(this);
            if (isWheel) {
                handler.postDelayed(this, time);
            }
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(ProgramInfo info, int postion, View imageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home_viewpager_content, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        handler = new CycleViewPagerHandler(getActivity());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
                // A copy at either end is swapped for the item it copies once the pager rests.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && mViews.size() > 2) {
                    // Example with five views: resting on 0 jumps to 3, the last real page, and
                    // resting on 4 jumps to 1, the first; no animation hides the swap.
                    int max = mViews.size() - 1;
                    if (currentPosition == 0) {
                        mViewPager.setCurrentItem(max - 1, false);
                    } else if (currentPosition == max) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return view;
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setData(List<ImageView> views, List<ProgramInfo> list, ImageCycleViewListener listener) {
        mListener = listener;
        mViews.clear();
        mInfos.clear();
        // Empty or missing input clears the pager and the dots, but the listener is still kept.
        if (views == null || views.size() == 0 || list == null) {
            mViewPager.setAdapter(null);
            mIndicatorLayout.removeAllViews();
            return;
        }
        mViews.addAll(views);
        mInfos.addAll(list);

        // One indicator per item; in cycle mode the two copies get none.
        mIndicatorLayout.removeAllViews();
        mIndicators = new ImageView[mInfos.size()];
        for (int i = 0; i < mIndicators.length; i++) {
            View v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_home_viewpager_indicator, mIndicatorLayout, false);
            mIndicators[i] = (ImageView) v.findViewById(R.id.image_indicator);
            mIndicatorLayout.addView(v);
        }

        for (int i = 0; i < mViews.size(); i++) {
            final int pos = i;
            // pos is the pager position, so in cycle mode the listener gets that index, copies
            // included, while getInfo supplies the mapped program.
            mViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(getInfo(pos), pos, v);
                    }
                }
            });
        }
        mViewPager.setAdapter(new ViewAdapter());
        // In cycle mode, start on position 1, the first real page, not the leading copy.
        currentPosition = isCycle && mViews.size() > 2 ? 1 : 0;
        mViewPager.setCurrentItem(currentPosition, false);
        setIndicator(currentPosition);
    }

    /** The program shown at a pager position; in cycle mode the copies show their originals. */
    private ProgramInfo getInfo(int position) {
        int index = position;
        if (isCycle && mViews.size() > 2) {
            // Example with three programs: position 0 gives index 2, position 1 gives 0 and
            // position 4 gives 0. Outside cycle mode the position is used as is, and a position
            // past the list yields null.
            index = (position - 1 + mInfos.size()) % mInfos.size();
        }
        return index >= 0 && index < mInfos.size() ? mInfos.get(index) : null;
    }

    private void setIndicator(int position) {
        if (mIndicators == null || mIndicators.length == 0) {
            return;
        }
        // The dot is found by searching mInfos for the mapped program, so equal programs light the
        // first match and an index of -1 lights none.
        int selected = mInfos.indexOf(getInfo(position));
        for (int i = 0; i < mIndicators.length; i++) {
            mIndicators[i].setImageResource(i == selected ? R.drawable.icon_point_pre : R.drawable.icon_point);
        }
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Cancels any pending step, so switching on again restarts the interval from now.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
        // Re-arms the timer, so the new interval applies from now while the timer is on.
        setWheel(isWheel);
    }

    /** 指示点默认靠右，这里改为居中 */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
        // Passing 0 removes the right-alignment rule; the dot row must sit in a RelativeLayout for
        // the cast to hold.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIndicatorLayout.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag first stops a run already in progress from posting again.
        isWheel = false;
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
    }

    /**
     * Pages are the same ImageViews held in mViews, added on demand and removed again, never
     * recreated.
     */
    private class ViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
