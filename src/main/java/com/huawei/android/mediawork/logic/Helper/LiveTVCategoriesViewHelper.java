/*
 * Builds and keeps current a two-pane live TV list, with categories on the left and their channels
 * and the program airing now on the right. A load runs as a chain of AsyncTasks. Under strategy 0
 * it first fetches the top category. GetSubCategoriesTask then turns the categories into left
 * models, and GetTVListTask runs once per category, one after another, adding right models. At the
 * end of the chain fillList copies the models into adapters, restores the selection from the
 * remembered IDs and positions, and attaches listeners that keep the two panes in step. A Timer
 * posts to a Handler every 15 seconds to call backgroundRefresh. That call does nothing while a
 * load is in flight or the user is scrolling the right list.
 */
package com.huawei.android.mediawork.logic.Helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.adapter.LiveTVLeftListAdapter;
import com.huawei.android.mediawork.adapter.LiveTVRightListAdapter;
import com.huawei.android.mediawork.entity.LiveTVLeftListItemEntity;
import com.huawei.android.mediawork.entity.LiveTVRightListItemEntity;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.view.LiveTVCategoriesView;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTVCategoriesViewHelper {

    private static final String TAG = "CategoriesViewHelper";

    private ListView leftListView = null;
    private ListView rightListView = null;
    private TextView nodataTextView = null;
    private RelativeLayout mLoadingView = null;

    /**
     * Left models are filled by GetSubCategoriesTask on a worker thread, and right models by
     * GetTVListTask. Both are cleared, not replaced, at the start of each load.
     */
    private ArrayList<LiveTVLeftListItemEntity> mLeftMenuItemModels = null;
    private ArrayList<LiveTVRightListItemEntity> mRightMenuItemModels = null;
    /**
     * Categories in the same order as mLeftMenuItemModels, so the single index mCounter addresses
     * both.
     */
    private ArrayList<CategoryInfo> mCategoryInfos = null;
    /**
     * Under strategy 0 this holds the top-level category list returned by GetCategoriesTask;
     * otherwise it is only cleared.
     */
    private ArrayList<CategoryInfo> mChannelInfos = null;

    // Copies last handed to the adapters by fillList.
    private ArrayList<LiveTVLeftListItemEntity> mShownLeftMenuItemModels = new ArrayList<LiveTVLeftListItemEntity>();
    /**
     * The two position lookups read these copies, so they match what the adapters show and not the
     * lists being rebuilt by a load in progress.
     */
    private ArrayList<LiveTVRightListItemEntity> mShownRightMenuItemModels = new ArrayList<LiveTVRightListItemEntity>();

    private GetCategoriesTask mGetCategoriesTask = null;
    private Context mContext = null;
    private LiveTVLeftListAdapter leftAdapter = null;
    private LiveTVRightListAdapter rightAdapter = null;

    /**
     * True while the right list is being touch-scrolled or flung. It blocks backgroundRefresh,
     * skips fillList at the end of a load, and lets onScroll move the left selection.
     */
    private boolean isActivilyScroll = false;
    /**
     * Positions in the shown lists, with -1 meaning nothing is selected.
     */
    private int leftListPreSelectedPosition = -1;
    private int rightListPreSelectedPosition = -1;
    /**
     * IDs let fillList find the selected item again after a reload, because its position can
     * shift.
     */
    private String leftListPreSelectedCategoryID = null;
    private String rightListPreSelectedChannelID = null;

    /**
     * Set when fillList or GetSubCategoriesTask finds a match. backgroundRefresh clears both flags
     * before each load, so without a match the left pane falls back to its first item.
     */
    private Boolean leftListSelectedFlag = false;
    private Boolean rightListSelectedFlag = false;

    private TVCategoriesViewControllerListener mCallback = null;

    /**
     * Index of the category being fetched. getDataSource resets it to 0 and each GetTVListTask
     * advances it when it finishes.
     */
    private int mCounter;

    /**
     * Set by getDataSource and cleared by requestFinished, so only one load chain runs at a time.
     */
    private Boolean isRequesting = false;

    /**
     * 频道信息刷新Timer
     */
    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;
    private Handler mRefreshHandler;
    /**
     * Used as both the first delay and the period, in milliseconds.
     */
    private final Long mRefreshFrequency = 15 * 1000L;

    /**
     * LiveTVCategoriesView对象
     */
    private LiveTVCategoriesView mTVListView;

    // 0: 从CloudClient获取数据, 其它: 从LiveDataManager获取数据
    private int getDataStrategy = 1;

    // 用来判断该类对象是否第一次显示
    private Boolean isFirstLoad = true;

    /**
     * The loading overlay stays visible until the first load chain calls requestFinished. Tapping
     * the no-data text starts a new load.
     */
    public LiveTVCategoriesViewHelper(Context context, LiveTVCategoriesView tvListView) {
        mContext = context;
        mTVListView = tvListView;

        rightListView = mTVListView.getRightListView();
        // Must follow the assignment of rightListView, because addAnimation sets the layout
        // animation on it.
        addAnimation();
        leftListView = mTVListView.getLeftListView();
        mLoadingView = mTVListView.getLoadingView();
        mLoadingView.setVisibility(View.VISIBLE);
        nodataTextView = mTVListView.getNodataTextView();
        nodataTextView.setVisibility(View.GONE);
        nodataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundRefresh();
            }
        });
    }

    // 为右侧菜单List Item添加缩放和透明度效果
    private void addAnimation() {
        // 缩放动画
        ScaleAnimation sc = new ScaleAnimation(0.8f, 1, 0.9f, 1,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF,
                0.2f);
        sc.setDuration(300);

        // 透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);

        // 动画集合
        AnimationSet animationSet = new AnimationSet(mContext, null);
        // Each item grows from 80% width and 90% height to full size around a pivot at 20% of its
        // own width and height, while fading in, both over 300 ms.
        animationSet.addAnimation(sc);
        animationSet.addAnimation(alphaAnimation);

        // 控制器
        LayoutAnimationController animationController = new LayoutAnimationController(
                animationSet);
        // The controller plays the combined set on each child of the right list when the list lays
        // out its items with animation.
        rightListView.setLayoutAnimation(animationController);
    }

    /**
     * Channel now playing. When it is null, GetTVListTask clears the remembered right selection
     * and fillList marks no right item.
     */
    private ChannelInfo currentChannelInfo;

    /**
     * Accepts null, which is only logged, then reloads so the selection can follow the new
     * channel.
     */
    public void setCurrentChannel(ChannelInfo channel) {
        Log.d(TAG, "setCurrentChannel ");

        if (channel == null) {
            Log.d(TAG, "currentChannel is null");
        }

        currentChannelInfo = channel;
        backgroundRefresh();
    }

    /**
     * While true, the tasks preselect the items that match currentChannelInfo, and fillList
     * scrolls both lists to them once before clearing the flag.
     */
    public void setIsFirstLoad(Boolean isFirstLoad) {
        Log.d(TAG, "setIsFirstLoad ");
        this.isFirstLoad = isFirstLoad;
    }

    // 恢复焦点
    public void resetFoucsPosition() {

        // Redraws each adapter and moves each list back to the remembered position.
        if (rightListView != null){
            if (rightAdapter != null) {
                rightAdapter.notifyDataSetChanged();
            }

            Log.d(TAG, "resetFoucsPosition \n" +
                    "left :" + leftListPreSelectedPosition + "\n" +
                    "right :" + rightListPreSelectedPosition);

            rightListView.setSelection(rightListPreSelectedPosition);
        }

        if (leftListView != null) {
            if (leftAdapter != null) {
                leftAdapter.notifyDataSetChanged();
            }
            leftListView.setSelection(leftListPreSelectedPosition);
        }
    }

    // 刷新直播的分类列表
    public void refresh() {

        Log.d(TAG, "refresh ");

        backgroundRefresh();
        // The overlay is shown after the call, so it stays up until a load chain ends in
        // requestFinished.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        // Only valid after startRefresh, which creates mRefreshTimer.
        mRefreshTimer.cancel();
    }

    // 后台刷新直播的分类列表
    public void backgroundRefresh() {

        // A load is skipped while one is running or while the user is scrolling, so the lists
        // never change under the finger.
        if (!isRequesting && (!isActivilyScroll)) {

            // Clearing the flags makes fillList work out the selection again from the remembered
            // IDs.
            rightListSelectedFlag = false;
            leftListSelectedFlag = false;
            nodataTextView.setVisibility(View.GONE);

            getDataSource();
        }
    }

    // 重置并启动mRefreshTimer
    public void startRefresh() {

        // Cancelling the old timer leaves only one timer posting refreshes.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
        }

        // Handler() binds to the calling thread's Looper, so startRefresh must run on a thread
        // with a Looper, and backgroundRefresh then runs on that thread rather than the timer
        // thread.
        mRefreshHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                backgroundRefresh();
            }

            ;
        };

        // 创建Timer对象
        mRefreshTimer = new Timer("直播页面定时刷新timer");

        mRefreshTask = new TimerTask() {
            public void run() {
                // 交给UI线程刷新
                Message message = new Message();
                // handleMessage ignores what, so any message starts a refresh.
                message.what = 1;
                mRefreshHandler.sendMessage(message);

            }
        };
        // The first run comes 15 s after scheduling and then every 15 s.
        mRefreshTimer.schedule(mRefreshTask, mRefreshFrequency, mRefreshFrequency);
    }

    // 获取数据源
    private void getDataSource() {

        Log.e(TAG, "getDataSource ");
        // The counter restarts at 0 so the chain begins with the first category.
        mCounter = 0;
        isRequesting = true;

        // Clearing here does not affect what is on screen, because fillList gives the adapters
        // separate copies.
        if (mLeftMenuItemModels == null) {
            mLeftMenuItemModels = new ArrayList<LiveTVLeftListItemEntity>();
        } else {
            mLeftMenuItemModels.clear();
        }
        if (mRightMenuItemModels == null) {
            mRightMenuItemModels = new ArrayList<LiveTVRightListItemEntity>();
        } else {
            mRightMenuItemModels.clear();
        }
        if (mChannelInfos == null) {
            mChannelInfos = new ArrayList<CategoryInfo>();
        } else {
            mChannelInfos.clear();
        }

        // Strategy 0 first fetches the top category and then its subcategories. Any other value
        // goes straight to GetSubCategoriesTask with no parameters.
        if (getDataStrategy == 0) {
            mGetCategoriesTask = new GetCategoriesTask();
            mGetCategoriesTask.execute();
        } else {
            GetSubCategoriesTask aTask = new GetSubCategoriesTask();
            aTask.execute();
        }
    }

    // 将获取的数据填充到列表中
    public synchronized void fillList() {
        Log.d(TAG, "fillList ");

        // Snapshots of the working lists. The listeners created below capture these snapshots, so
        // a later load that clears the working lists does not change the adapter data they index.
        ArrayList<LiveTVRightListItemEntity> rightMenuModels = new ArrayList<LiveTVRightListItemEntity>();
        rightMenuModels.addAll(mRightMenuItemModels);

        ArrayList<LiveTVLeftListItemEntity> leftMenuModels = new ArrayList<LiveTVLeftListItemEntity>();
        leftMenuModels.addAll(mLeftMenuItemModels);

        mShownLeftMenuItemModels = leftMenuModels;
        mShownRightMenuItemModels = rightMenuModels;

        // When an adapter already exists, the left selection is found again by category ID. For
        // example, if the remembered ID now sits at index 3, the position becomes 3.
        if (leftAdapter != null) {
            LiveTVLeftListItemEntity aModel = null;

            for (int i = 0; i < leftMenuModels.size(); i++) {
                aModel = leftMenuModels.get(i);
                // When no ID is remembered, equalsIgnoreCase(null) returns false and nothing
                // matches.
                if (aModel.getID().equalsIgnoreCase(leftListPreSelectedCategoryID)) {
                    aModel.setSelected(true);
                    leftListPreSelectedPosition = i;
                    leftListSelectedFlag = true;
                } else {
                    aModel.setSelected(false);
                }
            }

            // 将左侧第一项设为默认选中
            if (!leftListSelectedFlag && (leftMenuModels.size() > 0)) {
                aModel = leftMenuModels.get(0);
                leftListPreSelectedPosition = 0;
                leftListPreSelectedCategoryID = aModel.getID();
                aModel.setSelected(true);
            }

            leftAdapter.refreshWithList(leftMenuModels);
        } else {
            // For the first adapter, the position comes from GetSubCategoriesTask, which matched
            // the current channel's parent, or defaults to 0.
            if (leftMenuModels.size() > 0) {
                if (leftListPreSelectedPosition == -1) {
                    LiveTVLeftListItemEntity aModel = leftMenuModels.get(0);
                    aModel.setSelected(true);
                    leftListPreSelectedPosition = 0;
                    leftListPreSelectedCategoryID = aModel.getID();
                    leftListSelectedFlag = false;
                } else {
                    LiveTVLeftListItemEntity aModel = leftMenuModels.get(leftListPreSelectedPosition);
                    aModel.setSelected(true);
                    leftListSelectedFlag = true;
                }
            }

            leftAdapter = new LiveTVLeftListAdapter(mTVListView.getContext(), leftMenuModels);
            leftListView.setAdapter(leftAdapter);
        }

        // 左侧菜单的item点击事件
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 切换分类和频道选中时间点标志位
                isActivilyScroll = false;

                // 将右侧菜单移动到与左侧菜单选中项分类ID相同的第一项
                // 1. 将上一次选中的左侧菜单项置为初始状态（排除不动产生混乱）
                LiveTVLeftListItemEntity preModel;
                if (leftListPreSelectedPosition != -1) {
                    preModel = leftMenuModels.get(leftListPreSelectedPosition);
                    preModel.setSelected(false);
                }

                LiveTVLeftListItemEntity selectedModel = leftMenuModels.get(position);
                selectedModel.setSelected(true);

                leftListPreSelectedCategoryID = selectedModel.getID();

                // 2. 将右侧菜单直接定位到与被选中的左侧菜单项ID相同的右侧菜单项上
                int rightPosition = getRightMenuPositionWithLeftMenuItemModel(selectedModel);
                rightListView.setSelection(rightPosition);

                // 3. 将被点击项置为选中状态
                leftAdapter.refreshWithList(leftMenuModels);
                // 4. 页面自动向下滚动
                leftListView.smoothScrollToPosition(position);

                leftListPreSelectedPosition = position;
            }
        });

        // The right selection is found again by channel ID, starting from -1. A match counts only
        // while a channel is current.
        if (rightAdapter != null) {
            LiveTVRightListItemEntity aModel = null;
            rightListPreSelectedPosition = -1;
            for (int i = 0; i < rightMenuModels.size(); i++) {
                aModel = rightMenuModels.get(i);

                // A matched item while no channel is current keeps the false flag that
                // GetTVListTask gave it.
                if (!TextUtils.isEmpty(rightListPreSelectedChannelID) && rightListPreSelectedChannelID.equalsIgnoreCase(aModel.getID())) {
                    if (currentChannelInfo != null) {
                        aModel.setIsSelected(true);
                        rightListPreSelectedPosition = i;
                        rightListSelectedFlag = true;
                    }
                } else {
                    aModel.setIsSelected(false);
                }
            }
            rightAdapter.refreshWithList(rightMenuModels);

        } else {
            if (rightMenuModels.size() > 0) {
                // For the first adapter, the position comes from GetTVListTask, which matched the
                // current channel on the first load.
                if (rightListPreSelectedPosition == -1) {
                    rightListSelectedFlag = false;
                } else {
                    if (currentChannelInfo != null) {
                        LiveTVRightListItemEntity aModel = rightMenuModels.get(rightListPreSelectedPosition);
                          aModel.setIsSelected(true);
                        rightListPreSelectedChannelID = aModel.getID();
                        rightListSelectedFlag = true;
                    } else {
                        rightListPreSelectedPosition = -1;
                        rightListSelectedFlag = false;
                    }
                }
            }

            rightAdapter = new LiveTVRightListAdapter(mTVListView.getContext(), rightMenuModels);
            rightListView.setAdapter(rightAdapter);
            // A double-click is passed on to the listener untouched, with no change to the
            // selection.
            rightAdapter.setCallback(new LiveTVRightListAdapter.ItemDoubleClickCallback() {

                @Override
                public void itemDoubleClicked(LiveTVRightListItemEntity model) {
                    if (mCallback != null) {
                        mCallback.rightItemDoubleClicked(model);
                    }
                }
            });
        }

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The listener hears about the single click first, and then the highlight moves to
                // the clicked row.
                if (mCallback != null) {
                    mCallback.rightItemClicked(rightMenuModels.get(position));
                }
                
                LiveTVRightListItemEntity preItem;

                if (rightListPreSelectedPosition != -1) {
                    preItem = rightMenuModels.get(rightListPreSelectedPosition);
                    preItem.setIsSelected(false);
                }

                LiveTVRightListItemEntity currentItem = rightMenuModels.get(position);
                currentItem.setIsSelected(true);

                rightListPreSelectedChannelID = currentItem.getID();
                rightListPreSelectedPosition = position;

                rightAdapter.refreshWithList(rightMenuModels);
            }
        });

        rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fling and touch scroll count as user scrolling and idle ends it. Other scroll
                // states leave the flag as it is.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isActivilyScroll = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isActivilyScroll = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isActivilyScroll = false;
                }
            }

            // 右侧菜单滑动事件
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                LiveTVRightListItemEntity secondVisibleModel = null;
                int leftMenuSelectedPosition = 0;

                // 滚动时一直更改左侧菜单的状态，并获取当前被选中的左侧菜单项
                if (rightMenuModels.size() > 0) {
                    // The left pane follows the category of the topmost visible channel. For
                    // example, if that channel's parent ID is at left index 2, the left selection
                    // moves to 2, and an unknown parent gives 0.
                    secondVisibleModel = rightMenuModels.get(firstVisibleItem);
                    if (secondVisibleModel != null) {
                        leftMenuSelectedPosition = getLeftMenuPositionWithRightMenuItemModel(secondVisibleModel);
                    }
                }
                // 不断的更改左侧菜单的状态
                if ((leftListPreSelectedPosition != leftMenuSelectedPosition) && isActivilyScroll) {

                    if (leftListPreSelectedPosition != -1) {
                        LiveTVLeftListItemEntity preModel = leftMenuModels.get(leftListPreSelectedPosition);
                        preModel.setSelected(false);
                    }

                    LiveTVLeftListItemEntity selectedModel = leftMenuModels.get(leftMenuSelectedPosition);
                    selectedModel.setSelected(true);

                    leftListPreSelectedPosition = leftMenuSelectedPosition;
                    leftListPreSelectedCategoryID = selectedModel.getID();

                    leftAdapter.refreshWithList(leftMenuModels);
                    leftListView.setSelection(leftMenuSelectedPosition);
                }
            }
        });

        // Runs once, then the flag is cleared, so later refreshes leave the scroll position where
        // the user put it.
        if (isFirstLoad) {
            Log.d(TAG, "fillList isFirstLoad \n" +
                    "left :" + leftListPreSelectedPosition + "\n" +
                    "right :" + rightListPreSelectedPosition);
            if (leftListPreSelectedPosition != -1) {
                leftListView.setSelection(leftListPreSelectedPosition);
            }
            if (rightListPreSelectedPosition != -1) {
                rightListView.setSelection(rightListPreSelectedPosition);
            }
            isFirstLoad = false;
        }
    }

    // 得到右侧菜单中指定项所属分类在左侧菜单中的位置
    private int getLeftMenuPositionWithRightMenuItemModel(LiveTVRightListItemEntity aModel) {
        int i = 0;
        String id = aModel.getPid();
        LiveTVLeftListItemEntity aLeftModel;

        for (i = 0; i < mShownLeftMenuItemModels.size(); i++) {
            aLeftModel = mShownLeftMenuItemModels.get(i);
            if (aLeftModel.getID().equals(id)) {
                return i;
            }
        }
        return 0;
    }

    // 得到左侧菜单中指定项的分类ID在右侧菜单中的位置
    private int getRightMenuPositionWithLeftMenuItemModel(LiveTVLeftListItemEntity aModel) {
        String id = aModel.getID();
        LiveTVRightListItemEntity aRightModel;

        for (int i = 0; i < mShownRightMenuItemModels.size(); i++) {
            aRightModel = mShownRightMenuItemModels.get(i);
            if (aRightModel.getPid().equals(id)) {
                return i;
            }
        }
        return 0;
    }

    public void setCallback(TVCategoriesViewControllerListener listener) {
        mCallback = listener;
    }

    /**
     * Hides the overlay and allows backgroundRefresh to start the next load.
     */
    private void requestFinished() {
        mLoadingView.setVisibility(View.GONE);
        isRequesting = false;
    }

    // 获取直播顶级分类
    private class GetCategoriesTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            Log.d(TAG, "doInBackground 获取直播分类");

            ArrayList<CategoryInfo> infos = null;

            // 获取直播分类
            try {
                infos = (ArrayList<CategoryInfo>) CloudClientFactory.getCloudClient().getTopCategoryList();
            } catch (EpgHttpException e1) {
                e1.printStackTrace();
            } catch (TokenException e) {
                e.printStackTrace();
            }

            if (infos == null) {
                infos = new ArrayList<CategoryInfo>();
            }
            return infos;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            Log.d(TAG, "onPostExecute ");
            // Replaces the list that getDataSource created with the fetched one.
            mChannelInfos = (ArrayList<CategoryInfo>) result;

            if (mChannelInfos.size() > 0) {
                GetSubCategoriesTask aTask = new GetSubCategoriesTask();
                CategoryInfo topCategory = null;
                // The last category whose alias is "live" in any case, or exactly "直播", is passed
                // on. If none matches, null is passed on.
                for (int i = 0; i < mChannelInfos.size(); i++) {
                    if (mChannelInfos.get(i).getAliasName().equalsIgnoreCase("live") || mChannelInfos.get(i).getAliasName().equals("直播")) {
                        topCategory = mChannelInfos.get(i);
                    }
                }
                aTask.execute(topCategory);
            } else {
                // With no top categories, the chain ends here, and the lists are filled empty with
                // the no-data text showing.
                nodataTextView.setVisibility(View.VISIBLE);
                requestFinished();
                fillList();
            }
        }
    }

    private class GetSubCategoriesTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Log.d(TAG, "doInBackground 获取直播下的所有分类");

            List<CategoryInfo> infos = null;

            // Only strategy 0 reads params[0]. The other path ignores the parameters.
            if (getDataStrategy == 0) {
                Object firstObj = params[0];
                CategoryInfo aInfo = (CategoryInfo) firstObj;
                try {
                    infos = (ArrayList<CategoryInfo>) CloudClientFactory.getCloudClient().getSubCategoryList(aInfo, 0, 10);
                } catch (EpgHttpException e) {
                    e.printStackTrace();
                } catch (TokenException e) {
                    e.printStackTrace();
                }
            } else {
                infos = LiveDataManager.getInstance().getCategoryList();
            }

            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    CategoryInfo aCategoryInfo = infos.get(i);

                    // 将直播的分类信息重新整理成左侧列表需要的结构
                    LiveTVLeftListItemEntity aModel = new LiveTVLeftListItemEntity();
                    aModel.setCategoryInfo(aCategoryInfo);
                    aModel.setID(aCategoryInfo.getCid());
                    aModel.setSelected(false);

                    // On the first load, the left item whose ID equals the current channel's
                    // parent ID becomes the remembered selection.
                    if (null != currentChannelInfo && isFirstLoad) {
                        Log.d(TAG, "currentChannel => aModelID :" + aModel.getID() + " === infoID :" + currentChannelInfo.getParentId());
                        if (aModel.getID().equalsIgnoreCase(currentChannelInfo.getParentId())) {
                            aModel.setSelected(true);
                            leftListSelectedFlag = true;
                            leftListPreSelectedPosition = i;
                            leftListPreSelectedCategoryID = aModel.getID();
                        }
                    } else {
                        Log.d(TAG, "currentChannel isFirstLoad :" + String.valueOf(isFirstLoad));
                    }
                    if (i == (infos.size() - 1)) {
                        Log.d(TAG, "currentChannel\n ==========================");
                    }

                    mLeftMenuItemModels.add(aModel);
                }
            } else {
                infos = new ArrayList<CategoryInfo>();
            }
            // Kept in the same order as the left models, so GetTVListTask can use mCounter on
            // both.
            mCategoryInfos = (ArrayList<CategoryInfo>) infos;
            return infos;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            ArrayList<CategoryInfo> aList = (ArrayList<CategoryInfo>) result;

            // 如果当前直播下面没有分类信息，则显示左侧分类为空，右侧数据源也为空
            if (aList.size() < 1) {
                nodataTextView.setVisibility(View.VISIBLE);
                requestFinished();
                fillList();
            } else {
                GetTVListTask aTask = new GetTVListTask();
                // mCounter is 0 here, so the chain starts with the first category.
                aTask.execute(aList.get(mCounter));
            }
        }
    }

    // 获取对应的分类下的频道以及频道下当前的播放节目
    private class GetTVListTask extends AsyncTask<Object, Object, Object> {

        /**
         * Fetches the channels of one category, and for each one finds the program airing now,
         * then appends right models tagged with that category's ID.
         */
        @Override
        protected Object doInBackground(Object... params) {
            Log.d(TAG, "doInBackground  获取对应的分类下的频道以及频道下当前的播放节目");

            CategoryInfo aCategoryInfo = null;

            aCategoryInfo = (CategoryInfo) params[0];

            ArrayList<ChannelInfo> infos = null;

            if (getDataStrategy == 0) {
                infos = (ArrayList<ChannelInfo>) CloudClientFactory.getCloudClient().getLiveChannelsByCategoryInfo(aCategoryInfo);
            } else {
                // 获取该分类下的所有频道
                infos = (ArrayList<ChannelInfo>) LiveDataManager.getInstance().getChannelListByCategoryId(aCategoryInfo.getCid());
            }

            if (infos == null) {
                infos = new ArrayList<ChannelInfo>();
            }

            LiveTVRightListItemEntity aModel;
            // The category ID for every channel comes from the left model at the same index as the
            // category being fetched.
            LiveTVLeftListItemEntity aLeftModel = mLeftMenuItemModels.get(mCounter);
            for (int i = 0; i < infos.size(); i++) {

                Log.d(TAG, "GetTVListTask ==>> " + infos.get(i).getName());

                aModel = new LiveTVRightListItemEntity();

                ChannelInfo aInfo = infos.get(i);

                ArrayList<LiveProgramInfo> tProgramList = null;
                if (getDataStrategy == 0) {
                    tProgramList = (ArrayList<LiveProgramInfo>) CloudClientFactory.getCloudClient().getLiveProgramList(aInfo);
                } else {
                    // 从LiveDataManager获取播放节目
                    tProgramList = (ArrayList<LiveProgramInfo>) LiveDataManager.getInstance().getProgramListByChannelId(aInfo.getId());
                }

                aModel.setmChannelInfo(aInfo);
                // Without a program list, or without a program airing now, the item has no current
                // program, progress or time span.
                if ((tProgramList != null) && (tProgramList.size() > 0)) {
                    aModel.setPrograms(tProgramList);

                    LiveProgramInfo tCurrentInfo = getCurrentProgramInfo(tProgramList);
                    if (tCurrentInfo != null) {
                        aModel.setCurrentProgram(tCurrentInfo);

                        // 获得当前节目的进度条位置
                        aModel.setProgress(getProgerss(tCurrentInfo));

                        // 显示节目的播出时段
                        aModel.setInterval(getProgramTimeInterval(tCurrentInfo));
                    }
                }

                // The parent ID ties the channel to its left category. Both position lookups and
                // the scroll sync depend on it.
                aModel.setPid(aLeftModel.getID());
                aModel.setID(aInfo.getId());
                aModel.setIsSelected(false);

                // 直播切换
                if (currentChannelInfo != null) {
                    Log.d(TAG, "currentChannel => selectedChannel :" + aInfo.getId() + " === infoID :" + currentChannelInfo.getId());

                    if (isFirstLoad) {
                        if (currentChannelInfo.getId().equalsIgnoreCase(aInfo.getId())) {
                            aModel.setIsSelected(true);
                            rightListPreSelectedChannelID = currentChannelInfo.getId();
                            // The size before the add is the index this model will have in the
                            // flat list. For example, with 7 channels already added from earlier
                            // categories, a match here gives position 7.
                            rightListPreSelectedPosition = mRightMenuItemModels.size();
                        }
                    } else {
                        Log.d(TAG, "currentChannel : isFirstLoad :" + String.valueOf(isFirstLoad));
                    }
                } else {
                    // With no current channel, nothing on the right stays selected.
                    rightListPreSelectedPosition = -1;
                    rightListPreSelectedChannelID = null;
                }

                if (i == (infos.size() - 1)) {
                    Log.d(TAG, "currentChannel \n===========================");
                }

                mRightMenuItemModels.add(aModel);
            }

            return infos;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Each task starts the next one from onPostExecute, so categories are fetched one at a
            // time and the right list ends up grouped in category order.
            mCounter = mCounter + 1;
            if (mCounter < mCategoryInfos.size()) {
                GetTVListTask aTask = new GetTVListTask();
                aTask.execute(mCategoryInfos.get(mCounter));
            } else {
                // If the user is scrolling when the chain ends, the fetched data is not shown. The
                // request still finishes, so the next refresh can load again.
                if (!isActivilyScroll) {
                    fillList();
                }
                requestFinished();
            }
        }
    }

    // 获得当前节目信息
    private LiveProgramInfo getCurrentProgramInfo(List<LiveProgramInfo> programs) {
        // Start time is in milliseconds and duration is in seconds, hence ×1000. For example,
        // start 1,000,000 with duration "1800" spans 1,000,000 to 2,800,000, and the program is
        // current only when now lies strictly inside that span. The first match wins, and null
        // means none.
        LiveProgramInfo aInfo = null;
        for (int i = 0; i < programs.size(); i++) {
            LiveProgramInfo tInfo = programs.get(i);
            Long tDuration = (long) 0;

            // An empty duration stays 0, which makes the span empty, so that program never counts
            // as current.
            if (!TextUtils.isEmpty(tInfo.getDuration())) {
                tDuration = Utils.parseLong(tInfo.getDuration()) * 1000;
            }

            Long tStartTime = (long) 0;

            if (!TextUtils.isEmpty(tInfo.getStartTime())) {
                tStartTime = Utils.parseLong(tInfo.getStartTime());
            }

            Date dt = new Date();
            Long time = dt.getTime();

            if (tStartTime < time && time < tStartTime + tDuration) {
                aInfo = tInfo;
                break;
            }
        }

        return aInfo;
    }

    // 获得当前的节目进度条位置
    private int getProgerss(LiveProgramInfo programInfo) {
        // The result is the percentage of the program already elapsed. For example, 900,000 ms
        // into a 1,800,000 ms program gives 50.
        int progress = 0;
        Long tDuration = Utils.parseLong(programInfo.getDuration()) * 1000;
        Long tStartTime = Utils.parseLong(programInfo.getStartTime());

        Date dt = new Date();
        Long time = dt.getTime();

        // A zero duration gives 0 instead of dividing by zero.
        if (tDuration > 0) {
            progress = (int) ((time - tStartTime) * 100 / tDuration);
        }

        return progress;
    }

    // 获得当前的节目播出时段
    private String getProgramTimeInterval(LiveProgramInfo programInfo) {
        // Builds "start-end" in HH:mm from start time plus duration.
        Long tDuration = Utils.parseLong(programInfo.getDuration()) * 1000;
        Long tStartTime = Utils.parseLong(programInfo.getStartTime());

        String tStartString = getFormatedDateTime(tStartTime);
        String tEndString = getFormatedDateTime(tStartTime + tDuration);

        return (tStartString + '-' + tEndString);
    }

    /**
     * @param dateTime long
     * @return String 20:04
     */
    private static String getFormatedDateTime(long dateTime) {
        // Uses the default locale and time zone. Characters 9 to 13 of "yy/MM/dd HH:mm:ss" are
        // "HH:mm", so only the clock time is kept.
        String pattern = "yy/MM/dd HH:mm:ss";
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);

        return sDateFormat.format(new Date(0 + dateTime)).substring(9, 14);
    }

    // 直播节目列表按钮的点击回调接口
    public static interface TVCategoriesViewControllerListener {
        /**
         * 右侧列表项单击事件
         *
         * @param model 右侧列表项
         */
        void rightItemClicked(LiveTVRightListItemEntity model);

        /**
         * 右侧列表项双击事件
         *
         * @param model 右侧列表项
         */
        public void rightItemDoubleClicked(LiveTVRightListItemEntity model);
    }
}
