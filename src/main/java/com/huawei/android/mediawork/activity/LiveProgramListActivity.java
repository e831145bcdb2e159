/*
 * Shows a day of live-TV listings as 24 hourly tabs, each listing every channel's programme at
 * that hour plus the next two. Channel and programme lists load on the worker thread
 * (handleProMessage), createPageData turns them into 24 page entities, and the UI thread
 * (handleUiMessage) then fills the list adapter and the tab pager. Tab selection and horizontal
 * swipes on the list move mCurrentTimePosition and recompute that page's visible programmes. A
 * LiveDataManager change callback reruns the whole load. Clicking a programme either posts a
 * reservation on the worker thread or confirms in a dialog, adding a traffic warning off Wi‑Fi,
 * and then starts LiveTvPlayerActivity.
 */
package com.huawei.android.mediawork.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.fragment.BlankFragment;
import com.huawei.android.mediawork.adapter.LiveProgramListAdapter;
import com.huawei.android.mediawork.entity.LiveChannelEntity;
import com.huawei.android.mediawork.entity.LiveProgramPageEntity;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.traffic.NetTrafficAlertUtils;
import com.huawei.android.mediawork.view.ProgramListAlertView;
import com.huawei.android.mediawork.view.widget.PagerSlidingTabStrip;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.widget.HorizontalSwipListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 直播回看列表页<br>
 * </p>
 */
public class LiveProgramListActivity extends MediaworkBaseActivity {
    private static final String TAG = "LiveProgramListActivity";

    // tab pagerView 滚动条
    private PagerSlidingTabStrip mTabs;

    /**
     * Its pages are empty BlankFragments; it only drives the tab strip and page selection, while
     * the programme rows live in mListContainter.
     */
    private ViewPager mPager;

    /**
     * Set by createPageData to 24 titles "00:00" to "23:00"; its length is the pager's page count
     * and the upper bound doResult clamps mCurrentTimePosition to.
     */
    private String[] mTabTitles;

    private ImageView mBackHomePageIV;

    private ImageView mMoreIV;

    // 当前展示的播放列表
    private HorizontalSwipListView mListContainter;

    /**
     * Worker-thread request to load channels and programmes and rebuild all pages; sent from
     * onCreate and on every live-data change.
     */
    private static final int MSG_GET_DATASOURCE = 0x1501;

    /**
     * UI-thread message posted after pages are built, which fills the list and the pager.
     */
    private static final int MSG_FILL_PAGER = 0x1502;

    /**
     * Used on both threads: the worker recomputes the current page's visible programmes, then
     * posts the same code so the UI thread refreshes the adapter.
     */
    private static final int MSG_GET_VALID_PROGRAM = 0x1503;

    /**
     * Worker-thread request to reserve selectedLiveProgramInfo on selectedChannelInfo.
     */
    private static final int MSG_POST_RESERVATION = 0x1504;

    /**
     * Shown by initView and dismissed by whichever UI message arrives first.
     */
    private ProgressDialog mProgressDialog;

    private LiveProgramListAdapter mAdapter;

    /**
     * Index of the displayed hour page, which equals the hour since page i has title "i:00"; -1
     * until createPageData first finds the current hour.
     */
    private int mCurrentTimePosition = -1;

    /**
     * One entry per hour, index 0 to 23, rebuilt on every load.
     */
    private ArrayList<LiveProgramPageEntity> mLiveProgramPageEntities;

    private ArrayList<LiveChannelEntity> mLiveChannelList;

    /**
     * Created once in fillList; later fills only call notifyDataSetChanged.
     */
    private MyPagerAdapter adapter;


    private ImageView mLeftMB;

    private ImageView mRightMB;

    /**
     * Finger moved right, which doResult maps to the previous hour.
     */
    final int RIGHT = 0;
    
    /**
     * Finger moved left, which doResult maps to the next hour.
     */
    final int LEFT = 1;
    
    /**
     * No swipe was recognised; the value the gesture state is reset to after every ACTION_UP.
     */
    final int NOSWIP = 99;
    
    /**
     * Minimum horizontal travel in touch-event x units for a release to count as a swipe, e.g.
     * down at 100 and up at 190 gives 90 > 80, so RIGHT.
     */
    private float minMoveDistance = 80;
    
    // 获取数据方式，默认是本地数据
    private int getDataStrategy = 1;
    
    /**
     * Lies outside 0..23, so while currentTime still holds it every page index i satisfies i <
     * currentTime and is marked as before the current time.
     */
    private int NOFOUNDTIME = 30;
    
