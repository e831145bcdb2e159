/*
 * Drives the app's live TV screens under Robolectric and checks them by the media URLs the shadow
 * media player is asked to open, which the provider installed in startTheStandIn appends to
 * `played` in order, so most assertions read the newest one through last(). The private helpers
 * build touches (tap, double tap, seek drag, long-press drag) as MotionEvents sent to the window's
 * root view, so the app's own hit-testing and gesture handling pick the target, and each ends with
 * a short host.run. The local run helper also gives every newly found SurfaceView a surface,
 * without which the players would not start. Most tests begin with openLive, which goes home, taps
 * the 直播 category and waits until the live screen has been playing for four seconds.
 */
package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.view.MultiScreenPlayerView;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.playerview.LiveTvPlayerView;
import com.huawei.android.mediawork.logic.LiveDBManager;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;


import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Live TV from the home screen against the stand-in EPG: channels, play, time-shift, guide, reservation, multi-screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveTvTest {
    /**
     * Created anew in startTheStandIn for each test and stopped in stopTheApp, so no test sees
     * another's app or server.
     */
    private AppHost host;
    /**
     * Every data source the shadow player is given, oldest first; JUnit makes a new test instance
     * per test, so this list starts empty each time.
     */
    private final List<String> played = new ArrayList<String>();
    /**
     * Holders that have already been handed a surface, so surfaces() calls each holder's callbacks
     * only the first time it meets that holder.
     */
    private final Set<SurfaceHolder> surfaces = new HashSet<SurfaceHolder>();

    /**
     * The offset (50 − UTC hour) mod 24 − 12 always puts the local clock at 14:xx. For example, at
     * 03 UTC it is 47 % 24 − 12 = +11, giving 14:00 local, and at 20 UTC it is 30 % 24 − 12 = −6,
     * again 14:00. The guide tabs for −3 and +2 hours (11:00 and 16:00) therefore always fall
     * inside the same day.
     */
    @Before
    public void startTheStandIn() throws Exception {
        // local time in the afternoon, so the day's guide has past and future programmes whenever the test runs
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (50 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 - 12)));
        host = AppHost.start();
        // Installed after the app has started and before any screen plays; every source reports a
        // one-hour duration (3,600,000 ms) and a 300 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The URL string is read from DataSource's private "dataSource" field by
                // reflection, because the provider only receives the DataSource object.
                played.add((String) ReflectionHelpers.getField(source, "dataSource"));
                return new ShadowMediaPlayer.MediaInfo(3600000, 300);
            }
        });
    }

    @After
    public void stopTheApp() {
        host.stop();
        // Passing null restores the JVM's original default zone, so the pinned afternoon clock
        // does not leak into later test classes.
        TimeZone.setDefault(null);
    }

    /** Taps the live category in the home screen's category strip; the live screen once it plays. */
    private LiveTvPlayerActivity openLive() {
        HomeActivity home = host.startToHome();
        // The text tap climbs from the 直播 label to a clickable view, or to an item click if the
        // label sits inside an AdapterView.
        tap(home.findViewById(R.id.topColumn_horizontallist), "直播");
        LiveTvPlayerActivity live = host.runUntil(LiveTvPlayerActivity.class, 10000);
        assertNotNull(live);
        // Uses the local run rather than host.run so that the player's SurfaceView receives its
        // surface and playback can start; 4000 ms is 20 rounds of 200 ms.
        run(4000);
        return live;
    }

    @Test
    public void liveTvShowsCategoriesAndChannelsWithWhatIsOnAndPlaysAndSwitches() {
        LiveTvPlayerActivity live = openLive();
        List<String> texts = host.texts();
        // The category names and the titles host.onNow gives for indices 0 and 1 must all be on
        // screen at once.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "综合", host.onNow(0), host.onNow(1))));
        // On opening, the first channel (200001) is the one that plays.
        assertTrue(played.toString(), last().contains("/play/live/200001/index.m3u8"));
        // Touching the second title switches playback, so after two seconds the newest URL is
        // channel 200002's.
        touch(AppHost.shownText(live.getWindow().getDecorView(), host.onNow(1)));
        run(2000);
        assertTrue(played.toString(), last().contains("/play/live/200002/index.m3u8"));
    }

    @Test
    public void timeShiftGoesBackWithinTheHour() throws Exception {
        LiveTvPlayerActivity live = openLive();
        // The time-shift button is only among the full-screen controls, so the player is made full
        // screen first.
        fullScreenControls(live);
        touch(AppHost.shownView(live.getWindow().getDecorView(), R.id.controll_time_iv));
        SeekBar bar = (SeekBar) live.findViewById(R.id.controll_videoplayer_progress_bar);
        assertTrue(bar.isShown());
        // The thumb moves from near the bar's end, where live is, to half of the bar's width.
        drag(bar, 0.5f);
        run(1000);
        // The seek start is 14 digits in yyyyMMddHHmmss form, followed by an open end ("-") and
        // the user parameter.
        Matcher m = Pattern.compile("/play/live/200001/index.m3u8\\?playseek=(\\d{14})-&user=guest").matcher(last());
        assertTrue(played.toString(), m.find());
        // How far back the player went: now minus the parsed seek start, in local time, which is
        // the zone both were written in.
        long back = System.currentTimeMillis() - new SimpleDateFormat("yyyyMMddHHmmss").parse(m.group(1)).getTime();
        // The bar's units are taken as seconds before live. For example, if max were 3600 and
        // progress 1800, then expected = 1,800,000 ms, and back must lie within 30 s of it and
        // under one hour.
        long expected = (bar.getMax() - bar.getProgress()) * 1000L;
        assertTrue(back + " ms back", Math.abs(back - expected) < 30000 && back < 3600000);
    }

    /** From the live screen's guide button to the guide, on the tab of the hour so many hours from now. */
    private LiveProgramListActivity guideAt(int hours) {
        LiveTvPlayerActivity live = openLive();
        touch(live.findViewById(R.id.btn_program_list));
        LiveProgramListActivity guide = host.runUntil(LiveProgramListActivity.class, 5000);
        run(2000);
        // Tab labels are "%02d:00". With the clock pinned to 14:xx, −3 gives "11:00" and 2 gives
        // "16:00", so the sum never leaves 0–23.
        tap(guide.findViewById(R.id.tabs), String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + hours));
        run(1500);
        return guide;
    }

    @Test
    public void guideByHourPlaysAPastProgramme() {
        LiveProgramListActivity guide = guideAt(-3);
        // The first slot on the 11:00 tab holds a programme that has already ended.
        View slot = AppHost.shownView(guide.findViewById(R.id.program_list), R.id.program0);
        String title = ((TextView) slot.findViewById(R.id.programNameTextView0)).getText().toString();
        touch(slot);
        assertTrue(host.texts().contains(title));
        // The first dialog's sure button confirms playing the past programme, and any traffic
        // prompts that follow are accepted.
        touch(host.showingDialogs().get(0).findViewById(R.id.sure));
        for (Dialog prompt : host.showingDialogs()) {
            touch(prompt.findViewById(R.id.positiveButton));
        }
        assertNotNull(host.runUntil(LiveTvPlayerActivity.class, 5000));
        run(3000);
        // Catch-up plays through the tvod path, with channel id 200001 directly followed by a
        // 14-digit time.
        assertTrue(played.toString(), last().matches(".*/play/tvod/200001\\d{14}/index.m3u8.*"));
    }

    @Test
    public void guideReservesAFutureProgramme() throws Exception {
        LiveProgramListActivity guide = guideAt(2);
        // The second slot on the 16:00 tab is in the future, so touching it reserves instead of
        // playing.
        View slot = AppHost.shownView(guide.findViewById(R.id.program_list), R.id.program1);
        String title = ((TextView) slot.findViewById(R.id.programNameTextView1)).getText().toString();
        touch(slot);
        run(1500);
        // The reservation list is read straight from the cloud client; the first entry must be the
        // programme just touched.
        List<ReservationInfo> reserved = CloudClientFactory.getCloudClient().getUserReservationInfoList(null);
        assertNotNull(reserved);
        assertEquals(title, reserved.get(0).getLiveProgramName());
        // the guide, once left, no longer hears of live data changes
        host.pressKey(KeyEvent.KEYCODE_BACK);
        run(500);
        assertTrue(guide.isDestroyed());
        // Each registered listener's "this$0" (the field a Java inner class keeps for its
        // enclosing instance) must not point to the destroyed guide.
        for (Object listener : (List<?>) ReflectionHelpers.getField(LiveDataManager.getInstance(), "liveDataChangeListenerList")) {
            assertTrue(ReflectionHelpers.getField(listener, "this$0") != guide);
        }
    }

    @Test
    public void multiScreenPlaysTheChosenChannelsAndOneIsDraggedIntoTheFloatWindow() {
        LiveTvPlayerActivity live = openLive();
        fullScreenControls(live);
        // The float button moves the current channel (200001) into the float window, which the
        // final assertion relies on.
        touch(AppHost.shownView(live.getWindow().getDecorView(), R.id.controll_float_iv));
        run(1000);
        PlayViewFloatWindow floating = PlayViewFloatWindow.getInstance(live.getApplicationContext());
        assertTrue(floating.isInShowState());
        // frames come at the display's pace: the multi-screen view lays itself out again on each frame
        ShadowChoreographer.setPaused(true);
        // While paused, each frame callback waits 16 ms of the looper clock, so the per-frame
        // relayout moves forward with run() instead of all at once.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        touch(live.findViewById(R.id.btn_multiscreen_play));
        ChannelChooseActivity choose = host.runUntil(ChannelChooseActivity.class, 5000);
        run(2000);
        ListView list = (ListView) choose.findViewById(R.id.lv_channel_choose_list);
        // Rows 1 and 2 of the chooser, whose channels are asserted below as 200002 and 200003.
        touch(list.getChildAt(1));
        touch(list.getChildAt(2));
        touch(choose.findViewById(R.id.rl_choose_ok));
        // Confirming returns to the same live activity instance, not a new one.
        assertEquals(live, host.runUntil(LiveTvPlayerActivity.class, 5000));
        run(3000);
        assertTrue(played.toString(), played.toString().contains("/play/live/200002/") && played.toString().contains("/play/live/200003/"));
        List<LiveTvPlayerView> cells = ((MultiScreenPlayerView) live.findViewById(R.id.livetv_player_view)).getmPlayerViewList();
        assertEquals(2, cells.size());
        String dragged = cells.get(0).getmCurrChannelInfo().getId();
        WindowManager.LayoutParams at = floating.getmLayoutParams();
        // The target is the float window's centre, taken from its layout parameters as x plus half
        // the width and y plus half the height.
        longPressDrag(cells.get(0), at.x + at.width / 2f, at.y + at.height / 2f);
        run(2000);
        // The float window now holds the dragged cell's channel.
        assertEquals(dragged, floating.getChannelInfo().getId());
        // and the cell takes the channel the float window had
        assertTrue(played.toString(), last().contains("/play/live/200001/"));
    }

    @Test
    public void homeLiveRowShowsWhatIsOnAndOpensTheChannel() {
        HomeActivity home = host.startToHome();
        // Only host.run is needed here, because nothing has to play before the live row's text is
        // read.
        host.run(3000);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains(host.onNow(0)));
        tap(home.getWindow().getDecorView(), host.onNow(0));
        // Any traffic prompts are accepted before opening the channel.
        for (Dialog prompt : host.showingDialogs()) {
            touch(prompt.findViewById(R.id.positiveButton));
        }
        assertNotNull(host.runUntil(LiveTvPlayerActivity.class, 10000));
        run(3000);
        assertTrue(played.toString(), last().contains("/play/live/200001/"));
    }

    @Test
    public void liveDbManagerLoadsChannelsAndProgrammesAndAnswersWhatIsOn() {
        host.startToHome();
        LiveDBManager db = LiveDBManager.getInstance();
        // Loading runs in the background; the loop polls isFinished in 200 ms steps for up to 20
        // s.
        db.beginLoadData();
        for (long end = System.currentTimeMillis() + 20000; !db.isFinished() && System.currentTimeMillis() < end; ) {
            host.run(200);
        }
        assertTrue(db.isFinished());
        List<ChannelInfo> channels = db.getAllChannelFromDB();
        // The database must hold three channels, and channel 200001's programmes must include the
        // title on now.
        assertEquals(3, channels.size());
        List<String> names = new ArrayList<String>();
        for (LiveProgramInfo programme : db.getLiveProgramByChannelIdFromDB("200001")) {
            names.add(programme.getName());
        }
        assertTrue(names.toString(), names.contains(host.onNow(0)));
        // A lookup by the first channel's id returns a channel with the same name.
        assertEquals(channels.get(0).getName(), db.getChannelByIdFromDB(channels.get(0).getId()).getName());
    }

    /** A finger holds the view until the long press and drags it to the place on the screen. */
    private void longPressDrag(View view, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for twice the long-press timeout (1000 ms with the usual 500 ms timeout) in 100
        // ms steps makes sure the long press fires before the finger moves.
        while (SystemClock.uptimeMillis() < t + 2 * ViewConfiguration.getLongPressTimeout()) {
            host.run(100);
        }
        // Five moves, each a fifth of the way; at i = 5 the finger is exactly on the target. All
        // events share the down time t, as one gesture's events must.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
            host.run(40);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        host.run(300);
    }

    private String last() {
        // An empty string when nothing has played, so the callers' contains and matches simply
        // fail instead of throwing.
        return played.isEmpty() ? "" : played.get(played.size() - 1);
    }

    /** Two quick taps on the player make it full screen; a tap (past the first play's guide) shows its controls. */
    private void fullScreenControls(LiveTvPlayerActivity live) {
        doubleTap(live.findViewById(R.id.livetv_player_view));
        // Up to three taps, 600 ms apart, stopping as soon as the time button is shown; an earlier
        // tap may only close the first play's guide.
        for (int i = 0; i < 3 && AppHost.shownView(live.getWindow().getDecorView(), R.id.controll_time_iv) == null; i++) {
            touch(live.findViewById(R.id.livetv_player_view));
            run(600);
        }
    }

    /** Two quick taps on the view. */
    private void doubleTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The second down comes 150 ms after the first, inside the usual 300 ms double-tap
        // timeout, so a gesture detector sees one double tap and not two single taps.
        root.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        host.run(300);
    }

    /** A finger drags the seek bar's thumb (at its end, where the live point is) to the given part of its width. */
    private void drag(SeekBar bar, float to) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The drag starts at 98% of the width, where the thumb sits at the live end.
        float from = at[0] + bar.getWidth() * 0.98f;
        float toX = at[0] + bar.getWidth() * to;
        float y = at[1] + bar.getHeight() / 2f;
        View root = bar.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // A single move takes the thumb straight to the target before lifting the finger.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        host.run(300);
    }

    /** A finger's tap on the view: down and up at its middle, through the window. */
    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Sending the events to the root lets the window's hit-testing choose the view, unlike
        // performClick; the finger lifts 50 ms after it went down.
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.run(300);
    }

    /** The app runs, and each player's SurfaceView gets a surface as the display hands it. */
    private void run(long ms) {
        // Rounds of 200 ms: 4000 gives 20 rounds, 300 gives two, and 0 or less gives none.
        // SurfaceViews are searched again after each round because new ones can appear after
        // layout.
        for (long t = 0; t < ms; t += 200) {
            host.run(200);
            surfaces(host.current().getWindow().getDecorView());
        }
    }

    private void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (surfaces.add(holder)) {
                // The surface handed over reports a 640×360 frame, which matches the size passed
                // to surfaceChanged.
                SurfaceHolder given = new ShadowSurfaceView.FakeSurfaceHolder() {
                    @Override
                    public Rect getSurfaceFrame() {
                        return new Rect(0, 0, 640, 360);
                    }
                };
                // The callback list is copied because a callback may add or remove callbacks while
                // it is being called.
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    // Created and then changed, the order in which Android reports a new surface.
                    callback.surfaceCreated(given);
                    callback.surfaceChanged(given, PixelFormat.RGBA_8888, 640, 360);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A user's tap on the shown text under the root: the nearest clickable view that holds it. */
    private void tap(View root, String text) {
        View view = AppHost.shownText(root, text);
        assertNotNull(text, view);
        // Climbs until it reaches a clickable view. An AdapterView parent instead gets an item
        // click with the row's position and id, and the method returns there. If the top of the
        // hierarchy is reached first, that view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                host.run(300);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        host.run(300);
    }

}
