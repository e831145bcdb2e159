/*
 * Plays live TV from the launching intent: a raw URL, a channel, or a recorded program; with none
 * of these it falls back to viewing history or the first channel. The screen switches between a
 * portrait small-player layout, a landscape full-screen layout and a multi-screen layout.
 * initIntent queues work with sendProMessage. handleProMessage resolves the item and has the cloud
 * client authorize its play URL when needed, then hands it to handleUiMessage with sendUiMessage,
 * which starts playback. The isFullScreen, isMutils and isPlaying flags are shared by the layout
 * methods, the orientation callbacks and both handlers.
 */
package com.huawei.android.mediawork.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.CheckedChannelInfo;
import com.huawei.android.mediawork.entity.LiveTVRightListItemEntity;
import com.huawei.android.mediawork.listner.OrientationManager;
import com.huawei.android.mediawork.logic.Helper.LiveTVCategoriesViewHelper;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.view.LiveTVCategoriesView;
import com.huawei.android.mediawork.view.LiveTvChannelPopView;
import com.huawei.android.mediawork.view.MaterialRippleLayout;
import com.huawei.android.mediawork.view.MultiScreenPlayerView;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView;
import com.huawei.android.mediawork.view.playerview.LiveTvPlayerView;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.util.DensityUtil;
import com.huawei.videolibrary.widget.RightPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the multi-screen view, the player controls, left and right sliding, the
 * orientation manager and the float window. Most of those callbacks end in the layout methods
 * changeFullScreen, activityLandscape, changToMultiscreen and backFromMultis.
 */