    // 当前时间所在页
    private int currentTime = NOFOUNDTIME;
    
    // 用户选中的直播播放数据
    private ChannelInfo selectedChannelInfo;

    /**
     * Set together with selectedChannelInfo by the adapter callbacks; read later by OnClick on the
     * UI thread and by postReservation on the worker thread.
     */
    private LiveProgramInfo selectedLiveProgramInfo;
    
    /**
     * Loaded in onCreate and used only when a click builds a confirmation dialog.
     */
    private String cancelString;
    
    private String okString;
    
    /**
     * Kept so onDestroy can unregister the same instance that addListener registered.
     */
    private LiveDataManager.LiveDataChangeListener mLiveDataChangeListener;
    
    /*
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_program_list);
        initView();
        // The data-change listener is registered before the first load is queued, so a change
        // during that load also queues a reload.
        addListener();
        
        DebugLog.e(TAG, "onCreate 发送异步消息之前");
        // The first load runs asynchronously; no page data exists when onCreate returns, and
        // fillList only runs once MSG_FILL_PAGER arrives.
        sendProMessage(MSG_GET_DATASOURCE, 0, 0, null);
        
        cancelString = getResources().getString(R.string.common_dialog_btn_text_cancel);
        okString = getResources().getString(R.string.ok);
    }

    /**
     * 初始化控件
     * 
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        // Replaces the layout set in onCreate; every findViewById below resolves against this
        // layout.
        setContentView(R.layout.activity_live_program_list_parent);
        mBackHomePageIV = (ImageView) findViewById(R.id.img_back);
        mMoreIV = (ImageView) findViewById(R.id.iv_more);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mListContainter = (HorizontalSwipListView) findViewById(R.id.program_list);
        // Stays visible until the first MSG_FILL_PAGER or MSG_GET_VALID_PROGRAM is handled on the
        // UI thread.
        mProgressDialog = showProgressDialog(getResources().getString(R.string.refresh_loading), false, true);

        mPager = (ViewPager) findViewById(R.id.pager);
        
        mLeftMB = (ImageView) findViewById(R.id.left_mb);
        
        mRightMB = (ImageView) findViewById(R.id.right_mb);
        // The right arrow reuses the left image turned 180°; setRotation needs API 11, which the
        // @TargetApi annotation on this method covers.
        mRightMB.setRotation(180);
        
        // Both edge arrows start hidden.
        mLeftMB.setVisibility(View.GONE);
        mRightMB.setVisibility(View.GONE);
    }
    
    /**
     * 添加监听
     * 
     */
    private void addListener() {
        mBackHomePageIV.setOnClickListener(btnListener);
        mMoreIV.setOnClickListener(btnListener);
        // Every data-change notification queues a full reload; the instance is stored in the field
        // in the same expression so onDestroy can remove it.
        LiveDataManager.getInstance().addLiveDataChangeListener(mLiveDataChangeListener = new LiveDataManager.LiveDataChangeListener() {
            @Override
            public void notifyLiveDataChanged() {
                sendProMessage(MSG_GET_DATASOURCE, 0, 0, null);
            }
        });
        
    }

