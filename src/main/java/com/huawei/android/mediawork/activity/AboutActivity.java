/*
 * Shows an about screen with the app logo and a version line made from a string resource plus the
 * value from DeviceMessageReader.getVersionCode. The on-screen back button and the hardware back
 * key both close it through CloseActivity.
 */
package com.huawei.android.mediawork.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.core.tools.DeviceMessageReader;

public class AboutActivity extends Activity {
	private ImageView mBackBtn;
	private ImageView app_logo;
	private TextView app_version;
	private TextView app_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.activity_about);
		mBackBtn = (ImageView) findViewById(R.id.nav_btn_home);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		app_logo = (ImageView) findViewById(R.id.app_logo);
		app_logo.setVisibility(View.VISIBLE);
		app_version = (TextView) findViewById(R.id.app_version);
		// The version text is the label resource with the version code appended directly, with no
		// separator added in code.
		app_version.setText(getString(R.string.right_menu_version) + DeviceMessageReader.getVersionCode(this));
		app_time = (TextView) findViewById(R.id.app_time);
		app_time.setVisibility(View.GONE);
	}

	// 关闭当前页面
	private void CloseActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听物理按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		// Returns false for every key, so no key is reported as handled here.
		return false;
	}

}
