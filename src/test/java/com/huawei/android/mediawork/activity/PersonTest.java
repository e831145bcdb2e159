/*
 * Checks screens that nothing in the app opens by itself (person home, login and the pager demo)
 * by starting them with explicit intents, plus About reached from the right menu. Each test starts
 * the app with AppHost, then reads views, dialogs, toasts and the server's operation log to check
 * the user's name, the version, logout and login, and the module log record. Helpers wait by
 * polling host.runUntil or host.texts with time limits.
 */
package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.mediawork.login.LoginManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Person home, its login screen and the pager demo: started by their explicit intents, as nothing in the app starts them; About from the right menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonTest {

    private AppHost host;

    @Before
    public void startTheStandIn() throws Exception {
        // A fresh app and server for each test; stopTheApp stops them after each one.
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** An explicit intent from outside the app, as Android delivers it. */
    private <T extends Activity> T open(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, as it
        // would when the request comes from outside the app.
        app.startActivity(new Intent(app, type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return host.runUntil(type, 5000);
    }

    /** Whether the toast shows within the time (a toast counts once, when it is new). */
    private boolean toastShown(String text, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The do-while checks at least once even when the timeout is already over. Toasts appear
        // in host.texts with a "[toast] " prefix.
        do {
            if (host.texts().contains("[toast] " + text)) {
                return true;
            }
            host.run(100);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void personHomeShowsTheUserAndLogsOutAndInAgain() {
        host.startToHome();
        PersonHomeActivity person = open(PersonHomeActivity.class);
        assertNotNull(person);
        assertEquals("guest", ((TextView) person.findViewById(R.id.person_home_username)).getText().toString());
        assertEquals("1.0", ((TextView) person.findViewById(R.id.person_home_version)).getText().toString());
        // the version row checks by hand; the stand-in's version is this one
        person.findViewById(R.id.person_home_llversion).performClick();
        assertTrue(toastShown(person.getString(R.string.has_no_new_apk), 5000));
        person.findViewById(R.id.person_home_exit).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        assertNotNull(login);
        host.run(1500);
        EditText name = (EditText) login.findViewById(R.id.et_username);
        EditText pwd = (EditText) login.findViewById(R.id.et_password);
        // After logout, the username field starts empty.
        assertEquals("", name.getText().toString());
        name.setText("guest");
        pwd.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must show the login-info dialog within 10 s; its confirm button closes
        // it before the second attempt.
        assertTrue(host.runUntilShown(login.getString(R.string.dialog_hint_login_info), 10000));
        host.showingDialogs().get(host.showingDialogs().size() - 1).findViewById(R.id.btn_confirm).performClick();
        pwd.setText("guest2016");
        login.findViewById(R.id.btn_login).performClick();
        // The right password returns to the home screen, logged in as guest.
        assertNotNull(host.runUntil(HomeActivity.class, 10000));
        assertEquals("guest", LoginManager.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void theLoginScreensModuleCodeReachesTheStandInsLog() {
        host.startToHome();
        host.run(1000);
        Map<String, String> logged = null;
        // Keeps the last record whose module is "1000", since later matches overwrite earlier
        // ones.
        for (Map<String, String> record : host.getServer().getEpg().getOperationLog()) {
            if ("1000".equals(record.get("module"))) {
                logged = record;
            }
        }
        assertNotNull(logged);
        assertEquals("guest", logged.get("userNumber"));
        assertEquals("1.0", logged.get("osVersion"));
    }

    @Test
    public void aboutShowsTheVersionAndThePagerDemoItsTabs() {
        // The menu is found on the home screen; the settings button then opens it.
        ExpandableListView menu = (ExpandableListView) host.startToHome().findViewById(R.id.ex_listview);
        host.current().findViewById(R.id.nav_btn_setting).performClick();
        host.run(1000);
        View row = AppHost.shownText(menu, "关于");
        // Climbs to the menu's direct child so that getPositionForView can find the row.
        while (row.getParent() != menu) {
            row = (View) row.getParent();
        }
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        AboutActivity about = host.runUntil(AboutActivity.class, 5000);
        assertNotNull(about);
        assertTrue(host.texts().contains(about.getString(R.string.right_menu_version) + "1.0"));
        about.findViewById(R.id.nav_btn_home).performClick();
        assertNotNull(host.runUntil(HomeActivity.class, 5000));
        PagerSlidingActivity pages = open(PagerSlidingActivity.class);
        assertNotNull(pages);
        // The tab strip's first child must hold three tabs, and the pager must have three pages to
        // match them.
        assertEquals(3, ((ViewGroup) ((ViewGroup) pages.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        assertEquals(3, ((ViewPager) pages.findViewById(R.id.program_list)).getAdapter().getCount());
    }
}
