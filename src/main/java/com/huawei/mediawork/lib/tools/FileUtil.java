/*
 * File helpers for an Android app: writing byte and 16-bit sample buffers to disk, choosing an app
 * storage directory, copying assets out, and reading text from assets, streams or external
 * storage. copyFromAssertFile chains the others: it opens an asset, readByte drains, closes and
 * re-encodes that stream, and saveFile recreates the target through createFile before writing it.
 * Failures are mostly logged and reported as false or null; only createFile and readByte throw to
 * their callers.
 */
package com.huawei.mediawork.lib.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 *
 * FileUtil
 *
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    };

    /**
     *
     * saveFile
     *
     * @param buffer byte[]
     * @param filename String
     * @return boolean
     */
    public static boolean saveFile(final byte[] buffer, final String filename) {
        // Stays false unless every byte was written; any exception, including one from createFile,
        // is logged and leaves it false.
        boolean flag = false;
        DataOutputStream oos = null;
        try {
            final int len = buffer.length;
            // createFile deletes any existing file first, so the target is always rewritten from
            // empty and never appended to.
            createFile(filename);
            // The buffered layer stops the per-byte writeByte loop from issuing one system write
            // per byte.
            oos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
            for (int i = 0; i < len; i++) {
                oos.writeByte(buffer[i]);
            }
            flag = true;
        } catch (Exception e) {
            Log.E(TAG, "saveFile error", e);

        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e2) {
                Log.E(TAG, "saveFile close stream error", e2);
            }
        }
        return flag;
    }

    /**
     * append file.
     *
     * @param head short[]
     * @param filePath String
     * @return boolean
     */
    public static boolean appendFile(final short[] head, final String filePath) {
        Log.D("FileUtil", "begin write to File");
        final boolean flag = false;
        RandomAccessFile oFile = null;
        try {
            final int len = head.length;

            oFile = new RandomAccessFile(filePath, "rw");
            final long filelength = oFile.length();
            // Seeking to the current length makes each call add after earlier data instead of
            // overwriting from offset 0.
            oFile.seek(filelength);

            for (int i = 0; i < len; i++) {
                // writeShort is big-endian, so reversing first stores each value little-endian:
                // 0x1234 is written as byte 0x34 then byte 0x12.
                oFile.writeShort(Short.reverseBytes(head[i]));
            }
            oFile.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.E(TAG, "appendFile FileNotFoundException", e);
        } catch (IOException e) {
            Log.E(TAG, "appendFile IOException", e);
        } finally {
            if (oFile != null) {
                try {
                    oFile.close();
                } catch (IOException e) {
                    Log.E(TAG, "appendFile close error", e);
                }
            }
        }

        // Reached only after an exception, so failures return false.
        return flag;
    }

    /**
     *
     * getPackagePath
     *
     * @param context Context
     * @return String
     */
    public static String getPackagePath(final Context context) {

        final String packg = context.getPackageName();
        // Yields "<data dir>/data/<package name>/" with a trailing separator, so callers can
        // append a file name directly.
        return Environment.getDataDirectory() + "/data" + "/" + packg + File.separatorChar;
    }

    /**
     *
     * getAppDirectory
     *
     * @param context Context
     * @return File
     */
    public static File getAppDirectory(final Context context) {

        // With external storage mounted, returns <external root>/data/<package name>; otherwise
        // returns the internal package path.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            return getExternalCacheDir(context);
        } else {
            return new File(getPackagePath(context));
        }
    }

    /**
     * get cache dir.
     *
     * @param context Context
     * @return File
     */
    private static File getExternalCacheDir(final Context context) {
        final File sdDir = Environment.getExternalStorageDirectory();
        final File whiteiptv = new File(sdDir, "data");
        // The results of mkdir are not checked, so the returned File may not exist if creation
        // failed.
        if (!whiteiptv.exists()) {
            whiteiptv.mkdir();
        }
        final File pkFile = new File(whiteiptv, context.getPackageName());
        if (!pkFile.exists()) {
            pkFile.mkdir();
        }

        return pkFile;
    }

    /**
     * create file.
     *
     * @param fileName String
     * @return File
     * @throws Exception
     *             exception
     */
    public static File createFile(final String fileName) throws Exception {

        try {
            final File file = new File(fileName);
            // Deleting first means the returned file exists and is empty; an IOException is
            // rethrown as a plain Exception with a fixed message.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        }
        catch (IOException e) {
            throw new Exception("create file error");
        }

    }

    /**
     * Sizes the buffer from available() and fills it with one read call, so it takes only what the
     * stream reports as readable at that moment. The stream is closed even when reading fails.
     */
    public static byte[] readByte(final InputStream iStream, final String strType) throws Exception {
        byte[] lenArray;
        try {
            final int length = iStream.available();
            lenArray = new byte[length];
            iStream.read(lenArray);
        } finally {
            iStream.close();
        }
        // The bytes are decoded with the platform default charset and then re-encoded in strType;
        // an unknown charset name throws to the caller.
        String lenStr = new String(lenArray);
        byte[] data = lenStr.getBytes(strType);
        return data;
    }

    /**
     * copyFromAssertFile.
     *
     * @param context
     *            Context
     * @param filePath
     *            String
     * @param toFilePath
     *            String
     * @param fileType
     *            String
     */
    public static void copyFromAssertFile(final Context context, final String filePath, final String toFilePath,
        final String fileType) {
        try {
            // readByte closes the stream, so no separate close is needed here. Errors are only
            // logged, so callers cannot tell whether the copy succeeded.
            final InputStream is = context.getAssets().open(filePath);
            saveFile(readByte(is, fileType), toFilePath);
        } catch (Exception e) {
            Log.E(TAG, "copyFromAssertFile error", e);
        }
    }

    /**
     * set File Attribute.
     *
     * @param fileName :
     *            file Dir
     * @param cod :
     *            code
     */
    public static void setFileAttribute(final File fileName, final String cod) {
        try {
            // Runs "cod path" as one command: "chmod 644" with /x/y.txt becomes "chmod 644
            // /x/y.txt". exec splits the string on whitespace, and the process is not waited for,
            // so this returns before the command finishes.
            final String command = cod.trim() + " " + fileName.getAbsolutePath();
            final Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            Log.E(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * get String From Input Stream.
     *
     * @param iStream :
     *            input stream
     * @return data String
     */
    public static String getStringFromInputStream(final InputStream iStream) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(iStream));
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and none are added back, so "a\nb" comes back
                // as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            Log.E(TAG, e.toString());
        } finally {
            if (br != null) {
                try {
                    // Closing the reader also closes iStream, so the caller's stream is closed on
                    // return.
                    br.close();
                } catch (IOException e) {
                    Log.E(TAG, e.toString());
                }

            }
        }
        // After an IOException, the text read so far is still returned.
        return sb.toString();
    }

    /**
     * get String From asset.
     *
     * @param context :
     *            context
     * @param fileName :
     *            fileName
     * @return data String
     */
    public static String getStringFromAsset(final Context context, final String fileName) {
        // Returns null for a null context, an empty name, or an asset that cannot be opened.
        if (null == context || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String data = null;
        InputStream inputStream = null;
        final AssetManager am = context.getAssets();
        try {
            inputStream = am.open(fileName);
            data = getStringFromInputStream(inputStream);
        } catch (IOException e) {
            Log.E(TAG, "IOException:" + e.getMessage());
        } finally {
            if (null != inputStream) {
                try {
                    // On the normal path the stream was already closed through the reader in
                    // getStringFromInputStream.
                    inputStream.close();
                } catch (IOException e) {
                    Log.E(TAG, "IOException:" + e.getMessage());
                }
            }
        }
        return data;
    }

    public static String getStringFromSDcardFile(final String fileName) {
        final boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

        if (sdCardExist) {
            String tempString = null;
            // The name is resolved against the external storage root, so "cfg.txt" becomes
            // "<external root>/cfg.txt".
            final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + fileName;
            final File file = new File(filePath);
            FileInputStream in = null;
            try {
                // A missing or zero-length file leaves tempString null, the same result as
                // unmounted storage.
                if (file != null && file.exists() && file.length() > 0) {

                    // Sized from the file length and filled with a single read, then decoded with
                    // the default charset.
                    final byte[] b = new byte[(int) file.length()];

                    in = new FileInputStream(file);
                    in.read(b);
                    tempString = new String(b);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return tempString;
        }
        return null;
    }
}
