/*
 * Exercises MediaManager's DLNA browsing against the media server whose files lie under
 * stubs/dlna-media. It covers counts and paging, background caching per media type, title search,
 * folder walks, folder info, the last renderer setting and an unknown device id. Before every test
 * the DlnaManager singleton is initialised with the application and a new MediaManager is made for
 * the server's device id. Caching runs in the background, so tests call cacheAllMedia and then
 * poll the per-type search state in DmsDeviceDataStateManager through awaitCompleted before
 * reading cached lists.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmsDeviceDataStateManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.MediaManager;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.GlobalVariables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DLNA media browsing through MediaManager against the stand-in media server (stubs/dlna-media). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaManagerTest {

    /**
     * Device id of the media server; every MediaManager here is made for it except the one in
     * unknownDeviceGivesNothing, which uses 99.
     */
    private static final int DMS = DlnaUniswitch.DMS_DEVICE_ID;

    private MediaManager manager;

    @Before
    public void setUp() {
        // DlnaManager is initialised with the application before the MediaManager is built for the
        // server.
        DlnaManager.getInstance().init(RuntimeEnvironment.getApplication());
        manager = new MediaManager(DMS);
    }

    @Test
    public void listsEachTypePageByPageWithTotals() throws Exception {
        // the first count fetches one page of 30; the total is the server's
        assertEquals(32, manager.getMediaTotalCount(EMediaInfoType.IMAGE, 0));
        // Asking for 40 from index 0 returns only the 30 stored so far, neither 40 nor the
        // server's 32.
        assertEquals(30, manager.getMediaInfoWithPagination(EMediaInfoType.IMAGE, 0, 40).size());
        // Index 30 lies past what is stored, so paging gives null rather than an empty list.
        assertNull(manager.getMediaInfoWithPagination(EMediaInfoType.IMAGE, 30, 10));
        // caching resumes after the 30 stored
        manager.cacheAllMedia(EMediaInfoType.IMAGE);
        awaitCompleted(EMediaInfoType.IMAGE);
        // After caching, the same request returns the last 2 of the 32 images.
        List<DmsMediaInfo> last = manager.getMediaInfoWithPagination(EMediaInfoType.IMAGE, 30, 10);
        assertArrayEquals(new String[] {"slategrey", "white"}, titles(last));
        assertEquals("Pictures/Greys", last.get(0).getItemParentId());
        assertEquals(32, manager.getMediaTotalCount(EMediaInfoType.IMAGE, 0));
        assertEquals(3, manager.getMediaTotalCount(EMediaInfoType.AUDIO, 0));
        assertEquals(2, manager.getMediaTotalCount(EMediaInfoType.VIDEO, 0));
        // Image plus video count is the sum of both types: 32 + 2 = 34.
        assertEquals(34, manager.getMediaTotalCount(EMediaInfoType.IMAGE_VIDEO, 0));
        // Index 1 with size 1 gives the second of the three audio tones.
        assertArrayEquals(new String[] {"Tone C5"},
                titles(manager.getMediaInfoWithPagination(EMediaInfoType.AUDIO, 1, 1)));
    }

    @Test
    public void cachesAllMediaWithUrlsThatServeTheFiles() throws Exception {
        manager.cacheAllMedia(EMediaInfoType.IMAGE_VIDEO);
        manager.cacheAllMedia(EMediaInfoType.AUDIO);
        // Caching IMAGE_VIDEO reports under the separate image and video states, so both are
        // awaited along with audio.
        awaitCompleted(EMediaInfoType.IMAGE);
        awaitCompleted(EMediaInfoType.VIDEO);
        awaitCompleted(EMediaInfoType.AUDIO);
        assertEquals(34, manager.getMediaInfo(EMediaInfoType.IMAGE_VIDEO).size());
        List<DmsMediaInfo> audio = manager.getMediaInfo(EMediaInfoType.AUDIO);
        assertArrayEquals(new String[] {"Tone A4", "Tone C5", "Tone E5"}, titles(audio));
        DmsMediaInfo tone = audio.get(0);
        assertEquals(EMediaInfoType.AUDIO, tone.getMediaInfoType());
        assertEquals("audio/wav", tone.getMimeType());
        // The item's URL must serve exactly the bytes of the file on disk; fetch reads it through
        // URL.openStream.
        assertArrayEquals(Files.readAllBytes(new File("stubs/dlna-media/Music/Tone A4.wav").toPath()),
                fetch(tone.getUrl()));
        List<DmsMediaInfo> video = manager.getMediaInfo(EMediaInfoType.VIDEO);
        // a title that the parser reads in several chunks keeps its spaces
        assertArrayEquals(new String[] {"Blue Screen", "Red, Green & Blue"}, titles(video));
        assertEquals("object.item.videoItem", video.get(1).getUpnpClass());
    }

    @Test
    public void autoSearchCachesAMediaServerWhenItComesUp() throws Exception {
        // The auto-search flag is global, so it is reset in finally or later tests would start
        // searching on their own.
        GlobalVariables.setAutoSearchWhenDmsDeviceUp(true);
        try {
            // Initialising again with the flag on starts caching with no cacheAllMedia call.
            DlnaManager.getInstance().init(RuntimeEnvironment.getApplication());
            awaitCompleted(EMediaInfoType.AUDIO);
            awaitCompleted(EMediaInfoType.IMAGE);
            awaitCompleted(EMediaInfoType.VIDEO);
            // New MediaManager objects read the same cached counts and lists as the one that
            // cached them.
            assertEquals(3, new MediaManager(DMS).getMediaTotalCount(EMediaInfoType.AUDIO, 0));
            assertEquals(32, new MediaManager(DMS).getMediaInfo(EMediaInfoType.IMAGE).size());
        } finally {
            GlobalVariables.setAutoSearchWhenDmsDeviceUp(false);
        }
    }

    @Test
    public void searchesCachedMediaByTitle() throws Exception {
        manager.cacheAllMedia(EMediaInfoType.IMAGE_VIDEO);
        manager.cacheAllMedia(EMediaInfoType.AUDIO);
        awaitCompleted(EMediaInfoType.IMAGE);
        awaitCompleted(EMediaInfoType.VIDEO);
        awaitCompleted(EMediaInfoType.AUDIO);
        // every type, whatever the type asked for
        assertArrayEquals(new String[] {"Blue Screen", "Red, Green & Blue", "blue", "skyblue"},
                titles(manager.searchMediaInfo(EMediaInfoType.AUDIO, "blue")));
        assertArrayEquals(new String[] {"Tone C5"}, titles(manager.searchMediaInfo(EMediaInfoType.IMAGE, "c5")));
        // A title with no match gives null, not an empty list.
        assertNull(manager.searchMediaInfo(EMediaInfoType.IMAGE, "mauve"));
    }

    @Test
    public void walksFoldersFromTheRoot() {
        List<DmsMediaInfo> root = manager.getChildren(manager.getRootFolderId());
        assertArrayEquals(new String[] {"Music", "Pictures", "Videos"}, titles(root));
        assertEquals(EMediaInfoType.FOLDER, root.get(1).getMediaInfoType());
        assertArrayEquals(new String[] {"Colours", "Greys"}, titles(manager.getChildren(root.get(1).getItemId())));
        // Recursion from the root counts every non-folder entry: 3 audio + 32 images + 2 videos =
        // 37.
        assertEquals(37, countItems(manager.getRootFolderId()));
        // A folder id the server does not know gives null.
        assertNull(manager.getChildren("Nowhere"));
    }

    @Test
    public void readsOneFolderInfo() {
        // The root and Pictures are listed first, so Pictures/Greys has been seen before its info
        // is asked for.
        manager.getChildren(manager.getRootFolderId());
        manager.getChildren("Pictures");
        DmsMediaInfo greys = manager.getFolderInfoByFolderId("Pictures/Greys");
        assertEquals("Greys", greys.getTitle());
        assertEquals("Pictures", greys.getItemParentId());
        assertEquals(EMediaInfoType.FOLDER, greys.getMediaInfoType());
        // a media item is no folder
        manager.getChildren("Music");
        assertNull(manager.getFolderInfoByFolderId("Music/Tone A4.wav"));
    }

    @Test
    public void remembersTheLastRenderer() {
        int dmr = DlnaManager.getInstance().getDmcManager().getRemoteDmrDeviceList().get(0).getDeviceId();
        // 0 means no renderer has been pushed to yet.
        assertEquals(0, GlobalVariables.getLastPushDMR());
        GlobalVariables.setLastPushDMR(dmr);
        // a media server is no renderer: the last renderer stays
        GlobalVariables.setLastPushDMR(DMS);
        assertEquals(dmr, GlobalVariables.getLastPushDMR());
        // found again by its UDN after a new start
        DlnaManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(dmr, GlobalVariables.getLastPushDMR());
    }

    @Test
    public void unknownDeviceGivesNothing() {
        // 99 names no known device: every call gives 0, null or NO_SEARCH.
        MediaManager unknown = new MediaManager(99);
        assertEquals(0, unknown.getMediaTotalCount(EMediaInfoType.IMAGE, 0));
        unknown.cacheAllMedia(EMediaInfoType.IMAGE);
        assertEquals(ESearchState.NO_SEARCH, states().getImageSearchState(99));
        assertNull(unknown.getMediaInfo(EMediaInfoType.IMAGE));
        assertNull(unknown.getChildren(unknown.getRootFolderId()));
        assertNull(unknown.getFolderInfoByFolderId("Pictures"));
    }

    private static DmsDeviceDataStateManager states() {
        return DlnaManager.getInstance().getDmcManager().getDmsDeviceDataStateManager();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), and fails with an AssertionError if
     * the state never becomes COMPLETED; any type other than IMAGE or VIDEO, such as AUDIO, reads
     * the audio state.
     */
    private static void awaitCompleted(EMediaInfoType type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ESearchState state = type == EMediaInfoType.IMAGE ? states().getImageSearchState(DMS)
                    : type == EMediaInfoType.VIDEO ? states().getVideoSearchState(DMS)
                    : states().getAudioSearchState(DMS);
            if (state == ESearchState.COMPLETED) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type + " not cached");
    }

    /**
     * Recurses into each folder and adds 1 for every other entry; it expects getChildren to return
     * a list for every folder it reaches.
     */
    private int countItems(String folderId) {
        int n = 0;
        for (DmsMediaInfo info : manager.getChildren(folderId)) {
            n += info.getMediaInfoType() == EMediaInfoType.FOLDER ? countItems(info.getItemId()) : 1;
        }
        return n;
    }

    private static String[] titles(List<DmsMediaInfo> list) {
        List<String> titles = new ArrayList<String>();
        for (DmsMediaInfo info : list) {
            titles.add(info.getTitle());
        }
        return titles.toArray(new String[0]);
    }

    /**
     * Reads the stream in 4096-byte chunks until read reports no more bytes, then returns the
     * whole body.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
