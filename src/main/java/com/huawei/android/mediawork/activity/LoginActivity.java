/*
 * Runs the login screen: it plays the star and logo surface animations, reveals the login form,
 * checks the typed name and password, and logs in. Clicks and auto-login queue MSG_PRO_START_LOGIN
 * with a two-element name/password array through sendProMessage. handleProMessage performs the
 * LoginManager login and replies with a UI message. handleUiMessage then opens the next activity,
 * shows an error dialog, or drives the logo animations. The flags showFlag, isAnim, isBack, isExit
 * and isAutoLoginSent are shared across the lifecycle callbacks and the handlers. When the
 * activity is re-entered with "login" or "exit" intent extras, they switch off the first-launch
 * animations and auto-login.
 */
package com.huawei.android.mediawork.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.huawei.mediawork.manager.FavoriteManager;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.mediawork.manager.PVRCloudManager;
import com.huawei.mediawork.manager.ReservationCloudManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.mediawork.util.OfflineDataFileHelper;
import com.huawei.videolibrary.Base.ReboundAnimation.SpringAnimation;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.mediawork.lib.tools.NetworkUtils;
import com.huawei.videolibrary.util.StringUtil;

/**
 * 登录页
 */
public class LoginActivity extends MediaworkBaseActivity implements View.OnClickListener {
    /**打印日志的标签*/
    private static final String TAG = "LoginActivity";

    /**onKeyDown()方法中记录上次按返回键的时间*/
    private long mPressBackTime = 0;

    /**登录等待proDialog*/
    private ProgressDialog mLoginProgressDialog;

    /**登录请求消息，参数为登录用户名、密码*/
    private static final int MSG_PRO_START_LOGIN = 0x1101;

    /**注册请求消息*/
    private static final int MSG_PRO_START_REGIST = 0x1102;

    /**显示登录成功后的首页*/
    private static final int MSG_UI_LOGIN_SUCCEED = 0x1201;

    /**登录失败后，显示错误信息*/
    private static final int MSG_UI_LOGIN_FAIL = 0x1202;

    /**logo动画结束*/
    private static final int MSG_UI_FINISH_LOGO = 0x1214;

    /**开始logo动画*/
    private static final int MSG_UI_START_LOGO = 0x1213;

    /**清空登录配置*/
    private static final int MSG_UI_CLEAR_USER = 0x1215;

    /**开始动画*/
    private static final int MSG_UI_START_ANIM = 0x1216;

    /**UI线程消息传递*/
    private Handler mUiHandler;

    /**星星背景动画*/
    private LogoSurfaceView mStarSurface;

    /**输入框动画*/
    private Animation mAnimTxt;

    /**用以切换不同登录用户历史记录显示*/
    private AutoCompleteTextView mEtUserName;

    /**用以显示用户操作的登录密码*/
    private EditText mEtUserPwd;

    /**记住密码checkbox*/
    private CheckBox mCbRemPwd;

    /** 自动登录checkbox*/
    private CheckBox mCbAutoLogin;

    /** 忘记密码按钮*/
    private Button mBtnForgetPwd;

    /**登录按钮*/
    private Button mBtnLogin;

    /**APP的图标*/
    private ImageView mIvLoginLogo;

    /**设备左侧的闪烁的小星星*/
    private ImageView mIvStarLeft;

    /**设备右侧的闪烁的小星星*/
    private ImageView mIvStarRight;

    /**logo动画*/
    private LogoSurfaceView mLogoSurface;

    /**左侧星星，灯*/
    private AnimationDrawable mAd1;

    /**右侧星星，灯*/
    private AnimationDrawable mAd2;

    /** 注册*/
    private TextView tv_regist;

    /** 输入框布局*/
    private LinearLayout mLlEditTxt;

    /**
     * One-shot guard for onWindowFocusChanged: the star surface thread is started only while this
     * is true, and it is cleared right after. onResume clears it on "login" or "exit" re-entry, so
     * the star animation is never started there.
     */
    private boolean showFlag = true;

