package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CategoryInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandinServer;

/**
 * The host's part under Robolectric for the VOD tests: it describes the stand-in's media to
 * MediaPlayer (each program or episode as long as the data file says), hands each player's
 * SurfaceView a surface, lets the main looper and the app's threads run, and hands the activities
 * that the app starts to Robolectric. A user's taps lead from the home screen to a category and a
 * program.
 */
class VodHost {
    private static final Pattern PLAY_URL = Pattern.compile("/play/vod/([^/]+)/");

    private final Set<SurfaceHolder> created = new HashSet<SurfaceHolder>();
    private final List<String> played = new ArrayList<String>();
    private final List<View> roots = new ArrayList<View>();
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private ActivityController<HomeActivity> home;

    VodHost(final StandinServer server) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String url = ReflectionHelpers.getField(source, "dataSource");
                Matcher m = PLAY_URL.matcher(url);
                JSONObject program = m.find() ? program(server, m.group(1)) : null;
                if (program == null) {
                    return null;
                }
                played.add(url);
                return new ShadowMediaPlayer.MediaInfo(program.getIntValue("minutes") * 60000, 300);
            }
        });
    }

    /** The program of a program or episode id in the stand-in's data file. */
    private static JSONObject program(StandinServer server, String cid) {
        for (Object o : server.getData().getJSONArray("programs")) {
            JSONObject p = (JSONObject) o;
            JSONArray episodes = p.getJSONArray("episodes");
            if (cid.equals(p.getString("id")) || (episodes != null && episodes.toJSONString().contains("\"" + cid + "\""))) {
                return p;
            }
        }
        return null;
    }

    /** The home screen, after the app's start has logged the user in. */
    ActivityController<HomeActivity> home() {
        if (home == null) {
            home = Robolectric.buildActivity(HomeActivity.class).setup();
            watch(home.get().getWindow().getDecorView());
        }
        return home;
    }

    /**
     * Opens a top category from the home screen; the list it opens. Until the app's start runs
     * before these tests, the home screen's intent is built as its category strip builds it.
     */
    ActivityController<VodProgramListActivity> openCategory(String name) throws Exception {
        CategoryInfo category = null;
        for (CategoryInfo c : CloudClientFactory.getCloudClient().getTopCategoryList()) {
            if (c.getName().equals(name)) {
                category = c;
            }
        }
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), VodProgramListActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(HomeActivity.INTENT_CATEGORY_INFO, category);
        home().get().startActivity(intent);
        return cover(home, VodProgramListActivity.class);
    }

    /** Taps a program in the category list's current page, past the traffic prompt; the detail page. */
    ActivityController<DetailActivity> openProgram(final ActivityController<VodProgramListActivity> list,
            final String title) {
        final List<View> cell = new ArrayList<View>();
        waitUntil("the program " + title, new Condition() {
            @Override
            public boolean holds() {
                View found = withText(list.get().findViewById(R.id.pagerview), title);
                if (found != null) {
                    cell.add(found);
                }
                return found != null;
            }
        });
        View item = cell.get(0);
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, position);
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.findViewById(R.id.positiveButton).performClick();
        }
        return cover(list, DetailActivity.class);
    }

    /** Android starts the activity that the app asked for over the one that asked. */
    private <T extends Activity> ActivityController<T> cover(ActivityController<?> below, Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        below.pause();
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        below.stop();
        opened.add(below);
        watch(started.get().getWindow().getDecorView());
        return started;
    }

    /** Back to the home screen: the screens over it close and it comes to the front again. */
    ActivityController<HomeActivity> backHome() {
        for (ActivityController<?> c : opened) {
            if (c != home) {
                c.destroy();
            }
        }
        opened.clear();
        return home.restart().resume();
    }

    /** Closes the screens that the user went through. */
    void close() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        if (home != null && !opened.contains(home)) {
            home.pause().stop().destroy();
        }
        opened.clear();
        home = null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The media sources that the players have opened, oldest first. */
    List<String> played() {
        return played;
    }

    /** Views whose players get surfaces, such as an activity's decor view or a float window. */
    void watch(View root) {
        roots.add(root);
    }

    /**
     * Runs the main looper and the app's threads until the condition holds, with the clock going
     * at about the pace of real time while the app's threads work.
     */
    void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            step(10);
        }
    }

    /** Lets the given play time pass, one second at a time. */
    void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            step(1000);
        }
    }

    private void step(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        for (View root : roots) {
            createSurfaces(root);
        }
    }

    private void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (created.add(holder)) {
                SurfaceHolder host = new ShadowSurfaceView.FakeSurfaceHolder() {
                    @Override
                    public Rect getSurfaceFrame() {
                        return new Rect(0, 0, 640, 360);
                    }
                };
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    callback.surfaceCreated(host);
                    callback.surfaceChanged(host, PixelFormat.RGBA_8888, 640, 360);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Android's SystemClock.sleep blocks the calling thread; Robolectric's moves its clock at once,
     * so a thread that sleeps in a loop (the traffic float's wave) would race the clock ahead. Off
     * the main thread it sleeps for real here.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Android's BitmapFactory.decodeResource answers null for an id that names no resource
     * (CommonTabScrollView is handed -1 for no background); Robolectric's throws.
     */
    @Implements(BitmapFactory.class)
    public static class AndroidBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
            try {
                return ShadowBitmapFactory.decodeResource(res, id, options);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }
}
