package com.huawei.android.mediawork.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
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
 * SurfaceView a surface, and lets the main looper and the app's threads run.
 */
class VodHost {
    private static final Pattern PLAY_URL = Pattern.compile("/play/vod/([^/]+)/");

    private final Set<SurfaceHolder> created = new HashSet<SurfaceHolder>();
    private final List<String> played = new ArrayList<String>();
    private final List<View> roots = new ArrayList<View>();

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
