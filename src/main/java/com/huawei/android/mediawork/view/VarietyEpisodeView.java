/*
 * Lists a program's episodes, highlights the selected one and opens the detail screen when a
 * different episode is tapped. The list comes straight from the program when it already carries
 * episodes; otherwise it comes from an episode-list load through the program's helper. Either way
 * it is stored in the instance field mEpisodes and mirrored to the static mEpisodeList, and then
 * the current selection is looked up again by episode id. Selection is kept in two forms: an
 * index, which drives the row highlight, and an episode, which survives a list swap.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.huawei.videolibrary.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VarietyEpisodeView extends VideoRelatedView {

    /**
     * Parses episode terms in the yyyyMMddHHmmss pattern. One instance is shared by every row and
     * every instance of this view.
     */
    private static final DateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private VarietyEpisodeDataAdapter mAdapter;
    private ListView mEpisodeListView;
    private EpisodeInfo mSelectedEpisode;
    private int mSelectedEpisodeIndex;
    /**
     * This field is static, so it always points at the list most recently stored by any
     * VarietyEpisodeView, which may not be this one.
     */
    public static List<EpisodeInfo> mEpisodeList;
    /** This view's own episode rows, used for display, selection and taps. */
    private List<EpisodeInfo> mEpisodes;

    public VarietyEpisodeView(Context context) {
        super(context);
    }

    public VarietyEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VarietyEpisodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An index past the end is still stored, so no row is highlighted, while mSelectedEpisode
     * keeps its previous value.
     */
    public void setSelectedEpisodeIndex(int index) {
        mSelectedEpisodeIndex = index;
        if (index<mEpisodes.size()) {
            mSelectedEpisode = mEpisodes.get(index);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null episode is ignored. Otherwise the episode is remembered and the first row with an
     * equal id becomes the selected index. If no row matches, the index and highlight stay as they
     * were, but the episode is kept so a later list can still match it.
     */
    public void setSelectedEpisode(EpisodeInfo episode) {
        if (episode != null) {
            mSelectedEpisode = episode;
        } else {
            return;
        }
        for (int i=0; i<mEpisodes.size(); ++i) {
            if (mSelectedEpisode.getId().equals(mEpisodes.get(i).getId())) {
                mSelectedEpisodeIndex = i;
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.variety_episode_view_layout;
    }

    @Override
    protected void initView(Context context) {
        mEpisodeListView = (ListView) findViewById(R.id.lv_variety_episode_list);
        mSelectedEpisodeIndex = 0;
        mAdapter = new VarietyEpisodeDataAdapter();
        mEpisodes = new ArrayList<EpisodeInfo>();
        // The static field and the instance field start as the same list. Every later assignment
        // sets both, which keeps them in step.
        mEpisodeList = mEpisodes;
        mEpisodeListView.setAdapter(mAdapter);
        mEpisodeListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                      VarietyEpisodeView.this.onItemClick(parent, view, position, id);
                    }
                });
    }

    @Override
    protected void initViewWithProgram() {
        List<EpisodeInfo> episodeInfos = mProgram.getEpisodeList();
        // The helper is asked for episodes only when the program carries none; otherwise the
        // program's own list is used without a request.
        if (episodeInfos == null || episodeInfos.isEmpty()) {
            showProgress();
            mDataHelper.startLoadEpisodeList(0, 100,
                    new DetailBusinessHelper.EpisodeListLoadCallback() {

                        @Override
                        public void onEpisodeListLoadSuccess(
                                ProgramInfo program,
                                List<EpisodeInfo> episodeList) {
                            // Results are used only when the list is non-null and belongs to the
                            // program still shown. The progress bar is hidden in every case, even
                            // for a stale result.
                            if ((episodeList != null)
                                    && (program == mProgram)) {
                                mEpisodes = episodeList;
                                mEpisodeList = episodeList;
                                // Repeating the id lookup moves the highlight to wherever the
                                // previously selected episode sits in the new list.
                                setSelectedEpisode(mSelectedEpisode);
                                mAdapter.notifyDataSetChanged();
                            }
                            hideProgress();
                        }

                        @Override
                        public void onEpisodeListLoadFailed(
                                ProgramInfo program, int errCode) {
                            hideProgress();
                        }
                    });
        } else {
            mEpisodes = episodeInfos;
            mEpisodeList = episodeInfos;
            setSelectedEpisode(mSelectedEpisode);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Tapping the row that is already selected does nothing, so the current episode is not
        // opened again.
        if (mSelectedEpisodeIndex == position) {
            return;
        }

        mSelectedEpisodeIndex = position;
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("VOD_PROGRAM_INFO", mProgram);
        // The extras use the same keys as the pop-up list: the whole program under
        // VOD_PROGRAM_INFO and the tapped episode's id under VOD_EPISODE_ID.
        String episodeID = mEpisodes.get(position).getId();
        intent.putExtra("VOD_EPISODE_ID", episodeID);
        getContext().startActivity(intent);
    }

    class VarietyEpisodeDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero for a null list, such as before initView has run.
            return mEpisodes == null ? 0 : mEpisodes.size();
        }

        @Override
        public Object getItem(int position) {
            return mEpisodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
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
            EpisodeInfo ep = mEpisodes.get(position);
            // An empty photo path shows the load-failed drawable instead of requesting an image.
            if (!TextUtils.isEmpty(ep.getPhotoPath())) {
                holder.posterImageView.setImageUrl(ep.getPhotoPath());
            } else {
                holder.posterImageView
                        .setDefaultImage(R.drawable.icon_h_loadfailed);
            }
            holder.titleTextView.setText(ep.getSubTitle());
            Date date = null;
            // If the term is empty or fails to parse, the date stays null and the date text is
            // blanked. A 14-digit term in the parser's pattern is shown through %tF as
            // year-month-day with dashes, so yyyyMMddHHmmss becomes yyyy-MM-dd.
            if (StringUtil.isNotEmpty(ep.getTerm())) {
                try {
                    date = sDateFormat.parse(ep.getTerm());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (date == null) {
                holder.dateTextView.setText("");
            } else {
                holder.dateTextView.setText(String.format("%tF", date));
            }
            holder.watchCountTextView.setText(getResources().getString(R.string.play_count, ""));
            // The background is set in both branches because a recycled row keeps the color from
            // its previous position. #00000000 is fully transparent.
            if (position == mSelectedEpisodeIndex) {
                convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#00000000"));
            }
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
