package com.huawei.remote.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;
import com.huawei.videolibrary.Base.BaseApp;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.player.RemotePlayer;
import com.huawei.videolibrary.player.RemotePlayer.RemotePlayerState;
import com.huawei.videolibrary.player.StbManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import standin.SetTopBox;

/**
 * The set-top-box remote as the player joins it: StbManager's search finds the stand-in box, and
 * RemotePlayer connects, pushes and controls through StbManager and LiveRoomImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class StbRemoteTest {
    /**
     * Length of the box's programs. Duration and position are reported in the same units:
     * boxEventsReachThePlayer expects the duration to equal this value, and seeks use 7000.
     */
    private static final int LENGTH = 10000;

    private Application app;
    private SetTopBox box;
    /**
     * Every wait loop checks this limit through tick, so a stuck condition fails the test instead
     * of hanging it.
     */
    private long deadline;

    private RemotePlayer player;
    private GeneralPlayerView view;
    /**
     * These fields are written only by the listener. JUnit creates a new instance for each test,
     * so they start out false or zero.
     */
    private boolean connected;
    private boolean connectFailed;
    private boolean pushFailed;
    private int duration;
    private int position;

    /**
     * The extra RemotePlayer in secondPlayerJoinsTheConnectInProgress shares this listener, so the
     * flags record events from any player in the test.
     */
    private final RemotePlayer.RemotePlayerListener listener = new RemotePlayer.RemotePlayerListener() {
        public void onConnected(DeviceInfo device) {
            connected = true;
        }

        public void onConnectFailed(DeviceInfo device) {
            connectFailed = true;
        }

        // Push success is checked through the player's state and the box's playing content
        // instead.
        public void onPushSuccess() {
        }

        public void onPushFailed() {
            pushFailed = true;
        }

        public void onPositionChanged(int p) {
            position = p;
        }

        public void onDurationChanged(int d) {
            duration = d;
        }

        public void onStateChanged(RemotePlayerState state) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the phone is on Wi-Fi, with the loopback address
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setNetworkId(1);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // The search reports this name with the box's IP in brackets after it, as
        // searchFindsTheBox checks.
        box = new SetTopBox("Living room");
        box.addProgram("c1", LENGTH);
        box.start(0);
        // Binding to port 0 makes the system pick a free port. The socket is closed as soon as its
        // number is stored, so the app can use that port as its reverse port.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        ConfigManager.set(app, "stb_discovery_ip", "127.0.0.1");
        ConfigManager.set(app, "stb_discovery_port", String.valueOf(box.getDiscoveryPort()));
        ConfigManager.set(app, "stb_reverse_port", String.valueOf(free.getLocalPort()));
        free.close();
        deadline = System.currentTimeMillis() + 20000;
    }

    /** Each test is a new app: the process-wide StbManager and LiveRoom go with the old one. */
    @After
    public void tearDown() throws Exception {
        box.stop();
        if (view != null) {
            view.playerViewDestroy();
        }
        if (player != null) {
            player.release();
        }
        // StbManager keeps a static instance and a static state, and LiveRoom keeps a static impl.
        // Without this reset, a later test would inherit the previous test's search result or
        // connection instead of starting from IDLE.
        Field instance = StbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field state = StbManager.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(null, StbManager.StbState.IDLE);
        Field liveRoom = LiveRoom.class.getDeclaredField("mLiveRoomImpl");
        liveRoom.setAccessible(true);
        liveRoom.set(null, null);
    }

    /** Waits a little for the network threads, then runs what they posted to the main thread. */
    private void tick() throws InterruptedException {
        // The deadline is checked before sleeping, so a loop whose condition never becomes true
        // fails here.
        assertTrue("timed out", System.currentTimeMillis() < deadline);
        Thread.sleep(20);
        // Runs every task posted to the main looper so far, which is where results from the
        // network threads reach the listener and the player state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DeviceInfo findBox() {
        // Expects the search to have found exactly one device, the box, and does not wait for it.
        ArrayList devices = StbManager.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        return (DeviceInfo) devices.get(0);
    }

    private RemotePlayer connect(DeviceInfo device) throws InterruptedException {
        // Reset so that a repeated connect waits for its own callback. The loop ends on success or
        // failure, and the caller checks which one happened.
        connected = false;
        RemotePlayer remote = new RemotePlayer(app, listener);
        remote.connect(device);
        while (!connected && !connectFailed) {
            tick();
        }
        return remote;
    }

    /**
     * Stores the player in the field so tearDown releases it. The wait ends only when both the
     * player reports Playing and the box reports this content ID, since the two update separately.
     */
    private void playVod(String contentId, int breakpoint, DeviceInfo device) throws InterruptedException {
        player = connect(device);
        Bundle vod = new Bundle();
        vod.putString("ContentID", contentId);
        vod.putString("EpisodeID", "e1");
        vod.putString("ContentProviderID", "cp1");
        // The breakpoint to resume from. With 6000, pushesVodFromItsBreakpoint expects the box to
        // be at 6000 or later, but under 9000 once the time played since the push is counted.
        vod.putInt("VideoPosition", breakpoint);
        player.setDataSource(vod);
        while (player.getState() != RemotePlayerState.Playing || !contentId.equals(box.getPlaying())) {
            tick();
        }
    }

    private static ChannelInfo channel() {
        ChannelInfo channel = new ChannelInfo();
        channel.setId("ch1");
        channel.setName("News");
        // For a live push, the box reports this play URL as its playing content.
        channel.setPlayInfoList(Collections.singletonList(new CpPlayInfo("cp1", "http://127.0.0.1/live/ch1.m3u8")));
        return channel;
    }

    /** A caller's player view, shown by its activity as the detail screen shows its own. */
    private GeneralPlayerView playerView() {
        // setupActivity brings the activity to the resumed state, so the view is attached before
        // it starts playing.
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new GeneralPlayerView(activity);
        activity.setContentView(view);
        return view;
    }

    /** Waits until the view plays, and a little more for a push that might follow. */
    private void waitUntilPlaying(GeneralPlayerView view) throws InterruptedException {
        while (view.getState() != PlayerViewState.Playing) {
            tick();
        }
        // The extra half second and tick give a second push time to show up in box.getPushes, so
        // the tests that expect exactly one push can see a duplicate.
        Thread.sleep(500);
        tick();
    }

    @Test
    public void searchFindsTheBox() {
        DeviceInfo device = findBox();
        assertEquals("Living room[127.0.0.1]", device.getName());
        // The device carries the box's control port, not the discovery port that setup configured.
        assertEquals(box.getPort(), device.getPort());
        assertEquals(StbManager.StbState.SEARCH_SUCCESS, StbManager.getInstance().getState());
    }

    @Test
    public void connectsToTheBox() throws Exception {
        player = connect(findBox());
        assertTrue(connected);
        assertEquals(RemotePlayerState.Connected, player.getState());
        assertEquals(StbManager.StbState.CONNECT_SUCCESS, StbManager.getInstance().getState());
    }

    @Test
    public void pushesVodFromItsBreakpoint() throws Exception {
        playVod("c1", 6000, findBox());
        assertEquals("c1", box.getPlaying());
        assertTrue(box.getPosition() >= 6000 && box.getPosition() < 9000);
        assertEquals("127.0.0.1", StbManager.getInstance().getConnectedDevice().getIp());
    }

    /** The box answers a live push as PushLiveTV. */
    @Test
    public void pushesLiveChannel() throws Exception {
        player = connect(findBox());
        Bundle live = new Bundle();
        live.putSerializable("ChannelInfo", channel());
        live.putString("TimeShiftUrl", "http://127.0.0.1/timeshift/ch1");
        player.setDataSource(live);
        // Stopping on pushFailed makes a rejected push fail at the assertion below instead of
        // running until the deadline.
        while (player.getState() != RemotePlayerState.Playing && !pushFailed) {
            tick();
        }
        assertEquals(RemotePlayerState.Playing, player.getState());
        assertEquals("http://127.0.0.1/live/ch1.m3u8", box.getPlaying());
    }

    @Test
    public void pauses() throws Exception {
        playVod("c1", 0, findBox());
        // The wait checks both the player and the box, because the player's state and the box's
        // state change independently.
        assertTrue(player.pause());
        while (player.getState() != RemotePlayerState.Pause || !SetTopBox.STATE_PAUSE.equals(box.getState())) {
            tick();
        }
    }

    @Test
    public void resumes() throws Exception {
        playVod("c1", 0, findBox());
        player.pause();
        while (player.getState() != RemotePlayerState.Pause || !SetTopBox.STATE_PAUSE.equals(box.getState())) {
            tick();
        }
        assertTrue(player.resume());
        while (player.getState() != RemotePlayerState.Playing || !SetTopBox.STATE_PLAY.equals(box.getState())) {
            tick();
        }
    }

    /** The box reports the new position, which reaches the player as a schedule event. */
    @Test
    public void seeks() throws Exception {
        playVod("c1", 0, findBox());
        assertTrue(player.seek(7000));
        // Position arrives through onPositionChanged, so this loop waits for a report from the box
        // of at least the seek target.
        while (position < 7000) {
            tick();
        }
        assertTrue(box.getPosition() >= 7000);
    }

    @Test
    public void stops() throws Exception {
        playVod("c1", 0, findBox());
        player.stop();
        while (player.getState() != RemotePlayerState.Stop || !SetTopBox.STATE_STOP.equals(box.getState())) {
            tick();
        }
    }

    /** Duration and position come from the box; its finish at the end stops the player. */
    @Test
    public void boxEventsReachThePlayer() throws Exception {
        // Starting 1500 before the end means the box soon reaches the end of the program, which is
        // what ends the second wait.
        playVod("c1", LENGTH - 1500, findBox());
        // Both values stay zero until the box's first duration and position reports reach the
        // listener.
        while (duration == 0 || position == 0) {
            tick();
        }
        assertEquals(LENGTH, duration);
        assertTrue(position >= LENGTH - 1500);
        while (player.getState() != RemotePlayerState.Stop) {
            tick();
        }
        assertEquals(SetTopBox.STATE_STOP, box.getState());
    }

    /** A box switched off after the search: the connect and its one retry get no response. */
    @Test
    public void silentBoxFailsTheConnect() throws Exception {
        DeviceInfo device = findBox();
        // Stopped after findBox, so the device is still known from the search but nothing answers
        // the connect.
        box.stop();
        player = new RemotePlayer(app, listener);
        player.connect(device);
        while (!connectFailed) {
            tick();
        }
        assertEquals(StbManager.StbState.CONNECT_FAIL, StbManager.getInstance().getState());
        // After the failure the player is back to Idle rather than left in a connecting state.
        assertEquals(RemotePlayerState.Idle, player.getState());
    }

    /** A second player joins the connect in progress to the same box. */
    @Test
    public void secondPlayerJoinsTheConnectInProgress() throws Exception {
        DeviceInfo device = findBox();
        // Both connect calls run before any tick, so the second one starts while the first is
        // still in progress.
        new RemotePlayer(app, listener).connect(device);
        player = new RemotePlayer(app, listener);
        player.connect(device);
        while (player.getState() != RemotePlayerState.Connected) {
            tick();
        }
    }

    /** A second player on the box that is already connected pushes without connecting again. */
    @Test
    public void secondPlayerUsesTheConnectedBox() throws Exception {
        DeviceInfo device = findBox();
        playVod("c1", 0, device);
        // Cleared so tearDown does not release this player a second time. The next playVod creates
        // a new RemotePlayer for the box StbManager already holds.
        player.release();
        player = null;
        // The box needs a second program, so that playVod can tell the new push by its content ID.
        box.addProgram("c2", LENGTH);
        playVod("c2", 0, device);
    }

    /** A caller starts a live channel on the box that the search found: it goes there once. */
    @Test
    public void playerViewStartsLiveChannelOnTheBox() throws Exception {
        CloudVideoInfo video = new CloudVideoInfo();
        video.setVideoType(CloudVideoInfo.VideoType.Type_Ott_Live);
        video.setVideoName("News");
        video.setChannelInfo(channel());
        video.setTimeShiftUrl("http://127.0.0.1/timeshift/ch1");
        video.setVideoURL("http://127.0.0.1/live/ch1.m3u8");
        video.setNeedAnalyse(false);
        // Passing the found box as the device makes the view start the live channel there instead
        // of on the phone.
        playerView().startPlayer(video, findBox(), 0);
        waitUntilPlaying(view);
        assertTrue(view.isPlayingOnRemote());
        assertEquals("http://127.0.0.1/live/ch1.m3u8", box.getPlaying());
        // A second push sent after the view reached Playing would make this count 2.
        assertEquals(1, box.getPushes());
    }

    /** The program playing on the phone moves to the box that the search found, from its position, in one push. */
    @Test
    public void playerViewSwitchesToTheBox() throws Exception {
        String url = "http://127.0.0.1/media/c1.mp4";
        // Registers a duration of LENGTH and a preparation delay of 300 for this URL, which the
        // shadow system player uses when it prepares the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(LENGTH, 300));
        // on the phone, the system's player as the debug settings choose it
        ConfigManager.set(app, "debug_use_config_player", true);
        ConfigManager.set(app, "debug_video_player", ConfigManager.SYS_VIDEO_PLAYER);
        CloudVideoInfo video = new CloudVideoInfo();
        video.setVideoName("c1");
        video.setVideoURL(url);
        video.setNeedAnalyse(false);
        video.setContentID("c1");
        video.setVid("e1");
        video.setContentProviderId("cp1");
        // A null device starts playback on the phone at 6000. switchPlayerDevice then moves it to
        // the box, and the box's position shows the phone's position was carried over.
        playerView().startPlayer(video, null, 6000);
        assertTrue(view.switchPlayerDevice(findBox()));
        waitUntilPlaying(view);
        assertTrue(view.isPlayingOnRemote());
        assertEquals("c1", box.getPlaying());
        assertTrue(box.getPosition() >= 6000 && box.getPosition() < 9000);
        assertEquals(1, box.getPushes());
    }
}
