/*
 * An image view that shows a picture from a path worked out by LiveProgramPhotoPathHelper. Each
 * setter stores its source, creates a new helper whose callback passes the resolved path to
 * setImageUrl, and then hands the source to that helper. Calling either setter replaces the helper
 * field, so only the latest helper stays referenced here. The context saved in each constructor is
 * what every helper receives.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.android.mediawork.entity.LiveTVRightListItemEntity;
import com.huawei.android.mediawork.logic.Helper.LiveProgramPhotoPathHelper;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.LiveProgramInfo;

public class SepecialRemoteImageView extends RemoteImageView {

    @SuppressWarnings("unused")
    private static final String TAG = "SepecialRemoteImageView";

    private LiveProgramPhotoPathHelper helper;

    /**
     * Saved by every constructor, because the helpers are created later, in the setters, and need
     * it then.
     */
    private Context ctx;

    private LiveTVRightListItemEntity entity;

    private LiveProgramInfo liveProgramInfo;

    public SepecialRemoteImageView(Context context) {
        super(context);
        ctx = context;
    }

    public SepecialRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }

    public SepecialRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public void setLiveTVRightEntity(LiveTVRightListItemEntity entity) {
        this.entity = entity;
        helper = new LiveProgramPhotoPathHelper(ctx, new LiveProgramPhotoPathHelper.LiveProgramPhotoPathCallBack() {

            @Override
            public void getPhotoPathFinished(String photoPath) {
                // The reported path goes straight to setImageUrl, with no null or empty check in
                // this class.
                SepecialRemoteImageView.this.setImageUrl(photoPath);
            }
        });
        helper.setLiveTVRightListItemEntity(entity);
    }

    public void setLiveProgramInfo(LiveProgramInfo liveProgramInfo) {
        this.liveProgramInfo = liveProgramInfo;
        // A new helper is built for each call rather than reused, so a later call to either setter
        // replaces this one.
        helper = new LiveProgramPhotoPathHelper(ctx, new LiveProgramPhotoPathHelper.LiveProgramPhotoPathCallBack() {

            @Override
            public void getPhotoPathFinished(String photoPath) {
                SepecialRemoteImageView.this.setImageUrl(photoPath);
            }
        });
        helper.setLiveProgramInfo(liveProgramInfo);
    }
}
