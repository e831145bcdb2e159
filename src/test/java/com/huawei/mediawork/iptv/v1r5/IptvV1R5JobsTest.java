/*
 * Runs the IPTV_V1R5 cloud client end to end against one StandinServer shared by the whole class.
 * Before each test, OTTLibrary is initialised, the factory builds a client of that type at the
 * server's base URL, and a login sets the session the other calls need. Write calls return an
 * operation result as a JSON string, which OperationResultUtils reads back into a code. In these
 * tests a successful login or write gives 1200 and a refused one gives 1401. The favourite and
 * bookmark tests delete what they add, so the list reads null again.
 */
package com.huawei.mediawork.iptv.v1r5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.ActorInfo;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandinServer;

/** The V1R5 client as the factory builds it for its type, against the stand-in's V1R5 routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IptvV1R5JobsTest {

    private static StandinServer server;
    private IptvV1R5 client;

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
    public void logIn() throws Exception {
        OTTLibrary.initialize(RuntimeEnvironment.getApplication());
        CloudClientFactory.createCloudClient(new CloudClientInfo(CloudClientType.IPTV_V1R5,
                CloudClientType.IPTV_V1R5.toString(), server.getBaseUrl()));
        // The cast holds only because the client type passed to the factory just above is
        // IPTV_V1R5.
        client = (IptvV1R5) CloudClientFactory.getCloudClient();
        // If this login fails, every test fails before its own body runs.
        assertEquals(1200, login("demo", "demo2016"));
    }

    /**
     * Builds a user from the name and password, logs in, and reads the op code from the JSON
     * result the client returns.
     */
    private int login(String name, String password) throws EpgHttpException {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setUserPwd(password);
        return OperationResultUtils.getOperationResult(client.login(user)).getOpCode();
    }

    private static List<String> titles(List<ProgramInfo> programs) {
        List<String> titles = new ArrayList<String>();
        for (ProgramInfo p : programs) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    @Test
    public void logInRefusesAWrongPassword() throws Exception {
        // The session is cleared first. Failed logins, both a wrong password and an unknown user,
        // give 1401 and leave it unset, so getTopCategoryList then returns null.
        client.setSessionid(null);
        assertEquals(1401, login("demo", "demo2015"));
        assertEquals(1401, login("nobody", "demo2016"));
        // without a session the server answers nothing
        assertNull(client.getTopCategoryList());
    }

    /** The user's one device slot holds the first device; a login from another one replaces it. */
    @Test
    public void logInFromAnotherDeviceReplacesTheBoundOne() throws Exception {
        // Robolectric's shadows make WifiManager report a new MAC address. After the second login,
        // slot 0 of the device list holds that address.
        WifiManager wifi = (WifiManager) client.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:00:00:00:00:02");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals(1200, login("demo", "demo2016"));
        assertEquals("0a:00:00:00:00:02", client.getDeviceList("demo", null).get(0).getDeviceId());
    }

    @Test
    public void categoriesAndSubCategories() throws Exception {
        List<String> names = new ArrayList<String>();
        for (CategoryInfo c : client.getTopCategoryList()) {
            names.add(c.getName());
        }
        // the VOD catalogue only: the live category is left out
        assertEquals(Arrays.asList("推荐", "电影", "电视剧", "综艺"), names);
        // Asking for the sub-categories of 1002 from start 0 with count 10 returns two, each
        // carrying its parent id.
        List<CategoryInfo> sub = client.getSubCategoryList(new CategoryInfo("电影", "1002"), 0, 10);
        assertEquals("喜剧", sub.get(1).getName());
        assertEquals("1002", sub.get(1).getParentId());
        assertEquals(2, sub.size());
    }

    @Test
    public void programListPage() throws Exception {
        // Read as start index 2 and count 3, the call over four programs covers indices 2 and 3.
        // That gives two titles, while getTotal still reports 4.
        ProgramListInfo page = client.getProgramList(new CategoryInfo("电影", "1002"), null, 2, 3);
        assertEquals(4, page.getTotal());
        assertEquals(Arrays.asList("开心搬家", "爸爸的假期"), titles(page.getCurrentPageProgramList()));
    }

    @Test
    public void programDetail() throws Exception {
        // The series detail has category "series", 5 episodes, actors joined with '/', and a score
        // of 8.0 within 0.01. The thumbnail path carries a size suffix, and an unknown id gives
        // null rather than throwing.
        ProgramInfo series = client.getProgramInfo("310001", null);
        assertEquals("城市之光", series.getTitle());
        assertEquals("series", series.getProgramCategory());
        assertEquals(5, series.getTvTotal());
        assertEquals("陈晴/宋嘉", series.getActor());
        assertEquals(8.0, series.getScore(), 0.01);
        assertTrue(series.getThumbnail().endsWith("/media/poster/series_231_347.jpg"));
        assertEquals("video", client.getProgramInfo("300002", null).getProgramCategory());
        assertNull(client.getProgramInfo("999", null));
    }

    /** What the V1R5 client leaves out answers null or EpgHttpException. */
    @Test
    public void unsupportedCallsAnswerNullOrThrow() throws Exception {
        // These three calls return null, while getProgramFilter throws an EpgHttpException whose
        // message names the client type.
        ProgramInfo series = client.getProgramInfo("310001", null);
        assertNull(client.getEpisodeList(series, null, null, 0, 10, 0));
        assertNull(client.searchGlobal("城市", 0, 10));
        assertNull(client.searchHotKeyList(null, null, 0, 10));
        try {
            client.getProgramFilter(new CategoryInfo("电影", "1002"), "area");
            throw new AssertionError("no EpgHttpException");
        } catch (EpgHttpException e) {
            assertTrue(e.getMessage().contains("IPTV_V1R5"));
        }
    }

    /** The Search request: programs of an actor, then of a director. */
    @Test
    public void searchByActorAndDirector() throws Exception {
        // The actor search reports three programs in total and includes the listed title. The
        // director search returns exactly two titles, in the order shown.
        ActorInfo actor = new ActorInfo();
        actor.setName("林一峰");
        ProgramListInfo found = client.getRelativeRecommendListByActor(actor, 0, 10);
        assertEquals(3, found.getTotal());
        assertTrue(titles(found.getCurrentPageProgramList()).contains("长安少年"));
        com.huawei.mediawork.data.DirectorInfo director = new com.huawei.mediawork.data.DirectorInfo();
        director.setName("周正");
        assertEquals(Arrays.asList("疾风追击", "开心搬家"),
                titles(client.getRelativeRecommendListByDirector(director, 0, 10).getCurrentPageProgramList()));
    }

    @Test
    public void hotProgramsAndSuggestions() throws Exception {
        // Asking for the hot programs from start 0 with count 3 returns exactly three titles, in
        // the order shown.
        assertEquals(Arrays.asList("城市之光", "深海行动", "周末去哪儿"), titles(client.searchProgramRecommend(0, 3)));
        // the client splits the server's quoted list at '",' and keeps the quotes
        assertEquals(Arrays.asList("\"深海行动", "\"深夜对谈\""), client.searchAssociation("深", null, null, 0, 10));
    }

    @Test
    public void favouritesAddListDelete() throws Exception {
        // After the delete, the list reads null, not empty. Deleting the same favourite a second
        // time gives 1401.
        ProgramInfo program = new ProgramInfo();
        program.setContentId("300003");
        assertEquals(1200, OperationResultUtils.getOperationResult(client.createUserFavorite(null, program)).getOpCode());
        List<FavoriteInfo> favourites = client.getUserFavoriteList(null, 0, 10, false);
        assertEquals("开心搬家", favourites.get(0).getContentname());
        assertEquals(1200, OperationResultUtils.getOperationResult(
                client.deleteUserFavorite(null, favourites.get(0))).getOpCode());
        assertNull(client.getUserFavoriteList(null, 0, 10, false));
        assertEquals(1401, OperationResultUtils.getOperationResult(
                client.deleteUserFavorite(null, favourites.get(0))).getOpCode());
    }

    @Test
    public void bookmarksAddListDelete() throws Exception {
        // The position 6 is kept through the round trip. After the delete, the list reads null
        // again.
        HistoryInfo history = new HistoryInfo();
        history.setContentId("300002");
        history.setEpisodeId("300002");
        history.setPosition(6);
        assertEquals(1200, OperationResultUtils.getOperationResult(client.createUserBookmark(null, history)).getOpCode());
        List<HistoryInfo> list = client.getUserBookmarkList(null, 0, 10);
        assertEquals(1, list.size());
        assertEquals("300002", list.get(0).getContentId());
        assertEquals(6, list.get(0).getPosition());
        assertEquals(1200, OperationResultUtils.getOperationResult(client.deleteUserBookmark(null, list.get(0))).getOpCode());
        assertNull(client.getUserBookmarkList(null, 0, 10));
    }

    @Test
    public void playUrl() throws Exception {
        // The URL points at an HLS index on the server. Fetching it with EpgHttpUtils checks that
        // the playlist is served and starts with #EXTM3U, and an unknown id gives null.
        String url = client.getPlayUrl("31000102", null, null);
        assertTrue(url, url.endsWith("/play/vod/31000102/index.m3u8"));
        assertTrue(EpgHttpUtils.doHttpGet(url).getHttpContent().startsWith("#EXTM3U"));
        assertNull(client.getPlayUrl("999", null, null));
    }
}
