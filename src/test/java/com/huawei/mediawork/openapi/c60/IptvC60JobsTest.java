/*
 * Points the library at the server's base URL with setting "IPTV_C60" and requires the factory to
 * return exactly IptvC60, then logs in as guest before each test. The server is started once for
 * the class. The tests cover categories, program pages, details, cast lists C60 does not serve,
 * search, hot words and suggestions, favourites and bookmarks. Each user-data test deletes what it
 * added and checks that the list is null afterwards.
 */
package com.huawei.mediawork.openapi.c60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/** The app set to "IPTV_C60" (MediaworkApp reads the setting), against the stand-in EPG. */
@RunWith(RobolectricTestRunner.class)
public class IptvC60JobsTest {

    private static StandinServer server;
    private BaseCloudClient client;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandinServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setPlatformAndLogIn() throws Exception {
        // The URL has no path suffix here, unlike the C58 test's "/c58".
        ConfigManager.set(RuntimeEnvironment.getApplication(), "sever_url", server.getBaseUrl());
        ConfigManager.set(RuntimeEnvironment.getApplication(), "setting_system", "IPTV_C60");
        MediaworkApp.changeLibConfig();
        client = CloudClientFactory.getCloudClient();
        // Exact class equality, so a subclass of IptvC60 would fail here.
        assertEquals(IptvC60.class, client.getClass());
        UserInfo user = new UserInfo();
        user.setUserName("guest");
        user.setUserPwd("guest2016");
        assertEquals(1200, LoginManager.getInstance().login(user).getOpCode());
    }

    private static List<String> titles(List<ProgramInfo> programs) {
        List<String> titles = new ArrayList<String>();
        for (ProgramInfo p : programs) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    private static int code(String result) {
        return OperationResultUtils.getOperationResult(result).getOpCode();
    }

    @Test
    public void logInRefusesAWrongPassword() {
        UserInfo wrong = new UserInfo();
        wrong.setUserName("guest");
        wrong.setUserPwd("guest2015");
        assertEquals(1481, LoginManager.getInstance().login(wrong).getOpCode());
        // The refused login leaves no user logged in.
        assertTrue(!LoginManager.getInstance().isLogin());
    }

    @Test
    public void categoriesAndSubCategories() throws Exception {
        List<CategoryInfo> top = client.getTopCategoryList();
        assertEquals(5, top.size());
        assertEquals("电影", top.get(1).getName());
        // Top-level categories have parent "-1", and 电影's children have parent "1002", the cid of
        // 电影.
        assertEquals("-1", top.get(1).getParentId());
        List<CategoryInfo> sub = client.getSubCategoryList(top.get(1), 0, 10);
        assertEquals("动作", sub.get(0).getName());
        assertEquals("1002", sub.get(0).getParentId());
        assertEquals(2, sub.size());
    }

    @Test
    public void programListPage() throws Exception {
        // Asks for one entry: the page holds one of the category's two programs, and each program
        // carries the category id as its parent content id.
        ProgramListInfo page = client.getProgramList(new CategoryInfo("电视剧", "1003"), null, 1, 1);
        assertEquals(2, page.getTotal());
        assertEquals(Arrays.asList("长安少年"), titles(page.getCurrentPageProgramList()));
        assertEquals("1003", page.getCurrentPageProgramList().get(0).getParentContentId());
    }

    @Test
    public void programDetail() throws Exception {
        ProgramInfo series = client.getProgramInfo("320002", "series");
        assertEquals("深夜对谈", series.getTitle());
        // the episode count comes from the episodes feed's total
        assertEquals(3, series.getTvUpdate());
        assertEquals("video", client.getProgramInfo("300004", "video").getProgramCategory());
    }

    /** C60 answers cast lists with EpgHttpException. */
    @Test
    public void unsupportedCallsThrow() throws Exception {
        try {
            client.getDirectorList(new ProgramInfo(), 0, 10);
            throw new AssertionError("directors answered");
        } catch (EpgHttpException e) {
            // The message names the platform setting.
            assertTrue(e.getMessage().contains("IPTV_C60"));
        }
    }

    @Test
    public void search() throws Exception {
        // The category 1004 filter narrows the three matches of the plain keyword to one.
        assertEquals(Arrays.asList("深夜对谈"), titles(client.searchGlobal(
                "{\"categoryId\":\"1004\",\"keyword\":\"许小雨\"}", 0, 10).getCurrentPageProgramList()));
        assertEquals(3, client.searchGlobal("许小雨", 0, 10).getTotal());
    }

    @Test
    public void hotWordsAndSuggestions() throws Exception {
        // Three searches for 深夜 make it the keyword searched most, so it leads the hot list.
        for (int i = 0; i < 3; i++) {
            client.searchGlobal("深夜", 0, 10);
        }
        List<String> hot = client.searchHotKeyList(null, null, 0, 10);
        // the keyword searched most comes first, the most played title after the keywords
        assertEquals("深夜", hot.get(0));
        assertTrue(hot.contains("城市之光"));
        // Suggestions for 深 are titles beginning with it; the searched keyword 深夜 itself is not
        // among them.
        assertEquals(Arrays.asList("深海行动", "深夜对谈"), client.searchAssociation("深", null, null, 0, 10));
    }

    /** The list pages start at the first entry (the pager already counts from 1). */
    @Test
    public void favouritesAddListDelete() throws Exception {
        UserInfo me = LoginManager.getInstance().getUserInfo();
        assertEquals(1200, code(client.createUserFavorite(me, client.getProgramInfo("320001", "series"))));
        List<FavoriteInfo> favourites = client.getUserFavoriteList(me, 0, 10, false);
        assertEquals(1, favourites.size());
        // The category comes back as "series" from the program the favourite was made from.
        assertEquals("series", favourites.get(0).getProgramCategory());
        assertEquals(1200, code(client.deleteUserFavorite(me, favourites.get(0))));
        assertNull(client.getUserFavoriteList(me, 0, 10, false));
    }

    @Test
    public void bookmarksAddListDelete() throws Exception {
        UserInfo me = LoginManager.getInstance().getUserInfo();
        HistoryInfo history = new HistoryInfo();
        history.setContentId("320001");
        history.setEpisodeId("32000102");
        history.setPosition(125);
        assertEquals(1200, code(client.createUserBookmark(me, history)));
        List<HistoryInfo> list = client.getUserBookmarkList(me, 0, 10);
        assertEquals(1, list.size());
        assertEquals("32000102", list.get(0).getEpisodeId());
        // The input never set a program category, yet the listed bookmark reports "series" for
        // 320001.
        assertEquals("series", list.get(0).getProgramCategory());
        assertEquals(125, list.get(0).getPosition());
        assertEquals(1200, code(client.deleteUserBookmark(me, list.get(0))));
        // With its only bookmark deleted, the list is null rather than empty.
        assertNull(client.getUserBookmarkList(me, 0, 10));
    }
}
