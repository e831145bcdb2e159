/*
 * Arranges two to four live-TV players in a two-by-two grid inside one parent layout. It switches
 * between that grid, a single full-screen player and a single embedded player, and lets a grid
 * cell be dragged onto the floating window to exchange channels with it. Channel selection lives
 * in two lists built by sortCheckedChannel: mCheckedChannels holds every candidate with its check
 * flag, checked http channels first, and mPlayChannelInfos holds only those checked http channels.
 * The create, destroy and change methods rebuild mPlayerViews from mPlayChannelInfos, then call
 * addPlayerViews to size and place the cells and getFouces to choose mCurPlayerView and
 * mCurChannelInfo.
 */
package com.huawei.android.mediawork.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.ChannelAdapter;
import com.huawei.android.mediawork.entity.CheckedChannelInfo;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView;
import com.huawei.android.mediawork.view.playerview.LiveTvPlayerView;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多分屏播放器
 *
 */
public class MultiScreenPlayerView extends LinearLayout implements View.OnClickListener{

    private final static String TAG = "NewMultiScreenPlayerView";

    /**
     * 播放器总父布局
     */
    private RelativeLayout mRlPlayerParent;

    /**
     * 当前播放
     */
    private ChannelPlayerView mCurPlayerView;

    /**
     * 多个播放器
     */
    private List<ChannelPlayerView> mPlayerViews;

    /**
     * Players that already carry a MyPlayerStateListener.
     */
    private final Set<LiveTvPlayerView> mStateListenedPlayers = new HashSet<LiveTvPlayerView>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 全屏多分屏标示
     */
    private  boolean isFullScreen = false;

    /**
     * 三分屏时补在空位上的文字
     */
    private TextView mMultiText;

    /**
     * True while mMultiText is attached to mRlPlayerParent; addPlayerViews and destoryViewOnBack
     * check it so the text is removed before it is added again, since adding a view that already
     * has a parent throws IllegalStateException.
     */
    private boolean isAddText = false;

    /**
     * 当前频道的ChannelInfo
     */
    private ChannelInfo mCurChannelInfo;

    /**
     * 正在播放的频道
     */
    private List<CheckedChannelInfo> mPlayChannelInfos;
    
    /**
     * Every candidate channel with its check flag, shown by the channel popup; after
     * sortCheckedChannel the checked channels with http URLs come first, and
     * sortChannelByPlayerView keeps their order equal to mPlayerViews.
     */
    private List<CheckedChannelInfo> mCheckedChannels;
    /**
     * 新选中的频道
     */
    private  Set<CheckedChannelInfo> mNewChannelInfos;

    /**
     * 标题栏
     */
    private RelativeLayout mRlTitleBar;
    /**
     * Adapter of the latest popup; ChannelOnClick reads its per-row selector flags, which index
     * into mCheckedChannels.
     */
    private ChannelAdapter mChannelAdapter;
    /**
     * Replaced by a fresh window each time ShowChannelPopupWindow runs; ChannelOnClick dismisses
     * it.
     */
    private PopupWindow mChannelPopupWindow;
    /**
     * Handed to the floating window when a dragged player is dropped onto it.
     */
    private Bundle mIntentBundle;

    /**
     * 多分屏播放器宽
     */
    private int mPlayerWidth;
    /**
     * 多分屏播放器高
     */
    private int mPlayerHeight;
    
    public MultiScreenPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiScreenPlayerView(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context){
        mContext = context;
        // Inflated without a root and added below with match-parent size, so this LinearLayout
        // holds the whole inflated tree as its single child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_multi_player_view, null);
        mRlPlayerParent = (RelativeLayout) view.findViewById(R.id.rl_player_parent);
        mRlTitleBar = (RelativeLayout) view.findViewById(R.id.multi_title_bar);
        ImageButton mIbBack = (ImageButton) view.findViewById(R.id.img_setting);
        // Both buttons send clicks to onClick, which dispatches on the view id, so the id and not
        // the variable name decides the action.
        ImageButton mIbChannel = (ImageButton) view.findViewById(R.id.img_back);

        // Built once and kept detached; addPlayerViews attaches it only in the three-player layout
        // to fill the empty fourth cell.
        mMultiText = (TextView) inflate(mContext, R.layout.multi_text_view, null);
        mIbBack.setOnClickListener(this);
        mIbChannel.setOnClickListener(this);

        // The first player starts without a channel id, which startPlay(ChannelInfo) sets; it is
        // registered in mStateListenedPlayers so later addPlayListener calls do not attach a
        // second state listener to it.
        mCurPlayerView =  new ChannelPlayerView(null,new LiveTvPlayerView(mContext));
        mCurPlayerView.getPlayer().addStateListener(new MyPlayerStateListener(mCurPlayerView.getPlayer()));
        mStateListenedPlayers.add(mCurPlayerView.getPlayer());
        mRlPlayerParent.addView(mCurPlayerView.getPlayer());

        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        // The list starts with this single player, so onLayout rearranges nothing until a create
        // method adds a second one.
        mPlayerViews = new ArrayList<ChannelPlayerView>();
        mPlayerViews.add(mCurPlayerView);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        // 多分屏、非全屏且未长按拖动时，按新尺寸重新排列播放器
        if(mPlayerViews.size() >=2 && !isFullScreen&&!isLongPress){
            // r and b are the right and bottom edges in the parent, used here as width and height;
            // they equal the size when the view sits at the parent's origin.
            setPlayerSize(r, b);
            addPlayerViews();
        }
    }

