/*
 * Shows a three-page pager. The ViewPager uses an inner adapter that makes one TextView per page,
 * labelled page0 to page2 with titles item1 to item3, while the tab strip receives its own
 * PagerSlidingAdapter built from the application context.
 */
package com.huawei.android.mediawork.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.PagerSlidingAdapter;
import com.huawei.android.mediawork.view.widget.PagerSlidingTabStrip;

public class PagerSlidingActivity extends MediaworkBaseActivity {
	
	private PagerSlidingTabStrip mTabs;
	private ViewPager mPager;
	private PagerAdapter pagerAdapter;
	private PagerSlidingAdapter slidingAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_sliding);

		this.mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		this.mPager = (ViewPager) findViewById(R.id.program_list);
		this.mPager.setAdapter(new MyPagerAdapter());
		this.slidingAdapter = new PagerSlidingAdapter(getApplicationContext());
		this.mTabs.setAdapter(this.slidingAdapter);
	}

	/**
	 * Each page object is its TextView itself, so isViewFromObject compares by identity and
	 * destroyItem removes that same view; the count and titles come from itemTitles.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		String[] itemTitles = new String[] { "item1", "item2", "item3" };

		@Override
		public int getCount() {
			return this.itemTitles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.itemTitles[position];
		}

		/**
		 * A new TextView is made on every call and added to the container before it is returned,
		 * as the pager expects.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			TextView aView = new TextView(getApplicationContext());
			aView.setText("page" + position);
			container.addView(aView);

			return aView;
		}

	}
}
