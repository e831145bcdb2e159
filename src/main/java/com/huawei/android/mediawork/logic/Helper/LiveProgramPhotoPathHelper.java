/*
 * Finds which thumbnail of a live program matches the current time and reports its path through a
 * callback. Setting a program or a list entity starts a background task and cancels any earlier
 * one. The task fetches the thumbnail list through LiveProgramPhotoLoader and picks the last entry
 * whose offset has passed since the program start. It stores the result on the entity if that
 * entity still shows the same program, then delivers the path on the UI thread.
 */
package com.huawei.android.mediawork.logic.Helper;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.android.mediawork.entity.LiveTVRightListItemEntity;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.LiveProgramPhotoInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class LiveProgramPhotoPathHelper {
    private LiveProgramInfo liveProgramInfo;
    private LiveTVRightListItemEntity liveTVRightListItemEntity;
    private Context ctx;

    /**
     * Only one lookup is tracked; a new request cancels the previous task so its stale result is
     * not delivered, since a cancelled AsyncTask skips onPostExecute.
     */
    private GetPhotoPathAsyctask task;
    private LiveProgramPhotoPathCallBack callBack;

    public interface LiveProgramPhotoPathCallBack {
        public void getPhotoPathFinished(String path);
    }

    public LiveProgramPhotoPathHelper(Context context, LiveProgramPhotoPathCallBack callBack) {
        ctx = context;
        this.callBack = callBack;
    }

    public void setCallBack(LiveProgramPhotoPathCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLiveProgramInfo(LiveProgramInfo info) {
        liveProgramInfo = info;
        if (task == null) {
            task = new GetPhotoPathAsyctask();
            task.execute();
        } else {
            task.cancel(true);
            task = new GetPhotoPathAsyctask();
            task.execute();
        }
    }

    public void setLiveTVRightListItemEntity(LiveTVRightListItemEntity entity) {
        liveTVRightListItemEntity = entity;
        // An entity that already has a photo path starts no lookup, though its current program
        // still replaces liveProgramInfo.
        if (entity != null) {
            liveProgramInfo = entity.getCurrentProgram();
        }

        if (entity != null && entity.getCurrentPhotoPath() == null) {
            if (task == null) {
                task = new GetPhotoPathAsyctask();
                task.execute();
            } else {
                task.cancel(true);
                task = new GetPhotoPathAsyctask();
                task.execute();
            }
        }
    }

    private String getCurrentLocalPhotoPath(LiveProgramInfo aInfo) throws JSONException,
            TokenException, EpgHttpException {
        String photoPath = null;
        LiveProgramPhotoLoader aLoader = new LiveProgramPhotoLoader(ctx);
        ArrayList<LiveProgramPhotoInfo> photoInfos = aLoader.getPhotoInfos(aInfo);
        Date dt = new Date();
        Long time = dt.getTime();
        Long tStartTime = Utils.parseLong(aInfo.getStartTime());
        // Entries whose position, in seconds, is below the elapsed time match, and the loop keeps
        // the last match in list order. E.g. 95 s after start with positions 0, 30, 60, 120, the
        // entry for 60 wins, because 95000 > 60000 but not > 120000.
        for (int i = 0; i < photoInfos.size(); i++) {
            LiveProgramPhotoInfo aPhotoInfo = photoInfos.get(i);
            int position = aPhotoInfo.getPosition();
            if ((time - tStartTime) > (position * 1000)) {
                photoPath = aPhotoInfo.getPhotoPath();
            }
        }
        // Before the first offset has passed, the first entry is used; an empty list leaves null.
        if (photoPath == null && photoInfos.size() > 0) {
            LiveProgramPhotoInfo aPhotoInfo = photoInfos.get(0);
            photoPath = aPhotoInfo.getPhotoPath();
        }
        LiveTVRightListItemEntity entity = liveTVRightListItemEntity;
        // Reference comparison, because the entity may have switched programs while this ran on a
        // worker thread, and a stale path must not be stored on it.
        if (entity != null && entity.getCurrentProgram() == aInfo) {
            entity.setCurrentPhotoPath(photoPath);
        }
        return photoPath;
    }

    private class GetPhotoPathAsyctask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The callback receives "" when fetching or parsing failed, and null when the list was
            // empty.
            String photoPath = "";
            try {
                photoPath = getCurrentLocalPhotoPath(liveProgramInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TokenException e) {
                e.printStackTrace();
            } catch (EpgHttpException e) {
                e.printStackTrace();
            }
            return photoPath;
        }

        @Override
        protected void onPostExecute(Object o) {
            String photoPath = (String) o;
            if (callBack != null) {
                callBack.getPhotoPathFinished(photoPath);
            }

        }
    }
}
