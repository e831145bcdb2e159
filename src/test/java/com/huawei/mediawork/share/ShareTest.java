/*
 * Exercises ShareManager's Weibo and Twitter clients against the local WeiboApiServer and
 * TwitterApiServer. Setup points the SDKs at them through system properties, clears ShareManager's
 * singleton and registers an Events listener. Each test then signs in as the host app would and
 * shares, lists, deletes or logs out. ShareManager answers through callbacks, which Events queues
 * as tagged entries, and tests read them back in arrival order with await and list, so each
 * expected callback has to be consumed in turn. Weibo sign-in asks the server for a token
 * directly, while Twitter sign-in plays the OAuth pages through TwitterLoginBrowser's
 * WebViewClient.
 */
package com.huawei.mediawork.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mediawork.activitys.TwitterLoginBrowser;
import com.huawei.mediawork.entity.share.ShareClientInfo;
import com.huawei.mediawork.entity.share.ShareClientType;
import com.huawei.mediawork.entity.share.ShareInfo;
import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.huawei.mediawork.entity.share.TwitterShareClientInfo;
import com.twitter.api.TwitterApiServer;
import com.weibo.api.WeiboApiServer;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Weibo and Twitter sharing through ShareManager, against the stand-in Weibo and Twitter APIs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    private static final ShareClientType SINA = ShareClientType.SINA;
    private static final ShareClientType TWITTER = ShareClientType.TWITTER;

    /** One Twitter API for the class: twitter4j keeps its default configuration once read. */
    private static TwitterApiServer twitter;
    /**
     * A new Weibo server for each test; its constructor argument is the token lifetime in seconds,
     * as the 1-second server shows.
     */
    private WeiboApiServer weibo;

    private Application app;
    private ShareManager manager;
    /**
     * One queue for the whole test, fed by every callback the manager sends.
     */
    private final Events events = new Events();

    @BeforeClass
    public static void startTwitter() throws Exception {
        // Its properties are put into the system properties before any Twitter client can read its
        // configuration.
        twitter = new TwitterApiServer();
        System.getProperties().putAll(twitter.getProperties());
    }

    @AfterClass
    public static void stopTwitter() {
        twitter.stop();
    }

    @Before
    public void setUp() throws Exception {
        weibo = new WeiboApiServer(3600);
        // The SDK reads the API base from this property, so it has to be set before any Weibo
        // call.
        System.setProperty(WeiboAPI.API_URL_PROPERTY, weibo.getUrl());
        // Clears ShareManager's static instance, so getInstance builds a new manager on this
        // test's application instead of returning an earlier one.
        Field instance = ShareManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = ShareManager.getInstance(app);
        // Registered before any call, so no callback is missed.
        manager.addShareListener(events);
        // the host app's keys for Twitter
        manager.setShareClientStateListener(new ShareManager.ShareClientStateListener() {
            @Override
            public ShareClientInfo getShareClientInfo(ShareClientType type) {
                if (type != TWITTER) {
                    return null;
                }
                ShareClientInfo info = new TwitterShareClientInfo();
                info.setParamValue("appKey", "mediawork-consumer");
                info.setParamValue("appSecret", "mediawork-consumer-secret");
                return info;
            }
        });
    }

    @After
    public void stopWeibo() {
        weibo.stop();
    }

    // --- Weibo

    @Test
    public void weiboPostShowsInTheUserTimeline() throws Exception {
        weiboLogin("viewer", "viewer-pw");
        assertTrue(manager.isLogin(SINA, app));
        // The complete info for command 1 is the server's reply to the post, which contains the
        // posted text.
        manager.share(0, null, SINA, "http://example.invalid/vod/42", "Watching Night Train", null);
        assertTrue(events.await("complete 1").contains("Watching Night Train"));
        manager.getUserShareDatas(SINA, 10, 1);
        // list waits for the data callback of that command and returns its shares.
        List<ShareInfo> mine = events.list(ShareClient.CMD_REQUEST_USER_SHAREDATA);
        assertEquals("Watching Night Train", mine.get(0).getContentText());
        // 1001 is the uid that the server gives viewer; weiboLogoutEndsTheSession passes the same
        // id to user().
        assertEquals("1001", mine.get(0).getUserId());
    }

    @Test
    public void weiboFriendsTimelineFindsProgramsByTheirIds() throws Exception {
        weiboLogin("viewer", "viewer-pw");
        manager.share(0, null, SINA, null, "My own post", null);
        // The post's completion is consumed so that the next queued event is the friends list.
        events.await("complete 1");
        manager.getFriendsShareDatas(SINA, 10, 1);
        // newest first; the user's own post, another app's and an unfollowed user's are not there
        assertEquals("[VOD-0108, VOD-0042]", contentIds(events.list(ShareClient.CMD_REQUEST_FRIENDS_SHAREDATA)));
        manager.getAllShareDatas(SINA, 10, 1);
        // The all-data list adds the user's own post, which carries no program id, hence the
        // leading null.
        assertEquals("[null, VOD-0108, VOD-0042]", contentIds(events.list(ShareClient.CMD_REQUEST_ALL_DATA)));
    }

    @Test
    public void weiboDeleteRemovesThePost() throws Exception {
        weiboLogin("film_fan", "film-pw");
        manager.share(0, null, SINA, null, "Soon deleted", null);
        // The new post's id is read from the JSON in the complete info.
        long id = new JSONObject(events.await("complete 1")).getLong("id");
        manager.delUserShare(SINA, id);
        events.await("complete 7");
        manager.getUserShareDatas(SINA, 10, 1);
        assertEquals("[VOD-0108, VOD-0042]", contentIds(events.list(ShareClient.CMD_REQUEST_USER_SHAREDATA)));
        // a second delete: the status is gone
        manager.delUserShare(SINA, id);
        // Errors are reported as error, command, code and internal code: 514 with 20101 when the
        // status is gone.
        assertEquals("error 7 514 20101", events.await("error 7"));
    }

    @Test
    public void weiboLogoutEndsTheSession() throws Exception {
        Oauth2AccessToken token = weiboLogin("viewer", "viewer-pw");
        manager.loginOut(SINA, app);
        // Command 4 is logout; its completion must come before the login state is checked.
        events.await("complete 4");
        assertFalse(manager.isLogin(SINA, app));
        // the server no longer takes the old token
        manager.synchAccountInfo(SINA, token, user("1001"));
        manager.getUserShareDatas(SINA, 10, 1);
        assertEquals("error 5 515 21332", events.await("error 5"));
    }

    @Test
    public void weiboExpiredTokenIsAnInvalidTokenAndEndsTheLogin() throws Exception {
        // A token that lives one second; the 1100 ms sleep makes it stale while the client still
        // counts itself logged in.
        WeiboApiServer shortLived = new WeiboApiServer(1);
        System.setProperty(WeiboAPI.API_URL_PROPERTY, shortLived.getUrl());
        try {
            weiboLogin("viewer", "viewer-pw");
            assertTrue(manager.isLogin(SINA, app));
            Thread.sleep(1100);
            manager.getUserShareDatas(SINA, 10, 1);
            // The expired token comes back as 515 with 21327, and the client ends its own login on
            // that answer.
            assertEquals("error 5 515 21327", events.await("error 5"));
            assertFalse(manager.isLogin(SINA, app));
            // logging out then needs no server
            manager.loginOut(SINA, app);
            // The logout completes with empty info.
            assertEquals("", events.await("complete 4"));
        } finally {
            // The short-lived server is stopped even when an assertion fails.
            shortLived.stop();
        }
    }

    @Test
    public void weiboSameTextTwiceIsARepeat() throws Exception {
        weiboLogin("viewer", "viewer-pw");
        manager.share(0, null, SINA, null, "Twice", null);
        events.await("complete 1");
        manager.share(0, null, SINA, null, "Twice", null);
        // The second identical post is refused as a repeat, with 513 and 20019.
        assertEquals("error 1 513 20019", events.await("error 1"));
    }

    // --- Twitter

    @Test
    public void twitterLoginThroughTheWebView() throws Exception {
        Activity browser = twitterLogin("ott_viewer", "viewer-pw");
        // The browser returns the screen name in its result, and the manager keeps the account's
        // id, 501.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("ott_viewer", shadowOf(browser).getResultIntent().getStringExtra("name"));
        assertEquals("501", manager.getShareUserInfo().getId());
        assertEquals("ott_viewer", manager.getShareUserInfo().getName());
    }

    @Test
    public void twitterPostShowsInTheTimelinesWithItsProgram() throws Exception {
        twitterLogin("ott_viewer", "viewer-pw");
        // The #ID=...#OTT mark ties the tweet to a program; the client reads VOD-0200 from it.
        manager.share(0, null, TWITTER, null, "Watching Night Train #ID=VOD-0200#OTT", null);
        events.await("complete 1");
        manager.getUserShareDatas(TWITTER, 24, 1);
        // newest first; "Weekend plans" has no #OTT mark
        List<ShareInfo> mine = events.list(ShareClient.CMD_REQUEST_USER_SHAREDATA);
        assertEquals("VOD-0200", mine.get(0).getContentId());
        // No share in the user's list lacks a program id, so tweets without the mark are left out.
        assertFalse(contentIds(mine).contains("null"));
        manager.getFriendsShareDatas(TWITTER, 100, 1);
        // The friends timeline is asked for with a page size of 100 and holds one marked tweet.
        assertEquals("[VOD-0042]", contentIds(events.list(ShareClient.CMD_REQUEST_FRIENDS_SHAREDATA)));
        manager.getAllShareDatas(TWITTER, 24, 1);
        List<ShareInfo> all = events.list(ShareClient.CMD_REQUEST_ALL_DATA);
        assertEquals("VOD-0200", all.get(0).getContentId());
        // The all-data list runs from the new tweet down to the oldest marked one.
        assertEquals("VOD-0042", all.get(all.size() - 1).getContentId());
    }

    @Test
    public void twitterDeleteRemovesThePost() throws Exception {
        twitterLogin("ott_viewer", "viewer-pw");
        manager.share(0, null, TWITTER, null, "Short-lived #ID=VOD-0300#OTT", null);
        events.await("complete 1");
        manager.getUserShareDatas(TWITTER, 24, 1);
        // The tweet's id is parsed from the newest share in the user's list.
        manager.delUserShare(TWITTER, Long.parseLong(events.list(ShareClient.CMD_REQUEST_USER_SHAREDATA).get(0).getId()));
        events.await("complete 7");
        manager.getUserShareDatas(TWITTER, 24, 1);
        List<ShareInfo> left = events.list(ShareClient.CMD_REQUEST_USER_SHAREDATA);
        // An emptied timeline may come back as null, so the check allows for both a null list and
        // a list without the id.
        assertFalse(left != null && contentIds(left).contains("VOD-0300"));
    }

    @Test
    public void twitterLogoutForgetsTheToken() throws Exception {
        twitterLogin("ott_viewer", "viewer-pw");
        manager.loginOut(TWITTER, app);
        events.await("complete 4");
        assertFalse(manager.isLogin(TWITTER, app));
        // Logout also drops the stored user info.
        assertNull(manager.getShareUserInfo());
    }

    // --- the hosts' parts

    /** The Weibo SDK's sign-in dialog: a token for the app, handed to ShareManager as the app does. */
    private Oauth2AccessToken weiboLogin(String name, String password) throws Exception {
        // A password grant against the server's token endpoint stands in for the SDK's dialog; the
        // reply holds access_token, expires_in and uid.
        JSONObject answer = new JSONObject(http(weibo(), "POST", "client_id=mediawork&client_secret=mediawork-secret"
                + "&grant_type=password&username=" + name + "&password=" + password).body);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(answer.getString("access_token"));
        // expires_in is in seconds; for example, 3600 gives now plus 3,600,000 ms.
        token.setExpiresTime(System.currentTimeMillis() + answer.getLong("expires_in") * 1000);
        // The token reaches ShareManager the way the host app hands it over, together with the
        // server's uid.
        manager.synchAccountInfo(SINA, token, user(answer.getString("uid")));
        return token;
    }

    private static String weibo() {
        // Reads the property at call time, so the short-lived server's URL is used when that test
        // has swapped it in.
        return System.getProperty(WeiboAPI.API_URL_PROPERTY) + "/oauth2/access_token";
    }

    /**
     * Starts the login screen as the app would and plays the WebView: it loads each page that the
     * screen asks for from the stand-in, tells the screen's WebViewClient, and the user signs in on
     * the form.
     */
    private Activity twitterLogin(String name, String password) throws Exception {
        // Fails early if a Twitter login is still held from before.
        assertFalse(manager.isLogin(TWITTER, app));
        Intent intent = new Intent(app, TwitterLoginBrowser.class).putExtra("appKey", "mediawork-consumer")
                .putExtra("appSecret", "mediawork-consumer-secret");
        // setup() runs the activity through create, start and resume, which makes it ask the
        // WebView for the first page.
        final Activity browser = Robolectric.buildActivity(TwitterLoginBrowser.class, intent).setup().get();
        final WebView view = (WebView) browser.findViewById(com.huawei.mediawork.lib.R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Waits until the screen has asked the WebView for its authorisation page.
        until(new Condition() {
            public boolean holds() {
                return shadowOf(view).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(view).getLastLoadedUrl();
        // The test fetches the page itself, then tells the client the page has finished, as a real
        // WebView would.
        Reply page = http(url, "GET", null);
        client.onPageFinished(view, url);
        // Pulls the form's action and its hidden oauth_token; without DOTALL the two must sit on
        // one line of the page.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"oauth_token\" value=\"([^\"]+)\"")
                .matcher(page.body);
        assertTrue(page.body, form.find());
        // The action is resolved against the page URL, so a relative action works.
        Reply signedIn = http(new URL(new URL(url), form.group(1)).toString(), "POST",
                "oauth_token=" + form.group(2) + "&username=" + name + "&password=" + password);
        // The sign-in answers with a redirect, and the client has to claim its Location by
        // returning true and loading it into the view.
        assertTrue(client.shouldOverrideUrlLoading(view, signedIn.location));
        url = shadowOf(view).getLastLoadedUrl();
        // The callback page is fetched and reported finished, which lets the screen complete the
        // login and finish.
        http(url, "GET", null);
        client.onPageFinished(view, url);
        until(new Condition() {
            public boolean holds() {
                return browser.isFinishing();
            }
        });
        // Command 3 is login, and its completion must arrive before the method returns.
        events.await("complete 3");
        // the app checks the login before it shares; that puts the token to use
        assertTrue(manager.isLogin(TWITTER, app));
        return browser;
    }

    // --- helpers

    private static ShareUserInfo user(String id) {
        ShareUserInfo info = new ShareUserInfo();
        info.setId(id);
        return info;
    }

    /**
     * Lists content ids as toString, for example [VOD-0108, VOD-0042]; a share without an id
     * prints null.
     */
    private static String contentIds(List<ShareInfo> shares) {
        List<String> ids = new ArrayList<String>();
        for (ShareInfo share : shares) {
            ids.add(share.getContentId());
        }
        return ids.toString();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper and sleeps 10 ms, up to 500 times (about five seconds), then asserts
     * the condition, so a timeout fails the test.
     */
    private static void until(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    private static class Reply {
        String body;
        String location;
    }

    private static Reply http(String url, String method, String form) throws Exception {
        // Redirects are not followed, so the Location header of the sign-in reply can be read.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod(method);
        if (form != null) {
            conn.setDoOutput(true);
            // Only requests with a form get a body, written as UTF-8.
            conn.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Codes of 400 and above are read from the error stream, so error bodies reach the caller
        // as well.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // A read of 0 or -1 ends the loop.
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        Reply reply = new Reply();
        reply.body = body.toString("UTF-8");
        // Null when the reply is not a redirect.
        reply.location = conn.getHeaderField("Location");
        return reply;
    }

    /** Each callback of the share clients as "complete cmd info", "error cmd code internal", or a list. */
    private static class Events implements OnShareListener {
        /**
         * Each entry is a tag and its payload, consumed in the order the callbacks arrive.
         */
        private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

        @Override
        public void onDataObtained(int cmd, Object data) {
            queue.add(new Object[] {"data " + cmd, data});
        }

        @Override
        public void onComplete(int cmd, String info) {
            queue.add(new Object[] {"complete " + cmd, info});
        }

        @Override
        public void onError(int cmd, ErrorMessage e) {
            // The payload is the whole error line, so a test compares code and internal code in a
            // single string.
            queue.add(new Object[] {"error " + cmd, "error " + cmd + " " + e.getErrorCode() + " " + e.getInternalCode()});
        }

        @Override
        public void onCancel(int cmd) {
            queue.add(new Object[] {"cancel " + cmd, null});
        }

        /**
         * Takes the next event, waiting up to 10 seconds; it must carry the tag asked for, and a
         * mismatch shows the event's payload.
         */
        Object next(String what) throws InterruptedException {
            Object[] event = queue.poll(10, TimeUnit.SECONDS);
            assertTrue("no " + what, event != null);
            assertEquals(String.valueOf(event[1]), what, event[0]);
            return event[1];
        }

        String await(String what) throws InterruptedException {
            // The String cast suits complete and error events, whose payloads are strings.
            return (String) next(what);
        }

        @SuppressWarnings("unchecked")
        List<ShareInfo> list(int cmd) throws InterruptedException {
            // Data events carry the list of shares for the given command.
            return (List<ShareInfo>) next("data " + cmd);
        }
    }
}
