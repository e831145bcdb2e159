/*
 * Stand-in for libjjmpeg, the native library (FFmpeg through JNI) behind VideoFrameCapture's native
 * openFile, drawFrame and closeFile. No registry serves it and no native code is built here: this
 * reads Motion-JPEG AVI files in plain Java, whose frames are JPEG pictures, and writes the frame it is
 * asked for as "<path>_<frame>_<id>.jpg". Under Robolectric a test binds VideoFrameCapture's natives
 * to these methods.
 */
package libjjmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FrameCapture {

    private static List<byte[]> frames;

    /** 0 when the file is a Motion-JPEG AVI with frames; -1 when it can't be read, -2 when it is not one. */
    public static synchronized int openFile(String path) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            if (buf.remaining() < 12 || !"RIFF".equals(id(buf, 0)) || !"AVI ".equals(id(buf, 8))) {
                return -2;
            }
            List<byte[]> found = new ArrayList<byte[]>();
            readChunks(buf, 12, buf.limit(), found);
            if (found.isEmpty()) {
                return -2;
            }
            frames = found;
            return 0;
        } catch (IOException e) {
            return -1;
        } catch (RuntimeException e) {
            return -2;
        }
    }

    /** Writes frame number frame (from 0) of the open file; -3 without an open file, -4 past its end. */
    public static synchronized int drawFrame(String path, int frame, int id) {
        if (frames == null) {
            return -3;
        }
        if (frame < 0 || frame >= frames.size()) {
            return -4;
        }
        try {
            FileOutputStream out = new FileOutputStream(path + "_" + frame + "_" + id + ".jpg");
            try {
                out.write(frames.get(frame));
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized void closeFile() {
        frames = null;
    }

    /** Walks RIFF chunks, going into each LIST, and keeps the video chunks (xxdc, xxdb) that hold a JPEG. */
    private static void readChunks(ByteBuffer buf, int from, int to, List<byte[]> found) {
        int pos = from;
        while (pos + 8 <= to) {
            String id = id(buf, pos);
            int size = buf.getInt(pos + 4);
            int data = pos + 8;
            if ("LIST".equals(id)) {
                readChunks(buf, data + 4, Math.min(data + size, to), found);
            } else if ((id.endsWith("dc") || id.endsWith("db")) && size > 2
                    && (buf.get(data) & 0xff) == 0xff && (buf.get(data + 1) & 0xff) == 0xd8) {
                byte[] jpeg = new byte[size];
                ((ByteBuffer) buf.duplicate().position(data)).get(jpeg);
                found.add(jpeg);
            }
            pos = data + size + (size & 1);
        }
    }

    private static String id(ByteBuffer buf, int pos) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = buf.get(pos + i);
        }
        return new String(b, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
