/*
 * Stand-in for the iFlytek MSC speech session: on a device it wraps the native MSC library, which
 * sends the text to the iFlytek cloud and streams back synthesised audio. Neither the library nor the
 * cloud can be had here: this session decodes the text it is given and answers with 16 kHz 16-bit mono
 * PCM of its own, two 20 ms chunks of a tone for each character (silence for spaces and punctuation),
 * and counts the bytes that went up and down.
 */
package com.iflytek.msc.tts;

import android.content.Context;

import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;

public class SpeechSession {

    private static final int RATE = 16000;
    private static final int CHUNK_SAMPLES = RATE / 50;
    private static final int CHUNKS_PER_CHAR = 2;

    private static boolean initialized;

    private String encoding;
    private String text;
    private int chunksRead;
    private int upflow;
    private int downflow;

    public static synchronized void init(Context context, String initParams) {
        initialized = true;
    }

    public boolean connect(Context context, String params, String encoding) throws SpeechError {
        if (!initialized) {
            throw new SpeechError(10, 30000);
        }
        this.encoding = encoding;
        this.text = null;
        this.chunksRead = 0;
        return true;
    }

    public void write(byte[] data) throws SpeechError {
        try {
            text = new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new SpeechError(e);
        }
        upflow += data.length;
    }

    public boolean isDone() {
        return text != null && chunksRead >= text.length() * CHUNKS_PER_CHAR;
    }

    public byte[] read() throws SpeechError {
        if (text == null) {
            throw new SpeechError(11, 30000);
        }
        if (isDone()) {
            return null;
        }
        char c = text.charAt(chunksRead / CHUNKS_PER_CHAR);
        boolean silent = Character.isWhitespace(c) || !Character.isLetterOrDigit(c);
        double hz = 200 + (c % 40) * 15;
        byte[] pcm = new byte[CHUNK_SAMPLES * 2];
        for (int i = 0; i < CHUNK_SAMPLES && !silent; i++) {
            int t = chunksRead % CHUNKS_PER_CHAR * CHUNK_SAMPLES + i;
            short s = (short) (8000 * Math.sin(2 * Math.PI * hz * t / RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        chunksRead++;
        downflow += pcm.length;
        return pcm;
    }

    /** The text position reached so far, two per character, counting the character being read. */
    public int getPosition() {
        return 2 * ((chunksRead + CHUNKS_PER_CHAR - 1) / CHUNKS_PER_CHAR);
    }

    public int getStat(String name) {
        String key = name.replace("\0", "");
        return "upflow".equals(key) ? upflow : "downflow".equals(key) ? downflow : 0;
    }

    public void end(String reason) {
        text = null;
        chunksRead = 0;
    }
}
