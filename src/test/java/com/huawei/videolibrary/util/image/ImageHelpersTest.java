/*
 * Checks the image helpers against a StandinServer built with port 0 and reached only through
 * getBaseUrl, plus a Robolectric shadow that routes VideoFrameCapture's native methods to
 * FrameCapture. The network tests fetch through RemoteImageView or ImageBitmapManager, then stop
 * the server, so any later read can only be served from a cache. shown pumps the main looper while
 * the loaders' threads work, until a fetched bitmap sits in the view. The frame tests extract
 * frames from a copied AVI resource, fold them into one sheet with BitmapMerger, and check the
 * written files by their leading bytes and sizes. ThumbnailManager is a shared instance, so
 * tearDown disposes of it along with the server.
 */
package com.huawei.videolibrary.util.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.videolibrary.util.image.download.ImageBitmapManager;
import com.huawei.videolibrary.util.image.download.ThumbnailManager;

import libjjmpeg.FrameCapture;
import standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Thumbnails from the stand-in EPG's poster URLs, a sheet of video frames through the libjjmpeg stand-in, a .ts download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ImageHelpersTest.Libjjmpeg.class)
public class ImageHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, started before any URL is built from getBaseUrl.
        server = new StandinServer(0);
        server.start();
        // Marks external storage as mounted; the .ts download is expected under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        // ThumbnailManager is reached through getInstance, so destory is called after each test
        // rather than leaving it for the next.
        ThumbnailManager.getInstance(app).destory();
    }

    @Test
    public void posterThumbnailIsFetchedCachedAndReadFromTheCache() throws Exception {
        String url = poster("movie_231_347.jpg");
        RemoteImageView view = new RemoteImageView(app);
        // setImageUrl does not return the bitmap; shown waits until the view displays it.
        view.setImageUrl(url);
        // 107x160 asked: decoded at half size
        assertEquals(115, shown(view).getWidth());

        // With the server gone, the checks below can only succeed from the thumbnail cache.
        server.stop();
        ThumbnailManager thumbnails = ThumbnailManager.getInstance(app);
        assertTrue(thumbnails.isThumbnailCacheExist(url));
        Bitmap cached = thumbnails.loadThumbnailFromCache(url);
        // The cache keeps the full 231x347 image, not the half-size 115-wide bitmap shown in the
        // view.
        assertEquals(231, cached.getWidth());
        assertEquals(347, cached.getHeight());
    }

    @Test
    public void bitmapManagerKeepsTheDownloadInItsFileCache() throws Exception {
        String url = poster("channel_120_90.jpg");
        ImageView first = new ImageView(app);
        Loader loader = new Loader();
        loader.loadBitmap(0, url, first, 120, 90);
        // Waits only until the view shows the bitmap; the cache file may still be unwritten at
        // this point.
        shown(first);
        // the file is written after the bitmap is shown
        loader.finish();
        server.stop();
        ImageView second = new ImageView(app);
        // A fresh manager, not the loader, so the hit cannot come from the first instance's state.
        new ImageBitmapManager(app).loadBitmap(0, url, second, 120, 90);
        assertEquals(90, shown(second).getHeight());
    }

    @Test
    public void sheetOfFramesIsCapturedMergedAndWrittenAsPngAndJpeg() throws Exception {
        File dir = VideoFrameCapture.getInstance().extract(video().getPath(), 0);
        File[] frames = dir.listFiles();
        // Extracting at 0 ms is expected to write exactly five frame files into the returned
        // directory.
        assertEquals(5, frames.length);
        // Sorting by path fixes the merge order, since listFiles returns files in no set order.
        Arrays.sort(frames);

        Bitmap sheet = null;
        for (int i = 0; i < frames.length - 1; i++) {
            // Starts from a null sheet, so mergeOnly must accept null as the first argument;
            // frames 0 to 3 are folded in here.
            sheet = BitmapMerger.mergeOnly(sheet, BitmapFactory.decodeFile(frames[i].getPath()));
        }
        // Only the fifth frame goes through merge, which writes the sheet to disk and returns the
        // .png path; compress reads that path and returns the JPEG's.
        String png = BitmapMerger.merge(sheet, BitmapFactory.decodeFile(frames[4].getPath()));
        String jpg = BitmapMerger.compress(png);

        assertTrue(png.endsWith(".png"));
        // The file must begin with the PNG signature, and the compressed copy below with the JPEG
        // start marker.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head(png, 4));
        assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8 }, head(jpg, 2));
        assertEquals(32, BitmapFactory.decodeFile(jpg).getWidth());
        assertEquals(24, BitmapFactory.decodeFile(png).getHeight());
    }

    @Test
    public void captureFailsWhenATimeFallsPastTheEndOfTheVideo() throws Exception {
        // 10 frames at 25 per second: 1000 ms asks for frame 27
        assertNull(VideoFrameCapture.getInstance().extract(video().getPath(), 1000));
        // 200 ms still falls inside the video, so a directory is returned.
        assertNotNull(VideoFrameCapture.getInstance().extract(video().getPath(), 200));
    }

    @Test
    public void downloadedTsIsSaved() throws Exception {
        File file = new Downloadsheet().downloadsheet(server.getBaseUrl() + "/media/hls/seg0.ts");
        // The download always lands at this fixed path under external storage, whatever the URL's
        // file name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "m3u8sheet/sheet.ts"), file);
        // The saved bytes must equal the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/media/hls/seg0.ts").toPath()),
                Files.readAllBytes(file.toPath()));
        // a sheet that the server doesn't have is no download
        assertNull(new Downloadsheet().downloadsheet(server.getBaseUrl() + "/media/hls/seg9.ts"));
    }

    private String poster(String name) {
        return server.getBaseUrl() + "/media/poster/" + name;
    }

    private static File video() throws Exception {
        // extract takes a filesystem path, so the bundled resource is copied out to a temporary
        // file first.
        File file = File.createTempFile("sheet", ".avi");
        InputStream in = ImageHelpersTest.class.getResourceAsStream("/media/sheet.avi");
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return file;
    }

    private static byte[] head(String path, int n) throws Exception {
        // Arrays.copyOf pads with zero bytes if the file is shorter than n.
        return Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), n);
    }

    /** Runs the main looper while the loaders' threads work, until the view shows a bitmap. */
    private static Bitmap shown(ImageView view) throws Exception {
        // At most 500 rounds of about 10 ms each, so roughly five seconds of real time before
        // giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // a placeholder from the app's resources is not the fetched image
            if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                    && shadowOf(view.getDrawable()).getCreatedFromResId() == -1) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            // The real sleep gives the loader threads time to post results for the next idle to
            // run.
            Thread.sleep(10);
        }
        throw new AssertionError("no bitmap shown");
    }

    /**
     * Subclassed only to reach mPool, the manager's executor.
     */
    private class Loader extends ImageBitmapManager {
        Loader() {
            super(app);
        }

        void finish() throws InterruptedException {
            // shutdown still runs tasks already queued; awaitTermination then waits up to 10 s for
            // them to end.
            mPool.shutdown();
            mPool.awaitTermination(10, TimeUnit.SECONDS);
        }
    }

    /** libjjmpeg as the device loads it: VideoFrameCapture's natives bound to the stand-in. */
    @Implements(VideoFrameCapture.class)
    public static class Libjjmpeg {
        @Implementation
        protected static int openFile(String path) {
            return FrameCapture.openFile(path);
        }

        @Implementation
        protected static int drawFrame(String path, int frame, int id) {
            return FrameCapture.drawFrame(path, frame, id);
        }

        @Implementation
        protected static void closeFile() {
            FrameCapture.closeFile();
        }
    }
}
