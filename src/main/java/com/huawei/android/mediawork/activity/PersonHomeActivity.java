/*
 * Runs the personal home screen. It shows the logged-in user's name and the app's version, and
 * offers navigation to the home, search and login screens, a right-side drawer menu, a manual
 * update check and logout. All clicks go through one onClick switch. The update check is not run
 * there: it is queued with sendProMessage and carried out in handleProMessage. The drawer is
 * closed by the Back key and whenever the activity pauses.
 */
package com.huawei.android.mediawork.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.RightMenuWindow;
import com.huawei.mediawork.core.update.VersionManager;
import com.huawei.mediawork.login.LoginManager;

public class PersonHomeActivity extends MediaworkBaseActivity implements
        View.OnClickListener {
    private final static String TAG = "PersonHomeActivity";

    /**
     * Message code queued when the version row is tapped and consumed in handleProMessage to start
     * the manual update check.
     */
    private static final int MSG_PROD_CHECK_VERSION_UPDATE = 0x1101;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mLLRightMenu;
    private Button mBtnMenu, mBtnHome, mBtnSearch, mBtnExit;
    private LinearLayout mLLGoLogin, mLLFacebook, mLLTwitter, mLLVersion;
    private TextView mTvUserName, mTvVersion;

    private RightMenuWindow mRightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initEvents dereferences every view it looks up.
        initViews();
        initEvents();
    }

    private void initViews() {
        setContentView(R.layout.activity_personhome_parent);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.person_home_draw_layout);
        mLLRightMenu = (LinearLayout) findViewById(R.id.ll_rightmenu_view);
        mRightMenu = RightMenuWindow.getInstance(PersonHomeActivity.this);
        mBtnHome = (Button) findViewById(R.id.person_home_gohome);
        mBtnSearch = (Button) findViewById(R.id.person_home_search);
        mBtnMenu = (Button) findViewById(R.id.person_home_right_menu);
        mLLGoLogin = (LinearLayout) findViewById(R.id.person_home_llgologin);
        mLLFacebook = (LinearLayout) findViewById(R.id.person_home_llfacebook);
        mLLTwitter = (LinearLayout) findViewById(R.id.person_home_lltwitter);
        mLLVersion = (LinearLayout) findViewById(R.id.person_home_llversion);
        mBtnExit = (Button) findViewById(R.id.person_home_exit);
        mTvUserName = (TextView) findViewById(R.id.person_home_username);
        mTvVersion = (TextView) findViewById(R.id.person_home_version);
    }

    private void initEvents() {
        mBtnHome.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mLLGoLogin.setOnClickListener(this);
        mLLFacebook.setOnClickListener(this);
        mLLTwitter.setOnClickListener(this);
        mLLVersion.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        // The user name is read from LoginManager once, at creation; nothing in this class updates
        // it later.
        mTvUserName.setText(LoginManager.getInstance().getUserInfo()
                .getUserName());
        String packageName = getPackageName();
        // Fallback text that stays in place if the package lookup below throws
        // NameNotFoundException.
        String version = "01.01.01";
        try {
            version = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvVersion.setText(version);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.person_home_gohome:
                intent = new Intent(PersonHomeActivity.this, HomeActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            case R.id.person_home_search:
                intent = new Intent(PersonHomeActivity.this, SearchActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
                break;
            case R.id.person_home_right_menu:
                mDrawerLayout.openDrawer(mLLRightMenu);
                break;
            case R.id.person_home_llgologin:
                intent = new Intent(PersonHomeActivity.this, LoginActivity.class);
                // The "intent_flag" extra tells LoginActivity which path launched it: "login"
                // here, "exit" from the exit button.
                intent.putExtra("intent_flag", "login");
                startActivity(intent);
                this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;

            case R.id.person_home_llversion:
                sendProMessage(MSG_PROD_CHECK_VERSION_UPDATE, 0, 0, null);
                break;
            case R.id.person_home_exit:
                intent = new Intent(PersonHomeActivity.this, LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
                // are finished and it is brought forward rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_flag", "exit");
                startActivity(intent);
                this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                // The login screen is started first, then the session is ended, then this screen
                // is finished, so the user lands on the login screen logged out.
                LoginManager.getInstance().logout();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is consumed (returns true) when the drawer is open, closing the drawer instead of
        // leaving the screen; every other case defers to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mDrawerLayout.isDrawerOpen(mLLRightMenu)) {
            mDrawerLayout.closeDrawer(mLLRightMenu);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected boolean handleProMessage(Message msg) {
        boolean ret = false;
        // The base class gets the message first; this class handles it only when the base
        // declines, and returns true only for the version-check message.
        if (!super.handleProMessage(msg)) {
            switch (msg.what) {
                case MSG_PROD_CHECK_VERSION_UPDATE:
                    VersionManager versionManager = VersionManager
                            .getInstance(PersonHomeActivity.this);
                    versionManager.manualCheckVersionUpdate();
                    ret = true;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drawer is closed on pause so the screen reappears with the menu shut.
        if (mDrawerLayout.isDrawerOpen(mLLRightMenu)) {
            mDrawerLayout.closeDrawer(mLLRightMenu);
        }
    }
}