    /**
     * Only the back button has an action; the more button shares this listener and falls to the
     * default case.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * One page per tab title; because each page is an empty fragment, the adapter only gives the
     * tab strip its count and titles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // mTabTitles is set by createPageData before fillList creates this adapter.
            return mTabTitles[position];
        }

        @Override
        public int getCount() {
            return mTabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            DebugLog.e(TAG, "getItem \nposition:" + position);
            // A new empty fragment each call; FragmentPagerAdapter keeps created fragments in the
            // FragmentManager and only asks for positions it has not created yet.
            return BlankFragment.newInstance();
        }
    }
    
    /**
     * Builds the 24 hour pages: for hour i each channel gets a fresh LiveChannelEntity whose
     * visible programmes come from setValidPrograms, and the current hour's page also records the
     * first programme on air now; both fields are assigned only after all 24 pages are built.
     */
    private void createPageData(ArrayList<LiveChannelEntity> pLiveChannelEntities) {
        DebugLog.e(TAG, "createPageData ");
        ArrayList<LiveProgramPageEntity> pageEntities = new ArrayList<LiveProgramPageEntity>();
        // The current hour as "HH:00", e.g. at 14:37 this is "14:00", compared with each tab title
        // below.
        String currentTime = getCurrentTime();
        String[] tabTitles = new String[24];
        for (int i = 0; i < 24; i++) {
            LiveProgramPageEntity anEntity = new LiveProgramPageEntity();
            ArrayList<LiveChannelEntity> tChannelEntities = new ArrayList<LiveChannelEntity>();
            // 以下是该页面的数据
            String tTitle = String.format("%02d:00", i);
            if (tTitle.equalsIgnoreCase(currentTime)) {
                // The position is taken only on the first build, so reloads triggered by data
                // changes keep the tab the user is on, while the currentTime field is updated on
                // every build.
                if (mCurrentTimePosition == -1) {
                    mCurrentTimePosition = i;
                }
                // Assigns the int field, not the local String of the same name declared above.
                this.currentTime = i;
            }
            DebugLog.d(TAG, "createPageData 第二层循环开始 次数 ：" + pLiveChannelEntities.size());
            // Runs once per channel; with no channels every page still gets built, just empty.
            for (int j = 0; j < pLiveChannelEntities.size(); j++) {
                LiveChannelEntity aLiveChannelEntity = pLiveChannelEntities.get(j);
                // A separate entity per page lets each hour keep its own visible list and
                // living-programme marks while sharing the same ChannelInfo and full programme
                // list.
                LiveChannelEntity anChannelEntity = new LiveChannelEntity();
                anChannelEntity.setChannelInfo(aLiveChannelEntity.getChannelInfo());
                anChannelEntity.setLivePrograms(aLiveChannelEntity.getLivePrograms());
                setValidPrograms(anChannelEntity, tTitle);
                ArrayList<LiveProgramInfo> visibleLivePrograms = anChannelEntity.getVisibleLivePrograms();
                // currentTime is updated only when i reaches the current hour, so earlier pages
                // compare against the previous value: on a first build at 14:xx pages 0–13 test i
                // < 30 and are marked before, and pages 14–23 test against 14.
                if (i < this.currentTime) {
                    anChannelEntity.setIsBeforeCurrentTime(true);
                } else {
                    anChannelEntity.setIsBeforeCurrentTime(false);
                }
                // Only the current hour's page searches for the programme on air; break keeps the
                // first match in list order.
                if (i == this.currentTime) {
                    for (int k = 0; k < visibleLivePrograms.size(); k++) {
                        LiveProgramInfo aLiveProgramInfo = visibleLivePrograms.get(k);
                        Boolean isValidInCurrentTime = programIsValidInCurrentTime(aLiveProgramInfo);
                        if (isValidInCurrentTime) {
                            anChannelEntity.setLivingProgram(aLiveProgramInfo);
                            anChannelEntity.setLivingProramPosition(k);
                            break;
                        }
                    }
                }
                
                tChannelEntities.add(anChannelEntity);
            }
            DebugLog.d(TAG, "createPageData 第二层循环结束");
            tabTitles[i] = tTitle;
            anEntity.setTitle(tTitle);
            anEntity.setLiveChannelEntities(tChannelEntities);
            pageEntities.add(anEntity);
        }
        mTabTitles = tabTitles;
        mLiveProgramPageEntities = pageEntities;
    }

