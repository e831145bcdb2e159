package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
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

    /** The user opens a home row's "more" and taps a program: its detail opens and it plays its stand-in URL. */
    private List<String> openAndPlay(String row, String title, String url) {
        ViewGroup rows = (ViewGroup) host.current().findViewById(R.id.homeDataLinearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (row.equals(((TextView) rows.getChildAt(i).findViewById(R.id.home_categoryName)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.home_btn_more).performClick();
            }
        }
        Activity list = host.runUntil(VodProgramListActivity.class, 10000);
        assertNotNull(list);
        tap(list.getWindow().getDecorView(), title);
        assertNotNull(host.runUntil(DetailActivity.class, 10000));
        long end = System.currentTimeMillis() + 10000;
        while (!host.played().toString().contains(url) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertTrue(host.played().toString(), host.played().toString().contains(url));
        return host.texts();
    }

    /**
     * Home's rows are the stand-in's categories with their programs; the movies' list starts with
     * the first movie; a movie and a series open their detail filled in and play.
     */
    private void homeAndDetail(List<String> categories, String recommended, String date, String area) {
        HomeActivity home = host.startToHome();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.homeDataLinearLayout);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.home_categoryName)).getText().toString());
        }
        assertEquals(categories, names);
        assertTrue(host.texts().toString(), host.texts().contains(recommended));
        List<String> movie = openAndPlay("电影", "疾风追击", "/play/vod/300001/");
        assertTrue(movie.toString(), movie.containsAll(Arrays.asList("疾风追击", "导演：周正", "上映：" + date,
                "地区：" + area, "类型：动作")));
        host.pressKey(KeyEvent.KEYCODE_BACK);
        List<String> list = host.texts();
        assertEquals(list.toString(), Arrays.asList("疾风追击", "深海行动", "开心搬家", "爸爸的假期"),
                list.subList(list.indexOf("疾风追击"), list.indexOf("疾风追击") + 4));
        host.pressKey(KeyEvent.KEYCODE_BACK);
        List<String> series = openAndPlay("电视剧", "城市之光", "/play/vod/31000101/");
        assertTrue(series.toString(), series.containsAll(Arrays.asList("选集", "导演：李默", "类型：都市")));
    }

    /** C58 recommends each category's programs in its row; its root comes first. Its dates are yyyy-MM-dd, and it sends no area. */
    @Test
    public void c58HomeAndProgramDetail() throws Exception {
        host = AppHost.start("IPTV_C58", "/c58");
        homeAndDetail(Arrays.asList("全部", "电影", "电视剧", "综艺", "直播"), "深海行动", "2015-12-01", "");
    }

    /** C60 recommends a category's second sub-category (喜剧 for 电影). */
    @Test
    public void c60HomeAndProgramDetail() throws Exception {
        host = AppHost.start("IPTV_C60", "");
        homeAndDetail(Arrays.asList("电影", "电视剧", "综艺", "直播"), "开心搬家", "2015年12月01日", "内地");
    }
}
