/*
 * Splash screen that tries an automatic login in the background and then routes to the home, guide
 * or login screen. One second after creation, a timer posts MSG_INIT_START. The UI handler answers
 * with MSG_INIT on the background handler, which runs checkAutoLogin and turns its op code into a
 * UI message. The finish and login messages set mInitEnd and call gotoNextActivity. That method
 * acts only when both mInitEnd and mAnimationEnd are true; a failed message instead shows a dialog
 * whose confirm button retries.
 */
package com.huawei.android.mediawork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.GuideManager;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.videolibrary.manager.ConfigManager;

import java.util.Timer;
import java.util.TimerTask;

public class loadingActivity extends MediaworkBaseActivity {
	

	private final static String TAG = "Mediawork."
			+ loadingActivity.class.getSimpleName();

	/** handle error before, there is not user have been login yet*/
	private final static int AUTO_LOGIN_FAILED = 1345;
	
	/** go to the next activity*/
	private final static int GOTO_NEXT_ACTIVITY = 1346;

	private View root;

	private boolean mInitEnd = false;

	/**
	 * Starts true, so routing waits only for mInitEnd.
	 */
	private boolean mAnimationEnd = true;

	/**
	 * Set only on MSG_LOGIN_FINISH; when true, routing goes to home instead of the guide or login
	 * screen.
	 */
	private boolean mLoginSucced = false;

	private final static int MSG_INIT_START = 0;

	private final static int MSG_INIT = 1;

	private final static int MSG_INIT_FINISH = 2;

	private final static int MSG_INIT_FAILED = 3;
 
	private final static int MSG_LOGIN_FINISH = 4;

	/**
	 * Preference key that defaults to true, so the first launch shows the guide and then stores
	 * false.
	 */
	private final static String IS_FIRST_LOGIN = "is_first_login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);

		initView();
		
		// Fires once after 1000 ms. The firing posts MSG_INIT_START,
		// which starts a login attempt.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				sendUiMessage(MSG_INIT_START, 0, 0, null);
				// Cancelled after its single run so the timer's thread ends.
				timer.cancel();
			}
		}, 1000);
	}

	private void initView() {

	}

	private void initStartAnimation() {
		Animation startAnim = AnimationUtils.loadAnimation(this,
				R.anim.start_anim);
		startAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimationEnd = true;
				gotoNextActivity();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		root.startAnimation(startAnim);
	}

	private void gotoNextActivity() {
		// Blocks the calling thread, which is the UI thread when called from handleUiMessage, for
		// 800 ms before routing.
		SystemClock.sleep(800);
		if (mInitEnd && mAnimationEnd) {
			if(mLoginSucced){
				gotoHomeActivity();
			}else{
				boolean is_first_login = ConfigManager.get(this, IS_FIRST_LOGIN, true);
				GuideManager.getInstance().getGuide(this, "AppGuide");
				// Set to false here, so the branch depends on is_first_login: on a first launch
				// the flag is cleared and the guide opens, otherwise the login screen opens.
				boolean guideState = false;
				//show guide view
				if (guideState) {
					gotoWelcomeActivity();
				} else if (is_first_login) {
					ConfigManager.set(this, IS_FIRST_LOGIN, false);
					gotoWelcomeActivity();
				} else {
					//need login manually
					gotoLoginActivity();
				}
			}
			finish();

		}
	}

	protected void gotoLoginActivity() {
		Intent intent = new Intent(getApplicationContext(),
				NewLoginActivity.class);
		startActivity(intent);
		finish();
	}

	protected void gotoWelcomeActivity() {
		Intent intent = new Intent(getApplicationContext(),
				GuideActivity.class);
		startActivity(intent);
	}

	protected void gotoHomeActivity() {
		Intent intent = new Intent(getApplicationContext(),
				HomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	

	
	@Override
	protected boolean handleProMessage(Message msg) {	
		// Handles the message only when super does not; returns true in either case.
		if(!super.handleProMessage(msg)){
			int errCode = 0;
			switch (msg.what) {
			case MSG_INIT:
				//user have been remb pwd last time, so auto login
				errCode = checkAutoLogin();
				// An op code of 1440 shows the retry dialog. An op code of 1200 initialises
				// history and reports a successful login. Any other code, including
				// AUTO_LOGIN_FAILED (1345), goes to manual routing.
				if(errCode == 1440){
					sendUiMessage(MSG_INIT_FAILED, 0, 0, null);
				}else if(errCode == 1200){
					HistoryManager.getSingleInstance(getApplicationContext()).init();
					sendUiMessage(MSG_LOGIN_FINISH, 0, 0, null);
				}else {
					//login failed manual login
					sendUiMessage(MSG_INIT_FINISH, 0, 0, null);
				}
				break;
			
			default:
				break;
			}
		}
		
		
		return true;
	}



	/**
	 * @return login opcode
	 */
	private int checkAutoLogin() {
		// Attempts a blocking login only when auto-login is on and the latest user's flag equals
		// "rembPwd"; otherwise it returns AUTO_LOGIN_FAILED without calling login.
		LoginManager loginManager = LoginManager.getInstance();

		if (loginManager.isAutoLogin()) {
			UserInfo userInfo = loginManager.getLatestUserInfo();

			if (userInfo != null && userInfo.getIsRembPwd().equals("rembPwd")) {
				OperationResult operationResult = loginManager.login(userInfo);
				return operationResult.getOpCode();
			}

		}
		return AUTO_LOGIN_FAILED;
	}

	@Override
	protected boolean handleUiMessage(Message msg) {
		if(!super.handleUiMessage(msg)){
			if (msg.what == MSG_INIT_START) {				
				sendProMessage(MSG_INIT, 0, 0, null);
			}else if(msg.what == MSG_INIT_FINISH ){
				mInitEnd = true;
				gotoNextActivity();
			}else if(msg.what == MSG_INIT_FAILED){
				// Confirming resends MSG_INIT so the login is attempted again.
				showDebugDialog(new OnDialogConfirm() {	
					@Override
					public void onConfirm() {				
						sendProMessage(MSG_INIT, 0, 0, null);
					}
				});
				showToastOnUiThread(R.string.hint_no_login_and_setting);
			}else if( msg.what == MSG_LOGIN_FINISH){
				mInitEnd = true;
				mLoginSucced = true;
				gotoNextActivity();
			}
		}
		// Always returns false, whatever was handled.
		return false;
	}


}