    /**
     * Chooses how MSG_UI_FINISH_LOGO reveals the form: true gives the delayed slide and spring
     * animation, false places the logo at once. onPause and both re-entry paths in onResume clear
     * it.
     */
    private boolean isAnim = true;

    /**离开登录跳转*/
    private boolean isBack;

    /** 完全退出*/
    private boolean isExit;

    /** 自动登录请求已发送*/
    private boolean isAutoLoginSent;

    private RelativeLayout mRelRegist;

    /**
     * Set to GONE when the spring or text animation ends, in onPause, and on re-entry in onResume.
     */
    private View mBtnBelowView;

    /**
     * Extra key that onActivityResult reads from RegisterActivity's result as a String array of
     * [name, password].
     */
    public static final String USERINFOFROMREGIST = "userInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the UI handler must exist before initViews passes it to both
        // surfaces. initAnim must load mAnimTxt before initEvents attaches a listener to it.
        // initConfig fills views that initViews has already found.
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



    /**
     * Looks up the layout views and then overlays two full-window LogoSurfaceViews on top of the
     * inflated layout with a shared MATCH_PARENT params object.
     */
    private void initViews() {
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
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The two surfaces differ only in the int argument. mStarSurface is started from
        // onWindowFocusChanged, and mLogoSurface is started on MSG_UI_START_LOGO.
        mStarSurface = new LogoSurfaceView(this, 1, mUiHandler);
        mLogoSurface = new LogoSurfaceView(this, 2, mUiHandler);

        mStarSurface.setLayoutParams(p1);
        mLogoSurface.setLayoutParams(p1);
        addContentView(mStarSurface, p1);
        addContentView(mLogoSurface, p1);
    }

    /**
     * The animation-list backgrounds must be set before getBackground is called, because the cast
     * to AnimationDrawable depends on that drawable type.
     */
    private void initAnim() {
        mAnimTxt = AnimationUtils.loadAnimation(this, R.anim.anim_logo_edit_txt);
        mIvStarLeft.setBackgroundResource(R.drawable.login_bg_star_animlist);
        mIvStarRight.setBackgroundResource(R.drawable.login_bg_star_animlist);
        mAd1 = (AnimationDrawable) mIvStarLeft.getBackground();
        mAd2 = (AnimationDrawable) mIvStarRight.getBackground();
    }

