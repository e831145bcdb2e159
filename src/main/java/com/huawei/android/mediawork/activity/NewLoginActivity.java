/*
 * Runs the login screen. It builds the form and two animated LogoSurfaceView layers, pre-fills the
 * credentials, and carries a login round trip across two message paths. A login tap or
 * MSG_UI_FINISH_LOGO posts MSG_PRO_START_LOGIN. handleProMessage then builds a UserInfo, stores
 * the server address and calls LoginManager.login, answering with MSG_UI_LOGIN_SUCCEED or
 * MSG_UI_LOGIN_FAIL, which handleUiMessage turns into navigation or an error dialog. onResume
 * reacts to an intent_flag extra of login or exit, and the flags it sets steer back-key handling,
 * the star animation and a single automatic login attempt.
 */
package com.huawei.android.mediawork.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.LoginUsersAdapter;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.entity.DetailIntentInfo;
import com.huawei.android.mediawork.util.IPUtil;
import com.huawei.android.mediawork.view.LogoSurfaceView;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.widget.HWConfirmDialog;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.http.UrlUtils;
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.CPEntryManager;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.mediawork.util.OfflineDataFileHelper;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.mediawork.lib.tools.NetworkUtils;
import com.huawei.videolibrary.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewLoginActivity extends MediaworkBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "LoginActivity";
	/**
	 * Passed as the request code when RegisterActivity is started; onActivityResult switches only
	 * on resultCode, so the code itself is never checked.
	 */
	private static final int MSG_PRO_START_LOGIN = 0x1101;
	private static final int MSG_PRO_START_REGIST = 0x1102;

	/**
	 * Handled in handleUiMessage, which closes the login progress dialog after every one of these
	 * ids, whichever branch ran.
	 */
	private static final int MSG_UI_LOGIN_SUCCEED = 0x1201;
	private static final int MSG_UI_LOGIN_FAIL = 0x1202;
	private static final int MSG_UI_START_LOGO = 0x1213;
	private static final int MSG_UI_FINISH_LOGO = 0x1214;
	private static final int MSG_UI_CLEAR_USER = 0x1215;
	private static final int MSG_UI_START_ANIM = 0x1216;
	private static final int MSG_UI_START_LOADING_ANIM = 0x1217;

	/**
	 * Extra key of the String array that the registration screen returns, read as name at index 0
	 * and password at index 1.
	 */
	public static final String USERINFOFROMREGIST = "userInfo";

	private LogoSurfaceView mStarSurface;
	private LogoSurfaceView mLogoSurface;
	private ImageView mIvStarLeft;
	private ImageView mIvStarRight;
	private ImageView mIvLoginLogo;

	private LinearLayout mLlEditTxt;
	private Animation mAnimTxt;
	private FrameLayout login_bg_layout;
	private LinearLayout login_unicom_logo_black;
	private LinearLayout login_unicom_logo_light;
	private RelativeLayout layout_progress;
	private ImageView iv_progress;

	private RelativeLayout mRelRegist;
	private AutoCompleteTextView mEtUserName;
	private EditText mEtUserPwd;
	private CheckBox mCbRemPwd;
	private CheckBox mCbAutoLogin;
	private Button mBtnForgetPwd;
	private Button mBtnLogin;
	private TextView tv_regist;

	private View mBtnBelowView;

	private AnimationDrawable mAd1;
	private AnimationDrawable mAd2;
	private ProgressDialog mLoginProgressDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Time in ms of the last back press that showed the twice-back toast; another press within
	 * 2000 ms of it closes the app.
	 */
	private long mPressBackTime = 0;

	/**
	 * Lets the first window focus change start the star surface thread once; login and exit
	 * launches clear it in onResume so that thread is not started.
	 */
	private boolean showFlag = true;
	/**
	 * Set for intent_flag login; back then broadcasts ACTION_SHOW_FLOAT_VIEW and leaves through
	 * the default key handling.
	 */
	private boolean isBack;
	/**
	 * Set for intent_flag exit; back then always needs two presses within 2000 ms.
	 */
	private boolean isExit;
	private boolean isAnim = true;
	/**
	 * Keeps onResume from posting MSG_UI_FINISH_LOGO more than once for this activity instance,
	 * even across repeated resumes.
	 */
	private boolean isAutoLoginSent;

	private Handler mUiHandler;// UI线程的消息队列

	/**
	 * Order matters: mUiHandler must exist before initViews gives it to the surface views, views
	 * must be found before initAnim and initEvents use them, and addDefaultAccount runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		mUiHandler = getUiHandler();
		initViews();
		initAnim();
		initConfig();
		initEvents();
		IPUtil.getSharedInstance(this);
		addDefaultAccount();
	}

	private void initViews() {
		login_bg_layout = (FrameLayout) findViewById(R.id.login_bg_layout);
		login_unicom_logo_black = (LinearLayout) findViewById(R.id.login_unicom_logo_black);
		login_unicom_logo_light = (LinearLayout) findViewById(R.id.login_unicom_logo_light);
		layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		mIvLoginLogo = (ImageView) findViewById(R.id.login_logo_anim);
		mIvStarLeft = (ImageView) findViewById(R.id.login_bg_star_left);
		mIvStarRight = (ImageView) findViewById(R.id.login_bg_star_right);

		mLlEditTxt = (LinearLayout) findViewById(R.id.login_layout);
		mEtUserName = (AutoCompleteTextView) findViewById(R.id.et_username);
		mEtUserPwd = (EditText) findViewById(R.id.et_password);
		mCbRemPwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
		mCbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
		mBtnForgetPwd = (Button) findViewById(R.id.btn_forget_pwd);
		mBtnLogin = (Button) findViewById(R.id.btn_login);

		mBtnBelowView = findViewById(R.id.login_btn_below);

		mRelRegist = (RelativeLayout) findViewById(R.id.rel_register);
		tv_regist = (TextView) findViewById(R.id.tv_regist);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// addContentView places both surfaces after the inflated layout in the content frame, so
		// they are drawn over it.
		mStarSurface = new LogoSurfaceView(this, 1, mUiHandler);
		mLogoSurface = new LogoSurfaceView(this, 2, mUiHandler);
		mStarSurface.setLayoutParams(lp);
		mLogoSurface.setLayoutParams(lp);

		this.addContentView(mStarSurface, lp);
		this.addContentView(mLogoSurface, lp);
	}

	private void initAnim() {

		mAnimTxt = AnimationUtils.loadAnimation(this, R.anim.anim_logo_edit_txt);// logo的文字动画

		mIvStarLeft.setBackgroundResource(R.drawable.login_bg_star_animlist);// 星闪动画
		mIvStarRight.setBackgroundResource(R.drawable.login_bg_star_animlist);

		// The casts assume the animation-list resource inflates to an AnimationDrawable.
		mAd1 = (AnimationDrawable) mIvStarLeft.getBackground();
		mAd2 = (AnimationDrawable) mIvStarRight.getBackground();
	}

	private void initEvents() {
		mBtnForgetPwd.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		tv_regist.setOnClickListener(this);

		final LoginUsersAdapter adapter = new LoginUsersAdapter(this,
				getUiHandler());
		mEtUserName.setDropDownBackgroundResource(R.color.color_3B3B3B);
		mEtUserName.setAdapter(adapter);
		// Picking a stored user fills both fields through setEtInfo and moves the cursor to the
		// end of the name.
		mEtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				setEtInfo(adapter.getItem(position));
				mEtUserName.setSelection(mEtUserName.length());
			}
		});
		mEtUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Emptying the name also wipes the password and both checkboxes, so no password or
			// option is left behind for the next name typed.
			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(mEtUserName.getText().toString())) {
					mEtUserPwd.setText("");
					mCbRemPwd.setChecked(false);
					mCbAutoLogin.setChecked(false);
				}
			}
		});
		mEtUserPwd.setOnClickListener(this);

		// When the text animation ends, the view below the login button is hidden.
		mAnimTxt.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mBtnBelowView.setVisibility(View.GONE);
			}
		});
	}

	private void initConfig() {
		UserInfo curUser = LoginManager.getInstance().getLatestUserInfo();
		if (curUser != null) {
			String userId = curUser.getUserName();
			String userPwd = curUser.getUserPwd();
		}
	};

	/**
	 * Example: the first press at t=10000 shows the toast and stores 10000; a press at 11500 (gap
	 * 1500) closes the app, while one at 12500 (gap 2500) shows the toast again. With isExit and a
	 * gap of 2000 or less, control falls into the last branch and closes the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 监听按下返回键的事件
			// curBackTime记录最新按返回键的时间
			long curBackTime = System.currentTimeMillis();

			if (isBack) {
				// 显示播放悬浮窗并返回
				sendBroadcast(new Intent("ACTION_SHOW_FLOAT_VIEW"));
				return super.onKeyDown(keyCode, event);
			} else if (isExit && (curBackTime - mPressBackTime) > 2000) {
				showToastOnUiThread(R.string.common_hint_twice_back);
				mPressBackTime = curBackTime;
			} else {
				// Any visible login progress dialog is closed before the toast or the app close.
				if (mLoginProgressDialog != null
						&& mLoginProgressDialog.isShowing()) {
					closeDialog(mLoginProgressDialog);
				}
				if (curBackTime - mPressBackTime > 2000) {
					// 长度大于2秒，则弹窗提示
					showToastOnUiThread(R.string.common_hint_twice_back);
					mPressBackTime = curBackTime;
				} else {
					// 长度小于2秒，则关闭App
					DebugLog.d(TAG, "MediaworkApp.closeApp()...");
					MediaworkApp.closeApp();
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// mEtUserPwd is also registered as a click listener but has no case here, so tapping it
		// does nothing in this method.
		switch (v.getId()) {

		case R.id.btn_login:
			loginClick();
			break;
		case R.id.tv_regist:
			registerUser();
			break;
		case R.id.btn_forget_pwd:
			Toast.makeText(NewLoginActivity.this,
					getString(R.string.login_forget_password_tip),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/***************************** EVENT ************************************/
	private void registerUser() {
		Intent intent = new Intent(NewLoginActivity.this,
				RegisterActivity.class);
		startActivityForResult(intent, MSG_PRO_START_REGIST);
		// 埋点统计代码
		Map<String, String> params = new HashMap<String, String>();
		params.put("Module", "1100");
		params.put("secondModule", "");
		sendProMessage(MSG_PROC_SUBMIT_LOG, 0, 0, params);
	}

	/**
	 * Checks run in order: empty name, empty password, then no network; each failure shows a toast
	 * and stops there, and only the first two move focus to the offending field.
	 */
	private void loginClick() {
		String userId = mEtUserName.getText().toString().trim();
		String userPwd = mEtUserPwd.getText().toString().trim();

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}

		if (StringUtil.isEmpty(userId)) {
			showToastOnUiThread(R.string.login_hint_empty_user);
			mEtUserName.requestFocus();
		} else if (StringUtil.isEmpty(userPwd)) {
			showToastOnUiThread(R.string.login_hint_empty_pwd);
			mEtUserPwd.requestFocus();
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			showToastOnUiThread(R.string.network_alert_message);
		} else {

			// Order is name, then password; handleProMessage only logs in when the array has
			// exactly two entries.
			String[] loginInfos = { userId, userPwd };
			sendProMessage(MSG_PRO_START_LOGIN, 0, 0, loginInfos);
			// Any earlier dialog is closed first, so only one login progress dialog is held at a
			// time.
			if (mLoginProgressDialog != null) {
				closeDialog(mLoginProgressDialog);
			}
			mLoginProgressDialog = showProgressDialog(
					getString(R.string.login_hint_logining), false, true);
		}
	}

	/**
	 * Only the marker "rembPwd", written by handleProMessage, restores the saved password; any
	 * other value clears the field and the checkbox.
	 */
	private void setEtInfo(UserInfo userVo) {
		mEtUserName.setText(userVo.getUserName());
		if (userVo.getIsRembPwd().equals("rembPwd")) {
			mEtUserPwd.setText(userVo.getUserPwd());
			this.mCbRemPwd.setChecked(true);
		} else {
			mEtUserPwd.setText("");
			this.mCbRemPwd.setChecked(false);
		}
	}

	/**
	 * An empty name gets the guest account with its password, a name of exactly guest gets only
	 * the password, and any other name is left unchanged.
	 */
	private void addDefaultAccount() {
		String name = mEtUserName.getText().toString().trim();

		if (StringUtil.isEmpty(name)) {
			mEtUserName.setText("guest");
			mEtUserPwd.setText("guest2016");
		} else if (name.equals("guest")) {
			mEtUserPwd.setText("guest2016");
		}
	}

	/***************************** HANDLER ************************************/
	@Override
	protected boolean handleProMessage(Message msg) {
		super.handleProMessage(msg);
		switch (msg.what) {
		case MSG_PRO_START_LOGIN:
			String[] loginInfos = (String[]) msg.obj;
			if (loginInfos.length == 2) {
				String userId = loginInfos[0];
				String userPwd = loginInfos[1];
				DebugLog.d(TAG, "login,userId=" + userId);
				UserInfo userInfo = new UserInfo();
				userInfo.setUserName(userId);
				userInfo.setUserPwd(userPwd);

				// These two marker strings are what setEtInfo and onResume compare against later.
				if (mCbRemPwd.isChecked()) {
					userInfo.setIsRembPwd("rembPwd");
				} else {
					userInfo.setIsRembPwd("fogpwd");
				}

				if (mCbAutoLogin.isChecked()) {
					LoginManager.getInstance().setAutoLogin(true);
				} else {
					LoginManager.getInstance().setAutoLogin(false);
				}

				// The server address is stored under the key "sever_url" and the library config is
				// refreshed before logging in; if getting the address throws, the trace is printed
				// and the login still goes ahead.
				try {
					String server_url = UrlUtils.getServerIp();
					ConfigManager.set(getApplicationContext(), "sever_url",
							server_url);
					MediaworkApp.changeLibConfig();
				} catch (EpgHttpException e) {
					e.printStackTrace();
				}

				OperationResult result = LoginManager.getInstance().login(
						userInfo);
				// Code 1200 means success; history is initialised before the success message is
				// posted, and a statistics entry with Module 1000 follows.
				if (result.getOpCode() == 1200) {
					HistoryManager.getSingleInstance(getApplicationContext())
							.init();
					this.sendUiMessage(MSG_UI_LOGIN_SUCCEED, 0, 0, "");

					// 埋点统计代码
					Map<String, String> params = new HashMap<String, String>();
					params.put("Module", "1000");
					params.put("secondModule", "");
					sendProMessage(MSG_PROC_SUBMIT_LOG, 0, 0,
							params);

				} else {
					String failureHint;
					// Codes 1480 and 1481 both give the login-info hint; every other code gives
					// the network error hint.
					if (result.getOpCode() == 1480) {
						failureHint = getString(R.string.dialog_hint_login_info);
					} else if (result.getOpCode() == 1481) {
						failureHint = getString(R.string.dialog_hint_login_info);
					} else {
						failureHint = getString(R.string.dialog_hint_login_error_network);
					}
					sendUiMessage(MSG_UI_LOGIN_FAIL, 0, 0, failureHint);
				}
			} else {
				// With a malformed array no UI message is sent, so the progress dialog is closed
				// here instead.
				closeDialog(mLoginProgressDialog);
			}
			break;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected boolean handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_LOGIN_SUCCEED:
			OfflineDataFileHelper.getsInstance(NewLoginActivity.this);
			Intent jumpIntent = new Intent();
			// When the caller passed a Class as login_from_activity, login returns there with its
			// detailInfo; otherwise it goes to HomeActivity and "ottagg" becomes the current
			// content provider.
			if (getIntent().getSerializableExtra(
					"login_from_activity") != null) {
				DetailIntentInfo info = (DetailIntentInfo) getIntent()
						.getSerializableExtra(
								"detailInfo");
				DebugLog.d(TAG, "in LoginActivity, DetailIntentInfo==" + info);
				jumpIntent.setClass(
						this,
						(Class<?>) getIntent().getSerializableExtra(
								"login_from_activity"));
				jumpIntent
						.putExtra("detailInfo", info);
			} else {
				jumpIntent.setClass(this, HomeActivity.class);

				// 保存登录后的CP信息默认为ottagg
				String id = "ottagg";
				String name = id;
				ContentProviderInfo contentProviderInfo = new ContentProviderInfo(
						id, name);
				CPEntryManager.getInstance().setCurrentCpInfo(
						contentProviderInfo);
				DebugLog.d(TAG,
						"select cp,contentProviderInfo="
								+ contentProviderInfo.toString());
			}
			this.sendBroadcast(new Intent("ACTION_INTO_COMMON_PAGE"));

			startActivity(jumpIntent);
			// Finishing after startActivity takes the login screen off the back stack.
			this.finish();
			break;
		case MSG_UI_LOGIN_FAIL:
			// The dialog is shown only while the activity is not finishing and a hint string is
			// present.
			if (this != null && !this.isFinishing() && msg.obj != null) {
				HWConfirmDialog hintDialog = new HWConfirmDialog(NewLoginActivity.this,R.style.program_list_alert_style);
				hintDialog.getMainTipsTextView().setText((String)msg.obj);
				hintDialog.getConfirmBtn().setText(R.string.ok);
				hintDialog.show();
			}
			break;
		case MSG_UI_START_LOGO:
			mLogoSurface.startSurfaceThread();
			break;
		// This starts a login when both fields hold a value. Only onResume sends it, once, and only
		// when launched with extras; leaving the screen does not log in.
		case MSG_UI_FINISH_LOGO:
			mIvLoginLogo.setVisibility(View.VISIBLE);
			String userId = mEtUserName.getText().toString().trim(); // 获得输入的用户名
			String userPwd = mEtUserPwd.getText().toString().trim();// 获得输入的密码
			String[] loginInfos = { userId, userPwd };
			if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(userPwd)) {
				sendProMessage(MSG_PRO_START_LOGIN, 0, 0, loginInfos);
			}
			break;
		case MSG_UI_CLEAR_USER:
			LoginManager.getInstance().clearLoginConfiguration();
			mEtUserName.setText("");
			mEtUserPwd.setText("");
			break;

		case MSG_UI_START_ANIM:
			login_bg_layout.setBackgroundResource(R.drawable.login_bg);
			login_unicom_logo_black.setVisibility(View.VISIBLE);
			login_unicom_logo_light.setVisibility(View.GONE);
			mIvLoginLogo.setVisibility(View.VISIBLE);
			// With duration 0 the logo jumps straight to the getMoveHeight offset, then fades in
			// over 1000 ms.
			ObjectAnimator.ofFloat(mIvLoginLogo, "translationY", 0,
					getMoveHeight()).setDuration(0).start();
			ObjectAnimator.ofFloat(mIvLoginLogo, "alpha", 0, 1)
					.setDuration(1000).start();
			// The timer fires after 1000 ms, as the fade ends, and posts MSG_UI_START_LOADING_ANIM
			// back through sendUiMessage.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					sendUiMessage(MSG_UI_START_LOADING_ANIM, 0, 0, null);
				}

			}, 1000);

			break;
		case MSG_UI_START_LOADING_ANIM:
			layout_progress.setVisibility(View.VISIBLE);
			// The cast requires iv_progress to carry an AnimationDrawable background.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
					.getBackground();// 实际获取的Background，并强制转换
			animationDrawable.start();
			break;
		}
		closeDialog(mLoginProgressDialog);
		return true;
	}

	/***************************** OTHER ************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and its data must hold an array with at least two entries.
		switch (resultCode) {
		case RESULT_OK:
			String[] backUserInfo = data
					.getStringArrayExtra(USERINFOFROMREGIST);
			String name = backUserInfo[0];
			String password = backUserInfo[1];
			mEtUserName.setText(name);
			mEtUserPwd.setText(password);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Launches with extras drop the intro entirely: the float window is hidden and both
		// surfaces are stopped and released.
		if (getIntent().getExtras() != null) {
			DebugLog.d(TAG, "getIntent().getExtras() != null");
			PlayViewFloatWindow.getInstance(getApplicationContext()).hide();
			mStarSurface.stopSurfaceThread();
			mLogoSurface.stopSurfaceThread();
			mStarSurface.releaseSurface();
			mLogoSurface.releaseSurface();
			mBtnBelowView.setVisibility(View.GONE);

			if ("login".equals(getIntent().getExtras().getString("intent_flag"))) {
				// When the last user chose not to remember the password, the field and the
				// checkbox are cleared.
				if ("fogpwd".equals(LoginManager.getInstance()
						.getLatestUserInfo().getIsRembPwd())) {
					mEtUserPwd.setText("");
					mCbRemPwd.setChecked(false);
				}
				// The checkbox mirrors the stored auto-login flag, which is then reset to false; a
				// later login stores it again from the checkbox.
				mCbAutoLogin.setChecked(LoginManager.getInstance()
						.isAutoLogin());
				LoginManager.getInstance().setAutoLogin(false);
				isBack = true;
				isAnim = false;
				showFlag = false;
			}

			// Clearing the name here also fires the name TextWatcher, which repeats the password
			// and checkbox reset.
			if ("exit".equals(getIntent().getExtras().getString("intent_flag"))) {
				LoginManager.getInstance().setAutoLogin(false);
				mCbRemPwd.setChecked(false);
				mCbAutoLogin.setChecked(false);
				mEtUserName.setText("");
				mEtUserPwd.setText("");
				isExit = true;
				isAnim = false;
				showFlag = false;
			}
			if (!isAutoLoginSent) {
				isAutoLoginSent = true;
				sendUiMessage(MSG_UI_FINISH_LOGO, 0, 0, null);
			}
		}
		super.onResume();
	}

	/**
	 * The float view is hidden each time the screen becomes visible, before super.onStart.
	 */
	@Override
	protected void onStart() {
		// 隐藏播放窗口
		this.sendBroadcast(new Intent("ACTION_HIDE_FLOAT_VIEW"));
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Surface threads stop whenever the screen loses the foreground; onWindowFocusChanged
		// restarts the star thread only while showFlag is still set.
		mStarSurface.stopSurfaceThread();
		mLogoSurface.stopSurfaceThread();
		isAnim = false;

		mBtnBelowView.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		// The background and logos go back to the dark state, so a later return starts from the
		// same look as MSG_UI_START_ANIM sets.
		login_bg_layout.setBackgroundResource(R.drawable.login_bg);
		login_unicom_logo_black.setVisibility(View.VISIBLE);
		login_unicom_logo_light.setVisibility(View.GONE);

		mStarSurface.stopSurfaceThread();
		mLogoSurface.stopSurfaceThread();
		isAnim = false;

		mBtnBelowView.setVisibility(View.GONE);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both surfaces are released even when onResume already released them for launches with
		// extras.
		super.onDestroy();
		mStarSurface.releaseSurface();
		mLogoSurface.releaseSurface();
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Starts the star thread on the first focus change only, as showFlag is cleared right
		// after.
		if (showFlag) {
			mStarSurface.startSurfaceThread();
			showFlag = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Example: a 1920-pixel-high screen gives 1920 / 9 = 213 with integer division, minus 3 = 210
	 * pixels.
	 */
	private int getMoveHeight() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels / 9 - 3;
	}

}
