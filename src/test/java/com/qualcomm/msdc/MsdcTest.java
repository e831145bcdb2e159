/*
 * Drives the MSDCAppManager singleton and its streaming, file delivery and network controllers
 * against an LteBroadcastMiddleware object. install registers the middleware's four services with
 * Robolectric's package manager and maps each bind intent to the binder it returns. start then
 * adds the Events listener and initialises the manager, waiting for the confirmation, and each
 * controller test goes on the same way. Its order is: add a listener, initialise, wait for the
 * list or confirmation event, then act. Events turns every callback into a string, and await pumps
 * the main looper until one starting with a given prefix appears. Because the manager outlives
 * each test, terminate shuts it down, removes every listener and stops the middleware.
 */
package com.qualcomm.msdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.qualcomm.ltebc.LteBroadcastMiddleware;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCNetworkControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.StreamingInitParams;
import com.qualcomm.msdc.object.StreamingServiceState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** The LTE broadcast jobs through MSDCAppManager and its controllers, against the stand-in middleware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsdcTest {

    /**
     * getInstance returns one manager for all tests, which is why terminate removes this test's
     * listener from it.
     */
    private final IMSDCAppManager msdc = MSDCAppManager.getInstance();
    private final Events events = new Events();
    /**
     * Stays null in tests that never call install, which is how terminate knows to skip.
     */
    private LteBroadcastMiddleware middleware;

    @Test
    public void initializeMsdcAfterTheVersionHandshake() throws Exception {
        // Installing the client's own version makes the handshake pass.
        start(Version.VERSION);
        assertTrue(msdc.isMSDCInitialized());
        assertFalse(events.contains("msdcError"));
    }

    @Test
    public void middlewareBelowTheMinimumVersionEndsInError10002() throws Exception {
        install("19.02.00");
        msdc.addMSDCEventListener(events);
        msdc.initializeMSDC(new MSDCAppManagerInitParams());
        events.await("msdcError 10002");
        // Only the error arrives; no initialisation confirmation follows it.
        assertFalse(events.contains("initializeMSDCConfirmation"));
    }

    @Test
    public void versionRules() {
        try {
            assertTrue(Version.compareVersionInfo("20.02.00", "20.02.00"));
            assertFalse(Version.isServerFeatureNotSupported());
            // an older middleware minor passes with a reduced feature set
            assertTrue(Version.compareVersionInfo("20.02.00", "20.01.00"));
            assertTrue(Version.isServerFeatureNotSupported());
            assertFalse(Version.compareVersionInfo("20.02.00", "21.02.00"));
            // "20.2.00" is refused, even though its minor part is numerically equal, so the parts
            // are not compared as plain numbers.
            assertFalse(Version.compareVersionInfo("20.02.00", "20.2.00"));
        } finally {
            // compareVersionInfo with an older minor set a static flag; it is cleared so later
            // tests see the full feature set.
            Version.setServerFeatureNotSupported(false);
        }
    }

    @Test
    public void streamingServiceListComesFromTheMiddleware() throws Exception {
        startStreaming();
        assertEquals(3, msdc.getStreamingModel().getStreamingServiceList().size());
        // List order follows the middleware's, so index 2 is its third service.
        assertEquals("Sports", msdc.getStreamingModel().getStreamingServiceList().get(2).getServiceInfo().serviceNameList.get(0).name);
    }

    @Test
    public void startedServiceHasAPlaybackUrl() throws Exception {
        startStreaming();
        msdc.getStreamingController().startStreamingService(1);
        events.await("streamingServiceStarted 1");
        assertEquals(StreamingServiceState.STATE_STARTED, msdc.getStreamingModel().getStreamingServiceState(1));
        String url = msdc.getStreamingModel().getPlaybackUrl(1);
        // The URL itself is the failure message, and it must point at a loopback HTTP server.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(fetch(url).contains("<Title>Channel 1</Title>"));
    }

    @Test
    public void switchAndStopAService() throws Exception {
        startStreaming();
        msdc.getStreamingController().startStreamingService(1);
        events.await("streamingServiceStarted 1");
        // Switching from handle 1 to 2 must raise both a start for 2 and a stop for 1; await only
        // checks presence, not order.
        msdc.getStreamingController().switchStreamingService(1, 2);
        events.await("streamingServiceStarted 2");
        events.await("streamingServiceStopped 1");
        // After the switch, only handle 2 is running.
        assertEquals(Collections.singletonList(2), msdc.getStreamingModel().getRunningStreamingServices());
        msdc.getStreamingController().stopStreamingService(2);
        events.await("streamingServiceStopped 2");
        assertTrue(msdc.getStreamingModel().getRunningStreamingServices().isEmpty());
    }

    @Test
    public void fileCaptureReceivesTheAvailableFiles() throws Exception {
        start(Version.VERSION);
        msdc.getFileDeliveryController().addFileDeliveryEventListener(events);
        msdc.getFileDeliveryController().initializeFileDeliveryService(new FileDeliveryInitParams());
        events.await("fileDeliveryServiceListUpdate");
        msdc.getFileDeliveryController().startFileCapture(11);
        events.await("fileAvailable 11 guide/services.xml");
        events.await("fileAvailable 11 guide/notice.txt");
        assertEquals(FDServiceState.STATE_RUNNING, msdc.getFileDeliveryModel().getFileDeliveryServiceState(11));
        // The first available file is expected to be the guide whose contents are checked below.
        FDFile guide = msdc.getFileDeliveryModel().getAvailableFileList(11).get(0);
        // downloadedLocation is a local path, and the file there is read as UTF-8.
        String content = new String(Files.readAllBytes(new File(guide.getFileInfo().downloadedLocation).toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("name=\"News\""));
    }

    @Test
    public void signalLevelMonitoringBringsTheCoverageNotice() throws Exception {
        start(Version.VERSION);
        msdc.getNetworkController().addNetworkEventListener(events);
        msdc.getNetworkController().initializeNetworkService();
        events.await("networkServiceInitializeConfirmation");
        msdc.getNetworkController().enableSignalLevelMonitoring(100);
        // Coverage status 0 and then signal level 12 are expected after monitoring is enabled.
        events.await("broadcastCoverageNotification 0");
        events.await("signalLevelNotification 12");
        // The network model must hold the same level the notification carried.
        assertEquals(12, msdc.getNetworkModel().getSignalLevel());
    }

    @After
    public void terminate() throws Exception {
        if (middleware == null) {
            return;
        }
        // Termination is asynchronous; the wait makes sure it finishes before the listeners are
        // detached and the middleware stops.
        msdc.terminateMSDC();
        events.await("terminateMSDCConfirmation");
        // Listeners are removed so a later test's manager calls do not write into this test's
        // list.
        msdc.removeMSDCEventListener(events);
        msdc.getStreamingController().removeStreamingEventListener(events);
        msdc.getFileDeliveryController().removeFileDeliveryEventListener(events);
        msdc.getNetworkController().removeNetworkEventListener(events);
        middleware.stop();
    }

    /** Installs the middleware as the device has it: its four services resolve and bind by action. */
    private void install(String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new MSDCApplication(app);
        middleware = new LteBroadcastMiddleware(version);
        // Each entry holds the service's action at index 0 and its class name at index 1.
        for (String[] service : LteBroadcastMiddleware.SERVICES) {
            ComponentName component = new ComponentName(LteBroadcastMiddleware.PACKAGE, service[1]);
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
            // The intent filter lets an implicit intent with the action resolve to the component.
            shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(service[0]));
            // An explicit intent for the component is mapped to the binder from middleware.onBind,
            // so bindService delivers it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(service[0]).setComponent(component), component, middleware.onBind(service[0]));
        }
    }

    private void start(String version) throws Exception {
        install(version);
        msdc.addMSDCEventListener(events);
        msdc.initializeMSDC(new MSDCAppManagerInitParams());
        events.await("initializeMSDCConfirmation");
    }

    private void startStreaming() throws Exception {
        start(Version.VERSION);
        msdc.getStreamingController().addStreamingEventListener(events);
        msdc.getStreamingController().initializeStreamingService(new StreamingInitParams());
        events.await("streamingServiceListUpdate");
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        try {
            // With the start-of-input delimiter, next() returns the whole body as one token; an
            // empty body makes it throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** Every listener event as text, e.g. "streamingServiceStarted 1". */
    private static class Events implements IMSDCAppManagerEventListener, IMSDCStreamingControllerEventListener,
            IMSDCFileDeliveryControllerEventListener, IMSDCNetworkControllerEventListener {

        /**
         * Callbacks may add from other threads while the test reads, so every iteration holds the
         * list's own lock, as synchronizedList requires.
         */
        private final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        boolean contains(String prefix) {
            synchronized (list) {
                for (String event : list) {
                    // Matching is by prefix, so "streamingServiceStarted 1" is also met by a
                    // handle such as 11.
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        }

        /** Runs the main looper, where the library's handler lives, until the event came. */
        void await(String prefix) throws InterruptedException {
            // At most 1000 rounds of idle plus 10 ms of sleep, so about ten seconds of real time.
            for (int i = 0; i < 1000 && !contains(prefix); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // On failure, the message lists every event received so far.
            assertTrue(prefix + " in " + list, contains(prefix));
        }

        @Override public void msdcError(int err, String errReason) { list.add("msdcError " + err); }
        @Override public void initializeMSDCConfirmation() { list.add("initializeMSDCConfirmation"); }
        @Override public void terminateMSDCConfirmation() { list.add("terminateMSDCConfirmation"); }
        @Override public void mpdUpdated(int serviceHandle) { list.add("mpdUpdated " + serviceHandle); }
        @Override public void streamingServiceInitializeConfirmation() { list.add("streamingServiceInitializeConfirmation"); }
        @Override public void streamingServiceStarted(int serviceHandle) { list.add("streamingServiceStarted " + serviceHandle); }
        @Override public void streamingServiceStopped(int serviceHandle) { list.add("streamingServiceStopped " + serviceHandle); }
        @Override public void streamingServiceStalled(int serviceHandle) { list.add("streamingServiceStalled " + serviceHandle); }
        /**
         * Only the error code is recorded; the reason and handle are dropped.
         */
        @Override public void streamingServiceError(int err, String errReason, Integer serviceHandle) { list.add("streamingServiceError " + err); }
        @Override public void resetStreamingNotification() { list.add("resetStreamingNotification"); }
        @Override public void streamingServiceListUpdate() { list.add("streamingServiceListUpdate"); }
        @Override public void fileDeliveryServiceInitializeConfirmation() { list.add("fileDeliveryServiceInitializeConfirmation"); }
        @Override public void fileAvailable(int serviceHandle, FDFile fileObj) {
            String uri = fileObj.getFileInfo().uri;
            // Keeps the part after "/fd/"; for example, a URI ending "/fd/guide/services.xml" is
            // recorded as "guide/services.xml".
            list.add("fileAvailable " + serviceHandle + " " + uri.substring(uri.indexOf("/fd/") + 4));
        }
        @Override public void fileDeliveryServiceError(int err, String errReason, Integer fileHandle) { list.add("fileDeliveryServiceError " + err); }
        @Override public void resetFileDeliveryNotification() { list.add("resetFileDeliveryNotification"); }
        @Override public void fileDeliveryServiceListUpdate() { list.add("fileDeliveryServiceListUpdate"); }
        @Override public void networkServiceInitializeConfirmation() { list.add("networkServiceInitializeConfirmation"); }
        @Override public void networkServiceError(int err, String errReason) { list.add("networkServiceError " + err); }
        @Override public void signalLevelNotification(int snr) { list.add("signalLevelNotification " + snr); }
        @Override public void broadcastCoverageNotification(int bcStatus) { list.add("broadcastCoverageNotification " + bcStatus); }
    }
}
