/*
 * Tests the Chinese and English news clients that NewsClientFactory builds. Each client lists a
 * local category before the feed's categories and serves local news from bundled files. Feed pages
 * and play URLs come from a StandinServer whose base URL is written under fh_url and cctv_url
 * before each test. The static set helper is also used by CommentTest to point its own key at a
 * server.
 */
package com.huawei.mediawork.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mediawork.business.manager.NewsClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.entity.NewsCategory;
import com.huawei.mediawork.entity.NewsInfoList;
import com.huawei.mediawork.entity.NewsPlayInfo;
import com.huawei.mediawork.entity.NewsProgram;
import com.huawei.videolibrary.manager.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/** The two news clients of NewsClientFactory: local files plus the feed stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private StandinServer server;

    @Before
    public void pointTheFeedsAtTheStandIn() throws Exception {
        server = new StandinServer(0);
        server.start();
        set("fh_url", server.getBaseUrl());
        set("cctv_url", server.getBaseUrl());
        OfflineFiles.await();
    }

    /**
     * Writes the value through ConfigManager under both contexts, so it holds for whichever of the
     * two contexts a caller passes.
     */
    static void set(String key, String value) {
        ConfigManager.set(RuntimeEnvironment.getApplication(), key, value);
        ConfigManager.set(OTTLibrary.getInstance().getContext(), key, value);
    }

    @After
    public void stopTheStandIn() {
        server.stop();
    }

    /**
     * Joins each category's id and name with a space, so one list comparison checks both fields
     * and their order.
     */
    private static List<String> names(List<NewsCategory> categories) {
        List<String> names = new ArrayList<String>();
        for (NewsCategory c : categories) {
            names.add(c.getCategoryID() + " " + c.getCategoryName());
        }
        return names;
    }

    private static List<String> titles(NewsInfoList list) {
        List<String> titles = new ArrayList<String>();
        for (NewsProgram p : list.getNewsList()) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    @Test
    public void chineseClientReadsTheLocalFileAndTheFeed() {
        INewsClient client = NewsClientFactory.newChineseClient(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("LC000000 localNews", "100409 资讯", "100410 娱乐"), names(client.getCategoryList(null)));

        // Page 1 with size 2 over three local items gives the first two titles. getDataSize still
        // reports the full count of 3, not the page length.
        NewsInfoList local = client.getNewsList("LC000000", 1, 2);
        assertEquals(Arrays.asList("本地新闻：城市马拉松开跑", "本地新闻：地铁新线试运行"), titles(local));
        assertEquals(3, local.getDataSize());
        List<NewsPlayInfo> localPlay = client.getNewsPlayInfoList("news002");
        assertEquals(1, localPlay.size());
        assertTrue(localPlay.get(0).getPlayURL().endsWith("/news002.mp4"));

        // the headline leads the page, then the page's videos from its start position
        NewsInfoList page = client.getNewsList("100409", 1, 3);
        assertEquals(Arrays.asList("今日要闻速览", "早高峰路况", "新能源车展开幕"), titles(page));
        assertTrue(page.getNewsList().get(0).isRecommend());
        // The play URL is the server's base URL plus the media path, the guid and a _350 suffix.
        // The duration 240 comes from the feed.
        List<NewsPlayInfo> play = client.getNewsPlayInfoList("fh-0003");
        assertEquals(server.getBaseUrl() + "/media/news/fh-0003_350.mp4", play.get(0).getPlayURL());
        assertEquals(240, play.get(0).getDuration());

        // an unknown channel or guid gives nothing
        assertTrue(client.getNewsList("999", 1, 10).getNewsList().isEmpty());
        assertTrue(client.getNewsPlayInfoList("fh-9999").isEmpty());
    }

    @Test
    public void englishClientReadsTheCctvFeed() {
        INewsClient client = NewsClientFactory.newEnlishClient(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("LC000000 localNews", "PAGE1401 China", "PAGE1402 World"), names(client.getCategoryList(null)));

        // Page 2 with size 2 over the channel's three items leaves only the third item, while
        // getDataSize still reports 3. That item has type 1.
        NewsInfoList page = client.getNewsList("PAGE1401", 2, 2);
        assertEquals(Arrays.asList("Museum night opening"), titles(page));
        assertEquals(3, page.getDataSize());
        assertEquals(1, page.getNewsList().get(0).getType());

        // One guid yields three play entries. The first URL is the base URL plus the m3u8 path,
        // and the third entry carries the channel name as its cpName.
        List<NewsPlayInfo> play = client.getNewsPlayInfoList("c0a80001");
        assertEquals(3, play.size());
        assertEquals(server.getBaseUrl() + "/media/news/c0a80001.m3u8", play.get(0).getPlayURL());
        assertEquals("China", play.get(2).getCpName());

        // an article has no video; an unknown channel has no news
        assertTrue(client.getNewsPlayInfoList("c0a80003").isEmpty());
        assertTrue(client.getNewsList("PAGE9999", 1, 10).getNewsList().isEmpty());
    }
}
