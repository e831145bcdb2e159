/*
 * Starts the app on the OTT platform and goes through to home with a logged-in user. It then
 * drives the user-data managers (search history, programme and channel history, subscriptions,
 * orders, PVR and reservations) and compares what each manager reports with what the cloud client
 * reads back from the server. Managers that report through OnDataChangeListener share one counter,
 * which appends to `changes`. Where a result arrives later, the test pumps host.run until a change
 * lands (waitForChange) before reading. Small static helpers build the minimal info objects each
 * call needs.
 */
package com.huawei.mediawork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.mediawork.AppHost;
import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.data.PVRProgramInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.data.SearchHistoryInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The user-data managers over the OTT cloud client, after the user logged in from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserDataManagersTest {

    private AppHost host;
    /**
     * Synchronized so that callbacks can append while the test thread checks the size. Its size is
     * the number of onDataChange calls since the last clear.
     */
    private final List<String> changes = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A single listener instance is set on the subscription, PVR and reservation managers, so
     * `changes` counts callbacks from whichever of them the current test uses.
     */
    private final OnDataChangeListener counter = new OnDataChangeListener() {
        @Override
        public void onDataChange() {
            changes.add("changed");
        }
    };

    @Before
    public void startOnOtt() throws Exception {
        host = AppHost.start("OTT_ZH", "");
        // startToHome runs after start, so the login made on the way to home is in place before
        // any manager call below reads the user.
        host.startToHome();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** The user's keywords are kept on the server, newest first; one never searched is not deleted. */
    @Test
    public void searchHistoryOnTheServer() throws Exception {
        SearchHistoryManager history = SearchHistoryManager.getSingleInstance(RuntimeEnvironment.getApplication());
        for (String word : new String[] {"深海", "城市", "深海"}) {
            history.addHistoryInfo(keyword(word));
        }
        // The adds 深海, 城市, 深海 give [深海, 城市]. The repeat of 深海 does not add a third entry and puts
        // 深海 back in front.
        assertEquals("[深海, 城市]", words(history.getAllCloundHistoryInfo()));
        String user = LoginManager.getInstance().getUserInfo().getUserId();
        // This reads the server through the client directly, bypassing the manager, which shows
        // that the manager wrote each add through to the server in the same order.
        assertEquals(Arrays.asList("深海", "城市"), client().getSearchKeywordsHistory(user, null, null));
        // 疾风 was never searched, so deleting it changes nothing on either side.
        history.delHistoryInfo(keyword("疾风"));
        assertEquals("[深海, 城市]", words(history.getAllCloundHistoryInfo()));
        history.delHistoryInfo(keyword("城市"));
        assertEquals(Arrays.asList("深海"), client().getSearchKeywordsHistory(user, null, null));
        history.delAllHistoryInfo();
        assertTrue(history.getAllCloundHistoryInfo().isEmpty());
        // With no keywords left, the manager returns an empty list while the server read returns
        // null.
        assertNull(client().getSearchKeywordsHistory(user, null, null));
    }

    /** A keyword with a space is deleted from the server like any other. */
    @Test
    public void aKeywordWithASpaceIsDeleted() throws Exception {
        SearchHistoryManager history = SearchHistoryManager.getSingleInstance(RuntimeEnvironment.getApplication());
        // The keyword keeps its inner space both on the server and in the delete below.
        history.addHistoryInfo(keyword("深海 行动"));
        String user = LoginManager.getInstance().getUserInfo().getUserId();
        assertEquals(Arrays.asList("深海 行动"), client().getSearchKeywordsHistory(user, null, null));
        history.delHistoryInfo(keyword("深海 行动"));
        assertNull(client().getSearchKeywordsHistory(user, null, null));
    }

    /** A keyword searched on another device comes first after a refresh, before the one searched here. */
    @Test
    public void searchHistoryFromAnotherDevice() throws Exception {
        SearchHistoryManager history = SearchHistoryManager.getSingleInstance(RuntimeEnvironment.getApplication());
        history.addHistoryInfo(keyword("城市"));
        UserInfo user = LoginManager.getInstance().getUserInfo();
        String token = LoginManager.getInstance().getToken();
        // Writes a keyword straight to the server under the same user but the other device
        // arguments, as another device would. Only refreshHistoryInfo brings it into the manager's
        // list, and it comes first because it was created last.
        client().createSearchHistory(user.getUserId(), "other", token, user.getUserName(), "深海", "other");
        history.refreshHistoryInfo(token);
        assertEquals("[深海, 城市]", words(history.getAllCloundHistoryInfo()));
    }

    /** Clearing the channel history deletes the channel bookmarks on the server and keeps the programmes'. */
    @Test
    public void clearingTheChannelHistoryKeepsTheProgrammeHistory() throws Exception {
        // A new HistoryCloudManager built on the application, unlike the singletons fetched in the
        // other tests.
        HistoryCloudManager history = new HistoryCloudManager(RuntimeEnvironment.getApplication());
        // One programme bookmark and one channel bookmark, both with the helper's position of 60.
        assertEquals(1200, history.addHistoryInfo(bookmark("300001")));
        assertEquals(1200, history.addChannelHistoryInfo(bookmark("200001")));
        assertEquals(1200, history.delAllChannelHistoryInfo());
        assertTrue(history.getAllChannelHistoryInfo().isEmpty());
        UserInfo user = LoginManager.getInstance().getUserInfo();
        // The server no longer has channel bookmarks, while the programme bookmark list (first
        // ten) still begins with 300001.
        assertNull(client().getUserChannelBookmarkList(user));
        assertEquals("300001", client().getUserBookmarkList(user, 0, 10).get(0).getContentId());
    }

    /**
     * Only the content id and a fixed position of 60 are set; these two are all the history calls
     * in this test supply.
     */
    private static HistoryInfo bookmark(String contentId) {
        HistoryInfo info = new HistoryInfo();
        info.setContentId(contentId);
        info.setPosition(60);
        return info;
    }

    /** A subscribed category comes with its programs and stays ordered until deleted; an unknown one is refused. */
    @Test
    public void subscriptions() {
        SubscriptionCloudManager subscriptions = SubscriptionCloudManager.getInstance();
        subscriptions.setOnDataChangeListener(counter);
        // The unknown category is refused with 1401 and fires no callback, because the count is
        // still exactly 1 after the accepted add below.
        assertEquals(1401, subscriptions.addSubscriptionInfo(category("100999", "无此分类")));
        CategoryInfo action = category("100201", "动作");
        assertEquals(1200, subscriptions.addSubscriptionInfo(action));
        assertTrue(subscriptions.isOrdered(action));
        assertEquals(1, changes.size());
        OrderInfo order = subscriptions.getOrderInfoById("100201");
        // The order found by the category id carries that category's programmes, here two titles.
        assertEquals("[疾风追击, 深海行动]", titles(order.getProgramInfoList().getCurrentPageProgramList()));
        subscriptions.init();
        // init reloads the subscriptions, and host.run(1000) gives the reload time to finish
        // before the count is read. It stays at one, so reloading does not duplicate the entry.
        host.run(1000);
        assertEquals(1, subscriptions.getAllSubscriptionInfo().size());
        assertEquals(1200, subscriptions.deleteSubscriptionInfo(order));
        assertFalse(subscriptions.isOrdered(action));
        // With the last subscription deleted, the list is null rather than empty.
        assertNull(subscriptions.getAllSubscriptionInfo());
    }

    /** The orders the server keeps decide what is ordered; an order without an offering is not made. */
    @Test
    public void orders() throws Exception {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        // The subscription is created on the server directly, so OrderManager can learn of it only
        // through init.
        client().createUserSubscription(user, category("100201", "动作"));
        OrderManager orders = OrderManager.getInstance();
        orders.init(user.getUserId(), LoginManager.getInstance().getToken());
        assertTrue(orders.isInited());
        assertEquals(1, orders.getOrderInfoList().size());
        // The program helper's content id equals the subscribed category's cid 100201, and that
        // match is what counts as ordered. 100202 has no subscription.
        assertTrue(orders.isOrdered(program("100201")));
        assertFalse(orders.isOrdered(program("100202")));
        // With an empty third argument no order is made for 100202.
        assertFalse(orders.makeOrder(user.getUserId(), LoginManager.getInstance().getToken(), "", program("100202")));
        OrderManagerEasy bought = OrderManagerEasy.getInstance();
        // Only 300001 counts as bought until setBuyMonth(true), after which 300002 counts as
        // bought too.
        bought.setBugProgram("300001");
        assertTrue(bought.isBuy("300001"));
        assertFalse(bought.isBuy("300002"));
        bought.setBuyMonth(true);
        assertTrue(bought.isBuy("300002"));
    }

    /** A recorded programme is listed with its status and time from the schedule; one the channel lacks is refused. */
    @Test
    public void pvr() throws Exception {
        PVRCloudManager pvr = PVRCloudManager.getInstance();
        pvr.setOnDataChangeListener(counter);
        pvr.init();
        ChannelInfo news = client().getChannelsById(Arrays.asList("200001")).get(0);
        List<LiveProgramInfo> day = client().getLivePrograms(news);
        // current returns -1 when nothing in the day's schedule is on air, and get(-1) then
        // throws.
        LiveProgramInfo now = day.get(current(day));
        LiveProgramInfo unknown = new LiveProgramInfo();
        // Uses the same channel-then-start layout as the ids built in
        // reservationsAndTheirReminder, but with a start that channel 200001's schedule does not
        // contain. The add is refused with 1401.
        unknown.setId("20000119990101000000");
        assertEquals(1401, pvr.addPVRProgramInfo(news, unknown));
        assertEquals(1200, pvr.addPVRProgramInfo(news, now));
        // The recording is looked up only after a change callback has arrived (or ten seconds have
        // passed).
        waitForChange();
        PVRProgramInfo recording = pvr.getPVRInfoById(now.getId());
        // startTime and duration are read as fields through ReflectionHelpers and must equal the
        // live programme's getStartTime and getDuration.
        assertEquals("recording " + now.getStartTime() + " " + now.getDuration(),
                recording.getStatus() + " " + ReflectionHelpers.getField(recording, "startTime") + " "
                + ReflectionHelpers.getField(recording, "duration"));
        assertEquals(1200, pvr.delPVRProgramInfo(recording));
        // Deleting the only recording leaves null rather than an empty list.
        assertNull(pvr.getAllPVRProgramInfo());
    }

    /**
     * Programmes to come are reserved (one begun is refused), listed by start and reminded three
     * minutes before the nearest start; one reserved on another device comes with a sync.
     */
    @Test
    public void reservationsAndTheirReminder() throws Exception {
        // A channel whose schedule has one programme lasting one minute. Below, the test asks for
        // programmes starting on whole minutes and expects all four to be found.
        JSONObject minutes = JSONObject.parseObject("{\"id\": \"209901\", \"name\": \"分钟台\", \"category\": \"100599\","
                + " \"icon\": \"channel_120_90.jpg\", \"cp\": \"livecp\", \"schedule\": [{\"title\": \"一分钟\", \"minutes\": 1}]}");
        // Added to the server's data in memory, so the client sees the channel without a restart.
        host.getServer().getData().getJSONArray("channels").add(minutes);
        ChannelInfo channel = client().getChannelsById(Arrays.asList("209901")).get(0);
        // the programmes on air now and starting in 2, 6 and 10 minutes (ids: channel and start)
        List<String> starts = new ArrayList<String>();
        for (int minute : new int[] {0, 2, 6, 10}) {
            // The current time in milliseconds is divided by 60000 (truncating to the minute), the
            // offset is added, and the result is multiplied back. At 12:34:56, for example, the
            // offsets 0, 2, 6 and 10 give 12:34:00, 12:36:00, 12:40:00 and 12:44:00, formatted in
            // the default time zone. Offset 0 is the programme already on air.
            starts.add("209901" + new SimpleDateFormat("yyyyMMddHHmmss").format(
                    (System.currentTimeMillis() / 60000 + minute) * 60000));
        }
        List<LiveProgramInfo> day = client().getLiveProgramsById(starts);
        assertEquals(4, day.size());

        ReservationCloudManager reservations = ReservationCloudManager.getInstance();
        reservations.init();
        reservations.setOnDataChangeListener(counter);
        final List<String> reminded = Collections.synchronizedList(new ArrayList<String>());
        reservations.setOnBookRemindListener(new OnReservationRemindListener() {
            @Override
            public void onReservationRemind(ReservationInfo info) {
                reminded.add(info.getLiveProgramId());
            }
        });
        // day 0 began at the top of the current minute, so it is refused with 1401. day 3, ten
        // minutes ahead, is accepted.
        assertEquals(1401, reservations.addReservationProgramInfo(channel, day.get(0)));
        assertEquals(1200, reservations.addReservationProgramInfo(channel, day.get(3)));
        // one reserved on another device comes with a sync, with its time from the schedule
        client().createUserReservation(LoginManager.getInstance().getUserInfo(), channel, day.get(2));
        // Cleared so that waitForChange waits for the refresh's callback and not for one left over
        // from the adds above.
        changes.clear();
        reservations.onRefresh();
        waitForChange();
        ReservationInfo other = reservations.getReservationById(day.get(2).getId());
        // The synced reservation takes its start from the schedule, and its status is
        // "reservated".
        assertEquals(day.get(2).getStartTime() + " reservated", other.getStartTime() + " " + other.getStatus());
        // one sooner than the nearest is reminded now, three minutes before its start
        assertEquals(1200, reservations.addReservationProgramInfo(channel, day.get(1)));
        // host.run(500) gives the reminder time to run before the list is checked.
        host.run(500);
        assertEquals(Arrays.asList(day.get(1).getId()), reminded);
        List<String> ids = new ArrayList<String>();
        for (ReservationInfo info : reservations.getAllReservationProgramInfos()) {
            ids.add(info.getLiveProgramId());
        }
        // The list is in start order (+2, +6, +10 minutes) although the reservations were made in
        // the order +10, +6 (synced) and +2.
        assertEquals(Arrays.asList(day.get(1).getId(), day.get(2).getId(), day.get(3).getId()), ids);
        assertEquals(1200, reservations.delReservationProgramInfo(reservations.getReservationById(day.get(1).getId())));
        assertEquals(1200, reservations.delAllReservationProgramInfos());
        assertNull(reservations.getAllReservationProgramInfos());
        // The deletes trigger no further reminders; only day 1's remains.
        assertEquals(1, reminded.size());
    }

    /**
     * Pumps the host 100 ms at a time until a change arrives or ten seconds of wall-clock time
     * pass. It returns silently on timeout, so a missing callback shows up as a failed assertion
     * afterwards.
     */
    private void waitForChange() {
        long end = System.currentTimeMillis() + 10000;
        while (changes.isEmpty() && System.currentTimeMillis() < end) {
            host.run(100);
        }
    }

    /** The index of the programme on air now. */
    private static int current(List<LiveProgramInfo> day) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < day.size(); i++) {
            long start = Long.parseLong(day.get(i).getStartTime());
            if (start <= now && now < start + Long.parseLong(day.get(i).getDuration()) * 1000) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The client CloudClientFactory gives for the current setting, used here to read and write the
     * server without going through the managers.
     */
    private static BaseCloudClient client() {
        return CloudClientFactory.getCloudClient();
    }

    private static SearchHistoryInfo keyword(String word) {
        SearchHistoryInfo info = new SearchHistoryInfo();
        info.setSearchKeyword(word);
        return info;
    }

    private static CategoryInfo category(String cid, String name) {
        CategoryInfo category = new CategoryInfo();
        category.setCid(cid);
        category.setName(name);
        return category;
    }

    private static ProgramInfo program(String id) {
        ProgramInfo program = new ProgramInfo();
        program.setContentId(id);
        return program;
    }

    /**
     * Returns the list's toString form, such as "[深海, 城市]", so it can be compared with a string
     * literal.
     */
    private static String words(List<SearchHistoryInfo> infos) {
        List<String> words = new ArrayList<String>();
        for (SearchHistoryInfo info : infos) {
            words.add(info.getSearchKeyword());
        }
        return words.toString();
    }

    private static String titles(List<ProgramInfo> programs) {
        List<String> titles = new ArrayList<String>();
        for (ProgramInfo program : programs) {
            titles.add(program.getTitle());
        }
        return titles.toString();
    }
}
