/*
 * Shows a video program's detail page with an embedded player: it turns the launching intent into
 * a play request, loads program and episode data, picks a content-provider stream and starts
 * playback. Program and episode loads run side by side, and two waiting flags make whichever
 * finishes last call initPlayInfo. initPlayInfo builds the tab pages and posts a worker message
 * that authorizes the play URL, which then posts a UI message that starts the player. Rotation
 * swaps a portrait and a landscape controller around one player view and one shared callback. Paid
 * programs play a free window and then pause for an order dialog.
 */
package com.huawei.android.mediawork.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.OrientationListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.broadcast.NetWorkStatePromptBroadcast;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.android.mediawork.logic.Helper.ProgramOrderHelper;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.util.ProgramUtils;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.android.mediawork.view.MovieDetailView;
import com.huawei.android.mediawork.view.MovieRelatedView;
import com.huawei.android.mediawork.view.MovieRelativePopView;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.TeleplayDetailView;
import com.huawei.android.mediawork.view.TeleplayEpisodePopView;
import com.huawei.android.mediawork.view.TeleplayEpisodeView;
import com.huawei.android.mediawork.view.VarietyDetailView;
import com.huawei.android.mediawork.view.VarietyEpisodeView;
import com.huawei.android.mediawork.view.VideoCommentView;
import com.huawei.android.mediawork.view.VideoRelatedView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.LandscapeVideoPlayerController;
import com.huawei.android.mediawork.view.playerview.PortraitVideoPlayerController;
import com.huawei.android.mediawork.view.playerview.VideoPlayerController;
import com.huawei.android.mediawork.view.widget.HWConfirmDialog;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.android.mediawork.view.widget.TitleViewPager;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.lib.tools.NetworkUtils;
import com.huawei.mediawork.manager.FavoriteManager;
import com.huawei.mediawork.manager.GuideManager;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.util.StringUtil;
import com.huawei.videolibrary.widget.RightPopupWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also the connectivity receiver's listener: the three onPlayer...Prompt methods at the end pause,
 * resume or finish.
 */
