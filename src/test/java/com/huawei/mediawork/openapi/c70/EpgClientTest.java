/*
 * Runs the C70 EPG client end to end against a StandinServer that each test starts and then stops.
 * Setup writes the server's address into every URL setting, rebuilds the library's configuration
 * and takes the resulting client from CloudClientFactory. The tests call catalogue, paging,
 * detail, search, live, play, favourite, bookmark and update methods on that client and check the
 * answers against the data the server holds. Login goes through LoginManager and not through the
 * client. The play, favourite and bookmark tests log in first, because their calls need a user.
 */
package com.huawei.mediawork.openapi.c70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.http.UrlUtils;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/** The EPG jobs through the client that MediaworkApp.changeLibConfig builds, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EpgClientTest {

    private StandinServer server;
    /**
     * Rebuilt in each setup from the settings that point at this test's server, so it never talks
     * to an earlier test's port.
     */
    private BaseCloudClient client;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        // Port 0 lets the server pick a free port, so getBaseUrl and getPort are only meaningful
        // after start.
        server = new StandinServer(0);
        server.start();
        // Every URL setting below is derived from this one base, so all of the client's traffic
        // reaches this server.
        String base = server.getBaseUrl();
        set("sever_url", base);
        set("eds_url", "EDS:" + base);
        set("update_url", base);
        set("register_url", base);
        set("play_url", base + "/media/hls/index.m3u8");
        set("play_host", "127.0.0.1:" + server.getPort());
        // Order matters: the settings have to be written before changeLibConfig builds the client
        // that getCloudClient returns on the next line.
        MediaworkApp.changeLibConfig();
        client = CloudClientFactory.getCloudClient();
    }

    /** In the app's settings; the library keeps the context of the first application that a test made. */
    private static void set(String key, String value) {
        // Each key is written to both stores, so the app and the library read the same value
        // whichever context each one holds.
        ConfigManager.set(RuntimeEnvironment.getApplication(), key, value);
        ConfigManager.set(OTTLibrary.getInstance().getContext(), key, value);
    }

    @After
    public void stopTheStandIn() {
        server.stop();
    }

    /**
     * Asserts the op code inside the helper, so a test fails at the login step rather than at a
     * later call; the filled UserInfo is returned for the user-scoped calls.
     */
    private UserInfo login(String name, String password, int expectedCode) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setUserPwd(password);
        // The expected code decides the case: 1200 for a good login, and 1481 or 1480 for the two
        // refusals tested below.
        assertEquals(expectedCode, LoginManager.getInstance().login(user).getOpCode());
        return user;
    }

    /**
     * Flattens categories to their names, so a whole list, order included, compares in one
     * assertEquals.
     */
    private static List<String> names(List<CategoryInfo> categories) {
        List<String> names = new ArrayList<String>();
        for (CategoryInfo c : categories) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Same flattening for programs, by title.
     */
    private static List<String> titles(List<ProgramInfo> programs) {
        List<String> titles = new ArrayList<String>();
        for (ProgramInfo p : programs) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    /**
     * Parses the raw operation-result string that the user calls return and yields its op code,
     * for example 1200 after a successful favourite or bookmark call.
     */
    private static int code(String operationResult) {
        return OperationResultUtils.getOperationResult(operationResult).getOpCode();
    }

    @Test
    public void loginWithTheRightPassword() {
        login("guest", "guest2016", 1200);
        assertTrue(LoginManager.getInstance().isLogin());
        // A successful login also leaves a non-empty token in the manager.
        assertTrue(LoginManager.getInstance().getToken().length() > 0);
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnUnknownUser() {
        // A wrong password and an unknown user get distinct codes, 1481 and 1480, and neither of
        // them leaves the manager logged in.
        login("guest", "guest2015", 1481);
        login("nobody", "guest2016", 1480);
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void topAndSubCategories() throws Exception {
        List<CategoryInfo> tops = client.getTopCategoryList();
        assertEquals(Arrays.asList("推荐", "电影", "电视剧", "综艺", "直播"), names(tops));
        // Index 4 is 直播, the only top category checked for sub-categories;
        // channelWithTheDaysSchedule depends on this.
        assertTrue(tops.get(4).isHasSubCategory());
        // Offset 0 and count 10 ask for the first ten sub-categories of 电影.
        List<CategoryInfo> subs = client.getSubCategoryList(tops.get(1), 0, 10);
        assertEquals(Arrays.asList("动作", "喜剧"), names(subs));
        // Each sub-category carries its parent's id, here 1002 for 电影.
        assertEquals("1002", subs.get(0).getParentId());
    }

    @Test
    public void programListPages() throws Exception {
        CategoryInfo movies = client.getTopCategoryList().get(1);
        // The third argument is a 1-based start index: start 1 with size 3 gives the first three
        // of four programs, and start 4 gives only the fourth.
        ProgramListInfo first = client.getProgramList(movies, null, 1, 3);
        ProgramListInfo second = client.getProgramList(movies, null, 4, 3);
        // The total counts the whole category, not the page, so it is 4 on either page.
        assertEquals(4, first.getTotal());
        assertEquals(Arrays.asList("疾风追击", "深海行动", "开心搬家"), titles(first.getCurrentPageProgramList()));
        assertEquals(Arrays.asList("爸爸的假期"), titles(second.getCurrentPageProgramList()));
        assertEquals("1002", second.getCurrentPageProgramList().get(0).getParentContentId());
    }

    @Test
    public void programDetailWithEpisodes() throws Exception {
        ProgramInfo series = client.getProgramInfo("310001", "series");
        assertEquals("城市之光", series.getTitle());
        assertEquals("陈晴/宋嘉", series.getActor());
        assertEquals("电视剧", series.getSummaryMedium());
        assertEquals(5, series.getTvUpdate());
        // The episode list is asked for with the series object itself; all five come back in
        // order, so index 1 is episode number 2.
        List<EpisodeInfo> episodes = client.getEpisodeList(series, null, null, 0, 10, 0).getEpisodeList();
        assertEquals(5, episodes.size());
        assertEquals("31000102", episodes.get(1).getId());
        assertEquals("2", episodes.get(1).getNum());
        assertEquals("310001", episodes.get(1).getSuperCid());
    }

    @Test
    public void searchFindsTitleActorAndDirector() throws Exception {
        SearchInfo byActor = client.searchGlobal("林一峰", 0, 10);
        // Three programs match the actor, listed in this order.
        assertEquals(3, byActor.getTotal());
        assertEquals(Arrays.asList("疾风追击", "深海行动", "长安少年"), titles(byActor.getCurrentPageProgramList()));
        assertEquals(Arrays.asList("深夜对谈"), titles(client.searchGlobal("深夜", 0, 10).getCurrentPageProgramList()));
        assertEquals(2, client.searchGlobal("周正", 0, 10).getTotal());
    }

    @Test
    public void hotKeysPutTheMostSearchedFirst() throws Exception {
        // 陈晴 is searched twice and 周正 once; the hot-key order below follows these counts.
        client.searchGlobal("陈晴", 0, 10);
        client.searchGlobal("周正", 0, 10);
        client.searchGlobal("陈晴", 0, 10);
        // With a count of 3, the third slot goes to 城市之光, which none of these calls searched.
        assertEquals(Arrays.asList("陈晴", "周正", "城市之光"), client.searchHotKeyList(null, null, 0, 3));
    }

    @Test
    public void channelWithTheDaysSchedule() throws Exception {
        CategoryInfo live = client.getTopCategoryList().get(4);
        // The live category's first sub-category holds the two channels.
        List<ChannelInfo> channels = client.getLiveChannelsByCategoryInfo(client.getSubCategoryList(live, 0, 10).get(0));
        assertEquals(2, channels.size());
        assertEquals("新闻频道", channels.get(0).getName());
        assertTrue(channels.get(0).isTimeshift());
        List<LiveProgramInfo> programs = client.getLivePrograms(channels.get(0));
        // Midnight today in the default time zone; the day's schedule is expected to start exactly
        // there.
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(System.currentTimeMillis());
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        int onNow = 0;
        // Walks the schedule, and each programme must start where the previous one ended: for
        // example, one at midnight with duration 3600 ends at 01:00, and the next must start then.
        for (LiveProgramInfo p : programs) {
            assertEquals(start, Long.parseLong(p.getStartTime()));
            // Durations are in seconds and start times in milliseconds, hence the factor of 1000.
            long end = start + Long.parseLong(p.getDuration()) * 1000;
            // Counts the programmes whose half-open span holds the current time; exactly one must,
            // so the day is covered at this moment with no gap or overlap.
            onNow += start <= System.currentTimeMillis() && System.currentTimeMillis() < end ? 1 : 0;
            start = end;
        }
        assertEquals("早间新闻", programs.get(0).getName());
        assertEquals(1, onNow);
    }

    @Test
    public void playAuthorisationGivesAUrlOnTheStandIn() throws Exception {
        // Authorisation needs a logged-in user; the returned URL carries the user's name as a
        // query parameter.
        login("guest", "guest2016", 1200);
        // A CategoryInfo built from a name and an id reaches the series directly; its third
        // episode is 31000103.
        ProgramInfo series = client.getProgramList(new CategoryInfo("都市", "100301"), null, 1, 10)
                .getCurrentPageProgramList().get(0);
        EpisodeInfo episode = client.getEpisodeList(series, null, null, 0, 10, 0).getEpisodeList().get(2);
        // Fills the episode's play info in place and returns nothing checked here, so the test
        // reads getPlayInfo afterwards.
        client.AuthorizeProgramPlayUrl(series, episode);
        assertEquals(server.getBaseUrl() + "/play/vod/31000103/index.m3u8?user=guest",
                episode.getPlayInfo().get(0).getVideoUrl());
        assertEquals("vodcp1", episode.getPlayInfo().get(0).getName());
    }

    @Test
    public void favouriteAddListDelete() throws Exception {
        UserInfo user = login("guest", "guest2016", 1200);
        ProgramInfo movie = client.getProgramInfo("300002", "video");
        // The movie is fetched by id with type video, and adding it as a favourite succeeds with
        // 1200.
        assertEquals(1200, code(client.createUserFavorite(user, movie)));
        List<FavoriteInfo> favourites = client.getUserFavoriteList(user, 0, 10, false);
        assertEquals(1, favourites.size());
        assertEquals("深海行动", favourites.get(0).getContentname());
        assertEquals(1200, code(client.deleteUserFavorite(user, favourites.get(0))));
        // Once the only favourite is gone, the list comes back as null rather than as an empty
        // list.
        assertNull(client.getUserFavoriteList(user, 0, 10, false));
        // Deleting the same favourite a second time is refused with 1401.
        assertEquals(1401, code(client.deleteUserFavorite(user, favourites.get(0))));
    }

    @Test
    public void bookmarkAddListDelete() throws Exception {
        UserInfo user = login("guest", "guest2016", 1200);
        HistoryInfo mark = new HistoryInfo();
        mark.setContentId("310001");
        mark.setEpisodeId("31000102");
        // Only ids and a position are set; the name checked below comes from the server.
        mark.setPosition(1500);
        assertEquals(1200, code(client.createUserBookmark(user, mark)));
        List<HistoryInfo> marks = client.getUserBookmarkList(user, 0, 10);
        assertEquals(1, marks.size());
        assertEquals("31000102", marks.get(0).getEpisodeId());
        assertEquals("310001", marks.get(0).getContentId());
        assertEquals(1500, marks.get(0).getPosition());
        // The listed bookmark's name combines the series title with the episode's number, although
        // the test never set a name.
        assertEquals("城市之光 第2集", marks.get(0).getContentName());
        assertEquals(1200, code(client.deleteUserBookmark(user, marks.get(0))));
        // As with favourites, an emptied bookmark list comes back as null.
        assertNull(client.getUserBookmarkList(user, 0, 10));
    }

    @Test
    public void edsDispatchAndUpdateCheckGoWhereTheSettingsSay() throws Exception {
        // The server address that the library resolves from the settings must be this server's
        // base.
        assertEquals(server.getBaseUrl(), UrlUtils.getServerIp());
        // An update check with any name and version 0 reports version code 1 from the server.
        assertEquals(1, client.checkLibUpdate("any", 0).getVerCode());
        client.SubmitOperationLog("guest", "home", "list", "15", "0", "imei1");
        // The log call returns nothing, so the server's record of it is read instead: the first
        // entry's module field.
        assertEquals("home", server.getEpg().getOperationLog().get(0).get("module"));
    }
}
