/*
 * Builds the home screen as a vertical stack of category sections and fills each section's grid
 * with programs fetched from the cloud client. initCategorys replaces the child views with one
 * inflated section per category. It then, after a short delay, asks for data only for sections
 * near the visible area. Each request runs a RequestDataTask keyed by section position in
 * tasksMap, so one section has at most one fetch in flight. A live category also schedules a
 * main-thread message that refetches it every minute until stopRefreshLiveProgram removes it. Item
 * clicks and "more" buttons open playback, detail or configured activities from the lists these
 * fetches leave behind.
 */
package com.huawei.android.mediawork.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.activity.LiveTvPlayerActivity;
import com.huawei.android.mediawork.constant.Constant;
import com.huawei.android.mediawork.traffic.NetTrafficAlertUtils;
import com.huawei.android.mediawork.view.widget.HomeGridView;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.StartIntentInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * 首页垂直显示栏目和栏目下节目信息
 * 
 */
public class HomeDataLinearLayout extends LinearLayout implements Handler.Callback
{
    /**
     * Offset between a child view index and its index in mColumDatas; at 0 every child is a
     * category section and child i shows category i.
     */
    public static final int FRONT_SIZE = 0;
    
    private static final String TAG = "HomeDataLinearLayout";

    /**
     * Number of section views expected after initCategorys; getChildInner and getChildTextName
     * return null for positions at or beyond it.
     */
    private int mViewMaxCout;

    private List<CategoryInfo> mColumDatas;

    private List<StartIntentInfo> mStartIntentList;// 首页各栏目更多对应的position

    /**
     * Position to running fetch, held weakly so a finished or collected task reads as absent and
     * getDataByPos starts a new one; clear cancels every entry.
     */
    private Map<Integer, WeakReference<RequestDataTask>> tasksMap = new HashMap<Integer, WeakReference<RequestDataTask>>();
    
    // 直播在首页其中一个栏目显示时，每隔1分钟更新直播节目
    private static final int REFRESH_LIVE_PROGRAM_TIME = 60 * 1000;
    
    private static final int MSG_UI_REFRESH_LIVE = 0x111;
    
    /**
     * Position of the live section, set by a background fetch; -1 means no live section has been
     * fetched, so the refresh message does nothing.
     */
    private int mLiveProgramPosition = -1;
    
    private static final String LIVETAG = "LIVEHomeDataLinearLayout";
    
