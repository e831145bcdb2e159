package com.huawei.mediawork.analyser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.videolibrary.platformCommon.analyser.AnalyserErrorInfo;
import com.huawei.videolibrary.platformCommon.analyser.AnalyserResultInfo;
import com.huawei.videolibrary.platformCommon.analyser.ParseUtils;
import com.huawei.videolibrary.platformCommon.analyser.VideoUrlInfo;
import com.huawei.videolibrary.player.entity.Definition;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SiteServer;

/**
 * PlayUrlAnalyser as the player calls it: the factory copies the plugin asset, loads it and runs
 * the analyser for the provider against the site stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyserPluginTest {

    private static SiteServer sites;

    private String result;

    @BeforeClass
    public static void startSites() throws Exception {
        sites = new SiteServer();
        sites.start();
    }

    @AfterClass
    public static void stopSites() throws Exception {
        sites.stop();
    }

    /** Phones (device type 2, as CloudVideoInfo asks) get each site's streams with their levels. */
    @Test
    public void sitePageBecomesPlayableUrls() throws Exception {
        assertEquals("2 http://hot.vrs.sohu.com/ipad400001_nor.m3u8, 3 http://hot.vrs.sohu.com/ipad400001_high.m3u8",
                urls(analyse(2, "sohu", "http://tv.sohu.com/20151201/n400001.shtml")));
        // the provider comes from the host when none is given; a "null" stream uses up no level
        assertEquals("1 http://www.dailymotion.com/cdn/H264-512x384/video/x2k1a7b.mp4, "
                + "2 http://www.dailymotion.com/cdn/H264-320x240/video/x2k1a7b.mp4, "
                + "3 http://www.dailymotion.com/cdn/manifest/video/x2k1a7b.m3u8",
                urls(analyse(2, null, "http://www.dailymotion.com/video/x2k1a7b")));
        assertEquals("1 http://www.imdb.com/video/imdb/vi1234567/720p.mp4",
                urls(analyse(2, null, "http://www.imdb.com/video/imdb/vi1234567/")));
        assertEquals("1 http://www.gitv.tv/media/55001.mp4, 2 http://www.gitv.tv/media/55001.m3u8",
                urls(analyse(2, "GITV", "http://www.gitv.tv/play/55001")));
        assertEquals("1 http://vfx.mtime.cn/Video/2015/11/05/mp4/53345.mp4",
                urls(analyse(2, "mtime", "http://video.mtime.com/53345/?mid=7")));
    }

    /** Set-top boxes (the call without a device type) have the Tencent and iQiyi analysers. */
    @Test
    public void setTopBoxReadsTencentAndIqiyi() throws Exception {
        assertEquals("2 http://video.dispatch.tc.qq.com/r0017abcd.p203.mp4?vkey=3224925BBC2C63DF2A210FB2A51BE130",
                urls(analyse(-1, "tencent", "http://v.qq.com/cover/q/qm0abc.html")));
        // a preview page names no vid: its cover page is read instead
        assertEquals("2 http://video.dispatch.tc.qq.com/r0017abcd.p203.mp4?vkey=3224925BBC2C63DF2A210FB2A51BE130",
                urls(analyse(-1, "tencent", "http://v.qq.com/prev/q/qm0abc.html")));
        // the relay's links lose their query and gain a level
        assertEquals("2 http://cache.m.iqiyi.com/mus/382160900/sd.m3u8, 3 http://cache.m.iqiyi.com/mus/382160900/hd.m3u8",
                urls(analyse(-1, "iqiyi", "http://www.iqiyi.com/v_19rrok4nt0.html#p")));
        // a page that the relay doesn't know is read from the site itself
        assertEquals("1 http://cache.m.iqiyi.com/mus/382160901/sd.m3u8",
                urls(analyse(-1, "iqiyi", "http://www.iqiyi.com/v_19rrok4p2q.html")));
    }

    /** A media file's URL needs no plugin: it comes back as it is, after any text before "http". */
    @Test
    public void directMediaUrlPassesThrough() throws Exception {
        assertEquals("1 http://cdn.example.net/a/Movie.MP4?t=1.5",
                urls(analyse(2, "sohu", "play:http://cdn.example.net/a/Movie.MP4?t=1.5")));
    }

    /** A provider that the factory doesn't map, or maps to a class that the plugin lacks, gets error 7. */
    @Test
    public void unsupportedProviderIsError7() throws Exception {
        String unsupported = "{\"result\":\"failed\",\"errorCode\":7,\"errorInfo\":\"Unsupported content provider\"}";
        assertEquals(unsupported, analyse(2, "tencent", "http://v.qq.com/cover/q/qm0abc.html"));
        assertEquals(unsupported, analyse(2, null, "http://www.letv.com/ptv/vplay/2015.html"));
        assertEquals(unsupported, analyse(2, "vimeo", "http://vimeo.com/7"));
        assertEquals("{\"result\":\"failed\",\"errorCode\":6,\"errorInfo\":\"The web url is empty.\"}",
                analyse(2, "sohu", ""));
    }

    /** A site that can't be reached is error 2; a page without the video's id is error 5. */
    @Test
    public void failedFetchIsAnErrorResult() throws Exception {
        AnalyserResultInfo down = ParseUtils.parseAnalyserResult(
                analyse(2, "sohu", "http://tv.sohu.com:81/20151201/n400001.shtml"));
        assertEquals(2, down.getErrorInfo().getErrorCode());
        assertEquals("Network error.", down.getErrorInfo().getErrorDesc());
        AnalyserResultInfo missing = ParseUtils.parseAnalyserResult(
                analyse(2, "sohu", "http://tv.sohu.com/20151201/n400999.shtml"));
        assertEquals(5, missing.getErrorInfo().getErrorCode());
        assertEquals(false, missing.isSuccess());
    }

    /** The player's join: CloudVideoInfo makes the streams its definitions, named by level. */
    @Test
    public void cloudVideoInfoGetsDefinitions() throws Exception {
        CloudVideoInfo video = playerAnalysis("sohu", "http://tv.sohu.com/20151201/n400001.shtml");
        assertEquals("analysed", result);
        StringBuilder text = new StringBuilder();
        for (Definition d : video.getDefinitions()) {
            text.append(d.getDefinition()).append(' ').append(d.getUrl()).append(';');
        }
        assertEquals("标清 http://hot.vrs.sohu.com/ipad400001_nor.m3u8;高清 http://hot.vrs.sohu.com/ipad400001_high.m3u8;",
                text.toString());
        assertEquals(false, video.isNeedAnalyse());
    }

    /** A failed analysis is tried again, then reaches the player's error callback with its code. */
    @Test
    public void failedAnalysisReachesTheErrorCallback() throws Exception {
        playerAnalysis("sohu", "http://tv.sohu.com/20151201/n400999.shtml");
        assertEquals("error 5 The video information has not been found.", result);
    }

    /** The player plays the analysed stream for an .html/.shtml page, and takes .m3u8 as a playlist. */
    @Test
    public void suffixIsTheLastDotBeforeTheQuery() {
        assertEquals(".shtml", PlayUrlAnalyser.getSuffix("http://tv.sohu.com/20151201/n400001.shtml"));
        assertEquals(".m3u8", PlayUrlAnalyser.getSuffix("http://cdn/a/Index.M3U8?k=1.5"));
        assertEquals("", PlayUrlAnalyser.getSuffix("http://localhost/live"));
    }

    /** Runs one analysis (deviceType -1: the call without one) and waits for the listener. */
    private String analyse(int deviceType, String cp, String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PlayUrlAnalyser analyser = new PlayUrlAnalyser(app);
        result = null;
        analyser.setOnAnalyseFinishListener(new OnAnalyseFinishListener() {
            @Override
            public void OnAnalyseFinish(String pageUrl, String resultJsonStr) {
                result = resultJsonStr;
            }
        });
        if (deviceType < 0) {
            analyser.startAnalyse(cp, url);
        } else {
            analyser.startAnalyse(deviceType, cp, url);
        }
        for (int i = 0; i < 400 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result;
    }

    /** Runs CloudVideoInfo's analysis on a worker thread, as GeneralPlayerView starts it. */
    private CloudVideoInfo playerAnalysis(String cp, String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        final CloudVideoInfo video = new CloudVideoInfo();
        video.setCPName(cp);
        video.setVideoURL(url);
        result = null;
        video.startAnalysisAndParseUrl(app, new Handler(worker.getLooper()), new PlayUrlAnalyser(app),
                new CloudVideoInfo.VideoUrlAnalysisCallback() {
                    @Override
                    public void onUrlAnalysisComplete(CloudVideoInfo videoInfo) {
                        result = "analysed";
                    }

                    @Override
                    public void onUrlAnalysisError(CloudVideoInfo videoInfo, AnalyserErrorInfo error) {
                        result = "error " + error.getErrorCode() + " " + error.getErrorDesc();
                    }
                }, 3);
        for (int i = 0; i < 400 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        worker.quit();
        return video;
    }

    private static String urls(String resultJson) {
        AnalyserResultInfo info = ParseUtils.parseAnalyserResult(resultJson);
        StringBuilder text = new StringBuilder();
        for (Object o : info.getVideoUrlList()) {
            VideoUrlInfo url = (VideoUrlInfo) o;
            text.append(text.length() > 0 ? ", " : "").append(url.getLevel()).append(' ').append(url.getVideoUrl());
        }
        return text.toString();
    }
}
