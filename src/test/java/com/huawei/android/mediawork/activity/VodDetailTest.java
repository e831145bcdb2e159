package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.data.CategoryInfo;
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

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

/** Program detail and playback, from the program that a category list hands to DetailActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {
    private StandinServer server;
    private VodHost host;
    private ActivityController<DetailActivity> controller;
    private DetailActivity detail;
    private GeneralPlayerView player;

    @Before
    public void startTheApp() throws Exception {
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
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens a program of a top category as its grid does: DetailActivity with the listed ProgramInfo. */
    private void open(String category, String title) throws Exception {
        ProgramInfo program = null;
        for (CategoryInfo c : CloudClientFactory.getCloudClient().getTopCategoryList()) {
            if (c.getName().equals(category)) {
                for (ProgramInfo p : CloudClientFactory.getCloudClient().getProgramList(c, null, 1, 18)
                        .getCurrentPageProgramList()) {
                    if (p.getTitle().equals(title)) {
                        program = p;
                    }
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("VOD_PROGRAM_INFO", program);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        detail = controller.get();
        host.watch(detail.getWindow().getDecorView());
        player = (GeneralPlayerView) detail.findViewById(R.id.general_player_view);
        host.waitUntil("playback", new VodHost.Condition() {
            @Override
            public boolean holds() {
                return player.getState() == PlayerViewState.Playing;
            }
        });
    }

    private List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A user's drag of a seek bar to a fraction of its length. */
    private static void drag(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The host turns the screen to the orientation that the activity asked for. */
    private void turn() {
        Configuration config = new Configuration(detail.getResources().getConfiguration());
        config.orientation = detail.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        host.pass(1);
    }

    @Test
    public void playsTheAuthorisedUrlWithPauseSeekAndDefinitions() throws Exception {
        open("电影", "疾风追击");
        String url = host.played().get(0);
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/play/vod/300001/hd.m3u8") && url.contains("user=guest"));
        int before = player.getCurPosition();
        host.pass(3);
        assertTrue(player.getCurPosition() >= before + 2000);

        View smallController = detail.findViewById(R.id.sm_player_controller);
        smallController.findViewById(R.id.ib_play_btn).performClick();
        host.pass(2);
        assertEquals(PlayerViewState.Paused, player.getState());
        int paused = player.getCurPosition();
        host.pass(3);
        assertEquals(paused, player.getCurPosition());

        drag((SeekBar) smallController.findViewById(R.id.sb_video_progress), 0.5f);
        smallController.findViewById(R.id.ib_play_btn).performClick();
        host.pass(3);
        assertTrue(String.valueOf(player.getCurPosition()), player.getCurPosition() > 102 * 60000 / 2);

        List<Integer> levels = new ArrayList<Integer>();
        for (Definition d : player.getDefinitions()) {
            levels.add(d.getLevel());
        }
        assertEquals("[2, 3]", levels.toString());
        smallController.findViewById(R.id.ib_full_screen_btn).performClick();
        turn();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_hd_definition).getVisibility());
    }
}
