/*
 * Shows a movie's summary: title, score as both a bar and text, lead actor, director, online date,
 * region, genre and an HTML synopsis. getContentLayoutId names the layout, initView caches each
 * child view, and initViewWithProgram copies fields of the inherited mProgram into those views.
 * Clicks only show a short toast.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;

/**
 * 电影概要信息界面<br>
 *
 */
public class MovieDetailView extends VideoRelatedView implements View.OnClickListener {
	
	private TextView mTitleTextView;
	
	private ProgressBar mRatingScoreProgressBar;
	
	private TextView mScoreTextView;
	
	private TextView mActorTextView;
	
	private TextView mDirectorTextView;
	
	private TextView mOnLineDateTextView;
	
	private TextView mAreaTextView;
	
	private TextView mTypeTextView;
	
	private TextView mSynopsisTextView;
		
	public MovieDetailView(Context context) {
		super(context);
	}
	
	public MovieDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.movie_detail_view_layout;
	}

	@Override
	protected void initView(Context context) {
		// Each lookup is cast unchecked, so the layout must hold these ids with these widget
		// types. This must run before initViewWithProgram, which uses every field without a null
		// check.
		mTitleTextView = (TextView) findViewById(R.id.tv_movie_title);
		mRatingScoreProgressBar = (ProgressBar) findViewById(R.id.pb_movie_rating_score);
		mScoreTextView = (TextView) findViewById(R.id.tv_movie_score);
		mActorTextView = (TextView) findViewById(R.id.tv_movie_actor);
		mDirectorTextView = (TextView) findViewById(R.id.tv_movie_director);
		mOnLineDateTextView = (TextView) findViewById(R.id.tv_movie_online_date);
		mAreaTextView = (TextView) findViewById(R.id.tv_movie_area);
		mTypeTextView = (TextView) findViewById(R.id.tv_movie_type);
		mSynopsisTextView = (TextView) findViewById(R.id.tv_movie_synopsis);
	}

	@Override
	protected void initViewWithProgram() {
		mTitleTextView.setText(mProgram.getTitle());
		// The int cast truncates toward zero, so a score of 7.8 sets the bar to 7 while the text
		// beside it shows 7.8.
		mRatingScoreProgressBar.setProgress((int)mProgram.getScore());
		mScoreTextView.setText(mProgram.getScore()+"");
		// Each labelled line comes from a format string resource, with the program value
		// substituted as its argument.
		mActorTextView.setText(getResources().getString(R.string.lead_actor_name, mProgram.getActor()));
		mDirectorTextView.setText(getResources().getString(R.string.director_name, mProgram.getDirector()));
		mOnLineDateTextView.setText(getResources().getString(R.string.online_time, mProgram.getCreationDate()));
		mAreaTextView.setText(getResources().getString(R.string.area_name, mProgram.getCountryOfOrigin()));
		mTypeTextView.setText(getResources().getString(R.string.type_name, mProgram.getGenre()));
		// The description is parsed as HTML, so markup in it renders as styled text rather than
		// raw tags.
		mSynopsisTextView.setText(Html.fromHtml(mProgram.getDescription()));
	}

	@Override
	public void onClick(View v) {
		// Every click shows the same fixed short toast, whichever view was clicked.
		Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
	}
	
}
