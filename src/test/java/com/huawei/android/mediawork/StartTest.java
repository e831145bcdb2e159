/*
 * Checks each way through the app's start: guide, login, wrong and empty input, registering,
 * auto-login on a second launch, and leaving with two backs. Every test gets a new host in the
 * @Before method and stops it in the @After method. A test drives the app by clicking views by id
 * and stepping the host for set milliseconds or until a screen shows. It then reads the result
 * through the host: the current activity, the newest toast, the showing dialogs, the collected
 * texts and the activities started. startToLogin and startToHome skip the guide, and the login as
 * well for startToHome.
 */
package com.huawei.android.mediawork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.android.mediawork.activity.GuideActivity;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.huawei.android.mediawork.activity.NewLoginActivity;
import com.huawei.android.mediawork.activity.RegisterActivity;
import com.huawei.mediawork.login.LoginManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** The start's jobs: guide, login, register, home, auto-login and exit, from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    /**
     * Replaced before every test and stopped after it, so no activity, toast or started intent
     * carries over from one test into the next.
     */
    private AppHost host;

    @Before
    public void startTheStandIn() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    @Test
    public void firstRunShowsTheGuideAndThenTheLoginScreen() {
        host.launch();
        // Steps the host for up to 10 s waiting for the guide; a null result fails the test on the
        // next line.
        GuideActivity guide = host.runUntil(GuideActivity.class, 10000);
        assertNotNull(guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has three pages, so the two left swipes below move from index 0 to the last
        // index, 2.
        assertEquals(3, pager.getAdapter().getCount());
        host.swipeLeft(pager);
        host.swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        // The button is clicked only while the guide is still the current activity; otherwise the
        // click is skipped and the wait for the login screen below decides the test.
        if (host.current() == guide) {
            AppHost.shownView(pager, R.id.guide_btn).performClick();
        }
        NewLoginActivity login = host.runUntil(NewLoginActivity.class, 5000);
        assertNotNull(login);
        // The login screen comes filled with the guest account, which the later tests rely on when
        // they only click the login button.
        assertEquals("guest", text(login, R.id.et_username));
        assertEquals("guest2016", text(login, R.id.et_password));
    }

    @Test
    public void theGuestLogsInToTheHomeScreenWithTheStandInsCategories() {
        HomeActivity home = host.startToHome();
        // banner: the recommended programs, with a copy of the last in front and of the first behind
        ViewPager banner = (ViewPager) home.getFragmentManager()
                .findFragmentById(R.id.top_ad_viewpager_content).getView().findViewById(R.id.viewPager);
        // The banner adds a copy at each end, so a count above 2 means at least one recommended
        // program was loaded.
        assertTrue(banner.getAdapter().getCount() > 2);
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.topColumn_horizontallist);
        assertEquals(4, strip.getAdapter().getItemCount());
        // Collected before the rows are checked; on failure the assertion messages below print the
        // whole list.
        List<String> texts = host.texts();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.homeDataLinearLayout);
        assertEquals(4, rows.getChildCount());
        String[] names = {"电影", "电视剧", "综艺", "直播"};
        for (int i = 0; i < names.length; i++) {
            // The four category rows must appear in this exact order, each name read from its own
            // row's view.
            assertEquals(names[i], text(rows.getChildAt(i), R.id.home_categoryName));
        }
        assertTrue(texts.toString(), texts.contains("疾风追击"));
        assertTrue(texts.toString(), texts.contains("城市之光"));
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() {
        NewLoginActivity login = host.startToLogin();
        ((EditText) login.findViewById(R.id.et_password)).setText("guest2015");
        login.findViewById(R.id.btn_login).performClick();
        // A rejected password shows the login-info text within 10 s, and the app stays on the
        // login screen.
        assertTrue(host.runUntilShown(login.getString(R.string.dialog_hint_login_info), 10000));
        assertTrue(host.current() instanceof NewLoginActivity);
    }

    @Test
    public void anEmptyFieldIsRefused() {
        NewLoginActivity login = host.startToLogin();
        ((EditText) login.findViewById(R.id.et_password)).setText("  ");
        login.findViewById(R.id.btn_login).performClick();
        host.run(200);
        assertEquals(login.getString(R.string.login_hint_empty_pwd), host.newToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        host.run(1000);
        assertEquals(login.getString(R.string.login_hint_empty_user), host.newToast());
        // Both refusals happen on the login screen without opening any dialog.
        assertTrue(host.current() == login && host.showingDialogs().isEmpty());
    }

    @Test
    public void aNewAccountRegisteredFromTheLoginScreenLogsIn() {
        NewLoginActivity login = host.startToLogin();
        login.findViewById(R.id.tv_regist).performClick();
        RegisterActivity register = host.runUntil(RegisterActivity.class, 5000);
        // Waits a further 3 s to prove that the register screen stays and is not closed by itself.
        host.run(3000);
        assertTrue(host.current() == register);
        ((EditText) register.findViewById(R.id.et_register_user_account)).setText("viewer2");
        ((EditText) register.findViewById(R.id.et_register_user_password)).setText("view2016");
        ((EditText) register.findViewById(R.id.et_register_user_pass_agin)).setText("view2016");
        register.findViewById(R.id.btn_register_next_step).performClick();
        // Registering returns to the same login instance rather than a new one, with the new
        // account name filled in.
        assertTrue(host.runUntil(NewLoginActivity.class, 10000) == login);
        assertEquals("viewer2", text(login, R.id.et_username));
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(host.runUntil(HomeActivity.class, 20000));
        // The login manager singleton holds the user who is now logged in, so the new account was
        // used.
        assertEquals("viewer2", LoginManager.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void aConfirmationThatDiffersFromThePasswordRegistersNothing() {
        NewLoginActivity login = host.startToLogin();
        login.findViewById(R.id.tv_regist).performClick();
        RegisterActivity register = host.runUntil(RegisterActivity.class, 5000);
        ((EditText) register.findViewById(R.id.et_register_user_account)).setText("viewer3");
        ((EditText) register.findViewById(R.id.et_register_user_password)).setText("view2016");
        ((EditText) register.findViewById(R.id.et_register_user_pass_agin)).setText("view2017");
        register.findViewById(R.id.btn_register_next_step).performClick();
        host.run(3000);
        // The mismatch keeps the register screen open and shows its message in the password prompt
        // view.
        assertTrue(host.current() == register);
        assertEquals(register.getString(R.string.register_user_password_Inconsistent),
                text(register, R.id.tv_register_user_password_prompt));
    }

    @Test
    public void aSecondStartWithTheRememberedPasswordLogsInByItself() {
        NewLoginActivity login = host.startToLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(host.runUntil(HomeActivity.class, 20000));
        // Two backs on the home screen close it, as the last test shows, so no activity is current
        // afterwards.
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.run(1000);
        assertEquals(null, host.current());

        // Only the activities started after this count are compared, so those of the first run are
        // left out.
        int before = host.started().size();
        host.launch();
        assertNotNull(host.runUntil(HomeActivity.class, 20000));
        List<String> started = host.started();
        // The second launch goes straight from loading to home, with neither the guide nor the
        // login in between.
        assertEquals("[loadingActivity, HomeActivity]", started.subList(before, started.size()).toString());
    }

    @Test
    public void twoBacksOnTheHomeScreenCloseTheApp() {
        HomeActivity home = host.startToHome();
        host.pressKey(KeyEvent.KEYCODE_BACK);
        // The first back only warns with a toast and leaves the home screen running.
        assertEquals(home.getString(R.string.common_hint_twice_back), host.newToast());
        assertFalse(home.isFinishing());
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.run(1000);
        assertTrue(home.isDestroyed());
        // The second back finishes the home screen and kills the app's own process, which the
        // process shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static String text(View root, int id) {
        // Casts the found view to TextView; an id that is missing under root makes this throw
        // instead of returning text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Searches the activity's whole window, so ids inside included layouts are found too.
        return text(activity.getWindow().getDecorView(), id);
    }
}
