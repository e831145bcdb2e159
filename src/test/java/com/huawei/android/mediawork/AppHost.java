package com.huawei.android.mediawork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.mediawork.activity.GuideActivity;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.huawei.android.mediawork.activity.NewLoginActivity;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.videolibrary.manager.ConfigManager;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandinServer;

/**
 * The host's part of the app's start under Robolectric, for the start and the tests: it starts the
 * stand-in EPG on 127.0.0.1, points the app's address settings at it as the debug dialog does,
 * starts the launcher activity as Android would and then plays Android's part: it runs the main
 * looper in step with the app's own threads and timers, starts each activity the app asks for,
 * and pauses, stops and destroys activities as they are left or finish. The user's part (taps,
 * swipes, keys) is the caller's.
 */
public class AppHost {

    private static final long STEP_MS = 20;

    private final StandinServer server;
    private final Application app;
    private final List<ActivityController<? extends Activity>> stack =
            new ArrayList<ActivityController<? extends Activity>>();
    private final List<String> screens = new ArrayList<String>();
    private int toastsSeen;
    private Bitmap frame;
    private final List<String> started = new ArrayList<String>();
    private final List<String> played = Collections.synchronizedList(new ArrayList<String>());
    private final Set<SurfaceHolder> surfaces = new HashSet<SurfaceHolder>();

