/*
 * Drives the app end to end under Robolectric through an AppHost, reaching a program's detail
 * screen the way a user would: home screen, category strip, program grid, then past a prompt
 * dialog. Each test opens a program with open, or through a home banner page, before it touches
 * the player, because player, small and full all read from the detail field that open sets. The
 * home field is kept across calls, so open can go back to that same home screen with back presses
 * instead of restarting the app. Playback is judged by the URLs the host records as played,
 * together with the player's state and position. The host's run calls move the app forward between
 * steps.
 */
package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.android.mediawork.logic.Helper.ProgramOrderHelper;
import com.huawei.android.mediawork.view.MovieRelatedView;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.TeleplayEpisodeView;
import com.huawei.android.mediawork.view.VarietyEpisodeView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.videolibrary.player.entity.Definition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SiteServer;

/** Program detail and playback, from the start through the home screen and a category list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppHost.AndroidBitmapFactory.class, AppHost.RealSleep.class})
public class VodDetailTest {
    private AppHost host;
    // Set by the first open and reused after that, so later calls go back to this same activity;
    // the history test checks that identity.
    private HomeActivity home;
    // Replaced by each open; every player helper reads from whichever detail screen opened last.
    private DetailActivity detail;
    // Only the trailer test starts a site server, so this stays null in the other tests.
    private SiteServer sites;

    @Before
    public void startTheStandIn() throws Exception {
        // a new process: no float window, orders or history kept from an earlier test
        ReflectionHelpers.setStaticField(PlayViewFloatWindow.class, "mSmallPlayViewWindow", null);
        ReflectionHelpers.setStaticField(ProgramOrderHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HistoryManager.class, "singleInstance", null);
        // The helper cache is cleared as well, so no DetailBusinessHelper cached by an earlier
        // test is handed out again.
        ReflectionHelpers.setStaticField(DetailBusinessHelper.class, "mHelperCache", null);
        host = AppHost.start();
    }

    @After
    public void stopTheApp() throws Exception {
        host.stop();
        // Only the trailer test assigns sites.
        if (sites != null) {
            sites.stop();
        }
    }

    /**
     * From the start, or back on the home screen, a tap on a top category and, in its list, on a
     * program, past the traffic prompt: its detail page, once it plays.
     */
    private void open(String category, String title) {
        // Only the first call starts the app; later calls reuse the home screen.
        if (home == null) {
            home = host.startToHome();
        }
        // Presses back up to five times, running 500 ms after each, until home is current again.
        // For example, the history test needs two presses to get back from a detail screen: one
        // leaves the detail screen and one leaves the list.
        for (int i = 0; i < 5 && host.current() != home; i++) {
            host.pressKey(KeyEvent.KEYCODE_BACK);
            host.run(500);
        }
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.topColumn_horizontallist);
        tap(AppHost.shownText(strip, category));
        VodProgramListActivity list = host.runUntil(VodProgramListActivity.class, 10000);
        View pages = list.findViewById(R.id.pagerview);
        // Polls for up to 20 seconds of wall time, running the app 100 ms at a time, until a grid
        // page shows the title.
        for (long end = System.currentTimeMillis() + 20000; AppHost.shownText(pages, title) == null
                && System.currentTimeMillis() < end;) {
            host.run(100);
        }
        View item = AppHost.shownText(pages, title);
        // Climbs from the title's TextView up to the cell that is a direct child of the GridView,
        // because getPositionForView and performItemClick need the cell itself.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        int position = grid.getPositionForView(item);
        // The position also serves as the item id.
        grid.performItemClick(item, position, position);
        // Taps the positive button of the prompt shown before playback; if no dialog has that
        // button, confirm only runs the app.
        confirm(R.id.positiveButton);
        detail = host.runUntil(DetailActivity.class, 10000);
        // Every URL holds a slash, so this only waits for the first playback to start.
        waitForPlayback("/");
    }

    /** A tap on the view or the list row that holds it. */
    private void tap(View view) {
        // Climbs to the first clickable ancestor, for example from a label inside a strip row up
        // to the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.run(200);
    }

    private GeneralPlayerView player() {
        return (GeneralPlayerView) detail.findViewById(R.id.general_player_view);
    }

    private String lastPlayed() {
        List<String> played = host.played();
        // Returns an empty string when nothing has played yet, so the contains checks in the wait
        // loops stay false instead of throwing.
        return played.isEmpty() ? "" : played.get(played.size() - 1);
    }

    /** Runs the app until the player plays the media whose URL holds the given part. */
    private void waitForPlayback(String part) {
        long end = System.currentTimeMillis() + 20000;
        // Waits until both hold together: a recorded URL with the part in it, and the player
        // reporting Playing. After 20 s it gives up, and the asserts then show which one failed;
        // the first assert carries the last URL as its message.
        while (!(lastPlayed().contains(part) && player().getState() == PlayerViewState.Playing)
                && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue(lastPlayed(), lastPlayed().contains(part));
        assertEquals(PlayerViewState.Playing, player().getState());
    }

    private View small() {
        return detail.findViewById(R.id.sm_player_controller);
    }

    private View full() {
        return detail.findViewById(R.id.full_player_controller);
    }

    /** Full screen through the small controller's button; the screen turns. */
    private void fullScreen() {
        small().findViewById(R.id.ib_full_screen_btn).performClick();
        host.run(1000);
    }

    // Collects texts depth-first in child order. Any TextView subclass, such as a button, counts
    // as text, and views that are neither a TextView nor a ViewGroup add nothing.
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A user's tap on a seek bar at a fraction of its length. */
    private void seek(SeekBar bar, float fraction) {
        // Maps the fraction onto the track between the paddings. For example, width 300 with 10 px
        // padding on each side at 0.5 gives x = 10 + 280 × 0.5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, which jumps the bar to that
        // spot; the second of running lets the player take up the new position.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        host.run(1000);
    }

    private void waitForVisibility(View view, int visibility) {
        // Polls for up to 10 s, then asserts, so a timeout fails with the actual visibility shown.
        for (long end = System.currentTimeMillis() + 10000; view.getVisibility() != visibility
                && System.currentTimeMillis() < end;) {
            host.run(100);
        }
        assertEquals(visibility, view.getVisibility());
    }

    /** Taps the button of that id on the dialog in front that has one, if one shows. */
    private void confirm(int button) {
        List<Dialog> dialogs = host.showingDialogs();
        // Searches from the last listed dialog backwards, treating the last one as the one in
        // front, and clicks only the first dialog found that has the button.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(button) != null) {
                dialogs.get(i).findViewById(button).performClick();
                break;
            }
        }
        host.run(200);
    }

    @Test
    public void opensAMovieASeriesAndAVarietyShowWithTheirPages() {
        // Each open goes back home first, so the three programs open from separate category lists
        // within one test.
        open("电影", "疾风追击");
        View pages = detail.findViewById(R.id.title_view_pager);
        assertTrue(texts(pages).containsAll(Arrays.asList("疾风追击", "导演：周正", "类型：动作")));
        // The movie's related view must list another movie from the catalogue.
        assertTrue(texts(AppHost.first(pages, MovieRelatedView.class)).contains("深海行动"));

        open("电视剧", "城市之光");
        pages = detail.findViewById(R.id.title_view_pager);
        assertTrue(texts(pages).containsAll(Arrays.asList("城市之光", "5集全", "主演：陈晴/宋嘉")));
        GridView episodes = AppHost.first(AppHost.first(pages, TeleplayEpisodeView.class), GridView.class);
        assertEquals(5, episodes.getCount());
        // Item 2 is the third episode, and the wait below expects its URL to hold 31000103.
        episodes.performItemClick(episodes.getAdapter().getView(2, null, episodes), 2, 2);
        waitForPlayback("/31000103/");

        open("综艺", "周末去哪儿");
        pages = detail.findViewById(R.id.title_view_pager);
        assertTrue(texts(pages).containsAll(Arrays.asList("周末去哪儿", "更新至2期", "主持人：马小乐/宋嘉")));
        ListView shows = AppHost.first(AppHost.first(pages, VarietyEpisodeView.class), ListView.class);
        // Builds each row straight from the adapter and takes its first text, the episode title
        // with its date.
        assertEquals(Arrays.asList("周末去哪儿 20151205", "周末去哪儿 20151212"),
                Arrays.asList(texts(shows.getAdapter().getView(0, null, shows)).get(0),
                        texts(shows.getAdapter().getView(1, null, shows)).get(0)));
    }

    @Test
    public void playsTheAuthorisedUrlWithPauseSeekAndDefinitions() {
        open("电影", "疾风追击");
        // The first recorded URL is the one requested when the detail screen opened; it must be
        // the hd file of program 300001, carrying the guest user.
        String url = host.played().get(0);
        assertTrue(url, url.startsWith(host.getServer().getBaseUrl() + "/play/vod/300001/hd.m3u8")
                && url.contains("user=guest"));
        // The position must move forward over 3 s of running, which shows the media really plays.
        int before = player().getCurPosition();
        host.run(3000);
        assertTrue(player().getCurPosition() > before);

        // The same button pauses here and resumes after the seek below.
        small().findViewById(R.id.ib_play_btn).performClick();
        host.run(1000);
        assertEquals(PlayerViewState.Paused, player().getState());
        int paused = player().getCurPosition();
        host.run(2000);
        assertEquals(paused, player().getCurPosition());

        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.5f);
        small().findViewById(R.id.ib_play_btn).performClick();
        host.run(2000);
        // The threshold assumes a 102-minute length: half of it is 102 × 60000 / 2 = 3,060,000 ms,
        // so any later position shows that the seek made while paused took effect.
        assertTrue(String.valueOf(player().getCurPosition()), player().getCurPosition() > 102 * 60000 / 2);

        List<String> definitions = new ArrayList<String>();
        for (Definition d : player().getDefinitions()) {
            // The greedy pattern strips everything up to the last slash, leaving only the file
            // name and its query.
            definitions.add(d.getLevel() + " " + d.getUrl().replaceAll(".*/", ""));
        }
        assertEquals("[2 sd.m3u8?user=guest, 3 hd.m3u8?user=guest]", definitions.toString());
        fullScreen();
        // The definition control is checked in the full-screen controller.
        assertEquals(View.VISIBLE, full().findViewById(R.id.tv_hd_definition).getVisibility());
    }

    @Test
    public void addsAndRemovesAFavourite() throws Exception {
        open("电影", "疾风追击");
        fullScreen();
        View favourite = full().findViewById(R.id.ib_favorite_btn);
        assertFalse(favourite.isSelected());
        favourite.performClick();
        // The selected state is polled because it is expected to flip only some time after the
        // click.
        for (long end = System.currentTimeMillis() + 10000; !favourite.isSelected() && System.currentTimeMillis() < end;) {
            host.run(100);
        }
        UserInfo user = LoginManager.getInstance().getUserInfo();
        // Reads the favourites back straight from the cloud client for the logged-in user, asking
        // for the first 10 entries.
        assertEquals("300001", CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false).get(0).getContentId());

        favourite.performClick();
        for (long end = System.currentTimeMillis() + 10000; favourite.isSelected() && System.currentTimeMillis() < end;) {
            host.run(100);
        }
        // Once the only favourite is removed, the test expects null rather than an empty list.
        assertNull(CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false));
    }

    @Test
    public void historyKeepsThePositionTheRightMenuListsItAndTheNextOpeningResumesThere() {
        open("电影", "疾风追击");
        // A quarter of the assumed 102 minutes is 1,530,000 ms.
        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.25f);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        // Two presses are needed: one leaves the detail screen and one leaves the program list.
        host.pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(host.runUntil(HomeActivity.class, 5000) == home);
        int left = HistoryManager.getSingleInstance(home).getAllHistoryInfo().get(0).getPosition();
        // Allows 5 s of slack below the quarter mark: 1,530,000 − 5,000 = 1,525,000 ms.
        assertTrue(left > 102 * 60000 / 4 - 5000);

        // the home screen's right menu lists it, with the position
        home.findViewById(R.id.nav_btn_setting).performClick();
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.ex_listview);
        // Clicks group 0 of the menu, the history entry the assertion below relies on; the click
        // needs no view.
        menu.performItemClick(null, 0, 0);
        host.run(1000);
        int seconds = left / 1000;
        // Builds the expected label from whole seconds. For example, 1,530,400 ms is 1530 s, which
        // gives 25分30秒; an exact minute drops the seconds part.
        assertTrue(host.texts().containsAll(Arrays.asList("疾风追击",
                "观看至" + seconds / 60 + "分" + (seconds % 60 > 0 ? seconds % 60 + "秒" : ""))));
        // Closes the history list, so the next open can get back to the home screen.
        host.pressKey(KeyEvent.KEYCODE_BACK);

        open("电影", "疾风追击");
        // Reopening the movie must resume at or after the saved position.
        assertTrue(player().getCurPosition() >= left);
    }

    @Test
    public void playsTheNextEpisodeAtTheEndOfOne() {
        open("电视剧", "城市之光");
        // At 0.999 of the bar, playback sits a moment before the end, so the episode finishes by
        // itself.
        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.999f);
        // The series then moves on by itself to the episode whose URL holds 31000102.
        waitForPlayback("/31000102/");
    }

    @Test
    public void aPaidProgramPlaysItsPreviewThenThePayViewAndPlaysOnOnceOrdered() {
        open("电影", "深海行动");
        // Before ordering, the detail pages show the price label.
        assertTrue(texts(detail.findViewById(R.id.title_view_pager)).contains("(5.0元)"));
        View tips = small().findViewById(R.id.ll_small_free_watch_tips_container);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertTrue(texts(tips).contains("可免费观看3分钟"));
        // Playback starts inside the free first minute.
        assertTrue(player().getCurPosition() < 60000);

        // past the three minutes the pay view comes and the player stops there
        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.5f);
        View pay = small().findViewById(R.id.ll_small_pay_watch_container);
        // The seek to half jumps past the free three minutes, so the pay view must appear.
        waitForVisibility(pay, View.VISIBLE);
        assertEquals(PlayerViewState.Paused, player().getState());

        // the price bar under the detail page orders it; the order's answer comes a second later
        detail.findViewById(R.id.ll_play_bar).performClick();
        // Confirms the order dialog; the answer comes later, so the next step waits for the
        // back-and-watch text.
        confirm(R.id.btn_confirm);
        assertTrue(host.runUntilShown(detail.getString(R.string.back_and_watch), 10000));
        // The second confirm closes the result dialog and returns to playback.
        confirm(R.id.btn_confirm);
        waitForVisibility(pay, View.GONE);
        host.run(1000);
        assertEquals(PlayerViewState.Playing, player().getState());
        // The position is past 180,000 ms, the three free minutes, so the program plays in full.
        assertTrue(player().getCurPosition() > 180000);
        assertTrue(texts(detail.findViewById(R.id.title_view_pager)).contains("(已订购)"));
    }

    /** The order's answer comes a second later; a page closed by then is not called, and the order counts. */
    @Test
    public void anOrderAnsweredAfterThePageClosedStillCounts() {
        open("电影", "深海行动");
        // Places the order, then leaves before its delayed answer arrives.
        detail.findViewById(R.id.ll_play_bar).performClick();
        confirm(R.id.btn_confirm);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        // The list must be current within 1 s; the 2 s that follow give the answer time to arrive
        // while the detail screen is gone.
        assertTrue(host.runUntil(VodProgramListActivity.class, 1000) != null);
        host.run(2000);

        open("电影", "深海行动");
        // Once reopened, the program shows as ordered and the free-watch tip is gone.
        assertTrue(texts(detail.findViewById(R.id.title_view_pager)).contains("(已订购)"));
        assertEquals(View.GONE, small().findViewById(R.id.ll_small_free_watch_tips_container).getVisibility());
    }

    @Test
    public void theFloatWindowOpensFromTheDetailScreenAndReturnsToIt() {
        open("电影", "疾风追击");
        // Two more seconds of play give a position worth comparing against later.
        host.run(2000);
        fullScreen();
        int at = player().getCurPosition();
        full().findViewById(R.id.ib_show_float_video_btn).performClick();
        PlayViewFloatWindow window = PlayViewFloatWindow.getInstance(detail);
        assertTrue(window.isInShowState());
        // Showing the float window makes the detail screen request portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, detail.getRequestedOrientation());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View floating = null;
        // Finds the floating player among the window manager's views as the view holding the float
        // container; if several match, the last one is kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.stvpv_container) != null) {
                floating = view;
            }
        }
        GeneralPlayerView small = (GeneralPlayerView) floating.findViewById(R.id.stvpv_container);
        for (long end = System.currentTimeMillis() + 10000; small.getState() != PlayerViewState.Playing
                && System.currentTimeMillis() < end;) {
            host.run(100);
        }
        assertTrue(lastPlayed().contains("/300001/"));
        int floated = small.getCurPosition();
        // The float window carries on from the full-screen position instead of starting over.
        assertTrue(floated >= at);

        // The window's full-play button leads back to the detail screen.
        floating.findViewById(R.id.fullPlay).performClick();
        assertFalse(window.isInShowState());
        waitForPlayback("/300001/");
        // Coming back makes the detail screen request landscape again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
        assertTrue(player().getCurPosition() >= floated);
    }

    @Test
    public void aTrailerOnAVideoSitePlaysThroughTheAnalyserPlugin() throws Exception {
        // The extra site server is started before the app, so it is running by the time the
        // trailer's detail screen opens.
        sites = new SiteServer();
        sites.start();
        home = host.startToHome();
        // the home banner's page of the trailer, which the stand-in hands out as a Sohu page
        Fragment banner = home.getFragmentManager().findFragmentById(R.id.top_ad_viewpager_content);
        // Reads the banner's programs by reflection and finds the trailer's index by title; the
        // loop counts on the trailer being there.
        List<ProgramInfo> programs = ReflectionHelpers.getField(banner, "mInfos");
        int page = 0;
        while (!"疾风追击 预告片".equals(programs.get(page).getTitle())) {
            page++;
        }
        ((ViewPager) banner.getView().findViewById(R.id.viewPager)).setCurrentItem(page + 1);
        // The pager and mViews are both indexed one ahead of mInfos, so the trailer at index page
        // is shown and tapped at page + 1; the half second lets the page settle before the tap.
        host.run(500);
        ((List<ImageView>) ReflectionHelpers.getField(banner, "mViews")).get(page + 1).performClick();
        confirm(R.id.positiveButton);
        detail = host.runUntil(DetailActivity.class, 10000);
        // The played URL is the video site's address rather than the app server's.
        waitForPlayback("http://hot.vrs.sohu.com/ipad400001_");
        List<String> definitions = new ArrayList<String>();
        for (Definition d : player().getDefinitions()) {
            // Lists each definition's name and full URL, in the player's order.
            definitions.add(d.getDefinition() + " " + d.getUrl());
        }
        assertEquals("[标清 http://hot.vrs.sohu.com/ipad400001_nor.m3u8, 高清 http://hot.vrs.sohu.com/ipad400001_high.m3u8]",
                definitions.toString());
    }
}
