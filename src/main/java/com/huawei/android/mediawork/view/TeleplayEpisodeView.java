/*
 * Shows an inline grid of episode numbers for a program and opens the detail screen when a
 * different episode is tapped. initViewWithProgram uses the program's own episode list or requests
 * one through mDataHelper. The setters and the load callback keep mSelectedEpisode and
 * mSelectedEpisodeIndex in step, and the inner adapter highlights the cell at
 * mSelectedEpisodeIndex. Each list this view adopts goes into its own mEpisodes and also into the
 * static mEpisodeList, which all instances share, so that field holds whichever instance assigned
 * it last.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视剧、动漫详情点播的选集界面控件
 */
public class TeleplayEpisodeView extends VideoRelatedView implements AdapterView.OnItemClickListener {

    /**
     * 日志标记
     */
    private static final String TAG = TeleplayEpisodeView.class.getSimpleName();

    /** 选集网格控件 **/
    private GridView mEpisodeView;

    /** 选集网格适配器 **/
    private TvEpisodeAdapter mAdapter;

    /** 选集列表 **/
    public static List<EpisodeInfo> mEpisodeList;

    /** 本控件自身的选集列表 **/
    private List<EpisodeInfo> mEpisodes;

    /** 选集索引 **/
    private int mSelectedEpisodeIndex;

    /** 选中选集 **/
    private EpisodeInfo mSelectedEpisode;

    /**
     * 构造方法
     * 
     * @param context
     */
    public TeleplayEpisodeView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public TeleplayEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TeleplayEpisodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置选中选集索引
     * 
     * @param index
     */
    public void setSelectedEpisodeIndex(int index) {
        // The index is stored even past the end of the list, leaving mSelectedEpisode unchanged
        // and no cell highlighted. A negative index makes List.get throw.
        mSelectedEpisodeIndex = index;
        if (index < mEpisodes.size()) {
            mSelectedEpisode = mEpisodes.get(index);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置选中选集
     * 
     * @param episode
     */
    public void setSelectedEpisode(EpisodeInfo episode) {

        // A null episode is ignored. An episode whose id matches no entry is stored without moving
        // the highlight, so a later list load can match it. getId() must be non-null.
        if (episode != null) {
            mSelectedEpisode = episode;
            int size = mEpisodes.size();
            for (int i = 0; i < size; i++) {
                if (mSelectedEpisode.getId().equals(mEpisodes.get(i).getId())) {
                    mSelectedEpisodeIndex = i;
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.teleplay_episode_view_layout;
    }

    @Override
    protected void initView(Context context) {
        mEpisodeView = (GridView) findViewById(R.id.gv_video_episodes);

        // With no setter called, position 0 is highlighted once episodes arrive.
        mSelectedEpisodeIndex = 0;
        // mEpisodeList is static and is still updated for outside readers; this view itself
        // reads only its own mEpisodes, so other instances do not change its grid.
        mEpisodes = new ArrayList<EpisodeInfo>();
        mEpisodeList = mEpisodes;
        mAdapter = new TvEpisodeAdapter();
        mEpisodeView.setAdapter(mAdapter);
        mEpisodeView.setOnItemClickListener(this);
        this.setBackgroundColor(Color.parseColor("#f0f0f0")); // 设置TeleplayEpisodeView背景颜色

    }

    @Override
    protected void initViewWithProgram() {
        List<EpisodeInfo> episodeInfos = mProgram.getEpisodeList();
        if (episodeInfos == null || episodeInfos.isEmpty()) {
            showProgress();
            // 开始请求数据
            mDataHelper.startLoadEpisodeList(1, 100, new DetailBusinessHelper.EpisodeListLoadCallback() {

                @Override
                public void onEpisodeListLoadSuccess(ProgramInfo program, List<EpisodeInfo> episodeList) {
                    // A null list, or a reply for a program object other than the current
                    // mProgram, is dropped, so a late reply cannot replace the grid of a newer
                    // program.
                    if (episodeList != null && program == mProgram) {
                        mEpisodes = episodeList;
                        // Both fields are updated together so the static list matches what this
                        // instance shows.
                        mEpisodeList = episodeList;
                        // The stored selection is re-matched against the new list before the
                        // refresh.
                        setSelectedEpisode(mSelectedEpisode);
                        mAdapter.notifyDataSetChanged();
                    }
                    hideProgress();
                }

                @Override
                public void onEpisodeListLoadFailed(ProgramInfo program, int errCode) {
                    // On failure the grid keeps its current list and shows no message. Only the
                    // progress is hidden.
                    hideProgress();
                }
            });
        } else {
            // The program's list object is adopted directly, so this view and the program hold the
            // same list.
            mEpisodes = episodeInfos;
            mEpisodeList = episodeInfos;
            setSelectedEpisode(mSelectedEpisode);
            mAdapter.notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the episode already highlighted does nothing. Any other tap moves the highlight
        // and starts DetailActivity with the program and that episode's id. mSelectedEpisode is
        // not updated here.
        if (mSelectedEpisodeIndex != position) {
            mSelectedEpisodeIndex = position;
            mAdapter.notifyDataSetChanged();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("VOD_PROGRAM_INFO", mProgram);
            String episodeID = mEpisodes.get(position).getId();
            intent.putExtra("VOD_EPISODE_ID", episodeID);
            getContext().startActivity(intent);

        }
    }

    /**
     * 电视剧、动漫选集网格适配器
     */
    class TvEpisodeAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return mEpisodes.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return mEpisodes.get(position);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated with no layout parameters set here, so it takes its size from
            // the item layout and the grid.
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.teleplay_episode_list_item_layout, null);
            }

            TextView episodeNumView = (TextView) convertView.findViewById(R.id.tv_episode_num);
            episodeNumView.setText(mEpisodes.get(position).getNum());
            // 根据是否选中设置选集颜色
            if (position == mSelectedEpisodeIndex) {
                // Both colours are reset on every call because a recycled cell keeps those of the
                // position it showed before. For example, with index 2 only position 2 is dark
                // with white text.
                convertView.setBackgroundResource(R.drawable.bg_light_black_round_angle);
                episodeNumView.setTextColor(Color.parseColor("#FFFFFF"));//设置点击选集颜色

            } else {
                convertView.setBackgroundResource(R.drawable.bg_white_round_angle);
                episodeNumView.setTextColor(Color.parseColor("#464646"));//设置未点击选集默认颜色
            }

            return convertView;
        }
    }
}
