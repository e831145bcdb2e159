/*
 * Shows the search results for a keyword as a row of tabs over a pager of lists: an "all" page
 * plus one page for each result type that returned items, and on non-C60 clients possibly a cast
 * tab. The handleProMessage side makes the server calls for the category list, the first results
 * of each type and paged searches, and posts each result as a message that handleUiMessage uses to
 * update shared state and views. Results pile up in mSearchDataHasMap under the tab label key.
 * startIndex and searchTypeIndex track the selected tab, while laststartIndex and
 * searchLastTypeIndex record the request in flight, which decides where a reply is stored.
 * Scrolling a list to its end requests the next page. Tapping an item opens the detail screen,
 * behind a mobile-data warning when not on Wi-Fi.
 */
package com.huawei.android.mediawork.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.SearchListAdapter;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.constant.Constant;
import com.huawei.android.mediawork.traffic.NetTrafficAlertUtils;
import com.huawei.android.mediawork.view.ProgramListView;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CastInfo;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.data.SearchTab;
import com.huawei.mediawork.manager.CPEntryManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.widget.CommonTabScrollView;
import com.huawei.videolibrary.widget.ITabScrollListener;
import com.huawei.videolibrary.widget.PagerViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends SearchBaseActivity
{
    private static final String TAG = SearchResultActivity.class.getSimpleName();
    private LinearLayout hasDataLayout;
    private RelativeLayout noDataLayout;
    private ProgramListView mHotSearchListView;
    /**
     * The last page received by SEARCH_SUCCEED, before it is merged into mSearchDataHasMap.
     */
    private ProgramListInfo listInfo;
    private ProgramListInfo mHotSearchData;
    private CommonTabScrollView mTabScrollView;
    private PagerViewLayout mPagerViewLayout;
    /**
     * Types whose first search returned items, in the order their replies arrived. Tab n (n >= 1)
     * and page n stand for entry n - 1; tab 0 is "all".
     */
    private List<CategoryInfo> mHasdataTypeList = new ArrayList<CategoryInfo>();
    /**
     * Accumulated results for each tab, keyed by the type name, the search_all string or the
     * search_castInfo string. Each list grows as pages are appended.
     */
    private HashMap<String, ProgramListInfo> mSearchDataHasMap = new HashMap<String, ProgramListInfo>();
    /**
     * Server offset of the next page for the selected tab. It is set by initSearchInfo on a tab
     * switch and advanced by SEARCH_SUCCEED.
     */
    private int startIndex = 0;
    /**
     * Offset sent with the most recent search. A value above 0 means that request was for a later
     * page, not the first.
     */
    private int laststartIndex = 0;
    /**
     * Selected tab: 0 for "all", otherwise 1 plus the index into mHasdataTypeList.
     */
    private int searchTypeIndex = 0;
    /**
     * Tab that the most recent search request was made for. Replies are stored under this tab even
     * if the user has moved on.
     */
    private int searchLastTypeIndex = 0;
    /**
     * True from the category query until the first per-type reply. While true, that reply starts
     * the first "all" search, and search() skips its end-of-results check.
     */
    private boolean isGetTypeNum = false;
    /**
     * One ProgramListView per pager page, in tab order: the "all" page first, then one page per
     * mHasdataTypeList entry.
     */
    private ArrayList<View> listViews = new ArrayList<View>();
    /**
     * Full category list from the server. Its indexes match msg.arg1 of
     * QUERY_CATEGORY_TOTAL_SUCCEED.
     */
    private List<CategoryInfo> categorylist;
    /**
     * Codes for messages handled in handleProMessage, where the server calls are made;
     * MSG_UI_SETCURRENT_PAGE is handled in handleUiMessage.
     */
    private static final int MSG_PRO_GET_CATEGORYS = 28929;
    private static final int MSG_PRO_GET_TYPENUM = 28930;
    private static final int MSG_PRO_DO_SEARCH = 28931;
    private static final int MSG_UI_SETCURRENT_PAGE = 28692;
    /**
     * Set before the per-type searches and cleared once the cast tab has been inserted, so that
     * tab is added at most once per category query.
     */
    private boolean isAddCastInfoTab = false;
    /**
     * Cast entries taken from the first non-null per-type reply on non-C60 clients; doSearch
     * resets it to null.
     */
    private List<CastInfo> castInfos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();

        // The keyword comes from the starting intent. If it is empty, no search starts and the
        // screen waits for doSearch.
        searchKey = getIntent().getStringExtra("intent_searchkey");
        if (!TextUtils.isEmpty(searchKey))
        {
            mInputEditText.setText(searchKey);
            mInputEditText.setSelection(mInputEditText.length());
            mInputClearBtn.setVisibility(View.VISIBLE);

            Map<String, Object> obj = new HashMap<String, Object>();
            obj.put("categoryId", "");
            obj.put("searchKey", searchKey);

            // The first search asks for the result types; their counts then start the "all"
            // search at offset 0.
            sendProMessage(MSG_PRO_GET_CATEGORYS, 0, 0, searchKey);
            showDialog();
        }

    }

    /**
     * Looks up the two result layouts and the pager, and styles the tab strip. Its listener
     * handles both swipes and taps.
     */
    private void initView()
    {
        hasDataLayout = (LinearLayout)findViewById(R.id.search_hasdata_layout);
        noDataLayout = (RelativeLayout)findViewById(R.id.search_nodata_layout);
        mHotSearchListView = (ProgramListView)findViewById(R.id.hot_search_programs_lv);

        mTabScrollView = (CommonTabScrollView)findViewById(R.id.search_tabscrollview);
        mTabScrollView.setFontStyle(14, Color.rgb(70, 70, 70));
        mTabScrollView.setFocusItemFontStyle(14, Color.rgb(211, 49, 46));
        mTabScrollView.setBackgroundId(-1, -1, -1);
        mTabScrollView.setBackgroundColor(Color.WHITE);
        mTabScrollView.setTabScrollListener(mTabScrollListener);

        mPagerViewLayout = (PagerViewLayout)findViewById(R.id.search_pageview);

    }

    @Override
    protected boolean handleUiMessage(Message msg)
    {

        // The base handler gets the message first; only messages it leaves unhandled reach this
        // switch.
        if (!super.handleUiMessage(msg))
        {
            switch (msg.what)
            {

                // Moves the pager to page msg.arg1. Tab taps and pager rebuilds post this message.
                case MSG_UI_SETCURRENT_PAGE:
                    mPagerViewLayout.setCurrentIndex(msg.arg1);
                    break;
                case Constant.SearchMessage.SEARCH_SUCCEED:
                    DebugLog.i(TAG, "Constant.SearchMessage.SEARCH_SUCCEED");
                    // A null page is sent when the search on the handleProMessage side returned
                    // nothing, and it shows the no-data layout.
                    if (null == msg.obj)
                    {

                        searchHasData(false);
                    }
                    else
                    {
                        // 显示加载的页面
                        if (searchLastTypeIndex == searchTypeIndex)
                        {
                            startIndex = startIndex + 20;
                        }
                        DebugLog.e(TAG, "searchHasData--SEARCH_SUCCEED--startIndex = " + startIndex);
                        // startIndex has already moved 20 ahead at this point when the reply is for
                        // the current tab, even when this page turns out to be empty; 20 is the
                        // page size of the non-C60 request in MSG_PRO_DO_SEARCH.
                        listInfo = (ProgramListInfo)msg.obj;
                        if (listInfo.getCurrentPageProgramList() == null || listInfo.getCurrentPageProgramList().isEmpty())
                        {
                            // An empty later page (laststartIndex > 0) only closes the dialog and
                            // keeps the shown results. An empty page at offset 0 means the keyword
                            // found nothing.
                            if (laststartIndex > 0)
                            {
                                diamissDialog();
                                return true;
                            }
                            // 第一次就搜索不到的界面
                            searchHasData(false);
                            return true;
                        }
                        String key;
                        // The key comes from searchLastTypeIndex, the tab the request was made
                        // for, so a reply that arrives after a tab switch still lands in the right
                        // list.
                        if (searchLastTypeIndex == 0)
                        {
                            key = getResources().getString(R.string.search_all);
                        }
                        else
                        {
                            key = mHasdataTypeList.get(searchLastTypeIndex - 1).getName();
                        }
                        ProgramListInfo plInfo = mSearchDataHasMap.get(key);
                        // 处理当前页数据显示逻辑
                        if (null == plInfo)
                        {
                            List<ProgramInfo> infos = new ArrayList<ProgramInfo>();
                            if (mSearchDataHasMap.containsKey(getString(R.string.search_castInfo))
                                && null != mSearchDataHasMap.get(getString(R.string.search_castInfo)))
                            {
                                List<ProgramInfo> castPrograms = mSearchDataHasMap.get(getString(R.string.search_castInfo))
                                .getCurrentPageProgramList();
                                for (int i = 0; i < castPrograms.size(); i++)
                                    infos.add(castPrograms.get(i));

                            }
                            for (int i = 0; i < listInfo.getCurrentPageProgramList().size(); i++)
                                infos.add(listInfo.getCurrentPageProgramList().get(i));
                            ProgramListInfo mListInfo = new ProgramListInfo();
                            mListInfo.setCurrentPageProgramList(infos);
                            mSearchDataHasMap.put(key, mListInfo);
                            DebugLog.d(TAG, "key::" + key + ";;;;mlistInfo==" + infos.size());
                        }
                        else
                        {
                            // A later page is appended to the stored list, so the tab shows every
                            // page loaded so far.
                            List<ProgramInfo> propgList = plInfo.getCurrentPageProgramList();
                            propgList.addAll(listInfo.getCurrentPageProgramList());
                            plInfo.setCurrentPageProgramList(propgList);
                            mSearchDataHasMap.put(key, plInfo);
                        }
                        // Shows the result layout, then builds or refreshes the pager for the tab
                        // this reply belongs to.
                        searchHasData(true);

                        dataChange();
                    }
                    return true;
                case Constant.SearchMessage.QUERY_CATEGORYINFO_SUCCEED:
                    DebugLog.i(TAG, "Constant.SearchMessage.QUERY_CATEGORYINFO_SUCCEED");
                    // Keeps the category list for QUERY_CATEGORY_TOTAL_SUCCEED, which reads
                    // entries by msg.arg1. It then asks for each type's first results and arms the
                    // first "all" search.
                    categorylist = (List<CategoryInfo>)msg.obj;
                    getTypeNum(categorylist, searchKey);
                    isGetTypeNum = true;
                    return true;
                case Constant.SearchMessage.QUERY_CATEGORY_TOTAL_SUCCEED:
                    DebugLog.i(TAG, "Constant.SearchMessage.QUERY_CATEGORY_TOTAL_SUCCEED");
                    ProgramListInfo listsInfo = (ProgramListInfo)msg.obj;
                    // A type whose first search returned no items gets no tab and no map entry.
                    if (listsInfo != null && listsInfo.getCurrentPageProgramList() != null
                        && !listsInfo.getCurrentPageProgramList().isEmpty())
                    {
                        // The cast tab is inserted just before the first type with results, so
                        // when present it is tab 1. Each cast entry becomes a ProgramInfo whose
                        // title is the search_castInfo string. That title marks the entry for item
                        // clicks and for initSearchInfo.
                        if (isAddCastInfoTab && null != castInfos && castInfos.size() > 0)
                        {
                            DebugLog.d(TAG, "add castInfo");
                            ProgramListInfo programListInfo = new ProgramListInfo();
                            List<ProgramInfo> hProgramList = new ArrayList<ProgramInfo>();
                            for (int i = 0; i < castInfos.size(); i++)
                            {
                                ProgramInfo programInfo = new ProgramInfo();
                                programInfo.setContentId(castInfos.get(i).getStarId());
                                programInfo.setThumbnail(castInfos.get(i).getIconPath());
                                programInfo.setActor(castInfos.get(i).getName());
                                programInfo.setTitle(getString(R.string.search_castInfo));
                                hProgramList.add(programInfo);
                            }
                            CategoryInfo castInfoCategoryInfo = new CategoryInfo(getString(R.string.search_castInfo));
                            mHasdataTypeList.add(castInfoCategoryInfo);
                            programListInfo.setCurrentPageProgramList(hProgramList);
                            mSearchDataHasMap.put(getString(R.string.search_castInfo), programListInfo);
                            isAddCastInfoTab = false;
                        }

                        // msg.arg1 is the category's index in the list sent to
                        // MSG_PRO_GET_TYPENUM, which is categorylist.
                        CategoryInfo categoryInfo = categorylist.get(msg.arg1);
                        DebugLog.d(TAG, "categoryName is" + categoryInfo.getName());

                        mHasdataTypeList.add(categoryInfo);
                        mSearchDataHasMap.put(categoryInfo.getName(), listsInfo);
                        int count = 0;
                        List<String> list = new ArrayList<String>();
                        // Every label is rebuilt on each reply, so tabs appear one by one as types
                        // answer. The cast tab counts castInfos.size() items; each other type
                        // counts the total of its map entry.
                        for (int i = 0; i < mHasdataTypeList.size(); i++)
                        {

                            int typeNum = 0;
                            if (null != castInfos
                                && castInfos.size() > 0
                                && mSearchDataHasMap.containsKey(getString(R.string.search_castInfo))
                                && mHasdataTypeList.get(i).getName().equals(getString(R.string.search_castInfo)))
                                typeNum = castInfos.size();
                            else
                                typeNum = mSearchDataHasMap.get(mHasdataTypeList.get(i).getName()).getTotal();
                            count = count + typeNum;
                            String type = mHasdataTypeList.get(i).getName() + getResources().getString(R.string.search_type_left)
                                + typeNum + getResources().getString(R.string.search_type_right);
                            list.add(type);
                        }
                        // Example: cast with 3 entries, then a type with total 45, then one with
                        // total 12 give four labels, with "all" showing 60. On C60 clients a sum
                        // above 100 is shown as 100.
                        String[] liststr = new String[mHasdataTypeList.size() + 1];
                        // 一级分类暂限制显示100条结果数据，下一级分类不受此限制，将显示全部结果数据
                        if (MediaworkApp.isC60Client() && count > 100)
                            count = 100;
                        liststr[0] = getResources().getString(R.string.search_all) + getResources().getString(R.string.search_type_left)
                            + count + getResources().getString(R.string.search_type_right);
                        for (int i = 1; i < liststr.length; i++)
                        {
                            liststr[i] = list.get(i - 1);
                        }
                        mTabScrollView.initVew(liststr);
                        // Once pages exist, the pager's offscreen limit is set to the tab count.
                        if (listViews.size() > 0)
                            mPagerViewLayout.setOffscreenPageLimit(liststr.length);
                    }
                    // This block runs even when this type's reply was empty, so the first reply of
                    // any kind starts the "all" search at offset 0.
                    if (isGetTypeNum)
                    {
                        search();

                        if (mHasdataTypeList.isEmpty())
                        {
                            // No type has results yet, so only the "all" tab is shown; later
                            // replies replace these labels.
                            mTabScrollView.initVew(new String[] {getApplicationContext().getString(R.string.search_all)});
                        }

                        isGetTypeNum = false;
                    }
                    return true;
                default:
                    break;

            }
        }

        return false;
    }

    /**
     * Passes the categories and keyword to MSG_PRO_GET_TYPENUM in a map, because a Message carries
     * one object.
     */
    private void getTypeNum(List<CategoryInfo> categorylist, String searchkey)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categoryList", categorylist);
        params.put("searchKey", searchkey);
        sendProMessage(MSG_PRO_GET_TYPENUM, 0, 0, params);
    }

    @Override
    protected boolean handleProMessage(Message msg)
    {
        // Only messages the base handler leaves unhandled reach this switch; the three codes here
        // each return true.
        if (!super.handleProMessage(msg))
        {
            String keystr = null;
            List<CategoryInfo> categoryInfos;
            switch (msg.what)
            {
            // 查询所有分类列表
                case MSG_PRO_GET_CATEGORYS:
                    try
                    {
                        DebugLog.i(TAG, "search getCategoryList");
                        keystr = (String)msg.obj;
                        // Errors from either the HTTP layer or the token layer reach the UI as
                        // SEARCH_TIME_OUT, with no category list.
                        categoryInfos = getCategoryList(keystr);
                        sendUiMessage(Constant.SearchMessage.QUERY_CATEGORYINFO_SUCCEED, 0, 0, categoryInfos);

                    }
                    catch (EpgHttpException e)
                    {
                        sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                    }
                    catch (TokenException e)
                    {

                        e.printStackTrace();
                        sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                    }
                    return true;

                case MSG_PRO_GET_TYPENUM:
                    ProgramListInfo listsInfo;
                    SearchInfo searchInfo;
                    isAddCastInfoTab = true;
                    final String searchkey;
                    Map<String, Object> keyMap1 = (Map<String, Object>)msg.obj;
                    categoryInfos = (List<CategoryInfo>)keyMap1.get("categoryList");
                    searchkey = (String)keyMap1.get("searchKey");
                    try
                    {
                        // Searches each category once and posts a separate reply per category,
                        // tagged with its index i. C60 clients ask for 100 items per type and
                        // other clients for 10.
                        if (categoryInfos != null && categoryInfos.size() > 0)
                        {
                            int size = categoryInfos.size();
                            for (int i = 0; i < size; i++)
                            {
                                CategoryInfo categoryInfo = categoryInfos.get(i);
                                if (MediaworkApp.isC60Client())
                                {
                                    searchInfo = CloudClientFactory.getCloudClient().searchGlobal(searchkey,
                                            categoryInfo.getName(), null, 0, 100);
                                }
                                else
                                {
                                    searchInfo = CloudClientFactory.getCloudClient().searchGlobal(searchkey, categoryInfo.getName(),
                                            null, 0, 10);
                                    // Only the first non-null reply fills castInfos, because after
                                    // that it is no longer null until doSearch resets it.
                                    if (null != searchInfo && null == castInfos)
                                    {
                                        DebugLog.i(TAG, "searchInfo");
                                        castInfos = searchInfo.getCastInfoList();
                                        isAddCastInfoTab = true;
                                    }
                                }
                                sendUiMessage(Constant.SearchMessage.QUERY_CATEGORY_TOTAL_SUCCEED, i, 0, searchInfo);

                            }
                        }
                        else
                        {
                            // With no categories, one untyped search of 10 items goes straight to
                            // SEARCH_SUCCEED. With the tab indexes at 0, it is stored as the "all"
                            // list.
                            listsInfo = CloudClientFactory.getCloudClient().searchGlobal(searchkey, 0, 10);
                            sendUiMessage(Constant.SearchMessage.SEARCH_SUCCEED, 0, 0, listsInfo);

                        }

                    }
                    catch (EpgHttpException e)
                    {
                        sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);

                    }
                    catch (TokenException e)
                    {

                        e.printStackTrace();
                        sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                    }

                    return true;

                case MSG_PRO_DO_SEARCH:
                    final String categoryId;
                    final String searchkey2;
                    Map<String, Object> keyMap = (Map<String, Object>)msg.obj;

                    categoryId = (String)keyMap.get("categoryId");
                    searchkey2 = (String)keyMap.get("searchKey");
                    // This local shadows the field. It holds the offset that search() put in arg1
                    // when the request was sent.
                    final int startIndex = msg.arg1;

                    // With an empty keyword, no request is made and no reply is posted.
                    if (!TextUtils.isEmpty(searchkey2))
                    {

                        try
                        {
                            ProgramListInfo listInfo;

                            // C60 clients ask for 100 items per page and other clients for 20,
                            // starting at the offset from arg1, optionally in the type named by
                            // categoryId.
                            if (MediaworkApp.isC60Client())
                            {
                                listInfo = CloudClientFactory.getCloudClient().searchGlobal(searchkey2, categoryId, null, startIndex,
                                        100);
                            }
                            else
                            {
                                listInfo = CloudClientFactory.getCloudClient().searchGlobal(searchkey2, categoryId, null, startIndex, 20);

                            }
                            sendUiMessage(Constant.SearchMessage.SEARCH_SUCCEED, 0, 0, listInfo);
                        }
                        catch (EpgHttpException e)
                        {
                            sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                        }
                        catch (TokenException e)
                        {

                            // A TokenException is printed and, like EpgHttpException, reported to
                            // the UI thread with -404.
                            e.printStackTrace();
                            sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Returns the result types for a keyword, never null but possibly empty. An empty list makes
     * MSG_PRO_GET_TYPENUM fall back to one untyped search.
     */
    private List<CategoryInfo> getCategoryList(String key) throws EpgHttpException, TokenException
    {
        CategoryInfo categoryInfo = new CategoryInfo();
        // On C60 clients the types are sub-categories of a root category. That root takes its id
        // from the current CP entry and its name from R.string.main; the query uses the startIndex
        // field as offset and asks for 10.
        categoryInfo.setCid(CPEntryManager.getInstance().getCurrentCpInfo().getId());
        categoryInfo.setName(MediaworkApp.getAppContext().getString(R.string.main));

        List<CategoryInfo> categorylist = new ArrayList<CategoryInfo>();
        if (MediaworkApp.isC60Client())
        {
            List<CategoryInfo> categoryInfos = CloudClientFactory.getCloudClient().getSubCategoryList(categoryInfo, startIndex,
                    10);
            if (null != categoryInfos)
                categorylist.addAll(categoryInfos);
        }
        else
        {
            if (!TextUtils.isEmpty(key))
            {
                // Other clients search the keyword for just one item and use the title of each
                // returned SearchTab as a type. That type then has only a name, which later serves
                // as categoryId.
                SearchInfo searchInfo = CloudClientFactory.getCloudClient().searchGlobal(key, null, null, 0, 1);
                if (null != searchInfo)
                {
                    List<SearchTab> tabs = searchInfo.getList();
                    if (null != tabs)
                    {
                        for (SearchTab searchTab : tabs)
                        {
                            CategoryInfo categoryInfo2 = new CategoryInfo();
                            categoryInfo2.setName(searchTab.getTitle());
                            categorylist.add(categoryInfo2);
                        }
                    }
                }
            }
        }
        return categorylist;
    }

    @Override
    protected void doSearch()
    {
        // An empty keyword shows a toast and leaves the current results and state as they are.
        if (TextUtils.isEmpty(searchKey))
        {
            showToastOnUiThread(R.string.search_key_null);
        }
        else
        {
            // Every piece of per-search state is reset so nothing from the previous keyword mixes
            // in. isGetTypeNum is set so the first per-type reply starts the "all" search.
            startIndex = 0;
            laststartIndex = 0;
            searchTypeIndex = 0;
            searchLastTypeIndex = 0;
            mSearchDataHasMap.clear();

            mHasdataTypeList.clear();

            listViews.clear();
            isGetTypeNum = true;
            castInfos = null;
            showDialog();
            // Both layouts are hidden until the first reply decides which one to show.
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            sendProMessage(MSG_PRO_GET_CATEGORYS, 0, 0, searchKey);
        }
    }

    /**
     * Closes the progress dialog and shows exactly one of the result and no-data layouts.
     */
    private void searchHasData(boolean hasData)
    {

        diamissDialog();
        if (hasData)
        {
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        else
        {
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requests the next page of the selected tab, unless the stored totals show it is fully
     * loaded. It then records which tab and offset the request used, for the reply handler.
     */
    private void search()
    {
        DebugLog.i(TAG, "search --startIndex=" + startIndex + "  searchTypeIndex=" + searchTypeIndex);
        DebugLog.i(TAG, "search --searchKey=" + searchKey);
        Map<String, Object> params;
        params = new HashMap<String, Object>();
        if (searchTypeIndex == 0)
        {
            // On the first load the totals may not all have arrived, so no end check is made; the
            // request carries only the keyword, which searches all types.
            if (isGetTypeNum)
            {
                params.put("searchKey", searchKey);
            }
            else if (null != mHasdataTypeList && !mHasdataTypeList.isEmpty())
            {
                // The "all" tab is complete once startIndex reaches the sum of every type's total.
                // Example: totals 45 and 12 with startIndex 60 give 60 >= 57, so no request is
                // sent.
                int count = 0;

                for (int i = 0; i < mHasdataTypeList.size(); i++)
                {
                    int typeNum = mSearchDataHasMap.get(mHasdataTypeList.get(i).getName()).getTotal();
                    count = count + typeNum;
                }

                if (startIndex >= count)
                {
                    DebugLog.i(TAG, "search has all");
                    return;
                }
                showDialog();
                // A request with a keyword and no categoryId searches across all types.
                params.put("searchKey", searchKey);
            }

        }
        else
        {
            // For a type tab, that tab's own total is the limit, and its name is sent as
            // categoryId.
            int count = mSearchDataHasMap.get(mHasdataTypeList.get(searchTypeIndex - 1).getName()).getTotal();

            if (startIndex >= count)
            {
                DebugLog.i(TAG, "search has all");
                return;
            }
            showDialog();
            params.put("searchKey", searchKey);
            params.put("categoryId", mHasdataTypeList.get(searchTypeIndex - 1).getName());
        }

        sendProMessage(MSG_PRO_DO_SEARCH, startIndex, searchTypeIndex - 1, params);

        // Recorded after sending, so SEARCH_SUCCEED stores the reply under this tab and can tell a
        // first page from a later one.
        searchLastTypeIndex = searchTypeIndex;
        laststartIndex = startIndex;
    }

    /**
     * Builds the pager the first time results arrive. It is rebuilt when the number of pages no
     * longer equals the number of types plus the "all" page. Otherwise only the adapter of the tab
     * that the reply is for is refreshed.
     */
    private void dataChange()
    {
        DebugLog.i(TAG, "dataChange adapter count");
        if (listViews.isEmpty())
        {
            // The tab strip scrolls only with more than two type tabs, that is four or more labels
            // including "all".
            if (mHasdataTypeList.size() > 2)
            {
                mTabScrollView.setisCanScroll(true);
            }
            else
            {
                mTabScrollView.setisCanScroll(false);
            }
            initPagerView();

        }
        else
        {
            // A type that got a tab after the pager was built changes the page count, so all pages
            // are rebuilt from mSearchDataHasMap.
            if (listViews.size() != (mHasdataTypeList.size() + 1))
            {
                listViews.clear();
                initPagerView();
            }
            String key2;
            // Page index and tab index match, so the page of the tab the reply belongs to is at
            // searchLastTypeIndex.
            ProgramListView list = (ProgramListView)listViews.get(searchLastTypeIndex);
            if (searchLastTypeIndex == 0)
            {
                key2 = getResources().getString(R.string.search_all);
            }
            else
            {
                key2 = mHasdataTypeList.get(searchLastTypeIndex - 1).getName();
            }
            // A list with no adapter, or an empty one, gets a new adapter; otherwise the existing
            // adapter gets the updated list.
            if (null == list.getAdapter() || list.getAdapter().getCount() <= 0)
            {
                list.setAdapter(new SearchListAdapter(this, mSearchDataHasMap.get(key2).getCurrentPageProgramList()));
            }
            else
            {
                ((SearchListAdapter)list.getAdapter()).setmPageProgramList(mSearchDataHasMap.get(key2).getCurrentPageProgramList());
            }
        }

    }

    /**
     * Creates the "all" page and one page per type, each showing its list from mSearchDataHasMap.
     * Every one of those keys must already have an entry.
     */
    private void initPagerView()
    {
        final ProgramListView programListView = new ProgramListView(SearchResultActivity.this);

        final String key = getResources().getString(R.string.search_all);
        programListView.setAdapter(new SearchListAdapter(SearchResultActivity.this, mSearchDataHasMap.get(key)
        .getCurrentPageProgramList()));
        programListView.setOnScrollListener(new MyOnScrollListener());
        programListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // A null item shows a toast. An item titled with the search_castInfo string is a
                // cast entry and goes to startToPedia; any other item opens its detail screen.
                ProgramInfo programInfo = (ProgramInfo)programListView.getAdapter().getItem(position);
                if (null == programInfo)
                {
                    Toast.makeText(SearchResultActivity.this, getString(R.string.history_ineffectively), Toast.LENGTH_SHORT).show();
                }
                else if (!getString(R.string.search_castInfo).equals(programInfo.getTitle()))
                    startToPlay(programInfo);
                else
                    startToPedia(programInfo);
            }
        });
        listViews.add(programListView);

        for (int i = 0; i < mHasdataTypeList.size(); i++)
        {
            // Type pages are created in mHasdataTypeList order, which matches the tab labels built
            // in handleUiMessage.
            final ProgramListView listview = new ProgramListView(SearchResultActivity.this);
            listview.setAdapter(new SearchListAdapter(SearchResultActivity.this, mSearchDataHasMap
                    .get(mHasdataTypeList.get(i).getName()).getCurrentPageProgramList()));
            listview.setOnScrollListener(new MyOnScrollListener());
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                {
                    ProgramInfo programInfo = (ProgramInfo)listview.getAdapter().getItem(position);
                    if (null == programInfo)
                    {
                        Toast.makeText(SearchResultActivity.this, getString(R.string.history_ineffectively), Toast.LENGTH_SHORT)
                        .show();
                    }
                    else if (!getString(R.string.search_castInfo).equals(programInfo.getTitle()))
                        startToPlay(programInfo);
                    else
                        startToPedia(programInfo);
                }
            });
            listViews.add(listview);
        }
        mPagerViewLayout.init(listViews, mTabScrollListener);
        // Posts a move to the selected tab so a rebuilt pager shows the same tab as before.
        sendUiMessage(MSG_UI_SETCURRENT_PAGE, searchTypeIndex, 0, null);
    }

    /**
     * Switches the current tab and sets startIndex to the number of server items already loaded for it,
     * so the next page continues from there. Requires an entry for that tab in mSearchDataHasMap.
     */
    private void initSearchInfo(int idx)
    {
        searchTypeIndex = idx;
        String key;
        if (searchTypeIndex == 0)
        {
            key = getResources().getString(R.string.search_all);
        }
        else
        {
            key = mHasdataTypeList.get(searchTypeIndex - 1).getName();
        }
        ProgramListInfo plInfo = mSearchDataHasMap.get(key);
        // The stored list size is the number of server items loaded so far for that tab.
        startIndex = plInfo.getCurrentPageProgramList().size();
        // The "all" list also holds the cast entries, which are not server search results, so they
        // are not counted. Example: 3 cast entries plus 40 results give startIndex 40.
        if (searchTypeIndex == 0)
        {
            for (ProgramInfo info : plInfo.getCurrentPageProgramList())
            {
                if (getString(R.string.search_castInfo).equals(info.getTitle()))
                    startIndex--;
            }
        }
        DebugLog.i(TAG, "initSearchInfo--type = " + key + "---index = " + startIndex);
        DebugLog.i(TAG, "initSearchInfo-searchTypeIndex = " + searchTypeIndex + "---lastsearchTypeIndex = " + searchLastTypeIndex);
    }

    /**
     * On Wi-Fi the detail screen opens at once. Otherwise a traffic warning asks first, and "no"
     * just closes the dialog.
     */
    private void startToPlay(final ProgramInfo programInfo)
    {

        if (NetTrafficAlertUtils.isWifiConnected(this))
        {
            OnClick(this, programInfo);
        }
        else
        {
            TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(SearchResultActivity.this);
            builder.setTitle(getString(R.string.traffic_Alert_title));
            builder.setMessage(getString(R.string.traffic_Alert_hint));
            builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    OnClick(SearchResultActivity.this, programInfo);

                }

            });
            builder.setNegativeButton(R.string.update_no, null);
            builder.create().show();
        }

    }

    /**
     * Opens DetailActivity as a new task, with the program passed as a serializable extra under
     * "VOD_PROGRAM_INFO".
     */
    private void OnClick(SearchResultActivity searchResultActivity, ProgramInfo programInfo)
    {
        Intent intent = new Intent(searchResultActivity, DetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putSerializable("VOD_PROGRAM_INFO", programInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Cast entries have no screen of their own; tapping one only shows the coming-soon toast.
     */
    private void startToPedia(ProgramInfo programInfo)
    {
        showToast(getString(R.string.coming_soon_tip));
    }

    private ITabScrollListener mTabScrollListener = new ITabScrollListener()
    {

        // A swipe has already moved the pager, so only the tab focus and paging state follow. No
        // page is loaded until the list is scrolled.
        @Override
        public void pageChange(int idx)
        {
            DebugLog.i(TAG, "mTabScrollListener--pageChange--position = " + idx);
            if (searchTypeIndex != idx)
            {
                initSearchInfo(idx);

                mTabScrollView.setItemFocus(idx);

            }
        }

        @Override
        public void onItemClick(final int idx)
        {
            DebugLog.i(TAG, "mTabScrollListener--onItemClick--index = " + idx);

            // A tab tap updates focus and paging state, then posts MSG_UI_SETCURRENT_PAGE so the
            // pager moves to the same page.
            if (searchTypeIndex != idx)
            {
                mTabScrollView.setItemFocus(idx);
                initSearchInfo(idx);

                sendUiMessage(MSG_UI_SETCURRENT_PAGE, idx, 0, null);
            }

        }

        @Override
        public void leftScrollToBack()
        {
            DebugLog.i(TAG, "mTabScrollListener--leftScrollToBack");
        }
    };

    @Override
    protected void onInputClear()
    {
        // Clearing the input closes the results screen after the base handling.
        super.onInputClear();

        finish();
    }

    @Override
    protected void onSearchCancel()
    {
        // Returns to the existing SearchActivity, clearing the activities above it, and slides out
        // with the push animations.
        Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void turnToMain()
    {
        noDataLayout.getVisibility();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Here the cancel button shows the back label instead.
        mCancelBtn.setText(R.string.common_back);
    }

    // Loads the next page once a scroll ends with the last item visible
    class MyOnScrollListener implements AbsListView.OnScrollListener
    {
        /**
         * Loads the next page when the list comes to rest after a scroll that showed the last
         * item. C60 clients never page this way.
         */
        boolean reachedEnd = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // reachedEnd is taken from the last onScroll, so a page loads only when scrolling
            // stops with the last item in view.
            if (reachedEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                DebugLog.i(TAG, "mListOnScrollListener refurbish");
                if (!MediaworkApp.isC60Client())
                {
                    search();
                }

                reachedEnd = false;

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // The sum of first visible index and visible count reaching the total means the last
            // item is visible. An empty list (0 + 0 >= 0) also counts as at the end.
            reachedEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        }

    };
}
