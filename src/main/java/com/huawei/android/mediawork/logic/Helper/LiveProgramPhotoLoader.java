/*
 * Loads a live program's thumbnail list and decodes local bitmaps. getPhotoInfos asks
 * getJsonString for the program's photo JSON. That JSON comes from a per-program cache file under
 * the app cache directory, or, when none can be read, from the cloud client, and is then written
 * to that file. Each thumbnail entry becomes a LiveProgramPhotoInfo whose path is rebuilt from the
 * program's level-one thumbnail URL. Separately, setImageForRemoteImageViewWithLocalPath decodes a
 * file on a background task and hands the bitmap to a view. The static context set by the
 * constructor is needed by the path helpers, so an instance must exist before any cache access.
 */
package com.huawei.android.mediawork.logic.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.LiveProgramPhotoInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveProgramPhotoLoader {
    /**
     * Target of the next bitmap task; each GetBitMapTask copies it when created, so a later call
     * does not retarget an earlier task.
     */
    private RemoteImageView mRemoteImageView;
    private static String TAG = "LiveProgramPhotoLoader";
    private static String cacheDir = "jsonCache";

    /**
     * Static, so it holds the application context of the most recently constructed loader, never
     * an activity context.
     */
    private static Context mContext;

    public LiveProgramPhotoLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * One file per program id, e.g. id 42 maps to <app cache>/jsonCache/42.dat.
     */
    private static String getCacheFilePath(LiveProgramInfo aInfo) {
        return mContext.getCacheDir().toString()+ File.separator + cacheDir + File.separator + aInfo.getId() + ".dat";
    }

    private static String getCacheDirPath() {
        return mContext.getCacheDir().toString() + "/" + cacheDir;
    }

    /**
     * Stores the JSON as a serialized Java String object rather than plain text, so only
     * readJsonFile's ObjectInputStream can read it back; errors are printed and swallowed, leaving
     * at worst no cache file.
     */
    private void writeJsonFile(LiveProgramInfo aInfo, String jsonString) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            String filePath = getCacheFilePath(aInfo);
            String cacheDir = getCacheDirPath();
            File f = new File(cacheDir);
            // mkdir creates only the last directory level and relies on the app cache directory
            // already existing.
            if (!f.exists()) {
                f.mkdir();
            }
            fos = new FileOutputStream(filePath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on any failure, including a missing or unreadable file, which
     * getJsonStringFromCache then treats like a cache miss.
     */
    private Object readJsonFile(LiveProgramInfo aInfo) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object ret = null;
        try {
            fis = new FileInputStream(getCacheFilePath(aInfo));
            ois = new ObjectInputStream(fis);
            ret = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Throws JSONException if the root lacks "thumblist" or any entry lacks "thumb" or an int
     * "postion", so one bad entry discards the whole list; a null JSON string yields an empty
     * list.
     */
    public ArrayList<LiveProgramPhotoInfo> getPhotoInfos(LiveProgramInfo aInfo) throws JSONException, TokenException, EpgHttpException {
        ArrayList<LiveProgramPhotoInfo> list = new ArrayList<LiveProgramPhotoInfo>();
        String json = getJsonString(aInfo);
        if (json != null) {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("thumblist");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tJsonObject = jsonArray.getJSONObject(i);
                    LiveProgramPhotoInfo aPhotoInfo = new LiveProgramPhotoInfo();
                    String thumb = tJsonObject.getString("thumb");
                    String reformedString = reformedURL(thumb, aInfo);
                    aPhotoInfo.setPhotoPath(reformedString);
                    aPhotoInfo.setPosition(tJsonObject.getInt("postion"));
                    list.add(aPhotoInfo);
                }
            }
        }
        return list;
    }

    private Boolean jsonFileExist(LiveProgramInfo aInfo) {
        String path = getCacheFilePath(aInfo);
        File file = new File(path);
        return file.exists();
    }

    /**
     * Cache first; on a miss the network result is written back, so later calls for the same id
     * skip the network while the file stays, and the shown code never deletes it.
     */
    private String getJsonString(LiveProgramInfo aInfo) throws TokenException, EpgHttpException {
        String jsonString = getJsonStringFromCache(aInfo);
        if (jsonString == null) {
            jsonString = getJsonStringFromNetwork(aInfo);
            writeJsonFile(aInfo, jsonString);
        }
        return jsonString;
    }

    private String getJsonStringFromNetwork(LiveProgramInfo aInfo) throws TokenException, EpgHttpException {
        return CloudClientFactory.getCloudClient().getLiveProgramPhotoJson(aInfo);
    }

    private String getJsonStringFromCache(LiveProgramInfo aInfo) {
        String jsonString = null;
        if (jsonFileExist(aInfo)){
            jsonString  = (String) readJsonFile(aInfo);
        }
        return jsonString;
    }

    public void setImageForRemoteImageViewWithLocalPath(RemoteImageView rImageView, String path) {
        mRemoteImageView = rImageView;
        GetBitMapTask aTask = new GetBitMapTask();
        aTask.execute(path);
    }

    /**
     * Returns null when the file is missing or when BitmapFactory cannot decode it.
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private class GetBitMapTask extends AsyncTask {
        /**
         * Captured at construction on the calling thread, before execute starts the background
         * work.
         */
        private final RemoteImageView mTargetView = mRemoteImageView;

        @Override
        protected Object doInBackground(Object[] params) {
            String path = (String)params[0];
            return getLoacalBitmap(path);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread; a null bitmap is passed to the view as-is.
            super.onPostExecute(o);
            Bitmap bitmap = (Bitmap) o;
            mTargetView.setImageBitmap(bitmap);
        }
    }

    private String reformedURL(String url, LiveProgramInfo aInfo) {
        String jsonURL = aInfo.getThumbnail_Level1();
        String value = "";
        String[] splitedString = stringSplit(jsonURL);
        int length = splitedString.length;
        splitedString[length - 1] = url;

        // Rejoins with "/" between segments only; the empty segment produced by "//" restores the
        // double slash.
        for (int i = 0; i < length; i++) {
            if (i != length-1) {
                value += splitedString[i] + "/";
            } else {
                value += splitedString[i];
            }
        }
        return value;
    }

    /**
     * String.split drops trailing empty strings, so for a URL ending in "/" the last non-empty
     * segment is the one replaced.
     */
    public String[] stringSplit(String originalURL) {
        return originalURL.split("/");
    }
}
