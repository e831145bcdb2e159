/*
 * Shows a row of tappable page titles above a ViewPager, with a sliding indicator under the
 * titles. The inflated layout holds one template title, ripple wrapper, divider and indicator, and
 * addPage copies their layout params, background, text size and colors onto each new title. Pages
 * and titles are kept in two parallel lists indexed by a position tag, and each addPage rebuilds
 * the pager adapter from the page list. Title clicks and pager swipes both go through
 * changePageIndicatorTo, which keeps mSelectedIndex, the pager's current item and the titles'
 * selected state in step.
 */
package com.huawei.android.mediawork.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

public class TitleViewPager extends LinearLayout implements View.OnClickListener {

	/**
	 * View-tag keys under which each page view and title view stores its title string and its
	 * zero-based position.
	 */
	private static final int TAG_POSITION_KEY = R.id.tag_position_key;
	private static final int TAG_TITLE_KEY = R.id.tag_title_key;

	private ImageView mDividerImageView;
	private MaterialRippleLayout mTitleWrapper;
	private TextView mTitleTextView;
	private ImageView mIndicatorImageView;
	private ViewPager mViewPager;
	private LinearLayout mTitleContainer;
	/**
	 * Parallel lists: entry i of mPageViewList is the page whose title is entry i of
	 * mTitleViewList, and both views carry position tag i.
	 */
	private List<View> mPageViewList;
	private List<View> mTitleViewList;
	private TitlePagerAdapter mAdapter;
	/**
	 * Position of the highlighted title, or -1 when none is selected.
	 */
	private int mSelectedIndex;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TitleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public TitleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleViewPager(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The lookups below read the template views from this layout, so inflation has to come
		// first.
		inflate(context, R.layout.title_view_pager_layout, this);

		mDividerImageView = (ImageView) findViewById(R.id.iv_divider);
		mTitleWrapper = (MaterialRippleLayout) findViewById(R.id.mrl_pager_title_wrapper);
		mTitleTextView = (TextView) findViewById(R.id.tv_page_title);
		mIndicatorImageView = (ImageView) findViewById(R.id.iv_page_indicator);
		mViewPager = (ViewPager) findViewById(R.id.vp_detail_pager);
		mTitleContainer = (LinearLayout) findViewById(R.id.ll_title_container);

		// Swipes report back through mPagerChangeListener, so the titles and the indicator follow
		// the pager.
		mViewPager.setOnPageChangeListener(mPagerChangeListener);
		mPageViewList = new ArrayList<View>();
		mTitleViewList = new ArrayList<View>();

		// -1 matches no page, so setSelectedIndex(0) right after the first addPage marks the
		// first title selected.
		mSelectedIndex = -1;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void addPage(String pageTitle, View pageView) {
		// If have the same Title, just return
		for (View view : mTitleViewList) {
			if (view.getTag(R.id.tag_title_key).equals(pageTitle)) {
				return;
			}
		}

		// Add to Page List.
		mPageViewList.add(pageView);
		pageView.setTag(R.id.tag_title_key, pageTitle);
		// The position is the index just appended; for example, the third page added gets tag 2.
		pageView.setTag(R.id.tag_position_key, mPageViewList.size() - 1);

		// Add to Title List
		if (mPageViewList.size() > 1) {
			ImageView divider = new ImageView(getContext());
			divider.setLayoutParams(mDividerImageView.getLayoutParams());
			divider.setBackground(mDividerImageView.getBackground());
			divider.setVisibility(View.VISIBLE);
			mTitleContainer.addView(divider);
		}

		TextView titleView = new TextView(getContext());
		titleView.setLayoutParams(mTitleTextView.getLayoutParams());
		titleView.setText(pageTitle);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(View.VISIBLE);
		// Sets the size on the paint so the template's pixel size is reused as pixels, without
		// TextView.setTextSize reading it as sp.
		titleView.getPaint().setTextSize(mTitleTextView.getTextSize());
		titleView.setTag(R.id.tag_title_key, pageTitle);
		titleView.setTag(R.id.tag_position_key, mPageViewList.size() - 1);
		titleView.setTextColor(mTitleTextView.getTextColors());
		titleView.setOnClickListener(this);

		MaterialRippleLayout layout = new MaterialRippleLayout(getContext());
		layout.setLayoutParams(mTitleWrapper.getLayoutParams());
		layout.setVisibility(View.VISIBLE);
		layout.addView(titleView);
		layout.setRippleCentered(false);

		mTitleViewList.add(titleView);
		mTitleContainer.addView(layout);

		// Until the first layout getWidth() is 0, so the indicator width set here is redone by
		// onLayout.
		layoutIndicator();

		// A fresh adapter is needed because TitlePagerAdapter copies the list, so an older adapter
		// would not see the new page.
		mAdapter = new TitlePagerAdapter(mPageViewList);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			layoutIndicator();
		}
	}