    /**
     * 功能描述：设置数据源，填充
     */
    private void fillList() {
        // The first call creates the adapter for the current page and wires its click callbacks;
        // later calls hand the current page to the existing adapter, then the list and pager are
        // bound, with the pager set up only once.
        DebugLog.e(TAG, "fillList ");
        if (mAdapter == null) {
            // mCurrentTimePosition must be a valid page index here; it comes from the first
            // createPageData or a later tab change.
            mAdapter = new LiveProgramListAdapter(getApplicationContext(), mLiveProgramPageEntities.get(mCurrentTimePosition));
            mAdapter.setListener(new LiveProgramListAdapter.ProgramClickedListener() {

                @Override
                public void reservationProgram(ChannelInfo channelInfo, LiveProgramInfo programInfo) {
                    DebugLog.d(TAG, "reservationProgram ");
                    // Reservation needs no confirmation: the selection is stored and the network
                    // call is queued on the worker thread.
                    selectedChannelInfo = channelInfo;
                    selectedLiveProgramInfo = programInfo;
                    sendProMessage(MSG_POST_RESERVATION, 0, 0, null);
                }

                @Override
                public void watchBackProgram(ChannelInfo channelInfo, final LiveProgramInfo programInfo) {
                    DebugLog.d(TAG, "watchBackProgram ");
                    // 调用观看回看节目接口
                    selectedChannelInfo = channelInfo;
                    // The selection is stored now, but OnClick reads the fields only when the user
                    // confirms, so a later callback before confirmation replaces what gets
                    // launched.
                    selectedLiveProgramInfo = programInfo;

                    String mainTitle = "";
                    // Start time is parsed as epoch milliseconds and shown as "yyyy-MM-dd HH:mm"
                    // above the watch-back prompt.
                    String description = reformedTime(Utils.parseLong(programInfo.getStartTime()));
                    if (null != selectedLiveProgramInfo) {
                        mainTitle = selectedLiveProgramInfo.getName();
                    }
                    // Title is the programme name and the message is start time plus the prompt;
                    // the cancel button only closes the dialog.
                    final ProgramListAlertView alert = new ProgramListAlertView(LiveProgramListActivity.this, mainTitle, description + "\n"
                            + getResources().getString(R.string.live_program_watchBack), cancelString, okString);
                    alert.setListener(new ProgramListAlertView.OnAlertClickedListener() {

                        @Override
                        public void onSureClicked() {
                            // On Wi‑Fi the player starts at once; otherwise a traffic warning
                            // appears, its positive button starts the player and its negative
                            // button does nothing.
                            if (NetTrafficAlertUtils.isWifiConnected(LiveProgramListActivity.this)) {
                                OnClick("watchBack");
                            } else {
                                TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(
                                        LiveProgramListActivity.this);
                                builder.setTitle(getString(R.string.traffic_Alert_title));
                                builder.setMessage(getString(R.string.traffic_Alert_hint));
                                builder.setPositiveButton(R.string.update_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                OnClick("watchBack");
                                            }
                                        });
                                builder.setNegativeButton(R.string.update_no, null);
                                // This local alert hides the outer confirmation dialog only inside
                                // this branch.
                                TrafficAlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    });
                    alert.show();
                }

                @Override
                public void playCurrentChannel(ChannelInfo channelInfo, LiveProgramInfo programInfo) {
                    DebugLog.d(TAG, "playCurrentChannel ");
                    selectedChannelInfo = channelInfo;
                    selectedLiveProgramInfo = programInfo;
                    String mainTitle = "";
                    String description = reformedTime(Utils.parseLong(programInfo.getStartTime()));
                    if (null != selectedLiveProgramInfo) {
                        // Copies the programme's play info onto the ChannelInfo, which is the same
                        // object shared by that channel's entities on all 24 pages.
                        selectedChannelInfo.setPlayInfoList(selectedLiveProgramInfo.getPlayInfoList());
                        mainTitle = selectedLiveProgramInfo.getName();
                    }
                    // Same dialog layout as watch-back, with the live-watch prompt instead.
                    ProgramListAlertView alert = new ProgramListAlertView(LiveProgramListActivity.this,
                            mainTitle, description + "\n" 
                                    + getResources().getString(R.string.live_program_watch),
                            cancelString, okString);

                    alert.setListener(new ProgramListAlertView.OnAlertClickedListener() {

                        @Override
                        public void onSureClicked() {
                            if (NetTrafficAlertUtils.isWifiConnected(LiveProgramListActivity.this)) {
                                OnClick("CurrentChannel");
                            } else {
                                TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(
                                        LiveProgramListActivity.this);
                                builder.setTitle(getString(R.string.traffic_Alert_title));
                                builder.setMessage(getString(R.string.traffic_Alert_hint));
                                builder.setPositiveButton(R.string.update_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                OnClick("CurrentChannel");
                                            }
                                        });
                                builder.setNegativeButton(R.string.update_no, null);
                                TrafficAlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    });
                    alert.show();
                }
                
                // "CurrentChannel" passes selectedChannelInfo under "intent_live_channel_info",
                // "watchBack" passes selectedLiveProgramInfo under "intent_live_program_info",
                // both ask the player for fullscreen, and any other type does nothing.
                private void OnClick(String type ) {
                    if ("CurrentChannel".equals(type)) {
                        Bundle b = new Bundle();
                        Intent intent = new Intent(LiveProgramListActivity.this, LiveTvPlayerActivity.class);
                        if (null != selectedChannelInfo) {
                            // 若没有回看节目，传channelInfo信息进PLayer；若有回看节目，则传programInfo进去
                            b.putSerializable("intent_live_channel_info", selectedChannelInfo);
                        }
                        b.putBoolean("live_is_fullscreen", true);
                        intent.putExtras(b);
                        startActivity(intent);
                    } else if ("watchBack".equals(type)) {
                        Bundle b = new Bundle();
                        Intent intent = new Intent(LiveProgramListActivity.this, LiveTvPlayerActivity.class);
                        if (null != selectedLiveProgramInfo) {
                            // 若没有回看节目，传channelInfo信息进PLayer；若有回看节目，则传programInfo进去
                            b.putSerializable("intent_live_program_info", selectedLiveProgramInfo);
                        }
                        b.putBoolean("live_is_fullscreen", true);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    
                }
            });
        } else {
            // Later fills reuse the adapter and only swap in the current page, keeping the
            // listeners set above.
            mAdapter.refreshWithPageData(mLiveProgramPageEntities.get(mCurrentTimePosition));
        }
        mListContainter.getListView().setAdapter(mAdapter);
        mListContainter.getListView().setDividerHeight(0);

        // The pager, tab strip and page listener are wired only on the first fill; later fills
        // just notify the adapter.
        if (adapter == null) {
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(adapter);
            // Tells the strip which tab is the current hour before setViewPager binds it to the
            // pager.
            mTabs.setCurrentTimePosition(currentTime);
            mTabs.setViewPager(mPager);
            mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting a tab, by tap or swipe, stores the index and queues a recompute of
                    // that page on the worker thread.
                    mCurrentTimePosition = position;
                    sendProMessage(MSG_GET_VALID_PROGRAM, 0, 0, null);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Jumps to the starting hour without animation.
            mPager.setCurrentItem(mCurrentTimePosition, false);
        } else {
            adapter.notifyDataSetChanged();
        }
        
        // Runs on every fill; each call replaces the list's touch listener with a new one.
        addGesture();
    }
    
    /**
     * Direction decided at the last ACTION_UP; always reset to NOSWIP afterwards.
     */
    private int orientation = NOSWIP;
    
    /**
     * Swipe start x, recorded on ACTION_DOWN and overwritten at ACTION_UP.
     */
    private float sX = 0;
    
    private void addGesture() {
        mListContainter.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                    sX = event.getX();
                }  
                if (event.getAction() == MotionEvent.ACTION_UP) {


                    // At release the start x is replaced by the value the container itself
                    // recorded through getsX().
                    sX = mListContainter.getsX();
                    
                    float x = event.getX();  
                    // Worked case: sX 300, release at 180 gives -120 < -80, so LEFT and the next
                    // hour.
                    if (x - sX > minMoveDistance) {

                        orientation = RIGHT;  
                    } else if (x - sX < -minMoveDistance) {

                        orientation = LEFT;  
                    } 

                    // Runs for NOSWIP too, which leaves the position unchanged but still calls
                    // setCurrentItem.
                    doResult(orientation);
                    
                    if (NOSWIP == orientation) {
                        DebugLog.e(TAG, "onTouch 是纵向滚动或者横向滑动距离小于" + minMoveDistance);
                    }
                    
                    orientation = NOSWIP;
                } 
                // Returning true consumes every touch event delivered to this listener.
                return true; 
            }
        });
    }
    
    /**
     * Moves one hour back for RIGHT or forward for LEFT, clamped to 0..mTabTitles.length-1; e.g.
     * at 23 a LEFT stays 23 and at 0 a RIGHT stays 0.
     */
    public void doResult(int action) {  
        switch (action) {  
        case RIGHT:

            // 切换 FragmentRight
            mCurrentTimePosition--;
            if (mCurrentTimePosition < 0) {
                mCurrentTimePosition = 0;
            }

            break;  
        case LEFT:

            // 切换 FragmentLeft  
            mCurrentTimePosition++;
            if (mCurrentTimePosition > (mTabTitles.length - 1)) {
                mCurrentTimePosition = mTabTitles.length - 1;
            }
            break;  
        default:  
            break;  
        }  
        // Scrolls the pager with animation; if the page changes, the page listener from fillList
        // queues the recompute for it.
        mPager.setCurrentItem(mCurrentTimePosition);
    }
    
    
    /**
     * 功能描述：获取当前直播回看数据
     * 
     */
    private void getDataSource() {
        // Runs on the worker thread; getDataStrategy 0 queries the cloud client through a top
        // "live"/"直播" category and its subcategories, and any other value, such as the default 1,
        // reads the cached LiveDataManager map.
        DebugLog.e(TAG, "onCreate 开始获取数据");
        ArrayList<ChannelInfo> channelList = null;
        if (getDataStrategy == 0) {
            try {
                List<CategoryInfo> topCategoryInfos
                        = CloudClientFactory.getCloudClient().getTopCategoryList();
                if (null == topCategoryInfos || topCategoryInfos.size() <= 0) {
                    // Returns before createPageData and MSG_FILL_PAGER, so no pages are built on
                    // this path.
                    return;
                }
                CategoryInfo topCategory = null;
                int i;
                // No break, so when several categories match, the last one is used.
                for (i = 0; i < topCategoryInfos.size(); i++) {
                    if (topCategoryInfos.get(i).getAliasName().equalsIgnoreCase("live") 
                            || topCategoryInfos.get(i).getAliasName().equals("直播")) {
                        topCategory = topCategoryInfos.get(i);
                    }
                }

                if (topCategory.isHasSubCategory()) {
                    List<CategoryInfo> subCategoryList = CloudClientFactory.getCloudClient()
                            .getSubCategoryList(topCategory, 0, 10);

                    if (null != subCategoryList && subCategoryList.size() > 0) {
                        for (i = 0; i < subCategoryList.size(); i++) {
                            // Each pass replaces channelList, so after the loop it holds the
                            // result for the last subcategory only.
                            channelList = (ArrayList<ChannelInfo>) CloudClientFactory.getCloudClient().
                                    getLiveChannelsByCategoryInfo(subCategoryList.get(i));
                        }
                    }
                }
            } catch (EpgHttpException e) {
                // After a caught exception channelList may still be null and the method goes on to
                // build empty pages.
                e.printStackTrace();
            } catch (TokenException e) {
                e.printStackTrace();
            }
        } else {
            channelList = (ArrayList<ChannelInfo>) LiveDataManager.getInstance().getAllChannelFromMap();
        }

        ArrayList<LiveChannelEntity> entities = new ArrayList<LiveChannelEntity>();
        // A null or empty channel list still leads to 24 pages without channels and a
        // MSG_FILL_PAGER.
        if ((null != channelList) && (channelList.size() > 0)) {
            for (int i = 0; i < channelList.size(); i++) {
                LiveChannelEntity anEntity = new LiveChannelEntity();
                ChannelInfo aChannelInfo = channelList.get(i);
                System.out.println("aChannelInfo ==>> " + aChannelInfo.getName());
                anEntity.setChannelInfo(aChannelInfo);
                ArrayList<LiveProgramInfo> tPrograms = new ArrayList<LiveProgramInfo>();
                // Each channel's programmes come from the same source as the channel list.
                if (getDataStrategy == 0) {
                    tPrograms = (ArrayList<LiveProgramInfo>) CloudClientFactory.getCloudClient()
                            .getLiveProgramList(aChannelInfo);
                } else {
                    tPrograms = (ArrayList<LiveProgramInfo>) LiveDataManager.getInstance()
                            .getProgramListByChannelId(aChannelInfo.getId());
                }

                anEntity.setLivePrograms(tPrograms);
                entities.add(anEntity);
            }
        } else {
            DebugLog.e(TAG, "ChannelList为空!!");
        }

        // Pages are built here on the worker thread; only binding them to views is posted to the
        // UI thread.
        createPageData(entities);
        sendUiMessage(MSG_FILL_PAGER, 0, 0, null);
    }
    
    /**
     * Same flow as getDataSource, but the cloud path fetches the whole channel list with
     * getChannelList(null) and has no category lookup or exception handling.
     */
    private void getDataSourceOld() {
        DebugLog.e(TAG, "onCreate 开始获取数据");
        ArrayList<ChannelInfo> channelList = null;
        if (getDataStrategy == 0) {
            channelList = (ArrayList<ChannelInfo>) CloudClientFactory.getCloudClient().getChannelList(null);
        } else {
            channelList = (ArrayList<ChannelInfo>) LiveDataManager.getInstance().getAllChannelFromMap();
        }
        ArrayList<LiveChannelEntity> entities = new ArrayList<LiveChannelEntity>();
        if ((null != channelList) && (channelList.size() > 0)) {
            for (int i = 0; i < channelList.size(); i++) {
                LiveChannelEntity anEntity = new LiveChannelEntity();
                ChannelInfo aChannelInfo = channelList.get(i);
                anEntity.setChannelInfo(aChannelInfo);
                ArrayList<LiveProgramInfo> tPrograms = new ArrayList<LiveProgramInfo>();
                if (getDataStrategy == 0) {
                    tPrograms = (ArrayList<LiveProgramInfo>) CloudClientFactory.getCloudClient()
                            .getLiveProgramList(aChannelInfo);
                } else {
                    tPrograms = (ArrayList<LiveProgramInfo>) LiveDataManager.getInstance()
                            .getProgramListByChannelId(aChannelInfo.getId());
                }

                anEntity.setLivePrograms(tPrograms);
                entities.add(anEntity);
            }
        } else {
            DebugLog.e(TAG, "ChannelList为空!!");
        }

        createPageData(entities);
        sendUiMessage(MSG_FILL_PAGER, 0, 0, null);
    }
    
    
    /**
     * Sends the reservation synchronously on the worker thread with a new UserInfo; errors are
     * only printed and no result reaches the UI.
     */
    private void postReservation() {

        try {
            CloudClientFactory.getCloudClient().createUserReservation(new UserInfo(), selectedChannelInfo, selectedLiveProgramInfo);
        } catch (EpgHttpException e) {
            e.printStackTrace();
        } catch (TokenException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * 功能描述：非UI线程中的处理
     * 
     * @param msg Message
     * @return boolean
     */
    @Override
    protected boolean handleProMessage(Message msg) {

        // Returned to the base class to say whether the message was handled here.
        boolean retFlag = true;

        switch (msg.what) {
            case MSG_GET_DATASOURCE:

                getDataSource();

                break;

            case MSG_GET_VALID_PROGRAM:
                // Reads mCurrentTimePosition and the page list, which the UI thread sets.
                LiveProgramPageEntity currentPageEntity = mLiveProgramPageEntities.get(mCurrentTimePosition);
                ArrayList<LiveChannelEntity> entities = currentPageEntity.getLiveChannelEntities();
                for (int i = 0; i < entities.size(); i++) {
                    LiveChannelEntity anEntity = entities.get(i);
                    // The page title "HH:00" selects the hour that setValidPrograms matches
                    // against.
                    setValidPrograms(anEntity, mTabTitles[mCurrentTimePosition]);
                    // currentTime is the hour index found by the last build, or 30 if none was
                    // found, in which case every page counts as before.
                    if (mCurrentTimePosition < currentTime) {
                        anEntity.setIsBeforeCurrentTime(true);
                    } else {
                        anEntity.setIsBeforeCurrentTime(false);
                    }
                    ArrayList<LiveProgramInfo> programInfos = anEntity.getVisibleLivePrograms();
                    if (null != programInfos) {
                        for (int j = 0; j < programInfos.size(); j++) {
                            LiveProgramInfo aInfo = programInfos.get(j);
                            Boolean isValid = programIsValidInCurrentTime(aInfo);
                            // Unlike createPageData there is no break, so the last programme on
                            // air in the visible list becomes the living one.
                            if (isValid) {
                                anEntity.setLivingProgram(aInfo);
                                anEntity.setLivingProramPosition(j);
                            }
                        }
                    }
                }

                // Tells the UI thread to redraw the page that was just recomputed.
                sendUiMessage(MSG_GET_VALID_PROGRAM, 0, 0, null);
                break;

            case MSG_POST_RESERVATION:

                postReservation();

                // falls through: the message is reported as not handled
            default:

                retFlag = false;
        }

        return retFlag;
    }
    
    /**
     * 功能描述：UI线程中的处理
     * 
     * @param msg Message
     * @return boolean
     */
    @Override
    protected boolean handleUiMessage(Message msg) {
        
        // Returned to the base class to say whether the message was handled here.
        boolean retFlag = true;

        switch (msg.what) {

            case MSG_FILL_PAGER:
                
                // Each UI message dismisses the loading dialog, so it closes after the first one
                // arrives.
                mProgressDialog.dismiss();
                fillList();
                
                break;
                
            case MSG_GET_VALID_PROGRAM:
                
                mProgressDialog.dismiss();
                // mAdapter exists here because MSG_GET_VALID_PROGRAM is only sent from the page
                // listener that fillList installs after creating it.
                mAdapter.refreshWithPageData(mLiveProgramPageEntities.get(mCurrentTimePosition));
                
                break;
                
            default:

                retFlag = false;
        }

        return retFlag;
    }
    
    // 获取当前时间
    private String getCurrentTime() {
        // Formatted text is "yy/MM/dd HH:mm:ss"; the date part and space take indices 0–8, so
        // substring(9, 11) is the hour, e.g. 14:37:09 gives "14:00".
        String pattern = "yy/MM/dd HH:mm:ss";
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        String formatedDate = sDateFormat.format(new Date());
        String subString = formatedDate.substring(9, 11) + ":00";
        return subString;
    }
    
    // 获取当前页的有效节目：目标时间所在（或之后）的节目及其后两个
    private void setValidPrograms(LiveChannelEntity anEntity, String title) {
        // The current hour's page takes the first programme on air now and marks it living; other
        // pages take the first programme that spans the hour start or begins at or after it; then
        // up to two following programmes are added, giving 0 to 3 visible items.
        ArrayList<LiveProgramInfo> allLiveProgramInfos = anEntity.getLivePrograms();

        ArrayList<LiveProgramInfo> value = new ArrayList<LiveProgramInfo>();
        
        int position = -1;
        // Today's local date at the title's hour, in milliseconds.
        Long timeSorter = reformedDateByTime(title);
        String tCurrentTime = getCurrentTime();
        
        if (null != allLiveProgramInfos) {
            for (int i = 0; i < allLiveProgramInfos.size(); i++) {
                LiveProgramInfo tInfo = allLiveProgramInfos.get(i);
                // Deciding by title, not page index, means the page whose title equals the current
                // hour follows the on-air rule.
                if (title.equalsIgnoreCase(tCurrentTime)) {
                    Boolean isValidInCurrentTime = programIsValidInCurrentTime(tInfo);
                    if (isValidInCurrentTime) {
                        value.add(tInfo);
                        position = i;
                        anEntity.setLivingProgram(tInfo);
                        break;
                    } 
                } else {
                    // Start is epoch milliseconds and duration is seconds times 1000; e.g. start
                    // 13:30 with 3600 s ends 14:30, so for "14:00" the test 13:30 < 14:00 < 14:30
                    // selects it.
                    Long tStartTime = Utils.parseLong(tInfo.getStartTime());
                    Long tDuration = Utils.parseLong(tInfo.getDuration()) * 1000L;
                    if ((tStartTime < timeSorter && timeSorter < tStartTime + tDuration) || tStartTime >= timeSorter) {
                        value.add(tInfo);
                        position = i;
                        break;
                    }
                }
                
            }
        }
        if (position != -1) {
            // j takes position+1 and position+2, skipping indices past the end of the list.
            for (int j = position + 1; j < position + 3; j++) {
                if (j < allLiveProgramInfos.size()) {
                    LiveProgramInfo aInfo = allLiveProgramInfos.get(j);
                    value.add(aInfo);
                }
            }
        }
        // An empty list is stored when nothing matched or the channel has no programmes.
        anEntity.setVisibleLivePrograms(value);
    }
    
    
    /**
     * Formats epoch milliseconds as local "yyyy-MM-dd HH:mm".
     */
    private String reformedTime(Long time) {
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sFormat = new SimpleDateFormat(pattern);
        String value = sFormat.format(new Date(time));
        return value;
    }
    
    /**
     * Keeps today's "yy/MM/dd " prefix (9 characters including the space), appends the tab time,
     * e.g. "14:00", and parses it back to local epoch milliseconds.
     */
    private Long reformedDateByTime(String timeString ) {
        String pattern = "yy/MM/dd HH:mm";
        SimpleDateFormat sFormat = new SimpleDateFormat(pattern);
        
        String formatedDate = sFormat.format(new Date());
        formatedDate = formatedDate.substring(0, 9) + timeString;

        Calendar c = Calendar.getInstance();  
        try
        {
            c.setTime(sFormat.parse(formatedDate));
        } catch (ParseException e)
        {     
            // On a parse failure the calendar still holds the current time, so that value is
            // returned.
            DebugLog.e(TAG, "reformedDateByTime paserException occoured");
        } 
        Long refectedTime = c.getTimeInMillis();
        
        return refectedTime;

    }
    
    /**
     * True when now lies within start to start + duration, both ends inclusive; e.g. start 1000000
     * ms with duration 60 s is on air for now from 1000000 to 1060000.
     */
    private Boolean programIsValidInCurrentTime(LiveProgramInfo pLiveInfo) {
        String startTimeS = pLiveInfo.getStartTime();
        String durationS = pLiveInfo.getDuration();
        Long startTimeL = Utils.parseLong(startTimeS);
        Long durationL = Utils.parseLong(durationS) * 1000L;
        Long currentTimeL = System.currentTimeMillis();
        
        Boolean isValid;
        
        if (currentTimeL >= startTimeL && currentTimeL <= startTimeL + durationL) {
            isValid = true;
        } else {
            isValid = false;
        }
        
        return isValid;

    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in addListener so data changes stop queuing
        // reloads for this activity.
        LiveDataManager.getInstance().removeLiveDataChangeListener(mLiveDataChangeListener);
    }
}
