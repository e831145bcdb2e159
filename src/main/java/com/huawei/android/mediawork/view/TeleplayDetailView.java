/*
 * Shows the detail panel for a series or animation program. initView looks up the title, rating,
 * episode-status, credit, synopsis and count labels and makes this view the click listener of the
 * five count labels. initViewWithProgram later fills the labels from the inherited mProgram, so
 * initView must have run first, because every field it writes is set there. A tap on any count
 * label only shows a coming-soon toast and changes no count.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;

import java.util.Random;

/**
 * 电视剧、动漫详情点播界面控件
 */
public class TeleplayDetailView extends VideoRelatedView implements View.OnClickListener {

    /** 影片标题标签 **/
    private TextView mTitleTextView;

    /** 评分进度条 **/
    private ProgressBar mRatingScoreProgressBar;

    /** 评分分数标签 **/
    private TextView mScoreTextView;

    /** 剧集更新状态信息标签 **/
    private TextView mEpisodeUpdateTextView;

    /** 主角标签 **/
    private TextView mActorTextView;

    /** 导演标签 **/
    private TextView mDirectorTextView;

    /** 上映时间标签 **/
    private TextView mOnLineDateTextView;

    /** 地区标签 **/
    private TextView mAreaTextView;

    /** 类型标签 **/
    private TextView mTypeTextView;

    /** 简介标签 **/
    private TextView mSynopsisTextView;

    /** 赞踩、评论、收藏、分享数量标签 **/
    private TextView mVoteDownCountTextView, mVoteUpCountTextView, mCommentCountTextView, mFavoriteCountTextView, mShareTextView;

    /**
     * 构造方法
     * 
     * @param context
     */
    public TeleplayDetailView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public TeleplayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TeleplayDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.teleplay_detail_view_layout;
    }

    @Override
    protected void initView(Context context) {
        // Each lookup must find a view of the cast type. A missing id leaves the field null, and
        // the listener calls below or initViewWithProgram then throw.
        mTitleTextView = (TextView) findViewById(R.id.tv_teleplay_title);
        mRatingScoreProgressBar = (ProgressBar) findViewById(R.id.pb_teleplay_rating_score);
        mScoreTextView = (TextView) findViewById(R.id.tv_teleplay_score);
        mEpisodeUpdateTextView = (TextView) findViewById(R.id.tv_teleplay_episode_info);
        mActorTextView = (TextView) findViewById(R.id.tv_teleplay_actor);
        mDirectorTextView = (TextView) findViewById(R.id.tv_teleplay_director);
        mOnLineDateTextView = (TextView) findViewById(R.id.tv_teleplay_online_date);
        mAreaTextView = (TextView) findViewById(R.id.tv_teleplay_area);
        mTypeTextView = (TextView) findViewById(R.id.tv_teleplay_type);
        mSynopsisTextView = (TextView) findViewById(R.id.tv_teleplay_synopsis);
        mVoteDownCountTextView = (TextView) findViewById(R.id.tv_vote_down_num);
        mVoteUpCountTextView = (TextView) findViewById(R.id.tv_vote_up_num);
        mCommentCountTextView = (TextView) findViewById(R.id.tv_comment_num);
        mFavoriteCountTextView = (TextView) findViewById(R.id.tv_favorite_num);
        mShareTextView = (TextView) findViewById(R.id.tv_share_num);

        // One listener serves all five count labels, and onClick does not tell them apart.
        mVoteDownCountTextView.setOnClickListener(this);
        mVoteUpCountTextView.setOnClickListener(this);
        mCommentCountTextView.setOnClickListener(this);
        mFavoriteCountTextView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
    }

    @Override
    protected void initViewWithProgram() {
        mTitleTextView.setText(mProgram.getTitle());
        // The cast drops any fraction, so a score of 8.7 fills the bar to 8 while the label below
        // shows 8.7.
        mRatingScoreProgressBar.setProgress((int) mProgram.getScore());
        mScoreTextView.setText(String.valueOf(mProgram.getScore()));

        // Update count 12 with total 40 takes the first branch and fills both numbers into the
        // format string. Update 40 with total 40, or an update count above the total, takes the
        // else branch and shows only the total with the tv_total suffix.
        if (mProgram.getTvTotal() > mProgram.getTvUpdate()) {
            mEpisodeUpdateTextView.setText(getResources().getString(R.string.episode_updated_and_total_count, mProgram.getTvUpdate(), mProgram.getTvTotal()));
        } else {
            mEpisodeUpdateTextView.setText(String.valueOf(mProgram.getTvTotal()) + getResources().getString(R.string.tv_total));
        }

        // Each credit line is a format resource with one argument, and the program value fills
        // that argument. Null values are passed to the formatter unchanged.
        mActorTextView.setText(getResources().getString(R.string.lead_actor_name, mProgram.getActor()));
        mDirectorTextView.setText(getResources().getString(R.string.director_name, mProgram.getDirector()));
        mOnLineDateTextView.setText(getResources().getString(R.string.online_time, mProgram.getCreationDate()));
        mAreaTextView.setText(getResources().getString(R.string.area_name, mProgram.getCountryOfOrigin()));
        mTypeTextView.setText(getResources().getString(R.string.type_name, mProgram.getGenre()));
        mSynopsisTextView.setText(mProgram.getDescription());
        // 以节目ID为种子生成固定的展示数量
        Random r = new Random(mProgram.getContentId().hashCode());
        // The seed comes from the content id, which must be non-null, so the same program always
        // gets the same four numbers, each from 0 to 999. The order of the four nextInt calls
        // fixes which number lands on which label, so reordering these lines swaps the displayed
        // counts.
        mVoteDownCountTextView.setText(Integer.toString(r.nextInt(1000)));
        mVoteUpCountTextView.setText(Integer.toString(r.nextInt(1000)));
        mCommentCountTextView.setText(Integer.toString(r.nextInt(1000)));
        mFavoriteCountTextView.setText(Integer.toString(r.nextInt(1000)));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // v is ignored, so every count label gives the same short toast.
        Toast.makeText(getContext(), getContext().getString(R.string.coming_soon_tip), Toast.LENGTH_SHORT).show();
    }
}