public class DetailActivity extends MediaworkBaseActivity implements View.OnClickListener,
        NetWorkStatePromptBroadcast.OnBroadcastListener {
    private static final String TAG = "DetailActivity";

    /**
     * Message codes. The first is handled in handleProMessage to authorize the play URL and always
     * posts the second, which handleUiMessage uses to start playback.
     */
    private static final int MSG_PROC_GET_PROGRAM_URL = 0x1501;
    private static final int MSG_UI_PLAY_VOD_PROGRAM = 0x1502;

    /**
     * Free preview length in milliseconds for programs that need an order: 3 * 60 * 1000 = 180000.
     * It is compared against play time updates and passed to both controllers.
     */
    private static final int FREE_WATCH_TIME = 3 * 60 * 1000;
    /**
     * Static, so every instance of this activity shares it. It becomes true only when onCreate
     * registers the receiver, and each unregister call checks it and resets it, so unregistering
     * happens only after a registration.
     */
    public static Boolean mBTRegistered = false;
    /**
     * Registered for CONNECTIVITY_ACTION in onCreate. It is constructed with this activity, which
     * implements its OnBroadcastListener.
     */
    NetWorkStatePromptBroadcast mNetWorkPrompt =
                new NetWorkStatePromptBroadcast(this);
    IntentFilter mIntentFilter = new IntentFilter();

    /**
     * Program currently shown. For a new program it is first the intent's copy, then it is
     * replaced by the loaded copy when the program load succeeds.
     */
    private ProgramInfo mProgram;
    /**
     * Preferred provider for choosing a stream. It is null until handleUiMessage first picks a
     * stream, so the first getPlayInfo call skips name matching. After that it holds the chosen
     * stream's name.
     */
    private ContentProviderInfo mCpInfo;
    private EpisodeInfo mEpisode;
    private CpPlayInfo mPlayInfo;
    /**
     * True when the intent names a content id other than mProgram's. It gates view rebuilding and
     * the reset of the order state.
     */
    private boolean mProgramChanged;
    /**
     * Each flag is set while its load is in flight. Each callback clears its own flag and calls
     * initPlayInfo only if the other flag is already clear, so play setup runs after both loads
     * end.
     */
    private boolean mWaitingProgramLoad;
    private boolean mWaitingEpisodeLoad;
    /**
     * Tab views keyed by their localized tab title. updateRelativeView looks up episode views by
     * these same strings, so the keys must match the titles used in the build*Views methods.
     */
    private Map<String, VideoRelatedView> mRelatedViewMap;
    /**
     * One dialog serves as both the purchase prompt and the success notice. Each use resets its
     * buttons, texts and listeners.
     */
    private HWConfirmDialog mOrderDialog;
    private ProgressDialog mLoadingDialog;
    /**
     * Whether the current program still needs an order. It is set from checkProgramNeedOrder after
     * the program loads and cleared on order success.
     */
    private boolean mNeedOrder;
    /**
     * Whether the buy flow paused a playing video. Cancel and order failure resume playback only
     * when this is true.
     */
    private boolean mNeedPlayAfterCancelOrder;
    /**
     * Start offset in ms for the next startPlayer call. It is forced to 0 when an order is needed.
     */
    private int mStartPlayPosition;
    /**
     * Player state saved in onPause. Playing makes onResume resume, and Paused makes the first
     * onPlayerPlaying after a prepare pause again. Either path resets it to Idle.
     */
    private GeneralPlayerView.PlayerViewState mOldState;
    /**
     * Set when the code forces an orientation. While it is set, MyOrientationListener waits for
     * the device to physically reach that orientation and then returns control to the sensor.
     */
    private boolean mUserOrientationPending;
    /**
     * What the latest intent asked to play. It is rebuilt on every initWithIntent, and load
     * callbacks compare content ids against its program so that results for an earlier intent are
     * dropped.
     */
    private PlayInfoHolder mUserIntentPlayInfo;
    private DetailBusinessHelper mDetailHelper;
    /**
     * Extras of the latest intent. The helpers read every extra from this bundle, and it is also
     * handed to the float window.
     */
    private Bundle mIntentBundle;
    /**
     * Video last given to the player, or the one from a cloud-video intent. It is compared with
     * the float window's video to hide a duplicate.
     */
    private CloudVideoInfo mCurrentCloudVideoInfo;

    private FrameLayout mMiddleContainer;
    private LinearLayout mPlayerLoadingPanel;
    private LinearLayout mPlayerWarnPanel;
    private LinearLayout mPlayerErrorPanel;
    private LinearLayout ll_player_guide;
    private FrameLayout mPlayerPanel;
    private FrameLayout mPlayerControllerContainer;
    private GeneralPlayerView mPlayerView;
    private PortraitVideoPlayerController mSmallPlayerController;
    private LandscapeVideoPlayerController mFullScreenPlayerController;
    /**
     * Controller currently attached. onConfigurationChanged switches it between the portrait and
     * landscape instances.
     */
    private VideoPlayerController mPlayerViewController;
    private RemoteImageView mPosterImageView;
    private TitleViewPager mTitleViewPager;
    private View mPlayBtn;

    private View mDownloadBtn;
    private LinearLayout mBottomBar;
    private RightPopupWindow mProgramPopupWindow;
    private VarietyEpisodeView mVarietyPopEpisodeView;
    private TeleplayEpisodePopView mTeleplayEpisodePopView;
    /**
     * Landscape params make the player panel fill its parent. Portrait params are the panel's own
     * params from the layout, so portrait can be restored exactly.
     */
    private LinearLayout.LayoutParams mLandscapeLayoutParams;
    private ViewGroup.LayoutParams mPortraitLayoutParams;
    private OrientationListener mOrientationListener;
    private PlayViewFloatWindow mPlayViewFloatWindow;

    /**
     * 播放控制器回调
     */
    private VideoPlayerController.VideoControllerCallback mPlayerControllerCallback
            = new VideoPlayerController.VideoControllerCallback() {
        @Override
        public void controllerChangeOrientation(boolean changeOrientation) {

            // Set on both controllers, so every method here serves whichever one is attached. true
            // asks for landscape and false for portrait. A request is made only when the current
            // configuration differs, and it arms mUserOrientationPending so the orientation
            // listener can release the lock later.
            if (changeOrientation) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    mUserOrientationPending = true;
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    mUserOrientationPending = true;
                }
            }
        }

        @Override
        public boolean controllerUserPlayActionOccur(boolean isUserClick) {
            // Returns true only when this call started a load. If either load is already running,
            // nothing starts and false is returned.
            boolean startPlay = false;
            if (!mWaitingProgramLoad && !mWaitingEpisodeLoad) {
                // With no program, both the program and the episode are loaded again. With a
                // program but no episode, only the episode is reloaded.
                if (mProgram == null) {
                    loadProgramData();
                    loadEpisodeData();
                    startPlay = true;
                }

                if (mEpisode == null) {
                    loadEpisodeData();
                    startPlay = true;
                }
            }

            return startPlay;
        }


        @Override
        public void controllerBack() {
            // In landscape, back first returns to portrait instead of leaving. Only from portrait
            // does it finish, with a slide-out animation.
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                mUserOrientationPending = true;
            } else {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }

        @Override
        public void controllerShowFloatPlayWindow() {
            // Hands the current video and play position to the float window, rotates to portrait
            // and mutes the embedded player. The float window listener set in onCreate restores
            // volume 100 when the window closes.
            if (mPlayViewFloatWindow != null) {
                mPlayViewFloatWindow.setPlayType(PlayViewFloatWindow.PLAY_TYPE.VOD);
                mPlayViewFloatWindow.show(mCurrentCloudVideoInfo, mPlayerView.getCurPosition());
                mPlayViewFloatWindow.setBundle(mIntentBundle);
                controllerChangeOrientation(false);
                mPlayerView.setVolume(0);
            }
        }

        @Override
        public void controllerShowProgramWindow() {
            // Guarded so that a second request while the popup is showing does nothing.
            if (!mProgramPopupWindow.isShowing()) {
                mProgramPopupWindow.showPopWindowAtRight(mPlayerView);
            }
        }

        @Override
        public void controllerFavorite(boolean favorite) {
            // true adds the favorite and false removes it. On success only the landscape
            // controller's favorite state is updated, just as initViewWithProgram sets it only
            // there.
            if (favorite) {
                mDetailHelper.addFavorite(new DetailBusinessHelper.FavoriteCallback() {
                    @Override
                    public void onSuccess(ProgramInfo program) {
                        mFullScreenPlayerController.setFavoriteState(true);
                    }

                    @Override
                    public void onFailed(ProgramInfo program, int errCode) {
                        Toast.makeText(DetailActivity.this, getString(R.string.favorite_failure), Toast.LENGTH_LONG)
                                .show();
                        DebugLog.w(TAG, "收藏失败");
                    }
                });
            } else {
                mDetailHelper.delFavorite(new DetailBusinessHelper.FavoriteCallback() {
                    @Override
                    public void onSuccess(ProgramInfo program) {
                        mFullScreenPlayerController.setFavoriteState(false);
                    }

                    @Override
                    public void onFailed(ProgramInfo program, int errCode) {
                        DebugLog.w(TAG, "取消收藏失败");
                    }
                });
            }
        }

        @Override
        public void controllerBuyNow() {
            // Acts only when an order is needed. The playing state is captured before pausing, so
            // the dialog's cancel button and an order failure know whether to resume.
            if (mNeedOrder) {
                mNeedPlayAfterCancelOrder = GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState();
                if (mNeedPlayAfterCancelOrder) {
                    mPlayerView.playerViewPause(true);
                }
                showOrderProgramDialog();
            }
        }

        @Override
        public void controllerPayNow() {
            // Unlike controllerBuyNow, this neither checks mNeedOrder nor records the play state,
            // so mNeedPlayAfterCancelOrder keeps its previous value.
            showOrderProgramDialog();
        }

        @Override
        public void OnPinch(VideoPlayerController.PinchState state) {
            DebugLog.i(TAG, "state :" + state);
            // Pinch out (magnify) goes to landscape and pinch in (scale) goes to portrait. Both
            // mark the change as forced.
            if (state == VideoPlayerController.PinchState.PinchStateMagnify) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                mUserOrientationPending = true;
            } else if (state == VideoPlayerController.PinchState.PinchStateScale) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                mUserOrientationPending = true;
            }
        }

        @Override
        public void OnLock(boolean islocked) {
            DebugLog.i(TAG, "isLocked :" + islocked);
            // Locking pins landscape, stops the orientation listener and clears pending, so
            // nothing releases the lock. Unlocking restarts the listener and sets pending, so the
            // next matching physical rotation hands orientation back to the sensor.
            if (islocked) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                mOrientationListener.disable();
                mUserOrientationPending = false;
            } else {
                mOrientationListener.enable();
                mUserOrientationPending = true;
            }
        }
    };

    /**
     * 播放器视图状态改变监听器
     */
    private GeneralPlayerView.VideoStateEventListener mPlayerViewStateListener
            = new GeneralPlayerView.VideoStateEventListener() {
        @Override
        public void onPlayerPrepared() {
            // mReload records that a prepare has completed. onPlayerPlaying uses it to reapply a
            // pause that was saved in mOldState.
            mPlayerLoadingPanel.setVisibility(View.GONE);
            mReload = true;
        }

        @Override
        public void onPlayerPlaying() {
            // If the video was paused when the activity paused, the restarted playback is paused
            // again. Both flags are then reset, so this happens once per saved state.
            if (mReload) {
                if (mOldState == GeneralPlayerView.PlayerViewState.Paused) {
                    mPlayerView.playerViewPause(true);
                    mOldState = GeneralPlayerView.PlayerViewState.Idle;
                    mReload = false;
                }
            }
        }

        @Override
        public void onPlayerError(int errCode) {
        }

        @Override
        public void onPlayerPaused() {
        }

        @Override
        public void onPlayerStop() {
        }

        @Override
        public void onPlayerPlayComplete() {
            // Saved before moving on. Near the end the position is stored as -1 (see
            // addHistoryRecord), so reopening the program starts from the beginning.
            addHistoryRecord();

            // 播放完成自动播放下一集
            if (TrafficProductIconNameMatch.getNextSetState(DetailActivity.this)) {
                String nextEpisodeId = null;
                // Auto-next runs only when getNextSetState returns true, and only for variety or
                // series programs. It reads the static episode list held by the matching episode
                // view class and returns early if that list is null.
                if (!ProgramUtils.isMovieMedia(mProgram.getSummaryMedium())) {
                    List<EpisodeInfo> episodeList = null;
                    if (ProgramUtils.isVarietyMedia(mProgram.getSummaryMedium())) {
                        if (VarietyEpisodeView.mEpisodeList == null) return;

                        episodeList = VarietyEpisodeView.mEpisodeList;
                    } else if (ProgramUtils.isSeriesMedia(mProgram.getSummaryMedium())) {
                        if (TeleplayEpisodeView.mEpisodeList == null) return;

                        episodeList = TeleplayEpisodeView.mEpisodeList;
                    }

                    if (episodeList != null) {
                        // Finds the current episode by id and takes the entry after it. Example:
                        // for list [a, b, c] with current b, the result is c. With current c, the
                        // last entry, nextEpisodeId stays null and nothing launches.
                        for (int i = 0; i < episodeList.size(); i++) {
                            if (!StringUtil.isEmpty(episodeList.get(i).getId())
                                    && !StringUtil.isEmpty(mEpisode.getId())
                                    && mEpisode.getId().equals(episodeList.get(i).getId())) {

                                if ((i < episodeList.size() - 1)) {
                                    if (!StringUtil.isEmpty(episodeList.get(i + 1).getId())) {
                                        nextEpisodeId = episodeList.get(i + 1).getId();
                                    }

                                }
                                break;
                            }
                        }
                    }
                    // Relaunches this activity for the same program with the next episode and
                    // position 0. Because 0 differs from the -1 default,
                    // initUserPlayIntentWithIntent will not use a history position.
                    if (!StringUtil.isEmpty(nextEpisodeId)) {
                        Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                        intent.putExtra("VOD_PROGRAM_INFO", mProgram);
                        intent.putExtra("VOD_POSITION", 0);
                        intent.putExtra("VOD_EPISODE_ID", nextEpisodeId);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    private boolean mReload;

    /**
     * 流程数据相关监听器
     */
    private GeneralPlayerView.VideoDataEventListener mPlayerDataListener =
            new GeneralPlayerView.VideoDataEventListener() {
                @Override
                public void onPlayerDurationChanged(int duration) {
                    // The duration event is where both controllers receive the pay state, the
                    // 180000 ms free window and the program price.
                    mFullScreenPlayerController.setNeedPayState(mNeedOrder,
                            FREE_WATCH_TIME, mProgram.getPrice());
                    mSmallPlayerController.setNeedPayState(mNeedOrder,
                            FREE_WATCH_TIME, mProgram.getPrice());
                }

                @Override
                public void onPlayerPlayTimeUpdate(int time) {
                    // Example: with an order needed, time 179999 does nothing and 180000 pauses
                    // playback and shows the pay views. With no order needed this never triggers.
                    if (mNeedOrder && time >= FREE_WATCH_TIME) {
                        onFreeWatchTimeEnd();
                    }
                }

                @Override
                public void onPlayerBufferUpdate(int percent) {

                }
            };

    /**
     * 节目支付回调
     */
    private ProgramOrderHelper.ProgramOrderCallback mProgramOrderCallback =
            new ProgramOrderHelper.ProgramOrderCallback() {
                @Override
                public void onProgramOrderSuccess(String contentId) {
                    // Results for any content id other than the shown program's are ignored.
                    if (contentId.equals(mProgram.getContentId())) {
                        DebugLog.w(TAG, "支付成功: " + contentId);
                        mNeedOrder = false;
                        // Dismisses the loading dialog that showOrderProgramDialog showed when the
                        // order started.
                        mLoadingDialog.dismiss();
                        mSmallPlayerController.hidePayConfirmView();
                        mFullScreenPlayerController.hidePayConfirmView();
                        mSmallPlayerController.setNeedPayState(false, 500, 5);
                        mFullScreenPlayerController.setNeedPayState(false, 500, 5);
                        updateBottomBarOrderState();
                        // Reuses the purchase dialog as a success notice. The cancel button is
                        // hidden, a sub-tip shows the charged price, and both buttons resume
                        // playback.
                        if (mOrderDialog == null) {
                            mOrderDialog = new HWConfirmDialog(DetailActivity.this,
                                    R.style.program_list_alert_style);
                        }
                        mOrderDialog.enableSubTips(true);
                        mOrderDialog.enableCancelBtn(false);
                        mOrderDialog.getConfirmBtn().setText(getString(R.string.back_and_watch));
                        mOrderDialog.getMainTipsTextView().setText(
                                getString(R.string.order_success_oh));
                        mOrderDialog.getSubTipsTextView().setText(
                                Html.fromHtml(getString(R.string.cost_money_from_your_account,
                                        Float.toString(mProgram.getPrice()))));
                        mOrderDialog.setDialogConfirmListener(
                                new HWConfirmDialog.OnDialogConfirmListener() {

                                    @Override
                                    public void onConfirmBtnClick() {
                                        // 播放
                                        mPlayerView.playerViewResume(true);
                                    }
                                });
                        mOrderDialog.setDialogCancelListener(
                                new HWConfirmDialog.OnDialogCancelListener() {

                                    @Override
                                    public void onCancelBtnClick() {
                                        mPlayerView.playerViewResume(true);
                                    }
                                });
                        mOrderDialog.show();
                    }
                }

                @Override
                public void onProgramOrderFailed(String contentId) {
                    // On failure the pay views are hidden and the pay state is restored. Playback
                    // resumes only if the buy flow had paused a playing video.
                    if (contentId.equals(mProgram.getContentId())) {
                        DebugLog.w(TAG, "支付失败: " + contentId);
                        mSmallPlayerController.hidePayConfirmView();
                        mFullScreenPlayerController.hidePayConfirmView();
                        mSmallPlayerController.setNeedPayState(true, 500, 5);
                        mFullScreenPlayerController.setNeedPayState(true, 500, 5);
                        if (mNeedPlayAfterCancelOrder) {
                            mPlayerView.playerViewResume(true);
                        }
                    }
                }
            };

    /**
     * 程序生命周期函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "onCreate()");
        // Views are bound before anything else because initWithIntent, called near the end, needs
        // the player, the controllers, the popup window and the loading panel.
        setContentView(R.layout.acitivity_detail);
        mPlayerPanel = (FrameLayout) findViewById(R.id.rl_player_container);
        mPlayerControllerContainer = (FrameLayout) findViewById(R.id.fl_player_controller_container);
        mPlayerView = (GeneralPlayerView) findViewById(R.id.general_player_view);
        mMiddleContainer = (FrameLayout) findViewById(R.id.fl_middle_container);
        mPosterImageView = (RemoteImageView) findViewById(R.id.riv_poster);

        mSmallPlayerController = (PortraitVideoPlayerController)
                findViewById(R.id.sm_player_controller);
        mFullScreenPlayerController = (LandscapeVideoPlayerController)
                findViewById(R.id.full_player_controller);
        mPlayerLoadingPanel = (LinearLayout) findViewById(R.id.ll_player_loading_panel);
        mPlayerWarnPanel = (LinearLayout) findViewById(R.id.ll_player_warn_confirm_panel);
        mPlayerErrorPanel = (LinearLayout) findViewById(R.id.ll_player_err_panel);
        ll_player_guide = (LinearLayout) findViewById(R.id.ll_player_guide);
        // The guide overlay appears in landscape while the guide flag is on. Tapping it hides it,
        // starts playback and turns the flag off so the overlay is not shown again.
        ll_player_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_player_guide.setVisibility(View.GONE);
                mPlayerView.playerViewStart(true);
                GuideManager.getInstance().setGuide(DetailActivity.this, "playGuide", false);
            }
        });
        mTitleViewPager = (TitleViewPager) findViewById(R.id.title_view_pager);

        // The float window comes from getInstance with the application context, and its listener
        // is cleared in onDestroy.
        mPlayViewFloatWindow = PlayViewFloatWindow.getInstance(getApplicationContext());
        mPlayViewFloatWindow.setListener(new PlayViewFloatWindow.PlayViewFloatWindowListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onClose() {
                if (mPlayerView != null) { //close后，把mute去掉
                    mPlayerView.setVolume(100);
                }
            }
        });

        mProgramPopupWindow = new RightPopupWindow(this);
        mProgramPopupWindow.setAnimationStyle(R.style.left_pop_window_anim_style);
        // The layout holds both controllers. The landscape one is detached here and swapped in by
        // onConfigurationChanged, and the portrait one starts as the active controller.
        mPlayerControllerContainer.removeView(mFullScreenPlayerController);
        mSmallPlayerController.setCallback(mPlayerControllerCallback);
        mSmallPlayerController.setPlayerView(mPlayerView);
        mFullScreenPlayerController.setCallback(mPlayerControllerCallback);
        mPlayerViewController = mSmallPlayerController;

        mPlayerView.addStateListener(mPlayerViewStateListener);
        mPlayerView.addDataListener(mPlayerDataListener);

        // Captured before any rotation changes the panel's params.
        mPortraitLayoutParams = mPlayerPanel.getLayoutParams();
        mLandscapeLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The order helper keeps a single callback, which onDestroy resets to null.
        ProgramOrderHelper.getInstance().setCallback(mProgramOrderCallback);

        mOrientationListener = new MyOrientationListener(this);

        // Must exist before initWithIntent runs, because its loads may reach initPlayInfo, which
        // clears this map.
        mRelatedViewMap = new HashMap<String, VideoRelatedView>();

        initWithIntent(getIntent());

        // To check whether WIFI is connected
        if (NetworkUtils.isWifiConnected(this)) {
            // Registered only if Wi-Fi is connected at this moment. mBTRegistered records the
            // registration, so later unregister calls run only after one.
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetWorkPrompt, mIntentFilter);
            mBTRegistered = true;
        }
    }

    @Override
    public void onStart() {
        DebugLog.d(TAG, "onStart()");
        super.onStart();
        if (mPlayerView != null) {
            // Starts the player view on each start and pairs with playerViewStop in onStop.
            mPlayerView.playerViewStart(false);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugLog.d(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        // A new intent discards the saved state, so onResume and onPlayerPlaying do not act on the
        // previous video's state.
        mOldState = GeneralPlayerView.PlayerViewState.Idle;
        initWithIntent(intent);
    }

    @Override
    public void onResume() {
        DebugLog.d(TAG, "onResume()");
        super.onResume();
        // Resumes only a video that was playing at onPause. The saved state is cleared only if the
        // resume succeeds, so a failed resume is tried again on the next onResume.
        if ((mPlayerView != null) && (mOldState == GeneralPlayerView.PlayerViewState.Playing)) {
            if (mPlayerView.playerViewResume(true)) {
                mOldState = GeneralPlayerView.PlayerViewState.Idle;
            }
        }
    }

    @Override
    public void onPause() {
        DebugLog.d(TAG, "onPause()");
        if (mPlayerView != null) {
            // The state is read before the pause, so it reflects what the user was doing. The
            // history is then saved on every pause.
            mOldState = mPlayerView.getState();
            mPlayerView.playerViewPause(false);
            addHistoryRecord();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        DebugLog.d(TAG, "onStop()");
        if (mPlayerView != null) {
            mPlayerView.playerViewStop(false);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy()");
        // Listeners are removed and the field is set to null. Load callbacks that check
        // mPlayerView for null then skip play setup.
        if (mPlayerView != null) {
            mPlayerView.playerViewDestroy();
            mPlayerView.removeStateListener(mPlayerViewStateListener);
            mPlayerView.removeDataListener(mPlayerDataListener);
            mPlayerView = null;
        }
        mRelatedViewMap.clear();
        if (mDetailHelper != null) {
            mDetailHelper.destroy();
        }
        // Clears this activity's callback from the shared order helper and its listener from the
        // float window, both obtained through getInstance.
        ProgramOrderHelper.getInstance().setCallback(null);
        if (mPlayViewFloatWindow != null) {
            mPlayViewFloatWindow.setListener(null);
        }
        // Same guard as onPlayerPausePrompt, so the receiver is unregistered only while it is
        // still registered.
        if (mBTRegistered && mNetWorkPrompt != null) {
            unregisterReceiver(mNetWorkPrompt);
            mBTRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        DebugLog.i(TAG, "onConfigurationChanged");
        // Called by the system on rotation and also directly by initWithIntent with the current
        // configuration, so each branch must be safe to run again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // While the play guide flag is set, entering landscape shows the guide overlay and
            // pauses the player until the overlay is tapped.
            if (GuideManager.getInstance().getGuide(this, "playGuide")) {
                ll_player_guide.setVisibility(View.VISIBLE);
                mPlayerView.playerViewPause(true);
            }
            mTitleViewPager.setVisibility(View.GONE);
            mPlayerPanel.setLayoutParams(mLandscapeLayoutParams);
            // The container holds exactly one controller. It is emptied, the landscape controller
            // is added, the portrait one is destroyed, and the new one is bound to the same
            // callback and player view.
            mPlayerControllerContainer.removeAllViews();
            mPlayerControllerContainer.addView(mFullScreenPlayerController);

            mSmallPlayerController.destroy();
            mFullScreenPlayerController.setVisibility(View.VISIBLE);
            mFullScreenPlayerController.setCallback(mPlayerControllerCallback);
            mFullScreenPlayerController.setPlayerView(mPlayerView);
            mPlayerViewController = mFullScreenPlayerController;
            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations in landscape. The portrait branch clears both.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // The listener is enabled only after a forced orientation change, so it can release
            // the lock once the device matches.
            if (mUserOrientationPending) {
                mOrientationListener.enable();
            }
            // If the float window holds a video with the same content id and vid as the embedded
            // one, the float window is hidden.
            if (mPlayViewFloatWindow != null) {
                CloudVideoInfo info = mPlayViewFloatWindow.getCloudVideoInfo();
                if (info != null && mCurrentCloudVideoInfo != null && mCurrentCloudVideoInfo.getContentID().equals(info
                        .getContentID()) && mCurrentCloudVideoInfo.getVid().equals(info.getVid())) {
                    mPlayViewFloatWindow.hide();
                }
            }
            // Broadcasts the hide action for the float traffic view in landscape, and the show
            // action in portrait.
            hideFloatTrafficWidget(true);
        } else {
            // Portrait always unlocks the landscape controller and hides the guide, then mirrors
            // the landscape steps with the portrait controller.
            mFullScreenPlayerController.unLock();
            ll_player_guide.setVisibility(View.GONE);
            mTitleViewPager.setVisibility(View.VISIBLE);
            mPlayerPanel.setLayoutParams(mPortraitLayoutParams);
            mPlayerControllerContainer.removeAllViews();
            mPlayerControllerContainer.addView(mSmallPlayerController);

            mFullScreenPlayerController.destroy();
            mSmallPlayerController.setVisibility(View.VISIBLE);
            mSmallPlayerController.setCallback(mPlayerControllerCallback);
            mSmallPlayerController.setPlayerView(mPlayerView);
            mPlayerViewController = mSmallPlayerController;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (mUserOrientationPending) {
                mOrientationListener.enable();
            }

            // The program popup is dismissed when returning to portrait.
            if (mProgramPopupWindow.isShowing()) {
                mProgramPopupWindow.dismiss();
            }

            hideFloatTrafficWidget(false);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The back key in landscape only rotates to portrait. It goes through the controller
        // callback, so mUserOrientationPending is set the same way.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            mPlayerControllerCallback.controllerChangeOrientation(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 处理消息
     */
    @Override
    protected boolean handleProMessage(Message msg) {
        boolean ret = false;
        // Only messages the base class did not consume are handled here. ret tells the caller
        // whether this class handled the message.
        if (!super.handleProMessage(msg)) {
            ret = true;
            switch (msg.what) {
                case MSG_PROC_GET_PROGRAM_URL:
                    // Needs both an episode and the intent's program. The cloud client authorizes
                    // a play URL for the episode and returns the episode to use. If it throws
                    // EpgHttpException, mEpisode keeps its previous value and setup continues with
                    // it.
                    if ((mEpisode != null) && (mUserIntentPlayInfo.program != null)) {
                        try {

                            mEpisode = CloudClientFactory.getCloudClient()
                                    .AuthorizeProgramPlayUrl(mUserIntentPlayInfo.program, mEpisode);
                            DebugLog.d(TAG, "Play info: ====4");
                        } catch (EpgHttpException e) {
                            e.printStackTrace();
                        }
                        DebugLog.d(TAG, "Play info: " + mEpisode);
                        // A program that needs an order starts at 0, so the free window counts
                        // from the start. Example: a requested position of 120000 gives 0 when
                        // mNeedOrder is true and 120000 when it is false.
                        mStartPlayPosition = mNeedOrder ? 0 : mUserIntentPlayInfo.startPlayPosition;
                        mPlayInfo = getPlayInfo(mEpisode, mCpInfo);
                    }
                    // Posted whether or not the guard passed. The UI step then acts on whatever
                    // mPlayInfo holds.
                    sendUiMessage(MSG_UI_PLAY_VOD_PROGRAM, 0, 0, null);
                    break;
                default:
                    ret = false;
                    break;
            }
        }

        return ret;
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        boolean ret = false;
        if (!super.handleUiMessage(msg)) {
            ret = true;
            switch (msg.what) {
                case MSG_UI_PLAY_VOD_PROGRAM: {
                    // With a chosen stream, mCpInfo becomes a provider whose name and id are both
                    // the stream's name, so the next getPlayInfo call prefers the same provider
                    // and the history records it. The poster area is then hidden and playback
                    // starts. Without a stream, a toast appears and the activity finishes.
                    if (mPlayInfo != null) {
                        mCpInfo = new ContentProviderInfo(mPlayInfo.getName(), mPlayInfo.getName());
                        mMiddleContainer.setVisibility(View.GONE);
                        startPlayerView(null);
                    } else {
                        Toast.makeText(DetailActivity.this, "抱歉，该影片无法播放！",
                                Toast.LENGTH_SHORT).show();
                        DetailActivity.this.finish();
                    }

                    // A log map carrying the program's parent content id is sent through
                    // MSG_PROC_SUBMIT_LOG after either outcome.
                    Map<String, String> build = new HashMap<String, String>();
                    build.put("Module", "1500");
                    build.put("secondModule", mProgram.getParentContentId());
                    sendProMessage(MSG_PROC_SUBMIT_LOG, 0, 0, build);
                    break;
                }
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    /**
     * 显示购买弹框
     */
    private void showOrderProgramDialog() {
        // Created lazily and shared with the order-success notice, so every setting below is
        // reapplied on each show.
        if (mOrderDialog == null) {
            mOrderDialog = new HWConfirmDialog(this,
                    R.style.program_list_alert_style);
        }
        mOrderDialog.enableCancelBtn(true);
        mOrderDialog.enableSubTips(false);
        String mainTips = getString(R.string.pay_money_to_watch_video,
                Float.toString(mProgram.getPrice()), mProgram.getTitle());
        mOrderDialog.getMainTipsTextView().setText(Html.fromHtml(mainTips));
        mOrderDialog.getConfirmBtn().setText(getString(R.string.buy));
        mOrderDialog.getCancelBtn().setText(getString(R.string.cancel));
        mOrderDialog.setDialogConfirmListener(new HWConfirmDialog.OnDialogConfirmListener() {

            @Override
            public void onConfirmBtnClick() {
                // 发起订购
                mLoadingDialog.show();
                // If orderProgram returns false, the loading dialog is dismissed at once.
                // Otherwise mProgramOrderCallback reports the outcome.
                if (!ProgramOrderHelper.getInstance().orderProgram(mProgram)) {
                    mLoadingDialog.dismiss();
                }

            }
        });
        mOrderDialog.setDialogCancelListener(new HWConfirmDialog.OnDialogCancelListener() {

            @Override
            public void onCancelBtnClick() {
                if (mNeedPlayAfterCancelOrder) {
                    mPlayerView.playerViewResume(true);
                }
            }
        });
        mOrderDialog.show();
    }

    /**
     * 根据用户意图重置界面
     */
    private void initWithIntent(Intent intent) {
        DebugLog.d(TAG, "initWithIntent...");

        // A popup left open from the previous request is closed before the new one is processed.
        if (mProgramPopupWindow.isShowing()) {
            mProgramPopupWindow.dismiss();
        }

        // Must be set before the two helpers below run, since they read every extra from this
        // bundle rather than from their intent argument.
        this.mIntentBundle = intent.getExtras();

        // The progress dialog is created once and reused. Loads show it when they start and
        // dismiss it when they finish.
        if (mLoadingDialog == null) {
            mLoadingDialog = showProgressDialog(getString(R.string.refresh_loading), false, true);
        }
        mLoadingDialog.show();

        Serializable para1 = mIntentBundle.getSerializable("VOD_PROGRAM_INFO");
        Serializable para2 = mIntentBundle.getSerializable("vod_cloud_video_info");

        mUserIntentPlayInfo = new PlayInfoHolder();
        // A cloud-video extra takes priority over a plain program extra. With neither, the
        // activity finishes.
        if ((para2 != null) && (para2 instanceof CloudVideoInfo)) {
            initUserPlayIntentFromCloudVideoInfo(intent, (CloudVideoInfo) para2);
        } else if ((para1 != null) && (para1 instanceof ProgramInfo)) {
            initUserPlayIntentWithIntent(intent, (ProgramInfo) para1);
        } else {
            DebugLog.e(TAG, "Not support play type!");
            finish();
        }
        //根据当前屏幕方向加载相当布局
        Configuration config = getResources().getConfiguration();
        // Applies the layout for the current orientation, the same way a rotation would.
        this.onConfigurationChanged(config);

        // A requested full screen forces landscape and arms the orientation listener, just as a
        // rotation gesture does.
        if (mUserIntentPlayInfo.isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mUserOrientationPending = true;
        }

        mDetailHelper = DetailBusinessHelper.getDetailHelper(mUserIntentPlayInfo.program);
        mProgramChanged = true;
        // If the content id matches the program already shown, the views and pay state are kept
        // and the program is not reloaded.
        if ((mProgram != null) && mUserIntentPlayInfo.program.getContentId().equals(
                mProgram.getContentId())) {
            mProgramChanged = false;
        }
        mPlayerLoadingPanel.setVisibility(View.VISIBLE);
        // The loading panel is shown and current playback stopped before the loads start.
        // onPlayerPrepared hides the panel again.
        mPlayerView.playerViewStop(true);
        // For a new program, the pay state is reset to not needed until the program load decides
        // it. mProgram is set now because loadEpisodeData reads its embedded episode list.
        if (mProgramChanged) {
            mNeedOrder = false;
            mFullScreenPlayerController.setNeedPayState(mNeedOrder, 300, 5);
            mSmallPlayerController.setNeedPayState(mNeedOrder, 300, 5);
            mWaitingProgramLoad = true;
            mProgram = mUserIntentPlayInfo.program;
        }

        // The episode always reloads, even for the same program. The program reloads only when it
        // changed, in which case mWaitingProgramLoad was already set above.
        mWaitingEpisodeLoad = true;
        loadEpisodeData();
        if (mProgramChanged) {
            loadProgramData();
        }
    }

    /**
     * 根据代理播放流程信息设置播放信息
     */
    private void initUserPlayIntentFromCloudVideoInfo(Intent intent, CloudVideoInfo videoinfo) {
        DebugLog.d(TAG, "initUserPlayIntentFromCloudVideoInfo...videoInfo=>" + videoinfo.toString());
        // -1 marks a missing position and becomes 0 below.
        int position = mIntentBundle.getInt("VOD_POSITION", -1);
        boolean isFullScreen =
                mIntentBundle.getBoolean("vod_is_fullscreen", false);

        ProgramInfo programInfo =
                (ProgramInfo) mIntentBundle.getSerializable("VOD_PROGRAM_INFO");
        mCurrentCloudVideoInfo = videoinfo;

        mUserIntentPlayInfo.program = programInfo;

        CpPlayInfo playInfo = new CpPlayInfo(mCurrentCloudVideoInfo.getCPName(),
                mCurrentCloudVideoInfo.getVideoURL());
        mUserIntentPlayInfo.playInfo = playInfo;

        // Only the video id is known here, so the episode carries just that id, and
        // loadEpisodeData resolves the full episode.
        EpisodeInfo episode = new EpisodeInfo();
        episode.setId(mCurrentCloudVideoInfo.getVid());
        mUserIntentPlayInfo.episode = episode;

        ContentProviderInfo cpInfo = new ContentProviderInfo(playInfo);
        mUserIntentPlayInfo.cpInfo = cpInfo;

        mUserIntentPlayInfo.startPlayPosition = (position == -1 ? 0 : position);
        mUserIntentPlayInfo.isFullScreen = isFullScreen;
    }

    /**
     * 根据普通播放流程信息设置播放信息
     */
    private void initUserPlayIntentWithIntent(Intent intent, ProgramInfo programInfo) {
        DebugLog.d(TAG, "initUserPlayIntentWithIntent...program=>" + programInfo.toString());
        String episodeId = mIntentBundle.getString("VOD_EPISODE_ID");
        String cpId = mIntentBundle.getString("VOD_SINGLE_CP");
        int position = mIntentBundle.getInt("VOD_POSITION", -1);
        boolean isFullScreen =
                mIntentBundle.getBoolean("vod_is_fullscreen", false);
        mUserIntentPlayInfo.program = programInfo;

        HistoryInfo historyInfo = HistoryManager.getSingleInstance(this).getHistoryInfoByContentID(
                mUserIntentPlayInfo.program.getContentId());
        if (historyInfo != null) {
            String historyEpisodeID = historyInfo.getEpisodeId();
            String historyCpId = historyInfo.getCpId();
            int historyPosition = historyInfo.getPosition();

            DebugLog.i(TAG, String.format(
                    "HistoryInfo: [programID: %s, episodeID: %s, cpID: %s, position: %d]",
                    historyInfo.getContentId(),
                    historyInfo.getEpisodeId(),
                    historyInfo.getCpId(),
                    historyInfo.getPosition()));

            // Intent values win, and history only fills gaps. The history position is used only
            // when the intent gave none and the episode matches the history. Example: with no
            // intent episode and history episode e7 at 120000, the result is e7 at 120000. With
            // intent episode e3 and history e7, the position stays -1 and playback starts at 0.
            if (StringUtil.isNotEmpty(historyEpisodeID) && StringUtil.isEmpty(episodeId)) {
                episodeId = historyEpisodeID;
            }

            if (StringUtil.isNotEmpty(historyCpId) && StringUtil.isEmpty(cpId)) {
                cpId = historyCpId;
            }

            if (StringUtil.isNotEmpty(historyEpisodeID) &&
                    historyEpisodeID.equals(episodeId) && position == -1) {
                position = historyPosition;
            }
        }

        // An episode or provider is recorded only when an id is known. With no episode,
        // loadEpisodeData uses the id "0".
        if (StringUtil.isNotEmpty(episodeId)) {
            EpisodeInfo episode = new EpisodeInfo();
            episode.setId(episodeId);
            mUserIntentPlayInfo.episode = episode;
        }

        if (StringUtil.isNotEmpty(cpId)) {
            ContentProviderInfo cpInfo = new ContentProviderInfo(cpId);
            mUserIntentPlayInfo.cpInfo = cpInfo;
        }

        DebugLog.d(TAG, "position => " + position);
        // Zero and negative values, including a -1 stored for a finished history entry, all start
        // at 0.
        mUserIntentPlayInfo.startPlayPosition = (position <= 0) ? 0 : position;
        mUserIntentPlayInfo.isFullScreen = isFullScreen;

    }

    /**
     * 加载节目数据
     */
    private void loadProgramData() {
        DebugLog.d(TAG, "loadProgramData...");
        // Setting the flag here as well covers the call from controllerUserPlayActionOccur, which
        // bypasses initWithIntent.
        mWaitingProgramLoad = true;
        mLoadingDialog.show();
        mDetailHelper.startLoadProgram(true, new DetailBusinessHelper.ProgramLoadCallback() {

            @Override
            public void onProgramLoadSuccess(ProgramInfo program) {
                DebugLog.d(TAG, "onProgramLoadSuccess...program =>" + program.toString());
                // A result is accepted only while the load is still awaited and only for the
                // program the latest intent asked for. Late results for an earlier intent are
                // ignored, but the loading dialog is still dismissed.
                if (mWaitingProgramLoad &&
                        program.getContentId().equals(mUserIntentPlayInfo.program.getContentId())) {
                    mWaitingProgramLoad = false;
                    mProgram = program;
                    // mNeedOrder is decided here from the loaded program.
                    mNeedOrder =
                            ProgramOrderHelper.getInstance().checkProgramNeedOrder(mProgram);
                    // Play setup runs here only if the episode has already arrived. Otherwise the
                    // episode path runs it.
                    if (!mWaitingEpisodeLoad) {
                        if (mPlayerView != null) {
                            initPlayInfo();
                        }
                    }
                }
                mLoadingDialog.dismiss();
            }

            @Override
            public void onProgramLoadFailed(ProgramInfo program) {
                if (mWaitingProgramLoad &&
                        program.getContentId().equals(mUserIntentPlayInfo.program.getContentId())) {
                    mWaitingProgramLoad = false;

                    // On failure, the intent's program is used if it has both a summary medium and
                    // a title. initPlayInfo still runs, so a known episode can play.
                    if (StringUtil.isNotEmpty(mUserIntentPlayInfo.program.getSummaryMedium()) &&
                            StringUtil.isNotEmpty(mUserIntentPlayInfo.program.getTitle())) {
                        mProgram = mUserIntentPlayInfo.program;
                    }

                    if (!mWaitingEpisodeLoad) {
                        if (mPlayerView != null) {
                            initPlayInfo();
                        }
                    }
                }

                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 加载剧集数据
     */
    private void loadEpisodeData() {
        String eid;
        // With no requested episode, the id "0" is used both to match embedded episodes and for
        // the network request.
        if (mUserIntentPlayInfo.episode == null) {
            eid = "0";
        } else {
            eid = mUserIntentPlayInfo.episode.getId();
        }

        DebugLog.i(TAG, "loadEpisodeData: " + eid);

        List<EpisodeInfo> episodeList = mProgram.getEpisodeList();
        // Episodes embedded in the program are used directly without a network request, and the
        // first one is used when the id does not match. Playback still waits for a pending
        // program load, which decides the pay state.
        if (episodeList != null && !episodeList.isEmpty()) {
            // 如果节目中已经包含了剧集信息，则直接使用
            DebugLog.i(TAG, "loadEpisodeData has loaded episode infos =>" + mProgram.getEpisodeList
                    ().size());
            for (EpisodeInfo episodeInfo : episodeList) {
                if (eid.equals(episodeInfo.getId())) {
                    mEpisode = episodeInfo;
                }
            }

            if (mEpisode == null) {
                mEpisode = episodeList.get(0);
            }
            // This branch finishes synchronously and clears its flag at once. A pending program
            // load will call initPlayInfo from its own callback.
            mWaitingEpisodeLoad = false;
            if (!mWaitingProgramLoad) {
                mLoadingDialog.dismiss();
                initPlayInfo();
            }
        } else {
            // 否则按剧集ID加载剧集信息
            mWaitingProgramLoad = false;
            mWaitingEpisodeLoad = true;
            mLoadingDialog.show();
            // The helper reports the episode through this callback. Its methods apply the same
            // waiting-flag and content-id checks as the program load.
            mDetailHelper.startLoadEpisodeById(eid, new DetailBusinessHelper
                    .EpisodeLoadCallback() {

                @Override
                public void onEpisodeLoadSuccess(ProgramInfo program, EpisodeInfo episode) {

                    DebugLog.d(TAG, "onEpisodeLoadSuccess...episode =>" + episode.toString());
                    DebugLog.d(TAG, "mWaitingEpisodeLoad => " +mWaitingEpisodeLoad);
                    DebugLog.d(TAG, "program => " + program.getContentId());
                    DebugLog.d(TAG, "mPlayerView => " + (null == mPlayerView ? true : false));
                    DebugLog.d(TAG, "mUserIntentPlayInfo.program => " + mUserIntentPlayInfo.program.getContentId());
                    if (mWaitingEpisodeLoad && program.getContentId().equals(
                            mUserIntentPlayInfo.program.getContentId())) {
                        mWaitingEpisodeLoad = false;

                        mEpisode = episode;
                        // Setup needs the player view, which is null after onDestroy.
                        if (!mWaitingProgramLoad) {
                            if (mPlayerView != null) {
                                mLoadingDialog.dismiss();
                                initPlayInfo();
                            }
                        }
                    }

                }

                @Override
                public void onEpisodeLoadFailed(ProgramInfo program, int errCode) {
                    if (mWaitingEpisodeLoad &&
                            program.getContentId().equals(
                                    mUserIntentPlayInfo.program.getContentId())) {
                        mWaitingEpisodeLoad = false;
                        // On failure, the first episode in the helper's list is used. If the list
                        // is empty, mEpisode becomes null and initPlayInfo still runs: it builds
                        // views for a changed program but requests no URL.
                        if (mDetailHelper.getEpisodeList().size() > 0) {
                            mEpisode = mDetailHelper.getEpisodeList().get(0);
                            if (!mWaitingProgramLoad) {
                                if (mPlayerView != null) {
                                    mLoadingDialog.dismiss();
                                    initPlayInfo();
                                }
                            }
                        } else {
                            mEpisode = null;
                        }

                        if (!mWaitingProgramLoad && mEpisode == null) {
                            mLoadingDialog.dismiss();
                            initPlayInfo();
                        }
                    }

                }
            });
        }
    }

    /**
     * 填充播放信息
     */
    private void initPlayInfo() {
        DebugLog.d(TAG, "initPlayInfo...");
        // Reached after both loads end. A null program only shows a toast.
        if (mProgram == null) {
            Toast.makeText(this, getString(R.string.program_load_failed), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Views are rebuilt only for a changed program. The map is cleared first because
            // buildRelativePage fills it again.
            if (mProgramChanged) {
                mProgram.setPrice(5);
                mRelatedViewMap.clear();
                initViewWithProgram();
            }

            // Without an episode the URL step is skipped and nothing plays.
            if (mEpisode != null) {
                updateRelativeView();
                sendProMessage(MSG_PROC_GET_PROGRAM_URL, 0, 0, null);
            }
        }
    }

    /**
     * 填充节目数据
     */
    private void initViewWithProgram() {
        DebugLog.d(TAG, "initViewWithProgram...");
        // The title goes to both controllers, since either one may be attached later.
        mSmallPlayerController.setVideoTitle(mProgram.getTitle());
        mFullScreenPlayerController.setVideoTitle(mProgram.getTitle());
        mPosterImageView.setImageUrl(mProgram.getThumbnail());

        // Old pages are cleared before new ones are added, and then the first tab is selected.
        mTitleViewPager.clearAll();
        buildRelativePage();

        mTitleViewPager.setSelectedIndex(0);

        // The favorite state comes from the local favorite store and is shown only on the
        // landscape controller.
        FavoriteInfo favoriteInfo =
                FavoriteManager.getSingleInstance(this).getFavoriteByContentId(
                        mProgram.getContentId());
        mFullScreenPlayerController.setFavoriteState(favoriteInfo != null);
    }

    /**
     * 刷新关联页面
     */
    private void updateRelativeView() {
        DebugLog.d(TAG, "updateRelativeView..." + mProgram.getSummaryMedium());
        String varietyTitle = getString(R.string.variety_episode);
        String seriesTitle = getString(R.string.choice_episode);
        // Only episode-based programs keep a selection, set on both the tab view and the popup
        // view. The lookup uses the same localized titles as buildVarietyViews and
        // buildSeriesViews, so movies match neither branch.
        if (ProgramUtils.isVarietyMedia(mProgram.getSummaryMedium())
                && mRelatedViewMap.containsKey(varietyTitle)) {
            VarietyEpisodeView epView = (VarietyEpisodeView) mRelatedViewMap.get(varietyTitle);
            epView.setSelectedEpisode(mEpisode);
            mVarietyPopEpisodeView.setSelectedEpisode(mEpisode);
        } else if (ProgramUtils.isSeriesMedia(mProgram.getSummaryMedium())
                && mRelatedViewMap.containsKey(seriesTitle)) {
            DebugLog.d(TAG, "TeleplayEpisodeView...");
            TeleplayEpisodeView epView =
                    (TeleplayEpisodeView) mRelatedViewMap.get(seriesTitle);
            epView.setSelectedEpisode(mEpisode);
            mTeleplayEpisodePopView.setSelectedEpisode(mEpisode);
        }
    }

    /**
     * 开始播放视频流数据
     */
    private void startPlayerView(DeviceInfo deviceInfo) {
        // Builds the player's video description from the current episode, program, stream URL and
        // provider. deviceInfo is passed to startPlayer unchanged, and every call here passes
        // null.
        CloudVideoInfo videoInfo = new CloudVideoInfo();
        videoInfo.setVideoType(CloudVideoInfo.VideoType.Type_General);

        videoInfo.setVid(mEpisode.getId());
        videoInfo.setVideoName(mProgram.getTitle());
        videoInfo.setVideoURL(mPlayInfo.getVideoUrl());
        videoInfo.setCPName(mCpInfo.getName());
        videoInfo.setContentProviderId(mCpInfo.getId());
        videoInfo.setContentID(mProgram.getContentId());
        DebugLog.i(TAG, "Play info: " + videoInfo.getVideoURL() + "  "
                + videoInfo.getCPName() + "  " + videoInfo.getVideoName());
        mPlayerView.startPlayer(videoInfo, deviceInfo, mStartPlayPosition);
        // Stored after the start so the float window and rotation code compare against what is
        // playing. In landscape, a float window holding the same content id and vid is hidden.
        mCurrentCloudVideoInfo = videoInfo;
        if (mPlayViewFloatWindow != null) {
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CloudVideoInfo info = mPlayViewFloatWindow.getCloudVideoInfo();
                if (info != null && mCurrentCloudVideoInfo.getContentID().equals(info.getContentID())
                        && mCurrentCloudVideoInfo.getVid().equals(info.getVid())) {
                    mPlayViewFloatWindow.hide();
                }
            }
        }
    }

    private void hideFloatTrafficWidget(boolean hide) {
        // Only the action string differs between hide and show, and the intent carries no extras.
        Intent intent = new Intent();
        if (hide) {
            intent.setAction("ACTION_HIDE_FLOAT_VIEW");
        } else {
            intent.setAction("ACTION_SHOW_FLOAT_VIEW");
        }
        sendBroadcast(intent);
    }

    /**
     * 获取ＣＰ播放信息
     */
    private CpPlayInfo getPlayInfo(EpisodeInfo episode, ContentProviderInfo cpInfo) {
        CpPlayInfo cp = null;
        List<CpPlayInfo> playList = episode.getPlayInfo();
        // Three passes. First, if a provider is known, the stream with its name. Second, if
        // nothing matched or the match has one of the two names listed below, the first stream
        // with any other name. Third, if there is still none, the first stream. Example: for
        // streams [p, q], provider q gives q, and no provider gives p.
        if (cpInfo != null) {
            for (CpPlayInfo playInfo : playList) {
                if (playInfo != null) {
                    if (playInfo.getName().equals(cpInfo.getName())) {
                        cp = playInfo;
                        break;
                    }
                }
            }
        }

        // A match on one of the two excluded names is kept only when every stream has an excluded
        // name.
        if ((cp == null) || (cp.getName().equals("iqiyi")) || (cp.getName().equals("tencent"))) {
            if (playList != null && !playList.isEmpty()) {
                for (CpPlayInfo playInfo : playList) {
                    if (playInfo.getName().equals("iqiyi")
                            || playInfo.getName().equals("tencent")) {
                        continue;
                    }
                    cp = playInfo;
                    break;
                }
            }
        }

        // null is returned for a null or empty list.
        if (cp == null && playList != null && !playList.isEmpty() && playList.size() > 0) {
            cp = playList.get(0);
        }

        return cp;
    }

    /**
     * 建立关联页面
     */
    private void buildRelativePage() {
        // Series is tested before variety. Any other medium, including an unrecognized one, gets
        // the movie layout.
        if (ProgramUtils.isSeriesMedia(mProgram.getSummaryMedium())) {
            buildSeriesViews();
        } else if (ProgramUtils.isVarietyMedia(mProgram.getSummaryMedium())) {
            buildVarietyViews();
        } else {
            buildMovieViews();
        }
    }

    /**
     * 建立电影关联布局
     */
    private void buildMovieViews() {
        // Movies get a detail tab with the bottom bar, a related tab, and a related-programs view
        // inside the program popup.
        String detailTitle = getString(R.string.detail);
        String moreTitle = getString(R.string.interrelated);

        MovieDetailView detailView = new MovieDetailView(this);
        detailView.setTag(detailTitle);
        detailView.setProgram(mProgram);
        addBottomBar(detailView);

        MovieRelatedView movieRelatedView = new MovieRelatedView(this);
        movieRelatedView.setTag(moreTitle);
        movieRelatedView.setProgram(mProgram);

        VideoCommentView videoCommentView = new VideoCommentView(this);
        videoCommentView.setProgram(mProgram);

        MovieRelativePopView movieRelativePopView = new MovieRelativePopView(this);
        movieRelativePopView.setProgram(mProgram);

        mProgramPopupWindow.addContentView(movieRelativePopView);
        mTitleViewPager.addPage(detailTitle, detailView);
        mTitleViewPager.addPage(moreTitle, movieRelatedView);

        mRelatedViewMap.put(detailTitle, detailView);
        mRelatedViewMap.put(moreTitle, movieRelatedView);
    }

    /**
     * 建立综艺关联布局
     */
    private void buildVarietyViews() {
        String detailTitle = getString(R.string.detail);
        String episodeTitle = getString(R.string.variety_episode);

        VarietyDetailView detailView = new VarietyDetailView(this);
        detailView.setTag(detailTitle);
        detailView.setProgram(mProgram);
        addBottomBar(detailView);

        VideoCommentView videoCommentView = new VideoCommentView(this);
        videoCommentView.setProgram(mProgram);

        // The tab view and the popup view are separate instances. Each gets the program, and both
        // must be given the same selection.
        VarietyEpisodeView episodeView = new VarietyEpisodeView(this);
        episodeView.setProgram(mProgram);

        mVarietyPopEpisodeView = new VarietyEpisodeView(this);
        mVarietyPopEpisodeView.setProgram(mProgram);
        mProgramPopupWindow.addContentView(mVarietyPopEpisodeView);

        // The selection is set at build time only if the known episode has a non-empty number.
        // updateRelativeView sets it later in any case.
        if ((mEpisode != null) &&
                StringUtil.isNotEmpty(mEpisode.getNum())) {
            episodeView.setSelectedEpisode(mEpisode);
            mVarietyPopEpisodeView.setSelectedEpisode(mEpisode);
        }

        mTitleViewPager.addPage(detailTitle, detailView);
        mTitleViewPager.addPage(episodeTitle, episodeView);

        mRelatedViewMap.put(detailTitle, detailView);
        mRelatedViewMap.put(episodeTitle, episodeView);
    }

    /**
     * 建立电视剧布局
     */
    private void buildSeriesViews() {
        String detailTitle = getString(R.string.detail);
        String episodeTitle = getString(R.string.choice_episode);

        TeleplayDetailView detailView = new TeleplayDetailView(this);
        detailView.setTag(detailTitle);
        detailView.setProgram(mProgram);
        addBottomBar(detailView);

        VideoCommentView videoCommentView = new VideoCommentView(this);
        videoCommentView.setProgram(mProgram);

        TeleplayEpisodeView episodeView = new TeleplayEpisodeView(this);
        episodeView.setTag(episodeTitle);
        episodeView.setProgram(mProgram);

        // Kept in a field so updateRelativeView can update the popup's selection too.
        mTeleplayEpisodePopView = new TeleplayEpisodePopView(this);
        mTeleplayEpisodePopView.setProgram(mProgram);
        mProgramPopupWindow.addContentView(mTeleplayEpisodePopView);

        if ((mEpisode != null) && StringUtil.isNotEmpty(mEpisode.getNum())) {
            episodeView.setSelectedEpisode(mEpisode);
            mTeleplayEpisodePopView.setSelectedEpisode(mEpisode);
        }

        mTitleViewPager.addPage(detailTitle, detailView);
        mTitleViewPager.addPage(episodeTitle, episodeView);

        mRelatedViewMap.put(detailTitle, detailView);
        mRelatedViewMap.put(episodeTitle, episodeView);
    }

    private void addBottomBar(ViewGroup detailView) {
        // Inflated against the detail view for its layout params but not attached, then added
        // explicitly. mBottomBar points at the newest bar, so later price updates go to it.
        mBottomBar = (LinearLayout) getLayoutInflater().inflate(
                R.layout.video_buy_download_bar_layout, detailView, false);
        mPlayBtn = mBottomBar.findViewById(R.id.ll_play_bar);
        mDownloadBtn = mBottomBar.findViewById(R.id.ll_download_bar);
        mPlayBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        detailView.addView(mBottomBar);
        // The price text is filled at once from the current order state.
        updateBottomBarOrderState();
    }

    /**
     * 更新底部bar样式
     */
    private void updateBottomBarOrderState() {
        if (mBottomBar == null) {
            return;
        }
        String priceStr;
        // Three labels: a program that needs an order shows its price, an orderable program shows
        // "ordered", and anything else shows "free".
        if (mNeedOrder) {
            priceStr = getString(R.string.price_value, Float.toString(mProgram.getPrice()));
        } else {
            if (mProgram.isOrderable()) {
                priceStr = String.format("(%s)", getString(R.string.ordered));
            } else {
                priceStr = String.format("(%s)", getString(R.string.free_price));
            }
        }

        TextView playBtnText = (TextView) mBottomBar.findViewById(R.id.tv_watch_price);
        TextView downBtnText = (TextView) mBottomBar.findViewById(R.id.tv_download_price);
        playBtnText.setText(priceStr);
        downBtnText.setText(priceStr);
    }

    /**
     * 增加播放历史
     */
    private void addHistoryRecord() {
        // Only positions above 0 are saved, and within 5000 ms of the end the position is stored
        // as -1. Example: duration 600000 at position 597000 leaves 3000 ms, so -1 is saved. At
        // position 500000, 500000 is saved.
        int position = mPlayerView.getCurPosition();
        if (position > 0) {
            if ((mPlayerView.getDuration() - position) < 5 * 1000) {
                position = -1;
            }
            HistoryInfo historyInfo = new HistoryInfo();
            historyInfo.setContentId(mProgram.getContentId());
            historyInfo.setContentName(mProgram.getTitle());
            // The provider id field gets the provider's name. initUserPlayIntentWithIntent later
            // builds a ContentProviderInfo from this value.
            historyInfo.setCpId(mCpInfo.getName());
            historyInfo.setDuration(mPlayerView.getDuration());
            historyInfo.setEpisodeId(mEpisode.getId());
            historyInfo.setEpisodeName(mEpisode.getSubTitle());
            historyInfo.setPosition(position);
            historyInfo.setProgramCategory(mProgram.getProgramCategory());
            historyInfo.setSummaryMedium(mProgram.getSummaryMedium());
            mDetailHelper.addHistory(historyInfo, new DetailBusinessHelper.AddHistoryCallback() {

                @Override
                public void onSuccess(ProgramInfo program) {
                    DebugLog.i(TAG, "Add history record success");
                }

                @Override
                public void onFailed(ProgramInfo program, int errCode) {
                    DebugLog.w(TAG, "Add history record failed");
                }
            });
        }
    }

    /**
     * 免费时间到
     */
    private void onFreeWatchTimeEnd() {
        // Both controllers show the pay prompt, since either may be attached, and playback pauses.
        mFullScreenPlayerController.showPayConfirmView();
        mSmallPlayerController.showPayConfirmView();
        mPlayerView.playerViewPause(true);
    }

    /**
     * 点击事件触发
     */
    @Override
    public void onClick(View v) {
        // The play bar goes through the buy flow, which acts only when an order is needed. The
        // download bar only shows a notice.
        switch (v.getId()) {
            case R.id.ll_play_bar:
                mPlayerControllerCallback.controllerBuyNow();
                break;
            case R.id.ll_download_bar:
                Toast.makeText(this, getString(R.string.coming_soon_tip), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerPausePrompt() {
        // Pausing from the network prompt also unregisters the receiver, so it receives no further
        // connectivity broadcasts.
        mPlayerView.playerViewPause(true);
        if (mBTRegistered && mNetWorkPrompt != null) {
            unregisterReceiver(mNetWorkPrompt);
            mBTRegistered = false;
        }
    }

    @Override
    public void onPlayerResumePrompt() {
        mPlayerView.playerViewResume(true);
    }

    @Override
    public void onPlayerfinishPrompt() {
        finish();
    }

    /**
     * 用户播放信息保持类
     *
     */
    class PlayInfoHolder {
        /**
         * Filled by one of the two initUserPlayIntent methods. The program is used to match load
         * results, episode and cpInfo carry the requested ids, startPlayPosition is never
         * negative, and isFullScreen requests landscape.
         */
        public ProgramInfo program;
        public ContentProviderInfo cpInfo;
        public CpPlayInfo playInfo;
        public EpisodeInfo episode;
        public int startPlayPosition;
        public boolean isFullScreen;
    }

    /**
     * Receives device angles in degrees. While a forced orientation is pending, it hands
     * orientation back to the full sensor once the device physically matches the forced
     * orientation, then disables itself.
     */
    class MyOrientationListener extends OrientationListener {
        public MyOrientationListener(Context context) {
            super(context);
        }

        public MyOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            DebugLog.i(TAG, "onOrientationChanged");
            if (!mUserOrientationPending) {
                return;
            }
            // Near upright means 0 to 30 or 330 and above, since && binds before ||. An unknown
            // angle of -1 matches neither range. Example: 350 while the configuration is portrait
            // releases the lock, and 270 while it is landscape does the same.
            if ((orientation >= 0) && (orientation <= 30) || (orientation >= 330)) {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    mFullScreenPlayerController.unLock();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    mUserOrientationPending = false;
                    mOrientationListener.disable();
                }
            } else if (orientation >= 230 && orientation <= 310) {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    mUserOrientationPending = false;
                    mOrientationListener.disable();
                }
            }
        }
    }
}
