/*
 * Fills a detail panel for one variety program. initView, which the base class runs during
 * construction, binds the text views and sends taps on the five counter views to onClick.
 * initViewWithProgram runs once a program is available and writes the program's title, update
 * info, play count, host, area, genre, station and description into those views. The vote, comment
 * and favorite counters come from a Random seeded by the content id, so the same program shows the
 * same numbers each time the panel is filled. Every counter tap only shows a coming-soon toast.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;

import java.util.Random;

public class VarietyDetailView extends VideoRelatedView implements View.OnClickListener {
    private TextView mTitleTextView;
    private TextView mUpdateTextView;
    private TextView mShowTimeTextView;
    private TextView mWatchCountTextView;
    private TextView mCompereTextView;
    private TextView mAreaTextView;
    private TextView mTypeTextView;
    private TextView mStationTextView;
    private TextView mSynopsisTextView;

    /**
     * These counter views are also tap targets, and all five use this view as their click
     * listener.
     */
    private TextView mVoteDownCountTextView;
    private TextView mVoteUpCountTextView;
    private TextView mCommentCountTextView;
    private TextView mFavoriteCountTextView;
    private TextView mShareTextView;

    public VarietyDetailView(Context context) {
        super(context);
    }

    public VarietyDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VarietyDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.variety_detail_view_layout;
    }

    @Override
    protected void initView(Context context) {
        // This runs inside the base class constructor, so every field here is assigned before any
        // program can be set.
        mTitleTextView = (TextView) findViewById(R.id.tv_variety_title);
        mUpdateTextView = (TextView) findViewById(R.id.tv_variety_episode_update_info);
        mShowTimeTextView = (TextView) findViewById(R.id.tv_variety_show_time);
        mWatchCountTextView = (TextView) findViewById(R.id.tv_variety_watch_count);
        mCompereTextView = (TextView) findViewById(R.id.tv_variety_compere);
        mAreaTextView = (TextView) findViewById(R.id.tv_variety_area);
        mTypeTextView = (TextView) findViewById(R.id.tv_variety_type);
        mStationTextView = (TextView) findViewById(R.id.tv_variety_station);
        mSynopsisTextView = (TextView) findViewById(R.id.tv_variety_synopsis);
        mVoteDownCountTextView = (TextView) findViewById(R.id.tv_vote_down_num);
        mVoteUpCountTextView = (TextView) findViewById(R.id.tv_vote_up_num);
        mCommentCountTextView = (TextView) findViewById(R.id.tv_comment_num);
        mFavoriteCountTextView = (TextView) findViewById(R.id.tv_favorite_num);
        mShareTextView = (TextView) findViewById(R.id.tv_share_num);

        mVoteDownCountTextView.setOnClickListener(this);
        mVoteUpCountTextView.setOnClickListener(this);
        mCommentCountTextView.setOnClickListener(this);
        mFavoriteCountTextView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
    }

    @Override
    protected void initViewWithProgram() {
        mTitleTextView.setText(mProgram.getTitle());
        mUpdateTextView.setText(getResources().getString(R.string.variety_updated_episode,
                mProgram.getTvUpdate()));
        // The show time is always cleared because no program field feeds it.
        mShowTimeTextView.setText("");
        mWatchCountTextView.setText(getResources().getString(R.string.play_count,
                mProgram.getPlayNumber()));
        mCompereTextView.setText(getResources().getString(R.string.compere_name,
                mProgram.getActor()));
        mAreaTextView.setText(getResources().getString(R.string.area_name,
                mProgram.getCountryOfOrigin()));
        mTypeTextView.setText(getResources().getString(R.string.type_name,
                mProgram.getGenre()));
        // An empty station and the literal text "null" both count as no station, so the label gets
        // an empty value instead of showing the word null.
        if (TextUtils.isEmpty(mProgram.getTvStation()) || "null".equals(mProgram.getTvStation())) {
            mStationTextView.setText(getResources().getString(R.string.station_name, ""));
        } else {
        mStationTextView.setText(getResources().getString(R.string.station_name,
                mProgram.getTvStation()));
        }
        mSynopsisTextView.setText(mProgram.getDescription());
        // Seeding with the content id's hash makes the sequence repeatable. The four nextInt(1000)
        // calls each give a value from 0 to 999 in a fixed order, so reordering them changes which
        // number lands on which counter. The share view gets no number.
        Random r = new Random(mProgram.getContentId().hashCode());
        mVoteDownCountTextView.setText(Integer.toString(r.nextInt(1000)));
        mVoteUpCountTextView.setText(Integer.toString(r.nextInt(1000)));
        mCommentCountTextView.setText(Integer.toString(r.nextInt(1000)));
        mFavoriteCountTextView.setText(Integer.toString(r.nextInt(1000)));
    }

    @Override
    public void onClick(View v) {
        // Every registered view leads to the same short toast, because v is not inspected.
        Toast.makeText(getContext(), getContext().getString(R.string.coming_soon_tip), Toast.LENGTH_SHORT).show();
    }

}
