/*
 * Shows a category's programs as swipeable pages under a tab strip, fetching the category lists on
 * a background handler and building the views on the UI handler. onCreate reads a CategoryInfo
 * from the intent. Without one, it fetches the top-level list, takes its second entry and then
 * fetches that entry's subcategories. With one that has subcategories, it fetches those directly;
 * with one that has none, it builds a single page. Each background step stores its result in a
 * field and posts the matching UI message, where initData builds one VodProgramRefreshView per
 * subcategory. Tab taps and page swipes both record mCurrentPagerIndex and load the selected page.
 */
package com.huawei.android.mediawork.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.VodProgramRefreshView;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.widget.CommonTabScrollView;
import com.huawei.videolibrary.widget.ITabScrollListener;
import com.huawei.videolibrary.widget.PagerViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VodProgramListActivity extends com.huawei.android.mediawork.activity.MediaworkBaseActivity implements
        View.OnClickListener {
    private static final String TAG = "VodProgramListActivity";

    /**
     * Each background code is answered by its UI code: 1 by 2 and 3 by 4. The background codes run
     * in handleProMessage and the UI codes in handleUiMessage.
     */
    private static final int MSG_PRO_GET_CATEGORY_LEVEL2 = 3;

    private static final int MSG_UI_GET_CATEGORY_LEVEL2 = 4;

    private static final int MSG_UI_FILTER_ONITEMCLICK = 5;

    private static final int MSG_PRO_GET_CATEGORY_LEVEL1 = 1;

    private static final int MSG_UI_GET_CATEGORY_LEVEL1 = 2;

    private ImageView mSearchBtn;

    private ImageView mPersonBtn;

    private ImageView mHomeBtn;

    /**
     * Written on the background handler and read in the MSG_UI_GET_CATEGORY_LEVEL1 case; it is
     * null when the fetch threw.
     */
    private List<CategoryInfo> mCategoryInfoLevel1;

    /**
     * Each entry becomes one tab and one key in mVodPrgoramViews; it is null when the fetch threw.
     */
    private List<CategoryInfo> mCategoryInfoLevel2;

    /**
     * Taken from the intent extra, or from the second top-level entry when no extra was given; the
     * retry click reuses it.
     */
    private CategoryInfo mIntentCategoryInfo;

    private TextView mCategoryName;

    private CommonTabScrollView mTabScrollView;

    private PagerViewLayout mPagerViewLayout;

    private ProgressDialog mProgressDialog;

    /**
     * Empty state whose ivClick control retries the subcategory fetch.
     */
    private LinearLayout mNoDataLayout;

    /**
     * Serves both the tab strip and the pager. Removing any pending MSG_UI_FILTER_ONITEMCLICK
     * before sending a new one means several quick changes end in a single load, for the last
     * recorded index.
     */
    private ITabScrollListener tabScrollListener = new ITabScrollListener() {
        @Override
        public void onItemClick(int pos) {
            if (pos != mPagerViewLayout.getCurrentItem()) {
                mTabScrollView.setItemFocus(pos);
                mCurrentPagerIndex = pos;
                getUiHandler().removeMessages(MSG_UI_FILTER_ONITEMCLICK);
                sendUiMessage(MSG_UI_FILTER_ONITEMCLICK, 0, 0, null);
            }
        }

        @Override
        public void leftScrollToBack() {
        }

        @Override
        public void pageChange(int pos) {
            if (pos != mTabScrollView.getCurrentIndex()) {
                mTabScrollView.setItemFocus(pos);
                mCurrentPagerIndex = pos;
                getUiHandler().removeMessages(MSG_UI_FILTER_ONITEMCLICK);
                sendUiMessage(MSG_UI_FILTER_ONITEMCLICK, 0, 0, null);
            }

        }
        
    };

    /**
     * Pages in tab order, so index i of the tab strip, of the pager and of mCurrentPagerIndex all
     * point at the same page.
     */
    private List<View> mPagerViews = new ArrayList<View>();

    /**
     * Used only by onDestroy to reach each page's clearData. The single-page path in initIntent
     * does not add to it.
     */
    private  HashMap<CategoryInfo, VodProgramRefreshView> mVodPrgoramViews = new HashMap<CategoryInfo, VodProgramRefreshView>();

    private int mCurrentPagerIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_program_list_parent);
        initView();
        initIntent();
    }

    private void initView() {
        mNoDataLayout = (LinearLayout) findViewById(R.id.continer);//进入此页面先让其不可见，如有数据再听之任之
        mNoDataLayout.setVisibility(View.GONE);
        // Stays open until a load callback runs or an empty result is handled.
        mProgressDialog = showProgressDialog(getString(R.string.refresh_loading), false, true);

        mSearchBtn = (ImageView) findViewById(R.id.nav_btn_search);
        mPersonBtn = (ImageView) findViewById(R.id.nav_btn_setting);
        mHomeBtn = (ImageView) findViewById(R.id.nav_btn_home);
        mSearchBtn.setOnClickListener(this);
        mPersonBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        ImageView ivClick=(ImageView)findViewById(R.id.ivClick);
        ivClick.setOnClickListener(this);

        mCategoryName = (TextView) findViewById(R.id.txt_title);
        mTabScrollView = (CommonTabScrollView) findViewById(R.id.tabscrollview);
        mPagerViewLayout = (PagerViewLayout) findViewById(R.id.pagerview);
        mTabScrollView.setBackgroundId(-1, -1, -1);
        mTabScrollView.setFontStyle(14);
        // Stays hidden until subcategories arrive; the single-page path never shows it.
        mTabScrollView.setVisibility(View.GONE);
    }

    private void initIntent() {
        if (null != getIntent()) {
            // A missing "intent_category_info" extra leaves the field null, which selects the
            // top-level path below.
            mIntentCategoryInfo = (CategoryInfo) getIntent().getExtras().getSerializable("intent_category_info");
            DebugLog.d(TAG, "initIntent=" + mIntentCategoryInfo);
        }
        if (null == mIntentCategoryInfo) {

            // The UI handler for this result chains straight to the subcategory fetch.
            sendProMessage(MSG_PRO_GET_CATEGORY_LEVEL1, 0, 0, null);
        } else {//二级频道的获取

            mCategoryName.setText(mIntentCategoryInfo.getName());

            if (mIntentCategoryInfo.isHasSubCategory()) {
                //isHasSubCategory是否含有二级频道
                sendProMessage(MSG_PRO_GET_CATEGORY_LEVEL2, 0, 0, mIntentCategoryInfo);
            } else {

               // The category has no subcategories, so it gets one page of its own and no tabs.
               VodProgramRefreshView channelGvNew=new VodProgramRefreshView(this,mIntentCategoryInfo,0);
               channelGvNew.setParamCategoryInfo(mIntentCategoryInfo);
                channelGvNew.setFragmentHandler(getUiHandler());
               DebugLog.d(TAG,"initIntent mIntentCategoryInfo=="+mIntentCategoryInfo.getAliasName());
                mPagerViews.add(channelGvNew);
                channelGvNew.loadData(new VodProgramRefreshView.LoadDoneCallback() {
                    @Override
                    public void loadDone() {
                        mProgressDialog.dismiss();
                    }

                });
                mPagerViewLayout.init(mPagerViews, tabScrollListener);
            }
        }
    }

    /**
     * Only page 0 loads here. Any other page loads when it is selected through
     * MSG_UI_FILTER_ONITEMCLICK. Callers pass a non-empty list, because mPagerViews.get(0) needs
     * at least one page.
     */
    private void initData(List<CategoryInfo> list) {
        if (null == list || list.size() < 0) {
            return;
        }
        DebugLog.d(TAG, "initData");
        //二级频道的名称
        String[] mTabNames = new String[list.size()];
        //遍历二级导航集合
        for (int i = 0; i < mTabNames.length; i++) {
            String tabName = list.get(i).getName();
            DebugLog.d(TAG, "---"+list.get(i).getAliasName()+"");
            mTabNames[i] = tabName;
        }
        //初始化标题
        mTabScrollView.initVew(mTabNames);
        //使可以移动
        mTabScrollView.setisCanScroll(true);
        //初始化焦点
        mTabScrollView.setItemFocus(0);
        mTabScrollView.setTabScrollListener(tabScrollListener);
        for (CategoryInfo info : list) {
            VodProgramRefreshView mRefreshView = new VodProgramRefreshView(VodProgramListActivity.this, info, 0);
            mRefreshView.setFragmentHandler(getUiHandler());
            // Every page receives the parent category as its parameter, alongside its own
            // subcategory.
            mRefreshView.setParamCategoryInfo(mIntentCategoryInfo);
            mPagerViews.add(mRefreshView);
            //建立对应的vodView
            mVodPrgoramViews.put(info,mRefreshView);
        }
        //加载第一页数据
        ((VodProgramRefreshView) mPagerViews.get(0)).loadData(new VodProgramRefreshView.LoadDoneCallback() {
            @Override
            public void loadDone() {
                DebugLog.e(TAG, "initData finish...");
                mProgressDialog.dismiss();
            }
        });
        // Called after all pages are in mPagerViews, so the pager sees the full list.
        mPagerViewLayout.init(mPagerViews, tabScrollListener);
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_CATEGORY_LEVEL1:
                // Needs at least two entries and expands the one at index 1. For example, with
                // three top-level entries, the second one's name becomes the title and its
                // subcategories are requested. With zero or one entry, a toast is shown and the
                // dialog is closed.
                if (null != mCategoryInfoLevel1 && mCategoryInfoLevel1.size() > 1) {
                    mCategoryName.setText(mCategoryInfoLevel1.get(1).getName());
                    mIntentCategoryInfo = mCategoryInfoLevel1.get(1);
                    // The category travels in msg.obj, which is what the
                    // MSG_PRO_GET_CATEGORY_LEVEL2 case reads.
                    getProHandler().sendMessage(
                            getProHandler().obtainMessage(MSG_PRO_GET_CATEGORY_LEVEL2, mIntentCategoryInfo));
                } else {
                    showToast(R.string.no_data);
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                }
                break;
            case MSG_UI_GET_CATEGORY_LEVEL2:
                // A null or empty result shows mNoDataLayout, whose ivClick lets the user retry.
                if (null != mCategoryInfoLevel2 && mCategoryInfoLevel2.size() > 0) {
                	mNoDataLayout.setVisibility(View.GONE);
                    mTabScrollView.setVisibility(View.VISIBLE);
                    initData(mCategoryInfoLevel2);
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    showToast(R.string.no_data);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                }
                break;
            case MSG_UI_FILTER_ONITEMCLICK:
            	DebugLog.d(TAG, "MSG_UI_FILTER_ONITEMCLICK-->"+mCurrentPagerIndex);
               if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                // Switches to the index recorded by tabScrollListener, then calls loadData on that
                // page every time it is selected.
                mPagerViewLayout.setCurrentIndex(mCurrentPagerIndex);
                ((VodProgramRefreshView) mPagerViews.get(mCurrentPagerIndex)).loadData(new VodProgramRefreshView.LoadDoneCallback() {
                    @Override
                    public void loadDone() {
                        mProgressDialog.dismiss();
                    }
                });
                break;
        }
        return super.handleUiMessage(msg);
    }

    @Override
    protected boolean handleProMessage(Message msg) {
        switch (msg.what) {
            case MSG_PRO_GET_CATEGORY_LEVEL1:
                // Blocking network call on the background handler; the result reaches the UI side
                // only through the field.
                mCategoryInfoLevel1 = getDataCategoryLevel1();
                sendUiMessage(MSG_UI_GET_CATEGORY_LEVEL1, 0, 0, null);
                break;
            case MSG_PRO_GET_CATEGORY_LEVEL2:
                // msg.obj carries the parent category whose subcategories are fetched.
                if (null != msg.obj) {
                    CategoryInfo categoryInfo = (CategoryInfo) msg.obj;
                    mCategoryInfoLevel2 = getDataCategoryLevel2(categoryInfo);
                    sendUiMessage(MSG_UI_GET_CATEGORY_LEVEL2, 0, 0, null);
                }
                break;
        }
        return super.handleProMessage(msg);
    }

    /**
     * Prints the stack trace and returns null on EpgHttpException or TokenException; the UI side
     * treats null as no data.
     */
    private List<CategoryInfo> getDataCategoryLevel1() {
        List<CategoryInfo> categoryList = null;
        try {
           categoryList = CloudClientFactory.getCloudClient().getTopCategoryList();
            DebugLog.d(TAG, "getDataCategoryLevel1=" + categoryList);
        } catch (EpgHttpException e) {
            e.printStackTrace();
        } catch (TokenException e) {
            e.printStackTrace();
        }
        return categoryList;
    }
    @Override
    protected void onDestroy()
    {
        DebugLog.d(TAG,"onDestroy");
        // Clears each page found through its subcategory key, then drops the map.
        if(null!=mCategoryInfoLevel2)
        {
            for(int i=0;i<mCategoryInfoLevel2.size();i++)
            {

                if(null!=mVodPrgoramViews&&null!=mCategoryInfoLevel2.get(i)&&null!=mVodPrgoramViews.get(mCategoryInfoLevel2.get(i)))
                {
                    mVodPrgoramViews.get(mCategoryInfoLevel2.get(i)).clearData();
                }
            }
            mVodPrgoramViews=null;
        }

        super.onDestroy();

    }

    /**
     * Passes the category with 0 and 10. It logs EpgHttpException, NullPointerException and
     * TokenException, and returns null for each.
     */
    private List<CategoryInfo> getDataCategoryLevel2(CategoryInfo categoryInfo) {
        List<CategoryInfo> programList = null;
        //取频道下的子频道
        try {
            programList = CloudClientFactory.getCloudClient().getSubCategoryList(categoryInfo, 0, 10);
            DebugLog.d(TAG, "getDataCategoryLevel2=" + programList);
        } catch (EpgHttpException e) {
            DebugLog.e(TAG, "get subcategorylist error," + e.toString(), e);
        } catch (NullPointerException e) {
            DebugLog.w(TAG, " programList is null !!", e);
        } catch (TokenException e) {
            DebugLog.e(TAG, "get subcategorylist TokenException, ", e);
        }
        return programList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Home opens HomeActivity with a slide transition and finishes this screen; search
            // opens SearchActivity and leaves this screen on the stack.
            case R.id.nav_btn_home:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                this.finish();
                break;
                case R.id.nav_btn_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);

                break;
            case R.id.ivClick:
                mNoDataLayout.setVisibility(View.GONE);
                // Retry opens a new dialog and re-requests subcategories only when the current
                // category reports that it has some.
                mProgressDialog=showProgressDialog(getResources().getString(R.string.refresh_loading),false,true);
                if (null != mIntentCategoryInfo) {
                    if (mIntentCategoryInfo.isHasSubCategory()) {
                        sendProMessage(MSG_PRO_GET_CATEGORY_LEVEL2, 0, 0, mIntentCategoryInfo);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
