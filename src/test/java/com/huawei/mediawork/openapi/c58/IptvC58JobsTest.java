/*
 * Points the library at the "/c58" path of a StandinServer with setting "IPTV_C58", rebuilds the
 * library config and checks that the factory now returns an IptvC58 client, then logs in. The
 * tests cover categories, program pages, details, episodes, search, calls C58 does not serve,
 * favourites and bookmarks. The server is started once for the class, while the settings and the
 * login are redone before each test. Each user-data test deletes what it added and ends by
 * asserting that the list is null again.
 */
package com.huawei.mediawork.openapi.c58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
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

/** The app set to "IPTV_C58" (MediaworkApp reads the setting), against the stand-in's C58 flavour. */
@RunWith(RobolectricTestRunner.class)
public class IptvC58JobsTest {

    private static StandinServer server;
    private BaseCloudClient client;
    private UserInfo user;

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
        // Both settings must be in place before changeLibConfig below, which is what makes the
        // factory pick the client for them. "sever_url" is the key as the library reads it.
        ConfigManager.set(RuntimeEnvironment.getApplication(), "sever_url", server.getBaseUrl() + "/c58");
        ConfigManager.set(RuntimeEnvironment.getApplication(), "setting_system", "IPTV_C58");
        MediaworkApp.changeLibConfig();
        client = CloudClientFactory.getCloudClient();
        // instanceof also accepts a subclass of IptvC58; the C60 test checks the exact class
        // instead.
        assertTrue(client instanceof IptvC58);
        user = new UserInfo();
        user.setUserName("demo");
        user.setUserPwd("demo2016");
        assertEquals(1200, LoginManager.getInstance().login(user).getOpCode());
    }

    private static List<String> titles(List<ProgramInfo> programs) {
        List<String> titles = new ArrayList<String>();
        for (ProgramInfo p : programs) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    /**
     * Turns a client result string into its operation result and returns the op code, so the
     * result can be compared with 1200.
     */
    private static int code(String result) {
        return OperationResultUtils.getOperationResult(result).getOpCode();
    }

    @Test
    public void logInRefusesAWrongPassword() {
        UserInfo wrong = new UserInfo();
        wrong.setUserName("demo");
        wrong.setUserPwd("demo2015");
        assertEquals(1481, LoginManager.getInstance().login(wrong).getOpCode());
        // After the refused login, isLogin is false.
        assertTrue(!LoginManager.getInstance().isLogin());
    }

    /** A C58 category feed starts with the category itself; the client lists the feed of that first entry. */
    @Test
    public void categoriesAndSubCategories() throws Exception {
        List<String> top = new ArrayList<String>();
        for (CategoryInfo c : client.getTopCategoryList()) {
            top.add(c.getName());
        }
        assertEquals(Arrays.asList("全部", "推荐", "电影", "电视剧", "综艺", "直播"), top);
        // The first entry of the sub list is the category 1002 itself, so 喜剧 at index 2 is its
        // second child.
        List<CategoryInfo> sub = client.getSubCategoryList(new CategoryInfo("电影", "1002"), 0, 10);
        assertEquals("1002", sub.get(0).getCid());
        assertEquals("喜剧", sub.get(2).getName());
        // recommendations of a category are its own programs
        assertEquals(4, client.getRecommendList("", new CategoryInfo("电影", "1002"), 0, 2).getTotal());
    }

    @Test
    public void programListPage() throws Exception {
        ProgramListInfo page = client.getProgramList(new CategoryInfo("电影", "1002"), null, 2, 3);
        // The total counts the whole category (4), while this page holds only two titles.
        assertEquals(4, page.getTotal());
        assertEquals(Arrays.asList("开心搬家", "爸爸的假期"), titles(page.getCurrentPageProgramList()));
    }

    @Test
    public void programDetail() throws Exception {
        ProgramInfo series = client.getProgramInfo("310001", "series");
        assertEquals("城市之光", series.getTitle());
        assertEquals("series", series.getProgramCategory());
        // The series reports five episodes, matching the episode feed total in episodes.
        assertEquals(5, series.getTvTotal());
        // C58 asks the series path for a movie too
        assertEquals("深海行动", client.getProgramInfo("300002", "video").getTitle());
        // An unknown id gives null rather than an exception.
        assertNull(client.getProgramInfo("999", "series"));
    }

    @Test
    public void episodes() throws Exception {
        ProgramInfo series = client.getProgramInfo("310001", "series");
        // Asks for three from the start: the page holds three of the total of five.
        EpisodeListInfo episodes = client.getEpisodeList(series, null, null, 0, 3, 0);
        assertEquals(5, episodes.getTotal());
        assertEquals(3, episodes.getEpisodeList().size());
        assertEquals("城市之光 第2集", episodes.getEpisodeList().get(1).getSubTitle());
        assertEquals("2", episodes.getEpisodeList().get(1).getNum());
        // Episode ids are the series id followed by a two-digit number, so episode 2 of 310001
        // plays from 31000102.
        assertTrue(episodes.getEpisodeList().get(1).getPlayInfo().get(0).getVideoUrl().endsWith("/play/vod/31000102/index.m3u8"));
    }

    /** A later page of a series' episodes starts at the index asked for. */
    @Test
    public void episodesLaterPage() throws Exception {
        ProgramInfo series = client.getProgramInfo("310001", "series");
        List<String> nums = new ArrayList<String>();
        // A start of 3 with a count of 3 yields episodes 4 and 5, the only two left of five, so
        // the start is a zero-based index.
        for (EpisodeInfo episode : client.getEpisodeList(series, null, null, 3, 3, 0).getEpisodeList()) {
            nums.add(episode.getNum());
        }
        assertEquals(Arrays.asList("4", "5"), nums);
    }

    @Test
    public void search() throws Exception {
        // A plain keyword matches three titles.
        assertEquals(Arrays.asList("疾风追击", "深海行动", "长安少年"),
                titles(client.searchGlobal("林一峰", 0, 10).getCurrentPageProgramList()));
        // the JSON form limits the search to a category
        assertEquals(Arrays.asList("疾风追击", "深海行动"), titles(client.searchGlobal(
                "{\"categoryId\":\"1002\",\"keyword\":\"林一峰\"}", 0, 10).getCurrentPageProgramList()));
    }

    /** C58 has no hot words, suggestions or episode-free extras: EpgHttpException, or null. */
    @Test
    public void unsupportedCallsThrowOrAnswerNull() throws Exception {
        // The AssertionError is not an EpgHttpException, so it escapes the catch and fails the
        // test if the call returns.
        try {
            client.searchHotKeyList(null, null, 0, 10);
            throw new AssertionError("hot words answered");
        } catch (EpgHttpException e) {
            // The exception message names the platform setting.
            assertTrue(e.getMessage().contains("IPTV_C58"));
        }
        try {
            client.searchAssociation("深", null, null, 0, 10);
            throw new AssertionError("suggestions answered");
        } catch (EpgHttpException e) {
            assertTrue(e.getMessage().contains("IPTV_C58"));
        }
        // Here the client returns null instead of throwing.
        assertNull(client.AuthorizeProgramPlayUrl(client.getProgramInfo("300001", "video"), null));
    }

    @Test
    public void favouritesAddListDelete() throws Exception {
        UserInfo me = LoginManager.getInstance().getUserInfo();
        assertEquals(1200, code(client.createUserFavorite(me, client.getProgramInfo("300001", "video"))));
        List<FavoriteInfo> favourites = client.getUserFavoriteList(me, 0, 10, false);
        assertEquals("疾风追击", favourites.get(0).getContentname());
        // The entry read back from the list is what gets deleted, so the id fields the list filled
        // in are used.
        assertEquals(1200, code(client.deleteUserFavorite(me, favourites.get(0))));
        assertNull(client.getUserFavoriteList(me, 0, 10, false));
    }

    /** A second episode of a series replaces the series' bookmark, which the client finds on the server's first page. */
    @Test
    public void bookmarksAddListDelete() throws Exception {
        UserInfo me = LoginManager.getInstance().getUserInfo();
        HistoryInfo first = new HistoryInfo();
        first.setContentId("310001");
        first.setEpisodeId("31000101");
        first.setPosition(600);
        assertEquals(1200, code(client.createUserBookmark(me, first)));
        HistoryInfo second = new HistoryInfo();
        second.setContentId("310001");
        second.setEpisodeId("31000102");
        second.setPosition(30);
        // Same content id, different episode: the second bookmark takes the place of the first.
        assertEquals(1200, code(client.createUserBookmark(me, second)));
        List<HistoryInfo> list = client.getUserBookmarkList(me, 0, 10);
        assertEquals(1, list.size());
        assertEquals("310001", list.get(0).getContentId());
        assertEquals("31000102", list.get(0).getEpisodeId());
        // The list shows the second bookmark's episode and position, not the first bookmark's 600.
        assertEquals(30, list.get(0).getPosition());
        assertEquals(1200, code(client.deleteUserBookmark(me, list.get(0))));
        assertNull(client.getUserBookmarkList(me, 0, 10));
    }
}
