package com.huawei.android.mediawork;

import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.huawei.android.mediawork.activity.GuideActivity;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.huawei.android.mediawork.activity.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start (README "Start"): mvn -B test -Dtest=AppStart. The app runs from its launcher
 * against the stand-in EPG; the user pages through the guide, taps its button, taps "log in" with
 * the account the login screen fills in and opens the right menu. Each screen's texts are printed
 * and its picture is written under target/start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start();
        try {
            host.launch();
            host.screen("loading");

            GuideActivity guide = host.runUntil(GuideActivity.class, 10000);
            assertNotNull("the first run shows the guide", guide);
            host.run(300);
            host.screen("guide-1");
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                host.swipeLeft(pager);
                host.screen("guide-" + (page + 1));
            }
            if (host.current() == guide) {
                AppHost.shownView(pager, R.id.guide_btn).performClick();
            }

            NewLoginActivity login = host.runUntil(NewLoginActivity.class, 5000);
            assertNotNull("the guide leads to the login screen", login);
            host.run(300);
            host.screen("login");
            login.findViewById(R.id.btn_login).performClick();

            HomeActivity home = host.runUntil(HomeActivity.class, 20000);
            assertNotNull("logging in leads to the home screen", home);
            while (home.findViewById(R.id.homeDataLinearLayout).getVisibility() != android.view.View.VISIBLE) {
                host.run(200);
            }
            host.run(3000);
            host.screen("home");

            home.findViewById(R.id.nav_btn_setting).performClick();
            host.run(1000);
            host.screen("home-menu");
        } finally {
            host.stop();
        }
    }
}
