/*
 * Hosts the home screen: a drawer layout with an ad carousel, a grid and a horizontal strip of
 * categories, a data panel and a version label. Startup is a chain of messages. The local JSON
 * config is loaded, the top categories are fetched from the cloud client, and the 推荐 category's
 * recommend list is fetched; each result is posted back as a UI message that fills the views.
 * mStartIntentList and mTopCategoryList are built in parallel, so the same index refers to one
 * category in both. Lifecycle methods start and stop the live refresh, the right menu and the
 * floating windows.
 */
package com.huawei.android.mediawork.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.HorizontalScrollviewAdapter;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.traffic.NetTrafficAlertUtils;
import com.huawei.android.mediawork.view.HomeDataLinearLayout;
import com.huawei.android.mediawork.view.HorizontalScrollview;
import com.huawei.android.mediawork.view.PlayViewFloatWindow;
import com.huawei.android.mediawork.view.RightMenuWindow;
import com.huawei.android.mediawork.view.TrafficFloatView;
import com.huawei.android.mediawork.view.ad_view.CycleViewPager;
import com.huawei.android.mediawork.view.ad_view.ViewFactory;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.core.update.VersionManager;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.StartIntentInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.mediawork.util.FileDataUtils;
import com.huawei.mediawork.util.JsonFileDataHelper;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.widget.BounceScrollView;
import com.huawei.videolibrary.widget.UnScrollGridView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reacts to the search and setting buttons through View.OnClickListener; all other work runs
 * through the base activity's processing and UI message handlers.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeActivity extends MediaworkBaseActivity implements View.OnClickListener{
    
    /** 日志TAG */
    private static final String TAG = "HomeActivity";
    
    /** 传递目录数据的INTENT名称 */
    public static final String INTENT_CATEGORY_INFO = "intent_category_info";

    /** 初始化顶部分类 */
    private static final int MSG_PROC_GET_TOP_CATEGORY = 1;
    
    /** 获取推荐分类 */
    private static final int MSG_PROC_GET_RECOMMEND_CATEGORY = 2;
    
    /** 获取config文件数据 */
    private static final int MSG_PROC_GET_HOME_CONFIG = 3;
    
    /** UI初始化首页组件 */
    private static final int MSG_UI_GET_HOME_CONFIG = 4;
    
    /** UI更新推荐图片 */
    private static final int MSG_UI_GET_RECOMMEND_CONFIG = 5;
    
    /** 检查更新*/
    private static final int MSG_PROC_CHECK_VERSION_UPDATE = 4096 + 257; 
    
    /** 第一屏，Recommend，推荐 */
    private CategoryInfo recommendCategory=new CategoryInfo();
    
    /**
     * 首页推荐LIST
     */
    private List<ProgramInfo> recommendInfos = new ArrayList<ProgramInfo>();
    
    /**
	 * 横向滚动ListView
	 */
    private HorizontalScrollview mHSistView;
    
    /**
     * 横向滚动ListView的Adapter
     */
    private HorizontalScrollviewAdapter mHSadapter;
    
    /**
     * 数据加载dialog
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * 节目分类
     */
    private List<CategoryInfo> mTopCategoryList=new ArrayList<CategoryInfo>();
    
    /**
     * 首页广告模块
     */
    private CycleViewPager cycleViewPager;
    
    /**
     * 头部模块
     */
    private RelativeLayout mFrameLayout;
    /**
     * 头部下面的栏目
     */
    private RelativeLayout topCategoryView;
    /**
     * 包含除广告及頂部导航栏的其他模块
     */
    private HomeDataLinearLayout mHomeDataLinearLayout;
    

    /** 配置文件名称 */
    private static final String CONFIG_NAME_FILE = "top_category_config.json";
    
    /**
     * Used in place of CONFIG_NAME_FILE when Configuration reports the English language.
     */
    private static final String CONFIG_NAME_FILE_EN = "top_category_config_en.json";

    /** JSON数据解析工具类 */
    private JsonFileDataHelper mHelper;

    /** 启动activity信息 */
    private List<StartIntentInfo> mStartIntentList = new ArrayList<StartIntentInfo>();

    /** 直播频道信息 */
    private List<ChannelInfo> mLiveChannelInfo = new ArrayList<ChannelInfo>();

    // 网格
    private UnScrollGridView mGvCategory;
    /**
     * Shows the app name and the local version, set once the category UI has been built.
     */
    private TextView version_name;
    /**
     * Its background is cleared to colour 0 (fully transparent) once the category data is shown.
     */
    private BounceScrollView bounceScrollView;
    
    // 抽屉
    private DrawerLayout mDrawerLayout;
    // 右侧显示控件
    private RelativeLayout mLLRightMenu;
    //右侧弹出菜单
    private RightMenuWindow mRightMenu = null;

    /**
     * Builds the views and queues the config load, then schedules the version check 1000 ms later
     * so it does not compete with startup loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_parent);
        initView();
        sendProMessageDelayed(MSG_PROC_CHECK_VERSION_UPDATE, 0, 0, null, 1000);
    }
    
    

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.i(TAG, "onStop()");
    }

    /**
     * Releases what this screen created or shows: the data panel, the playback float window, the
     * traffic float view together with its singleton, and the right menu.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy()");
        mHomeDataLinearLayout.clear();
        PlayViewFloatWindow.getInstance(getApplicationContext()).hide();
        // The null assignment and the singleton release happen together, so a repeated destroy
        // cannot release the same view twice.
        if(mTrafficFloatView != null) {
            mTrafficFloatView.release();
            mTrafficFloatView = null;
            TrafficFloatView.releaseInstance();
        }
        if(mRightMenu != null) {
            mRightMenu.releseMenu();
        }
    }

    /**
     * Shows the loading dialog before any data request. It is dismissed only when the category UI
     * message arrives or when the category fetch fails.
     */
    private void initView() {
        // 1、获取控件
    	mProgressDialog = showProgressDialog(getResources().getString(R.string.refresh_loading), false, true);
    	// The carousel is a fragment, so it is looked up through the fragment manager instead of
    	// findViewById.
    	cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.top_ad_viewpager_content);
    	mFrameLayout = (RelativeLayout) this.findViewById(R.id.list_shorcut);
    	topCategoryView=(RelativeLayout) this.findViewById(R.id.topCategoryView);
    	mHSistView = (HorizontalScrollview) findViewById(R.id.topColumn_horizontallist);
    	ImageView mSearchBtn = (ImageView) this.findViewById(R.id.nav_btn_search);
        ImageView mPersonBtn = (ImageView) this.findViewById(R.id.nav_btn_setting);
        mSearchBtn.setOnClickListener(this);
        mPersonBtn.setOnClickListener(this);
        version_name = (TextView)this.findViewById(R.id.version_name);
        bounceScrollView=(BounceScrollView) this.findViewById(R.id.bounceScrollView);
        mGvCategory = (UnScrollGridView) findViewById(R.id.topCategoryGridView);
        mHomeDataLinearLayout = (HomeDataLinearLayout) findViewById(R.id.homeDataLinearLayout);

        // 默认设置为View.GONE,初始化栏目数据后再设置为View.VISIBLE,防止页面上是空的
        mFrameLayout.setVisibility(View.GONE);
        // Both containers stay hidden until data arrives, so the user never sees an empty frame.
        mHomeDataLinearLayout.setVisibility(View.GONE);

        // 1.1 初始化一些工具类
        mHelper = JsonFileDataHelper.getInstance(this);

        // 2、发消息，显示最新栏目以及获取本地数据
        sendProMessage(MSG_PROC_GET_HOME_CONFIG, 0, 0, null);

        // 4、侧边栏初始化
        mDrawerLayout = (DrawerLayout)findViewById(R.id.home_draw_layout);
        mLLRightMenu = (RelativeLayout) findViewById(R.id.ll_rightmenu_view);
        
        // Keeps the traffic float view singleton bound to this activity's UI handler; onDestroy
        // releases it.
        mTrafficFloatView = TrafficFloatView.getInstance(this, getUiHandler());

        //发送Intent隐藏返回FloatView
        sendBroadcast(new Intent("ACTION_HIDE_FLOAT_VIEW"));
        
        // 5、初始化ImageLoader
        initConfigImageLoader();
    }

    /**
     * Fills the ad carousel with one padding image at each end. For programs A, B and C the views
     * are C, A, B, C, A: five views for three programs, which lets the pager wrap around smoothly.
     */
    private void initShowPictures(List<ProgramInfo> infos) {
    	// 将最后一个ImageView添加进来
		List<ImageView> views = new ArrayList<ImageView>();
    	
    	// When the list is empty the whole header frame is hidden, so no carousel appears without
    	// images.
    	if (infos == null || infos.isEmpty() || infos.size()==0) {
    		mFrameLayout.setVisibility(View.GONE);
    		return;
    	} else {
    		mFrameLayout.setVisibility(View.VISIBLE);
    	}
    	
    	// The copy of the last item goes in front, before the real items.
    	views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getThumbnailUrl_Level3()));

    	for (int i = 0; i < infos.size(); i++) {
    		views.add(ViewFactory.getImageView(this, infos.get(i).getThumbnailUrl_Level3()));
    	}

    	// 将第一个ImageView添加进来
    	views.add(ViewFactory.getImageView(this, infos.get(0).getThumbnailUrl_Level3()));

    	// 设置循环，在调用setData方法前调用
    	cycleViewPager.setCycle(true);
    	// setCycle must be called before setData, as the comment above says; setWheel and the 5000
    	// ms time then start auto-rotation.
    	cycleViewPager.setData(views, infos, mAdCycleViewListener);
    	cycleViewPager.setWheel(true);

    	// 设置轮播时间，默认5000ms
    	cycleViewPager.setTime(5000);
    	//设置圆点指示图标组居中显示，默认靠右
    	cycleViewPager.setIndicatorCenter();
    }
    
	/**
	 * Handles a tap on a carousel image. The tap opens the program directly on Wi-Fi; otherwise
	 * the user must confirm the data-traffic dialog first. A log entry with module 1400 is queued
	 * for every tap.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onImageClick(final ProgramInfo infos, int postion, View imageView) {
			if (cycleViewPager.isCycle()) {
				// When cycling, the leading padding copy shifts every page by one, so subtracting
				// 1 maps a pager position back to the program index.
				postion = postion - 1;

				if (infos == null) {
					showToast(R.string.no_data);
					return;
				}
				
				// On mobile data the program opens only if the user presses the positive button;
				// the negative button just closes the dialog.
				if (NetTrafficAlertUtils.isWifiConnected(HomeActivity.this)) {
	                OnClick(HomeActivity.this,infos);
	                return;
	            } else {
	                TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(HomeActivity.this);
	    			builder.setTitle(getString(R.string.traffic_Alert_title));
	    			builder.setMessage(getString(R.string.traffic_Alert_hint));
	                    builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                OnClick(HomeActivity.this,infos);
	                            }
	                        });
	                    builder.setNegativeButton(R.string.update_no, null);
	                    builder.create().show();
	                    
	            }
			}
			
			// Runs whether or not navigation happened. MSG_PROC_SUBMIT_LOG is inherited and
			// carries the module map to the base handler.
			Map<String, String> params = new HashMap<String, String>();
			params.put("Module", "1400");
			params.put("secondModule", "");
			sendProMessage(MSG_PROC_SUBMIT_LOG, 0, 0, params);
		}
	};
    
    /**
     * Sends a "channel" program to the live player and any other program to the detail screen,
     * each wrapped in a Bundle.
     */
    private void OnClick(HomeActivity homeActivity,ProgramInfo infos) {
    	DebugLog.d(TAG, "Recommend OnClick ===>>> " + infos);
    	if ("channel".equals(infos.getProgramCategory())) {
			
    	    // Stays empty if no top category is named live or 直播, so the channel is then started
    	    // with an empty parent id.
    	    String ParentId = "";
            if (mTopCategoryList != null) {
                for (int i = 0; i < mTopCategoryList.size(); i++) {
                    // The loop has no break, so if several categories match, the last one supplies
                    // the parent id.
                    if ("live".equalsIgnoreCase(mTopCategoryList.get(i).getAliasName()) || "直播".equalsIgnoreCase(mTopCategoryList.get(i).getAliasName())) {
                        ParentId = mTopCategoryList.get(i).getCid();
                    }
                }
            }
    	    // Builds a minimal channel from the program: its content id becomes the channel id and
    	    // its title the channel name.
    	    ChannelInfo info = new ChannelInfo();
            info.setId(infos.getContentId());
            info.setName(infos.getTitle());
            info.setParentId(ParentId);
            Intent intent = new Intent(homeActivity,LiveTvPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_live_channel_info", info);
            intent.putExtras(bundle);
            startActivity(intent);
		} else {
			// Non-channel programs are passed whole under VOD_PROGRAM_INFO.
			Intent intent = new Intent(homeActivity,DetailActivity.class);
       	Bundle bundle = new Bundle();
       	bundle.putSerializable("VOD_PROGRAM_INFO", infos);
       	intent.putExtras(bundle);
       	startActivity(intent);
	}
    }
    /**
     * Sets up the global ImageLoader singleton that the image views use. Stub, empty-URI and
     * failure cases all show the same placeholder, and images are cached both in memory and on
     * disc.
     */
    private void initConfigImageLoader() {
        DisplayImageOptions build = new DisplayImageOptions.Builder()
                // 设置图片加载期间显示的图片
                .showStubImage(R.drawable.icon_recom_loadfailed)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.icon_recom_loadfailed)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.icon_recom_loadfailed)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .build(); // 创建配置过得DisplayImageOption对象

        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, so image decoding yields to UI
        // work.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(build)
                // 设置线程的优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // 内存中不缓存同一图片的多种尺寸
                .denyCacheImageMultipleSizesInMemory()
                // 将保存的时候的URI名称用MD5 加密
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // ImageLoader is a process-wide singleton, so these options apply to every later image
        // request in the app.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Background step of the startup chain. The base class sees each message first, and this
     * switch runs only for messages it declines. The return value reports whether anyone handled
     * the message.
     */
    @Override
    protected boolean handleProMessage(Message msg) {
        boolean isProc = false;
        if (super.handleProMessage(msg)) {
            isProc = true;
        } else {
            switch (msg.what) {
                // Step 1: chooses the config file by language. If the file yields no entries, the
                // chain stops here and the dialog stays up.
                case MSG_PROC_GET_HOME_CONFIG:
                	mFrameLayout.setVisibility(View.GONE);
                    List<StartIntentInfo> infos;
                    if ("language_english".equalsIgnoreCase(Configuration.getLanguage())) {
                        infos = loadStartInentInfos(CONFIG_NAME_FILE_EN);
                    } else {
                        infos = loadStartInentInfos(CONFIG_NAME_FILE);
                    }
                    if (infos != null && infos.size() > 0) {
                        // 调用接口获取最新的栏目
                        sendProMessage(MSG_PROC_GET_TOP_CATEGORY, 0, 0, infos);
                    }
                    isProc = true;
                    break;
                // Step 2: fetches categories, then posts the UI build and the recommend request.
                case MSG_PROC_GET_TOP_CATEGORY:
                	mFrameLayout.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        List<StartIntentInfo> startIntentInfos = (List<StartIntentInfo>)msg.obj;
                        
                        // Fills mTopCategoryList, recommendCategory and mStartIntentList. After
                        // this call mStartIntentList is the same list object as startIntentInfos.
                        getTopCategoryList(startIntentInfos);

                        // 获取到栏目，显示最新的栏目信息
                        if (mStartIntentList != null && mStartIntentList.size() > 0) {
                            sendUiMessage(MSG_UI_GET_HOME_CONFIG, 0, 0, mStartIntentList);
                        }
                        // recommendCategory starts as a new empty CategoryInfo and is only ever
                        // replaced by a non-null entry, so this request is sent even when no 推荐
                        // category came back.
                        if(recommendCategory !=null){
                        	sendProMessage(MSG_PROC_GET_RECOMMEND_CATEGORY, 0, 0, recommendCategory);
                        }
                    }
                    isProc = true;
                    break;
                // Step 3: loads the recommended programs for the category carried in msg.obj and
                // posts them for the carousel.
                case MSG_PROC_GET_RECOMMEND_CATEGORY:
                    if (msg.obj != null) {

                        try {

                            ProgramListInfo programListInfo = null;

                            // A network or token error skips the UI message entirely, so the
                            // carousel frame keeps its current visibility.
                            programListInfo = CloudClientFactory.getCloudClient().getRecommendList("", (CategoryInfo)msg.obj, 0, 20);
                            // A null page keeps the previous recommendInfos, which starts as an
                            // empty list and so hides the carousel.
                            if(programListInfo!=null && programListInfo.getCurrentPageProgramList()!=null){
                            	recommendInfos=programListInfo.getCurrentPageProgramList();
                            }
                            sendUiMessage(MSG_UI_GET_RECOMMEND_CONFIG, 0, 0, recommendInfos);
                        } catch (EpgHttpException e1) {
                            e1.printStackTrace();
                        } catch (TokenException e1) {
                            e1.printStackTrace();
                        }

                    }
                    isProc = true;
                    break;
                // Its value is 4096 + 257 = 4353, well away from the 1–5 codes above. The version
                // manager decides on its own whether to prompt.
                case MSG_PROC_CHECK_VERSION_UPDATE:
                    VersionManager.getInstance(this).autoCheckVersionUpdate();
                    isProc = true;
                    break;
                default:
                    break;
            }
        }

        return isProc;
    }

    /**
     * Applies the results of the background steps to the views, then returns whatever the base
     * handler returns for the same message.
     */
    @Override
    protected boolean handleUiMessage(Message msg) {
        switch (msg.what) {
            // Fills the data panel, the grid and the horizontal strip, reveals the hidden
            // containers, dismisses the loading dialog and sets the version label.
            case MSG_UI_GET_HOME_CONFIG:
                if (msg.obj != null) {
                    List<StartIntentInfo> infos = (List<StartIntentInfo>)msg.obj;
                    // Colour 0 is fully transparent.
                    bounceScrollView.setBackgroundColor(0);
                    DebugLog.d(TAG, "getTopCategoryList-->4" + mStartIntentList);
                    // The panel receives both lists before it is made visible, so it never renders
                    // with stale data.
                    mHomeDataLinearLayout.setIntentList(mStartIntentList);
                    mHomeDataLinearLayout.initCategorys(mTopCategoryList);
                    mHomeDataLinearLayout.setVisibility(View.VISIBLE);
                	
                    // infos here is the same object as mStartIntentList, so the grid and the strip
                    // show the same entries.
                    showConfigCategoryInfos(infos);
                    showCategoryInfos(mTopCategoryList,mStartIntentList);
                    mFrameLayout.setVisibility(View.VISIBLE);
                    mProgressDialog.dismiss();
                   
                    version_name.setText(getString(R.string.app_name) + "  " + "V"+Utils.getLocalAppVersion(this).getVersionName());
                }
                break;
            // Receives the recommended programs, or an empty list, and builds the carousel.
            case MSG_UI_GET_RECOMMEND_CONFIG:
                if (msg.obj != null) {
                	List<ProgramInfo> infos = (List<ProgramInfo>)msg.obj;
                	initShowPictures(infos);
                }
                break;
            default:
                break;
        }

        return super.handleUiMessage(msg);
    }
    
    /**
    * 显示配置文件固有的启动信息
     */
    private void showConfigCategoryInfos(final List<StartIntentInfo> infos) {

        // Shows the entries in the grid with a 100 ms fade-in. A tap opens the entry's activity
        // with its CategoryInfo, or shows a no-data toast when the activity name or the category
        // is missing.
        if (infos != null && infos.size() >= 0) {
            TopCategoryAdapter topCategoryAdapter = new TopCategoryAdapter(infos);

            // 列表显示动画
            AnimationSet set = new AnimationSet(false);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(100);
            set.addAnimation(animation);
            // A delay of 1.0 starts each child's fade after the previous one, so the cells appear
            // one after another.
            LayoutAnimationController controller = new LayoutAnimationController(set, 1.0f);
            mGvCategory.setLayoutAnimation(controller);

            mGvCategory.setAdapter(topCategoryAdapter);

            mGvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes the same list the adapter displays, so the tapped cell
                    // and its data always agree.
                    StartIntentInfo startIntentInfo = infos.get(i);
                    if (startIntentInfo != null) {
                        String startActivityIntent = startIntentInfo.getActivityname();

                        if (!TextUtils.isEmpty(startActivityIntent) && startIntentInfo.getCategoryInfo() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(INTENT_CATEGORY_INFO, startIntentInfo.getCategoryInfo());
                            DebugLog.i(TAG, "--start intent--activityName=" + startActivityIntent + "--categoryinfo="
                                    + startIntentInfo.getCategoryInfo());

                            // 进入Activity
                            startTragetActivity(bundle, startActivityIntent);
                        } else {
                            showToast(R.string.no_data);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Shows the category strip. A tap looks up index i in both lists; this is valid because
     * getTopCategoryList adds one entry to each list per non-recommend category, in the same
     * order.
     */
    private void showCategoryInfos(final List<CategoryInfo> mTopCategoryList,final List<StartIntentInfo> mStartIntentList) {

        if (mTopCategoryList != null && mTopCategoryList.size() >= 0) {
        	topCategoryView.setVisibility(View.VISIBLE);
            // Creates or refreshes the strip's adapter before the click listener is attached, so
            // mHSadapter is non-null on the next line whenever the list was non-empty.
            initHorizontalScrollview(HomeActivity.this,mTopCategoryList);

            mHSadapter.setOnItemClickLitener(new HorizontalScrollviewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemClick(View view, int position) {
                    // The category passed on comes from mTopCategoryList; the StartIntentInfo at
                    // the same index only supplies the target activity name.
                    CategoryInfo categoryInfo = mTopCategoryList.get(position);
                    StartIntentInfo startIntentInfo = mStartIntentList.get(position);
                    if (startIntentInfo != null) {
                        String startActivityIntent = startIntentInfo.getActivityname();

                        if (!TextUtils.isEmpty(startActivityIntent) && categoryInfo != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(INTENT_CATEGORY_INFO, categoryInfo);
                            DebugLog.i(TAG, "--start intent--activityName=" + startActivityIntent + "--categoryinfo="
                                    + startIntentInfo.getCategoryInfo() +"--Url"+categoryInfo.getPhotoPath());

                            // 进入Activity
                            startTragetActivity(bundle, startActivityIntent);
                        } else {
                            showToast(R.string.no_data);
                        }
                    }
				}				
			});
			
        }
    }

    /**
     * 初始化HorizontalScrollview.
     */
    private void initHorizontalScrollview(HomeActivity homeActivity,List<CategoryInfo> mTopCategoryList){
    	
    	//设置布局管理器     
    	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    	// Applies a horizontal LinearLayoutManager each time it is called. An empty list only
    	// shows a toast and leaves any earlier adapter in place.
    	linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    	mHSistView.setLayoutManager(linearLayoutManager);
    	    	
    	if(mTopCategoryList.size() == 0){
    		showToast(R.string.no_data);
    	}else{
    		// The adapter is created once; later calls push the new list into the existing
    		// adapter.
    		if(mHSadapter == null){
    			mHSadapter = new HorizontalScrollviewAdapter(homeActivity, mTopCategoryList);    		
    			mHSistView.setAdapter(mHSadapter);
    		}else{
    			mHSadapter.RefreshTopCategoryList(mTopCategoryList);
    		}
    	}
    }
    
    /**
     * 根据给出的ActivityName进入Activity
     */
    private void startTragetActivity(Bundle bundle, String activityName){
        // Starts the named activity inside this app's package. A wrong name from config or
        // category data is logged and swallowed instead of crashing the home screen.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClassName(this, activityName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            DebugLog.i(TAG, "--ActivityNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.i(TAG, "---Exception");
        }
    }
    
    /**
     * 获取栏目数据列表
     * @param infos
     */
    private void getTopCategoryList(final List<StartIntentInfo> infos) {
        // Rebuilds the category lists from the cloud client. The 推荐 entry becomes
        // recommendCategory; each other entry goes to mTopCategoryList and gets a StartIntentInfo
        // pointing at the live player (for 直播) or the VOD list screen.
        DebugLog.d(TAG, "getTopCategoryList start...");
        DebugLog.d(TAG, "getTopCategoryList-->1" + infos);

        try {
            // Any failure, including a null result, ends in the catch block, which dismisses the
            // dialog and toasts no-data.
            List<CategoryInfo> columDatasAll = CloudClientFactory.getCloudClient().getTopCategoryList();
            
            DebugLog.d(TAG, "getTopCategoryList-->2" + columDatasAll);
            
            // Both lists are cleared before refilling, so a repeated fetch never duplicates
            // entries.
            mTopCategoryList.clear();
            // The config entries passed in are replaced by entries built from the categories; the
            // config list acts only as the trigger and the container.
            infos.clear();
            for (int i = 0; i < columDatasAll.size(); i++) {
                CategoryInfo categoryInfo = columDatasAll.get(i);
                if (categoryInfo != null) {
                    // The comparison is exact, so an alias with a different case or extra spaces
                    // goes into the normal categories.
                    if (categoryInfo.getAliasName() != null && "推荐".equals(categoryInfo.getAliasName())) {
                    	recommendCategory=categoryInfo;
                    }else {
                    	mTopCategoryList.add(categoryInfo);
                    	
                        StartIntentInfo info = new StartIntentInfo();
                        info.setCategoryInfo(categoryInfo);

                        if (categoryInfo.getAliasName() != null && "直播".equals(categoryInfo.getAliasName())) {
                            info.setActivityname("com.huawei.android.mediawork.activity.LiveTvPlayerActivity");
                        } else {
                            info.setActivityname("com.huawei.android.mediawork.activity.VodProgramListActivity");
                        }

                        infos.add(info);
                    }
                }
            }
            // Shares the caller's list object instead of copying it.
            mStartIntentList = infos;
            
            DebugLog.d(TAG, "getTopCategoryList-->3" + mStartIntentList);
        } catch (Exception e) {
            // mStartIntentList keeps its previous contents here (empty on first run), so the
            // caller then posts no UI build.
            DebugLog.d(TAG, "getTopCategoryList-->Exception=" + e);
            mProgressDialog.dismiss();
            showToastOnUiThread(R.string.no_data);
        }
    }

    /**
     * 装载启动信息
     * @param fileName 配置文件名称
     * @return  List<StartIntentInfo>
     */
    private List<StartIntentInfo> loadStartInentInfos(final String fileName) {

        // Parses the "list" array of an asset JSON file into StartIntentInfo entries. Each entry
        // carries a poster path, a name, action, package and activity names, and its param pairs.
        DebugLog.d(TAG, "loadStartInentInfos start...");
        List<StartIntentInfo> infos = new ArrayList<StartIntentInfo>();

        try {
            // Any file or parse error stops the loop, and the entries parsed so far are still
            // returned.
            JSONObject configObj = mHelper.getJsonRootObject(fileName);

            // A root without "list" yields an empty list, which stops the startup chain in the
            // caller.
            if (configObj.has("list")) {

                JSONArray userArray = configObj.getJSONArray("list");

                if (userArray != null) {
                    int count = userArray.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject userObj = userArray.getJSONObject(i);
                        StartIntentInfo itemInfo = new StartIntentInfo();
                        // Posters live under recommend_config/images/ in assets. A missing
                        // poster_path gives "recommend_config/images/" followed by an empty
                        // string.
                        itemInfo.setPosterpath("recommend_config/images/" + userObj.optString("poster_path"));
                        itemInfo.setItemName(userObj.optString("name"));
                        itemInfo.setActionName(userObj.optString("action_name"));
                        itemInfo.setPackagename(userObj.optString("package_name"));
                        itemInfo.setActivityname(userObj.optString("activity_name"));

                        // getJSONArray throws when "param" is missing, which ends parsing at that
                        // entry.
                        JSONArray arrayParam = userObj.getJSONArray("param");
                        int arrayParamCount = arrayParam.length();

                        // Each param is passed as its own two-key map with the keys name and
                        // value.
                        for (int j = 0; j < arrayParamCount; j++) {
                            JSONObject param = arrayParam.getJSONObject(j);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", param.optString("name"));
                            map.put("value", param.optString("value"));
                            itemInfo.setParamInfos(map);
                        }

                        infos.add(itemInfo);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "---------FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "-----------------IOException");
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "---------------------JSONException");
        }
        // The list is returned even after an exception; it is never null.
        DebugLog.e(TAG, "loadStartInentInfos =>" + infos.toString());
        return infos;
    }
    
    // 点击事件
    @Override
    public void onClick(View v) {
        // The setting button opens the right drawer; the search button starts SearchActivity.
        switch (v.getId()) {
            case R.id.nav_btn_setting:
            	mDrawerLayout.openDrawer(mLLRightMenu);
                break;
            case R.id.nav_btn_search:
            	Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
    
    
    // 键盘事件
    private long mPressBackTime;
    /**
     * Created in initView and released and set to null in onDestroy.
     */
    private TrafficFloatView mTrafficFloatView;
    
    /**
     * Back closes an open drawer first. Otherwise it needs two presses within 2000 ms to close the
     * app. Other keys go to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){

        boolean bRet = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Releases the right menu before closing the drawer, the same release that onPause
        	// performs.
        	if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout.isDrawerOpen(mLLRightMenu)) {
				if(mRightMenu != null) {
					mRightMenu.releseMenu();
				}
        		mDrawerLayout.closeDrawer(mLLRightMenu);
        	} else {
        		 long curTime = System.currentTimeMillis();
                 
                 // Example: a press at 10000 ms with the stored time 0 shows the hint and stores
                 // 10000. A press at 11500 (difference 1500) closes the app; a press at 12500
                 // instead (difference 2500) shows the hint again.
                 if (curTime - mPressBackTime > 2000)
                 {
                     showToastOnUiThread(R.string.common_hint_twice_back);
                     mPressBackTime = curTime;
                 } else {
                	 MediaworkApp.closeApp();
                 }
        	}
        }
        else {
            bRet = super.onKeyUp(keyCode, event);
        }

        return bRet;
    }
    
    //对象适配器
    class TopCategoryAdapter extends BaseAdapter {

        /** 图片和文字列表 */
    	private List<StartIntentInfo> list;

        /**
         * 构造函数。
         *
         * @param list
         *            包含了ItemText and Poster路径
         */
        public TopCategoryAdapter(final List<StartIntentInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return list == null ? 0 : list.size();
        }

        @Override
        public StartIntentInfo getItem(final int position) {
            // Throws for an out-of-range position, as List.get does.
            return list.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, final View convertView, final ViewGroup parent) {
            // View-holder pattern: a recycled convertView keeps its holder in the tag, so
            // findViewById runs only once per cell.
            View viewTmp = convertView;
            ViewHolder viewHolder;
            // 优化
            if (convertView == null) {
                // The layout is inflated with a null parent, so the grid supplies the layout
                // params.
                viewHolder = new ViewHolder();
                viewTmp = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_config_gridview_item, null);
                viewHolder.newsName = (TextView)viewTmp.findViewById(R.id.listview_item_title);
                viewHolder.poster = (RemoteImageView)viewTmp.findViewById(R.id.listview_item_poster);
                viewTmp.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)viewTmp.getTag();
            }

            // Posters are read from assets, not the network. With an empty path, a recycled cell
            // keeps whatever bitmap it showed before.
            StartIntentInfo info = list.get(position);
            String posterPath = info.getPosterpath();
            if (!TextUtils.isEmpty(posterPath)) {
                viewHolder.poster.setImageBitmap(FileDataUtils.getAssetsImage(getApplicationContext(), posterPath));
            }

            viewHolder.newsName.setText(info.getItemName());
            return viewTmp;
        }

        /**
         * Holds a cell's child views so that binding skips the lookups.
         */
        public class ViewHolder {
            RemoteImageView poster;

            TextView newsName;
        }
    }
    
    /**
     * Resumes the panel's live-program refresh, then gets the right-menu instance that onPause and
     * onDestroy release. It also broadcasts that the floating view may be shown.
     */
    @Override
 	protected void onResume() {
 		super.onResume();
 		// The null check guards against an activity whose view setup did not finish.
 		if(mHomeDataLinearLayout != null) {
 			mHomeDataLinearLayout.refreshLiveProgram();
 		}
		mRightMenu = RightMenuWindow.getInstance(this);
		//发送Intent显示返回FloatView
		sendBroadcast(new Intent("ACTION_SHOW_FLOAT_VIEW"));
 	}
    /**
     * The drawer is closed before pausing, so the screen never comes back with the menu open. The
     * live refresh is stopped and the right menu released, matching onResume.
     */
    @Override
 	protected void onPause() {
 		mDrawerLayout.closeDrawer(mLLRightMenu);
 		super.onPause();
 		if(mHomeDataLinearLayout != null) {
 			mHomeDataLinearLayout.stopRefreshLiveProgram();
 		}
		if(mRightMenu != null) {
			mRightMenu.releseMenu();
		}
 	}
}
