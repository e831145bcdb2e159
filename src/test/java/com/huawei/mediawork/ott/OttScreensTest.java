package com.huawei.mediawork.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.huawei.android.mediawork.activity.NewLoginActivity;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OTT platform's screens: from the start on IPTV, the area switch, the new login, then the user's jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OttScreensTest {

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
    public void theHomeScreenShowsTheOttCatalogue() {
        HomeActivity home = toOtt(host, false);
        assertEquals(CloudClientType.OTT_ZH, CloudClientFactory.getCloudClient().getCloudClientType());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("城市之光"));
    }

    /**
     * The guest logs in on IPTV; the options menu's area dialog picks the Middle East (OTT_EN) and,
     * for Chinese, China again (OTT_ZH); the app is closed and started again, and the user logs in
     * on the login screen as the toast asks.
     */
    static HomeActivity toOtt(AppHost host, boolean english) {
        HomeActivity home = host.startToHome();
        chooseArea(host, home, R.id.setting_area_middleeast);
        if (!english) {
            chooseArea(host, home, R.id.setting_area_china);
        }
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.run(1000);
        host.launch();
        NewLoginActivity login = host.runUntil(NewLoginActivity.class, 10000);
        login.findViewById(R.id.btn_login).performClick();
        home = host.runUntil(HomeActivity.class, 20000);
        assertNotNull(home);
        View rows = home.findViewById(R.id.homeDataLinearLayout);
        long end = System.currentTimeMillis() + 20000;
        while (rows.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            host.run(200);
        }
        host.run(2000);
        return home;
    }

    private static void chooseArea(AppHost host, Activity activity, int area) {
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        host.run(200);
        List<Dialog> dialogs = host.showingDialogs();
        Dialog dialog = dialogs.get(dialogs.size() - 1);
        ((RadioButton) dialog.findViewById(area)).performClick();
        dialog.findViewById(R.id.setting_ok).performClick();
        assertEquals("Config Changed, Please login agin!", host.newToast());
        host.run(1000);
    }
}
