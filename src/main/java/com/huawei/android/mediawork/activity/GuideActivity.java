/*
 * Shows a full-screen, swipeable guide of three pages, each an inflated item layout with its own
 * image and button. Each button opens NewLoginActivity and finishes this activity. Swiping past
 * the last page does the same, detected in onPageScrolled.
 */
package com.huawei.android.mediawork.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.android.mediawork.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GuideActivity extends MediaworkBaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "Mediawork.GuideActivity";

	/**
	 * Each drawable becomes one page; the page count follows this array's length.
	 */
	private static final int[] pics = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private List<View> views;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private boolean isScrolling = false;

	private ImageView guide_image;
	/**
	 * Reassigned on each loop pass, so after setup it refers to the last page's button only.
	 */
	private Button guide_btn;
	private View subView;

	private int lastValue = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		// Applied after setContentView; the title bar is removed by the feature request made
		// before it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
	}

	private void initView() {

		// Initializing the ArrayList
		views = new ArrayList<View>();
		for (int i = 0; i < pics.length; i++) {
			subView = LayoutInflater.from(this).inflate(R.layout.activity_guide_item, null);
			guide_image = (ImageView) subView.findViewById(R.id.guide_image);
			guide_image.setImageResource(pics[i]);
			guide_btn = (Button) subView.findViewById(R.id.guide_btn);
			guide_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoLoginActivity();
				}
			});
			views.add(subView);
		}
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);

	}

	protected void gotoLoginActivity() {
		Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
		startActivity(intent);
		finish();
	}

	protected void gotoWelcomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
	}

	protected void gotoHomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected boolean handleProMessage(Message msg) {
		if (!super.handleProMessage(msg)) {
			// 处理子线程消息
			switch (msg.what) {

			default:
				break;
			}
		}
		return true;
	}

	@Override
	protected boolean handleUiMessage(Message msg) {
		if (!super.handleUiMessage(msg)) {

			switch (msg.what) {
			case 0:

				break;

			default:
				break;
			}

		}
		// Returns false for every code, while handleProMessage returns true.
		return false;
	}

	// this function must have
	@Override
	public void onPageScrollStateChanged(int state) {

		// Any scroll state change re-arms the swipe-past-the-end check in onPageScrolled.
		isScrolling = false;

	}

	// this function must have
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The two comparisons together mean the pixel offset did not change since the last
		// callback. On position 2, the last page, that happens when the user drags beyond the end,
		// which triggers login once until isScrolling is reset.
		if (lastValue <= positionOffsetPixels && lastValue >= positionOffsetPixels) {
			if (isScrolling == false && position == 2) {
				isScrolling = true;
				gotoLoginActivity();
			}
		}

		lastValue = positionOffsetPixels;

	}

	// this function must have
	@Override
	public void onPageSelected(int position) {
		// Changes the visibility of guide_btn, which refers to the last page's button.
		if (position == pics.length - 1) {
			guide_btn.setVisibility(View.VISIBLE);
		} else {
			guide_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听物理按钮
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听物理按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		// Back with a repeat count of 0 triggers no action here, and false is returned for every
		// key.
		return false;
	}
}