    /**
     * Plays a channel in the current player from position 0. In full screen, when the new channel
     * is not in mPlayChannelInfos, the check flag moves from the old current channel to the new
     * one, so a later changeMultiScreen builds the grid with the new channel in place of the old.
     * That branch needs both lists already built by sortCheckedChannel.
     */
    public void startPlay(ChannelInfo channelInfo) {

        if(isFullScreen){
            boolean isPlayChannelInfo = false;
            for (CheckedChannelInfo channelInfo1 : mPlayChannelInfos) {
                if(channelInfo1.getmChannelInfo().getId().equals(channelInfo.getId())){
                    isPlayChannelInfo = true;
                }
            }
            if(!isPlayChannelInfo){
                for (int i = 0; i < mCheckedChannels.size(); i ++) {
                    if ( mCheckedChannels.get(i).getmChannelInfo().getId().equals(mCurChannelInfo.getId()))
                    {
                        mCheckedChannels.get(i).setmChecked(false);
                    }if ( mCheckedChannels.get(i).getmChannelInfo().getId().equals(channelInfo.getId()))
                    {
                        mCheckedChannels.get(i).setmChecked(true);
                    }
                }
            }
        }
        // The view's field and the player's own channel info are both updated, and setChannelId
        // ties the player to the id that getFouces and the sort helpers match on.
        mCurChannelInfo = channelInfo;
        mCurPlayerView.getPlayer().setmCurrChannelInfo( mCurChannelInfo);
        String playUrl = channelInfo.getDefaultPlayUrl();
        String title = channelInfo.getName();
        CloudVideoInfo videoInfo = new CloudVideoInfo();
        videoInfo.setVideoURL(playUrl);
        mCurPlayerView.setChannelId(channelInfo.getId());
        mCurPlayerView.getPlayer().setTitle(title);
        mCurPlayerView.getPlayer().startPlayer(videoInfo,null,0);
    }

    /**
     * Plays an arbitrary URL in the current player from the start; unlike startPlay(ChannelInfo)
     * it leaves channel id, title and channel info unchanged.
     */
    public void startPlay(String playUrl) {
        startPlay(playUrl,0);
    }

    /**
     * position is passed straight to startPlayer as the start point.
     */
    public void startPlay(String playUrl, int position) {
        CloudVideoInfo videoInfo = new CloudVideoInfo();
        videoInfo.setVideoURL(playUrl);
        mCurPlayerView.getPlayer().startPlayer(videoInfo,null,position);
    }
    
    /**
     * 设置播放器尺寸
     * @param width
     * @param height
     */
    public void setPlayerSize(int width, int height){
        // 宽小于高时按横屏交换计算
        if (width < height) {
            // Portrait input still yields landscape cells: 1080 by 1920 gives a width of 960 and a
            // height of 540.
            mPlayerWidth = height / 2;
            mPlayerHeight = width / 2;
            
        } else {
            // Each cell is half of each dimension, so four cells tile the area: 1920 by 1080 gives
            // 960 by 540.
            mPlayerHeight = height / 2;
            mPlayerWidth = width / 2;
        }
    }
    