public class LiveTvPlayerActivity extends MediaworkBaseActivity implements MultiScreenPlayerView.MultiScreenPlayListener,
		LivePlayerControllView.LivePlayerControllListener, OrientationManager.OrientationChangeListener,
		PlayViewFloatWindow.PlayViewFloatWindowListener, LivePlayerControllView.SlidingAroundListener
{

	/**
	 * Hidden together with navBar and tvCategoriesView in landscape, and shown again in portrait
	 * only when not full screen (see onConfigurationChanged).
	 */
	private RelativeLayout detail;

	private RelativeLayout navBar;

	private LinearLayout tvCategoriesView;

	/**
	 * Container of the player. Its height is 204dp in the portrait small layout and MATCH_PARENT
	 * in the full-screen and multi-screen layouts.
	 */
	private RelativeLayout smallVideo;

	/**
	 * Holds one or more LiveTvPlayerView instances. Almost every single-player call here acts on
	 * getCurPlayerView, while the lifecycle methods loop over getmPlayerViewList.
	 */
	private MultiScreenPlayerView playerView;

	private Button programlistBtn;

	private Button multiscreenBtn;

	private Button refreshBtn;

	//返回首页
	private ImageView mBackHomePageIV;

	//加入搜索图标
	private ImageView mSearchIV;
	
	private ImageView mMoreIV;
	
	/** 全屏标识 */
	private boolean isFullScreen = false;

	/**
	 * True while the multi-screen layout is active. changToMultiscreen sets it and backFromMultis
	 * clears it. onResume, onKeyDown, onConfigurationChanged and onOrientationChanged all branch
	 * on it.
	 */
	private boolean isMutils = false;
	/**
	 * Set when entering multi-screen or opening the channel chooser. backFromMultis reads it to
	 * decide whether to restore the small player's volume state.
	 */
	private boolean isMuteBeforeMulti;
	/** 屏幕宽度 */
	private int mScreenWidth;

	/** 屏幕高度 */
	private int mScreenHeight;

	private static final String TAG = "LiveTvPlayerActivity";
	
	/**
	 * Created once in initData. Disabled while the player controls are locked and in onStop, and
	 * enabled again in onResume, on unlock and on return to portrait.
	 */
	private OrientationManager mOrientationManager;
	
	/**
	 * Extras of the latest intent, replaced by an empty Bundle when the intent has none. Handed on
	 * to playerView and to the float window.
	 */
	private Bundle mIntentBundle;
	
	/**
	 * Program taken from the intent. It is cleared when the intent also carries a channel, so a
	 * channel extra wins over a program extra.
	 */
	private LiveProgramInfo mIntentLiveProgramInfo;

	/**
	 * Channel currently considered on screen. It is refreshed from the player view on pop-up,
	 * float and portrait changes, because the player can switch channels without going through
	 * this activity.
	 */
	private ChannelInfo mCurrChannelInfo;
	
	private LiveProgramInfo mCurrLiveProgramInfo;

	private CloudVideoInfo mCloudVideoInfo;

	/**
	 * Ordered channel list from LiveDataManager. Left and right sliding move through it by index,
	 * and OnClickMulits builds its players from it.
	 */
	private List<ChannelInfo> mChannelInfos;

	/**
	 * Start offset read from the VOD_POSITION extra (default 0). It is passed to startPlay only
	 * when a program is played.
	 */
	private int position;
	
	/**
	 * Created lazily in OnClickControll. It is dismissed by MSG_UI_HIDE_POP_WINDOW five seconds
	 * after it opens or after the last touch on its list.
	 */
	private RightPopupWindow mChannelPopuWindow;


    /**
     * Request code for ChannelChooseActivity. onActivityResult acts on any non-null result data
     * without comparing request or result codes.
     */
    private static final int RESULT_CODE = 1;

    private LiveTVCategoriesViewHelper mTVCategoriesViewHelper;
    
    private PlayViewFloatWindow mPlayViewFloatWindow;
    
    private CategoryInfo mIntentCategoryInfo;
    
    private long mPressBackTime; 
    
    private long mDoubleClickTime;
    
    private String debugUrl = "http://203.0.113.10:9080/ott/off_line_data/media_files/embms_live/channel2/index.m3u8";
    
    /**
     * MSG_PROC codes are dispatched only by handleProMessage and MSG_UI codes only by
     * handleUiMessage. A value therefore only has to be unique within its own group, which is why
     * the two groups reuse 0x1501 to 0x1504.
     */
    private static final int MSG_PROC_GET_DEFAULT_CHANNEL = 0x1501;
    
    private static final int MSG_PROC_GET_HISTORY_CHANNEL = 0x1502;
    
    private static final int MSG_PROC_GET_CHANNEL_URL = 0x1503;
    
    private static final int MSG_PROC_GET_PROGRAM_URL = 0x1504;

    private static final int MSG_PROC_GET_CHANNELS_URL = 0x1505;
    
    private static final int MSG_UI_PLAY_CHANNEL = 0x1501;
    
    /**
     * Has the same value as MSG_PROC_GET_HISTORY_CHANNEL (0x1502). It is only ever sent with
     * sendUiMessage, so the two never meet in one handler.
     */
    private static final int MSG_UI_HIDE_POP_WINDOW = MSG_PROC_GET_HISTORY_CHANNEL;
    
    private static final int MSG_UI_PLAY_PROGRAM = 0x1503;

    private static final int MSG_UI_PLAY_CHANNELS = 0x1504;

    private static final int DOUBLE_CLICK_TIME = 600;

    /**
     * Guards MSG_UI_PLAY_CHANNEL so that only the first channel to reach the UI handler after an
     * intent or a user pick gets played. For example, a channel extra queues GET_CHANNEL_URL and
     * later GET_DEFAULT_CHANNEL; if the extra's channel starts first, the default channel (list
     * item 0) is then ignored.
     */
    private boolean isPlaying = false;
    /**
     * initView must run first because addListener, getScreenSize and initIntent all dereference
     * the views it looks up. initIntent comes last because it starts playback on the configured
     * playerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
		DebugLog.d(TAG, "LiveTvPlayerActivity onCreate!");
        super.onCreate(savedInstanceState);
        initView();
        initData();
        addListener();
        getScreenSize();
        initIntent();
    }

    /**
     * Also called from onNewIntent, so it re-reads getIntent each time and resets per-intent state
     * before queueing new work.
     */
    private void initIntent()
    {
		DebugLog.d(TAG, "initIntent...");
        if(getIntent() != null)
        {
        	// Cleared so that a channel resolved for this intent is not blocked by the previous
        	// intent's playback.
        	isPlaying = false;
        	mIntentBundle = null;
        	mIntentBundle = getIntent().getExtras();
        	if (mIntentBundle == null) {
        		mIntentBundle = new Bundle();
        	}
			Log.i(TAG,"initIntent   bundle is "+mIntentBundle);
            // A direct "url" extra bypasses channel resolution. The method goes full screen, plays
            // from offset 0 and returns early, which also skips the default-channel request, the
            // log submission and setIntentBundle.
            if(mIntentBundle.getString("url") != null){
                changeFullScreen(playerView);
                String url = mIntentBundle.getString("url");
                String type = mIntentBundle.getString("type");
                // A type of "live" selects the live play-type label. "vod", any other value, or a
                // missing type all select the replay label.
                if("vod".equals(type)){
                	playerView.getCurPlayerView().setPlayType("回看");
                }else if("live".equals(type)){
                	playerView.getCurPlayerView().setPlayType("直播");
                }else{
                	playerView.getCurPlayerView().setPlayType("回看");
                }
                playerView.startPlay(url,0);
                isPlaying = true;
                return;
            }
    		
    		// The program is only stored here. If a channel extra is also present, the next block
    		// clears it and the channel is played instead.
    		if (mIntentBundle.getSerializable("intent_live_program_info") != null) {
    		    
    			mIntentLiveProgramInfo = (LiveProgramInfo)mIntentBundle.getSerializable("intent_live_program_info");
    			position = mIntentBundle.getInt("VOD_POSITION", 0);
    			mCurrChannelInfo = null;
    		}
    		
    		if (mIntentBundle.getSerializable("intent_live_channel_info") != null) {
    			mCurrChannelInfo = (ChannelInfo)mIntentBundle.getSerializable("intent_live_channel_info");
    			mIntentLiveProgramInfo = null;
    		}

    		// A channel without a parent id gets one copied from the channel with the same id in
    		// the full channel map. If no id matches, it stays null.
    		if (mIntentBundle.getSerializable("intent_live_channel_info") != null) {

				if(mCurrChannelInfo.getParentId() == null) {
					if (mChannelInfos == null)
					{
						mChannelInfos = LiveDataManager.getInstance().getAllChannelFromMap();
					}

					for (ChannelInfo channelInfo : mChannelInfos) {
						if (channelInfo.getId().equals(mCurrChannelInfo.getId())) {
							mCurrChannelInfo.setParentId(channelInfo.getParentId());
							break;
						}
					}
				}

				DebugLog.i(TAG, "mCurrChannelInfo="+ mCurrChannelInfo.getName());
    			sendProMessage(MSG_PROC_GET_CHANNEL_URL, 0, 0, mCurrChannelInfo);
			} else if (mIntentBundle.getSerializable("intent_live_program_info") != null) {
				mCurrLiveProgramInfo = mIntentLiveProgramInfo;
				DebugLog.i(TAG, "mIntentLiveProgramInfo="+ mIntentLiveProgramInfo.getName());
    			sendProMessage(MSG_PROC_GET_PROGRAM_URL, 0, 0, mIntentLiveProgramInfo);
    		} else if (mIntentBundle.getSerializable("intent_category_info") != null) {
    			 mIntentCategoryInfo = (CategoryInfo) getIntent().getExtras().getSerializable("intent_category_info");
    			 DebugLog.d(TAG, "initIntent="+mIntentCategoryInfo);
    		}else{
    			//默认跳转到历史记录
    			sendProMessage(MSG_PROC_GET_HISTORY_CHANNEL, 0, 0, null);
    		}
    		
    	    if (mChannelPopuWindow != null && mChannelPopuWindow.isShowing()) {
                mChannelPopuWindow.dismiss();
            }
        }
        
        // Honoured only outside multi-screen. In multi-screen, the multi-screen view's own
        // changeFullScreen is always invoked instead.
        boolean isfullScreen = mIntentBundle.getBoolean("live_is_fullscreen",false);
        Log.i(TAG,"is_full_screen is "+isfullScreen);
        if (!isMutils)
        {
            if(isfullScreen){
                changeFullScreen(playerView);
            }
        }else{
            playerView.changeFullScreen();
        }
        
        // Queued on every non-URL intent. Because of the isPlaying guard, the first channel only
        // plays if no explicit or history channel has started before it. This request also refills
        // mChannelInfos.
        sendProMessage(MSG_PROC_GET_DEFAULT_CHANNEL, 0, 0, null);
        playerView.setIntentBundle(mIntentBundle);
		// Usage log entry with module "1200" for opening this screen. Similar entries are sent
		// with "1700" for the channel chooser and "1800" for the program list.
		Map<String,String> jsonMap = new HashMap<String,String>();
		jsonMap.put("Module", "1200");
		jsonMap.put("secondModule", "");
		sendProMessage(MSG_PROC_SUBMIT_LOG,0,0, jsonMap);
    }

    /**
     * Inflates the layout, takes the float-window singleton and wraps the three header buttons in
     * identical ripple effects.
     */
    private void initView(){
		DebugLog.d(TAG, "initView...");
        setContentView(R.layout.activity_livetv_player_parent);
        mPlayViewFloatWindow = PlayViewFloatWindow.getInstance(getApplicationContext());

        navBar = (RelativeLayout) findViewById(R.id.ll_livetv_title);
        smallVideo = (RelativeLayout) findViewById(R.id.rl_livetv_small_video);
        detail = (RelativeLayout) findViewById(R.id.detail_layout);
        tvCategoriesView = (LinearLayout)findViewById(R.id.tvCategoriesView);
        playerView = (MultiScreenPlayerView) findViewById(R.id.livetv_player_view);
        programlistBtn = (Button) findViewById(R.id.btn_program_list);
        multiscreenBtn = (Button) findViewById(R.id.btn_multiscreen_play);
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        mBackHomePageIV = (ImageView) findViewById(R.id.iv_live_homepage);
        //搜索
        mSearchIV = (ImageView) findViewById(R.id.iv_livetv_search);
        
        mMoreIV = (ImageView) findViewById(R.id.iv_more);

        mTVCategoriesViewHelper = new LiveTVCategoriesViewHelper(getApplicationContext(),  (LiveTVCategoriesView) findViewById(R.id.tvCategoriesView));

        MaterialRippleLayout.on(programlistBtn)
				.rippleColor(Color.parseColor("#4D4D4D"))
				.rippleAlpha(0.2f)
				.rippleOverlay(true)
				.rippleHover(true)
				.rippleDelayClick(true)
				.rippleRoundedCorners(4).create();

        MaterialRippleLayout.on(multiscreenBtn)
				.rippleColor(Color.parseColor("#4D4D4D"))
				.rippleAlpha(0.2f)
				.rippleOverlay(true)
				.rippleHover(true)
				.rippleDelayClick(true)
				.rippleRoundedCorners(4).create();

        MaterialRippleLayout.on(refreshBtn)
				.rippleColor(Color.parseColor("#4D4D4D"))
				.rippleAlpha(0.2f)
				.rippleOverlay(true)
				.rippleHover(true)
				.rippleDelayClick(true)
				.rippleRoundedCorners(4).create();
    }


    /**
     * The null check keeps repeated calls from creating a second orientation manager. The float
     * window gets this activity as its listener so that its onPlay and onClose callbacks land
     * here.
     */
    private void initData(){
		DebugLog.d(TAG, "initData...");
    	if(mOrientationManager == null)
    	{
    		mOrientationManager = new OrientationManager(this);
    		mOrientationManager.setUserBack();
			mOrientationManager.enable();
    		mOrientationManager.setOrientationChangeListener(this);
    	}
        if(mPlayViewFloatWindow != null)
        {
            mPlayViewFloatWindow.setListener(this);
        }
    }

    /**
     * Shared by five views. The iv_more view has no case, so a click on it reaches default and
     * does nothing.
     */
    private View.OnClickListener btnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch (v.getId())
            {
                case R.id.iv_live_homepage:
                    Intent intent = new Intent(LiveTvPlayerActivity.this, HomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    finish();
                    break;
                case R.id.iv_livetv_search:
                    Intent it_search = new Intent(LiveTvPlayerActivity.this, SearchActivity.class);
                    startActivity(it_search);
                    break;
                case R.id.btn_program_list:
                    Intent intent1 = new Intent(LiveTvPlayerActivity.this, LiveProgramListActivity.class);
                    startActivity(intent1);

					Map<String,String> jsonMap = new HashMap<String,String>();
                    jsonMap.put("Module", "1800");
                    jsonMap.put("secondModule", "");
                    sendProMessage(MSG_PROC_SUBMIT_LOG,0,0, jsonMap);
                    break;
                case R.id.btn_multiscreen_play:
                    enterChannelList();
                    break;
                case R.id.btn_refresh:
                    mTVCategoriesViewHelper.refresh();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Wires the current player's controls, the multi-screen view, the buttons and the category
     * list. backFromMultis repeats the player-control part because the current player view can
     * change after multi-screen.
     */
    private void addListener(){
		playerView.getCurPlayerView().setLiveControllListener(this);
		playerView.getCurPlayerView().setSlidingAroundListener(this);
		playerView.setMultiScreenPlayListener(this);
        programlistBtn.setOnClickListener(btnListener);
        multiscreenBtn.setOnClickListener(btnListener);
        refreshBtn.setOnClickListener(btnListener);
        
        playerView.getCurPlayerView().setControllClickListener(new LivePlayerControllView.ControllViewClickListener(){

			@Override
			public void OnClick() {
			}

			@Override
			public void OnDoubleClick() {
				// changeFullScreen is a no-op when already full screen, so double click only
				// enlarges; leaving full screen goes through pinch, back or orientation.
				changeFullScreen(playerView.getCurPlayerView());
			}

			@Override
			public void OnPinch(LivePlayerControllView.PinchState state) {
			    DebugLog.i(TAG, "state :"+state);
				switch(state)
				{
					case PinchStateMagnify:
						changeFullScreen(playerView.getCurPlayerView());
						break;
					case PinchStateScale:
						activityLandscape();
						break;
				}
				
			}

			@Override
			public void OnLock(Boolean isLocked) {
			    DebugLog.i(TAG, "isLocked :"+isLocked);
				// Locking freezes orientation by disabling the sensor listener, so rotating the
				// device no longer triggers onOrientationChanged.
				if(isLocked)
				{
					mOrientationManager.disable();
				}
				else
				{
					mOrientationManager.enable();
				}
				
			}
        	
        });
        
        mBackHomePageIV.setOnClickListener(btnListener);
        mMoreIV.setOnClickListener(btnListener);
        mSearchIV.setOnClickListener(btnListener);

        // Single and double clicks on a category item behave the same. Each clears isPlaying so
        // the picked channel replaces whatever is playing.
        mTVCategoriesViewHelper.setCallback(new LiveTVCategoriesViewHelper.TVCategoriesViewControllerListener() {

			@Override
			public void rightItemClicked(LiveTVRightListItemEntity aModel) {
				isPlaying = false;
				sendProMessage(MSG_PROC_GET_CHANNEL_URL, 0, 0, aModel.getChannelInfo());
			}

			@Override
			public void rightItemDoubleClicked(LiveTVRightListItemEntity aModel) {
				isPlaying = false;
				sendProMessage(MSG_PROC_GET_CHANNEL_URL, 0, 0, aModel.getChannelInfo());
			}
		});

    }

    /**
     * Pixel size is read once at creation and passed to the multi-screen view to size its players.
     */
    private void getScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
		DebugLog.d(TAG, "getScreenSize mScreenWidth = " + mScreenWidth + ",  mScreenHeight = "
				+ mScreenHeight);
        playerView.setPlayerSize(mScreenWidth, mScreenHeight);
    }

    /**
     * The broadcast shows the float view only in the portrait small layout, and hides it in full
     * screen or multi-screen. This keeps the float window from covering a large player.
     */
    @Override
    protected void onResume(){
		DebugLog.d(TAG, "LiveTvPlayerActivity onResume!");
        if (!isFullScreen && !isMutils) {
            Intent intent = new Intent();
            intent.setAction("ACTION_SHOW_FLOAT_VIEW");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("ACTION_HIDE_FLOAT_VIEW");
            sendBroadcast(intent);
        }
        super.onResume();


		mTVCategoriesViewHelper.startRefresh();
		if(playerView != null)
        {
            List<LiveTvPlayerView> listPlayers = playerView.getmPlayerViewList();
            for (LiveTvPlayerView view : listPlayers)
            {
                // A player that was muted when paused is flagged to stay muted when it restarts.
                if (view.getMute())
                {
                    view.setIsMuteWhenPlay(true);
                }
                
				if (!isFullScreen && !isMutils) {
					view.changToFullScreen(false);
				}
                
                view.playerViewStart(true);
            }
        }
        
        if(mOrientationManager != null)
        {
        	mOrientationManager.enable();
        }
    }
    
    /**
     * The player's old state is reset to Idle before the new intent is read, so the state saved by
     * onPause is not restored over the new content.
     */
    @Override
	protected void onNewIntent(Intent intent){
		DebugLog.d(TAG, "onNewIntent()");
		super.onNewIntent(intent);
        playerView.getCurPlayerView().setOldState(GeneralPlayerView.PlayerViewState.Idle);
		this.setIntent(intent);
		initIntent();
	}
    
    /**
     * The current player's state is stored as its old state before every player is paused, so it
     * can be restored when playback resumes.
     */
    @Override
    protected void onPause(){
		DebugLog.d(TAG, "onPause...");
        super.onPause();
		mTVCategoriesViewHelper.stopRefresh();
        
        playerView.getCurPlayerView().setOldState(playerView.getCurPlayerView().getState());

		if(playerView != null)
        {
			List<LiveTvPlayerView> listPlayers = playerView.getmPlayerViewList();
			for (LiveTvPlayerView view : listPlayers)
			{
				view.playerViewPause(false);
          	}	
		}

    }
    
    /**
     * Every player is stopped and the orientation listener is disabled, so rotation while in the
     * background does not change layout.
     */
    @Override
    protected void onStop(){
		DebugLog.d(TAG, "onStop...");
        super.onStop();
		mTVCategoriesViewHelper.stopRefresh();

		if(playerView != null) {
          	List<LiveTvPlayerView> listPlayers = playerView.getmPlayerViewList();
          	for (LiveTvPlayerView view : listPlayers)
          	{
              	view.playerViewStop(false);
          	}
        }
        
        if(mOrientationManager != null)
        {
        	mOrientationManager.disable();
        }
    }
    
    /**
     * The float window is a singleton that outlives this activity, so its listener is cleared to
     * stop callbacks into a destroyed instance.
     */
    @Override
    protected void onDestroy(){
		DebugLog.d(TAG, "onDestroy...");
        super.onDestroy();
        if(mPlayViewFloatWindow != null)
        {
            mPlayViewFloatWindow.setListener(null);
        }
		mTVCategoriesViewHelper.stopRefresh();
        
		if(playerView != null)
        {
          	List<LiveTvPlayerView> listPlayers = playerView.getmPlayerViewList();
          	for (LiveTvPlayerView view : listPlayers)
          	{
              	view.playerViewDestroy();
          	}
        }
    }
	
   /**
    * isMuteBeforeMulti is simply the negation of the small-volume checkbox here.
    * changToMultiscreen recomputes it when the chooser returns.
    */
   private void enterChannelList()
	{
		if(playerView.getCurPlayerView().isSmallVolumeChecked())
	    {
			isMuteBeforeMulti = false;
	    }else{
			isMuteBeforeMulti = true;
	    }
		Intent intent = new Intent();
		intent.setClass(this, ChannelChooseActivity.class);
		startActivityForResult(intent, RESULT_CODE);
		
		Map<String,String> jsonMap = new HashMap<String,String>();
		jsonMap.put("Module", "1700");
        jsonMap.put("secondModule", "");
        sendProMessage(MSG_PROC_SUBMIT_LOG,0,0, jsonMap);
     }
	 /**
	  * Non-null result data switches to multi-screen with the chosen channels as returned, without
	  * the per-channel authorization done by MSG_PROC_GET_CHANNELS_URL.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 DebugLog.d(TAG, "onActivityResult()");
		 List<CheckedChannelInfo> mCheckedChannels = null; 
		 if(data != null){
			 mCheckedChannels =   (ArrayList<CheckedChannelInfo>) data.getSerializableExtra("intent_live_check_channel_info");
		   changToMultiscreen();
		   playerView.createPlayerOnResult(mCheckedChannels);
		   isFullScreen = false;
		 }
      }
    /**
     * isMuteBeforeMulti becomes true exactly when the small-volume check and isUserAction differ.
     * For example, checked with no user action gives true, and unchecked with user action also
     * gives true. isFullScreen is left unchanged here, so callers reset it themselves.
     */
    private void changToMultiscreen(){
		if(playerView.getCurPlayerView().isSmallVolumeChecked()) {
			if(playerView.getCurPlayerView().isUserAction()) {
				isMuteBeforeMulti = false;
			} else {
				isMuteBeforeMulti = true;
			}
		} else {
			if(playerView.getCurPlayerView().isUserAction()) {
				isMuteBeforeMulti = true;
			} else {
				isMuteBeforeMulti = false;
			}
		}
		DebugLog.d(TAG, "changToMultiscreen:"+ "isMuteBeforeMulti is " + isMuteBeforeMulti);
		if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
    	hideSysTitle(true);
    	smallVideo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	isMutils = true;
    }
    
    /**
     * Reverses changToMultiscreen: extra players are removed, the small layout is restored, and
     * the control listeners are attached again to whichever view getCurPlayerView now returns.
     * mCurrChannelInfo is then synced with the channel left in the single player.
     */
    private void backFromMultis(){
		DebugLog.d(TAG, "backFromMultis:"+ "isMuteBeforeMulti is " + isMuteBeforeMulti);
    	playerView.destoryViewOnBack();
    	// Volume state is only restored when the small-volume box is checked and isMuteBeforeMulti
    	// recorded a mute before multi-screen.
    	if (playerView.getCurPlayerView().isSmallVolumeChecked() && isMuteBeforeMulti){
			playerView.getCurPlayerView().setSmallVolumeState(false, true);
    	}
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	hideSysTitle(false);
    	smallVideo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this,204)));
    	isMutils = false;
		playerView.getCurPlayerView().setControllClickListener(new LivePlayerControllView.ControllViewClickListener() {

			@Override
			public void OnClick() {

			}

			@Override
			public void OnDoubleClick() {
				changeFullScreen(playerView.getCurPlayerView());
			}

			@Override
			public void OnPinch(LivePlayerControllView.PinchState state) {
				DebugLog.i(TAG, "OnPinch state = "+state);
				switch (state) {
					case PinchStateMagnify:
                        changeFullScreen(playerView.getCurPlayerView());
						break;
					case PinchStateScale:
						activityLandscape();
						break;
				}
			}
			@Override
			public void OnLock(Boolean isLocked) {
				DebugLog.i(TAG, "isLocked :" + isLocked);
				if (isLocked) {
					mOrientationManager.disable();
				} else {
					mOrientationManager.enable();
				}
			}

		});
    	playerView.getCurPlayerView().setLiveControllListener(this);
		playerView.getCurPlayerView().setSlidingAroundListener(this);
      	mCurrChannelInfo = playerView.getmCurChannelInfo();
          
    }

	@Override
	public void backLiveTv() {
		backFromMultis();
	}
    @Override
	public void showChannelPopWindow() {
		OnClickControll();
	}
    

	/**
	 * Leaves multi-screen first, then continues the current channel at its current position in the
	 * float window and silences the main player so the two do not play audio together.
	 */
	@Override
	public void showFloatWindow() {
		backFromMultis();
		if(mPlayViewFloatWindow != null)
		{
			mPlayViewFloatWindow.setPlayType(PlayViewFloatWindow.PLAY_TYPE.LIVE);
			mPlayViewFloatWindow.show(playerView.getmCurChannelInfo(), playerView.getCurPlayerView().getCurPosition());
			mPlayViewFloatWindow.setBundle(mIntentBundle);
			Log.i(TAG,"bundle is "+mIntentBundle);
			playerView.getCurPlayerView().setVolume(0);
		}
	}
	@Override
	public void slidingToLeft()
	{
		OnLeftSliding();
	}
	@Override
	public void slidingToRight()
	{
		OnRightSliding();
	}

    // 隐藏状态栏
    private void hideSysTitle(boolean isHide)
    {
        // Adding FLAG_FULLSCREEN hides the status bar, and clearing it shows the status bar again.
        if (isHide)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    /**
     * Picks the last top category whose alias equals "live" ignoring case or equals the other
     * alias literal. It then loads that category's sub categories with arguments 0 and 10 and
     * returns the live channels of the first one. It returns null when there are no top
     * categories, no sub categories, or an EpgHttpException or TokenException is thrown.
     */
    private List<ChannelInfo> getChannelList(){
        List<ChannelInfo> channelInfos = null;
        Log.e(TAG, "onCreate 开始获取数据");
        try{
            List<CategoryInfo> topCategoryInfos = CloudClientFactory.getCloudClient().getTopCategoryList();

            if(topCategoryInfos!=null && topCategoryInfos.size() > 0){
            	CategoryInfo topCategory = null;
            	for (int i = 0; i < topCategoryInfos.size(); i++) {
            		if(topCategoryInfos.get(i).getAliasName().equalsIgnoreCase("live")||topCategoryInfos.get(i).getAliasName().equals("直播"))
            		{
            			topCategory = topCategoryInfos.get(i);
            		}
            	}

                if (topCategory.isHasSubCategory()){
                    System.out.println("topCategory ==> "+topCategory.getName());

                    List<CategoryInfo> subCategoryList = CloudClientFactory.getCloudClient()
                            .getSubCategoryList(topCategory, 0, 10);
                    if (subCategoryList != null && subCategoryList.size() > 0)
                    {
                        System.out.println("subCategoryList ==> " + subCategoryList.get(0).getName());
                        channelInfos = CloudClientFactory.getCloudClient().getLiveChannelsByCategoryInfo(subCategoryList.get(0));
                    }
                }
            }
        }catch (EpgHttpException e){
            e.printStackTrace();
        }
		catch (TokenException e)
		{
			e.printStackTrace();
		}
        return channelInfos;
    }
    
    /**
     * Returns the program airing now. startTime is compared with currentTimeMillis as milliseconds
     * and duration is multiplied by 1000 as seconds. For example, start 1,000,000 and duration
     * 1800 cover times up to 2,800,000 ms, excluding 2,800,000. Each program checked gets the
     * channel icon as its photo path. Any exception or no match gives null.
     */
    private LiveProgramInfo getCurrLiveProgram(ChannelInfo channelInfo){
    	if (channelInfo == null) {
    		return null;
    	}
        try{
            List<LiveProgramInfo> programList;
            programList = CloudClientFactory.getCloudClient().getLivePrograms(channelInfo);
            for (LiveProgramInfo programInfo : programList){
            	System.out.println("programList ==> " + programInfo.getName());
            	programInfo.setPhotopath(channelInfo.getIcon());
            	long startTime = Utils.parseLong(programInfo.getStartTime());
            	int duration = Utils.parseInt(programInfo.getDuration());
                if (startTime <= System.currentTimeMillis()
                		&& (startTime + duration * 1000) > System.currentTimeMillis()) {
                	System.out.println("************return************");
                	return programInfo;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Messages the base class already handled are skipped. Every case returns true, and unknown
     * codes fall through to false.
     */
    @Override
	protected boolean handleProMessage(Message msg) {
		if (!super.handleProMessage(msg)) {
			switch (msg.what) {

			//获取默认频道进行播放
			case MSG_PROC_GET_DEFAULT_CHANNEL:
			    
			    // The first channel of the map is taken as the default, and the whole list is kept
			    // for sliding and multi-screen.
			    List<ChannelInfo> list = LiveDataManager.getInstance().getAllChannelFromMap();
			    if (list != null && list.size() > 0)
			    {
			        mChannelInfos = list;
    				ChannelInfo channelInfo = list.get(0);
    				sendProMessage(MSG_PROC_GET_CHANNEL_URL, 0, 0, channelInfo);
			    }
			    else
			    {
					showToastOnUiThread("获取频道失败！");
			    }
                
                return true;
                
			// Empty history falls back to the default channel. Otherwise the last history entry is
			// matched by content id against the channel map. When no channel matches, nothing is
			// queued.
			case MSG_PROC_GET_HISTORY_CHANNEL:
			    
			    List<HistoryInfo> historyList = HistoryManager.getSingleInstance(this).getAllChannelHistoryInfo();
			    if (historyList == null || historyList.size() < 1)
			    {
			        sendProMessage(MSG_PROC_GET_DEFAULT_CHANNEL, 0, 0, null);
                    return true;
			    }
		        HistoryInfo historyInfo = historyList.get(historyList.size()-1);
		        List<ChannelInfo> allList = LiveDataManager.getInstance().getAllChannelFromMap();
                mChannelInfos = allList;
		        for (ChannelInfo channelInfo2 : mChannelInfos ) {
		            if (channelInfo2.getId().equals(historyInfo.getContentId())) {
		                mCurrChannelInfo = channelInfo2;
		                // Sent straight to the UI handler without authorization, so a history
		                // channel without a plain http URL is rejected there with a toast.
		                sendUiMessage(MSG_UI_PLAY_CHANNEL, 0, 0, channelInfo2);
		                break;
		            }
		        }
		        return true;
			
			case MSG_PROC_GET_CHANNEL_URL:
			    
			    if (msg.obj != null)
			    {
			        ChannelInfo channelInfo = (ChannelInfo) msg.obj;
			        if (!URLUtil.isHttpUrl(channelInfo.getDefaultPlayUrl()) || channelInfo.getDefaultPlayUrl().indexOf("192.168.2.37") != -1) {
    
    			        try
    			        {
    			            channelInfo = CloudClientFactory.getCloudClient().AuthorizeChannelPlayUrl(channelInfo);
    			        }
    			        catch (EpgHttpException e)
    			        {
    			            e.printStackTrace();
    			        }
						DebugLog.i(TAG, "mCurrChannelInfo="+ channelInfo.getName() + "      DefaultPlayUrl=" + channelInfo.getDefaultPlayUrl());
                    }
                    sendUiMessage(MSG_UI_PLAY_CHANNEL, 0, 0, channelInfo);
			    }
			    else
			    {
			        showToastOnUiThread("频道播放地址授权失败！");
			    }
                
                return true;
                
			case MSG_PROC_GET_PROGRAM_URL:
			    
			    if (msg.obj != null)
                {
			        // Follows the same URL test and authorization rule as the channel case, using
			        // AuthorizeLiveProgramInfoPlayUrl.
			        LiveProgramInfo liveProgramInfo = (LiveProgramInfo) msg.obj;
			        if (!URLUtil.isHttpUrl(liveProgramInfo.getDefaultPlayUrl()) || liveProgramInfo.getDefaultPlayUrl().indexOf("192.168.2.37") != -1) {
                    try
                    {
                        liveProgramInfo = CloudClientFactory.getCloudClient().AuthorizeLiveProgramInfoPlayUrl(liveProgramInfo);
                    }
                    catch (EpgHttpException e)
                    {
                        e.printStackTrace();
                    }
                    
                }
				DebugLog.i(TAG, "mIntentLiveProgramInfo="+ liveProgramInfo.getName() + "      DefaultPlayUrl=" + liveProgramInfo.getDefaultPlayUrl());

					sendUiMessage(MSG_UI_PLAY_PROGRAM, 0, 0, liveProgramInfo);
                    
                }
                else
                {
                    showToastOnUiThread("节目单播放地址授权失败！");
                }

                return true;

			case MSG_PROC_GET_CHANNELS_URL:

				if (msg.obj != null)
				{
					// Each chosen channel is authorized in list order. One exception ends the
					// loop, so later channels keep their original info, but the list is still sent
					// for playback.
					List<CheckedChannelInfo> channelInfos = (List<CheckedChannelInfo>) msg.obj;
					try
					{

						for (CheckedChannelInfo checkedChannelInfo : channelInfos) {
							ChannelInfo channelInfo = CloudClientFactory.getCloudClient().AuthorizeChannelPlayUrl(checkedChannelInfo.getmChannelInfo());
							checkedChannelInfo.setmChannelInfo(channelInfo);
							DebugLog.i(TAG, "checkedChannelInfo="+ channelInfo.getName() + "      DefaultPlayUrl=" + channelInfo.getDefaultPlayUrl());
						}
					}
					catch (EpgHttpException e)
					{
						e.printStackTrace();
					}

					sendUiMessage(MSG_UI_PLAY_CHANNELS, 0, 0, channelInfos);

				}
				else
				{
					showToastOnUiThread("频道播放地址授权失败！");
				}

				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Starts playback for items resolved by handleProMessage. A URL is only played if it passes
	 * the same http and host test used to decide on authorization.
	 */
	@Override
	protected boolean handleUiMessage(Message msg) {
		if (!super.handleUiMessage(msg)) {
			switch (msg.what) {
			case MSG_UI_PLAY_CHANNEL:
			    
                // Ignored while isPlaying is set, yet still reported as handled. A failed URL
                // check shows a toast and returns false.
                if (msg.obj != null && !isPlaying)
                {
                    ChannelInfo channelInfo = (ChannelInfo) msg.obj;
                    if (URLUtil.isHttpUrl(channelInfo.getDefaultPlayUrl()) && channelInfo.getDefaultPlayUrl().indexOf("192.168.2.37") == -1) {

                        mCurrChannelInfo = channelInfo;
						mTVCategoriesViewHelper.setCurrentChannel(mCurrChannelInfo);
                        playerView.getCurPlayerView().setPlayType("直播");
                        playerView.startPlay(channelInfo);
                        isPlaying = true;
                    }
                    else
                    {
						showToastOnUiThread(R.string.channel_Authorize_failed);
                        return false;
                    }
                }
                
                return true;
                
			case MSG_UI_PLAY_PROGRAM:
			    
			    if (msg.obj != null) {
			        LiveProgramInfo liveProgramInfo = (LiveProgramInfo) msg.obj;
	                if (URLUtil.isHttpUrl(liveProgramInfo.getDefaultPlayUrl()) && liveProgramInfo.getDefaultPlayUrl().indexOf("192.168.2.37") == -1) {
	                    
	                    // The authorized program is kept as mCurrLiveProgramInfo and given to the
	                    // player. The URL started is read from mIntentLiveProgramInfo, and a null
	                    // URL there falls back to the history channel.
	                    mCurrLiveProgramInfo = liveProgramInfo;
	                    
	                    String playUrl = mIntentLiveProgramInfo.getDefaultPlayUrl();
	                    
	                    if (playUrl != null) {
	    
	                        playerView.getCurPlayerView().setPlayType("回看");
	                        playerView.getCurPlayerView().setmCurrProgramInfo(mCurrLiveProgramInfo);
	                        playerView.startPlay(playUrl,position);
							isPlaying = true;
	                    }
	    
	                    else {
	                        sendProMessage(MSG_PROC_GET_HISTORY_CHANNEL, 0, 0, null);
	                    }
	                    
	                }
	                else
	                {
	                    
	                    showToastOnUiThread("节目单播放地址授权失败！");
	                    return false;
	                }
			    }
			                

                return true;
            // Mirrors onActivityResult for a list that went through authorization.
            case MSG_UI_PLAY_CHANNELS:
            
				if(msg.obj != null) {
					changToMultiscreen();
					playerView.createPlayerOnResult((List<CheckedChannelInfo>) msg.obj);
					isFullScreen = false;
				}
			                
            return true;

            // After dismissing, control falls into default and the method returns false.
            case MSG_UI_HIDE_POP_WINDOW:

				if (mChannelPopuWindow != null && mChannelPopuWindow.isShowing())
				{
					mChannelPopuWindow.dismiss();
            	}
            
			default:
				break;
			}
		}
		return false;
	}
	
    /**
     * Enters landscape full screen, doing nothing when already full screen. v is only logged. If
     * the float window shows the same channel id, or, when there is no channel pair, the same
     * program id, the float window is hidden. With neither pair to compare, the main player is
     * muted. Different channel ids leave both playing.
     */
    private void changeFullScreen(View v){
		DebugLog.d(TAG, "FourPlayerView ChangeFullScreen !"+v);
		if (!isFullScreen){
			playerView.getCurPlayerView().fullScreenSettings();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			smallVideo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			playerView.getCurPlayerView().changToFullScreen(true);
			isFullScreen = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(mPlayViewFloatWindow.isInShowState()){
				if(mCurrChannelInfo != null && mPlayViewFloatWindow.getChannelInfo() != null) {
					if (mCurrChannelInfo.getId().equals(mPlayViewFloatWindow.getChannelInfo().getId()))
					{
						mPlayViewFloatWindow.hide();
					}
				} else {
					if(mCurrLiveProgramInfo != null && mPlayViewFloatWindow.getmLiveProgramInfo() != null) {
						if (mCurrLiveProgramInfo.getId().equals(mPlayViewFloatWindow.getmLiveProgramInfo().getId()))
						{
							mPlayViewFloatWindow.hide();
						}
					} else {
						playerView.getCurPlayerView().setVolume(0);
					}

				}

			}

		}
    }
    
    /**
     * Returns from full screen to the portrait small layout with a 204dp player height and the
     * status bar shown. It does nothing when not full screen.
     */
    private void activityLandscape(){
		DebugLog.d(TAG, "activityLandscape...");
        if (!isFullScreen){
			DebugLog.d(TAG, "already is landscape...");
        }else{
			playerView.getCurPlayerView().smallScreenSettings();
        	isFullScreen = false;
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			smallVideo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 204)));
			playerView.getCurPlayerView().changToFullScreen(false);
			
        }
    }
    
    /**
     * Back first leaves full screen, then multi-screen, and the event is consumed in both cases.
     * Only a Back outside both layouts reaches the base class. Volume keys go to the current
     * player and are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen){
            activityLandscape();
        }else if (keyCode == KeyEvent.KEYCODE_BACK && isMutils) {
        	backFromMultis();
        }else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {

        	playerView.getCurPlayerView().adjustVolume(keyCode);
        	
        } else {
             result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

	@Override
	public void OnClickBack() {
		activityLandscape();
	}

	/**
	 * Builds a new channel pop-up view on each call, selects the current channel in it and opens
	 * the window only if it is not already showing. Each touch on the list restarts the 5000 ms
	 * auto-hide timer.
	 */
	@Override
	public void OnClickControll() {
		
		if(playerView.getmCurChannelInfo() != null) {
			mCurrChannelInfo = playerView.getmCurChannelInfo();
		}
		DebugLog.d(TAG, "mCurrChannelInfo="+mCurrChannelInfo);
		
		if(mChannelPopuWindow == null)
		{
			mChannelPopuWindow = new RightPopupWindow(this);
			mChannelPopuWindow.setAnimationStyle(R.style.left_pop_window_anim_style);
		}
		LiveTvChannelPopView liveTvChannelPopView = new LiveTvChannelPopView(this);
        liveTvChannelPopView.setSelectedPosition(mCurrChannelInfo);
		mChannelPopuWindow.addContentView(liveTvChannelPopView);  
		liveTvChannelPopView.setListOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mChannelPopuWindow.isShowing())
                {
					removeUiMsg(MSG_UI_HIDE_POP_WINDOW);
					sendUiMessageDelayed(MSG_UI_HIDE_POP_WINDOW, 0, 0, null,5000);
                }
				return false;
			}
		});
		if(mChannelPopuWindow != null && !mChannelPopuWindow.isShowing())
		{
			mChannelPopuWindow.showPopWindowAtRight(playerView);
			removeUiMsg(MSG_UI_HIDE_POP_WINDOW);
			sendUiMessageDelayed(MSG_UI_HIDE_POP_WINDOW, 0, 0, null,5000);
		}
	}

	/**
	 * A missing overlay permission only produces a toast, and the float window is still shown.
	 * Replay playback hands over the current program, otherwise the current channel, at the
	 * current position, and then the main screen returns to the portrait layout.
	 */
	@Override
	public void OnClickFloat() {
		
		Boolean isSuspensionWindow = DeviceMessageReader.getAppOps(LiveTvPlayerActivity.this);
		if(!isSuspensionWindow){
			Toast.makeText(this, "需要开启手机悬浮框权限：应用管理->沃家影音->权限管理（打开）", Toast.LENGTH_LONG).show();
		}
		if(mPlayViewFloatWindow != null)
		{
			mPlayViewFloatWindow.setPlayType(PlayViewFloatWindow.PLAY_TYPE.LIVE);
			if ("回看".equals(playerView.getCurPlayerView().getPlayType())) {
				mPlayViewFloatWindow.show(playerView.getCurPlayerView().getmCurrProgramInfo(), playerView.getCurPlayerView().getCurPosition());
			} else {
				mPlayViewFloatWindow.show(playerView.getCurPlayerView().getmCurrChannelInfo(), playerView.getCurPlayerView().getCurPosition());
				mCurrChannelInfo = playerView.getCurPlayerView().getmCurrChannelInfo();
			}
			mPlayViewFloatWindow.setBundle(mIntentBundle);
			Log.i(TAG,"bundle is "+mIntentBundle);
			activityLandscape();
		}
	}

	@Override
	public void OnClickTime() {
		
	}

	// 预约
	@Override
	public void OnClickRemind() {
		
		// Reminders are handled on the program list screen.
		Intent intent = new Intent(LiveTvPlayerActivity.this, LiveProgramListActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens multi-screen from the loaded channel list. Without a list it shows a toast, but the
	 * layout still switches.
	 */
	@Override
	public void OnClickMulits() {
        changToMultiscreen();
        if (mChannelInfos != null)
        {
            playerView.createPlayerOnClick(mChannelInfos);
        }
        else
        {
            showToastOnUiThread("频道列表为空！");
        }
        isFullScreen = false;
	}

	@Override
	public void OnClickLike() {
		
	}

	@Override
	public void OnLeftSliding() {
		// Does nothing unless mChannelInfos is loaded and the player has a current channel. At the
		// first position this shows a toast instead of moving.
		if (mChannelInfos == null || playerView.getmCurChannelInfo() == null) {
			return;
		}
		// Example: with channels A, B, C and B current, index 1 matches and switchChannel(0)
		// launches A.
		for (int i = 0; i < mChannelInfos.size(); i++) {
            if (playerView.getmCurChannelInfo().getId().equals(mChannelInfos.get(i).getId())) {
                if (i == 0) {
					showToastOnUiThread(R.string.has_no_channel);
                } else {
                    switchChannel(i -1);
                }
            }
        }
	}

	/**
	 * The same as OnLeftSliding but moving to the next index. At the last index, for example C in
	 * A, B, C, it shows a toast instead.
	 */
	@Override
	public void OnRightSliding() {
		if (mChannelInfos == null || playerView.getmCurChannelInfo() == null) {
			return;
		}
		for (int i = 0; i < mChannelInfos.size(); i++) {
            if (playerView.getmCurChannelInfo().getId().equals(mChannelInfos.get(i).getId())) {
                if (i == (mChannelInfos.size() -1)) {
					showToastOnUiThread(R.string.has_no_channel);
                } else {
                    switchChannel(i +1);
                }
            }
        }
		
	}
	/**
	 * Relaunches this activity with the chosen channel as the intent_live_channel_info extra, so
	 * the channel goes through initIntent and its parent-id lookup and authorization.
	 */
	private void switchChannel(int position) {
        Intent intent = new Intent(this, LiveTvPlayerActivity.class);
        intent.putExtra("intent_live_channel_info", mChannelInfos.get(position));  
        startActivity(intent);      
	}

	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
		 DebugLog.d(TAG, "onConfigurationChanged..."+newConfig.orientation);
		 super.onConfigurationChanged(newConfig);
		 
		   // In landscape, outside multi-screen, isFullScreen is set even when the rotation came
		   // from the sensor, so Back and orientation handling treat it as full screen. The side
		   // panels are hidden in either case.
		   if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation){
		   if (!isMutils)
		   {
			   isFullScreen = true;
		   }
		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		   detail.setVisibility(View.GONE);
		   navBar.setVisibility(View.GONE);
		   tvCategoriesView.setVisibility(View.GONE);
          
		  }else if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation){
			  playerView.getCurPlayerView().setLock(false);

			  // Panels return only when not full screen. activityLandscape clears isFullScreen
			  // before requesting portrait, so they reappear on that path.
			  if(!isFullScreen) {
				  mOrientationManager.enable();
				  detail.setVisibility(View.VISIBLE);
				  navBar.setVisibility(View.VISIBLE);
				  tvCategoriesView.setVisibility(View.VISIBLE);
			  }
			  // Adopts the player's channel when none is recorded, then marks the category helper
			  // for a first load so it shows the current channel.
			  if(mCurrChannelInfo == null && playerView.getCurPlayerView().getmCurrChannelInfo() != null) {
				  mCurrChannelInfo = playerView.getCurPlayerView().getmCurrChannelInfo();
			  }
			  mTVCategoriesViewHelper.setCurrentChannel(mCurrChannelInfo);
			  mTVCategoriesViewHelper.setIsFirstLoad(true);
		   }

	 }
	@Override
	public void onOrientationChanged(int orientation) {
		DebugLog.d(TAG,"onOrientationChanged:"+"orientation is "+orientation);
		DebugLog.d(TAG,"onOrientationChanged:"+"isFullScreen is  "+isFullScreen);
		DebugLog.d(TAG,"onOrientationChanged:"+"isMutils is "+isMutils);
		// Value 1 unlocks the player and leaves full screen. Value 2 enters full screen unless
		// already full screen or in multi-screen. All other values are ignored.
		switch (orientation) 
		{
		case 1:
			playerView.getCurPlayerView().setLock(false);
			if (isFullScreen)
			{
				activityLandscape();
			}
			break;
		case 2:
			if (!isFullScreen && !isMutils)
			{
				changeFullScreen(playerView);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Clears the small-volume check on the current player when it is set.
	 */
	@Override
	public void onPlay() {
		DebugLog.d(TAG, "onPlay...");
		if(playerView.getCurPlayerView().isSmallVolumeChecked())
		{
			playerView.getCurPlayerView().setSmallVolumeState(false);
		}
		
	}
	/**
	 * Resets the small-volume state, and in full screen also restores volume to 100 and unmutes
	 * the current player.
	 */
	@Override
	public void onClose() {
		DebugLog.d(TAG, "onClose...");
		playerView.getCurPlayerView().resetSmallVolumeState();
		if (isFullScreen) {
			playerView.getCurPlayerView().setVolume(100);
			playerView.getCurPlayerView().setMute(false);
		}
		
	}

}
