/*
 * Shows a program's episodes as a tappable list and opens the detail screen for the tapped
 * episode. initView, called from the base constructor, sets up the list, the adapter and an empty
 * backing list. initViewWithProgram appends any episodes the program already carries and also
 * requests an episode list from the program's helper. A result for the same program replaces the
 * backing list. The adapter reads mEpisodeList directly, so new rows reach the screen by replacing
 * that field and then calling notifyDataSetChanged.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;

import java.util.ArrayList;
import java.util.List;

public class VarietyEpisodePopView extends VideoRelatedView {

    private VarietyEpisodeDataAdapter mAdapter;
    /**
     * This is the adapter's backing list. A successful load replaces the whole list, so keep no
     * separate reference to it.
     */
    private List<EpisodeInfo> mEpisodeList;
    private int mSelectedEpisodeIndex;

    public VarietyEpisodePopView(Context context) {
        super(context);
    }

    public VarietyEpisodePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VarietyEpisodePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectedEpisodeIndex(int index) {
        mSelectedEpisodeIndex = index;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.movie_related_view_layout;
    }

    @Override
    protected void initView(Context context) {
        ListView mEpisodeListView = (ListView) findViewById(R.id.lv_video_recommend_list);
        // Inside a RelativeLayout subclass the bare name LayoutParams resolves to
        // RelativeLayout.LayoutParams. The list gets content width and full parent height.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mEpisodeListView.setLayoutParams(params);
        mSelectedEpisodeIndex = 0;
        mAdapter = new VarietyEpisodeDataAdapter();
        mEpisodeList = new ArrayList<EpisodeInfo>();
        mEpisodeListView.setAdapter(mAdapter);
        mEpisodeListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      VarietyEpisodePopView.this.onItemClick(parent, view, position, id);
                    }
                });
    }

    @Override
    protected void initViewWithProgram() {
        if (mProgram.getEpisodeList() != null) {
            // This appends rather than replaces, so anything already in the list stays in front of
            // the program's own episodes.
            mEpisodeList.addAll(mProgram.getEpisodeList());
        }
        showProgress();
        // The load runs even when episodes were just copied from the program. The progress bar
        // stays visible until one of the callbacks hides it.
        mDataHelper.startLoadEpisodeList(0, 100,
                new DetailBusinessHelper.EpisodeListLoadCallback() {

                    @Override
                    public void onEpisodeListLoadSuccess(ProgramInfo program,
                            List<EpisodeInfo> episodeList) {
                      // A result for a program other than the current one is dropped, and the
                      // progress bar is left alone because it belongs to the newer request. A null
                      // list for the current program only hides the progress bar.
                      if ((episodeList == null) || (program != mProgram)) {
                          if (program == mProgram) {
                              hideProgress();
                          }
                          return;
                      }
                      // Replacing the field and then notifying is enough, because the adapter
                      // reads mEpisodeList on every call.
                      mEpisodeList = episodeList;
                      mAdapter.notifyDataSetChanged();
                      hideProgress();
                    }

                    @Override
                    public void onEpisodeListLoadFailed(ProgramInfo program, int errCode) {
                        hideProgress();
                    }
                });
    }

    /**
     * Marks the tapped index and starts DetailActivity with the whole program under
     * VOD_PROGRAM_INFO and the tapped episode's id under VOD_EPISODE_ID. position indexes
     * mEpisodeList, so the list must be the one the rows were drawn from.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedEpisodeIndex = position;
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("VOD_PROGRAM_INFO", mProgram);
        String episodeID = mEpisodeList.get(position).getId();
        intent.putExtra("VOD_EPISODE_ID", episodeID);
        getContext().startActivity(intent);
    }

    class VarietyEpisodeDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEpisodeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mEpisodeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled. A new row is inflated, and its child views cached in a ViewHolder
            // tag, only when no old row is offered; a reused row keeps its holder.
            if (convertView == null) {
                convertView = inflate(getContext(),
                        R.layout.variety_episode_list_item_layout, null);
                holder = new ViewHolder();
                holder.posterImageView = (RemoteImageView) convertView
                        .findViewById(R.id.iv_video_poster);
                holder.titleTextView = (TextView) convertView
                        .findViewById(R.id.tv_video_title);
                holder.dateTextView = (TextView) convertView
                        .findViewById(R.id.tv_release_date);
                holder.watchCountTextView = (TextView) convertView
                        .findViewById(R.id.tv_watched_count);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            EpisodeInfo ep = mEpisodeList.get(position);
            holder.posterImageView.setImageUrl(ep.getPhotoPath());
            holder.titleTextView.setText(ep.getSubTitle());
            // The date and watch count always show the same fixed text, whatever the episode
            // holds.
            holder.dateTextView.setText("平台无此数据");
            holder.watchCountTextView.setText(getResources().getString(R.string.play_count, "平台无此数据"));
            return convertView;
        }
    }

    class ViewHolder {
        public RemoteImageView posterImageView;
        public TextView titleTextView;
        public TextView dateTextView;
        public TextView watchCountTextView;
    }

}