    private AppHost(StandinServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in and points the app's settings at it; the app itself is not touched. */
    public static AppHost start() throws IOException {
        return start(null, "");
    }

    /**
     * The same for a user who set the platform (setting_system, as the debug dialog sets it) whose
     * EPG the stand-in serves under the given path. The login takes such an address as it is: the
     * EDS dispatcher hands out only a host's root.
     */
    public static AppHost start(String system, String path) throws IOException {
        StandinServer server = new StandinServer(0);
        server.start();
        AppHost host = new AppHost(server);
        host.clearEarlierData();
        String base = server.getBaseUrl();
        if (system != null) {
            host.set("setting_system", system);
        }
        host.set("sever_url", base + path);
        host.set("eds_url", path.length() == 0 ? "EDS:" + base : base + path);
        host.set("update_url", base);
        host.set("register_url", base);
        host.set("play_url", base + "/media/hls/index.m3u8");
        host.set("play_host", "127.0.0.1:" + server.getPort());
        MediaworkApp.changeLibConfig();
        host.describeMedia();
        return host;
    }

    /**
     * Robolectric's MediaPlayer plays the media that the host describes: a stand-in play URL as
     * long as the program or episode it names, other media (a video site's stream) ten minutes.
     */
    private void describeMedia() {
        final Pattern cid = Pattern.compile("/play/\\w+/([^/]+)/");
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String url = ReflectionHelpers.getField(source, "dataSource");
                played.add(url);
                Matcher m = cid.matcher(url);
                String id = m.find() ? "\"" + m.group(1) + "\"" : null;
                int minutes = 10;
                for (Object o : server.getData().getJSONArray("programs")) {
                    JSONObject p = (JSONObject) o;
                    if (id != null && (p.getString("id").equals(m.group(1))
                            || String.valueOf(p.getJSONArray("episodes")).contains(id))) {
                        minutes = p.getIntValue("minutes");
                    }
                }
                return new ShadowMediaPlayer.MediaInfo(minutes * 60000, 300);
            }
        });
    }

    /** The media sources that the app's players have opened, oldest first. */
    public List<String> played() {
        return played;
    }

    /**
     * A test starts on a fresh install. The library keeps the context of the first application made
     * in this JVM, and with it that one's data (settings, users); those are cleared.
     */
    private void clearEarlierData() {
        Context library = OTTLibrary.getInstance().getContext();
        if (library == app) {
            return;
        }
        String[] prefs = new File(library.getDataDir(), "shared_prefs").list();
        for (int i = 0; prefs != null && i < prefs.length; i++) {
            library.getSharedPreferences(prefs[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        for (String database : library.databaseList()) {
            library.deleteDatabase(database);
        }
    }

    /**
     * In the app's settings. The library keeps the context of the first application made in this
     * JVM, so the setting goes to that one too.
     */
    private void set(String key, String value) {
        ConfigManager.set(app, key, value);
        ConfigManager.set(OTTLibrary.getInstance().getContext(), key, value);
    }

    public StandinServer getServer() {
        return server;
    }

    /**
     * Finishes and destroys what is left of the app's activities, as when its task is removed, lets
     * the app's threads see that, and stops the stand-in.
     */
    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
        }
        run(500);
        server.stop();
    }

    /** Starts the app as the launcher does: the activity that answers MAIN/LAUNCHER. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        ActivityInfo info = found.get(0).activityInfo;
        intent.setComponent(new ComponentName(info.packageName, info.name));
        startActivity(intent);
        return current();
    }

    /**
     * The first run as a user goes through it: the app starts, the user pages through the guide
     * and taps its button (unless the guide already went on), and is on the login screen.
     */
    public NewLoginActivity startToLogin() {
        launch();
        GuideActivity guide = runUntil(GuideActivity.class, 10000);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            swipeLeft(pager);
        }
        if (current() == guide) {
            shownView(pager, R.id.guide_btn).performClick();
        }
        return runUntil(NewLoginActivity.class, 5000);
    }

    /** Then the user logs in with the account the login screen fills in, and the home screen loads. */
    public HomeActivity startToHome() {
        startToLogin().findViewById(R.id.btn_login).performClick();
        HomeActivity home = runUntil(HomeActivity.class, 20000);
        View rows = home.findViewById(R.id.homeDataLinearLayout);
        long end = System.currentTimeMillis() + 20000;
        while (rows.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            run(200);
        }
        run(2000);
        return home;
    }

    /** The view with this id that shows on screen under the given one. */
    public static View shownView(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view that shows this text on screen under the given view. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of a type under the given one, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The title that the stand-in's channel (by its place in the data) has on now, its schedule repeated from local midnight. */
    public String onNow(int channel) {
        JSONArray shows = server.getData().getJSONArray("channels").getJSONObject(channel).getJSONArray("schedule");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long t = c.getTimeInMillis();
        for (int i = 0; ; i++) {
            t += shows.getJSONObject(i % shows.size()).getIntValue("minutes") * 60000L;
            if (t > System.currentTimeMillis()) {
                return shows.getJSONObject(i % shows.size()).getString("title");
            }
        }
    }

    /** The activities started so far, by class name, in order. */
    public List<String> started() {
        return new ArrayList<String>(started);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The app runs for the given time: its threads and timers in real time, the main looper in step. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the current activity is of the given class; null if it isn't within the time. */
    public <T extends Activity> T runUntil(Class<T> type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!type.isInstance(current()) && System.currentTimeMillis() < end) {
            step();
        }
        return type.isInstance(current()) ? type.cast(current()) : null;
    }

    /** Runs the app until the screen shows the text; false if it doesn't within the time. */
    public boolean runUntilShown(String text, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!texts().contains(text)) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            step();
        }
        return true;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
        turnScreen();
        drawFrame();
        createSurfaces();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(next);
        }
        reapFinished();
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Draws the current window and its dialogs, as the display does for each frame; scrolls and
     * slides that views run in computeScroll move on only when they are drawn.
     */
    private void drawFrame() {
        Activity activity = current();
        if (activity == null) {
            return;
        }
        List<View> windows = new ArrayList<View>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : showingDialogs()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        for (View window : windows) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight()) {
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // the frame's time, which animations read through View.getDrawingTime()
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime",
                        SystemClock.uptimeMillis());
                window.draw(new Canvas(frame));
            }
        }
    }

    /** The screen turns to the orientation that the current activity asks for, as the sensor lets it. */
    private void turnScreen() {
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        int asked = top.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        boolean port = asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        boolean isLand = top.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if ((land && !isLand) || (port && isLand)) {
            // as a turned device reports it, in the activity's own locale
            Configuration config = new Configuration(top.get().getResources().getConfiguration());
            config.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
            config.screenWidthDp = config.screenHeightDp;
            config.screenHeightDp = top.get().getResources().getConfiguration().screenWidthDp;
            top.configurationChange(config);
        }
    }

    /**
     * Under Robolectric a SurfaceView gets no surface; the host hands each one of the current
     * window and of the app's own windows (a float window) a surface of a frame's size.
     */
    private void createSurfaces() {
        List<View> windows = new ArrayList<View>();
        if (current() != null) {
            windows.add(current().getWindow().getDecorView());
        }
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        windows.addAll(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews());
        for (View window : windows) {
            createSurfaces(window);
        }
    }

    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (surfaces.add(holder)) {
                SurfaceHolder frame = new ShadowSurfaceView.FakeSurfaceHolder() {
                    @Override
                    public Rect getSurfaceFrame() {
                        return new Rect(0, 0, 640, 360);
                    }
                };
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    callback.surfaceCreated(frame);
                    callback.surfaceChanged(frame, PixelFormat.RGBA_8888, 640, 360);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A key press on the current activity, delivered through its window as Android does. */
    public void pressKey(int keyCode) {
        Activity activity = current();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    /** A finger drag across the view from right to left, as the touch screen reports it. */
    public void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float fromX = at[0] + view.getWidth() * 0.9f;
        float toX = at[0] + view.getWidth() * 0.1f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        run(500);
    }

    private void startActivity(Intent intent) {
        PackageManager pm = app.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = pm.resolveActivity(intent, 0);
            if (resolved == null) {
                System.out.println("(no activity on this device answers " + intent + ")");
                return;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        ActivityInfo info;
        Class<? extends Activity> type;
        try {
            info = pm.getActivityInfo(component, 0);
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            System.out.println("(no activity " + component.getClassName() + ")");
            return;
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);

        // singleTask, CLEAR_TOP and singleTop on top bring back the instance there is.
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (type.isInstance(stack.get(i).get()) && !stack.get(i).get().isFinishing()) {
                existing = i;
            }
        }
        boolean reuse = existing >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && existing == stack.size() - 1));
        if (reuse) {
            ActivityController<? extends Activity> target = stack.get(existing);
            while (stack.size() - 1 > existing) {
                destroy(stack.get(stack.size() - 1));
            }
            if (target == top) {
                target.pause().newIntent(intent).resume();
            } else {
                target.newIntent(intent).restart().resume();
            }
            return;
        }
        if (top != null) {
            top.pause();
        }
        started.add(type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        if (top != null) {
            top.stop();
            if (top.get().isFinishing()) {
                top.destroy();
                stack.remove(top);
            }
        }
    }

    /** Activities that finished are destroyed; the one below a finished top comes back. */
    private void reapFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                destroy(controller);
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
                    // a result that the finished one set goes to the one below, which started it for one
                    Intent result = shadowOf(controller.get()).getResultIntent();
                    if (result != null) {
                        shadowOf(below.get()).receiveResult(controller.get().getIntent(),
                                shadowOf(controller.get()).getResultCode(), result);
                    }
                    below.resume();
                }
            }
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        if (controller.get().isDestroyed()) {
            return;
        }
        try {
            controller.pause();
        } catch (IllegalStateException alreadyPaused) {
            // it was paused when it was left
        }
        controller.stop().destroy();
    }

    /** Dialogs the app shows now. */
    public List<Dialog> showingDialogs() {
        List<Dialog> dialogs = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The toast shown since the last call, if any (the latest when there were several). */
    public String newToast() {
        int count = ShadowToast.shownToastCount();
        String text = count > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
        toastsSeen = count;
        return text;
    }

    /** The texts the current screen shows: the activity's, then its showing dialogs', then a new toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        collectTexts(current().getWindow().getDecorView(), texts);
        for (Dialog dialog : showingDialogs()) {
            texts.add("[dialog]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        String toast = newToast();
        if (toast != null) {
            texts.add("[toast] " + toast);
        }
        return texts;
    }

    /** Prints the texts of the current screen and writes a PNG of it under target/start. */
    public List<String> screen(String name) throws IOException {
        Activity activity = current();
        List<String> texts = texts();
        screens.add(name);
        File file = new File("target/start", String.format("%02d-%s.png", screens.size(), name));
        writePng(activity.getWindow().getDecorView(), showingDialogs(), file);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") -> " + file);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = text.replaceAll(".", "•");
            }
            if (text.length() == 0 && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (text.trim().length() > 0) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The picture of a screen: each shown view's background colour, image views with their colour
     * or as a framed box, and the texts in their colour and size, in the laid-out places. The host
     * draws it with the JDK's imaging, because Robolectric's own canvas draws no pixels on every
     * machine (its native graphics has no library for Linux on Arm).
     */
    private static void writePng(View decor, List<Dialog> dialogs, File file) throws IOException {
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        paint(g, decor, 0, 0);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            g.setColor(new java.awt.Color(0x99000000, true));
            g.fillRect(0, 0, width, height);
            paint(g, view, (width - view.getWidth()) / 2, (height - view.getHeight()) / 2);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static void paint(Graphics2D g, View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        fill(g, colour(view.getBackground()), x, y, view.getWidth(), view.getHeight());
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            Integer c = colour(d);
            if (c != null) {
                fill(g, c, x, y, view.getWidth(), view.getHeight());
            } else if (d != null) {
                g.setColor(java.awt.Color.GRAY);
                g.drawRect(x, y, view.getWidth() - 1, view.getHeight() - 1);
                g.drawLine(x, y, x + view.getWidth() - 1, y + view.getHeight() - 1);
            }
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = text.replaceAll(".", "\u2022");
            }
            g.setColor(new java.awt.Color(tv.getCurrentTextColor(), true));
            g.setFont(font(text, Math.max(8, Math.round(tv.getTextSize()))));
            int line = y + tv.getPaddingTop() + g.getFontMetrics().getAscent();
            for (String part : text.split("\n")) {
                g.drawString(part, x + tv.getPaddingLeft(), line);
                line += g.getFontMetrics().getHeight();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            java.awt.Shape clip = g.getClip();
            g.clipRect(x, y, view.getWidth(), view.getHeight());
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                paint(g, child, x + child.getLeft() - view.getScrollX() + Math.round(child.getTranslationX()),
                        y + child.getTop() - view.getScrollY() + Math.round(child.getTranslationY()));
            }
            g.setClip(clip);
        }
    }

    private static void fill(Graphics2D g, Integer argb, int x, int y, int w, int h) {
        if (argb != null) {
            g.setColor(new java.awt.Color(argb, true));
            g.fillRect(x, y, w, h);
        }
    }

    private static Integer colour(Drawable d) {
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            return ((GradientDrawable) d).getColor().getDefaultColor();
        }
        if (d != null && d.getCurrent() != d) {
            return colour(d.getCurrent());
        }
        return null;
    }

    /** A font of this machine that shows the text (a CJK one where the machine has one). */
    private static Font font(String text, int size) {
        Font plain = new Font(Font.SANS_SERIF, Font.PLAIN, size);
        if (plain.canDisplayUpTo(text) == -1) {
            return plain;
        }
        for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (f.canDisplayUpTo(text) == -1) {
                return f.deriveFont(Font.PLAIN, size);
            }
        }
        return plain;
    }

    /**
     * Android's SystemClock.sleep blocks the calling thread; Robolectric's moves its clock at once,
     * so a thread that sleeps in a loop (the traffic float's wave) would race the clock ahead. Off
     * the main thread it sleeps for real here. A test class that needs it names it in its Config.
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
