/*
 * Runs the search entry screen: it shows saved search history as tappable chips and a ranked list
 * of hot keywords. onCreate calls init, which builds the history and posts MSG_PRO_GET_HOTWORDS to
 * the processing handler. handleProMessage fetches the keywords off the UI thread and posts them
 * back as QUERY_HOTWORD_SUCCEED. handleUiMessage then binds them to HotkeysAdapter. Tapping a chip
 * or a hot keyword records it through updateHistoryKeyword, sets searchKey and opens
 * SearchResultActivity. Each message is offered to the superclass first, and this class handles it
 * only when the superclass returns false.
 */
package com.huawei.android.mediawork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.constant.Constant;
import com.huawei.android.mediawork.view.MaterialRippleLayout;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.util.DensityUtil;
import com.huawei.videolibrary.widget.AutoLineView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends SearchBaseActivity {

    private final static String TAG = SearchActivity.class.getSimpleName();
    /**
     * This code must differ from the base class's MSG_PRO_ASSOCIATION_WORDS (4353), because
     * super.handleProMessage sees every message first and would claim a matching code.
     */
    private static final int MSG_PRO_GET_HOTWORDS = 24833;
    /**
     * Container for the whole history section; initHistory hides it when no history is stored.
     */
    private LinearLayout mHistoryLinearLayout;
    private AutoLineView mHistoryLayout;
    private ListView mHotkeyLayout;
    /**
     * Shares mTextOnClickListener with the history chips; onClick tells them apart by view id.
     */
    private ImageView btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class overrides setContentView to add this layout inside its search content
        // area. Base onCreate has already created that area and run initView, so this call must
        // come after super.onCreate.
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        mHistoryLinearLayout = (LinearLayout) findViewById(R.id.history_layout);
        mHistoryLayout = (AutoLineView) findViewById(R.id.search_history_autolinview);
        mHotkeyLayout = (ListView) findViewById(R.id.search_hotkey_autolinview);
        btnClear = (ImageView) findViewById(R.id.search_history_clear_btn);
        btnClear.setOnClickListener(mTextOnClickListener);
        initHistory();
        // The fetch runs on the processing handler; its result comes back through handleUiMessage.
        sendProMessage(MSG_PRO_GET_HOTWORDS, 0, 0, null);
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        if (!super.handleUiMessage(msg)) {
            switch (msg.what) {
                case Constant.SearchMessage.QUERY_HOTWORD_SUCCEED:
                    // msg.obj is the list built in handleProMessage, which is never null there,
                    // but the check still guards the cast.
                    @SuppressWarnings("unchecked")
                    List<String> hotwordlist = (List<String>) msg.obj;
                    if (hotwordlist != null) {
                        HotkeysAdapter hotkeysAdapter = new HotkeysAdapter(hotwordlist);
                        mHotkeyLayout.setAdapter(hotkeysAdapter);
                        // The listener is set again each time results arrive; clicking stores the
                        // word in history before searching, so the result screen and a later
                        // initHistory both see it first.
                        mHotkeyLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final String textView = (String) parent.getAdapter().getItem(position);
                                if (!TextUtils.isEmpty(textView)) {
                                    updateHistoryKeyword(textView);
                                    searchKey = textView;
                                    doSearch();
                                }
                            }
                        });

                    }
                    // Returns true even for a null list, so no later handler processes this
                    // message.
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
        if (!super.handleProMessage(msg)) {
            switch (msg.what) {
                case MSG_PRO_GET_HOTWORDS:
                    // A null server answer still yields an empty list, so the UI receives an
                    // adapter with zero rows instead of nothing.
                    List<String> hotwordlist = new ArrayList<String>();
                    List<String> hotKeys;
                    try {
                        // Fetches the hot keywords with start argument 0 and count argument 15.
                        hotKeys = CloudClientFactory.getCloudClient().searchHotKeyList(null, null, 0, 15);
                        if (hotKeys != null) {
                            hotwordlist.addAll(hotKeys);
                        }
                        sendUiMessage(Constant.SearchMessage.QUERY_HOTWORD_SUCCEED, 0, 0, hotwordlist);
                    } catch (EpgHttpException e) {
                        e.printStackTrace();
                        // HTTP failures are reported as SEARCH_TIME_OUT, which the base class
                        // handles by closing its dialog and showing a toast.
                        sendUiMessage(Constant.SearchMessage.SEARCH_TIME_OUT, 0, 0, null);
                    } catch (TokenException e) {
                        // A TokenException is only printed; no UI message is sent, so the hot list
                        // stays empty.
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
     * Adapter for the ranked hot-keyword list; each row shows a 1-based rank badge and the
     * keyword, and ViewHolder caches the two TextViews in the row's tag.
     */
    class HotkeysAdapter extends BaseAdapter {
        private List<String> list; // 热门关键字数据
        private LayoutInflater inflater; // 转化器，作用：将xml布局转化成view视图

        public HotkeysAdapter(List<String> data) {
            super();
            list = data;
            inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when no recycled row is supplied; otherwise the holder stored in the
            // tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_hotkeys_listview_item, parent, false);
                viewHolder.index = (TextView) convertView.findViewById(R.id.search_hot_index);
                viewHolder.name = (TextView) convertView.findViewById(R.id.search_hot_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every branch sets both background and text color because recycled rows keep their
            // old styling. For example, a row first drawn at position 0 and reused at position 5
            // must switch from search_top and white to search_others and gray.
            switch (position) {
                case 0:
                    viewHolder.index.setBackgroundResource(R.drawable.search_top);
                    viewHolder.index.setTextColor(getResources().getColor(R.color.font_color_white));
                    break;
                case 1:
                    viewHolder.index.setBackgroundResource(R.drawable.search_second);
                    viewHolder.index.setTextColor(getResources().getColor(R.color.font_color_white));
                    break;
                case 2:
                    viewHolder.index.setBackgroundResource(R.drawable.search_third);
                    viewHolder.index.setTextColor(getResources().getColor(R.color.font_color_white));
                    break;
                default:
                    viewHolder.index.setBackgroundResource(R.drawable.search_others);
                    viewHolder.index.setTextColor(getResources().getColor(R.color.font_color_gray));
                    break;
            }
            // Position 0 shows "1".
            viewHolder.index.setText(String.valueOf(position + 1));
            viewHolder.name.setText(list.get(position));
            return convertView;
        }

        public class ViewHolder {
            TextView index;
            TextView name;

        }
    }

    @Override
    protected void doSearch() {
        Intent i = new Intent(SearchActivity.this, SearchResultActivity.class);
        i.putExtra(INTENT_KEY, searchKey);
        // With CLEAR_TOP, an existing SearchResultActivity in the task is brought forward and the
        // activities above it are closed, instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the history, which may have changed on the result screen. Clearing the input
        // fires the base text watcher, which hides the suggestion list and resets searchKey to "".
        initHistory();
        mInputEditText.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds all chips from storage; getSearchHistory returns null when nothing is stored, which
     * hides the section.
     */
    private void initHistory() {
        mHistoryLayout.removeAllViews();
        ArrayList<String> historylist = getSearchHistory();
        if (historylist != null && historylist.size() > 0) {
            mHistoryLinearLayout.setVisibility(View.VISIBLE);
            TextView mtex = null;
            for (String aHistorylist : historylist) {
                mtex = new TextView(this);
                mtex.setSingleLine();
                mtex.setEllipsize(TextUtils.TruncateAt.END);
                mtex.setTextColor(getResources().getColor(R.color.font_color_gray));
                mtex.setText(aHistorylist);
                mtex.setTextSize(16);
                mtex.setOnClickListener(mTextOnClickListener);
                mtex.setBackgroundResource(R.drawable.bg_white_fillet);
                // Chip height is 30dp and horizontal padding 12dp, both converted to pixels for
                // the current screen density.
                mtex.setHeight(DensityUtil.dp2px(this, 30));
                int padding = DensityUtil.dp2px(this, 12);
                mtex.setPadding(padding, 0, padding, 0);
                mtex.setGravity(Gravity.CENTER);
                mHistoryLayout.addView(mtex);
                MaterialRippleLayout
                        .on(mtex)
                        .rippleColor(Color.parseColor("#CBCBCB"))
                        .rippleDiameterDp(1)
                        .rippleRoundedCorners(4)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .rippleDelayClick(true).create();
            }
        } else {
            mHistoryLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSearchCancel() {
        // Launches the result screen with the current searchKey, using the same intent as
        // doSearch.
        Intent i = new Intent(SearchActivity.this, SearchResultActivity.class);
        i.putExtra(INTENT_KEY, searchKey);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Plays the slide animation only when this activity is brought back by a CLEAR_TOP launch.
        if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    private View.OnClickListener mTextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears stored history, then rebuilds the section from storage.
            if (v.getId() == R.id.search_history_clear_btn) {
                clearSearchHistory();
                mHistoryLayout.removeAllViews();
                initHistory();
            } else {
                // Every other view reaching this listener is a history chip TextView; its trimmed
                // text becomes the search key.
                String textView = ((TextView) v).getText().toString().trim();
                if (!TextUtils.isEmpty(textView)) {
                    updateHistoryKeyword(textView);
                    searchKey = textView;
                    doSearch();
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart, which picks the label from the static index, so this screen
        // always ends up with the search label.
        mCancelBtn.setText(R.string.common_dialog_btn_text_sreach);
    }

}
