/*
 * Base activity for search screens. It provides the search bar (input, clear icon, cancel button),
 * a suggestion list, persisted search history and a content area that subclasses fill through
 * setContentView. Typing changes searchKey and schedules a delayed suggestion fetch on the
 * processing handler. The result returns as QUERY_ASSOCIATION_SUCCEED and is shown only while
 * isShowlink is still true. Pressing Enter or tapping a suggestion records the keyword and calls
 * the doSearch hook; the cancel button calls onSearchCancel and then AddRecord. History is stored
 * through ConfigManager under one key, newest first and without duplicates.
 */
package com.huawei.android.mediawork.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.constant.Constant;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.ArrayList;
import java.util.List;

public class SearchBaseActivity extends MediaworkBaseActivity implements View.OnClickListener {

    private final static String TAG = SearchBaseActivity.class.getSimpleName();
    protected Button mCancelBtn;
    private static final int MSG_PRO_ASSOCIATION_WORDS = 4353;
    protected EditText mInputEditText;
    private LinearLayout mSearchContent;
    /**
     * Holds the last trimmed input; starting at "" lets the text watcher treat an empty field as
     * unchanged.
     */
    protected String searchKey = "";
    private ListView mLinkwordListView;
    protected ImageView mInputClearBtn;
    private ProgressDialog dialog;
    /**
     * Created on first use and then refilled in place; the suggestion adapter and the item click
     * listener both index this same list.
     */
    private List<String> associationWordList;
    /**
     * Set when a fetch is scheduled and cleared on search or input clear, so a response arriving
     * after that is dropped.
     */
    private boolean isShowlink = false;
    public static final String INTENT_KEY = "intent_searchkey";
    /**
     * Caps how many old entries are carried over, so the saved list can reach 31. For example, 30
     * stored plus a new distinct word gives 31, and the next update copies the first 30 of those
     * plus the new word, again 31.
     */
    private static final int HISTORY_MAX_COUNT = 30;
    /**
     * Static, so it is shared by every instance of this class and its subclasses; each cancel
     * press flips it between 0 and 1.
     */
    private static int index = 0;// 用于标记判断当前按钮的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls super.setContentView because this class's own override adds views to
        // mSearchContent, which does not exist until initView runs afterwards.
        super.setContentView(R.layout.activity_base_search);
        initView();
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        if (!super.handleUiMessage(msg)) {
            switch (msg.what) {
                case Constant.SearchMessage.QUERY_ASSOCIATION_SUCCEED:
                    // Dropped when suggestions are no longer wanted, for example after a search
                    // has started.
                    if (!isShowlink || (msg.obj == null)) {
                        return true;
                    }
                    if (null == associationWordList) {
                        associationWordList = new ArrayList<String>();
                    }

                    associationWordList.clear();
                    associationWordList.addAll((List<String>) msg.obj);

                    // 去掉联想词首尾的引号
                    if (!MediaworkApp.isC60Client()) {
                        // Trims first, then strips at most one quote at each end; for example, the
                        // string  "abc"  with surrounding spaces becomes abc. This runs only when
                        // the client is not C60.
                        int count = associationWordList.size();
                        String item;
                        for (int i = 0; i < count; i++) {
                            item = associationWordList.get(i).trim();
                            if (item.startsWith("\"")) {
                                item = item.substring(1, item.length());
                            }

                            if (item.endsWith("\"")) {
                                item = item.substring(0, item.length() - 1);
                            }

                            associationWordList.set(i, item);
                        }
                    }
                    // The input may have been emptied during the one-second delay, so suggestions
                    // appear only if the field is still non-blank.
                    if (associationWordList.size() != 0 && !TextUtils.isEmpty(mInputEditText.getText().toString().trim())) {
                        mLinkwordListView.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> ArrayAdapter = new ArrayAdapter<String>(this,
                                R.layout.search_list_item_view, R.id.search_list_item_view, associationWordList);
                        mLinkwordListView.setAdapter(ArrayAdapter);
                    } else {
                        mLinkwordListView.setVisibility(View.GONE);
                    }

                    return true;

                case Constant.SearchMessage.SEARCH_TIME_OUT:
                    // 请求超时，关闭对话框并给出提示
                    diamissDialog();
                    showToastOnUiThread(R.string.search_timeout);
                    return true;

                default:
                    break;
            }
            return false;
        }
        return false;
    }

    @Override
    protected boolean handleProMessage(Message msg) {
        String searchkey;
        if (!super.handleProMessage(msg)) {
            switch (msg.what) {
                case MSG_PRO_ASSOCIATION_WORDS:
                    // The key captured when the request was scheduled, which may differ from the
                    // current input.
                    searchkey = (String) msg.obj;
                    try {
                        DebugLog.d(TAG, "searchKey is " + searchkey);
                        // Requests suggestions with start argument 0 and count argument 10.
                        List<String> hotwordlist = CloudClientFactory.getCloudClient().searchAssociation(searchkey,
                                null, null, 0, 10);
                        List<String> hotwords = new ArrayList<String>();
                        if (hotwordlist != null) {
                            hotwords.addAll(hotwordlist);
                        }

                        // Always sends a non-null list, so the UI side only skips a null obj from
                        // other senders.
                        sendUiMessage(Constant.SearchMessage.QUERY_ASSOCIATION_SUCCEED, 0, 0, hotwords);
                    } catch (EpgHttpException e) {
                        e.printStackTrace();
                        sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                    } catch (TokenException e) {
                        // Only printed; no UI message follows.
                        e.printStackTrace();
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }

        return false;
    }

    /**
     * 将子类布局加入搜索内容区域
     * 
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a root and then given MATCH_PARENT params, because layout params on the
        // XML root are ignored when there is no parent.
        View view = mInflater.inflate(layoutResID, null);
        mSearchContent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The progress dialog is created once, then reused and shown only if it is not already
     * visible.
     */
    protected void showDialog() {
        if (null == dialog) {
            dialog = showProgressDialog(null, false, false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void diamissDialog() {
        closeDialog(dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Chooses the label from the static index that the cancel button flips.
        if (index == 0) {
            mCancelBtn.setText(R.string.common_dialog_btn_text_sreach);
        } else {
            mCancelBtn.setText(R.string.common_back);
        }
    }

    private void initView() {
        // Must be assigned before a subclass calls setContentView, which uses mInflater.
        mInflater = LayoutInflater.from(this);
        mSearchContent = (LinearLayout) findViewById(R.id.search_content);
        mInputEditText = (EditText) findViewById(R.id.search_key_input);
        mInputClearBtn = (ImageView) findViewById(R.id.search_input_clear);
        mInputClearBtn.setOnClickListener(this);
        mLinkwordListView = (ListView) findViewById(R.id.search_linkword_listview);
        mLinkwordListView.setOnItemClickListener(mOnItemClickListener);
        mCancelBtn = (Button) findViewById(R.id.btn_search_cancel);
        mCancelBtn.setOnClickListener(this);
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Equal text means nothing new to look up. For example, a suggestion tap sets
                // searchKey and then calls setText with the same value, so no new fetch starts.
                if (mInputEditText.getText().toString().trim().equals(searchKey)) {
                    mLinkwordListView.setVisibility(View.GONE);
                } else {
                    searchKey = mInputEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey)) {
                        // 输入字符不为空，则发送联想词请求
                        mInputClearBtn.setVisibility(View.VISIBLE);
                        isShowlink = true;
                        // Each change waits one second before fetching; pending fetches are
                        // removed on Enter and on a suggestion tap.
                        sendProMessageDelayed(MSG_PRO_ASSOCIATION_WORDS, 0, 0, searchKey, 1 * 1000);
                    } else {
                        // 输入字符为空，则隐藏联想词列表以及输入框的"删除"按钮
                        mInputClearBtn.setVisibility(View.GONE);
                        mLinkwordListView.setVisibility(View.GONE);
                        turnToMain();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        mInputEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down, so one Enter press searches once.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 尽快移除联想词请求
                    removeProMsg(MSG_PRO_ASSOCIATION_WORDS);
                    if (TextUtils.isEmpty(searchKey)) {
                        // 如果输入关键字为空，给出提示信息
                        showToastOnUiThread(R.string.search_key_null);
                    } else {
                        updateHistoryKeyword(searchKey);
                        doSearch();
                        isShowlink = false;
                        mLinkwordListView.setVisibility(View.GONE);
                    }
                }
                // Returning false lets the EditText still process the key itself.
                return false;
            }
        });
    }

    /**
     * 触发搜索功能，由子类提供实现
     */
    protected void doSearch() {
    }

    /**
     * Assigns searchKey before setText, so the text watcher sees equal text and does not schedule
     * another fetch.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // position indexes associationWordList, the same list the adapter shows.
            searchKey = associationWordList.get(position);
            if (!TextUtils.isEmpty(searchKey)) {
                // 输入字符不为空，尽快移除联想词请求
                removeProMsg(MSG_PRO_ASSOCIATION_WORDS);
                // 点击后，更新输入框中的关键字
                mInputEditText.setText(searchKey);
                // 更新历史记录表
                updateHistoryKeyword(searchKey);
                // 开始搜索
                isShowlink = false;
                doSearch();
            }
            // 隐藏联想词列表
            mLinkwordListView.setVisibility(View.GONE);
            DebugLog.i(TAG, "onItemClick--searchKey" + searchKey);
        }
    };

    /**
     * Builds a new list with the trimmed keyword first, followed by up to 30 older entries that
     * differ from it. For example, [b, a, c] with keyword a becomes [a, b, c].
     */
    public void updateHistoryKeyword(String keyword) {
        DebugLog.i(TAG, "updateHistoryKeyword---" + keyword);
        if ((null != keyword) && !TextUtils.isEmpty(keyword)) {
            ArrayList<String> HistoryList = getSearchHistory();
            if ((null != HistoryList) && (HistoryList.size() >= 1)) {
                ArrayList<String> historyKey = new ArrayList<String>();
                int count = HISTORY_MAX_COUNT;
                if (HistoryList.size() <= HISTORY_MAX_COUNT) {
                    count = HistoryList.size();
                }
                // 判断将要插入的字符是否已经存在，如果存在则将输入字符重新调整为第一个。
                historyKey.add(keyword.trim());
                for (int i = 0; i < count; i++) {
                    DebugLog.i(TAG, "updateHistoryKeyword---" + HistoryList.get(i));
                    // historyKey
                    // 中包含了将要插入字符，则不再插入，否则插入到列表中
                    if (!keyword.equals(HistoryList.get(i))) {
                        historyKey.add(HistoryList.get(i));
                    }
                }
                HistoryList.clear();
                HistoryList.addAll(historyKey);
            } else {
                // With no stored history, the result is a one-item list.
                HistoryList = new ArrayList<String>();
                HistoryList.add(keyword.trim());
            }
            // Saved under the same key that getSearchHistory loads and clearSearchHistory
            // overwrites.
            ConfigManager.saveArray(this, "search_history_keyword", HistoryList);
        }
    }

    /**
     * 获得历史关键字，没有记录时返回 null
     * 
     * @return ArrayList<String>
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> HistoryWord = ConfigManager.loadArray(this, "search_history_keyword");
        // Turns an empty stored list into null, so callers test only for null.
        if (HistoryWord.isEmpty() || (HistoryWord.size() == 0)) {
            HistoryWord = null;
        }
        return HistoryWord;
    }

    /**
     * 删除历史关键字
     */
    public void clearSearchHistory() {
        ConfigManager.saveArray(this, "search_history_keyword", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_input_clear:
                // 清除输入关键字
                onInputClear();
                break;
            case R.id.btn_search_cancel:

                // Flips both the static index and the button label on each press.
                if (index == 0) {
                    mCancelBtn.setText(R.string.common_dialog_btn_text_sreach);
                    index = 1;
                } else {
                    mCancelBtn.setText(R.string.common_back);
                    index = 0;
                }
                // 取消搜索之前，关闭输入法
                closeInputMethod();
                onSearchCancel();
                AddRecord();
                break;
            default:
                break;
        }
    }

    // 添加搜索记录的函数
    protected void AddRecord() {
        ArrayList<String> HistoryList = getSearchHistory();
        searchKey = mInputEditText.getText().toString().trim();
        if ((null != searchKey) && !TextUtils.isEmpty(searchKey)) {
            if ((null != HistoryList) && (HistoryList.size() >= 1)) {
                ArrayList<String> historyKey = new ArrayList<String>();
                int count = HISTORY_MAX_COUNT;
                if (HistoryList.size() <= HISTORY_MAX_COUNT) {
                    count = HistoryList.size();
                }
                // 判断将要插入的字符是否已经存在，如果存在则将输入字符重新调整为第一个。
                historyKey.add(searchKey);
                for (int i = 0; i < count; i++) {
                    DebugLog.i(TAG, "updateHistoryKeyword---" + HistoryList.get(i));
                    // historyKey
                    // 中包含了将要插入字符，则不再插入，否则插入到列表中
                    if (!searchKey.equals(HistoryList.get(i))) {
                        historyKey.add(HistoryList.get(i));
                    }
                }
                HistoryList.clear();
                HistoryList.addAll(historyKey);
            } else {
                HistoryList = new ArrayList<String>();
                HistoryList.add(searchKey);
            }
            ConfigManager.saveArray(this, "search_history_keyword", HistoryList);
        }
    }

    /**
     * 清除输入关键字，隐藏联想词列表
     */
    protected void onInputClear() {
        // 清除输入关键字
        mInputEditText.setText("");
        // 隐藏联想词列表
        if (isShowlink) {
            isShowlink = false;
            mLinkwordListView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击取消按钮时调用，由子类提供实现
     */
    protected void onSearchCancel() {
        // do nothing by default
    }

    /**
     * 返回主界面
     */
    protected void turnToMain() {
        // do nothing by default
    }

    protected void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 判断输入法是否激活 && 关闭隐形提示键盘
        if (imm.isActive()) {
            // Uses the cancel button's window token, since it belongs to the same window as the
            // input field.
            imm.hideSoftInputFromWindow(mCancelBtn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
