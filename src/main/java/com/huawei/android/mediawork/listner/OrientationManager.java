/*
 * Turns raw sensor angles from OrientationEventListener into portrait or landscape events for a
 * single OrientationChangeListener. Each reading is compared with the previous angle (mPreAngle)
 * and the last reported orientation (mPreOrientation) to see whether a threshold was crossed, and
 * the reading is then stored as the new previous angle. The first usable reading reports the
 * orientation from the current configuration. setUserBack reloads that orientation and seeds the
 * previous angle, and readings arrive only after enable() is called on the base listener.
 */
package com.huawei.android.mediawork.listner;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

public class OrientationManager extends OrientationEventListener {

    private static final String TAG = "OrientationManager";

    private Context mContext;
    /**
     * 0 means not yet initialised; afterwards it holds Configuration.ORIENTATION_PORTRAIT (1) or
     * ORIENTATION_LANDSCAPE (2).
     */
    private int mPreOrientation;
    private int mPreAngle;
    /**
     * Public and may be null; each callback site checks it before calling.
     */
    public OrientationChangeListener mListener;

    /**
     * 带参数构造
     * 
     * @param mContext mContext
     */
    public OrientationManager(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN readings, such as when the device lies flat, are ignored and leave
        // mPreAngle unchanged.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // 第一次开始
        if (mPreOrientation == 0) {
            // Gives the listener an initial state. This runs only once, because mPreOrientation is
            // nonzero afterwards, unless the configuration reports undefined (0).
            mPreOrientation = mContext.getResources().getConfiguration().orientation;
            if (mListener != null) {
                mListener.onOrientationChanged(mPreOrientation);
            }
        }
        // 横屏切换到竖屏，10度容错范围
        if ((mPreOrientation == Configuration.ORIENTATION_LANDSCAPE && mPreAngle > 10
                && orientation <= 10)
                // 从270到350度之间转到350度以上，切换到竖屏
                || ((mPreAngle < 350) & (mPreAngle > 270) && orientation >= 350)) {
            // e.g. landscape with a previous angle of 30 and a new reading of 5 (≤10) gives
            // portrait; a previous angle of 300 and a new one of 355 also gives portrait. That
            // second case ignores mPreOrientation, so it can report portrait again.
            if (mListener != null) {
                mListener.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
            }
            mPreOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
        // 竖屏到横屏，90度容错范围
        if ((mPreOrientation == Configuration.ORIENTATION_PORTRAIT && mPreAngle < 90
                && orientation >= 90 && orientation < 270)
                // 从280度以上转到180到280度之间，切换到横屏
                || (mPreAngle > 280 && orientation <= 280 && orientation > 180)) {
            // e.g. portrait with a previous angle of 45 and a new reading of 95 gives landscape; a
            // previous angle of 300 and a new one of 250 also gives landscape, whatever the
            // current mode.
            if (mListener != null) {
                mListener.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
            }
            mPreOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // Saved only after both checks, so each check compares the new reading with the previous
        // one; moving it earlier would make every check compare the angle with itself.
        mPreAngle = orientation;
    }

    /**
     * 用户后退操作设置横竖屏
     */
    public void setUserBack() {
        mPreOrientation = mContext.getResources().getConfiguration().orientation;
        // 91 fails the mPreAngle < 90 and > 280 tests and the 270–350 range, so the next reading
        // cannot switch to landscape. If the configuration is landscape, a next reading of 10 or
        // less still reports portrait.
        mPreAngle = 91;
    }

    /**
     * 设置监听
     * 
     * @param pListener 监听对象
     */
    public void setOrientationChangeListener(OrientationChangeListener pListener) {
        mListener = pListener;
    }

    /**
     * 方向改变回调接口
     */
    public interface OrientationChangeListener {

        /**
         * 方向改变
         * 
         * @param orientation 1 竖屏 2横屏
         */
        void onOrientationChanged(int orientation);
    }
}
