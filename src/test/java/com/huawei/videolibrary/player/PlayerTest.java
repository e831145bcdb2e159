/*
 * Runs the app's local playback stack under Robolectric with no real media. For each test,
 * describeMedia first registers the URL's length and prepare delay with ShadowMediaPlayer. create
 * then asks NormalPlayerFactory for a player and checks its exact class, and start wraps that
 * player in a LocalPlayerAdapter and gives it a Bundle data source. start then hands the player's
 * SurfaceView a surface by hand and advances the main looper. The Events listener keeps only the
 * latest duration and play time and whether prepared or paused ever fired, so each check reads
 * what the adapter reported during the last idle.
 */
package com.huawei.videolibrary.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.player.NormalPlayerFactory;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.player.entity.Definition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Used both as the adapter's data source and as the ShadowMediaPlayer lookup key, so the two
     * strings must stay identical.
     */
    private static final String HLS_URL = "http://127.0.0.1:8080/hls/1001/index.m3u8";

    /**
     * The factory is expected to map this URL to MediaVideoPlayer, while HLS_URL maps to
     * PEVideoPlayerImpl.
     */
    private static final String MP4_URL = "http://127.0.0.1:8080/media/1002.mp4";

    private Activity activity;

    private FrameLayout container;

    private Events events;

    @Before
    public void setUp() {
        // setupActivity takes the activity through create, start and resume, so views added to it
        // are attached to a live window.
        activity = Robolectric.setupActivity(Activity.class);
        // The factory gets this container, and the player is expected to add its SurfaceView as
        // child 0, which createSurface reads back.
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // A new listener per test keeps the one-way prepared and paused flags from carrying over.
        events = new Events();
    }

    /** HLS goes to the PE player: prepared, starts once buffered, moves, pauses, seeks. */
    @Test
    public void hlsPlaysOnPePlayer() {
        // Registered before the player is created so the data source it opens already has a known
        // length.
        describeMedia(HLS_URL);
        LocalPlayerAdapter adapter = start(create(HLS_URL, PEVideoPlayerImpl.class), HLS_URL, 0);
        assertTrue(events.prepared);
        assertEquals(60000, events.duration);
        int playing = events.time;
        // With a 300 ms prepare delay, the 3 s idle in start leaves about 2700 ms of play; only
        // 1000 is required, to allow for buffering before playback begins.
        assertTrue(playing >= 1000);

        assertTrue(adapter.pause());
        idle(2);
        assertTrue(events.paused);
        int paused = events.time;
        idle(3);
        // Three more seconds pass, yet the reported time must not move while paused.
        assertEquals(paused, events.time);

        assertTrue(adapter.seekTo(30000));
        idle(1);
        assertTrue(adapter.play());
        idle(3);
        // The seek puts the position at 30000; the last 3 s of idle only need to add 1000 of them,
        // leaving room for the seek and restart.
        assertTrue(events.time >= 31000);
    }

    /** An mp4 goes to MediaVideoPlayer: it starts itself once prepared, pauses and seeks. */
    @Test
    public void mp4PlaysOnMediaPlayer() {
        describeMedia(MP4_URL);
        LocalPlayerAdapter adapter = start(create(MP4_URL, MediaVideoPlayer.class), MP4_URL, 0);
        assertTrue(events.prepared);
        // No play call was made, so reaching 2000 within start's 3 s idle shows the player started
        // itself after preparing.
        assertTrue(events.time >= 2000);
        assertTrue(adapter.pause());
        idle(1);
        assertTrue(events.paused);
        assertTrue(adapter.seekTo(30000));
        // Play is issued right after the seek, with no idle between them, unlike the HLS case.
        assertTrue(adapter.play());
        idle(2);
        assertTrue(events.time >= 31000);
    }

    /** A film resumed from its bookmark starts there, and goes on from where it was once the app is back in front. */
    @Test
    public void mp4ResumesFromTheBookmarkAndAfterTheBackground() {
        describeMedia(MP4_URL);
        start(create(MP4_URL, MediaVideoPlayer.class), MP4_URL, 30000);
        int before = events.time;
        // The bookmark of 30000 is passed as the start position, so the first reported time is
        // already at or past it.
        assertTrue(before >= 30000);
        SurfaceView view = (SurfaceView) container.getChildAt(0);
        // Iterates a copy, so a callback that adds or removes itself during the call does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
                shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            // Destroying the surface is what the player sees when the app goes to the background.
            callback.surfaceDestroyed(shadowOf(view).getFakeSurfaceHolder());
        }
        createSurface();
        idle(3);
        // Strictly later than before, so playback went on from where it was rather than restarting
        // at the bookmark or at zero.
        assertTrue(events.time > before);
    }

    /** VLC (debug player choice 3) plays the media as soon as it has it, with its length, and pauses. */
    @Test
    public void vlcPlays() {
        describeMedia(HLS_URL);
        // Both debug settings are written before create, so the factory already sees them when it
        // picks the player.
        ConfigManager.set(activity.getApplicationContext(), "debug_use_config_player", true);
        ConfigManager.set(activity.getApplicationContext(), "debug_video_player", ConfigManager.VLC_VIDEO_PLAYER);
        LocalPlayerAdapter adapter = start(create(HLS_URL, VLCVideoPlayer.class), HLS_URL, 0);
        assertTrue(events.prepared);
        assertTrue(events.time >= 2000);
        assertEquals(60000, events.duration);
        assertTrue(adapter.pause());
        idle(1);
        assertTrue(events.paused);
        // Besides the listener flag, the adapter's own state must read Paused.
        assertEquals(VideoPlayer.PlayerState.Paused, adapter.getPlayerState());
        adapter.destroy();
    }

    /** The player that the app's factory picks for the URL, as GeneralPlayerView asks for it. */
    private VideoPlayer create(String url, Class<? extends VideoPlayer> expected) {
        CloudVideoInfo info = new CloudVideoInfo();
        info.setVideoURL(url);
        VideoPlayer player = new NormalPlayerFactory().createVideoPlayer(info, container, activity);
        // Compares exact classes, so a subclass of the expected player fails the check.
        assertEquals(expected, player.getClass());
        return player;
    }

    /** As GeneralPlayerView starts a local player; the host then creates the surface. */
    private LocalPlayerAdapter start(VideoPlayer player, String url, int position) {
        LocalPlayerAdapter adapter = new LocalPlayerAdapter(activity.getApplicationContext(), player);
        // Listeners are attached before setDataSource, so events raised while the source is being
        // set up still reach Events.
        adapter.setStateChangeListener(events);
        adapter.setDurationChangListener(events);
        adapter.setPlayTimeUpdateListener(events);
        Bundle data = new Bundle();
        data.putString("URL", url);
        // The start position is in milliseconds; 0 plays from the beginning.
        data.putInt("VideoPosition", position);
        adapter.setDataSource(data);
        // Only adapters that report band switching get a default Definition, and it points at the
        // same URL.
        if (adapter.isSupportBandSwitch()) {
            Definition definition = new Definition(3, 0);
            definition.setUrl(url);
            adapter.setDefaultDefinition(definition);
        }
        // The surface comes last, after the source and listeners, and the 3 s idle then lets
        // preparation and the first time updates run.
        createSurface();
        idle(3);
        return adapter;
    }

    /** The host's media: one minute, ready 300 ms after it is asked for. */
    private static void describeMedia(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(60000, 300));
    }

    /** The host's window system hands the player's SurfaceView a 640x360 surface. */
    private void createSurface() {
        SurfaceView view = (SurfaceView) container.getChildAt(0);
        // Extends Robolectric's fake holder only to report a 640x360 frame, matching the size
        // passed to surfaceChanged below.
        SurfaceHolder host = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 640, 360);
            }
        };
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
                shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            // Each callback gets created and then changed, the same order the platform uses.
            callback.surfaceCreated(host);
            callback.surfaceChanged(host, PixelFormat.RGBA_8888, 640, 360);
        }
    }

    private static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task falling due in
        // that span, without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Only the latest duration and play time are kept, and the booleans are never reset within a
     * test.
     */
    private static class Events implements VideoPlayerAdapter.OnPlayerStateChangeListener,
            VideoPlayerAdapter.OnPlayerDurationChangListener, VideoPlayerAdapter.OnPlayerPlayTimeUpdateListener {
        boolean prepared;
        boolean paused;
        int duration;
        int time;

        @Override
        public void onPlayerPrepared() {
            prepared = true;
        }

        /**
         * Playing, completion and stop events are accepted but not recorded.
         */
        @Override
        public void onPlayerPlaying() {
        }

        @Override
        public void onPlayerPaused() {
            paused = true;
        }

        @Override
        public void onPlayerPlayComplete() {
        }

        @Override
        public void onPlayerStop() {
        }

        @Override
        public void onPlayerDurationChanged(int duration) {
            this.duration = duration;
        }

        @Override
        public void onPlayerPlayTimeUpdate(int playTime) {
            time = playTime;
        }
    }
}
