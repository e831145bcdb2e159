/*
 * Shows a pop-up grid of episode numbers for one program, with the program title above it, and
 * opens the detail screen for a tapped episode. initViewWithProgram takes the episode list from
 * the program. When the program has none, it requests a list through mDataHelper and shows
 * progress until a callback arrives. mEpisodeList, mSelectedEpisode and mSelectedEpisodeIndex are
 * shared by the setters, the load callback, onItemClick and the inner adapter, which highlights
 * the cell whose position equals mSelectedEpisodeIndex. An episode set before the list arrives is
 * matched to an index again once the list is set.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视剧、动漫详情点播弹出的选集界面控件
 */
public class TeleplayEpisodePopView extends VideoRelatedView implements AdapterView.OnItemClickListener {

    /** 节目名称标签 **/
    private TextView mTvPorName;

    /** 选集网格适配器 **/
    private TvEpisodeAdapter mAdapter;

    /** 选集列表 **/
    private List<EpisodeInfo> mEpisodeList;

    /** 选集索引 **/
    private int mSelectedEpisodeIndex;

    /** 选中选集 **/
    private EpisodeInfo mSelectedEpisode;

    /**
     * 构造方法
     * 
     * @param context
     */
    public TeleplayEpisodePopView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public TeleplayEpisodePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TeleplayEpisodePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tv_episode_pop_view_layout;
    }

    @Override
    protected void hideProgress() {
        super.hideProgress();
    }

    @Override
    protected void initView(Context context) {
        // The grid is kept only as a local variable, and later updates go through mAdapter. The
        // adapter starts on an empty list, so the grid shows no cells until initViewWithProgram
        // supplies one.
        GridView mEpisodeView = (GridView) findViewById(R.id.gv_video_episodes);
        mTvPorName = (TextView) findViewById(R.id.pro_name_txt);
        // With no setter called, the first cell is highlighted once episodes arrive.
        mSelectedEpisodeIndex = 0;
        mEpisodeList = new ArrayList<EpisodeInfo>();
        mAdapter = new TvEpisodeAdapter();
        mEpisodeView.setAdapter(mAdapter);
        mEpisodeView.setOnItemClickListener(this);

    }

    /**
     * 设置选中选集索引
     * 
     * @param index
     */
    public void setSelectedEpisodeIndex(int index) {
        // The index is stored even when it is past the end of the list. In that case
        // mSelectedEpisode keeps its old value and no cell is highlighted. A negative index makes
        // List.get throw.
        mSelectedEpisodeIndex = index;
        if (index < mEpisodeList.size()) {
            mSelectedEpisode = mEpisodeList.get(index);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置选中选集
     * 
     * @param episode
     */
    public void setSelectedEpisode(EpisodeInfo episode) {

        // A null episode is ignored. If no entry has the same id, the episode is still stored but
        // the index and highlight stay unchanged, so a later list load can match it. getId() must
        // be non-null, since equals is called on it.
        if (episode != null) {
            mSelectedEpisode = episode;
            int size = mEpisodeList.size();
            for (int i = 0; i < size; i++) {
                if (mSelectedEpisode.getId().equals(mEpisodeList.get(i).getId())) {
                    mSelectedEpisodeIndex = i;
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void setProgram(ProgramInfo program) {
        super.setProgram(program);
        // program must be non-null, and mTvPorName must already have been found by initView, the
        // only place it is assigned.
        mTvPorName.setText(program.getTitle());
    }

    @Override
    protected void initViewWithProgram() {
        List<EpisodeInfo> episodeInfos = mProgram.getEpisodeList();
        // A null or empty list both trigger a load.
        if (episodeInfos == null || episodeInfos.isEmpty()) {
            showProgress();
            // 开始请求数据
            mDataHelper.startLoadEpisodeList(0, 100, new DetailBusinessHelper.EpisodeListLoadCallback() {

                @Override
                public void onEpisodeListLoadSuccess(ProgramInfo program, List<EpisodeInfo> episodeList) {
                    // A null list is dropped. So is a result whose program is not the same object
                    // the view now holds, which keeps a late reply for an earlier program from
                    // replacing the grid. Progress is hidden in every case.
                    if (episodeList != null && program == mProgram) {
                        mEpisodeList = episodeList;
                        // The stored episode is matched against the new list before the refresh,
                        // so a selection made before loading gets highlighted.
                        setSelectedEpisode(mSelectedEpisode);
                        mAdapter.notifyDataSetChanged();
                    }
                    hideProgress();
                }

                @Override
                public void onEpisodeListLoadFailed(ProgramInfo program, int errCode) {
                    Toast.makeText(getContext(), "剧集请求失败!", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
        } else {
            // The program's own list object is adopted, not copied.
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
        // Only the index moves here, not mSelectedEpisode. A tap always starts DetailActivity,
        // even on the episode already highlighted, passing the program and the tapped episode's
        // id.
        mSelectedEpisodeIndex = position;
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("VOD_PROGRAM_INFO", mProgram);
        String episodeID= mEpisodeList.get(position).getId();
        intent.putExtra("VOD_EPISODE_ID", episodeID);
        getContext().startActivity(intent);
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
            return mEpisodeList.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return mEpisodeList.get(position);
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
            // A new cell is inflated only when no recycled view is offered, and it is then sized
            // from 50f each way via DensityUtil.dp2px. A recycled cell keeps that size.
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.teleplay_episode_list_item_layout, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dp2px(getContext(), 50f), DensityUtil.dp2px(getContext(), 50f)));
            }

            TextView episodeNumView = (TextView) convertView.findViewById(R.id.tv_episode_num);
            episodeNumView.setText(mEpisodeList.get(position).getNum());
            // Background and text colour are both set on every call, because a recycled cell still
            // carries the colours of the position it last showed. For example, with
            // mSelectedEpisodeIndex 2, only position 2 gets the dark background and white text.
            if (position == mSelectedEpisodeIndex) {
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