    /**
     * The bundle is only kept here and forwarded to the floating window on a drop in
     * playerViewOnUp.
     */
    public void setIntentBundle(Bundle mIntentBuild){
        mIntentBundle = mIntentBuild;
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // isFullScreen is only cleared when a listener is set.
        case R.id.img_back:
            if (mMultiPlayListener != null) {
                mMultiPlayListener.backLiveTv();
                isFullScreen = false;
            }
            break;
        // Opens a freshly built channel picker centred over this view.
        case R.id.img_setting:
            ShowChannelPopupWindow();
            break;

        default:
            break;
        }
    }
    /**
     * 点击item后创建播放器
     * @param channelInfos
     */
    public void createPlayerOnClick(List<ChannelInfo> channelInfos){
        // Builds the grid from a channel list tapped in the single-player screen: the current
        // player leaves full screen, the current channel plus same-parent channels are checked,
        // and the running player is reused for the current channel instead of being recreated.
        mCurPlayerView.getPlayer().changToFullScreen(false);
        channelInfo2CheckInfo(channelInfos);
        sortCheckedChannel(mCheckedChannels);
        for(CheckedChannelInfo channelInfo: mPlayChannelInfos){
            ChannelPlayerView playerView;            
            // Reference comparison against mCurChannelInfo: the first entry of mCheckedChannels
            // wraps that same object, so it matches and keeps the running player, and every other
            // playing channel gets a new player appended after it.
            if(mCurChannelInfo == channelInfo.getmChannelInfo() || 
                    !URLUtil.isHttpUrl(channelInfo.getmChannelInfo().getDefaultPlayUrl())){
                playerView = mCurPlayerView;
            }else{
                playerView = createNewPlayer(channelInfo);
                mPlayerViews.add(playerView);
                
            }
            // Also applied to the reused player; its state listener is skipped by the set check,
            // while the control, slide and move listeners are set again.
            addPlayListener(playerView.getPlayer());            
        }
        
        // Focus goes to index 0, the reused current player, since new players are appended after
        // it.
        addPlayerViews();
        getFouces(mPlayerViews.get(0).getPlayer());
    }
    /**
     * 点击确定后创建播放器
     * @param checkedChannelInfos
     */
    public void createPlayerOnResult(List<CheckedChannelInfo> checkedChannelInfos){
        // Every existing player, the current one included, is destroyed first, so mCurPlayerView
        // is null until getFouces picks index 0 below.
        destoryAllPlayer();
        sortCheckedChannel(checkedChannelInfos);
        // Each channel left in mPlayChannelInfos by the sort, which means checked and with an http
        // URL, gets its own new player in list order.
        for(CheckedChannelInfo channelInfo: mPlayChannelInfos){
            ChannelPlayerView playerView = createNewPlayer(channelInfo);
            mPlayerViews.add(playerView);
            addPlayListener(playerView.getPlayer());
        }
        addPlayerViews();
        // Needs at least one such channel; with none, mPlayerViews is empty and get(0) throws
        // IndexOutOfBoundsException.
        getFouces(mPlayerViews.get(0).getPlayer());
    }
    /**
     * 点击 多目标播放  后创建播放器
     */
    public void createPlayerOnMulti(){
        // Runs after the popup's flags were copied into mCheckedChannels. destoryPlayer must come
        // before the sort because it compares the new flags with the previous mPlayChannelInfos to
        // decide which players to keep and which channels are new.
        destoryPlayer();
        sortCheckedChannel(mCheckedChannels);
        // Only newly checked channels with http URLs get players; kept players stay where they are
        // and the new ones are appended.
        for(CheckedChannelInfo channelInfo: mNewChannelInfos){
            if(URLUtil.isHttpUrl(channelInfo.getmChannelInfo().getDefaultPlayUrl())){
                ChannelPlayerView playerView = createNewPlayer(channelInfo);
                mPlayerViews.add(playerView);
                addPlayListener(playerView.getPlayer());
            }
        }
        // Emptied so the next selection starts with no leftover new channels.
        mNewChannelInfos.clear();
        addPlayerViews();
        // Index 0 is the first kept player, or the first new one when none was kept.
        getFouces(mPlayerViews.get(0).getPlayer());
    }
   
    /**
     * 封装创建播放器的方法
     * @param channelInfo
     * @return 新建并开始播放的播放器
     */
    private ChannelPlayerView createNewPlayer(CheckedChannelInfo channelInfo){
        // The stored channel id is what getFouces, sortChannelByPlayerView, destoryPlayer and
        // destoryViewOnBack match against.
        ChannelPlayerView playerView = new ChannelPlayerView(channelInfo.getmChannelInfo().getId(), new LiveTvPlayerView(mContext));
        // New players start with setSmallVolumeState(true, true); getFouces later sets it again
        // for focused and unfocused players.
        playerView.getPlayer().setSmallVolumeState(true, true);
        playerView.getPlayer().setmCurrChannelInfo(channelInfo.getmChannelInfo());
        String title = channelInfo.getmChannelInfo().getName();
        String PlayUrl = channelInfo.getmChannelInfo().getDefaultPlayUrl();
        CloudVideoInfo info = new CloudVideoInfo();
        info.setVideoURL(PlayUrl);
        playerView.getPlayer().setTitle(title);
        playerView.getPlayer().startPlayer(info,null,0);
        return playerView;
    }
    
    /**
     * 为 播放器类设置放回全屏按钮、点击事件、手势事件的监听器
     * @param playerView
     */
    @SuppressLint("NewApi")
    private void addPlayListener(final LiveTvPlayerView playerView){
        // Set.add returns false for a player already present, so each player gets exactly one
        // MyPlayerStateListener however often this runs for it; ChannelPlayerView.destory removes
        // the entry.
        if(mStateListenedPlayers.add(playerView)){
            playerView.addStateListener(new MyPlayerStateListener(playerView));
        }
        playerView.setControllClickListener( new LivePlayerControllView.ControllViewClickListener() {
            @Override
            public void OnClick() {   
                getFouces(playerView);
            }
            // Focus is taken first so the tapped player becomes mCurPlayerView, which
            // changeFullScreen keeps while destroying the others.
            @Override
            public void OnDoubleClick() {     
                getFouces(playerView);
                changeFullScreen();
            }
            @Override
            public void OnLock(Boolean isLocked) {

            }
            
            @Override
            public void OnPinch(LivePlayerControllView.PinchState state) {
                DebugLog.i(TAG, "OnPinch state = "+state);
                switch (state) {
                // PinchStateScale in full screen sends the host back to live TV; in grid mode it
                // is ignored.
                case PinchStateScale:
                    if (mMultiPlayListener != null && isFullScreen) {
                        mMultiPlayListener.backLiveTv();
                        isFullScreen = false;
                    }
                    break;

                default:
                    break;
                }
                
            }
            
        });
        
        playerView.setLiveControllListener(new LivePlayerControllView.LivePlayerControllListener() {
            @Override
            public void OnClickTime() {
            }
            @Override
            public void OnClickRemind() {
            }
            // changeMultiScreen does nothing unless the view is in full screen.
            @Override
            public void OnClickMulits() {
                changeMultiScreen();
            }
            @Override
            public void OnClickLike() {
            }
            @Override
            public void OnClickFloat() {
                // As in the back handlers, isFullScreen is only cleared when a listener is set.
                if (mMultiPlayListener != null) {
                    mMultiPlayListener.showFloatWindow();
                    isFullScreen = false;
                }
            }
            @Override
            public void OnClickControll() {
                if (mMultiPlayListener != null) {
                    mMultiPlayListener.showChannelPopWindow();
                }
            }
            @Override
            public void OnClickBack() {
                if (mMultiPlayListener != null) {
                    mMultiPlayListener.backLiveTv();
                    isFullScreen = false;
                }               
            }
        });
        
        playerView.setSlidingAroundListener(new LivePlayerControllView.SlidingAroundListener() {
            @Override
            public void OnRightSliding() {
                if (mMultiPlayListener != null) {
                    mMultiPlayListener.slidingToRight();
                }
            }
            @Override
            public void OnLeftSliding() {
                if (mMultiPlayListener != null) {
                    mMultiPlayListener.slidingToLeft();
                }
            }
        });
        // Drag-to-swap: a long press lifts the cell, moves make it follow the finger, and a
        // release over the floating window exchanges channels with it; press and move act only
        // while the floating window reports that it is showing.
        playerView.setPlayerViewMoveListener(new LivePlayerControllView.PlayerViewMoveListener() {  
            
            @Override
            public void playerViewOnUp(MotionEvent e) {
                DebugLog.d(TAG, "longPressMoveUp");
                // The drop counts only when the raw release point is more than 30 pixels inside
                // every edge of the floating window: for a window at x 100 with width 400, raw X
                // must lie strictly between 130 and 470.
                if(isLongPress && 
                        PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).isInShowState() &&
                        (floatWindowStartX + 30 < e.getRawX() && e.getRawX() < floatWindowEndX - 30) &&
                        (floatWindowStartY + 30 < e.getRawY() && e.getRawY() < floatWindowEndY - 30)){
                    // Cleared first so a channel from an earlier drop is not reused; it stays null
                    // unless the floating window is in LIVE mode, and longPressMoveUp then only
                    // restores the cell.
                    floatChannelInfo = null;
                    if(PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).getmPlayType() == PlayViewFloatWindow.PLAY_TYPE.LIVE){
                        floatChannelInfo = PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).getChannelInfo();
                        DebugLog.d(TAG, "floatChannelInfo = " + floatChannelInfo.toString());
                    }
                    // The floating window switches to live play of mCurChannelInfo, the dragged
                    // player's channel since the long press focused it, resuming at that player's
                    // current position.
                    PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).setPlayType(PlayViewFloatWindow.PLAY_TYPE.LIVE);
                    PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).palyChannel(mCurChannelInfo,playerView.getCurPosition());
                    PlayViewFloatWindow.getInstance(mContext).setBundle(mIntentBundle);
                    // The dragged player then takes over the floating window's previous live
                    // channel.
                    longPressMoveUp(playerView);
                }
                // Runs on every release, dropped or not, to return the cell to full size in the
                // grid and clear isLongPress.
                setPlayerMoveStates(playerView);
            }
            
            @Override
            public void playerViewOnMove(MotionEvent e1) {
                if(isLongPress && 
                        PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).isInShowState() &&
                        !isFullScreen){
                    DebugLog.d(TAG, "playerViewOnMove");
                    // The offset is the raw finger movement since the press, added to the cell's
                    // position at press time, so the cell follows the finger without drift.
                    float moveX = e1.getRawX() - pressX;
                    float moveY = e1.getRawY() - pressY;
                    playerView.setX(playerX+moveX);
                    playerView.setY(playerY+moveY);
                }
            }
            
            @Override
            public void playerViewOnLongPress(MotionEvent e) {
                DebugLog.d(TAG, "playerViewOnLongPress");
                // Ignored in full screen or when no floating window is showing.
                if(PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).isInShowState() && !isFullScreen){            
                // 长按的播放器获取焦点
                getFouces(playerView);
                // 设置播放器大小
                playerView.setLayoutParams(new RelativeLayout.LayoutParams(mPlayerWidth * 8 / 10, mPlayerHeight * 8 / 10));
                // The cell shrinks to 80 percent and moves by a tenth of the cell size so it stays
                // centred: a 960 by 540 cell becomes 768 by 432 and shifts 96 right and 54 down.
                playerView.setX(playerView.getX() + mPlayerWidth/10);
                playerView.setY(playerView.getY() + mPlayerHeight/10);
                
                // The shifted position and the raw press point are the base for playerViewOnMove.
                playerX = playerView.getX();
                playerY = playerView.getY();
                pressX = e.getRawX();
                pressY = e.getRawY();
                
                // While set, onLayout stops rearranging the grid, so a layout pass cannot snap the
                // dragged cell back.
                isLongPress = true;
                // Keeps the dragged cell drawn above the other cells.
                mRlPlayerParent.bringChildToFront(playerView);
                // The floating window's bounds are read once at press time from its WindowManager
                // layout params, as x, y, x plus width and y plus height; playerViewOnUp tests the
                // drop against them.
                WindowManager.LayoutParams layoutParams = PlayViewFloatWindow.getInstance(mContext.getApplicationContext()).getmLayoutParams();
                floatWindowStartX = layoutParams.x;
                floatWindowStartY = layoutParams.y;
                floatWindowEndX = layoutParams.width + layoutParams.x;
                floatWindowEndY = layoutParams.height + layoutParams.y;
                DebugLog.d(TAG, "floatWindowStartX  floatWindowStartY  floatWindowEndX  floatWindowEndY ： "+
                floatWindowStartX +" "+ floatWindowStartY +" "+ floatWindowEndX +" "+floatWindowEndY +" ");              
                }
            }
        });
    }

    /**
     * Drag state shared by the move listener callbacks, longPressMoveUp and setPlayerMoveStates;
     * these single fields track one drag at a time.
     */
    private float pressX;  
    private float pressY;  
    private float playerX;
    private float playerY;
    private boolean isLongPress = false;
    private int floatWindowStartX;
    private int floatWindowStartY;
    private int floatWindowEndX;
    private int floatWindowEndY;
    /**
     * Live channel taken from the floating window on a drop; null means there is nothing to swap.
     */
    private ChannelInfo floatChannelInfo;
    private void longPressMoveUp(LiveTvPlayerView playerView) {
        // Swaps the dropped player to the floating window's former channel unless that channel
        // already plays in the grid, in which case the cell is only restored.
        if(floatChannelInfo != null){
            for (CheckedChannelInfo checkedChannel : mPlayChannelInfos) {
                if(checkedChannel.getmChannelInfo().getId().equals(floatChannelInfo.getId()))
                {
                    DebugLog.d(TAG, "the floatChannelInfo is Playing");
                    setPlayerMoveStates(playerView);
                    return;
                }
            }
            // The check flag moves from the dragged player's old channel to the float channel; the
            // re-sort then places the float channel among the playing entries when its URL is
            // http, and the old channel drops out of mPlayChannelInfos.
            for (CheckedChannelInfo checkedChannel : mCheckedChannels) {
                if(checkedChannel.getmChannelInfo().getId().equals(mCurChannelInfo.getId()))
                {
                    checkedChannel.setmChecked(false);
                    DebugLog.d(TAG, "channelInfo.setmChecked(false)");
                }
                if(checkedChannel.getmChannelInfo().getId().equals(floatChannelInfo.getId()))
                {
                    checkedChannel.setmChecked(true);
                    DebugLog.d(TAG, "channelInfo.setmChecked(true);");
                }
            }
            sortCheckedChannel(mCheckedChannels);
            // mCurPlayerView is the dragged player here, because the long press focused it, so its
            // id and mCurChannelInfo follow the new channel.
            mCurPlayerView.setChannelId(floatChannelInfo.getId());
            mCurChannelInfo = floatChannelInfo;
            playerView.setmCurrChannelInfo(floatChannelInfo);
            String title = floatChannelInfo.getName();
            String PlayUrl = floatChannelInfo.getDefaultPlayUrl();
            CloudVideoInfo info = new CloudVideoInfo();
            info.setVideoURL(PlayUrl);
            playerView.setTitle(title);
            // Playback of the new channel starts at position 0.
            playerView.startPlayer(info,null,0);
            setPlayerMoveStates(playerView);
        }else{
            setPlayerMoveStates(playerView);
        }
    }
    @SuppressLint("NewApi")
    private void setPlayerMoveStates(LiveTvPlayerView playerView) {
        // Restores the full cell size, and addPlayerViews sets every cell's x and y, which puts
        // the dragged cell back in its slot when there are two to four players; isLongPress is
        // cleared last, re-enabling onLayout rearrangement.
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(mPlayerWidth, mPlayerHeight));
        addPlayerViews();
        isLongPress = false;        
    }
    /**
     * 将频道列表转换成带选中标志的列表
     * @param channelInfos
     */
    private void channelInfo2CheckInfo(List<ChannelInfo> channelInfos) {
        // Rebuilds mCheckedChannels with the current channel first and checked. At most three more
        // channels are auto-checked, giving four in all, and only when the current URL is http and
        // they share its parent id; all others are unchecked. Example: the current channel plus
        // five same-parent channels gives the first three checked and the last two unchecked.
        CheckedChannelInfo curcheckedChannelInfo = new CheckedChannelInfo();
        curcheckedChannelInfo.setmChannelInfo(mCurChannelInfo);
        curcheckedChannelInfo.setmChecked(true);
        if(mCheckedChannels == null){
            mCheckedChannels = new ArrayList<CheckedChannelInfo>();
        }
        mCheckedChannels.clear();
        mCheckedChannels.add(curcheckedChannelInfo);
        int checkedCount  = 1;
        for(ChannelInfo info :channelInfos){
            CheckedChannelInfo checkedChannelInfo = new CheckedChannelInfo();
            // An entry with the current channel's id is skipped, as it was already added first.
            if(mCurChannelInfo.getId().equals(info.getId())){   
                    
            }else if(URLUtil.isHttpUrl(mCurChannelInfo.getDefaultPlayUrl())  &&  mCurChannelInfo.getParentId().equals(info.getParentId())&& checkedCount<4){
                checkedChannelInfo.setmChannelInfo(info);
                checkedChannelInfo.setmChecked(true);
                mCheckedChannels.add(checkedChannelInfo);
                checkedCount++;
            }else if(!mCurChannelInfo.getId().equals(info.getId())) {
                checkedChannelInfo.setmChannelInfo(info);
                checkedChannelInfo.setmChecked(false);  
                mCheckedChannels.add(checkedChannelInfo);              
            }
        }
    }

    /**
     * 对传进来的数组进行排序
     * 被选中且有播放地址的在前，并加入播放列表
     * 其余的在后
     * @param checkedChannelInfos
     */
    private void sortCheckedChannel(List<CheckedChannelInfo> checkedChannelInfos) {
        // The input is copied first because callers pass mCheckedChannels itself, which is cleared
        // just below.
        List<CheckedChannelInfo> mSortChannelInfo = new ArrayList<CheckedChannelInfo>();
        mSortChannelInfo.addAll(checkedChannelInfos);
        if(this.mCheckedChannels == null){
            this.mCheckedChannels = new ArrayList<CheckedChannelInfo>();
        }
        this.mCheckedChannels.clear();
        if(mPlayChannelInfos == null){
            mPlayChannelInfos = new ArrayList<CheckedChannelInfo>();
        }
        mPlayChannelInfos.clear();
        int index = 0;
        for (CheckedChannelInfo channelInfo : mSortChannelInfo) {
            DebugLog.d(TAG, "mCheckedChannelInfos = " + channelInfo.toString());
            if (channelInfo.ismChecked() && 
                    URLUtil.isHttpUrl(channelInfo.getmChannelInfo().getDefaultPlayUrl())) {
                mPlayChannelInfos.add(channelInfo);
                mCheckedChannels.add(index, channelInfo);
                index++;
            } else {
                mCheckedChannels.add(channelInfo);
            }
        }
    }

    /**
     * 刷新mCheckedChannels保证和四分屏mPlayerViews的顺序相同
     */
    private void sortChannelByPlayerView() {
        // For each grid position i, the playing entry with that player's channel id moves to index
        // i of mCheckedChannels, so the popup lists channels in cell order. Example: players X and
        // Y with list Y, X, Z end as X, Y, Z.
        for (int i = 0; i < mPlayerViews.size(); i++) {
            for (CheckedChannelInfo playChannel : mPlayChannelInfos) {
                if(playChannel.getmChannelInfo().getId().equals(mPlayerViews.get(i).getChannelId())){
                    mCheckedChannels.remove(playChannel);
                    mCheckedChannels.add(i, playChannel);
                }
            }
        }
    }
    /**
     * 添加各个多分屏
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addPlayerViews() {
        // Places players by count. Two sit side by side, three fill a two-by-two grid with
        // mMultiText in the bottom-right cell, and four fill the grid. With other counts only the
        // title bar is shown and the list re-sorted. Cells use mPlayerWidth and mPlayerHeight, so
        // setPlayerSize must have run first.
        if (mPlayerViews == null) {
            DebugLog.e(TAG, "PlayerView list is null");
        } else {
            // The filler text is removed first so the three-player branch can add it again and
            // other counts drop it.
            if (isAddText) {
                mRlPlayerParent.removeView(mMultiText);
                isAddText = false;
            }
            mRlTitleBar.setVisibility(View.VISIBLE);
            if (mPlayerViews.size() == 2) {
                for (int i = 0; i < 2; i ++) {
                    mPlayerViews.get(i).getPlayer().setLayoutParams(new RelativeLayout.LayoutParams(mPlayerWidth, mPlayerHeight));
                    // Two cells move down half a cell height, centring the row in the two-row
                    // area: with 960 by 540 cells both sit at y 270, at x 0 and 960.
                    mPlayerViews.get(i).getPlayer().setY(mPlayerHeight / 2f);
                    mPlayerViews.get(i).getPlayer().setX(0);
                    if (i == 1) {
                        mPlayerViews.get(i).getPlayer().setX((float) mPlayerWidth / 1);
                    }
                    // Only detached players are added; players already in mRlPlayerParent are just
                    // moved.
                    if (mPlayerViews.get(i).getPlayer().getParent() == null) {  
                        this.mRlPlayerParent.addView(mPlayerViews.get(i).getPlayer());
                    }
                }
            }
            if (mPlayerViews.size() == 3) {
                for (int i = 0; i < 3; i ++) {
                    mPlayerViews.get(i).getPlayer().setLayoutParams(new RelativeLayout.LayoutParams(mPlayerWidth, mPlayerHeight));
                    mPlayerViews.get(i).getPlayer().setY(0);
                    mPlayerViews.get(i).getPlayer().setX(0);
                    if (i == 1) {
                        mPlayerViews.get(i).getPlayer().setX((float) mPlayerWidth / 1);
                    }
                    if (i == 2) {
                        mPlayerViews.get(i).getPlayer().setY((float) mPlayerHeight / 1);
                    }
                    if (mPlayerViews.get(i).getPlayer().getParent() == null) {  
                        this.mRlPlayerParent.addView(mPlayerViews.get(i).getPlayer());
                    }
                }
                // The filler text takes the fourth cell, at mPlayerWidth, mPlayerHeight.
                mMultiText.setLayoutParams(new RelativeLayout.LayoutParams(mPlayerWidth, mPlayerHeight));
                mMultiText.setX((float) mPlayerWidth / 1);
                mMultiText.setY((float) mPlayerHeight / 1);
                this.mRlPlayerParent.addView(mMultiText);
                isAddText = true;
            }
            if (mPlayerViews.size() == 4) {
                for (int i = 0; i < 4; i ++) {
                    mPlayerViews.get(i).getPlayer().setLayoutParams(new RelativeLayout.LayoutParams(mPlayerWidth, mPlayerHeight));
                    mPlayerViews.get(i).getPlayer().setY(0);
                    mPlayerViews.get(i).getPlayer().setX(0);
                    if (i == 1) {
                        mPlayerViews.get(i).getPlayer().setX((float) mPlayerWidth / 1);
                    }
                    if (i == 2) {
                        mPlayerViews.get(i).getPlayer().setY((float) mPlayerHeight / 1);
                    }
                    if (i == 3) {
                        mPlayerViews.get(i).getPlayer().setX((float) mPlayerWidth / 1);
                        mPlayerViews.get(i).getPlayer().setY((float) mPlayerHeight / 1);
                    }
                    if (mPlayerViews.get(i).getPlayer().getParent() == null) {  
                        this.mRlPlayerParent.addView(mPlayerViews.get(i).getPlayer());
                    }
                }
            }
            // Runs after every placement so mCheckedChannels follows the current cell order.
            sortChannelByPlayerView();
        }
    }

    /**
     * 切换全屏
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void changeFullScreen() {
        DebugLog.d(TAG, " ChangeFullScreen !");
        // Keeps only mCurPlayerView, full size at the origin with its focus border hidden; every
        // other player is detached, removed from mPlayerViews and destroyed. Does nothing when
        // already in full screen.
        if (!isFullScreen) {
            mRlTitleBar.setVisibility(View.GONE);
            List<ChannelPlayerView> tempPlayerView = new ArrayList<ChannelPlayerView>();
            for(int i=0;i<mPlayerViews.size();i++){
                ChannelPlayerView playerView = mPlayerViews.get(i);
                playerView.getPlayer().setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                if (playerView == mCurPlayerView) {
                    playerView.getPlayer().changToFullScreen(true);
                    playerView.getPlayer().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    playerView.getPlayer().showFouces(false);
                    playerView.getPlayer().setX(0f);
                    playerView.getPlayer().setY(0f);
                }else{
                    this.mRlPlayerParent.removeView(playerView.getPlayer());
                    tempPlayerView.add(playerView);
                }
                DebugLog.e(TAG, "playerView Size = " + playerView.getPlayer().getWidth() + "  "
                        + playerView.getPlayer().getHeight());
            }
            if (isAddText) {
                // The filler text is collapsed rather than removed; isAddText stays true so the
                // next addPlayerViews detaches it.
                mMultiText.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
            // Removal waits until after the index loop so that loop does not skip entries as the
            // list shrinks.
            for(ChannelPlayerView playerView :tempPlayerView){
                if(playerView != mCurPlayerView){
                    mPlayerViews.remove(playerView);
                    playerView.destory();
                }
            }
            // Setting the flag disables getFouces and onLayout rearrangement until the grid
            // returns.
            isFullScreen = true;
        }
    }

    private void changeMultiScreen() {
        DebugLog.d(TAG, "FourPlayerView ChangeSmallScreen !");
        // Rebuilds the grid from the check flags: the full-screen player keeps its channel and
        // stays first, and each other playing channel gets a new player appended after it.
        if (isFullScreen) {
            // Cleared before getFouces, which returns early in full screen.
            isFullScreen = false;
            mRlTitleBar.setVisibility(View.VISIBLE);
            getFouces(mCurPlayerView.getPlayer());
            mCurPlayerView.getPlayer().changToFullScreen(false);
            sortCheckedChannel(mCheckedChannels);
            for(CheckedChannelInfo channelInfo: mPlayChannelInfos){
                if(!channelInfo.getmChannelInfo().getId().equals(mCurPlayerView.getChannelId())){
                    ChannelPlayerView playerView = createNewPlayer(channelInfo);
                    mPlayerViews.add(playerView);
                    addPlayListener(playerView.getPlayer());
                }             
            }
            addPlayerViews();
            getFouces(mPlayerViews.get(0).getPlayer());
        }
    }

    /**
     * 抢占焦点
     * @param v 点击的播放器
     */
    private void getFouces(View v) {
        // Does nothing in full screen, where only one player exists.
        if (isFullScreen){
            return;
        }
        for(int i=0;i<mPlayerViews.size();i++){
            if(mPlayerViews.get(i).getPlayer() == v){
                // The focused player gets setSmallVolumeState(true, true), with
                // setSmallVolumeState(false) applied on top while the floating window is showing.
                mPlayerViews.get(i).getPlayer().setSmallVolumeState(true, true);
                if(PlayViewFloatWindow.getInstance(mContext).isInShowState()){
                    mPlayerViews.get(i).getPlayer().setSmallVolumeState(false);
                }       
                mPlayerViews.get(i).getPlayer().showSmallControllBar(true);
                mPlayerViews.get(i).getPlayer().showFouces(true);
                // The focused player becomes mCurPlayerView, and mCurChannelInfo is looked up in
                // mCheckedChannels by its channel id; with no matching entry it keeps its old
                // value.
                mCurPlayerView = mPlayerViews.get(i);
                for(CheckedChannelInfo channelInfo: mCheckedChannels){
                    if(channelInfo.getmChannelInfo().getId().equals(mCurPlayerView.getChannelId())){
                        mCurChannelInfo = channelInfo.getmChannelInfo();
                    }
                }
            }else{
                // Every other player gets setSmallVolumeState(false, true) and loses its control
                // bar and focus border.
                mPlayerViews.get(i).getPlayer().setSmallVolumeState(false, true);
                mPlayerViews.get(i).getPlayer().showSmallControllBar(false);
                mPlayerViews.get(i).getPlayer().showFouces(false);
            }
        }
        // A broadcast with action ACTION_HIDE_FLOAT_VIEW goes out after every focus change in grid
        // mode.
        mContext.sendBroadcast(new Intent("ACTION_HIDE_FLOAT_VIEW"));
    }
    /**
     * 销毁多目标播放界面 
     */
    private void destoryAllPlayer(){
        // Afterwards the list is empty and mCurPlayerView is null, so the caller must add players
        // and call getFouces before anything reads mCurPlayerView.
        if(mPlayerViews != null){
            for (int i = 0;i < mPlayerViews.size(); i++) {
                mRlPlayerParent.removeView(mPlayerViews.get(i).getPlayer());
                mPlayerViews.get(i).destory();
            }
            mPlayerViews.clear();
            mCurPlayerView = null;           
        }
    }    
    /**
     * 多目标播放重新选择之后，需要先进行播放器的destory，并进行集合的清理
     */
    private void destoryPlayer(){
        // A player survives only when some checked entry of mCheckedChannels has its channel id.
        // Along the way, checked channels absent from the previous mPlayChannelInfos are collected
        // into mNewChannelInfos; the same object met again for another player is stored once.
        List<ChannelPlayerView> tempPlayerView = new ArrayList<ChannelPlayerView>();
        for (int i = 0;i < mPlayerViews.size(); i++) {
            boolean isDestory = true; 
            DebugLog.d(TAG, "PlayerView ChannelID = " + mPlayerViews.get(i).getChannelId());
             for(CheckedChannelInfo mCheckedChannelInfo : mCheckedChannels){
                    if(mCheckedChannelInfo.ismChecked()){
                        if(mPlayerViews.get(i).getChannelId().equals(mCheckedChannelInfo.getmChannelInfo().getId())){
                            isDestory = false;
                        }else{
                            boolean isAdd = true;
                            for(CheckedChannelInfo playChannel : mPlayChannelInfos){
                                if(playChannel.getmChannelInfo().getId()
                                        .equals(mCheckedChannelInfo.getmChannelInfo().getId())){
                                    isAdd = false;
                                }
                            }
                            if(mNewChannelInfos == null){
                                mNewChannelInfos = new HashSet<CheckedChannelInfo>();
                            }
                            if(isAdd){
                                mNewChannelInfos.add(mCheckedChannelInfo);
                            }
                        }
                    }
            }
            // Players to drop are detached at once but destroyed after the loop, so the index loop
            // is not disturbed.
            if(isDestory){
                mRlPlayerParent.removeView(mPlayerViews.get(i).getPlayer());
                tempPlayerView.add(mPlayerViews.get(i));               
            }
        }  
        for(ChannelPlayerView playerView : tempPlayerView){
            // If the current player is destroyed, mCurPlayerView stays null until
            // createPlayerOnMulti calls getFouces.
            if(playerView == mCurPlayerView){
                mCurPlayerView = null;
            }
            mPlayerViews.remove(playerView);
            playerView.destory();
        }
    }
    /**
     * 多分屏点击back触发
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void destoryViewOnBack(){
        // Returns to a single embedded player. Every player whose channel id differs from the
        // current one is detached and destroyed. The current player leaves full screen, loses its
        // focus border and move listener, and fills the parent at the origin. All check flags are
        // cleared and mPlayerViews holds only that player. Each listed player needs a non-null
        // channel id, since equals is called on it.
        DebugLog.d(TAG, "destoryViewOnBack!");     
        mRlTitleBar.setVisibility(View.GONE);
        isFullScreen = false;
        // The filler text is attached only in the three-player layout.
        if(mPlayerViews.size() ==3 && isAddText){
            mRlPlayerParent.removeView(mMultiText);
            isAddText = false;
        }
        for (int i = 0;i < mPlayerViews.size(); i++) {
            if(!mPlayerViews.get(i).getChannelId().equals(mCurPlayerView.getChannelId())){
                mRlPlayerParent.removeView(mPlayerViews.get(i).getPlayer());
                mPlayerViews.get(i).destory();
            }
        }

        mCurPlayerView.getPlayer().changToFullScreen(false);
        mCurPlayerView.getPlayer().showFouces(false);
        mCurPlayerView.getPlayer().removePlayerViewMoveListener();
        mCurPlayerView.getPlayer().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        mCurPlayerView.getPlayer().setX(0);
        mCurPlayerView.getPlayer().setY(0);
        for(CheckedChannelInfo checkedChannelInfo : mCheckedChannels){          
            checkedChannelInfo.setmChecked(false);
        }
        mPlayerViews.clear();
        mPlayerViews.add(mCurPlayerView);

    }

    public LiveTvPlayerView getCurPlayerView() {
        return mCurPlayerView.getPlayer(); 
        
    }

    public ChannelInfo getmCurChannelInfo() {
        return mCurChannelInfo;
    }

    /**
     * Returns a new list on each call, so changing it does not change mPlayerViews; the players
     * inside are the live ones.
     */
    public List<LiveTvPlayerView> getmPlayerViewList() {
        List<LiveTvPlayerView> playerViewList = new ArrayList<LiveTvPlayerView>();
        for(ChannelPlayerView playerView :mPlayerViews){
            playerViewList.add(playerView.getPlayer());
        }
        return playerViewList;
    }

    /**
     * 创建多目标播放选择的popupwindow
     * @return
     */
    private PopupWindow createChannelPopupwindow() {
        // Builds a new popup on every call; the adapter shows mCheckedChannels, and a toast
        // appears when ChannelAdapter reports moreThanFour.
        DebugLog.d(TAG, "MultiScreenPlay createChannelPopupwindow !");
        View popupView = View.inflate(getContext(), R.layout.channel_list, null);
        ListView lv_container = (ListView) popupView.findViewById(R.id.lv_channel_list);
        RelativeLayout selectChannel = (RelativeLayout) popupView.findViewById(R.id.rl_channel_ok);
        selectChannel.setOnClickListener(new OnClickListener() {       
            @Override
            public void onClick(View v) {
                ChannelOnClick();
            }
        });
        
        mChannelAdapter = new ChannelAdapter(mContext, mCheckedChannels);
        mChannelAdapter.setChannelItemOnClickListener(new ChannelAdapter.ChannelItemOnClickListener() {
            @Override
            public void moreThanFour() {
                Toast.makeText(mContext, R.string.select_channel_is_more,Toast.LENGTH_SHORT).show();
            }
        });
        lv_container.setAdapter(mChannelAdapter);
        PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside-touchable and focusable lets the window
        // close on a touch outside it and on Back.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }
    /**
     * popupwindow 上确定按钮的相应方法
     */
    private void ChannelOnClick() {
        // Needs at least two selected rows. The adapter's selector flags are copied by index onto
        // mCheckedChannels, so they must line up with that list, the one the adapter was given.
        // createPlayerOnMulti then applies the change and the popup closes. Example: selectors
        // true, false, true check the first and third channels.
        DebugLog.d(TAG, "ChannelOnClick !");
        int selectedSize =0;
        for(int i = 0; i< mChannelAdapter.getmSelectors().size();i++){
            if(mChannelAdapter.getmSelectors().get(i)){
                selectedSize ++;
            }
        }
        if (selectedSize >= 2) {
            for (int i = 0; i < mChannelAdapter.getmSelectors().size(); i++) {
                mCheckedChannels.get(i).setmChecked(mChannelAdapter.getmSelectors().get(i));
            }
            createPlayerOnMulti();
            mChannelPopupWindow.dismiss();
        }else{
            Toast.makeText(mContext, R.string.channel_less, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 显示多分屏上的频道选择popupwindow
     */
    private void ShowChannelPopupWindow() {
        DebugLog.d(TAG, "ShowChannelPopupWindow !");
        mChannelPopupWindow = null;
        // A new window is built each time so it reflects the current mCheckedChannels; being new,
        // it passes the isShowing check.
        mChannelPopupWindow = createChannelPopupwindow();
        if (!mChannelPopupWindow.isShowing()) {
            mChannelPopupWindow.showAtLocation(MultiScreenPlayerView.this, Gravity.CENTER, 0, 0);
            mChannelPopupWindow.setFocusable(true);
            mChannelPopupWindow.setOutsideTouchable(true);
            mChannelPopupWindow.update();

        }
    }
    /**
     * Host callbacks; each call site checks for null, so with no listener set the back, float,
     * popup and slide actions do nothing.
     */
    private MultiScreenPlayListener mMultiPlayListener;
    public interface MultiScreenPlayListener {
        public void backLiveTv();
        public void showChannelPopWindow();
        public void showFloatWindow();
        public void slidingToLeft();
        public void slidingToRight();
    }
    
    /**
     * Pairs a player with the channel id it plays, the key the list and focus logic match on; it
     * is non-static so destory can update the outer view's mStateListenedPlayers.
     */
    class ChannelPlayerView{
        private String channelId;
        private LiveTvPlayerView player;
        
        public ChannelPlayerView(String channelId, LiveTvPlayerView player) {
            this.channelId = channelId;
            this.player = player;
        }        
        public String getChannelId() {
            return channelId;
        }
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
        public LiveTvPlayerView getPlayer() {
            return player;
        }
        public void setPlayer(LiveTvPlayerView player) {
            this.player = player;
        }
        /**
         * Clears the id and drops the player from mStateListenedPlayers before destroying it;
         * callers in this class detach it from the layout and remove it from mPlayerViews.
         */
        public void destory() {
            this.channelId = null;
            mStateListenedPlayers.remove(player);
            player.playerViewDestroy();
        }
    }

    public void setMultiScreenPlayListener(MultiScreenPlayListener l){
        mMultiPlayListener = l;
    }
    

    /**
     * One instance per player, attached in init or addPlayListener, reacting to that player's
     * state events.
     */
    public class MyPlayerStateListener implements GeneralPlayerView.VideoStateEventListener{
        
        private LiveTvPlayerView mPlayerView;
        
        
        public MyPlayerStateListener(LiveTvPlayerView mPlayerView) {
            this.mPlayerView = mPlayerView;
        }

        @Override
        public void onPlayerPrepared() {
            mPlayerView.getmControllBar().hideLoading();
            // Volume is 0 when muted or temporarily muted; the temporary mute is consumed here, so
            // the next prepare plays at 100 unless it is set again.
            if(mPlayerView.getMute()){
                mPlayerView.setVolume(0);
            }else if(mPlayerView.getTempMute()){
                mPlayerView.setVolume(0);
                mPlayerView.setTempMute(false);
            }else{
                mPlayerView.setVolume(100);
            }  
            mPlayerView.initRateSwitcher();
        }

        @Override
        public void onPlayerPlaying() {
            // When playing resumes with Paused recorded as the old state, playerViewPause(false)
            // runs and the old state resets to Idle, so this happens once per pause.
            if(GeneralPlayerView.PlayerViewState.Paused == mPlayerView.getOldState()){
                mPlayerView.playerViewPause(false);
                mPlayerView.setOldState(GeneralPlayerView.PlayerViewState.Idle);
            }
        }

        @Override
        public void onPlayerPaused() {
            
        }

        @Override
        public void onPlayerStop() {
            
        }

        @Override
        public void onPlayerPlayComplete() {
            // When a catch-up play (type 回看) completes past position 0, the player switches to
            // live (type 直播) on the channel found by the program's channel id, and that channel
            // also becomes this view's mCurChannelInfo, whichever player finished.
            if("回看".equals(mPlayerView.getPlayType()) && mPlayerView.getCurPosition()>0){
                String channelId = mPlayerView.getmCurrProgramInfo().getChannelId();
                ChannelInfo channelInfo = LiveDataManager.getInstance().getChannelInfoById(channelId);
                mCurChannelInfo = channelInfo;
                mPlayerView.setmCurrChannelInfo(channelInfo);
                mPlayerView.setPlayType("直播");
                mPlayerView.startPlayer();
            }    
        }

        @Override
        public void onPlayerError(int errorCode) {
           
        }
    }
}
