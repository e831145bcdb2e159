/*
 * Lists programs related to the current one. They are fetched in pages of 20 through the inherited
 * mDataHelper, appended to mProgramList, and rendered row by row by RecommendAdapter. initView
 * builds the list and adapter and resets the paging state, and initViewWithProgram shows progress
 * and requests the page at mCurPageIndex. The load callback records the reported total and page
 * index, appends the rows and refreshes the adapter; progress is hidden on success and on failure.
 * Tapping a row opens DetailActivity for that program, but only if no tap was accepted in the last
 * three seconds.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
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
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.tracelog.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影相关点播界面<br>
 *
 */
public class MovieRelatedView extends VideoRelatedView implements AdapterView.OnItemClickListener {
	
	/**
	 * Minimum gap in milliseconds between two accepted row taps.
	 */
	public static final int DELAY = 3000; // 快速点击间隔
	
	private static final String TAG = "MovieRelatedView";
	
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Static, so the time of the last accepted tap is shared by every instance of this view rather
	 * than kept per list.
	 */
	private static long lastClickTime = 0;
	
	private ListView mListView;
	
	private List<ProgramInfo> mProgramList;
	
	private RecommendAdapter mAdapter;
		
	private int mCurPageIndex;

	/**
	 * Stays -1 until a page has loaded, so it cannot equal the list size before a total is
	 * reported.
	 */
	private int mTotalSize;
	
	public MovieRelatedView(Context context) {
		super(context);
	}

	public MovieRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieRelatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.movie_related_view_layout;
	}

	@Override
	protected void initView(Context context) {
		mListView = (ListView) findViewById(R.id.lv_video_recommend_list);
		mProgramList = new ArrayList<ProgramInfo>();
		mAdapter = new RecommendAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mCurPageIndex = 0;
		mTotalSize = -1;
	}

	@Override
	protected void initViewWithProgram() {
		showProgress();
		loadData();
	}
	
	private void loadData() {
		// Turns the page index into an item offset: page 2 asks for items 40 to 59.
		int startIndex = mCurPageIndex * PAGE_SIZE;
		mDataHelper.startLoadRelativeProgramList(startIndex, PAGE_SIZE,
				new DetailBusinessHelper.RecommendListLoadCallback() {
					@Override
					public void onLoadSuccess(ProgramInfo program,
							int startIndex, int size, int totalSize,
							List<ProgramInfo> programList) {
						DebugLog.d(TAG, "Enter getRecommendListRelative..." + programList);
						mTotalSize = totalSize;
						// Recomputes the page from the offset the helper reports: 40 / 20 gives
						// page 2, and integer division drops any remainder.
						mCurPageIndex = startIndex / PAGE_SIZE;
						// Rows are appended, not replaced, so loading the same page again would
						// list its programs twice.
						mProgramList.addAll(programList);
						mAdapter.notifyDataSetChanged();
						hideProgress();
						// checkData only logs, either when the list is empty or when its size
						// equals the reported total.
						checkData();
					}

					@Override
					public void onLoadFailed(ProgramInfo program,
							int errCode) {
						DebugLog.w(TAG, "Enter getRecommendListRelative...请求加载相关节目信息失败");
						// On failure the list keeps what it already had, and only the progress
						// indicator is cleared.
						hideProgress();
					}
				});
	}
	
	private void checkData() {
		if (mProgram != null) {
			if (mProgramList.size() == 0) {
				DebugLog.w(TAG, "无相关节目");
			} else if (mProgramList.size() == mTotalSize) {
				DebugLog.i(TAG, "数据已经取完");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap within DELAY of the last accepted one does nothing at all, not even the adapter
		// refresh.
		if (isNotFastClick()) {
			mAdapter.notifyDataSetChanged();
			Intent intent = new Intent(getContext(), DetailActivity.class);
			// The adapter's getItem returns the list entry at this position, and that entry is
			// passed to DetailActivity under the key VOD_PROGRAM_INFO.
			intent.putExtra("VOD_PROGRAM_INFO", (ProgramInfo) parent.getAdapter().getItem(position));
			getContext().startActivity(intent);
		}
	}
	
	public boolean isNotFastClick() {
		long currentTime = System.currentTimeMillis();
		boolean ret = false;
		// The comparison is strict. If the last accepted tap was at 10000 ms, a tap at 13000 is
		// rejected, while a tap at 13001 is accepted and becomes the new reference.
		if (currentTime - lastClickTime > DELAY) {
			lastClickTime = currentTime;
			ret = true;
		}
		return ret;
	}

	class RecommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProgramList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProgramList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A row is inflated and its children cached in a ViewHolder tag
			// only when no old row is offered; otherwise the cached holder is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflate(getContext(),
						R.layout.movie_related_list_item_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProgramInfo program = mProgramList.get(position);
			holder.posterImageView.setImageUrl(program.getThumbnail());
			holder.nameTextView.setText(program.getTitle());
			holder.actorTextView.setText(program.getActor());
			holder.areaTextView.setText(program.getCountryOfOrigin());
			holder.typeTextView.setText(program.getSummaryMedium());
			holder.dateTextView.setText(program.getCreationDate());
			String score = String.valueOf(program.getScore());
			if (TextUtils.isEmpty(score)) {
				score = "0.0";
			}
			holder.scoreTextView
					.setText(getResources().getString(
							R.string.value_score_point, score));
			// Score and vote count are filled in but then hidden, so the row shows neither.
			holder.scoreTextView.setVisibility(View.GONE);
			holder.voteCountTextView.setText(program.getNum() + "");
			holder.voteCountTextView.setVisibility(View.GONE);
			return convertView;
		}
	}

	class ViewHolder {
		public RemoteImageView posterImageView;
		public TextView nameTextView;
		public TextView actorTextView;
		public TextView areaTextView;
		public TextView typeTextView;
		public TextView dateTextView;
		public TextView scoreTextView;
		public TextView voteCountTextView;

		public ViewHolder(View view) {
			posterImageView = (RemoteImageView) view.findViewById(R.id.riv_poster);
			nameTextView = (TextView) view.findViewById(R.id.tv_video_title);
			actorTextView = (TextView) view.findViewById(R.id.tv_actor_title);
			areaTextView = (TextView) view.findViewById(R.id.tv_area_title);
			typeTextView = (TextView) view.findViewById(R.id.tv_type_title);
			dateTextView = (TextView) view.findViewById(R.id.tv_online_title);
			scoreTextView = (TextView) view.findViewById(R.id.tv_video_score);
			voteCountTextView = (TextView) view
					.findViewById(R.id.tv_comment_num);
		}

	}
	
}
