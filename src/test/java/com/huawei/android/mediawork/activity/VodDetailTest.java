package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.android.mediawork.logic.Helper.ProgramOrderHelper;
import com.huawei.android.mediawork.view.MovieRelatedView;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.TeleplayEpisodeView;
import com.huawei.android.mediawork.view.VarietyEpisodeView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.player.entity.Definition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandinServer;

/** Program detail and playback, from the program that a category list hands to DetailActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VodHost.AndroidBitmapFactory.class, VodHost.RealSleep.class})
public class VodDetailTest {
    private StandinServer server;
    private VodHost host;
    private ActivityController<DetailActivity> controller;
    private DetailActivity detail;
    private GeneralPlayerView player;

    @Before
    public void startTheApp() throws Exception {
        // a new process: no float window, orders or history database kept from an earlier test
        ReflectionHelpers.setStaticField(PlayViewFloatWindow.class, "mSmallPlayViewWindow", null);
        ReflectionHelpers.setStaticField(ProgramOrderHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HistoryManager.class, "singleInstance", null);
        ReflectionHelpers.setStaticField(DetailBusinessHelper.class, "mHelperCache", null);
        server = new StandinServer(0);
        server.start();
        String base = server.getBaseUrl();
        set("sever_url", base);
        set("eds_url", "EDS:" + base);
        set("update_url", base);
        set("register_url", base);
        set("play_url", base + "/media/hls/index.m3u8");
        set("play_host", "127.0.0.1:" + server.getPort());
        MediaworkApp.changeLibConfig();
        UserInfo user = new UserInfo();
        user.setUserName("guest");
        user.setUserPwd("guest2016");
        assertEquals(1200, LoginManager.getInstance().login(user).getOpCode());
        HistoryManager.getSingleInstance(RuntimeEnvironment.getApplication()).init();
        host = new VodHost(server);
    }

    private static void set(String key, String value) {
        ConfigManager.set(RuntimeEnvironment.getApplication(), key, value);
        ConfigManager.set(OTTLibrary.getInstance().getContext(), key, value);
    }

    @After
    public void stop() {
        close();
        server.stop();
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        host.close();
    }

    /** From the home screen to a top category and one of its programs, as a user taps them. */
    private void open(String category, String title) throws Exception {
        controller = host.openProgram(host.openCategory(category), title);
        detail = controller.get();
        player = (GeneralPlayerView) detail.findViewById(R.id.general_player_view);
        waitForPlayback("/");
    }

    /** Waits until the player plays the media whose URL holds the given part. */
    private void waitForPlayback(final String part) {
        host.waitUntil("playback of " + part, new VodHost.Condition() {
            @Override
            public boolean holds() {
                return !host.played().isEmpty() && host.played().get(host.played().size() - 1).contains(part)
                        && player.getState() == PlayerViewState.Playing;
            }
        });
    }

    /** Android hands the intent that the page started to the running single-task DetailActivity. */
    private void deliverStartedDetail() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
    }

    /** The host turns the screen to the orientation that the activity asked for. */
    private void turn() {
        Configuration config = new Configuration(detail.getResources().getConfiguration());
        config.orientation = detail.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        host.pass(1);
    }

    private View small() {
        return detail.findViewById(R.id.sm_player_controller);
    }

    private View full() {
        return detail.findViewById(R.id.full_player_controller);
    }

    /** Full screen through the small controller's button. */
    private void fullScreen() {
        small().findViewById(R.id.ib_full_screen_btn).performClick();
        turn();
    }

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

    /** The first view of a type under a view, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's tap on a seek bar at a fraction of its length. */
    private void seek(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        host.pass(1);
    }

    private void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void opensAMovieASeriesAndAVarietyShowWithTheirPages() throws Exception {
        open("电影", "疾风追击");
        View pages = detail.findViewById(R.id.title_view_pager);
        assertTrue(texts(pages).containsAll(Arrays.asList("疾风追击", "导演：周正", "类型：动作")));
        assertTrue(texts(find(pages, MovieRelatedView.class)).contains("深海行动"));
        close();

        open("电视剧", "城市之光");
        pages = detail.findViewById(R.id.title_view_pager);
        assertTrue(texts(pages).containsAll(Arrays.asList("城市之光", "5集全", "主演：陈晴/宋嘉")));
        GridView episodes = find(find(pages, TeleplayEpisodeView.class), GridView.class);
        assertEquals(5, episodes.getCount());
        episodes.performItemClick(episodes.getAdapter().getView(2, null, episodes), 2, 2);
        deliverStartedDetail();
        waitForPlayback("/31000103/");
        close();

        open("综艺", "周末去哪儿");
        pages = detail.findViewById(R.id.title_view_pager);
        assertTrue(texts(pages).containsAll(Arrays.asList("周末去哪儿", "更新至2期", "主持人：马小乐/宋嘉")));
        ListView shows = find(find(pages, VarietyEpisodeView.class), ListView.class);
        assertEquals(Arrays.asList("周末去哪儿 20151205", "周末去哪儿 20151212"),
                Arrays.asList(texts(shows.getAdapter().getView(0, null, shows)).get(0),
                        texts(shows.getAdapter().getView(1, null, shows)).get(0)));
    }

    @Test
    public void playsTheAuthorisedUrlWithPauseSeekAndDefinitions() throws Exception {
        open("电影", "疾风追击");
        String url = host.played().get(0);
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/play/vod/300001/hd.m3u8") && url.contains("user=guest"));
        int before = player.getCurPosition();
        host.pass(3);
        assertTrue(player.getCurPosition() >= before + 2000);

        small().findViewById(R.id.ib_play_btn).performClick();
        host.pass(2);
        assertEquals(PlayerViewState.Paused, player.getState());
        int paused = player.getCurPosition();
        host.pass(3);
        assertEquals(paused, player.getCurPosition());

        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.5f);
        small().findViewById(R.id.ib_play_btn).performClick();
        host.pass(3);
        assertTrue(String.valueOf(player.getCurPosition()), player.getCurPosition() > 102 * 60000 / 2);

        List<String> definitions = new ArrayList<String>();
        for (Definition d : player.getDefinitions()) {
            definitions.add(d.getLevel() + " " + d.getUrl().replaceAll(".*/", ""));
        }
        assertEquals("[2 sd.m3u8?user=guest, 3 hd.m3u8?user=guest]", definitions.toString());
        fullScreen();
        assertEquals(View.VISIBLE, full().findViewById(R.id.tv_hd_definition).getVisibility());
    }

    @Test
    public void addsAndRemovesAFavourite() throws Exception {
        open("电影", "疾风追击");
        fullScreen();
        final View favourite = full().findViewById(R.id.ib_favorite_btn);
        assertFalse(favourite.isSelected());
        favourite.performClick();
        host.waitUntil("the favourite", new VodHost.Condition() {
            @Override
            public boolean holds() {
                return favourite.isSelected();
            }
        });
        UserInfo user = LoginManager.getInstance().getUserInfo();
        assertEquals("300001", CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false).get(0).getContentId());

        favourite.performClick();
        host.waitUntil("the favourite's removal", new VodHost.Condition() {
            @Override
            public boolean holds() {
                return !favourite.isSelected();
            }
        });
        assertNull(CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false));
    }

    @Test
    public void historyKeepsThePositionAndTheNextOpeningResumesThere() throws Exception {
        open("电影", "疾风追击");
        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.25f);
        int left = player.getCurPosition();
        controller.pause();
        final HistoryManager history = HistoryManager.getSingleInstance(RuntimeEnvironment.getApplication());
        host.waitUntil("the history record", new VodHost.Condition() {
            @Override
            public boolean holds() {
                return !history.getAllHistoryInfo().isEmpty();
            }
        });
        controller.stop().destroy();
        controller = null;
        // back on the home screen, its right menu lists it
        ExpandableListView menu = (ExpandableListView) host.backHome().get().findViewById(R.id.ex_listview);
        HistoryInfo record = (HistoryInfo) menu.getExpandableListAdapter().getChild(0, 0);
        host.close();
        assertEquals("疾风追击", record.getContentName());
        assertEquals(left, record.getPosition());

        open("电影", "疾风追击");
        assertTrue(player.getCurPosition() >= left);
    }

    @Test
    public void playsTheNextEpisodeAtTheEndOfOne() throws Exception {
        open("电视剧", "城市之光");
        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.999f);
        host.pass(5);
        deliverStartedDetail();
        waitForPlayback("/31000102/");
    }

    @Test
    public void aPaidProgramPlaysItsPreviewThenThePayViewAndPlaysOnOnceOrdered() throws Exception {
        open("电影", "深海行动");
        assertTrue(texts(detail.findViewById(R.id.title_view_pager)).contains("(5.0元)"));
        View tips = small().findViewById(R.id.ll_small_free_watch_tips_container);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertTrue(texts(tips).contains("可免费观看3分钟"));
        assertTrue(player.getCurPosition() < 60000);

        // past the three minutes the pay view comes and the player stops there
        seek((SeekBar) small().findViewById(R.id.sb_video_progress), 0.5f);
        host.pass(2);
        View pay = small().findViewById(R.id.ll_small_pay_watch_container);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(PlayerViewState.Paused, player.getState());

        // the price bar under the detail page orders it
        detail.findViewById(R.id.ll_play_bar).performClick();
        confirmLatestDialog();
        host.pass(2);
        confirmLatestDialog();
        host.pass(3);
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals(PlayerViewState.Playing, player.getState());
        assertTrue(player.getCurPosition() > 180000);
        assertTrue(texts(detail.findViewById(R.id.title_view_pager)).contains("(已订购)"));
    }

    @Test
    public void theFloatWindowOpensFromTheDetailScreenAndReturnsToIt() throws Exception {
        open("电影", "疾风追击");
        host.pass(5);
        fullScreen();
        int at = player.getCurPosition();
        full().findViewById(R.id.ib_show_float_video_btn).performClick();
        PlayViewFloatWindow window = PlayViewFloatWindow.getInstance(detail);
        assertTrue(window.isInShowState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, detail.getRequestedOrientation());
        turn();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View floating = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.stvpv_container) != null) {
                floating = view;
            }
        }
        host.watch(floating);
        final GeneralPlayerView small = (GeneralPlayerView) floating.findViewById(R.id.stvpv_container);
        host.waitUntil("the float window's playback", new VodHost.Condition() {
            @Override
            public boolean holds() {
                return small.getState() == PlayerViewState.Playing;
            }
        });
        assertTrue(host.played().get(host.played().size() - 1).contains("/300001/"));
        int floated = small.getCurPosition();
        assertTrue(floated >= at);

        floating.findViewById(R.id.fullPlay).performClick();
        assertFalse(window.isInShowState());
        deliverStartedDetail();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
        waitForPlayback("/300001/");
        assertTrue(player.getCurPosition() >= floated);
    }
}