    private void initEvents() {
        mBtnForgetPwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        tv_regist.setOnClickListener(this);

        // The suggestion adapter gets the UI handler as well, so the base class's handler is
        // shared with it.
        final LoginUsersAdapter adapter = new LoginUsersAdapter(this, getUiHandler());
        mEtUserName.setDropDownBackgroundResource(R.color.color_3B3B3B);
        mEtUserName.setAdapter(adapter);
        mEtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a saved user fills the password only if that user was stored with the
                // remember flag, then moves the cursor to the end of the name.
                setEtInfo(adapter.getItem(position));
                mEtUserName.setSelection(mEtUserName.length());
            }
        });
        mEtUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the name field is empty, the password and both checkboxes are reset so that
                // a remembered password is not carried over to a different user.
                if ("".equals(mEtUserName.getText().toString())) {
                    mEtUserPwd.setText("");
                    mCbRemPwd.setChecked(false);
                    mCbAutoLogin.setChecked(false);
                }
            }
        });

        // The password field is routed to onClick, but onClick has no case for its id, so the
        // click reaches the default branch and does nothing.
        mEtUserPwd.setOnClickListener(this);

        // login anim animation1's listener
        mAnimTxt.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Hides the spacer under the button and starts both star twinkle drawables.
            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnBelowView.setVisibility(View.GONE);
                mAd1.start();
                mAd2.start();
            }
        });
    }

    /**
     * Prefills the form from the latest stored user only when both name and password are
     * non-empty. The password and the remember checkbox are restored only when the stored flag is
     * "rembPwd".
     */
    private void initConfig() {
        UserInfo curUser = LoginManager.getInstance().getLatestUserInfo();
        if (null != curUser) {
            String userName = curUser.getUserName();
            String pwd = curUser.getUserPwd();
            if (StringUtil.isNotEmpty(userName)
                    && StringUtil.isNotEmpty(pwd)) {
                mEtUserName.setText(userName);
                if ("rembPwd"
                        .equals(LoginManager.getInstance().getLatestUserInfo().getIsRembPwd())) {
                    mEtUserPwd.setText(pwd);
                    mCbRemPwd.setChecked(true);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Back key handling has three branches. isBack broadcasts ACTION_SHOW_FLOAT_VIEW and lets
        // the default handling run. isExit only refreshes the toast timer, as long as more than
        // 2000 ms have passed since the last press. Otherwise a press first closes the login
        // dialog, then applies the double-press rule. Example: a press at t=10000 with
        // mPressBackTime=0 gives 10000 > 2000, so the toast shows and 10000 is stored; a press at
        // t=11500 gives 1500, so closeApp runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (isBack) {
                Intent tmpIntent = new Intent("ACTION_SHOW_FLOAT_VIEW");
                sendBroadcast(tmpIntent);
                result = super.onKeyDown(keyCode, event);
            } else if (isExit && currentTime - mPressBackTime > 2000L) {
                showToastOnUiThread(R.string.common_hint_twice_back);
                mPressBackTime = currentTime;
            } else {
                if ((mLoginProgressDialog != null) && (mLoginProgressDialog.isShowing())) {
                    closeDialog(mLoginProgressDialog);
                }

                if (currentTime - mPressBackTime > 2000L) {
                    showToastOnUiThread(R.string.common_hint_twice_back);
                    mPressBackTime = currentTime;
                } else {
                    DebugLog.d(TAG, "MediaworkApp.closeApp()...");
                    MediaworkApp.closeApp();
                }
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginClick();
                break;
            case R.id.tv_regist:
                registerUser();
                break;
            case R.id.btn_forget_pwd:
                //屏蔽forget password，给个toast提示
                Toast.makeText(this, getString(R.string.login_forget_password_tip), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * MSG_PRO_START_REGIST doubles as the request code, but onActivityResult checks only
     * resultCode.
     */
    private void registerUser() {
        Intent registerUserIntent = new Intent(this, RegisterActivity.class);
        startActivityForResult(registerUserIntent, MSG_PRO_START_REGIST);
    }

    /**
     * Checks run in this order, and the first failure returns early with a toast and focus change:
     * hide the keyboard, then non-empty trimmed name, then non-empty trimmed password, then
     * network availability. The login message and the progress dialog are created only after all
     * checks pass.
     */
    private void loginClick() {
        String userName = mEtUserName.getText().toString().trim();
        String password = mEtUserPwd.getText().toString().trim();

        // 影藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 判断输入法是否处于激活状态
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        if (StringUtil.isEmpty(userName)) {
            showToastOnUiThread(R.string.login_hint_empty_user);
            mEtUserName.requestFocus();
            return;
        }

        if (StringUtil.isEmpty(password)) {
            showToastOnUiThread(R.string.login_hint_empty_pwd);
            mEtUserPwd.requestFocus();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastOnUiThread(R.string.network_alert_message);
            return;
        }

        String[] loginInfos = {userName, password};
        // handleProMessage accepts only a two-element array, with the name at index 0 and the
        // password at index 1.
        sendProMessage(MSG_PRO_START_LOGIN, 0, 0, loginInfos);

        // Any previous dialog is closed first so that only one progress dialog is on screen at a
        // time.
        if (mLoginProgressDialog != null) {
            closeDialog(mLoginProgressDialog);
        }

        mLoginProgressDialog = showProgressDialog(
                getString(R.string.login_hint_logining), false, true);
    }

    /**
     * Fills the form from a dropdown user. The password is restored only for "rembPwd"; any other
     * value clears the password and unchecks the remember box.
     */
    private void setEtInfo(UserInfo userVo) {
        mEtUserName.setText(userVo.getUserName());

        if (userVo.getIsRembPwd().equals("rembPwd")) {
            mEtUserPwd.setText(userVo.getUserPwd());
            mCbRemPwd.setChecked(true);
        } else {
            mEtUserPwd.setText("");
            mCbRemPwd.setChecked(false);
        }
    }

    private void addDefaultAccount(){
    }

    /**
     * Builds a UserInfo from the queued name and password. The remember and auto-login choices are
     * read from the checkboxes at handling time, not at click time. It stores the server URL under
     * the key "sever_url" and calls LoginManager.login. If getServerIp throws, the stack trace is
     * printed and the login still goes ahead.
     */
    @Override
    protected boolean handleProMessage(Message msg) {
        super.handleProMessage(msg);

        switch (msg.what) {
            case MSG_PRO_START_LOGIN:

                String[] loginInfos = (String[]) msg.obj;
                if (loginInfos.length == 2) {
                    DebugLog.d(TAG, "login,userId=" + loginInfos[0]);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserName(loginInfos[0]);
                    userInfo.setUserPwd(loginInfos[1]);

                    if(mCbRemPwd.isChecked()){
                        // These flag strings are the same ones that initConfig, setEtInfo and
                        // onResume compare against.
                        userInfo.setIsRembPwd("rembPwd");
                    } else{
                        userInfo.setIsRembPwd("fogpwd");
                    }

                    if(mCbAutoLogin.isChecked()){
                        LoginManager.getInstance().setAutoLogin(true);
                    } else{
                        LoginManager.getInstance().setAutoLogin(false);
                    }

                    try {
                        String epgServerUrl = UrlUtils.getServerIp();
                        ConfigManager.set(getApplicationContext(), "sever_url", epgServerUrl);
                    } catch (EpgHttpException e) {
                        e.printStackTrace();
                    }
                    OperationResult opResult = LoginManager.getInstance().login(userInfo);
                    // Op code 1200 counts as success. The favorite, history, reservation and PVR
                    // managers are initialized before the success message, so they are ready
                    // before the next screen opens.
                    if(opResult.getOpCode() == 1200){
                        FavoriteManager.getSingleInstance(getApplicationContext()).init();
                        HistoryManager.getSingleInstance(getApplicationContext()).init();
                        ReservationCloudManager.getInstance().init();
                        PVRCloudManager.getInstance().init();
                        sendUiMessage(MSG_UI_LOGIN_SUCCEED, 0, 0, "");
                    }else{

                        String hintInfo;
                        // 1480 and 1481 both map to the login-info hint; every other code maps to
                        // the network error hint.
                        if(opResult.getOpCode() == 1480){
                            hintInfo = getString(R.string.dialog_hint_login_info);
                        }else if(opResult.getOpCode() == 1481){
                            hintInfo = getString(R.string.dialog_hint_login_info);
                        }else{
                            hintInfo = getString(R.string.dialog_hint_login_error_network);
                        }
                        sendUiMessage(MSG_UI_LOGIN_FAIL, 0, 0, hintInfo);
                    }
                } else {
                    // A malformed request only closes the progress dialog and sends no UI message.
                    closeDialog(mLoginProgressDialog);
                }

                break;

            default:
                break;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected boolean handleUiMessage(Message msg) {
        // Every message handled here, including the logo and animation ones, ends in closeDialog
        // of the login progress dialog.
        super.handleUiMessage(msg);

        switch (msg.what) {
            case MSG_UI_LOGIN_SUCCEED:
                // 登陆成功 进行下一步操作
                OfflineDataFileHelper.getsInstance(this);
                Intent intent = new Intent();
                // If the caller put a target class in "login_from_activity", login success returns
                // there and forwards "detailInfo". Otherwise it opens HomeActivity and selects the
                // content provider built as ("ottagg", "ottagg").
                if(getIntent().getSerializableExtra("login_from_activity") != null) {
                    //表明从其他界面进入login
                    DetailIntentInfo detailInfo = (DetailIntentInfo) getIntent().getSerializableExtra("detailInfo");
                    DebugLog.d(TAG, "in LoginActivity, DetailIntentInfo==" + detailInfo);
                    intent.setClass(this, (Class<?>) getIntent().getSerializableExtra("login_from_activity"));
                    intent.putExtra("detailInfo", detailInfo);
                } else {
                    intent.setClass(this, HomeActivity.class);
                    //选中CP
                    ContentProviderInfo contentProviderInfo = new ContentProviderInfo("ottagg","ottagg");
                    CPEntryManager.getInstance().setCurrentCpInfo(contentProviderInfo);
                    DebugLog.d(TAG, "select cp,contentProviderInfo=" + contentProviderInfo.toString());
                }
                // The broadcast goes out before the next activity starts, and this activity is
                // then finished so Back does not return to login.
                sendBroadcast(new Intent("ACTION_INTO_COMMON_PAGE"));
                startActivity(intent);
                finish();
                break;

            case MSG_UI_LOGIN_FAIL:
                // The error dialog is shown only if the activity is not finishing and a hint
                // string was supplied.
                if(this != null && !isFinishing() && msg.obj != null){
                    HWConfirmDialog hintDialog = new HWConfirmDialog(this, R.style.program_list_alert_style);

                    hintDialog.getMainTipsTextView().setText((String) msg.obj);

                    hintDialog.getConfirmBtn().setText(R.string.ok);

                    hintDialog.show();
                }

                break;

            case MSG_UI_START_LOGO:
                mLogoSurface.startSurfaceThread();
                break;
            // Shows the logo and mirrors the auto-login setting into its checkbox. This message
            // can arrive more than once (from onResume, from onPause, and through the handler
            // given to the surfaces). isAutoLoginSent therefore makes sure auto-login queues at
            // most one login request. In the auto-login path the form layout is never made
            // visible.
            case MSG_UI_FINISH_LOGO:
                mIvLoginLogo.setVisibility(View.VISIBLE);
                LoginManager loginManager = LoginManager.getInstance();
                mCbAutoLogin.setChecked(LoginManager.getInstance().isAutoLogin());

                if (loginManager.isAutoLogin()) {
                    if (!isAutoLoginSent) {
                        isAutoLoginSent = true;
                	String[] loginInfos = {loginManager.getLatestUserInfo().getUserName(), loginManager.getLatestUserInfo().getUserPwd()};
                    sendProMessage(MSG_PRO_START_LOGIN, 0, 0, loginInfos);
                    }
                } else {
                    if(isAnim){
                        // The logo starts getMoveHeight pixels lower and slides up to 0 over 1000
                        // ms after a 500 ms delay. Meanwhile the form springs in, and the spacer
                        // is hidden when the spring ends.
                        ObjectAnimator logoAnim = ObjectAnimator.ofFloat(mIvLoginLogo,
                                "translationY",getMoveHeight() , 0f).setDuration(1000L);
                        logoAnim.setStartDelay(500L);
                        logoAnim.start();

                        mLlEditTxt.setVisibility(View.VISIBLE);
                        SpringAnimation springAnimation = new SpringAnimation(mLlEditTxt, 500, 0, 30, 9,
                                SpringAnimation.SpringAnimationType.SpringAnimationTypeTranslateY, 500);
                        springAnimation.startAnimation();
                        springAnimation.setListener(new SpringAnimation.SpringAnimationListener() {
                            @Override
                            public void springAnimationStart() {

                            }

                            @Override
                            public void springAnimationEnd() {
                                mBtnBelowView.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        // Without animation, the form appears at once and the logo jumps to its
                        // final position with a 0 ms animator.
                        mLlEditTxt.setVisibility(View.VISIBLE);
                        ObjectAnimator logoAnim = ObjectAnimator.ofFloat(mIvLoginLogo,
                                "translationY", getMoveHeight() , 0f).setDuration(0L);
                        logoAnim.start();
                    }
                }
                mAd1.start();
                mAd2.start();
                break;

            // Moves the logo down by getMoveHeight at once and fades it in over 1000 ms.
            // MSG_UI_FINISH_LOGO later slides it back up to 0.
            case MSG_UI_START_ANIM:
                mIvLoginLogo.setVisibility(View.VISIBLE);
                ObjectAnimator logoAnim = ObjectAnimator.ofFloat(mIvLoginLogo,
                        "translationY", 0f, getMoveHeight()).setDuration(0L);
                logoAnim.start();

                ObjectAnimator logoAnim3 = ObjectAnimator.ofFloat(mIvLoginLogo,
                        "alpha", 0f, 1f).setDuration(1000L);
                logoAnim3.start();

                break;

            // Clears the stored login configuration and empties both fields.
            case MSG_UI_CLEAR_USER:
                LoginManager.getInstance().clearLoginConfiguration();
                mEtUserName.setText("");
                mEtUserPwd.setText("");
                break;
            default:
                break;

        }
        closeDialog(mLoginProgressDialog);
        return true;
    }

    /**
     * Only RESULT_OK is handled. It reads [name, password] from the result and fills the form
     * without logging in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                String[] backUserInfo = data.getStringArrayExtra(USERINFOFROMREGIST);
                String name = backUserInfo[0];
                String password = backUserInfo[1];
                mEtUserName.setText(name);
                mEtUserPwd.setText(password);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        // Extras mean the screen was re-entered rather than launched fresh. Both surfaces are
        // stopped and released, the spacer is hidden, and the stars start twinkling right away.
        if(getIntent().getExtras()!=null){
            DebugLog.d(TAG, "getIntent().getExtras() != null");
            PlayViewFloatWindow.getInstance(getApplicationContext()).hide();
            mStarSurface.stopSurfaceThread();
            mLogoSurface.stopSurfaceThread();
            mStarSurface.releaseSurface();
            mLogoSurface.releaseSurface();
            mBtnBelowView.setVisibility(View.GONE);
            mAd1.start();
            mAd2.start();
            // On "login" re-entry, the password is cleared if it was not remembered, and
            // auto-login is switched off so that the FINISH message below shows the form instead
            // of logging in again. isBack makes Back restore the float view.
            if("login".equals(getIntent().getExtras().getString("intent_flag"))){
                if ("fogpwd".equals(LoginManager.getInstance().getLatestUserInfo().getIsRembPwd())) {
                    mEtUserPwd.setText("");
                    mCbRemPwd.setChecked(false);
                }
                mCbAutoLogin.setChecked(LoginManager.getInstance().isAutoLogin());
                LoginManager.getInstance().setAutoLogin(false);
                isBack = true;
                isAnim = false;
                showFlag = false;
            }
            //退出
            if("exit".equals(getIntent().getExtras().getString("intent_flag"))){
                LoginManager.getInstance().setAutoLogin(false);
                mCbRemPwd.setChecked(false);
                mCbAutoLogin.setChecked(false);
                mEtUserName.setText("");
                mEtUserPwd.setText("");
                isExit = true;
                isAnim = false;
                showFlag = false;
            }
            // Jumps straight to the final logo state, with no animation because isAnim is now
            // false.
            sendUiMessage(MSG_UI_FINISH_LOGO, 0, 0, null);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Hides the float view while login is visible; the isBack branch of onKeyDown broadcasts
        // the matching show action.
        Intent tmpIntent = new Intent("ACTION_HIDE_FLOAT_VIEW");
        sendBroadcast(tmpIntent);
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Stops both surface threads. Clearing isAnim makes the FINISH message below, and any
        // later one, place the logo at once instead of animating it.
        super.onPause();
        mStarSurface.stopSurfaceThread();
        mLogoSurface.stopSurfaceThread();
        isAnim = false;
        mBtnBelowView.setVisibility(View.GONE);
        sendUiMessage(MSG_UI_FINISH_LOGO, 0, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the twinkle drawables and releases both surfaces once the activity is destroyed.
        mAd1.stop();
        mAd2.stop();
        mStarSurface.releaseSurface();
        mLogoSurface.releaseSurface();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Starts the star surface on the first focus change only, because showFlag is cleared
        // afterwards.
        if (showFlag) {
            mStarSurface.startSurfaceThread();
            showFlag = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // 获得logo动画移动的高度
    private int getMoveHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The logo offset is one seventh of the screen height in pixels minus 3, using integer
        // division. Example: a 1920 px tall display gives 1920 / 7 = 274, and 274 - 3 = 271.
        int moveHeight = dm.heightPixels / 7 - 3;
        return moveHeight;
    }
}