    /**
     * Bound to the main looper, so messages posted from the background fetch thread are handled on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public HomeDataLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
     
    @Override
    public boolean handleMessage(Message msg) {
        // A refresh message refetches the live section through requestData; the fetch itself posts
        // the next delayed message, which makes the refresh repeat every minute.
        switch (msg.what) {
            case MSG_UI_REFRESH_LIVE:
                DebugLog.d(TAG, "------------------------MSG_UI_REFRESH_LIVE-->live="+mLiveProgramPosition);
                if(mLiveProgramPosition!=-1){
                    requestData(mLiveProgramPosition);
                }
                break;
            default:
                break;
        }
        return false;
    }
	/**
	 * 跳转到播放界面
	 * @param context 上下文环境
	 * @param parent  adatarview
	 * @param position  位置
	 */
	private void OnClick(Context context,AdapterView<?> parent,int position)
	{

		// Live data on the adapter means the grid shows live programs, whose positions line up
		// with mLiveChannelInfo, so position i opens channel i; otherwise the item is treated as
		// an on-demand program for the detail screen.
		if (((HomeGridView.MyAdapter)parent.getAdapter()).getLiveDatas() != null)
		{
			// A position outside the channel list, for example after a refresh returned fewer
			// channels, is ignored rather than opening a wrong channel.
			if (mLiveChannelInfo != null && mLiveChannelInfo.size() > 0
					&& position < mLiveChannelInfo.size())
			{
				ChannelInfo channel = mLiveChannelInfo.get(position);
				Intent intent = new Intent(context, LiveTvPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("intent_live_channel_info", channel);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

		} else if (((HomeGridView.MyAdapter)parent.getAdapter()).getData() != null)
		{
			ProgramInfo program = (ProgramInfo) parent.getAdapter().getItem(position);
			if (program != null)
			{
				Intent intent = new Intent(context, DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("VOD_PROGRAM_INFO", program);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}

    /**
     * Fetches one section's programs off the UI thread and applies them to that section's grid on
     * completion; execute must receive the position and the grid, in that order.
     */
    private class RequestDataTask extends AsyncTask<Object, Void, List<ProgramInfo>> {

        HomeGridView mHorizontialListView;
        
        int mPos;
        @Override
        protected List<ProgramInfo> doInBackground(Object... params) {
            // The position and grid are kept on the task because onPostExecute needs them and gets
            // only the result.
            int pos = (Integer) params[0];
            mHorizontialListView = (HomeGridView) params[1];
            mPos = pos;
            List<ProgramInfo> programInfoVOs = null;
            programInfoVOs = getProgramListInfo(pos);
            return programInfoVOs;
        }

        @Override
        protected void onPostExecute(List<ProgramInfo> result) {
            // An empty or null result clears this position's map entry first, so the immediate
            // requestData below is not blocked as a duplicate; while connected this retries at
            // once, and while offline the section stays as it was.
            if (result == null || result.size() == 0) {
                tasksMap.remove(mPos);
                DebugLog.d(TAG, "------------------------mHorizontialListView-  gone-"+Constant.isConnected());
                if(Constant.isConnected()){
                    requestData(mPos);
                }
                return;
            }

            HomeGridView.MyAdapter adapter = (HomeGridView.MyAdapter) mHorizontialListView.getAdapter();
            // The title is re-set from mColumDatas because the category list may have been
            // replaced since the section was built.
            getChildTextName(mPos).setText(mColumDatas.get(mPos+FRONT_SIZE).getName());
            List<ProgramInfo> data = adapter.getData();
            // For the live section the adapter gets the live program list itself rather than the
            // converted result, so clicks can find the channel data.
            if (mLiveProgramInfos != null&&(mColumDatas.get(mPos+FRONT_SIZE).getAliasName().equalsIgnoreCase("live")||mColumDatas.get(mPos+FRONT_SIZE).getAliasName().equals("直播"))) {
                adapter.setLiveDate(mLiveProgramInfos);
                adapter.notifyDataSetChanged();
            } else if (data == null) {
                adapter.setData(result);
                adapter.notifyDataSetChanged();
            } else if (!equalsTo(data.subList(0, data.size() >= 20 ? 20 : data.size()), result)) {
                adapter.setData(result);
                adapter.notifyDataSetChanged();
            }

            // Marks the section as fresh and frees the position so later requests can start a new
            // fetch.
            adapter.setIsNeedToRefresh(false);
            tasksMap.remove(mPos);
        }

    };
    // 获取栏目的推荐节目列表,如果为直播的话,获取直播节目列表
    // @param position 栏目在首页显示的位置
    private List<ProgramInfo> getProgramListInfo(int position) {
        DebugLog.i(TAG, "getProgramListInfo-->"+position);
        List<ProgramInfo> programInfoVOs = null;
        try {
            CategoryInfo categoryInfo = mColumDatas.get(position+FRONT_SIZE);
            Log.D(TAG,categoryInfo.getAliasName());
            if (categoryInfo.getAliasName().equalsIgnoreCase("live")||categoryInfo.getAliasName().equals("直播")) //如果栏目是直播，则获取当前直播节目
            {
                // Recording the position arms the periodic refresh in handleMessage. The delayed
                // message is posted even when no live program is found, so polling continues.
                mLiveProgramPosition = position;
                List<LiveProgramInfo> list = getChannelList(categoryInfo);
                handler.sendEmptyMessageDelayed(MSG_UI_REFRESH_LIVE, REFRESH_LIVE_PROGRAM_TIME); //重新定时获取当前直播信息
                if(list!=null&&list.size()>0)
                {
                    // The live list is copied, then converted to minimal ProgramInfo items (title
                    // and thumbnail) so the grid can show them like other programs.
                    mLiveProgramInfos = new ArrayList<LiveProgramInfo>(list);
                    programInfoVOs = new ArrayList<ProgramInfo>();
                    for(int i=0;i<mLiveProgramInfos.size();i++)
                    {
                        LiveProgramInfo liveProgramInfo = mLiveProgramInfos.get(i);
                        ProgramInfo programInfo = new ProgramInfo();
                        programInfo.setTitle(liveProgramInfo.getName());
                        programInfo.setThumbnail(liveProgramInfo.getThumbnail_Level1());
                        programInfoVOs.add(programInfo);
                    }
                    // mOldLiveChannelInfo was filled in the same order as the live list by
                    // getChannelList, so copying it keeps click positions matched to channels.
                    mLiveChannelInfo = new ArrayList<ChannelInfo>(mOldLiveChannelInfo);
                    DebugLog.d(TAG,"live data=");
                    return programInfoVOs;
                }
                return programInfoVOs;
            } 

            ProgramListInfo result;
            // For a category with subcategories, the code walks down the first subcategory up to
            // three levels and asks for recommendations of the deepest one reached; an empty or
            // failed level stops the walk at its parent.
            if (categoryInfo.isHasSubCategory()) {
                List<CategoryInfo> subCateoryList = getSubCateoryList(categoryInfo);
                if(subCateoryList!=null&&subCateoryList.size()>0)
                {
                    categoryInfo = subCateoryList.get(0);
                    if (subCateoryList.get(0).isHasSubCategory()) {
                        List<CategoryInfo> subCateoryList2 = getSubCateoryList(subCateoryList.get(0));
                        if(subCateoryList2!=null&&subCateoryList2.size()>0)
                        {
                            categoryInfo = subCateoryList2.get(0);
                            if (subCateoryList2.get(0).isHasSubCategory()) {
                                List<CategoryInfo> subCateoryList3 = getSubCateoryList(subCateoryList2.get(0));
                                if(subCateoryList3!=null&&subCateoryList3.size()>0)
                                {
                                    categoryInfo = subCateoryList3.get(0);
                                }
                            }
                        }
                    }
                }
                // Each returned program then loads its episode details on this background thread,
                // before the result reaches the UI.
                result = CloudClientFactory.getCloudClient().getRecommendList("", categoryInfo, 0, 3);
                if (result != null && result.getCurrentPageProgramList() != null)
                {
                    DebugLog.d(TAG,"Total >>>>>>>"+result.getTotal());
                    programInfoVOs = result.getCurrentPageProgramList();
                    for (ProgramInfo p : programInfoVOs)
                    {
                        DebugLog.d(TAG,"Title >>>>>>>"+p.getTitle());
                        DebugLog.d(TAG,"Actor >>>>>>>"+p.getActor());
                        p.doGetFullEpisodeInfo();  //获取集数信息
                    }
                }
            }else {
                DebugLog.e(TAG, "no sub category");
                result = CloudClientFactory.getCloudClient().getRecommendList("", categoryInfo, 0, 3);
                if (result != null && result.getCurrentPageProgramList() != null)
                {
                    programInfoVOs = result.getCurrentPageProgramList();
                    for (ProgramInfo p : programInfoVOs)
                    {
                        p.doGetFullEpisodeInfo();  //获取集数信息
                    }
                }
            }
            DebugLog.d(TAG,"programInfoVOs =>"+programInfoVOs.toString());
        }catch (Exception e)
        {
            DebugLog.e(TAG,"programInfoVOs-Exception="+e);
            e.printStackTrace();
        }

        return programInfoVOs;
    }

    /**
     * Returns null when the category is null or the request throws one of the two caught HTTP or
     * token exceptions; callers check for null and for empty.
     */
    private List<CategoryInfo> getSubCateoryList(CategoryInfo categoryInfo) {
        List<CategoryInfo> subCateoryList = null;
        if (categoryInfo != null) {
            try {
                subCateoryList = CloudClientFactory.getCloudClient().getSubCategoryList(
                        categoryInfo, 0, 20);

            } catch (EpgHttpException e) {
                e.printStackTrace();
            } catch (TokenException e) {
                e.printStackTrace();
            }
        }
        return subCateoryList;
    }

    /**
    * @param channelInfos
    * @description 获取直播频道当前正在播出的节目
     */
    
    private LiveProgramInfo getCurrLiveProgram(ChannelInfo channelInfos)
    {
        LiveProgramInfo currProgramInfo = null;
        try {
            if (channelInfos == null)
            {
                return null;
            }

            // 获取频道的节目列表
            List<LiveProgramInfo> programInfos = CloudClientFactory.getCloudClient()
                    .getLivePrograms(channelInfos);
            // 在频道对应的节目中过滤出当前时间播出的节目
            for(LiveProgramInfo liveProgram : programInfos)
            {
                DebugLog.d(LIVETAG,"programInfo ==>> "+liveProgram.getName() );
                currProgramInfo = liveProgram;
                currProgramInfo.setPhotopath(channelInfos.getIcon()); // 设置频道图片
                long startTime = Utils.parseLong(currProgramInfo.getStartTime());
                int duration = Utils.parseInt(currProgramInfo.getDuration());
                
                DebugLog.d(LIVETAG,"startTime :" + startTime + "======== duration :" + duration );
                
                if(startTime<= System.currentTimeMillis()&&(startTime+duration*1000)>System.currentTimeMillis()){
                    DebugLog.d(LIVETAG,"************return************");
                    return currProgramInfo;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }

    private List<ChannelInfo> mLiveChannelInfo = new ArrayList<ChannelInfo>(); //直播频道列表
    private List<LiveProgramInfo> mLiveProgramInfos = new ArrayList<LiveProgramInfo>();  //直播节目列表
    private List<ChannelInfo> mOldLiveChannelInfo = new ArrayList<ChannelInfo>();
    /**
    * @param   categoryInfo 直播栏目
    * @description 获取直播子栏目中第一个频道当前播出的节目,最多两个
    * @return 直播节目列表
     */
    private List<LiveProgramInfo> getChannelList(CategoryInfo categoryInfo)
    {
        List<LiveProgramInfo> liveChannelsInfos = null;
        try {
            liveChannelsInfos = new ArrayList<LiveProgramInfo>();  
            mOldLiveChannelInfo.clear();
            if(categoryInfo.isHasSubCategory())
            {
                DebugLog.d(LIVETAG, "topCategory ==> "+categoryInfo.getName());
                List<CategoryInfo> result = CloudClientFactory.getCloudClient()
                        .getSubCategoryList(categoryInfo, 0, 10);
                if (result != null && result.size()>0)
                {
                    for(int i=0;i<result.size();i++)
                    {
                        CategoryInfo subCategoryInfo = result.get(i);
                        DebugLog.d(LIVETAG, "subCategoryList ==> "+subCategoryInfo.getName());
                        
                        // 获取频道分类对应的频道列表
                        List<ChannelInfo> channelInfos = CloudClientFactory.getCloudClient()
                                .getLiveChannelsByCategoryInfo(subCategoryInfo);
                        if(channelInfos!=null&&channelInfos.size()>0)
                        {
                            DebugLog.d(LIVETAG, "channelInfos ==> "+channelInfos.get(0).getName());
                            LiveProgramInfo liveProgramInfo = getCurrLiveProgram(channelInfos.get(0));
                            // The size check below 2 together with the break after two entries
                            // caps the result at two programs. Subcategories with no channels or
                            // no current program are skipped.
                            if(liveProgramInfo!=null&&liveChannelsInfos.size()<=1){
                                liveChannelsInfos.add(liveProgramInfo);
                                mOldLiveChannelInfo.add(channelInfos.get(0));
                            }
                            if(liveChannelsInfos.size()>1){
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return liveChannelsInfos;
    }

    /**
     * Removing pending messages first keeps a single refresh chain; the live section is refetched
     * right away, and that fetch schedules the next minute's refresh.
     */
    public void refreshLiveProgram(){
        handler.removeMessages(MSG_UI_REFRESH_LIVE);
        handler.sendEmptyMessageDelayed(MSG_UI_REFRESH_LIVE, 0);
    }
    
    public void stopRefreshLiveProgram(){
        handler.removeMessages(MSG_UI_REFRESH_LIVE);
    }
    /**
     * 取消所有未完成的数据请求
     */
    public void clear()
    {
        Set<Map.Entry<Integer, WeakReference<RequestDataTask>>> valueSet = tasksMap.entrySet();
        for (Map.Entry<Integer, WeakReference<RequestDataTask>> r : valueSet) {
            RequestDataTask task = r.getValue().get();
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }

        tasksMap.clear();
    }

    /**
     * Two lists match when they are the same object, or when both have equal size and the same
     * content ids in the same order. Any null element makes them unequal.
     */
    private boolean equalsTo(List<ProgramInfo> list1, List<ProgramInfo> list2) {
        if (list1 == list2) {
            return true;
        }

        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            ProgramInfo p1 = list1.get(i);
            ProgramInfo p2 = list2.get(i);
            if (p1 == null || p2 == null) {
                return false;
            }
            if (!p1.getContentId().equals(p2.getContentId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * @param columDatas 栏目信息
     */
    public void initCategorys(List<CategoryInfo> columDatas)
    {
    	if(columDatas!=null&&columDatas.size()>0){
    	    DebugLog.i(TAG, "--initCategorys:"+columDatas+"---mm:"+mColumDatas);
    		if (mColumDatas != null && mColumDatas.size() > 0)
    		{
    			mColumDatas = null;
    		}
    		mColumDatas = columDatas;
    		int childCount = getChildCount();

    		// Removes children from the last index down so the indices not yet visited stay valid;
    		// with FRONT_SIZE 0 this removes every child.
    		for (int i = childCount - 1; i >= FRONT_SIZE; i--)
    		{
    		    if(i>=FRONT_SIZE&&getChildAt(i)!=null){
    		        this.removeView(getChildAt(i)); //先移除以前的所有节目
    		    }
    		}
    		
    		mViewMaxCout = FRONT_SIZE+columDatas.size();//子View总个数
    		// After the removal the child count differs, so a section is created for every
    		// category.
    		if (getChildCount() != mViewMaxCout)
    		{
    			createChildren(columDatas.size()); //创建栏目显示子View
    		}
    
    		// Every section is flagged as needing refresh before the delayed request decides which
    		// ones to fetch.
    		for (int i = FRONT_SIZE; i < getChildCount(); i++)
    		{
    		    if(i>=FRONT_SIZE&&getChildInner(i)!=null){
    		    	 getChildInner(i).getAdapter().setIsNeedToRefresh(true);
    		    }
    		}
    	}
        // 延迟请求屏幕内可见栏目的数据
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                requestDataByOnScreenVisible();
            }
        }, 100);
    }

    /**
     * 创建多个栏目显示子View
     * @param count 个数
     */
    private void createChildren(int count)
    {
        for (int i = 0; i < count; i++)
        {
            View v = createChild(i);//创建栏目布局
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            p.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(v, p);
        }
    }
    
    /**
     * 创建栏目页
     * @param pos 位置
     * @return   栏目页
     */
    private View createChild(final int pos)
    {
        View inflate;
        if(mColumDatas!=null&&mColumDatas.size()>0&&(mColumDatas.get(pos).getAliasName().equalsIgnoreCase("live")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("music")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("Rap")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("直播")))
        {
            inflate = View.inflate(getContext(), R.layout.home_horizontal_datalinear_item, null);
        }else
        {
            inflate = View.inflate(getContext(), R.layout.home_datalinear_item, null);
        }
        TextView categoryNameTv = (TextView) inflate.findViewById(R.id.home_categoryName);
        categoryNameTv.setText(mColumDatas.get(pos+FRONT_SIZE).getName());//设置栏目名字

        
        HomeGridView horizontialListView = (HomeGridView) inflate
                .findViewById(R.id.home_CategoryGridView);//节目列表

        horizontialListView.setCanScroll(false);
        final HomeGridView.MyAdapter adapter = horizontialListView.new MyAdapter(getContext(),pos,mColumDatas.get(pos).getCid(),null);
        horizontialListView.setAdapter(adapter);
        
        if(mColumDatas!=null&&mColumDatas.size()>0&&(mColumDatas.get(pos).getAliasName().equalsIgnoreCase("live")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("music")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("Rap")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("直播")))
        {
            horizontialListView.setIsHorzontial(true);
        }else
        {
            horizontialListView.setIsHorzontial(false);
        }
        
        if(mColumDatas.get(pos).getAliasName().equalsIgnoreCase("music")||mColumDatas.get(pos).getAliasName().equalsIgnoreCase("Rap"))
        {
            horizontialListView.setNumColumns(3);
        }
        
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0F, 1.0F);
        animation.setDuration(150L);
        set.addAnimation(animation);
        // The 1.0 delay makes each grid item start its 150 ms fade one full animation length after
        // the previous item.
        LayoutAnimationController controller = new LayoutAnimationController(set, 1.0F);
        horizontialListView.setLayoutAnimation(controller);
        
        horizontialListView.setOnItemClickListener(itemClickListener);
        
        final Button btn = (Button) inflate.findViewById(R.id.home_btn_more);//更多按钮

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Only the alias "直播" opens the first live channel; a category aliased "live"
            	// falls through to the configured start-intent lookup by position.
            	if(mColumDatas!=null&&mColumDatas.size()>0&&mColumDatas.get(pos).getAliasName().equalsIgnoreCase("直播"))
            	{
            		if(mLiveChannelInfo!=null&&mLiveChannelInfo.size()>0){
            		    Context context = getContext();
            			ChannelInfo channel = mLiveChannelInfo.get(0);
						Intent intent = new Intent(context,
								LiveTvPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("intent_live_channel_info",
								channel);
						intent.putExtras(bundle);
						context.startActivity(intent);
            		}
            	}else
                {
                    DebugLog.d(TAG, "getTopCategoryList-->6"+mStartIntentList);
                    // The "more" action needs an intent entry at this section's position with a
                    // non-empty activity name. The category is passed in the bundle only when the
                    // entry has one.
                    if(mStartIntentList!=null&&mStartIntentList.size()>=FRONT_SIZE&&pos<mStartIntentList.size()){
                        StartIntentInfo intent = mStartIntentList.get(pos);
                        if(intent!=null)
                        {
                            String activityName = intent.getActivityname();
                            if(!TextUtils.isEmpty(activityName))
                            {
                                Bundle bundle = new Bundle();
                                if(intent.getCategoryInfo()!=null)
                                {
                                    bundle.putSerializable("intent_category_info",intent.getCategoryInfo());
                                    DebugLog.i(TAG, "--start intent--activityName="+activityName+"--categoryinfo="+intent.getCategoryInfo());
                                }
                                startTragetActivity(bundle,activityName);
                            }
                        }
                    }
                }
            }
        });
        return inflate;
    }
    
    /**
     * The second setFlags replaces the first flag value, so the intent ends up with only new-task
     * and clear-top. A missing activity or any other failure is logged and nothing opens.
     */
    private void startTragetActivity(Bundle bundle,String activityName){
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClassName(getContext(), activityName);
            
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            DebugLog.i(TAG, "--ActivityNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.i(TAG, "---Exception");
        }
    }

    /**
     * 跳转到播放界面
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        // On Wi-Fi the item opens at once. Otherwise a traffic warning is shown, and only its
        // positive button opens the item; the negative button just closes the dialog.
        @Override
        public void onItemClick(final AdapterView<?> parent, View arg1, final int position, long arg3)
        {
            final Context context = getContext();
            if (NetTrafficAlertUtils.isWifiConnected(context))
            {
            	OnClick(context,parent,position);
            } else
            {
                TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.traffic_Alert_title));
                builder.setMessage(context.getString(R.string.traffic_Alert_hint));
                builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                    	OnClick(context,parent,position);
                    }
                });

                builder.setNegativeButton(R.string.update_no, null);
                builder.create().show();
            }
        }

    };

    /**
     * 获取子view的gridview
     * @param pos 位置
     * @return   子view的gridview
     */
    public HomeGridView getChildInner(int pos)
    {
        if (pos >= mViewMaxCout)
        {
            return null;
        }
        View v = getChildAt(pos);
        HomeGridView gridView = (HomeGridView) v.findViewById(R.id.home_CategoryGridView);
        return gridView;
    }
    
    /**
     * 获取子view的标题
     * @param pos 位置
     * @return   标题
     */
    public TextView getChildTextName(int pos)
    {
        if (pos >= mViewMaxCout)
        {
            return null;
        }
        View v = getChildAt(pos);
        TextView textView = (TextView) v.findViewById(R.id.home_categoryName);
        return textView;
    }
    /**
    * @description 请求屏幕内可见栏目的数据
     */
    private void requestDataByOnScreenVisible() {
        View v = (View) getParent();
        int parentHeight = v.getHeight();
        
        for (int i = 0; i < getChildCount(); i++) {
            if(i>=FRONT_SIZE){
                int[] location = new int[2];
                View child = getChildAt(i);
                if(child.getVisibility()!=View.GONE){
                    child.getLocationInWindow(location);
                    
                    if (location[1] <= parentHeight * 1.2)
                    {
                        requestData(i);
                    } else{
                        return;
                    }
                }
                
            }
        }
    }
    
    private void requestData(final int pos)
    {
        HomeGridView inner = getChildInner(pos); //请求数据
        if (inner != null)
        {
            getDataByPos(pos, inner);
        }
    }
    /**
     * 请求后台服务器数据并显示
     * @param pos    位置
     * @param listView  选中栏目
     */
    private void getDataByPos(int pos, HomeGridView listView) {
        RequestDataTask task = null;
        try {
            if (tasksMap.containsKey(pos)) {
                task = tasksMap.get(pos).get();
            }
            if (task == null || (task.getStatus() != AsyncTask.Status.RUNNING)
                    && task.getStatus() != AsyncTask.Status.PENDING) {
                RequestDataTask requestDataTask = new RequestDataTask();
                WeakReference<RequestDataTask> taskReq = new WeakReference<RequestDataTask>(requestDataTask);
                tasksMap.put(pos, taskReq);
                requestDataTask.execute(pos, listView);
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置首页各栏目更多按钮对应的跳转信息
     * @param startIntentList 跳转信息列表
     */
    public void setIntentList(List<StartIntentInfo> startIntentList)
    {
        mStartIntentList = startIntentList;
        DebugLog.d(TAG, "getTopCategoryList-->5"+mStartIntentList);
    }
}
