/*
 * Controls playback on a remote device through RemotePlayer and mirrors its callbacks into
 * BaseAdapterPlayer state and listener notifications. setDataSource checks and stores the content
 * bundle, then connects to the device. onConnected pushes the bundle, onPushSuccess marks the
 * adapter Prepared, and onStateChanged tracks play, pause and stop. play and pause act only in
 * matching states, while seekTo and stop pass straight through, and the definition and overlay
 * calls do nothing.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.os.Bundle;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.videolibrary.player.entity.Definition;

public class RemotePlayerAdapter extends BaseAdapterPlayer
{

    /**
     * Declared before remotePlayer, so it is already assigned when passed to the RemotePlayer
     * constructor.
     */
    RemotePlayer.RemotePlayerListener listener = new RemotePlayer.RemotePlayerListener()
    {

        @Override
        public void onPushSuccess()
        {
            mPlayerState = VideoPlayer.PlayerState.Prepared;
            notifyPlayerPrepared();
        }

        @Override
        public void onDurationChanged(int aDuration)
        {
            mDuration = aDuration;
            notifyPlayerDurationChanged(aDuration);
        }

        @Override
        public void onConnected(DeviceInfo aDevice)
        {
            remotePlayer.setDataSource(mDataSource);
        }

        @Override
        public void onStateChanged(RemotePlayer.RemotePlayerState aState)
        {
            // States without a case leave mPlayerState unchanged and notify nobody.
            switch (aState)
            {
            case Playing:
                mPlayerState = VideoPlayer.PlayerState.Playing;
                notifyPlayerPlaying();
                break;
            case Pause:
                mPlayerState = VideoPlayer.PlayerState.Paused;
                notifyPlayerPaused();
                break;
            case Stop:
                mPlayerState = VideoPlayer.PlayerState.Stopped;
                notifyPlayerStop();
                break;
            default:
                break;
            }
        }

        @Override
        public void onPushFailed()
        {
            // Push and connect failures both reset the state to Invalid before reporting their own
            // error code.
            mPlayerState = VideoPlayer.PlayerState.Invalid;
            notifyPlayerError(VideoPlayerAdapter.PlayerErrorCode.ERROR_PUSH_FAILED);
        }

        @Override
        public void onPositionChanged(int aPosition)
        {
            mPosition = aPosition;
            notifyPlayerPlayTimeUpdate(aPosition);
        }

        @Override
        public void onConnectFailed(DeviceInfo aDevice)
        {
            mPlayerState = VideoPlayer.PlayerState.Invalid;
            notifyPlayerError(VideoPlayerAdapter.PlayerErrorCode.ERROR_DEVICE_CONNECTED_FAILED);
        }
    };

    /**
     * Field initializers run after the super constructor returns, so mContext is whatever
     * BaseAdapterPlayer has set by then.
     */
    private RemotePlayer remotePlayer = new RemotePlayer(mContext, listener);

    public RemotePlayerAdapter(Context aContext, DeviceInfo aDevice)
    {
        super(aContext,aDevice);
        // A null mDevice after the super constructor throws, so no adapter exists without a
        // device.
        if(mDevice == null)
        {
            throw new IllegalArgumentException("RemotePlayerAdapter device should not be null");
        }
    }

    @Override
    public VideoPlayer getVideoPlayer()
    {
        // Remote playback has no local VideoPlayer, and no default definition either.
        return null;
    }

    @Override
    public Definition getDefaultDefinition()
    {
        return null;
    }

    @Override
    public boolean isSupportBandSwitch()
    {
        return false;
    }

    @Override
    public void setDefaultDefinition(Definition aDefinitionDto)
    {
    }

    @Override
    public void setZorMediaOverlay(boolean aIsMediaOverlay)
    {
    }

    @Override
    public boolean pause()
    {
        boolean ok = false;
        // Only a Playing remote is paused; in any other state the result is false with no remote
        // call.
        if (mPlayerState == VideoPlayer.PlayerState.Playing)
        {
            ok = remotePlayer.pause();
        }
        return ok;
    }

    @Override
    public boolean play()
    {
        boolean ok = false;
        // Resume is sent only from Prepared or Paused; the new state arrives later through
        // onStateChanged.
        if (mPlayerState == VideoPlayer.PlayerState.Prepared || mPlayerState == VideoPlayer.PlayerState.Paused)
        {
            ok = remotePlayer.resume();
        }
        return ok;
    }

    @Override
    public boolean seekTo(int aPos)
    {
        return remotePlayer.seek(aPos);
    }

    @Override
    public void setDataSource(Bundle aContentDetail)
    {
        // A null bundle throws before any key is checked.
        if (aContentDetail == null)
        {
            throw new IllegalArgumentException();
        }
        // A live source carries ChannelInfo, a VOD source all three keys. Connecting triggers
        // onConnected, which pushes this bundle.
        if (!aContentDetail.containsKey("ChannelInfo") && (!aContentDetail.containsKey("ContentID")
                || !aContentDetail.containsKey("EpisodeID") || !aContentDetail.containsKey("ContentProviderID")))
        {
            throw new IllegalArgumentException("RemotePlayerAdapter content should not be null");
        }
        mDataSource = aContentDetail;
        remotePlayer.connect(mDevice);
    }

    @Override
    public void stop()
    {
        // Stop is sent in any state; Stopped is set only when the remote reports it through
        // onStateChanged.
        remotePlayer.stop();
    }

    @Override
    public void destroy()
    {
        mPlayerState = VideoPlayer.PlayerState.Invalid;
        // The state becomes Invalid and the device reference is cleared once the remote player is
        // released.
        remotePlayer.release();
        mDevice = null;
        super.destroy();
    }

    @Override
    public void switchDefinition(Definition aDefinitionDto)
    {
    }

}
