/*
 * Shows a category's programs in a three-column grid that grows page by page, optionally beside a
 * list of sub-categories that changes which category is paged. Network work runs on a private
 * HandlerThread: mGetProgramListHandler fetches a page of 18 programs, episode details or the
 * sub-category list, and posts each result to mHandler on the main looper, where handleMessage
 * updates mProgramsList, the adapters and the empty and loading views. More pages are requested by
 * pull-to-refresh or by scrolling to the bottom; both go through queryMoreData, which raises
 * mCurPageNum, and an empty or failed reply lowers it again. The constructor needs a non-null
 * category, because init creates the worker thread and the views only then; callers then start
 * loading with loadData or resetPage, and clearData stops the worker thread.
 */
package com.huawei.android.mediawork.view;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.adapter.ProgramVerticalAdapter;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.traffic.NetTrafficAlertUtils;
import com.huawei.android.mediawork.view.widget.RefreshableView;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.Base.lazyLoad.AbsScrollListener;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback so that mHandler, bound to the main looper with this as its
 * callback, delivers worker results to handleMessage on the UI thread.
 */
public class VodProgramRefreshView extends LinearLayout implements
		Handler.Callback {
	private Context mContext;
	private RefreshableView mRefreshView;
	private GridView mChannelGv;
	private ListView mFilterListView;
	/**
	 * Values for the isFirst argument of startPageThread, carried in arg2 of the page request
	 * message.
	 */
	public static final int IS_FIRST_LOADED = 0;
	public static final int NOT_IS_FIRST_LOADED = 1;
	/**
	 * Codes named MSG_PRO_ are sent to the worker handler and codes named MSG_UI_ to the
	 * main-thread handler, so the two small ranges never meet in one queue.
	 */
	public static final int MSG_PRO_GET_PROGRAMLIST = 1;
	public static final int MSG_PRO_GET_FILTER_PROGRAMLIST = 2;
	public static final int MSG_PRO_GET_PROGRAM_EPISODE_INFO = 3;
	public static final int MSG_UI_GET_PROGRAMLIST = 4;
	public static final int MSG_UI_REFRESH_PROGRAM_LIST = 5;
   
	/**
	 * The sub-category request goes to the worker as 0x44 and its result returns to the UI as
	 * 0x55.
	 */
	public static final int MSG_PROC_GET_FHREE_CATEGORY_INFO = 0x44;
	public static final int MSG_UI_THREE_CATEGORY_INFO = 0x55;

	/**
	 * True while a page load started by scrolling to the bottom is pending; an empty reply then
	 * shows the no-more-data toast, and the flag is cleared after each empty or failed reply.
	 */
	private boolean isDownRefresh = false;

	private int mShowType;
	/**
	 * Server-reported total for the current category, written on the worker thread after each page
	 * fetch; the scroll listener loads more only while the grid holds fewer items than this.
	 */
	private int programListTotal;
	public static final String TAG = "VodProgramRefreshView";
	/**
	 * Zero-based page index: raised before a request is queued and lowered when the reply is empty
	 * or null, so the next attempt asks for the same page again.
	 */
	private int mCurPageNum=0;//控制分页按钮
	public  final static int SHOW_TYPE_VERTICAL = 0;
	/**
	 * Programs from every page loaded so far, in request order; it is handed to the grid adapter,
	 * and each change on the UI thread is followed by notifyDataSetChanged.
	 */
	private List<ProgramInfo> mProgramsList = new ArrayList<ProgramInfo>();// 栏目下节目列表
    
	private ProgramVerticalAdapter programAdapter;
	/**
	 * Created in init; quitting it in stopThreadHandles also stops mGetProgramListHandler, which
	 * runs on its looper.
	 */
	private HandlerThread mHandlerThread; //线程
	private Handler mGetProgramListHandler;// 获取点播列表任务Handler 
	/**
	 * Set to null by clearData; the program-list path on the worker creates it again before
	 * posting, while the episode path skips posting when it is null.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), this);// 异步获取UI Handler
	private Handler mFragmentHandler;//fragment
	/**
	 * mParamCategoryInfo only decides the poster orientation; mLoadPosterCategory is the category
	 * whose pages are fetched, first the constructor's and later the chosen sub-category.
	 */
	private CategoryInfo mParamCategoryInfo, mLoadPosterCategory;
	/**
	 * Written on the worker thread just before its result is posted, so a later loadData sees it
	 * and reports done without fetching again.
	 */
	private List<CategoryInfo> mThreeCategoryList;
	/**
	 * The chosen sub-category; FilterAdapter highlights the row whose item equals it.
	 */
	private CategoryInfo mCurrentThreeCategoryInfo;
	/**
	 * Read once, when setGrideViewData first builds the grid adapter, to choose adapter mode 0
	 * (with filter) or 1 (without).
	 */
	private  boolean isShowFilter=false;
	private FilterAdapter mFilterAdapter;
	/**
	 * Starts at 0, matching showFilter's selection of the first sub-category, so tapping the first
	 * row right away does not reload.
	 */
	private  int mLastFilterPosition;
	/**
	 * Shown when a new sub-category is picked and dismissed once its page result is handled.
	 */
	private  ProgressDialog mProgressDialog;
    private LoadDoneCallback loadDoneCallback;
    /**
     * The no-data layout holds a retry button; the footer holds an animated spinner shown during
     * scroll-triggered loads.
     */
    private LinearLayout mNoDataLayout;
    private View mFooterView;
    /**
     * 表示是否可以下一次刷新
     */
    private boolean mIsCanRefresh = true;
    /** 允许加载的标志位*/
	private boolean mCanLoading = true;

	/**
	 * setParams must run before init, because createThreads builds the worker thread name from
	 * mLoadPosterCategory. With null params init returns early, leaving no worker thread, handler
	 * or inflated views.
	 */
	public VodProgramRefreshView(Context context, CategoryInfo params, int showType) {
		super(context);
		setParams(params);
		mContext = context;
		mShowType = showType;
		init(params);
	}

	/**
	 * Only matters before the first non-empty page arrives, since the grid adapter and its
	 * orientation are set up once.
	 */
	public void setParamCategoryInfo(CategoryInfo params) {
		mParamCategoryInfo = params;
	}

	public void setShowType(int showType) {
		mShowType = showType;
	}
	/**
	 * Binds the sub-category list, selects its first entry as the paged category and loads its
	 * first page; with a null or empty list it only installs the row click listener.
	 */
	private void showFilter(){
		if (mThreeCategoryList != null&&mThreeCategoryList.size()>0) {
			mFilterAdapter = new FilterAdapter(mThreeCategoryList);
			mFilterListView.setAdapter(mFilterAdapter);
			mCurrentThreeCategoryInfo=mThreeCategoryList.get(0);
			mLoadPosterCategory=mCurrentThreeCategoryInfo;
			mFilterAdapter.notifyDataSetChanged();

			loadFirstPageIfNever();
	
		}
		mFilterListView.setOnItemClickListener(new           
		AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCurrentThreeCategoryInfo = (CategoryInfo) parent
						.getAdapter().getItem(position);
				mLoadPosterCategory=mCurrentThreeCategoryInfo;
				// Tapping the row that is already selected only reassigns the same category; a new
				// row clears the grid, and because resetPage empties mProgramsList,
				// loadFirstPageIfNever then always queues page 0.
				if (mLastFilterPosition != position) {
					mLastFilterPosition = position;
					mFilterAdapter.notifyDataSetChanged();
					resetPage();
					loadFirstPageIfNever();
					// The dialog is kept in the field so handleMessage can dismiss it when the
					// result arrives.
					mProgressDialog= showProgressDialog(mContext.getResources().getString(R.string.refresh_loading), false, true);
				}

			}
		});

	}
	/**
	 * Builds a CommonProgressDialog; cancelable only controls cancelling by touching outside, the
	 * text is set only when non-empty, and with isShow false the dialog is returned without being
	 * shown.
	 */
	public ProgressDialog showProgressDialog(String loadInfo,
			boolean cancelable, boolean isShow) {
		CommonProgressDialog mProgressDialog = new CommonProgressDialog(mContext,
				R.style.ott_process_dialog);
		mProgressDialog.setCanceledOnTouchOutside(cancelable);
		if (StringUtil.isNotEmpty(loadInfo)) {
			mProgressDialog.setInfo(loadInfo);
		}
		if (isShow) {
			mProgressDialog.show();
		}
		return mProgressDialog;
	}

	/**
	 * API 11 is the level at which AbsListView.setFriction, called below, becomes available.
	 */
	@TargetApi(11)
	private void init(CategoryInfo params) {
		if (params == null) {
			return;
		}
		// Runs before the views are inflated, so the worker handler exists before any listener can
		// queue a request.
		createThreads();
		mSecondCategoryInfo = params;
	    
	   DebugLog.d(TAG, "init hasCategory="+params.isHasSubCategory());
		
		View view = View.inflate(this.getContext(),
				R.layout.vod_program_refresh_view, null);
		this.addView(view);
		mRefreshView = (RefreshableView) view
				.findViewById(R.id.channel_refresh_view);
		mRefreshView.setRefreshListener(mOnRefreshListener);
		mChannelGv = (GridView) view.findViewById(R.id.channel_gv);
		// Doubling the scroll friction makes a fling on the grid stop sooner.
		mChannelGv.setFriction(ViewConfiguration.getScrollFriction()*2);	
		mFilterListView=(ListView)view.findViewById(R.id.filterListView);
		mFooterView = view.findViewById(R.id.channel_footerview);
		
		mFilterListView.setVisibility(View.GONE);
		// Looked up through this view, which works because the inflated layout was added as a
		// child just above.
		mNoDataLayout=(LinearLayout)findViewById(R.id.noDataContiner);
	    mNoDataLayout.setVisibility(View.GONE);
		ImageView mClickBtn=(ImageView)findViewById(R.id.ivClick);
		mClickBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadFirstPageIfNever();
				
			}
		});
		// Initial filter mode; loadData clears it again and handleMessage sets it only when a
		// non-empty sub-category list arrives.
		if (params.isHasSubCategory()) {
			isShowFilter = true;
		} else {
			isShowFilter = false;
		}

	}

	/**
	 * Runs its body only while programAdapter is null, so the adapter mode, orientation, listeners
	 * and animation are fixed by the first non-empty page. A category whose alias name is Music or
	 * Rap, in any case, gets horizontal posters; mParamCategoryInfo must then have a non-null
	 * alias name.
	 */
	private void setGrideViewData() {
		if (programAdapter == null) {
			mChannelGv.setNumColumns(3);
			if (isShowFilter) {
				mFilterListView.setVisibility(View.VISIBLE);
				programAdapter = new ProgramVerticalAdapter(mContext, mProgramsList, 0);
            } else {
                programAdapter = new ProgramVerticalAdapter(mContext, mProgramsList, 1);
				DebugLog.d(TAG, "-----mParamCategoryInfo="+mParamCategoryInfo);
				if(null!=mParamCategoryInfo
						&&(mParamCategoryInfo.getAliasName().equalsIgnoreCase("Music")
										||mParamCategoryInfo.getAliasName().equalsIgnoreCase("Rap"))	){
						programAdapter.setTypeHorizontal(true);
					} else {
						programAdapter.setTypeHorizontal(false);
					}
						
			}
			mChannelGv.setAdapter(programAdapter);
			mChannelGv.setOnScrollListener(new ScrollListener());
			mChannelGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> adapterview, View view,
						final int position, long l) {

					// On Wi-Fi the detail screen opens at once; otherwise a traffic warning asks
					// first, and position is final so the dialog's yes listener can still use it.
					if(NetTrafficAlertUtils.isWifiConnected(mContext)){
						OnClick(mContext, position);
					}else{
						TrafficAlertDialog.Builder builder=new TrafficAlertDialog.Builder(mContext);
						builder.setTitle(mContext.getString(R.string.traffic_Alert_title));
						builder.setMessage(mContext.getString(R.string.traffic_Alert_hint));
						builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								OnClick(mContext, position);
							}
							
						});
						builder.setNegativeButton(R.string.update_no, null);
						builder.create().show();
					}
	
				}
			});
			// Each cell fades in over 100 ms, and a delay of 1.0 times that duration starts each
			// cell when the previous one ends, so the fourth cell begins at 300 ms.
			AnimationSet set = new AnimationSet(false);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(100);
			
			set.addAnimation(animation);
			LayoutAnimationController controller = new LayoutAnimationController(
					set, 1.0f);

			mChannelGv.setLayoutAnimation(controller);
		}
	}

	/**
	 * The grid position indexes mProgramsList directly, which holds because the grid adapter was
	 * built on that same list. The program travels to DetailActivity as a Serializable extra under
	 * the key VOD_PROGRAM_INFO; the parameter hides the field of the same name.
	 */
	private  void OnClick(Context mContext,int position){
		Intent mIntent = new Intent(mContext, DetailActivity.class);
		ProgramInfo mProgramInfo=mProgramsList.get(position);
		Bundle mBundle=new Bundle();
		mBundle.putSerializable("VOD_PROGRAM_INFO", mProgramInfo);
		mIntent.putExtras(mBundle);
		mContext.startActivity(mIntent);
	}
	/**
	 * 设置父布局，并开启第一页
	 * 
	 * @param params
	 */
	public void resetPage(CategoryInfo params, boolean startFirstPage) {
		// resetPage logs the name of the old category, so mLoadPosterCategory must be non-null
		// here, and only then is the new category set for the optional first-page load.
		resetPage();
		setParams(params);
		if (startFirstPage) {
			loadFirstPageIfNever();
		}
	}

	public void clearData() {
		// 关闭view,清空数据
		mHandler = null;
		// HandlerThread.quit stops its looper, so requests sent later to mGetProgramListHandler
		// are no longer handled.
		stopThreadHandles();
		mHandlerThread=null;
	}

	private void setParams(CategoryInfo params) {
		mLoadPosterCategory = params;
	}

	/**
	 * The worker runs one message at a time, so page, episode and sub-category requests are
	 * handled strictly in the order they were queued.
	 */
	private void createThreads() {
		// 采用线程获取节目列表，栏目下节目列表，节目详细信息
		mHandlerThread = new HandlerThread(TAG+ mLoadPosterCategory);
		mHandlerThread.start();
		mGetProgramListHandler = new Handler(mHandlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSG_PRO_GET_PROGRAMLIST:// 或取节目列表
					DebugLog.d(TAG, "thread MSG_PRO_GET_PROGRAMLIST ");
					CategoryInfo params = (CategoryInfo) msg.obj;
					// arg1 holds the page index set by startPageThread, at 18 per page. Only IPTV_C70's
					// pager takes the start as given, so it gets a 1-based start (page 2 starts at 37);
					// the other pagers get a 0-based one (C58 and C60 add 1 themselves).
					int pageIndex = msg.arg1;

					// 获取节目列表
					ProgramListInfo programList = null;
					try {
						programList = CloudClientFactory.getCloudClient()
								.getProgramList(params, null,
										pageIndex * 18 + (MediaworkApp.getClientTypeInLib() == CloudClientType.IPTV_C70 ? 1 : 0), 18);
						// A null result ends in the NullPointerException handler. programList then
						// stays null and the null result is posted to the UI.
						programListTotal=programList.getTotal();
						if (null != programList
								&& null != programList
										.getCurrentPageProgramList()) {

							List<ProgramInfo> trueCurrentPageProgramList = programList
									.getCurrentPageProgramList();
						}
					} catch (EpgHttpException e) {
						// For each caught failure the handler only logs; programList stays null,
						// and that null still goes to the UI, which then rolls back the page
						// number.
						DebugLog.w(TAG, "EpgHttpException getProgramList "
								+ e);
					} catch (NullPointerException e) {
						DebugLog.w(TAG, " programList is null !!", e);
					} catch (TokenException e) {
						DebugLog.w(TAG, "TokenException getProgramList "
								+ e);
					}

					// 将数据交予UI线程处理
					if (mHandler == null) {
						// Recreated when clearData has nulled it, so a page result that was
						// already in flight is still delivered.
						mHandler = new Handler(Looper.getMainLooper(),
								VodProgramRefreshView.this);
					} 
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_UI_GET_PROGRAMLIST, programList));
				
					 DebugLog.d(TAG,"mUIHandler.sendMessage(uiMsg)");
					break;
				case MSG_PRO_GET_PROGRAM_EPISODE_INFO:
					// The list is a copy made on the UI thread, so later appends there do not
					// disturb this loop, while its ProgramInfo objects are the ones the grid
					// shows. It covers every page loaded so far, so after a third page 54 programs
					// are queried; one program's failure is printed and the loop goes on.
					List<ProgramInfo> episodePrograms = (List<ProgramInfo>) msg.obj;
					for (int i = 0; i < episodePrograms.size(); i++) {
						// 通知调用每个Program的getEpisodelist，来初始化每个节目的季集信息
						ProgramInfo programInfo = episodePrograms
								.get(i);
						try {
							programInfo.doGetFullEpisodeInfo();
						} catch (EpgHttpException e) {
							e.printStackTrace();
						}
					}
					// After the whole list is filled in, the UI redraws the grid to show the new
					// episode data.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_UI_REFRESH_PROGRAM_LIST);						
					}
					break;
					//获取三级列表 
				case MSG_PROC_GET_FHREE_CATEGORY_INFO:
					DebugLog.d(TAG, "thread MSG_PROC_GET_FILTER_LIST ");

					// A null category is skipped, and then no result is posted to the UI.
					if (null != msg.obj) {
						CategoryInfo param = (CategoryInfo) msg.obj;
						try {
							// getSubCategoryList returns null on the failures it catches, and that
							// null is still posted; the UI treats it like an empty list and loads
							// the constructor category's first page.
							List<CategoryInfo> categoryList = getSubCategoryList(param);
							mThreeCategoryList=categoryList;
							mHandler.sendMessage(mHandler.obtainMessage(
									MSG_UI_THREE_CATEGORY_INFO, categoryList));
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}
			}
		};
		
	}
