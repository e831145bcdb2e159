/*
 * Makes the served version record name version 1.1 and checks the update that follows: the home
 * offers it, the user takes it, and the package is downloaded and handed to the installer. A
 * forced update downloads behind a blocking dialog. A normal update downloads in
 * UpdateVersionService, which the test starts by hand from the intent the app sent, and reports
 * through a notification. The failing case points the download at a file the server lacks. The
 * version manager singleton is cleared before each test, and the installer is detected by polling
 * the app's started activities for a VIEW intent.
 */
package com.huawei.android.mediawork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.service.UpdateVersionService;
import com.huawei.android.mediawork.view.widget.DownLoadProgressDialog;
import com.huawei.android.mediawork.view.widget.HWConfirmDialog;
import com.huawei.mediawork.core.update.VersionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** With a newer version on the stand-in, the home offers it 1 s after it opens, and the update runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UpdateTest {

    private AppHost host;
    /**
     * Supplies the strings and the shadow on which started activities and services are queried.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheStandIn() throws Exception {
        // a fresh process: the version manager singleton of an earlier test goes
        ReflectionHelpers.setStaticField(VersionManager.class, "instance", null);
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** The stand-in's version record names a version above the app's 1.0. */
    private void newerVersion(int mustModify) {
        // Changes the served data in place before the home opens, so the version check sees 1.1;
        // the tests pass 1 for the forced update and 0 for the normal one.
        host.getServer().getData().getJSONObject("version").fluentPut("versionInfo", "1.1")
                .fluentPut("versionMustModify", mustModify);
    }

    /** The home opens and offers the update; the user takes it. */
    private HWConfirmDialog takeTheOffer() {
        host.startToHome();
        // The offer must show within 15 s of the home opening.
        assertTrue(host.runUntilShown(app.getString(R.string.update_info), 15000));
        List<android.app.Dialog> dialogs = host.showingDialogs();
        // The newest showing dialog is taken to be the offer.
        HWConfirmDialog offer = (HWConfirmDialog) dialogs.get(dialogs.size() - 1);
        offer.getConfirmBtn().performClick();
        return offer;
    }

    /**
     * Runs the main looper until the app starts the package installer; the host is not stepped,
     * as it would take the intent (no activity here answers it).
     */
    private Intent runUntilInstall(long timeoutMs) throws InterruptedException {
        // Uses a wall-clock deadline because the download runs on other threads that do not follow
        // the looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper by 20 ms of its clock, then sleeps 20 ms of real
            // time so the background work can go on.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // Each started activity is taken once in order; those that are not ACTION_VIEW are
            // dropped, and null is returned at the deadline.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void assertTheServedPackage(Intent install) throws Exception {
        assertNotNull(install);
        // The install intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points at must be byte for byte the package on disk that the server
        // serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/media/app/mediawork.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aForcedUpdateDownloadsBehindItsDialogAndInstalls() throws Exception {
        newerVersion(1);
        HWConfirmDialog offer = takeTheOffer();
        // A forced offer hides its cancel button, so the update cannot be declined.
        assertFalse(offer.getCancelBtn().isShown());
        assertTheServedPackage(runUntilInstall(15000));
        // No service was started, so the forced download ran behind the dialog itself.
        assertTrue(shadowOf(app).getNextStartedService() == null);
        // the blocking dialog named the version and closed when the download finished
        DownLoadProgressDialog progress = null;
        // Keeps the last progress dialog among all that were ever shown, including closed ones.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DownLoadProgressDialog) {
                progress = (DownLoadProgressDialog) d;
            }
        }
        assertNotNull(progress);
        // The tip reads the download_version text followed by the new version, e.g. that text plus
        // "1.1".
        assertEquals(app.getString(R.string.download_version) + "1.1", progress.getMainTipsTextView().getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aDownloadTheServerDoesNotHaveTellsTheUpdateFailed() throws Exception {
        newerVersion(0);
        // Points the download at a file the server does not have.
        host.getServer().getData().getJSONObject("version").put("versionUrl", "media/app/none.apk");
        takeTheOffer();
        Intent start = null;
        // Polls for up to 100 rounds of 100 ms, about 10 s, for the service start the app sends.
        for (int i = 0; i < 100 && start == null; i++) {
            host.run(100);
            start = shadowOf(app).getNextStartedService();
        }
        // Flags 0 and start id 1 stand for the first start of this service.
        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        boolean told = false;
        for (int i = 0; i < 100 && !told; i++) {
            // Toasts appear in the host's texts with a "[toast] " prefix; the check comes before
            // each step so a toast already present ends the loop at once.
            told = host.texts().contains("[toast] " + app.getString(R.string.update_fail));
            host.run(100);
        }
        assertTrue(told);
    }

    @Test
    public void aNormalUpdateDownloadsInTheServiceWithItsNotification() throws Exception {
        newerVersion(0);
        takeTheOffer();
        Intent start = null;
        for (int i = 0; i < 100 && start == null; i++) {
            host.run(100);
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        // Android creates the service and hands it the intent
        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        assertTheServedPackage(runUntilInstall(15000));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is looked up by id 291.
        Notification shown = shadowOf(manager).getNotification(291);
        // Its RemoteViews are applied into a throwaway FrameLayout so the shown text can be read
        // as a view.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.download_complete),
                ((TextView) content.findViewById(R.id.download_text)).getText().toString());
    }
}
