/*
 * Wraps a native PEPlayer behind the VideoPlayer interface and renders into a SurfaceView that the
 * constructor makes the only child of the parent view. The constructor sets the decoder, audio and
 * preload parameters. surfaceCreated hands the surface to the player and starts it, and
 * setVideoUrl restarts it only while a surface exists. Native events arrive in onPEPlayerEvent,
 * which reads the related info and posts a message to mUiHandler. handleMessage then updates
 * mPlayerState, starts playback once buffered time reaches bufferTimeMs and notifies listeners.
 * Buffering fields track time to first play and freezes during playback, and seekTo, setVideoUrl
 * and switchDefinition reset them.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.PEPlayerInterface.OnPEPlayerEventListener;
import com.huawei.PEPlayerInterface.PEDataType;
import com.huawei.PEPlayerInterface.PEDisplay;
import com.huawei.PEPlayerInterface.PEError;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PEVideoFrame;
import com.huawei.PEPlayerInterface.PEVolume;
import com.huawei.videolibrary.player.entity.Definition;
import com.huawei.videolibrary.util.StringUtil;

public class PEVideoPlayerImpl extends BasePlayer implements SurfaceHolder.Callback, OnPEPlayerEventListener, FrameSourcePlayer
{
    /**
     * Decoder choice read only by the constructor: HARD_SOLUTION sets two player parameters,
     * SOFT_SOLUTION sets one.
     */
    public static enum DECODER_TYPE
    {
        HARD_SOLUTION, SOFT_SOLUTION
    }

    /**
     * Message codes posted by onPEPlayerEvent and consumed by handleMessage; stop and destroy
     * remove pending ones of every code except the two definition messages.
     */
    private static final int MESSAGE_DEFINITION_CHANGED = 9;

    private static final int MESSAGE_DEFINITION_CHANGING = 8;

    private static final int MESSAGE_FINISH = 4;

    private static final int MESSAGE_PLAYING_UPDATE = 6;

    private static final int MESSAGE_BUFFER_UPDATE = 2;

    private static final int MESSAGE_COMPLETE = 3;

    private static final int MESSAGE_ERROR = 5;

    private static final int MESSAGE_PREPARED = 1;

    private static final String TAG = "PEVideoPlayerImpl";
    
    private Context context;

    private SurfaceView surfaceView;

    /**
     * Null after destroy; handleMessage ignores every message once it is null.
     */
    private PEPlayer player;

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; setVideoUrl starts the player only
     * while it is non-null.
     */
    private SurfaceHolder surfaceHolder;
    
    /**
     * True from a successful seekTo until the next buffer-driven start, so buffering right after a
     * seek is not counted as a freeze.
     */
    private boolean isSeeking;

    /**
     * Preload length passed to the player in the constructor.
     */
    private int preloadSize = 15;

    private boolean isAdaptiveBuffer = false;

    /**
     * Buffered amount that counts as 100% in buffer progress and that play() requires before
     * starting; only adjustBufferTime changes it.
     */
    private int bufferTimeMs = 1000;

    /**
     * Set by resetPlaybackStats; handleMessage logs the time from here to the first buffer-driven
     * start as the play cost.
     */
    private long startTime;

    /**
     * Number of transitions into buffering while Playing since the last reset.
     */
    private long freezeCount;

    /**
     * Start of the current freeze, used to log its length once the native state reads 4 again.
     */
    private long freezeStartTime;

    private boolean hasFrozen;

    /**
     * isBuffering marks an ongoing freeze; wasBuffering keeps its last value so a freeze is
     * counted once, not on every buffer update.
     */
    private boolean isBuffering;

    private boolean wasBuffering;
    
    public PEVideoPlayerImpl(ViewGroup aParent, Context aContext, String aPlayUrl, DECODER_TYPE type)
    {
        super(aParent, aContext, aPlayUrl);
        context = aContext;
        // Existing children of the parent are removed, so the surface is its only child.
        mParent.removeAllViews();
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Registering this callback ties the player start to surfaceCreated.
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.setBackgroundColor(0x00000000);
        mParent.addView(surfaceView);

        player = new PEPlayer();
        // Init runs before any SetUrl or SetParam call on this instance.
        player.PEPlayer_Init(this, null);
        
        // The URL is handed over here, but playback only begins when surfaceCreated calls
        // PEPlayer_Start.
        setPlayerUrl(mVideoUrl);
        if (type == DECODER_TYPE.HARD_SOLUTION)
        {
            Log.d(TAG,"create PePlayer by Hard Solution");
            player.PEPlayer_SetParam(541725389, 1);
            player.PEPlayer_SetParam(540639959, "STAGEFRIGHT");

        }
        else if (type == DECODER_TYPE.SOFT_SOLUTION)
        {
            //使用软件播放模式
            Log.d(TAG,"create PePlayer by Soft Solution");
            player.PEPlayer_SetParam(540639959, "OPENGLES");
        }
        
        //音频播放模式
        player.PEPlayer_SetParam(188318423, "AUDIOTRACK");

        player.PEPlayer_SetParam(210073166, 1);
        
        //设置预加载数据时长
        player.PEPlayer_SetParam(375723424, preloadSize);
        // State stays Invalid until the prepared message arrives in handleMessage.
        mPlayerState = VideoPlayer.PlayerState.Invalid;
    }
    
    /**
     * Called when a new source, a seek or a definition switch begins; setting wasBuffering equal
     * to isBuffering lets the next underflow count as a fresh freeze.
     */
    private void resetPlaybackStats()
    {
        startTime = SystemClock.uptimeMillis();
        freezeCount = 0;
        isBuffering = false;
        wasBuffering = isBuffering;
    }
  
    /**
     * Maps a bandwidth value to bufferTimeMs only when isAdaptiveBuffer is set, otherwise the
     * current value is kept. Up to 3,000,000 gives 1000 (exactly 3,000,000 lands here), below
     * 5,000,000 gives 13000, up to 7,000,000 gives 15000, up to 10,000,000 gives 9000, and
     * anything above gives 21000. URLs containing "timeshift" use 8000, 6000 and 5000 for the
     * three middle tiers, so 4,000,000 on such a URL gives 8000.
     */
    private void adjustBufferTime(int currentBandwidth)
    {
        if (isAdaptiveBuffer)
        {
            boolean timeShiftSource = false;
            if (mVideoUrl != null)
            {
                timeShiftSource = mVideoUrl.contains("timeshift");
            }
            if (currentBandwidth <= 3 * 1000 * 1000)
            {
                bufferTimeMs = 1000;
            }
            else if (currentBandwidth >= 3 * 1000 * 1000 && currentBandwidth < 5 * 1000 * 1000)
            {
                bufferTimeMs = 13000;
                if(timeShiftSource){
                    bufferTimeMs = 8000;
                }
            }
            else if (currentBandwidth >= 5 * 1000 * 1000 && currentBandwidth <= 7 * 1000 * 1000)
            {
                bufferTimeMs = 15000;
                if(timeShiftSource){
                    bufferTimeMs = 6000;
                }
            }
            else if (currentBandwidth > 7 * 1000 * 1000 && currentBandwidth <= 10 * 1000 * 1000)
            {
                bufferTimeMs = 9000;
                if(timeShiftSource){
                    bufferTimeMs = 5000;
                }
            }
            else
            {
                bufferTimeMs = 21000;
            }
            Log.i(TAG, "Set buffer time:" + bufferTimeMs);
        }
    }
    
    /**
     * 根据视频地址设置播放
     * 
     * @param aPlayUrl
     */
    private void setPlayerUrl(String aPlayUrl)
    {
        // For URLs containing a fixed substring that do not end in ".m3u8", a parameter with value
        // "hls" is also set after the URL.
        player.PEPlayer_SetUrl(aPlayUrl);
        if(!StringUtil.isEmpty(aPlayUrl) && aPlayUrl.contains("youku") && !aPlayUrl.endsWith(".m3u8")){
            player.PEPlayer_SetParam(493933598, "hls");
        }
    }

    @Override
    public void destroy()
    {
        Log.d(TAG, "Destroy");
        mPlayerState = VideoPlayer.PlayerState.Invalid;
        // Stop precedes Release; pending messages are dropped and player is nulled so anything
        // still queued is ignored by handleMessage.
        if (player != null)
        {
            player.PEPlayer_Stop();
            player.PEPlayer_Release();
            mUiHandler.removeMessages(MESSAGE_PREPARED);
            mUiHandler.removeMessages(MESSAGE_BUFFER_UPDATE);
            mUiHandler.removeMessages(MESSAGE_COMPLETE);
            mUiHandler.removeMessages(MESSAGE_FINISH);
            mUiHandler.removeMessages(MESSAGE_ERROR);
            mUiHandler.removeMessages(MESSAGE_PLAYING_UPDATE);
            player = null;
        }
        super.destroy();
    }

    @Override
    public int getBufferedTime()
    {
        // -1 means there is no player or no info; otherwise it is the buffered amount that
        // onPEPlayerEvent logs in ms.
        int bufferedTime = -1;
        if(player != null){
            Object object = player.PEPlayer_GetInfo(209520535);
            if(object != null){
                bufferedTime = (Integer)object;
            }
        }
        return bufferedTime;
    }
    
    @Override
    public PEVideoFrame getDate()
    {
        // Gives FrameSourcePlayer consumers the player's current video frame, or null without a
        // player.
        PEVideoFrame frame = null;
        if(player != null){
            frame = (PEVideoFrame)player.PEPlayer_GetData(PEDataType.PE_DATA_TYPE_VIDEO_FRAME);
        }
        return frame;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Runs on mUiHandler's thread with values that onPEPlayerEvent captured into arg1; every
        // message is reported as handled.
        if (player != null)
        {
            switch (msg.what)
            {
            case MESSAGE_PREPARED:
                mPlayerState = VideoPlayer.PlayerState.Prepared;
                // arg1 holds the duration read when the prepared event fired.
                mDuration = msg.arg1;
                notifyPlayerPrepared();
                break;
            case MESSAGE_BUFFER_UPDATE:
            	// arg1 is the buffered time, scaled against bufferTimeMs and capped at 100: with a
            	// 1000 target, 500 gives 50 and 2500 gives 100.
            	int progress = msg.arg1*100/bufferTimeMs;
            	if(progress> 100){
            		progress = 100;
            	}
            	// At 100%, playback starts unless the native state is 4, 5 or 8 or the user
            	// paused; this is how play() requests made below the threshold and definition
            	// switches get started.
            	if(progress == 100){
            		int playerState = player.PEPlayer_GetState();
            		if(playerState != 5
            				&& playerState != 4
            				&& playerState != 8
            				&& mPlayerState != VideoPlayer.PlayerState.Paused){
	        		Log.w(TAG, "Buffer 100% ,start play");
	            	player.PEPlayer_Play();
	                mPlayerState = VideoPlayer.PlayerState.Playing;
	                isSeeking = false;
	                notifyPlayerBufferUpdate(100);
	                // Time since the last resetPlaybackStats, shown in seconds from 1000 ms up:
	                // 1500 is logged as 1.5 s.
	                long totalTime = (SystemClock.uptimeMillis()-startTime);
	                String unit = " ms";
	                double duration = totalTime;
	                if(totalTime>=1000){
	                	duration = totalTime/1000.0;
	                	unit = " s";
	                }
	                Log.w(TAG, "Play cost:"+duration+unit);
            		}
            	}
            	// Native state 4 ends a freeze: a recorded freeze logs its length and reports 100;
            	// in either branch, break skips the progress notification below.
            	if(player.PEPlayer_GetState() == 4){
            		if(isBuffering){
            			isBuffering = false;
            			wasBuffering = isBuffering;
            			long freezeTime = (SystemClock.uptimeMillis()-freezeStartTime);
                        String unit = " ms";
                        double duration = freezeTime;
                        if(freezeTime>=1000){
                        	duration = freezeTime/1000.0;
                        	unit = " s";
                        }
	            		Log.w(TAG, "Buffer ok,resume play,freeze duration:"+ duration+unit);
            			notifyPlayerBufferUpdate(100);
            			break;
            		}else{
            			Log.w(TAG, "Playing ,Buffer not notify");
            			break;
            		}
            	}else if (mPlayerState == VideoPlayer.PlayerState.Playing && !isSeeking){
            		isBuffering = true;
            		if(!hasFrozen){
            			hasFrozen = true;
            		}
            		if(wasBuffering != isBuffering){
            			wasBuffering = isBuffering;
            			freezeCount++;
            			freezeStartTime = SystemClock.uptimeMillis();
            			Log.w(TAG, "Buffer underflow,video freeze count:"+freezeCount);
            		}
            	}
            	Log.w(TAG, "Buffer notify:"+progress+"%");
                notifyPlayerBufferUpdate(progress);
                break;
            case MESSAGE_COMPLETE: /// buffer完成
            	// Buffer finish starts playback unless the native state is 4 or 5 or the user
            	// paused, then reports arg1, which onPEPlayerEvent sets to 100.
            	if(player.PEPlayer_GetState() != 4 
            			&& player.PEPlayer_GetState() != 5
            			&& mPlayerState != VideoPlayer.PlayerState.Paused){
            		Log.w(TAG, "Buffer complete, calll PEPlay");
        			player.PEPlayer_Play();
        			mPlayerState = VideoPlayer.PlayerState.Playing;
            	}
            	notifyPlayerBufferUpdate(msg.arg1);
                break;
            case MESSAGE_FINISH:
                mPlayerState = VideoPlayer.PlayerState.Stopped;
                notifyPlayerPlayComplete();
                break;
            case MESSAGE_ERROR:
            {
                mPlayerState = VideoPlayer.PlayerState.Error;
                // map PE error codes to player error codes
                int playerError = -1;
                switch (msg.arg1)
                {
                case 325386966:
                case 325445081:
                    playerError = 261;
                    break;
                case 325429021:
                case 439207759:
                    playerError = 262;
                    break;
                case 526440014:
                case 526452190:
                    playerError = 260;
                    break;
                default:
                    break;
                }
                notifyPlayerError(playerError, 0);
                break;
            }
            case MESSAGE_PLAYING_UPDATE:
                notifyPlayerPlayTimeUpdate(msg.arg1);
                break;
            case MESSAGE_DEFINITION_CHANGING:
                // Definition messages carry no data, so listeners receive nulls.
                notifDefinitionChanging(null, null);
                break;
            case MESSAGE_DEFINITION_CHANGED:
                notifDefinitionChanged(null);
                break;
            default:
                break;
            }
        }
        return true;
    }

    @Override
    public boolean isSupportBandSwitch()
    {
        return true;
    }

    @Override
    public void onPEPlayerEvent(int event)
    {
        if (mUiHandler != null)
        {
            Message msg = null;
            switch (event)
            {
                case 443610766:
                    Log.i(TAG, "Prepared");
                    Integer durationobj = (Integer) player.PEPlayer_GetInfo(243122910);
                    msg = mUiHandler.obtainMessage(MESSAGE_PREPARED, durationobj.intValue(), 0);
                    mUiHandler.sendMessage(msg);
                    break;
                case 442041560:
                    Log.i(TAG, "Finish");
                    mUiHandler.sendEmptyMessage(MESSAGE_FINISH);
                    break;
                case 205649550:
                    // Same info key as getBufferedTime; the value is logged as ms, and
                    // handleMessage scales it against bufferTimeMs.
                    int percent = (Integer)player.PEPlayer_GetInfo(209520535);
                    Log.i(TAG, "Buffering update :" + percent+"ms");
                    msg = mUiHandler.obtainMessage(MESSAGE_BUFFER_UPDATE, percent, 0);
                    mUiHandler.sendMessage(msg);
                    break;
                case 443864209:
                    Integer playTimeObj = (Integer) player.PEPlayer_GetInfo(442120087);
                    msg = mUiHandler.obtainMessage(MESSAGE_PLAYING_UPDATE, playTimeObj.intValue(), 0);
                    mUiHandler.sendMessage(msg);
                    break;
                case 205587672:
                    Log.i(TAG, "Buffer finish");
                    msg = mUiHandler.obtainMessage(MESSAGE_COMPLETE, 100, 0);
                    mUiHandler.sendMessage(msg);
                    break;
                case 210098257:
                    Log.w(TAG, "Bandwidth switching");
                    mUiHandler.sendEmptyMessage(MESSAGE_DEFINITION_CHANGING);
                    break;
                case 210105998:
                    // The new bandwidth is read only for the log; the changed message carries no
                    // data.
                    int bandwidth = (Integer) player.PEPlayer_GetInfo(442118945);
                    Log.w(TAG, "Bandwidth updated to:" + bandwidth);
                    mUiHandler.sendEmptyMessage(MESSAGE_DEFINITION_CHANGED);
                    break;
                case 259114588:
                    // The last error's code becomes arg1 for the mapping in handleMessage.
                    int errorCode = ((PEError) player.PEPlayer_GetLastError()).code;
                    Log.w(TAG, "Player error:" + errorCode);
                    msg = mUiHandler.obtainMessage(MESSAGE_ERROR, errorCode, 0);
                    mUiHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean pause()
    {
        Log.d(TAG, "Pause");
        boolean result = true;
        // Fails without a player or when the native pause returns nonzero; only success sets
        // Paused, which stops buffer events in handleMessage from restarting playback.
        if (player == null || (player.PEPlayer_Pause() != 0))
        {
            Log.d(TAG, "Pause failed");
            result = false;
        }
        else
        {
            mPlayerState = VideoPlayer.PlayerState.Paused;
            Log.d(TAG, "Pause ok");
        }
        return result;
    }

    @Override
    public boolean play()
    {

        Log.d(TAG, "Play");
        // Playback starts here only when enough is buffered or when resuming from Paused;
        // otherwise the 100% buffer update in handleMessage starts it later.
        if(getBufferedTime() >= bufferTimeMs ||  mPlayerState == VideoPlayer.PlayerState.Paused)  {
            if (player == null || (player.PEPlayer_Play() != 0))
            {
                Log.d(TAG, "Play failed");
            }
            else
            {
                mPlayerState = VideoPlayer.PlayerState.Playing;
                Log.d(TAG, "Play ok");
            }
        }
        return true;
    }

    @Override
    public boolean seekTo(int aPos)
    {
        Log.d(TAG, "Seek to:" + aPos +"ms");
        boolean result = true;
        // Stats are reset before the seek, even if it then fails.
        resetPlaybackStats();
        if (player == null || (player.PEPlayer_SeekTo(aPos) != 0))
        {   
            result = false;
        }
        else
        {
        	// Only a successful seek sets isSeeking.
        	isSeeking = true;
        }
        return result;
    }

    @Override
    public void setDefaultDefinition(Definition aDefinitionDto)
    {
        // The bandwidth first sets bufferTimeMs and is then passed to the player, so player must
        // still be non-null here.
        super.setDefaultDefinition(aDefinitionDto);
        if (aDefinitionDto != null)
        {
            Log.i(TAG, "Set defaultbandwidth:" + aDefinitionDto.getBandwidth());
            adjustBufferTime(aDefinitionDto.getBandwidth());
            player.PEPlayer_SetParam(238879521, aDefinitionDto.getBandwidth());
        }
    }

    @Override
    public void setScale(int aWidth, int aHeight)
    {
        Log.d(TAG, "setScale width:" + aWidth + " height:" + aHeight);
        // Replaces the full-size layout params set in the constructor.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = aWidth;
        params.height = aHeight;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void setSourceFormat(String aSourceFormat)
    {
    }

    @Override
    public void setVideoUrl(String aPlayUrl)
    {
        // A definition of 0 skips the extra parameter in the two-argument form.
        setVideoUrl(aPlayUrl,0);
    }

    @Override
    public void setVideoUrl(String aPlayUrl, int aDefinition)
    {
        Log.i(TAG, "setVideoUrl:" + aPlayUrl + "position:" + aDefinition);
        // Stats are reset even when the URL is empty or the player is gone; in that case nothing
        // else changes.
        resetPlaybackStats();
        if (player != null && StringUtil.isNotEmpty(aPlayUrl))
        {
            mVideoUrl = aPlayUrl;
            // Only positive values are passed to the player; the log labels this value a position.
            if(aDefinition>0){
                player.PEPlayer_SetParam(208754334, aDefinition);
            }
            setPlayerUrl(mVideoUrl);
            // Without a surface, the start waits for surfaceCreated.
            if(surfaceHolder !=null){
                player.PEPlayer_Start();
            }
        }
    }

    @Override
    public void setVolume(int aPercent)
    {
        Log.d(TAG, "setVolume to:" + aPercent);
        PEVolume volumeinfo = new PEVolume();
        // The percent is scaled by 100, so 50 becomes 5000; mute is always cleared. The player
        // must be non-null.
        volumeinfo.volume = 100 * aPercent;
        volumeinfo.mute = false;
        player.PEPlayer_SetParam(543516631, volumeinfo);
    }

    @Override
    public void setZorMediaOverlay(boolean aIsMediaOverlay)
    {
        // When true, the surface is placed on top of the window.
        surfaceView.setZOrderOnTop(aIsMediaOverlay);
    }

    @Override
    public void stop()
    {
        Log.d(TAG, "Stop");
        if (player != null)
        {
            player.PEPlayer_Stop();
            mUiHandler.removeMessages(MESSAGE_PREPARED);
            mUiHandler.removeMessages(MESSAGE_BUFFER_UPDATE);
            mUiHandler.removeMessages(MESSAGE_COMPLETE);
            mUiHandler.removeMessages(MESSAGE_FINISH);
            mUiHandler.removeMessages(MESSAGE_ERROR);
            mUiHandler.removeMessages(MESSAGE_PLAYING_UPDATE);
            // Invalid and Error survive a stop; any other state becomes Stopped.
            if(mPlayerState != VideoPlayer.PlayerState.Invalid && mPlayerState != VideoPlayer.PlayerState.Error){
                mPlayerState =VideoPlayer.PlayerState.Stopped;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.i(TAG, "surfaceChanged");
        if(player != null){
            surfaceView.setBackgroundColor(0x0000000);
            // Reads the size from the stored holder, passes the new display size to the player and
            // redraws the current frame.
            Rect frameRect = surfaceHolder.getSurfaceFrame();
            PEDisplay refreshDisplay = new PEDisplay();
            refreshDisplay.pixFormat = 474268352;
            // Width and height are edge differences, e.g. left 0 and right 1920 give 1920.
            refreshDisplay.width = frameRect.right - frameRect.left;
            refreshDisplay.height = frameRect.bottom - frameRect.top;
            player.PEPlayer_SetParam(239982230, refreshDisplay);
            player.PEPlayer_RedrawFrame();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.i(TAG, "surfaceCreated");
        if(player != null){
            surfaceView.setBackgroundColor(0x0000000);
            surfaceHolder = holder;
            Rect frameRect = surfaceHolder.getSurfaceFrame();
            // The surface and its display size are given to the player before PEPlayer_Start.
            player.PEPlayer_SetParam(558728097, surfaceHolder.getSurface());
            
            PEDisplay display = new PEDisplay();
            display.pixFormat = 474268352;
            display.width = frameRect.right - frameRect.left;
            display.height = frameRect.bottom - frameRect.top;
            player.PEPlayer_SetParam(239982230, display);
            player.PEPlayer_Start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Clearing the holder keeps setVideoUrl from starting the player until a new surface
        // arrives.
        surfaceHolder = null;
        Log.i(TAG, "surfaceDestroyed");
    }

    @Override
    public void switchDefinition(Definition aDefinitionDto)
    {
        // aDefinitionDto and player must be non-null. The state becomes Stopped, so no freeze is
        // counted during the switch and the next 100% buffer update in handleMessage restarts
        // playback.
        Log.i(TAG, "Switch to bandwidth:" + aDefinitionDto.getBandwidth());
        adjustBufferTime(aDefinitionDto.getBandwidth());
        mPlayerState = VideoPlayer.PlayerState.Stopped;
        resetPlaybackStats();
        player.PEPlayer_Switch(204309409, aDefinitionDto.getBandwidth());
    }
}