	private void layoutIndicator() {
		if (mPageViewList.size() > 0) {
			mIndicatorImageView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = mIndicatorImageView.getLayoutParams();
			// Each page gets an equal share of the width; for example, 720 px over 3 pages gives
			// 240 px, and integer division drops any remainder.
			lp.width = getWidth() / mPageViewList.size();
			mIndicatorImageView.setLayoutParams(lp);
		} else {
			mIndicatorImageView.setVisibility(View.GONE);

		}
	}

	public void clearAll() {
		mTitleViewList.clear();
		mTitleContainer.removeAllViews();
		mPageViewList.clear();
		mSelectedIndex = -1;
		mIndicatorImageView.setVisibility(View.GONE);
		if (mAdapter != null) {
			// Installs the empty adapter before clearing the old one, because ViewPager.setAdapter
			// asks the old adapter to destroy its items, and destroyItem reads them from that
			// adapter's copied list.
			mViewPager.setAdapter(new TitlePagerAdapter(mPageViewList));
			mAdapter.clear();
			mAdapter = null;
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		if (selectedIndex != mSelectedIndex) {
			changePageIndicatorTo(selectedIndex);
		}
	}

	private void changePageIndicatorTo(int selectedIndex) {
		if (selectedIndex != mSelectedIndex) {
			mSelectedIndex = selectedIndex;
			mViewPager.setCurrentItem(mSelectedIndex);
			for (int i = 0; i < mTitleViewList.size(); i++) {
				// Only the title at the new index is marked selected, so a state color list copied
				// from the template can highlight it.
				mTitleViewList.get(i).setSelected(i == mSelectedIndex);
			}
		}
	}

	/**
	 * Pager change listener used to move the indicator.
	 */
	private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Moves one indicator width per page: an indicator 240 px wide at position 1 with a
			// 0.5 offset gives 240 * 1.5 = 360.
			mIndicatorImageView.setTranslationX(mIndicatorImageView.getWidth()
					* (position + positionOffset));
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes arrive here after the pager has moved, so the setCurrentItem inside
			// changePageIndicatorTo targets the page already shown.
			changePageIndicatorTo(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// do nothing!
		}
	};

	@Override
	public void onClick(View v) {
		// Finds the clicked title by identity and uses its position tag to pick the matching page.
		for (View view : mTitleViewList) {
			if (view == v) {
				int position = (Integer) view
						.getTag(TAG_POSITION_KEY);
				if (position != mSelectedIndex) {
					changePageIndicatorTo(position);
				}
				break;
			}
		}
	}

	/**
	 * Holds its own copy of the page list, so later changes to the caller's list leave its count
	 * unchanged.
	 */
	class TitlePagerAdapter extends PagerAdapter {
		private List<View> mPageViewList;

		public TitlePagerAdapter(List<View> pageViewList) {
			mPageViewList = new ArrayList<View>();
			if (pageViewList != null) {
				mPageViewList.addAll(pageViewList);
			}
		}

		public void clear() {
			mPageViewList.clear();
		}

		@Override
		public int getCount() {
			return mPageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key object and the view are one
			// instance.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = mPageViewList.get(position);
			container.addView(pageView);
			return pageView;
		}

	}

}
