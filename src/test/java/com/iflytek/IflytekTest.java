/*
 * Checks two parts of the speech library under Robolectric. A SynthesisThread speaks a short text
 * into a Callback that records each audio batch as "begin-end percent%" and adds up the audio
 * bytes it gets. The test then compares those batches with the thread's static upflow and downflow
 * byte counters. AdConfig is built from a blob made by blob: a 4-byte length, the UTF-8 JSON, then
 * raw animation bytes. It is checked both with a full document and with one lacking the version
 * key.
 */
package com.iflytek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.msc.tts.SynthesisThread;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.TtsCallback;
import com.iflytek.ui.ad.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Speech synthesis through SynthesisThread against the stand-in speech session, and the ad config blob. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IflytekTest {

    @Test
    public void synthesiseATextThroughTheCallbacks() throws Exception {
        Callback callback = new Callback();
        SynthesisThread thread = new SynthesisThread(RuntimeEnvironment.getApplication());
        // The callback runs on the synthesis thread, so the test joins it for up to 10 s before
        // reading any field.
        thread.synthesize("你好，世界", "timeout=5000", callback);
        thread.join(10000);

        assertTrue(callback.ended);
        assertNull(callback.error);
        // a batch is handed on when the next character starts; the first holds two, the rest come at 100 percent
        assertEquals(4, callback.batches.size());
        assertEquals("0-1 20%", callback.batches.get(0));
        assertEquals("1-2 40%", callback.batches.get(1));
        assertEquals("3-5 100%", callback.batches.get(3));
        // upflowBytes and downflowBytes are static, so they are read straight from the class after
        // the run.
        assertEquals(10, SynthesisThread.upflowBytes);
        // Every downloaded byte must have reached the callback, so the two totals match exactly.
        assertEquals(callback.audioBytes, SynthesisThread.downflowBytes);
        assertTrue(callback.audioBytes > 0);
    }

    @Test
    public void emptyTextEndsAtOnceWithError13() {
        Callback callback = new Callback();
        // No join follows, so the error must reach onEnd before synthesize returns.
        new SynthesisThread(RuntimeEnvironment.getApplication()).synthesize("", "", callback);
        assertEquals(13, callback.error.getErrorCode());
        assertTrue(callback.batches.isEmpty());
    }

    @Test
    public void parseAnAdConfigBlob() throws Exception {
        AdConfig config = new AdConfig(blob("{\"version\":\"2.1\",\"adlinks\":[{\"link\":\"http://127.0.0.1/a\"}],"
                + "\"lstexts\":[{\"text\":\"听新闻\"},{\"text\":\"查天气\"}],\"animation\":{\"link\":\"http://127.0.0.1/m\"}}",
                new byte[] { 'G', 'I', 'F' }));
        assertEquals("2.1", config.getVersion());
        // getTexts(0) yields the lstexts entries in document order.
        assertArrayEquals(new String[] { "听新闻", "查天气" }, config.getTexts(0));
        assertEquals("http://127.0.0.1/a", config.getAdLink());
        assertTrue(config.hasAnimation());
    }

    @Test
    public void blobWithoutVersionFallsBackToTheDefaults() throws Exception {
        AdConfig config = new AdConfig(blob("{\"lstexts\":[{\"text\":\"听新闻\"}]}", new byte[0]));
        // With no version key, "0.0" comes back instead.
        assertEquals("0.0", config.getVersion());
        assertFalse(config.hasAnimation());
        // the texts were parsed after the failing version key: none
        assertFalse("听新闻".equals(config.getTexts(0)[0]));
    }

    private static byte[] blob(String json, byte[] animation) throws Exception {
        // The length prefix counts UTF-8 bytes, not characters; each Chinese character here takes
        // 3 bytes, so the two counts differ.
        byte[] text = json.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteBuffer writes big-endian by default, so the length's most significant byte comes
        // first.
        out.write(ByteBuffer.allocate(4).putInt(text.length).array());
        out.write(text);
        out.write(animation);
        return out.toByteArray();
    }

    private static class Callback implements TtsCallback {
        final List<String> batches = new ArrayList<String>();
        int audioBytes;
        boolean ended;
        SpeechError error;

        @Override
        public void onAudio(ArrayList<byte[]> audio, int percent, int beginPos, int endPos) {
            // Each call adds one entry, so the list size is the number of batches.
            batches.add(beginPos + "-" + endPos + " " + percent + "%");
            for (byte[] chunk : audio) {
                audioBytes += chunk.length;
            }
        }

        @Override
        public void onEnd(SpeechError error) {
            this.error = error;
            ended = true;
        }
    }
}
