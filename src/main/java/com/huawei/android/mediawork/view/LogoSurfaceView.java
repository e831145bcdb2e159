/*
 * Plays a frame-by-frame animation from drawable resources on a translucent SurfaceView drawn
 * above the window. A reader thread decodes the frames one after another into a shared volatile
 * bitmap. A writer thread keeps drawing whatever bitmap is current, so frames can repeat or be
 * skipped. group 1 uses starList1 drawn at the origin; any other group uses starList2 drawn offset
 * into the view. The threads are created in surfaceCreated, so startSurfaceThread must come after
 * it. At set frame counts and at the end, messages go to the caller's handler.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.android.mediawork.R;

public class LogoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    
    private final static String TAG = "LogoSurfaceView";
    private SurfaceHolder mSurfaceHolder;
    private Canvas mCanvas;
    private Paint mPaint;
    /**
     * Handed from the reader to the writer; volatile so the writer sees each newly decoded frame.
     */
    private volatile Bitmap bitmap;
    /**
     * A shared stop flag for both threads; it is cleared by the reader at the last frame, by
     * stopSurfaceThread or by surfaceDestroyed.
     */
    private volatile boolean isRunning;
    private Context mContext;
    private WriteImgThread writeThread;
    private ReadImgThread readThread;
    /**
     * Frame counts at which the reader signals the caller: NUM for group 1, ALPHANUM for group 2.
     */
    private int NUM = 20;
    private int ALPHANUM = 35;
    /**
     * Index of the next frame to decode.
     */
    private int readCount = 0;
    private BitmapFactory.Options opt;
    
    private final static int MSG_UI_START_LOGO = 0x1213;
    private final static int MSG_UI_FINISH_LOGO = 0x1214;
    private final static int MSG_UI_START_ANIM = 0x1216;
    
    private int group;
    private Handler mUiHandler;
    
    private int[] starList1 = {R.drawable.fallingstar35, R.drawable.fallingstar36,
            R.drawable.fallingstar37, R.drawable.fallingstar38, R.drawable.fallingstar39,
            R.drawable.fallingstar40, R.drawable.fallingstar41, R.drawable.fallingstar42,
            R.drawable.fallingstar43, R.drawable.fallingstar44, R.drawable.fallingstar45,
            R.drawable.fallingstar46, R.drawable.fallingstar47, R.drawable.fallingstar48,
            R.drawable.fallingstar49, R.drawable.fallingstar50, R.drawable.fallingstar51,
            R.drawable.fallingstar52, R.drawable.fallingstar53, R.drawable.fallingstar54,
            R.drawable.fallingstar55, R.drawable.fallingstar56, R.drawable.fallingstar57,
            R.drawable.fallingstar58, R.drawable.fallingstar59, R.drawable.fallingstar60,
            R.drawable.fallingstar61, R.drawable.fallingstar62, R.drawable.fallingstar63,
            R.drawable.fallingstar64, R.drawable.fallingstar65, R.drawable.fallingstar66,
            R.drawable.fallingstar67, R.drawable.fallingstar68, R.drawable.fallingstar69,
            R.drawable.fallingstar70, R.drawable.fallingstar71};
    
    private int[] starList2 = {R.drawable.logo_outline0041, R.drawable.logo_outline0042,
            R.drawable.logo_outline0043, R.drawable.logo_outline0044, R.drawable.logo_outline0045,
            R.drawable.logo_outline0046, R.drawable.logo_outline0047, R.drawable.logo_outline0048,
            R.drawable.logo_outline0049, R.drawable.logo_outline0050, R.drawable.logo_outline0051,
            R.drawable.logo_outline0052, R.drawable.logo_outline0053, R.drawable.logo_outline0054,
            R.drawable.logo_outline0055, R.drawable.logo_outline0056, R.drawable.logo_outline0057,
            R.drawable.logo_outline0058, R.drawable.logo_outline0059, R.drawable.logo_outline0060,
            R.drawable.logo_outline0061, R.drawable.logo_outline0062, R.drawable.logo_outline0063,
            R.drawable.logo_outline0064, R.drawable.logo_outline0065, R.drawable.logo_outline0066,
            R.drawable.logo_outline0067, R.drawable.logo_outline0068, R.drawable.logo_outline0069,
            R.drawable.logo_outline0070, R.drawable.logo_outline0071, R.drawable.logo_outline0072,
            R.drawable.logo_outline0073, R.drawable.logo_outline0074, R.drawable.logo_outline0075,
            R.drawable.logo_outline0076, R.drawable.logo_outline0077, R.drawable.logo_outline0078,
            R.drawable.logo_outline0079, R.drawable.logo_outline0080, R.drawable.logo_outline0081,
            R.drawable.logo_outline0082, R.drawable.logo_outline0083, R.drawable.logo_outline0084,
            R.drawable.logo_outline0085, R.drawable.logo_outline0086, R.drawable.logo_outline0087,
            R.drawable.logo_outline0088, R.drawable.logo_outline0089, R.drawable.logo_outline0090,
            R.drawable.logo_outline0091, R.drawable.logo_outline0092, R.drawable.logo_outline0093,
            R.drawable.logo_outline0094, R.drawable.logo_outline0095, R.drawable.logo_outline0096,
            R.drawable.logo_outline0097, R.drawable.logo_outline0098, R.drawable.logo_outline0099,
            R.drawable.logo_outline0100, R.drawable.logo_outline0101, R.drawable.logo_outline0102,
            R.drawable.logo_outline0103, R.drawable.logo_outline0104, R.drawable.logo_outline0105,
            R.drawable.logo_outline0106, R.drawable.logo_outline0107, R.drawable.logo_outline0108,
            R.drawable.logo_outline0109, R.drawable.logo_outline_bg, R.drawable.logo_outline_bg,
            R.drawable.logo_outline_bg, R.drawable.logo_outline_bg};
    
    /**
     * Number of frames in the chosen list. For group 1 that is 37, so MSG_UI_START_LOGO goes out
     * after the 20th frame and the run ends after the 37th.
     */
    private int MAX;
    
    public LogoSurfaceView(Context context, AttributeSet attrs, int group, Handler mUiHandler) {
        super(context, attrs);
        this.mContext = context;
        this.group = group;
        this.mUiHandler = mUiHandler;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Any group other than 1 takes the second list, matching the branches in both threads.
        if (group == 1) {
            MAX = starList1.length;
        } else {
            MAX = starList2.length;
        }
        // Puts the surface above the window and makes it translucent, so the CLEAR below lets the
        // content underneath show.
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        opt = new BitmapFactory.Options();
        // RGB_565 decodes at two bytes per pixel, which cuts memory use for each frame.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
    }
    
    public LogoSurfaceView(Context context, int group, Handler mUiHandler) {
        this(context, null, group, mUiHandler);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // New Thread objects are made each time the surface is created, but they do not start
        // until startSurfaceThread.
        isRunning = true;
        readThread = new ReadImgThread();
        writeThread = new WriteImgThread();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops both loops. The null holder makes the writer skip drawing if it is still inside
        // its loop.
        isRunning = false;
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
    }
    
    public void startSurfaceThread() {
        readThread.start();
        writeThread.start();
    }
    
    public void stopSurfaceThread() {
        isRunning = false;
    }
    
    /**
     * Drops the holder and recycles the current frame.
     */
    public void releaseSurface() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
        if (bitmap != null) {
            bitmap.recycle();//回收图片
            bitmap = null;
            System.gc();//提醒系统及时回收
        }
    }
    
    class ReadImgThread extends Thread {
        @Override
        public void run() {
            // Decodes with no pause, so playback speed is set by how fast frames decode.
            while (isRunning) {
                if (group == 1) {
                    bitmap = BitmapFactory.decodeResource(getResources(), starList1[readCount],
                            opt);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), starList2[readCount],
                            opt);
                }
                readCount++;
                if (readCount == NUM && group == 1) {
                    Message msg = Message.obtain();
                    msg.what = MSG_UI_START_LOGO;
                    mUiHandler.sendMessage(msg);
                }
                // For group 2 this fires after the 35th decoded frame; the four repeated
                // background entries at the end of starList2 keep that image on screen for four
                // more decodes.
                if (readCount == ALPHANUM && group == 2) {
                    Message msg = Message.obtain();
                    msg.what = MSG_UI_START_ANIM;
                    mUiHandler.sendMessage(msg);
                }
                // After the last frame the index returns to 0 and the flag is cleared, which also
                // ends the writer's loop.
                if (readCount == MAX) {
                    readCount = 0;
                    isRunning = false;
                }
            }
        }
    }
    
    class WriteImgThread extends Thread {
        @Override
        public void run() {
            while (isRunning) {
                // Copies the shared fields first, because other threads can null or replace them
                // between the check and the draw.
                SurfaceHolder holder = mSurfaceHolder;
                Bitmap frame = bitmap;
                // Spins until the first frame is decoded and while the surface is gone.
                if (frame == null || holder == null) {
                    continue;
                }
                // lockCanvas can return null when the surface is not ready, so that pass is
                // skipped.
                mCanvas = holder.lockCanvas();
                if (mCanvas == null) {
                    continue;
                }
                // Clears the previous frame to transparent so frames with transparent areas do not
                // stack up.
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (group == 1) {
                    mCanvas.drawBitmap(frame, 0, 0, mPaint);
                } else {
                    // Puts the group 2 frame a third of the width in and a sixth of the height
                    // down.
                    mCanvas.drawBitmap(frame, getWidth() / 3, getHeight() / 6, mPaint);
                }
                holder.unlockCanvasAndPost(mCanvas);
            }
            // Recycles the last frame once drawing stops.
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Only the second group reports the end, 100 ms after the loop exits.
            if (group != 1) {
                Message msg = Message.obtain();
                msg.what = MSG_UI_FINISH_LOGO;
                mUiHandler.sendMessageDelayed(msg, 100);
            }
        }
    }
}
