package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's screens from its start for a user who set the platform to IPTV C58 or C60: home, then a program's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppHost.AndroidBitmapFactory.class)
public class IptvScreensTest {

    private AppHost host;

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** The user taps the shown item with this title in a list or grid, and agrees to the traffic prompt. */
    private void tap(View screen, String title) {
        View item = null;
        long end = System.currentTimeMillis() + 10000;
        while ((item = AppHost.shownText(screen, title)) == null && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertNotNull(host.texts().toString(), item);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, position);
        for (Dialog prompt : host.showingDialogs()) {
            prompt.findViewById(R.id.positiveButton).performClick();
        }
    }

    /** Home's rows are the stand-in's categories; the movies' "more" and a tapped movie open its detail page. */
    private void homeAndDetail(List<String> categories, boolean recommends) {
        HomeActivity home = host.startToHome();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.homeDataLinearLayout);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.home_categoryName)).getText().toString());
        }
        assertEquals(categories, names);
        assertEquals(recommends, host.texts().contains("深海行动"));
        rows.getChildAt(names.indexOf("电影")).findViewById(R.id.home_btn_more).performClick();
        Activity list = host.runUntil(VodProgramListActivity.class, 10000);
        assertNotNull(list);
        tap(list.getWindow().getDecorView(), "深海行动");
        assertNotNull(host.runUntil(DetailActivity.class, 10000));
        assertTrue(host.texts().toString(), host.runUntilShown("导演：韩立", 10000));
        assertTrue(host.texts().contains("深海行动"));
    }

    /** C58 also recommends each category's programs in its row; its root comes first. */
    @Test
    public void c58HomeAndProgramDetail() throws Exception {
        host = AppHost.start("IPTV_C58", "/c58");
        homeAndDetail(Arrays.asList("全部", "电影", "电视剧", "综艺", "直播"), true);
    }

    /** C60 recommends nothing (its client answers null), so the rows stay without programs. */
    @Test
    public void c60HomeAndProgramDetail() throws Exception {
        host = AppHost.start("IPTV_C60", "");
        homeAndDetail(Arrays.asList("电影", "电视剧", "综艺", "直播"), false);
    }
}