//获取三级列表
	private List<CategoryInfo> getSubCategoryList(CategoryInfo pcategoryInfo) {
		// Asks for at most 10 sub-categories starting at offset 0, and returns null when a caught
		// exception ends the call.
		List<CategoryInfo> list = null;
		try {
			list = CloudClientFactory.getCloudClient().getSubCategoryList(pcategoryInfo, 0, 10);
			DebugLog.d(TAG, "getDataCategoryLevel2=" + list);
		} catch (EpgHttpException e) {
			DebugLog.e(TAG, "get subcategorylist error,"
					+ e.toString(), e);
		} catch (NullPointerException e) {
			DebugLog.w(TAG, " programList is null !!", e);
		} catch (TokenException e) {
			DebugLog.e(TAG,
					"get subcategorylist TokenException, ", e);
		}
		return list;
	}
	
  /**
   * The category given to the constructor, stored by init; loadData uses it to decide whether
   * sub-categories must be fetched first.
   */
  private CategoryInfo mSecondCategoryInfo;
	/**
	 * Looper quit drops queued messages without handling them; a message already being handled
	 * still finishes.
	 */
	public void stopThreadHandles() {
		// 停止子线程
		mHandlerThread.quit();
	}

	/**
	 * Removing queued page requests keeps only the newest one waiting, but a request already
	 * running still finishes and posts its result. The page index is taken from mCurPageNum when
	 * the message is sent.
	 */
	public void startPageThread(CategoryInfo param, int isFirst) {
		DebugLog.d(TAG, "start page thread : param = "
				+ param);
		mGetProgramListHandler
				.removeMessages(MSG_PRO_GET_PROGRAMLIST);
		Message msg = Message.obtain();
		msg.what = MSG_PRO_GET_PROGRAMLIST;
		msg.arg1 = mCurPageNum;
		msg.arg2 = isFirst;
		msg.obj = param;
		mGetProgramListHandler.sendMessage(msg);
	}
	
	/**
	 * With sub-categories, a list already fetched means loadDone is called at once; otherwise the
	 * list is requested and the UI step shows the filter or loads the first page. Without
	 * sub-categories it loads the first page directly.
	 */
	public  void loadData(LoadDoneCallback loadDoneCallback){
		this.loadDoneCallback=loadDoneCallback;
		isShowFilter=false;
		if(null!=mSecondCategoryInfo&&mSecondCategoryInfo.isHasSubCategory()){
	      	if(null!=mThreeCategoryList&&mThreeCategoryList.size()>=0){
	    		loadDoneCallback.loadDone();
	    	}else{
	    				Message msg=Message.obtain();
						msg.what = MSG_PROC_GET_FHREE_CATEGORY_INFO;
						msg.obj = mSecondCategoryInfo;
						mGetProgramListHandler.sendMessage(msg);
	    	}
		}else{
			loadFirstPageIfNever();
		}
	}
   
	/**
	 * Requests page 0 only while nothing is loaded; otherwise it reports done through the callback
	 * at once, so the retry button does nothing more when the grid already has items.
	 */
	public  void loadFirstPageIfNever(){
          if(mProgramsList.isEmpty()){
  			startPageThread(mLoadPosterCategory, IS_FIRST_LOADED);
          }else{
        	  
          if(null!=loadDoneCallback)  {
        	  loadDoneCallback.loadDone();
          }
          }
	}

	/**
	 * Queues a filter request carrying the current page, replacing any filter request still
	 * waiting.
	 */
	public void startFilterThread(CategoryInfo param) {
		DebugLog
				.d(TAG, "start SearchFilter : param = "
						+ param);
		mGetProgramListHandler
				.removeMessages(MSG_PRO_GET_FILTER_PROGRAMLIST);
		Message msg = Message.obtain();
		msg.what = MSG_PRO_GET_FILTER_PROGRAMLIST;
		msg.arg1 = mCurPageNum;
		msg.obj = param;
		mGetProgramListHandler.sendMessage(msg);
	}

	/**
	 * Shared by pull-to-refresh and scroll-to-bottom. Example: with page 0 shown the page becomes
	 * 1 and the request starts at 18, or at 19 on IPTV_C70.
	 */
	public void queryMoreData() {
		DebugLog
				.d(TAG, "queryMoreData-->" + mCurPageNum);
		mCurPageNum++;
		startPageThread(mLoadPosterCategory, NOT_IS_FIRST_LOADED);
	}

	/**
	 * Also used when a new sub-category is picked; the log line needs mLoadPosterCategory to be
	 * non-null.
	 */
	public void resetPage() {
		// 清空父布局数据
		mCurPageNum = 0;
		if (mProgramsList != null) {
			mProgramsList.clear();
		}
		if (programAdapter != null) {
			programAdapter.notifyDataSetChanged();
		}

		DebugLog.d(TAG, "resetPage："
				+ "mParams=" + mLoadPosterCategory.getName());
	}
	/**
	 * Like resetPage but leaves mCurPageNum as it is, so the next queryMoreData continues from the
	 * old page number.
	 */
	public void clear(){
		if (mProgramsList != null) {
			mProgramsList.clear();
		}
		if (programAdapter != null) {
			programAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after a page with programs has been shown, or at once when data is already loaded.
	 */
	public interface LoadDoneCallback{
		public  void loadDone();
	}
	// 刷新控制在此
	RefreshableView.OnRefreshListener mOnRefreshListener = new RefreshableView.OnRefreshListener() {

		@Override
		public void onRefresh(View parent) {
			DebugLog.d(TAG, "onRefresh");
			// The flag stays false until the next program-list result, so repeated pulls cannot
			// raise the page number more than once per reply; clearing isDownRefresh makes an
			// empty reply to a pull take the same branch as a scroll load only when data is
			// already shown.
			if (mIsCanRefresh) {
				isDownRefresh = false;
				mIsCanRefresh = false;
				queryMoreData();
			}

		}

		@Override
		public boolean isCanRefresh() {
			return mIsCanRefresh;
		}

	};
	
	private class FilterAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<CategoryInfo> list;

		public FilterAdapter(List<CategoryInfo> list) {
			super();
			// A null list becomes an empty one, so the adapter shows no rows instead of failing.
			this.list = (list == null) ? new ArrayList<CategoryInfo>() : list;
			layoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			final CategoryInfo itemData = list.get(i);
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();

				view = layoutInflater.inflate(R.layout.filter_item, null);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The chosen sub-category gets the hover background and white text; every other row
			// gets a white background and the normal filter text color.
			if (itemData.equals(mCurrentThreeCategoryInfo)) {
				viewHolder.rl.setBackgroundResource(R.drawable.bg_hover);
				viewHolder.name.setTextColor(getResources().getColor(
						R.color.filter_white));
			} else {
				viewHolder.rl.setBackgroundColor(getResources().getColor(
						R.color.filter_white));
				viewHolder.name.setTextColor(getResources().getColor(
						R.color.filter_color));
			}
			if (!TextUtils.isEmpty(itemData.getName())) {
				int len = itemData.getName().trim().length();
				// Example: a trimmed name of 4 characters gets 2 ems of width, and one of 5
				// characters gets 3; the text itself is set untrimmed.
				if (len % 2 == 0) {
					viewHolder.name.setEms(2);
				} else {
					viewHolder.name.setEms(3);
				}
			}

			viewHolder.name.setText(itemData.getName());
			
			return view;
		}

		/**
		 * Cached in each row's tag, so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder {
			TextView name;
			RelativeLayout rl;
		}

	}
	
	/**
	 * Loads the next page when scrolling stops, the grid holds fewer items than programListTotal,
	 * the last item is visible with its bottom exactly at the grid's height, and no scroll load is
	 * pending. Example: with a total of 40 and 36 items shown, reaching the bottom queues the next
	 * page and shows the footer spinner.
	 */
	private class ScrollListener extends AbsScrollListener {
		@Override
		public  void onScrollStateChanged(AbsListView absListView, int scrollState) {
			super.onScrollStateChanged(absListView, scrollState);
			 switch (scrollState) {
		        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		        	  if (absListView.getAdapter() != null
		                        && absListView.getAdapter().getCount() < programListTotal) {
		                    int itemCount = absListView.getAdapter().getCount();
		                    if (itemCount > 0
		                            && absListView.getLastVisiblePosition() == itemCount - 1) {
		                        View lastChildV = absListView.getChildAt(absListView
		                                .getChildCount() - 1);

		                        int gvHeight = absListView.getHeight();
		                        int lastChildVBottom = lastChildV.getBottom();
		                      
		                        if (mCanLoading && gvHeight == lastChildVBottom) {
		                            // mCanLoading stays false until the result is handled, so a
		                            // second stop at the bottom cannot queue another page.
		                            mCanLoading = false;
		                            queryMoreData();
		                            // Set after queuing, which still precedes the result, because
		                            // the result is handled on this same main thread only after
		                            // this method returns.
		                            isDownRefresh = true;
		                            if (mFooterView.getVisibility() == View.GONE) {
		                                mFooterView.setVisibility(View.VISIBLE);
		                                ImageView v = ((ImageView) mFooterView
		                                        .findViewById(R.id.progress));
		                                AnimationDrawable progress = (AnimationDrawable) v
		                                        .getDrawable();
		                                progress.start();
		                            }
		                        }
		                    }
		                }
		        	  
		            break;
		        }
		 }
	        
	    /**
	     * Only passes the call on to the base listener.
	     */
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
	            int visibleItemCount, int totalItemCount) {
	        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	       
	    }
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_THREE_CATEGORY_INFO:
			// With no sub-categories the filter stays hidden and the first page of
			// mLoadPosterCategory, still the constructor's category, is loaded.
			if(null==msg.obj){
				mFilterListView.setVisibility(View.GONE);
				loadFirstPageIfNever();
				
			}else{
				List<CategoryInfo> categoryList=(List<CategoryInfo>)msg.obj;
				DebugLog.d(TAG, "categoryInfos = "+ categoryList);
					if (categoryList != null&&categoryList.size()>0) {
						isShowFilter = true;
						mFilterListView.setVisibility(View.VISIBLE);
						// showFilter selects the first sub-category and loads its first page.
						showFilter();
					} else {
						mFilterListView.setVisibility(View.GONE);
						loadFirstPageIfNever();
					}

		}

			break;
		case MSG_UI_GET_PROGRAMLIST:			
			// Any page result, even a failed one, re-enables pull-to-refresh and ends the refresh
			// and footer animations.
			mIsCanRefresh = true;
			mRefreshView.finishRefresh();			
			if (mFooterView.getVisibility() == View.VISIBLE) {
                mFooterView.setVisibility(View.GONE);
                ImageView mProgressImageView=((ImageView) mFooterView
                        .findViewById(R.id.progress));
                AnimationDrawable progress = (AnimationDrawable) mProgressImageView
                        .getDrawable();
                progress.stop();
            }

			ProgramListInfo programListResult = (ProgramListInfo) msg.obj;
			if(programListResult!=null&&programListResult!=null){
				mNoDataLayout.setVisibility(View.GONE);
				List<ProgramInfo> programs = programListResult.getCurrentPageProgramList();
				if (programs != null && programs.size() > 0) {
                    DebugLog.d(TAG, "programs = " + programs);
					// Appends at the end, so pages appear in the order they were requested.
					mProgramsList.addAll(mProgramsList.size(),programs);
					// Builds the grid adapter on the first non-empty page; later calls do nothing.
					setGrideViewData();
					if (programAdapter != null) {
						programAdapter.notifyDataSetChanged();
					
					}
					if(null!=loadDoneCallback){
					loadDoneCallback.loadDone();
					}
						// A copy is sent, so the worker can walk it while this thread keeps
						// appending to mProgramsList.
						mGetProgramListHandler.sendMessage(mGetProgramListHandler.obtainMessage(
								MSG_PRO_GET_PROGRAM_EPISODE_INFO, new ArrayList<ProgramInfo>(mProgramsList)));
						
						if(null!=mProgressDialog){
							mProgressDialog.dismiss();
						}
			
				} else {
					// An empty page rolls back the page number; example: page 3 comes back empty,
					// the index returns to 2, and the next load asks for page 3 again.
					if (mCurPageNum > 0) {
						mCurPageNum--;
					}
				// Read as (adapter with data) or (scroll load): either one gives the no-more-data
				// toast, anything else the no-data toast, and the no-data layout stays hidden both
				// ways.
				if (programAdapter != null&&programAdapter.getData()!=null||isDownRefresh) {
						Toast.makeText(mContext,mContext.getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
						mNoDataLayout.setVisibility(View.GONE);
						if(null!=mProgressDialog){
							mProgressDialog.dismiss();
						}
					} else {
						mNoDataLayout.setVisibility(View.GONE);
						Toast.makeText(mContext,mContext.getString(R.string.no_data),Toast.LENGTH_SHORT).show();
						if(null!=mProgressDialog){
							mProgressDialog.dismiss();
						}
					}
					
					isDownRefresh = false;
				}
			}else{
				// A null result also rolls back the page, and the no-data layout with its retry
				// button appears only when no grid data exists yet.
				if (mCurPageNum > 0) {
					mCurPageNum--;
				}
				isDownRefresh = false;
				if(null!=mProgressDialog){
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext,mContext.getString(R.string.no_data),Toast.LENGTH_SHORT).show();
				if (programAdapter != null && programAdapter.getData() != null) {
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				} 
			}
			
				// Reset after every program-list result, so scrolling to the bottom can load
				// again.
				mCanLoading = true;
			
			break;
		// Sent by the worker once episode details are filled in, so the grid redraws with them.
		case MSG_UI_REFRESH_PROGRAM_LIST:
			if (programAdapter != null) {
				programAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return false;
	}

	public void setFragmentHandler(Handler fragmentHandler) {
		mFragmentHandler = fragmentHandler;
	}
	
}
